package com.app.nobrokerhood.models;

/**
 * What a short link stands for: the in-app deeplink (url) and the society, flat and object it
 * opens. en and es name the event logged when the link is opened.
 */
public class RetrieveShortUrlResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        private String societyId;
        private String apartmentId;
        private String visitId;
        private String visitProfileJson;
        private String invoiceId;
        private String receiptId;
        private String forumId;
        private String en;
        private String es;

        public String getUrl() {
            return url;
        }

        public String getSocietyId() {
            return societyId;
        }

        public String getApartmentId() {
            return apartmentId;
        }

        public String getVisitId() {
            return visitId;
        }

        public String getVisitProfileJson() {
            return visitProfileJson;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        public String getReceiptId() {
            return receiptId;
        }

        public String getForumId() {
            return forumId;
        }

        public String getEn() {
            return en;
        }

        public String getEs() {
            return es;
        }
    }
}
