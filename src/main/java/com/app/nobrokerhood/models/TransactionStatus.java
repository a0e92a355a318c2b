package com.app.nobrokerhood.models;

/**
 * The state of a payment: enumValue is the server's code (SUCCESS, PENDING, FAILED, ...) and value
 * the text it gives for it.
 */
public class TransactionStatus {
    private String value;
    private String enumValue;

    public String getValue() {
        return value;
    }

    public String getEnumValue() {
        return enumValue;
    }
}
