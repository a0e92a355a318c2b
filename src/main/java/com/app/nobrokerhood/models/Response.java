package com.app.nobrokerhood.models;

/**
 * Base of the server's answers, which all have the shape {"sts": 1|0, "msg": ..., "data": ...}.
 * sts 1 means success and 0 failure; msg is the text shown to the user. Subclasses declare their
 * own data field with its real type. The app also posts plain instances on the EventBus, using sts
 * as an event code (for example 2023 or 2456) and msg as its payload.
 */
public class Response {
    private int sts;
    private String msg;

    public int getSts() {
        return sts;
    }

    public void setSts(int sts) {
        this.sts = sts;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
