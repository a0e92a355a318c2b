package com.app.nobrokerhood.models;

/**
 * One parcel of a courier delivery: its photo (imageUrl), its status (COLLECTED_BY_RESIDENT once
 * handed over) and, once handed over, the guard who gave it (receivedFrom), the resident who took
 * it (receivedBy) and when (receivedOn, epoch milliseconds).
 */
public class Item {
    private String imageUrl;
    private String status;
    private String receivedFrom;
    private String receivedBy;
    private long receivedOn;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getReceivedFrom() {
        return receivedFrom;
    }

    public String getReceivedBy() {
        return receivedBy;
    }

    public long getReceivedOn() {
        return receivedOn;
    }
}
