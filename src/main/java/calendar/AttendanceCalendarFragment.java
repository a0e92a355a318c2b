/*
 * Shared state drives the screen: month and year pick the month, refreshView fills the days list
 * with 42 dates, and DayAdapter draws one cell per date. Each cell looks up its date in the
 * background, type and disabled collections. moveMonth changes month and year and then redraws.
 * Lookups use Date equality, so keys must be the same instants the grid builds: local midnight.
 */
package calendar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.nobrokerhood.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A month calendar for attendance: a title with the month shown, arrows to the months before and
 * after, and a grid of six weeks (days of the neighbouring months in grey). The arguments "month"
 * (1 to 12) and "year" pick the first month shown, today's month without them. Each day can carry a
 * background drawable (its attendance mark) and a type, both keyed by the day at midnight; disabled
 * days are grey and can't be tapped. A tap on any other day goes to the DateSelectListener. The
 * setters only store; refreshView redraws.
 */
public class AttendanceCalendarFragment extends Fragment {
    /**
     * Six rows of seven. A 31-day month starting on the last weekday of the week needs 6 leading
     * cells plus 31, which is 37, so it always fits.
     */
    private static final int DAYS_SHOWN = 42;

    private int month;
    private int year;
    private TextView monthTitleTextView;
    private GridView calendarView;
    private DateSelectListener dateSelectListener;
    private final Map<Date, Drawable> backgroundForDates = new HashMap<>();
    private final Map<Date, Integer> typeForDates = new HashMap<>();
    private final List<Date> disabledDates = new ArrayList<>();
    private final List<Date> days = new ArrayList<>();
    private final DayAdapter adapter = new DayAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, the same range as the "month"
        // argument.
        month = today.get(Calendar.MONTH) + 1;
        year = today.get(Calendar.YEAR);
        Bundle args = getArguments();
        if (args != null) {
            // The default keeps today's values when a key is missing.
            month = args.getInt("month", month);
            year = args.getInt("year", year);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_calendar, container, false);
        monthTitleTextView = view.findViewById(R.id.calendar_month_title);
        calendarView = view.findViewById(R.id.calendar_days_grid);
        view.findViewById(R.id.calendar_previous_month).setOnClickListener(v -> moveMonth(-1));
        view.findViewById(R.id.calendar_next_month).setOnClickListener(v -> moveMonth(1));
        LinearLayout weekdays = view.findViewById(R.id.calendar_week_days);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        int firstDay = Calendar.getInstance().getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            // getShortWeekdays uses indexes 1 to 7 starting at Sunday. With a Monday start
            // (firstDay 2), i=0 gives (1+0)%7+1=2, Monday, and i=6 gives (1+6)%7+1=1, Sunday.
            name.setText(names[(firstDay - 1 + i) % 7 + 1]);
            // Width 0 with weight 1 gives seven equal columns.
            weekdays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        calendarView.setAdapter(adapter);
        refreshView();
        return view;
    }

    private void moveMonth(int step) {
        Calendar cal = Calendar.getInstance();
        // clear() sets the time of day to zero, so the dates are local midnight; cal.add rolls the
        // year, so month 12 with step 1 becomes month 1 of the next year.
        cal.clear();
        cal.set(year, month - 1, 1);
        cal.add(Calendar.MONTH, step);
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
        refreshView();
    }

    /** Redraws the title and the days of the month shown; does nothing before the view exists. */
    public void refreshView() {
        // Setters may run before onCreateView; the grid is then filled when the view is created.
        if (calendarView == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        monthTitleTextView.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(cal.getTime()));
        // This counts the grey days of the previous month. If the 1st is a Wednesday (4) and the
        // week starts on Sunday (1), (4-1+7)%7=3; with a Monday start, (4-2+7)%7=2.
        int leading = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        cal.add(Calendar.DATE, -leading);
        days.clear();
        for (int i = 0; i < DAYS_SHOWN; i++) {
            days.add(cal.getTime());
            // Adding a day at a time handles month ends; each date stays at midnight so it matches
            // the map keys.
            cal.add(Calendar.DATE, 1);
        }
        adapter.notifyDataSetChanged();
    }

    public void setDateSelectListener(DateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    /**
     * The map is copied into this fragment's own map; null just clears it.
     */
    public void setBackgroundDrawableForDates(Map<Date, Drawable> drawables) {
        backgroundForDates.clear();
        if (drawables != null) {
            backgroundForDates.putAll(drawables);
        }
    }

    public void setTypeForDates(Map<Date, Integer> types) {
        typeForDates.clear();
        if (types != null) {
            typeForDates.putAll(types);
        }
    }

    /**
     * Matching uses Date.equals, so only entries at the exact midnight instant disable a day.
     */
    public void setDisabledDates(List<Date> dates) {
        disabledDates.clear();
        if (dates != null) {
            disabledDates.addAll(dates);
        }
    }

    /** The month shown, 1 to 12. */
    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public TextView getMonthTitleTextView() {
        return monthTitleTextView;
    }

    public GridView getCalendarView() {
        return calendarView;
    }

    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Object getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused view is kept only if it is a TextView; anything else is replaced.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            // 40 dp in pixels; at density 2 this is 80 px.
            int height = (int) (40 * parent.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cell.setGravity(Gravity.CENTER);
            final Date day = days.get(position);
            Calendar cal = Calendar.getInstance();
            cal.setTime(day);
            cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            // Only the month is compared, so the leading and trailing days of the neighbouring
            // months turn grey.
            boolean inMonth = cal.get(Calendar.MONTH) + 1 == month;
            final boolean disabled = disabledDates.contains(day);
            cell.setTextColor(inMonth && !disabled ? Color.parseColor("#212121") : Color.parseColor("#BDBDBD"));
            // A missing entry sets a null background, which clears a mark left on a reused cell.
            cell.setBackground(backgroundForDates.get(day));
            cell.setOnClickListener(v -> {
                if (disabled || dateSelectListener == null) {
                    return;
                }
                Integer type = typeForDates.get(day);
                // A day with no type is reported as 0.
                dateSelectListener.onSelectDate(day, v, type == null ? 0 : type);
            });
            return cell;
        }
    }
}
