package com.app.nobrokerhood.models;

import java.io.Serializable;

/**
 * A payment started with Razorpay (or another gateway that opens as a web page): the gateway's
 * order, our transaction, and for web checkouts the page to open (extraFields).
 */
public class RazorPayInitiateResponse extends Response {
    private RazorPayInitiateResponseData data;

    public RazorPayInitiateResponseData getData() {
        return data;
    }

    public static class RazorPayInitiateResponseData {
        private RazorPayOrder razorPayOrder;
        private String orderId;
        private String transactionId;
        private ExtraFields extraFields;

        public RazorPayOrder getRazorPayOrder() {
            return razorPayOrder;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public ExtraFields getExtraFields() {
            return extraFields;
        }
    }

    /**
     * The gateway's order: its id, the amount in paise, the currency and the key of the merchant
     * account the checkout opens with.
     */
    public static class RazorPayOrder implements Serializable {
        private String id;
        private long amount;
        private String currency;
        private String key;

        public String getId() {
            return id;
        }

        public long getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * The web checkout: the page to open, the gateway's name and logo, and whether the page wants
     * the user's data and its own loader ("false" turns them off).
     */
    public static class ExtraFields implements Serializable {
        private String webViewUrl;
        private String sendUserData;
        private String nativeLoader;
        private String name;
        private String imageUrl;

        public String getwebViewUrl() {
            return webViewUrl;
        }

        public String getSendUserData() {
            return sendUserData;
        }

        public String getNativeLoader() {
            return nativeLoader;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
