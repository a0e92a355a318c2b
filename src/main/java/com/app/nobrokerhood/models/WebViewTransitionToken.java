package com.app.nobrokerhood.models;

/** The server's answer to a web-view token request: data is the one-time token. */
public class WebViewTransitionToken extends Response {
    private String data;

    public String getData() {
        return data;
    }
}
