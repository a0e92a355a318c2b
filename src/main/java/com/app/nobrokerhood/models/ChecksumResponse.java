package com.app.nobrokerhood.models;

import java.util.HashMap;

/**
 * A Paytm order signed by the server: data holds the order parameters (ORDER_ID, MID,
 * TXN_AMOUNT, CHECKSUMHASH ...) as the Paytm SDK takes them. Its text is in message, not msg.
 */
public class ChecksumResponse {
    private int sts;
    private String message;
    private HashMap<String, String> data;

    public int getSts() {
        return sts;
    }

    public String getMessage() {
        return message;
    }

    public HashMap<String, String> getData() {
        return data;
    }
}
