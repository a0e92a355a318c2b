/*
 * Shows a time picker preset to the current time, in the device's 24-hour or 12-hour style, and
 * reports the chosen time to a TimePickerInterface. onTimeSet sends it twice: first as 24-hour
 * hour and minute, then as 12-hour hour, minute and "AM" or "PM".
 */
package com.app.nobrokerhood.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import listeners.TimePickerInterface;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    public TimePickerInterface timePickerInterface;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // With no interface set, the chosen time is discarded.
        if (timePickerInterface != null) {
            timePickerInterface.setTime(hour, minute);

            final Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
            String amPmText = "";
            // AM_PM is read from a calendar set to the chosen hour: 0 for hours 0 to 11, 1 for 12
            // to 23.
            int i = c.get(Calendar.AM_PM);
            if (i == 0) {
                amPmText = "AM";
            } else if (i == 1) {
                amPmText = "PM";
            }
            // Converts to 12-hour form: 13 becomes 1 PM, 0 becomes 12 AM, and 12 stays 12 PM.
            if (hour > 12) {
                hour = hour - 12;
            } else if (hour == 0) {
                hour = 12;
            }
            timePickerInterface.setTime(hour, minute, amPmText);

        }
    }


    public void setTimePickerInterface(TimePickerInterface timePickerInterface) {
        this.timePickerInterface = timePickerInterface;
    }
}
