/*
 * Shows a date picker dialog that opens on today's date, limits the selectable range with minDate
 * and maxDate, and reports the chosen date to a DatePickerListener. Both bounds are read when the
 * dialog is created, so they must be set before it is shown. They are saved in onSaveInstanceState
 * and read back in onCreateDialog, so a recreated dialog keeps its range.
 */
package com.app.nobrokerhood.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import listeners.DatePickerListener;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private DatePickerListener datePickerInterface;
    /**
     * For minDate, 0 means no earlier than now, 1 means no lower bound, and any other value is a
     * minimum in epoch milliseconds. For maxDate, both 0 and 1 mean no upper bound.
     */
    public long minDate = 0;
    public long maxDate = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker

        if (savedInstanceState != null) {
            // The listener is not saved with the bounds, so after recreation onDateSet reports
            // nothing until setDatePickerInterface is called again.
            minDate = savedInstanceState.getLong("minDate", minDate);
            maxDate = savedInstanceState.getLong("maxDate", maxDate);
        }
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Create a new instance of DatePickerDialog and return it
        c.add(Calendar.DATE,30);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month,  day);
        if(minDate==0) {
                // One second before the current time, so today is the earliest selectable day.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        } else if (minDate==1) {
                datePickerDialog.getDatePicker().setMinDate(0);
        }else{
            datePickerDialog.getDatePicker().setMinDate(minDate);
        }
        if(maxDate!=0&&maxDate!=1) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate);
        }
        datePickerDialog.setTitle(null);
        return datePickerDialog;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        if (datePickerInterface != null) {
            // month is zero-based as DatePicker delivers it, so January arrives as 0.
            datePickerInterface.setDate(day, month, year);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("minDate", minDate);
        outState.putLong("maxDate", maxDate);
    }

    public void setDatePickerInterface(DatePickerListener inEventListener) {
        this.datePickerInterface = inEventListener;
    }
}
