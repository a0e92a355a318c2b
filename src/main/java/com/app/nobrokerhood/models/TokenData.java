package com.app.nobrokerhood.models;

/**
 * A token that web features need ("isTokenRequired=true"), with its expiry time in epoch
 * milliseconds (0 when unknown). The app keeps the last one under "token_data".
 */
public class TokenData {
    private String token;
    private long expTime;

    public String getToken() {
        return token;
    }

    public long getExpTime() {
        return expTime;
    }
}
