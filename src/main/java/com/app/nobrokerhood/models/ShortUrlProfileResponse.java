package com.app.nobrokerhood.models;

/**
 * The daily help whose profile a shared profile link opens.
 */
public class ShortUrlProfileResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String serviceId;

        public String getServiceId() {
            return serviceId;
        }
    }
}
