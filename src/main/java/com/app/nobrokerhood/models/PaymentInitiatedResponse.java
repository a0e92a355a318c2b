/*
 * Holds the server's reply to a payment start. getData returns a nested Data whose eleven string
 * fields each have a getter that returns the stored value unchanged. Nothing here computes, checks
 * or converts a value.
 */
package com.app.nobrokerhood.models;

/**
 * A club payment order signed for Paytm: the order parameters, named as the Paytm SDK takes them.
 */
public class PaymentInitiatedResponse extends Response {
    /**
     * Never assigned in this class, so it stays null unless it is filled when the reply is read.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String ORDER_ID;
        private String CALLBACK_URL;
        private String CHANNEL_ID;
        private String CHECKSUMHASH;
        private String CUST_ID;
        private String EMAIL;
        private String INDUSTRY_TYPE_ID;
        private String MID;
        private String MOBILE_NO;
        /**
         * The amount stays text, so its format is whatever the server sent.
         */
        private String TXN_AMOUNT;
        private String WEBSITE;

        public String getORDER_ID() {
            return ORDER_ID;
        }

        public String getCALLBACK_URL() {
            return CALLBACK_URL;
        }

        public String getCHANNEL_ID() {
            return CHANNEL_ID;
        }

        /**
         * Passed through as received; this class neither builds nor verifies it.
         */
        public String getCHECKSUMHASH() {
            return CHECKSUMHASH;
        }

        public String getCUST_ID() {
            return CUST_ID;
        }

        public String getEMAIL() {
            return EMAIL;
        }

        public String getINDUSTRY_TYPE_ID() {
            return INDUSTRY_TYPE_ID;
        }

        public String getMID() {
            return MID;
        }

        public String getMOBILE_NO() {
            return MOBILE_NO;
        }

        public String getTXN_AMOUNT() {
            return TXN_AMOUNT;
        }

        public String getWEBSITE() {
            return WEBSITE;
        }
    }
}
