package com.app.nobrokerhood.models;

import java.util.List;

/**
 * One month of attendance, one entry per day from the 1st: 0 absent, 1 half day, 2 present.
 */
public class AttendanceResponse extends Response {
    private List<Integer> data;

    public List<Integer> getData() {
        return data;
    }
}
