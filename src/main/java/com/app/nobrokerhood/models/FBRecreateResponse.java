package com.app.nobrokerhood.models;

/**
 * The server's answer to re-creating the user's chat sign-in: the e-mail and password the chat
 * service now knows the user by.
 */
public class FBRecreateResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String fbUserEmail;
        private String fbUserPassword;

        public String getFbUserEmail() {
            return fbUserEmail;
        }

        public String getFbUserPassword() {
            return fbUserPassword;
        }
    }
}
