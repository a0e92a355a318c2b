package com.app.nobrokerhood.models;

/**
 * One use of a vehicle's RFID tag at a gate: when (epoch millis), "Entry" or "Exit", and the gate.
 */
public class RfidListModel {
    private long timestamp;
    private String action;
    private String gateName;

    public long getTimestamp() {
        return timestamp;
    }

    public String getAction() {
        return action;
    }

    public String getGateName() {
        return gateName;
    }
}
