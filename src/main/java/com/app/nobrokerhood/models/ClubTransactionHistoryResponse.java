/*
 * Wraps the list of a flat's club payments, each History holding its Transaction, the amount as a
 * float and its creation time.
 */
package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The club payments of a flat; createdOn is epoch milliseconds as text.
 */
public class ClubTransactionHistoryResponse extends Response {
    private List<History> data;

    public List<History> getData() {
        return data;
    }

    public static class History {
        private Transaction transaction;
        private float amount;
        /**
         * Turning this into a date needs Long.parseLong first, which throws on null or non-numeric
         * text.
         */
        private String createdOn;

        public Transaction getTransaction() {
            return transaction;
        }

        public float getAmount() {
            return amount;
        }

        public String getCreatedOn() {
            return createdOn;
        }
    }
}
