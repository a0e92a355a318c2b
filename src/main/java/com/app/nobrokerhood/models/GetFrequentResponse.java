package com.app.nobrokerhood.models;

/**
 * One expected visit of the flat: a guest invited for a day or a range of days (with the passcode
 * the guest shows at the gate), or a frequent pre-approval of a cab or delivery on some weekdays
 * within a date range and daily time slot. status is ACTIVE or PAUSED (only frequent entries are
 * paused). Times are epoch milliseconds, dates dd/MM/yyyy and the slot "HH:mm - HH:mm".
 */
public class GetFrequentResponse {
    private String id;
    private String visitorType;
    private String visitorName;
    private String company;
    private String phone;
    private String passCode;
    private long expectedInTime;
    private long expectedOutTime;
    private boolean frequent;
    private String days;
    private String startDate;
    private String endDate;
    private String timeSlot;
    private String status;

    public String getId() {
        return id;
    }

    public String getVisitorType() {
        return visitorType;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public String getCompany() {
        return company;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassCode() {
        return passCode;
    }

    public long getExpectedInTime() {
        return expectedInTime;
    }

    public long getExpectedOutTime() {
        return expectedOutTime;
    }

    public boolean isFrequent() {
        return frequent;
    }

    public String getDays() {
        return days;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public String getStatus() {
        return status;
    }
}
