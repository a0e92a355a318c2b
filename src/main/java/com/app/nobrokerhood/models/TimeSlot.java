package com.app.nobrokerhood.models;

/**
 * A bookable slot of a facility unit on the chosen day(s). startTime and endTime are shown
 * ("06:00 AM"); startTimeStr and endTimeStr are the 24-hour times the booking is made with
 * ("06:00"). availability is false once the slot is full; unavailabilityText then says why. price
 * is per person, as text ("100"), null when free. checked marks the slot picked in the list.
 */
public class TimeSlot {
    private String startTime;
    private String endTime;
    private String startTimeStr;
    private String endTimeStr;
    private boolean availability;
    private String price;
    private String unavailabilityText;
    private transient boolean checked;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public boolean isAvailability() {
        return availability;
    }

    public String getPrice() {
        return price;
    }

    public String getUnavailabilityText() {
        return unavailabilityText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
