package com.app.nobrokerhood.models;

/**
 * A frequent pre-approval of a cab or delivery, sent as JSON: the flat, society and person asking,
 * the visitor type (CAB, DELIVERY), the weekdays (for example "Fri, Mon, Wed"), the date range
 * (startDate and endDate as dd/MM/yyyy), the daily time slot ("HH:mm - HH:mm") and the visitor.
 */
public class NotifyFrequentRequest {
    private String apartmentId;
    private String societyId;
    private String personId;
    private String visitorType;
    private String days;
    private String startDate;
    private String endDate;
    private String timeSlot;
    private VisitorInfoNotify visitorInfo;

    public String getApartmentId() {
        return apartmentId;
    }

    public void setApartmentId(String apartmentId) {
        this.apartmentId = apartmentId;
    }

    public String getSocietyId() {
        return societyId;
    }

    public void setSocietyId(String societyId) {
        this.societyId = societyId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getVisitorType() {
        return visitorType;
    }

    public void setVisitorType(String visitorType) {
        this.visitorType = visitorType;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public VisitorInfoNotify getVisitorInfo() {
        return visitorInfo;
    }

    public void setVisitorInfo(VisitorInfoNotify visitorInfo) {
        this.visitorInfo = visitorInfo;
    }
}
