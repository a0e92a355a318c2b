package com.app.nobrokerhood.models;

import java.util.ArrayList;

/**
 * The entries and exits of a visitor (a daily help) at the gate within a range of time.
 */
public class AttendanceHistoryResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Attendance> attendances;

        public ArrayList<Attendance> getAttendances() {
            return attendances;
        }
    }
}
