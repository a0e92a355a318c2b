/*
 * Lets the user pick a single day or a day range on a calendar and returns it to the caller.
 * onCreate sets the allowed window from the launching intent and starts in range mode with today
 * selected and highlighted. Any of the check icon, the bottom button, or back with a selection
 * ends in submitSelectedRange. That method sends the start and end back under result code 100,
 * both formatted and as epoch milliseconds, with the end pushed to 23:59.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nobrokerhood.utilities.DateRangePicker.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.util.AppLog;
import app.util.DoorUtilities;

import app.core.AppSession;

public class DateRangePickerActivity extends BaseActivity4 implements View.OnClickListener {
    CalendarPickerView calendarView;
    private TextView selectedRangeText;
    private Button confirmButton;
    private ImageView backImageView, checkImageView;

    private void submitSelectedRange() {
        // With nothing selected, a toast is shown and the screen stays open, so no result is set.
        if (calendarView.getSelectedDates().isEmpty()) {
            DoorUtilities.getInstance().showToast("Please select a date range", this);
        } else {
            Date startDate, endDate;
            // A single selected day becomes a one-day range: the end is a new Date copied from the
            // start, e.g. picking 5 Mar gives START_DATE 05/03/yyyy and END_DATE "05/03/yyyy
            // 23:59".
            if (calendarView.getSelectedDates().size() == 1) {
                startDate = calendarView.getSelectedDates().get(0);
                endDate = new Date(startDate.getTime());
            } else {
                // With more than one date, the first and last entries of the selection are used as
                // the range bounds.
                startDate = calendarView.getSelectedDates().get(0);
                endDate = calendarView.getSelectedDates().get(calendarView.getSelectedDates().size() - 1);
            }

            // Moves the end to 23:59 on its day so the range covers that whole final day; seconds
            // are left as they were.
            endDate.setHours(23);
            endDate.setMinutes(59);
            selectedRangeText.setText((new SimpleDateFormat("dd MMM").format(startDate)) + " - " + (new SimpleDateFormat("dd MMM").format(endDate)));
            Intent intent = new Intent();
            intent.putExtra("A", "Custom");
            // The start is sent as a date only, while the end keeps its time; the millisecond
            // extras carry the same two instants.
            intent.putExtra("START_DATE", new SimpleDateFormat("dd/MM/yyyy").format(startDate));
            intent.putExtra("END_DATE", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(endDate));
            intent.putExtra("START_DATE_RANGE", startDate.getTime());
            intent.putExtra("END_DATE_RANGE", endDate.getTime());
            setResult(100, intent);
            AppSession appSession = AppSession.INSTANCE;
            appSession.setMigrated(true);

            finish();

        }
    }

    @Override
    public String getActivityName() {
        return "DateRangePickerActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return com.app.nobrokerhood.R.layout.activity_date_range_picker;
    }

    @Override
    public void onClick(View v) {

        try {
            int id = v.getId();

            if (id == com.app.nobrokerhood.R.id.add_image_view) {

                submitSelectedRange();
            } else if (id == com.app.nobrokerhood.R.id.back_imageview) {
                // Back with a selection returns it as a result instead of discarding it; with
                // none, the screen closes with no result.
                if (!calendarView.getSelectedDates().isEmpty()) {

                    submitSelectedRange();
                } else {
                    finish();
                }
            }else if(id == com.app.nobrokerhood.R.id.button){
                submitSelectedRange();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedRangeText = findViewById(com.app.nobrokerhood.R.id.title_textview);
        backImageView = findViewById(com.app.nobrokerhood.R.id.back_imageview);
        checkImageView = findViewById(com.app.nobrokerhood.R.id.add_image_view);
        checkImageView.setVisibility(View.VISIBLE);
        checkImageView.setImageResource(com.app.nobrokerhood.R.drawable.ic_check_black_24dp);
        checkImageView.setOnClickListener(this);
        confirmButton = findViewById(com.app.nobrokerhood.R.id.button);
        confirmButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        selectedRangeText.setText("Date of Visit");

        Calendar maxCalendar = Calendar.getInstance();
        Calendar minCalendar = Calendar.getInstance();
        Intent intent = getIntent();
        // FROM allows today up to one year ahead, PAST allows five years back up to today, and
        // otherwise the window is ten years back up to today.
        if (intent!=null && intent.hasExtra("FROM")) {
           maxCalendar = Calendar.getInstance();
            maxCalendar.add(Calendar.YEAR, 1);
            minCalendar = Calendar.getInstance();
        }
        else if (intent!=null && intent.hasExtra("PAST")) {
            maxCalendar = Calendar.getInstance();
            minCalendar = Calendar.getInstance();
            minCalendar.add(Calendar.YEAR, -5);
        } else {
            maxCalendar = Calendar.getInstance();
            minCalendar = Calendar.getInstance();
            minCalendar.add(Calendar.YEAR, -10);
        }

        calendarView = findViewById(com.app.nobrokerhood.R.id.calendar_view);
        // Starts in range mode with today preselected, so getSelectedDates is not empty before the
        // user taps anything.
        calendarView.init(minCalendar.getTime(), maxCalendar.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDate(new Date());
        try {

            Date day = new Date();

            ArrayList<Date> dates = new ArrayList<>();

            dates.add(day);

            // Today is also marked as highlighted; a failure here is printed and does not stop
            // setup.
            calendarView.highlightDates(dates);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<Integer> arrayList = new ArrayList<>();

        // Passes an empty list.
        calendarView.deactivateDates(arrayList);
        AppLog.error("list", calendarView.getSelectedDates().toString());
    }
}
