package com.app.nobrokerhood.models;

/**
 * A short link made for sharing; message is the text to share, holding the link.
 */
public class ShortUrlResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
