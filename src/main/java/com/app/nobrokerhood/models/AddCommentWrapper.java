package com.app.nobrokerhood.models;

/**
 * The answer to a comment added to a helpdesk ticket; supportTickerId is the id of the ticket it
 * was added to, which is then read again.
 */
public class AddCommentWrapper extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String supportTickerId;

        public String getSupportTickerId() {
            return supportTickerId;
        }
    }
}
