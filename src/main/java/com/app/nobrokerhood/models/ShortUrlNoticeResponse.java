package com.app.nobrokerhood.models;

/**
 * The notice a shared notice link opens, with the society and flat it belongs to.
 */
public class ShortUrlNoticeResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String noticeId;
        private String societyId;
        private String apartmentId;

        public String getNoticeId() {
            return noticeId;
        }

        public String getSocietyId() {
            return societyId;
        }

        public String getApartmentId() {
            return apartmentId;
        }
    }
}
