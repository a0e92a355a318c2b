package com.app.nobrokerhood.models;

/**
 * A UPI payment started on the server: our transaction (its id goes to the UPI app as the
 * reference) and the UPI id to pay to.
 */
public class UpiPaymentInitiateResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Transaction transaction;
        private String upiId;

        public Transaction getTransaction() {
            return transaction;
        }

        public String getUpiId() {
            return upiId;
        }
    }
}
