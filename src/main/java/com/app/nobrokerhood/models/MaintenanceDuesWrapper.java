package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The due invoices of a flat (or only their count, when asked with countOnly), with the flat's
 * advance balance when the society keeps one and the processing fee of online payments.
 */
public class MaintenanceDuesWrapper extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int totalCount;
        private boolean isGlobalAdvanceEnabled;
        private float advanceAmount;
        private float processingFee;
        private List<Invoice> invoices;

        public int getTotalCount() {
            return totalCount;
        }

        public boolean getIsGlobalAdvanceEnabled() {
            return isGlobalAdvanceEnabled;
        }

        public float getAdvanceAmount() {
            return advanceAmount;
        }

        public float getProcessingFee() {
            return processingFee;
        }

        public List<Invoice> getInvoices() {
            return invoices;
        }
    }
}
