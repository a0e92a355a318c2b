package com.app.nobrokerhood.models;

import java.util.List;

/**
 * A page of the flat's ledger between two dates, with the opening and closing balance and the
 * number of vouchers in the whole range.
 */
public class ErpLedgerResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<LedgerDetails> ledger_data;
        private String opening_balance;
        private String closing_balance;
        private String voucher_count;

        public List<LedgerDetails> getLedger_data() {
            return ledger_data;
        }

        public String getOpening_balance() {
            return opening_balance;
        }

        public String getClosing_balance() {
            return closing_balance;
        }

        public String getVoucher_count() {
            return voucher_count;
        }
    }
}
