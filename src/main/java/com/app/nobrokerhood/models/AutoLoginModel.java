package com.app.nobrokerhood.models;

/**
 * The magic-link parameters that came with the install referrer ("param1::param2::…::param3").
 * Sign-in sends them as sc1 (param1 without its "sc=" prefix), sc2 and, when present, sc3.
 */
public class AutoLoginModel {
    private String param1;
    private String param2;
    private String param3;

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }
}
