package listeners;

/**
 * Receives the time picked in TimePickerFragment: the hour of the day and the minute, and, in the
 * second form, also the "AM" / "PM" text of a 12-hour display.
 */
public interface TimePickerInterface {
    void setTime(int hourOfDay, int minute);

    void setTime(int hourOfDay, int minute, String amPm);
}
