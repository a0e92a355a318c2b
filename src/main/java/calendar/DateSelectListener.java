package calendar;

import android.view.View;

import java.util.Date;

/**
 * Told which day of AttendanceCalendarFragment's month grid was tapped: the day (at midnight), its cell,
 * and the type set for that day with setTypeForDates (0 when none).
 */
public interface DateSelectListener {
    void onSelectDate(Date date, View view, int typeOfDate);
}
