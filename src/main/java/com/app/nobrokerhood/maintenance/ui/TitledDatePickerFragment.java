/*
 * Date picker dialog that opens on today and is bounded by optional minimum and maximum dates. It
 * is titled through setTitle and passes the chosen date to a DatePickerListener. The bounds and
 * listener are set on the instance before the dialog is created.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import listeners.DatePickerListener;

import java.util.Calendar;

public class TitledDatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private DatePickerListener dp = null;

    /**
     * Zero means unset, and both fields are read only in onCreateDialog.
     */
    public long minDateMillis = 0;
    public long maxDateMillis = 0;
    private String title = null;


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();

        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog picker =
                new DatePickerDialog(getActivity(), this, year, month, dayOfMonth);

        // An unset minimum becomes now minus one second, and an unset maximum becomes now. With
        // neither set, only today can be picked.
        if (minDateMillis == 0) {
            picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        else {
            picker.getDatePicker().setMinDate(minDateMillis);
        }

        if (maxDateMillis != 0) {
            picker.getDatePicker().setMaxDate(maxDateMillis);
        }
        else {
            picker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }

        picker.setTitle(title);

        return picker;
    }

    public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
        // DatePickerDialog delivers a zero-based month, so March arrives as 2. The listener takes
        // day, month, year in that order and must be set before a date is picked.
        dp.setDate(dayOfMonth, month, year);
    }

    public void setDatePickerInterface(final DatePickerListener dp) {
        this.dp = dp;
    }

    public void setTitle(final String title) {
        this.title = title;
    }
}
