package com.app.nobrokerhood.models;

/**
 * A payment to a daily help: its id and number, the time (epoch milliseconds as text), the amount
 * (as text), the reason, the mode (CASH or UPI), who paid and its status.
 */
public class ServicePaymentResponseData {
    private String id;
    private String transactionNumber;
    private String timestamp;
    private String amount;
    private String description;
    private String servantTransactionMode;
    private Person payer;
    private TransactionStatus transactionStatus;

    public String getId() {
        return id;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getServantTransactionMode() {
        return servantTransactionMode;
    }

    public Person getPayer() {
        return payer;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }
}
