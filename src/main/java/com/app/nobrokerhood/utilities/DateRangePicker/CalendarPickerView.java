/*
 * Builds its header and week rows in code. Every change of state (init, the fluent setters,
 * highlights, deactivated weekdays, month moves, taps) ends in render(), which discards all day
 * cells and redraws the shown month from the fields. Dates are cut to midnight by startOfDay, so
 * tapped days, selection ends and highlights compare by equals or by milliseconds. Nothing is
 * drawn or selectable until init sets minDate.
 */
package com.app.nobrokerhood.utilities.DateRangePicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A month calendar to pick a date or, in RANGE mode, a range of dates between a first and a last
 * selectable day. One month shows at a time, with arrows to move between the months of the
 * selectable period. In RANGE mode the first tap picks the start, the second the end (a day before
 * the start starts over) and a third tap starts a new range. Highlighted days are shown in bold;
 * days of deactivated weekdays cannot be picked.
 */
public class CalendarPickerView extends LinearLayout {

    /** How taps select days. */
    public enum SelectionMode {
        SINGLE, RANGE
    }

    private static final int SELECTED_COLOR = Color.parseColor("#17BE99");
    private static final int RANGE_COLOR = Color.parseColor("#D1F2EB");

    private final TextView monthTitle;
    private final TextView previousButton;
    private final TextView nextButton;
    private final LinearLayout weeksLayout;
    /**
     * Day 1 of the displayed month at midnight once init has run; render walks forward from it,
     * and moveMonth steps it a month at a time.
     */
    private final Calendar shownMonth = Calendar.getInstance();
    /**
     * Epoch milliseconds of midnight for each highlighted day, matched in render against each
     * drawn day's getTime(). Like the deactivated weekdays, this set only grows; init does not
     * clear it.
     */
    private final Set<Long> highlighted = new HashSet<>();
    /**
     * Calendar.DAY_OF_WEEK values, from 1 for Sunday to 7 for Saturday.
     */
    private final Set<Integer> deactivatedWeekdays = new HashSet<>();
    /**
     * Null until init. While it is null, render and isSelectable stop early and moveMonth skips
     * its bounds check.
     */
    private Date minDate;
    private Date maxDate;
    private SelectionMode mode = SelectionMode.SINGLE;
    /**
     * A null start means nothing is selected; a start with a null end is a single day or a range
     * awaiting its end.
     */
    private Date rangeStart;
    private Date rangeEnd;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        previousButton = headerButton(context, "\u2039");
        nextButton = headerButton(context, "\u203A");
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(previousButton);
        // Zero width with weight 1 lets the title take all the space between the two arrows.
        header.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(nextButton);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weeksLayout = new LinearLayout(context);
        weeksLayout.setOrientation(VERTICAL);
        addView(weeksLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        previousButton.setOnClickListener(v -> moveMonth(-1));
        nextButton.setOnClickListener(v -> moveMonth(1));
    }

    private static TextView headerButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(24);
        button.setPadding(24, 8, 24, 8);
        return button;
    }

    /**
     * Sets the selectable period, from the day of min to the day of max, clears any selection and
     * shows the month of min. The returned initializer sets the mode and the first selection.
     */
    public FluentInitializer init(Date min, Date max) {
        // Only the days are compared, so a min at 18:00 and a max at 09:00 of the same day pass
        // and give a one-day period.
        if (min == null || max == null || startOfDay(min).after(startOfDay(max))) {
            throw new IllegalArgumentException("min must be a day on or before max: " + min + ", " + max);
        }
        minDate = startOfDay(min);
        maxDate = startOfDay(max);
        rangeStart = null;
        rangeEnd = null;
        shownMonth.setTime(minDate);
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        render();
        return new FluentInitializer();
    }

    /** Chained settings after init. */
    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode selectionMode) {
            // Changing the mode keeps the current selection; only later taps follow the new mode.
            mode = selectionMode;
            render();
            return this;
        }

        /** Selects this day (when it can be picked) and shows its month. */
        public FluentInitializer withSelectedDate(Date date) {
            // A day outside the period or on a deactivated weekday is ignored, leaving any
            // selection and the shown month as they were.
            if (date != null && isSelectable(startOfDay(date))) {
                rangeStart = startOfDay(date);
                rangeEnd = null;
                shownMonth.setTime(rangeStart);
                shownMonth.set(Calendar.DAY_OF_MONTH, 1);
            }
            render();
            return this;
        }
    }

    /** The selected days in order: the one day, or every day from the start to the end. */
    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>();
        if (rangeStart == null) {
            return dates;
        }
        // With the start on the 3rd and the end on the 5th, the loop yields the 3rd, 4th and 5th.
        // Days in between are listed even when they fall on deactivated weekdays.
        Date last = rangeEnd == null ? rangeStart : rangeEnd;
        Calendar day = Calendar.getInstance();
        day.setTime(rangeStart);
        while (!day.getTime().after(last)) {
            dates.add(day.getTime());
            day.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /** Shows these days in bold. */
    public void highlightDates(Collection<Date> dates) {
        // The collection itself must not be null. Each date is stored as its midnight, so a date
        // with any time of day matches.
        for (Date date : dates) {
            highlighted.add(startOfDay(date).getTime());
        }
        render();
    }

    /**
     * Makes every day of these weekdays (Calendar.SUNDAY ... Calendar.SATURDAY) impossible to
     * pick; an empty list leaves every day selectable.
     */
    public void deactivateDates(ArrayList<Integer> weekdays) {
        deactivatedWeekdays.addAll(weekdays);
        render();
    }

    private void moveMonth(int step) {
        // Works on a clone so shownMonth stays unchanged when the move is refused.
        Calendar target = (Calendar) shownMonth.clone();
        target.add(Calendar.MONTH, step);
        Calendar lastOfTarget = (Calendar) target.clone();
        lastOfTarget.set(Calendar.DAY_OF_MONTH, lastOfTarget.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Refused when the target month ends before minDate or starts after maxDate: for a period
        // of 10 March to 5 May, February ends before 10 March and 1 June is after 5 May.
        if (minDate != null && (lastOfTarget.getTime().before(minDate) || target.getTime().after(maxDate))) {
            return;
        }
        shownMonth.setTime(target.getTime());
        render();
    }

    private void onDayTapped(Date day) {
        if (!isSelectable(day)) {
            return;
        }
        // A new start is taken in SINGLE mode, when nothing is selected, after a complete range,
        // or for a day before the start. Taps on 10, 14, 12 and 8 give start 10, then range 10 to
        // 14, then start 12, then start 8.
        if (mode == SelectionMode.SINGLE || rangeStart == null || rangeEnd != null || day.before(rangeStart)) {
            rangeStart = day;
            rangeEnd = null;
        } else {
            rangeEnd = day;
        }
        render();
    }

    private boolean isSelectable(Date day) {
        if (minDate == null || day.before(minDate) || day.after(maxDate)) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        return !deactivatedWeekdays.contains(calendar.get(Calendar.DAY_OF_WEEK));
    }

    private void render() {
        weeksLayout.removeAllViews();
        if (minDate == null) {
            return;
        }
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shownMonth.getTime()));
        LinearLayout names = newWeekRow();
        // Labels run Sunday first regardless of locale, matching the blank count below and the
        // Saturday row break.
        String[] shortNames = {"S", "M", "T", "W", "T", "F", "S"};
        for (String name : shortNames) {
            names.addView(cell(name, false), cellParams());
        }
        weeksLayout.addView(names);
        Calendar day = (Calendar) shownMonth.clone();
        int month = day.get(Calendar.MONTH);
        // Leading empty cells before day 1: a month starting on a Wednesday gives 4 - 1 = 3
        // blanks.
        int blanks = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        LinearLayout week = newWeekRow();
        for (int i = 0; i < blanks; i++) {
            week.addView(cell("", false), cellParams());
        }
        while (day.get(Calendar.MONTH) == month) {
            final Date date = day.getTime();
            TextView cell = cell(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), highlighted.contains(date.getTime()));
            boolean selectable = isSelectable(date);
            cell.setEnabled(selectable);
            cell.setAlpha(selectable ? 1f : 0.3f);
            // equals works because the drawn day and the selection ends are all at midnight. Both
            // ends get the solid colour; the days strictly between get the light one.
            boolean isEnd = date.equals(rangeStart) || date.equals(rangeEnd);
            boolean inRange = rangeStart != null && rangeEnd != null && date.after(rangeStart) && date.before(rangeEnd);
            if (isEnd) {
                cell.setBackgroundColor(SELECTED_COLOR);
                cell.setTextColor(Color.WHITE);
            } else if (inRange) {
                cell.setBackgroundColor(RANGE_COLOR);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayTapped(date);
                }
            });
            week.addView(cell, cellParams());
            // Saturday closes the row, so each row runs from Sunday to Saturday.
            if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                weeksLayout.addView(week);
                week = newWeekRow();
            }
            day.add(Calendar.DATE, 1);
        }
        // Pads a partial last row to seven cells so its columns line up; a month ending on a
        // Saturday leaves this row empty.
        if (week.getChildCount() > 0) {
            while (week.getChildCount() < 7) {
                week.addView(cell("", false), cellParams());
            }
            weeksLayout.addView(week);
        }
    }

    private LinearLayout newWeekRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView cell(String text, boolean bold) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        if (bold) {
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return cell;
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
    }

    private static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
