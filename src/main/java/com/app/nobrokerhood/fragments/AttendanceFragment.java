/*
 * Shows a month calendar of one daily help's attendance and lets the resident open a day's entry
 * history or change that day's mark. onCreateView builds the child calendar, wires its date
 * listener and the two buttons, and seeds today as the selection. getAttendance then waits for the
 * calendar to lay out, and on each month change getAttendanceList loads one type code per day and
 * paints the days. Tapping a day restyles the calendar and the mark button through the shared
 * presentMap, typeMap and selection strings, and fetchAttendanceForDate opens the history dialog.
 * When a dialog reports a change, onCallBack reloads the visible month.
 */
package com.app.nobrokerhood.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.AttendanceHistoryResponse;
import com.app.nobrokerhood.models.AttendanceResponse;
import com.app.nobrokerhood.models.DailyHelps;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.UserDataWrapper;

import calendar.AttendanceCalendarFragment;
import calendar.DateSelectListener;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.api.ApiClient;
import network.ResponseListener;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

/**
 * Serves as the click listener for both buttons and as the ApiClient callback that the
 * mark-attendance dialog reports back to.
 */
public class AttendanceFragment extends SuperFragment implements View.OnClickListener, ApiClient.Callback {
    private final String TAG = AttendanceFragment.class.getSimpleName();
    private TextView tv_details, tv_mark_as_present;
    private View view, view_bottom;
    private DailyHelps model;
    /**
     * Selection strings for the chosen day. startDate and endDate bound the whole day in d/M/yyyy
     * form with 00:00 and 23:59, and dateToShow is the readable label; all are reset on each
     * accepted tap and when today's row is loaded.
     */
    private String startDate, endDate, dateToShow;
    private boolean enableClickOnDisabledDates;
    /**
     * Last month and year seen by the layout listener. Because they start at zero, the first
     * layout after load counts as a change and triggers a fetch.
     */
    int prevMonth = 0, prevYear = 0;
    /**
     * Drawable painted behind each day. The selected day holds a highlighted variant, while other
     * days hold their plain icon.
     */
    Map<Date, Drawable> presentMap = new HashMap<>();
    /**
     * Server type code for each day of the loaded month, drawn as 0 absent, 1 half day and 2
     * present.
     */
    Map<Date, Integer> typeMap = new HashMap<>();
    AttendanceCalendarFragment caldroidFragment;
    private String dateToSend = "";
    /**
     * Type code of the selected day, forwarded to both dialogs.
     */
    private int dateType = 0;
    private boolean isProfile = false;
    private boolean isFromProfileDeepLink = false;

    @Override
    public String getFragmentName() {
        return "AttendanceFragment";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_attendance, container, false);
        tv_details = view.findViewById(R.id.tv_details);
        tv_mark_as_present = view.findViewById(R.id.tv_mark_as_present);
        view_bottom = view.findViewById(R.id.view_bottom);
        // The calendar child is created once per view, and later calls read the displayed month
        // and year from it.
        caldroidFragment = new AttendanceCalendarFragment();
        DateSelectListener listener = new DateSelectListener() {
            @Override
            public void onSelectDate(Date date, View v, int typeOfDate) {
                // The deprecated Date getters return a 0-based month and the years since 1900,
                // hence the +1 and +1900.
                int day = date.getDate();
                int month = date.getMonth() + 1;
                int year = date.getYear() + 1900;
                DateFormat dateFormatShow = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                String dayOfWeek = dateFormatShow.format(date.getTime());
                Calendar cCurrentDate = Calendar.getInstance();
                Calendar cSelectedDate = Calendar.getInstance();
                cSelectedDate.set(Calendar.MONTH, month);
                cSelectedDate.set(Calendar.YEAR, year);
                //Subtract 1 day to get the last day of the month.
                cSelectedDate.set(Calendar.DAY_OF_MONTH, 0);
                //Add 1 to yield the first day of the next month
                cSelectedDate.add(Calendar.DATE, 1);

                // Ignores future days and cells that belong to the neighbouring month. The
                // calendar's month is compared against the 1-based month here, so a tap on a
                // trailing cell of the next month fails the test and does nothing.
                if (date.after(cCurrentDate.getTime()) || caldroidFragment.getMonth() != month) {
                } else {
                    // For the 5th of March these become 5/3/ followed by the year, with 00:00 and
                    // 23:59 appended, so together they cover the whole day.
                    startDate = day + "/" + month + "/" + year + " 00:00";
                    endDate = day + "/" + month + "/" + year + " 23:59";
                    // monthNames is indexed by the 0-based Date month, not by the 1-based month
                    // used in the strings above.
                    dateToShow = dayOfWeek + ", " + day + " " + ApiUrls.monthNames[date.getMonth()] + " " + year;
                    dateToSend = day + "/" + month + "/" + year;
                    dateType = typeOfDate;
                    // Keys are matched on their day and month text only. presentMap is cleared
                    // whenever the shown month changes, so in practice it holds a single month.
                    DateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                    String targetDate = dateFormat.format(date);

                    // Replacing the value of an existing key during the entrySet loop is not a
                    // structural change to the HashMap, so the iteration stays valid. With an
                    // empty map the body never runs, which leaves the bottom bar and the button
                    // untouched.
                    for (Map.Entry<Date, Drawable> entry : presentMap.entrySet()) {
                        view_bottom.setVisibility(isProfile || isFromProfileDeepLink ? View.GONE : View.VISIBLE);
                        if (dateFormat.format(entry.getKey()).equalsIgnoreCase(targetDate)) {
                            // The tapped day gets the selected variant of its icon, and the button
                            // offers the opposite action. Absent offers mark-as-present on green,
                            // present offers mark-as-absent on red, and half day shows an outlined
                            // button.
                            if (dateType == 0) {
                                presentMap.put(entry.getKey(), getResources().getDrawable(R.drawable.circular_red_icon));
                                tv_mark_as_present.setText(getString(R.string.mark_as_present));
                                DrawableCompat.setTint(tv_mark_as_present.getBackground(), ContextCompat.getColor(getContext(), R.color.button_green));
                                tv_mark_as_present.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                            } else if (dateType == 2) {
                                presentMap.put(entry.getKey(), getResources().getDrawable(R.drawable.green_filled_circle));
                                tv_mark_as_present.setText(getString(R.string.mark_as_absent));
                                DrawableCompat.setTint(tv_mark_as_present.getBackground(), ContextCompat.getColor(getContext(), R.color.color_bg_red));
                                tv_mark_as_present.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                            } else if (dateType == 1) {
                                presentMap.put(entry.getKey(), getResources().getDrawable(R.drawable.ic_half_day_present_selected));
                                tv_mark_as_present.setText(getString(R.string.mark_attendance));
                                tv_mark_as_present.setBackground(getResources().getDrawable(R.drawable.have_paid_button_background));
                                tv_mark_as_present.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_green));
                            }
                        } else {
                            // Every other day reverts to its plain icon. Days without a type code
                            // keep whatever drawable they already had.
                            if (typeMap.containsKey(entry.getKey())) {
                                if (typeMap.get(entry.getKey()) == 0) {
                                    presentMap.put(entry.getKey(), getResources().getDrawable(R.drawable.ic_absent_attendance));
                                } else if (typeMap.get(entry.getKey()) == 1) {
                                    presentMap.put(entry.getKey(), getResources().getDrawable(R.drawable.ic_half_day_present));
                                } else if (typeMap.get(entry.getKey()) == 2) {
                                    presentMap.put(entry.getKey(), getResources().getDrawable(R.drawable.ic_present_attendance));
                                }
                            }
                        }
                    }


                    // The recolored map is pushed to the calendar half a second later through this
                    // thread's Handler. Any failure during the refresh is only logged.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                caldroidFragment.setBackgroundDrawableForDates(presentMap);
                                caldroidFragment.refreshView();
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }
                        }
                    }, 500);
                    // A failure while requesting the day's history is swallowed, apart from a
                    // debug log.
                    try {
                        fetchAttendanceForDate(startDate, endDate, dateToShow, dateToSend);
                    } catch (Exception e) {
                        AppLog.debug(TAG, "Fetch Attendance For Selected Date");
                    }
                }
            }
        };
        tv_mark_as_present.setOnClickListener(this);
        tv_details.setOnClickListener(this);
        caldroidFragment.setDateSelectListener(listener);
        // Must run before any fetch, because model and the profile flags come from the arguments
        // read here.
        getBundleData();
        Bundle args = new Bundle();

        Calendar cal = Calendar.getInstance();
        AppLog.error("TAG", cal.getActualMaximum(Calendar.DAY_OF_MONTH) + "----------------");
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        Calendar cCurrentDate = Calendar.getInstance();
        // Formatting and then reparsing through dd MMM yyyy cuts today down to midnight, matching
        // how getAttendanceList builds its keys. If parsing fails, firstDate stays null, which
        // HashMap accepts as a key.
        DateFormat dateFormatNew = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        String test = dateFormatNew.format(cCurrentDate.getTime());
        String dateInString = test;
        Date firstDate = null;
        try {
            firstDate = dateFormatNew.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        // All three puts use the same key, so the calendar starts with a single entry for today
        // that carries the last drawable.
        Map<Date, Drawable> listMap = new HashMap<>();
        listMap.put(firstDate, getResources().getDrawable(R.drawable.ic_absent_attendance));
        listMap.put(firstDate, getResources().getDrawable(R.drawable.ic_present_attendance));
        listMap.put(firstDate, getResources().getDrawable(R.drawable.ic_half_day_present));
        caldroidFragment.setBackgroundDrawableForDates(listMap);
        // Seeds the selection with today so that the details and mark buttons work before any tap.
        // getAttendanceList overwrites the label and send strings when today's row arrives.
        int day = cCurrentDate.getTime().getDate();
        int monthFetch = cCurrentDate.getTime().getMonth() + 1;
        int yearFetch = cCurrentDate.getTime().getYear() + 1900;
        DateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        String dayOfWeek = dateFormat.format(cCurrentDate.getTime());
        startDate = day + "/" + monthFetch + "/" + yearFetch + " 00:00";
        endDate = day + "/" + monthFetch + "/" + yearFetch + " 23:59";
        dateToShow = dayOfWeek + ", " + day + " " + ApiUrls.monthNames[cCurrentDate.getTime().getMonth()] + " " + yearFetch;
        dateToSend = day + "/" + monthFetch + "/" + yearFetch;
        // The calendar opens on the current month, passed 1-based.
        args.putInt("month", month);
        args.putInt("year", year);
        caldroidFragment.setArguments(args);
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.attendanceFrame, caldroidFragment);
        t.commit();
        // The commit above is asynchronous, so the calendar's views do not exist yet when this is
        // called; the delay inside handles that.
        getAttendance();
        return view;
    }

    /**
     * Hooks a layout listener onto the calendar grid. It fires on the first layout and again when
     * the user moves to another month, and each new month reloads attendance.
     */
    private void getAttendance() {
        // Give the calendar time to lay out before hooking into its views
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    caldroidFragment.getMonthTitleTextView().setTextAppearance(getContext(), R.style.roboto_medium_default);

                    caldroidFragment.refreshView();
                    caldroidFragment.getCalendarView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                            int year = caldroidFragment.getYear();
                            int month = caldroidFragment.getMonth();
                            // A layout change that keeps the same month and year, such as a plain
                            // relayout, returns early, so each month is fetched once per visit.
                            if (prevMonth == month && prevYear == year) return;
                            prevMonth = month;
                            prevYear = year;
                            // Without a daily help model there is no id to query, so only the
                            // remembered month and year are updated.
                            if (model != null) {
                                presentMap.clear();
                                typeMap.clear();
                                getAttendanceList(month, year);
                            }
                            AppLog.error("dev_a", "month : " + caldroidFragment.getMonth() + ", year : " + caldroidFragment.getYear());
                        }
                    });


                } catch (Exception exp) {
                    AppLog.logException(exp);
                }
            }
        }, 1000);
    }

    /**
     * Requests the help's entries between startDate and endDate. When at least one entry comes
     * back it opens AttendanceDialogFragment listing them; an empty or missing list only shows a
     * no-records toast, and network errors are only logged.
     */
    private void fetchAttendanceForDate(String startDate, String endDate, String dateToShow, String dateToSend) {
        DoorUtilities.getInstance().logEventSimple("service_attendance_date_click");
        ResponseListener<AttendanceHistoryResponse> attendanceHistoryResponseResponseListener = new ResponseListener<AttendanceHistoryResponse>() {
            @Override
            public void onError(VolleyError volleyError) {
                AppLog.error(TAG, "onError");
            }

            @Override
            public void onSuccess(AttendanceHistoryResponse attendanceHistoryResponseVolleyResponse) {
                AppLog.error(TAG, "onSuccess");
                if (attendanceHistoryResponseVolleyResponse != null && attendanceHistoryResponseVolleyResponse.getData() != null && attendanceHistoryResponseVolleyResponse.getData().getAttendances() != null && attendanceHistoryResponseVolleyResponse.getData().getAttendances().size() > 0) {
                    AttendanceDialogFragment fragment = new AttendanceDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("date", dateToShow);
                    bundle.putString("visitorId", model.getPerson().getId());
                    bundle.putBoolean("isPresent", enableClickOnDisabledDates);
                    bundle.putString("dateToSend", dateToSend);
                    bundle.putInt("type", dateType);
                    bundle.putBoolean("isProfile", isProfile);
                    bundle.putParcelableArrayList("list", attendanceHistoryResponseVolleyResponse.getData().getAttendances());
                    fragment.setArguments(bundle);
                    // The dialog reports changes through onCallBack, which reloads the displayed
                    // month.
                    fragment.setNetworkCallListener(AttendanceFragment.this::onCallBack);
                    fragment.show(getFragmentManager(), "AttendanceDialogFragment");
                } else {
                    DoorUtilities.getInstance().showToast(getString(R.string.no_records_found), getActivity());
                }
            }
        };
        // Apartment and society come from the app-wide helper, while the type comes from the
        // help's attributes.
        Map<String, String> params = new HashMap<>();
        params.put("apartmentId", "" + DoorUtilities.getInstance().getApartment2().getId());
        params.put("type", model.getAttributes().getType());
        params.put("societyId", "" + DoorUtilities.getInstance().getSocietyId(getActivity()));
        // URLEncoder turns the space into + and each slash into %2F, so the date strings survive
        // inside the query string.
        params.put("fromDateStr", URLEncoder.encode(startDate));
        params.put("toDateStr", URLEncoder.encode(endDate));
        params.put("visitorId", model.getPerson().getId());

        DoorUtilities.getInstance().findCurrentApartment(getUserApartments());
        String url = DoorUtilities.getInstance().toQueryString(params);
        url = ApiUrls.visitServicesUrl + url;

        // Unlike the month load, this request shows a blocking Loading dialog while it runs.
        new ApiRequest<>(url, new HashMap<>(), Request.Method.GET, attendanceHistoryResponseResponseListener, AttendanceHistoryResponse.class)
                .executeWithDialog("Loading..", getFragmentManager());
    }

    /**
     * Loads one type code per day for the given 1-based month and year and rebuilds typeMap and
     * presentMap. It also sets today's selection and button when today falls in that month, then
     * hands both maps to the calendar. A response whose sts is not 1 changes nothing, and an empty
     * data list only clears typeMap.
     */
    private void getAttendanceList(int month, int year) {
        try {
            ResponseListener<AttendanceResponse> attendanceHistoryResponseResponseListener = new ResponseListener<AttendanceResponse>() {
                @Override
                public void onError(VolleyError volleyError) {
                    AppLog.logException(volleyError);
                }

                @Override
                public void onSuccess(AttendanceResponse apiResponse) {
                    try {
                        if (apiResponse.getSts() == 1) {
                            typeMap.clear();
                            if (apiResponse.getData() != null && apiResponse.getData().size() > 0) {
                                // Example for month 3: MONTH is set to 2, DAY_OF_MONTH 0 rolls
                                // back to the last day of February, and the first add in the loop
                                // lands on March 1, which is paired with data index 0.
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.MONTH, month - 1);
                                cal.set(Calendar.YEAR, year);
                                //Day 0 is the last day of the previous month.
                                cal.set(Calendar.DAY_OF_MONTH, 0);
                                ArrayList<Date> list = new ArrayList<>();
                                // i is the day number, so entry i - 1 of the response is the code
                                // for day i.
                                int i = 1;
                                while (i <= apiResponse.getData().size()) {
                                    cal.add(Calendar.DATE, 1); // Add 1 day to previous date
                                    // Formatting and reparsing cuts each key to midnight, so two
                                    // keys for the same day compare equal whatever the current
                                    // time is.
                                    DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                                    String dateInString2 = dateFormat.format(cal.getTime());
                                    Date firstDate = dateFormat.parse(dateInString2);
                                    typeMap.put(firstDate, apiResponse.getData().get(i - 1));
                                    // In the current month only days up to today are painted.
                                    // Later days keep a type code but get no drawable.
                                    if (cal.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) && year == Calendar.getInstance().get(Calendar.YEAR)) {
                                        AppLog.error("dev_b", "onSuccess: " + Calendar.getInstance().get(Calendar.DATE) + "  " + cal.get(Calendar.MONTH));
                                        if (cal.get(Calendar.DATE) <= Calendar.getInstance().get(Calendar.DATE)) {
                                            if (apiResponse.getData().get(i - 1) == 0) {
                                                presentMap.put(firstDate, getResources().getDrawable(R.drawable.ic_absent_attendance));
                                            } else if (apiResponse.getData().get(i - 1) == 1) {
                                                presentMap.put(firstDate, getResources().getDrawable(R.drawable.ic_half_day_present));
                                            } else {
                                                presentMap.put(firstDate, getResources().getDrawable(R.drawable.ic_present_attendance));
                                            }
                                        }
                                    } else {
                                        // For other months, days later in the current year than
                                        // today are skipped, while earlier months and earlier
                                        // years are painted in full. Any code other than 0 or 1 is
                                        // drawn as present.
                                        if (cal.get(Calendar.DAY_OF_YEAR) > Calendar.getInstance().get(Calendar.DAY_OF_YEAR) && year == Calendar.getInstance().get(Calendar.YEAR)) {
                                        } else {
                                            if (apiResponse.getData().get(i - 1) == 0) {
                                                presentMap.put(firstDate, getResources().getDrawable(R.drawable.ic_absent_attendance));
                                            } else if (apiResponse.getData().get(i - 1) == 1) {
                                                presentMap.put(firstDate, getResources().getDrawable(R.drawable.ic_half_day_present));
                                            } else {
                                                presentMap.put(firstDate, getResources().getDrawable(R.drawable.ic_present_attendance));
                                            }
                                        }
                                    }

                                    // Today becomes the default selection. Its type and display
                                    // strings drive the mark button and the details request until
                                    // the user taps another date. The day of year and the year are
                                    // compared.
                                    if (cal.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) && cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                                        // A code outside 0, 1 and 2 still becomes dateType but
                                        // leaves the button unchanged.
                                        dateType = apiResponse.getData().get(i - 1);
                                        if (apiResponse.getData().get(i - 1) == 0) {
                                            presentMap.put(firstDate, getResources().getDrawable(R.drawable.circular_red_icon));
                                            tv_mark_as_present.setText(getString(R.string.mark_as_present));
                                            DrawableCompat.setTint(tv_mark_as_present.getBackground(), ContextCompat.getColor(getContext(), R.color.button_green));
                                            tv_mark_as_present.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                                        } else if (apiResponse.getData().get(i - 1) == 2) {
                                            presentMap.put(firstDate, getResources().getDrawable(R.drawable.green_filled_circle));
                                            tv_mark_as_present.setText(getString(R.string.mark_as_absent));
                                            DrawableCompat.setTint(tv_mark_as_present.getBackground(), ContextCompat.getColor(getContext(), R.color.color_bg_red));
                                            tv_mark_as_present.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                                        } else if (apiResponse.getData().get(i - 1) == 1) {
                                            presentMap.put(firstDate, getResources().getDrawable(R.drawable.ic_half_day_present_selected));
                                            tv_mark_as_present.setBackground(getResources().getDrawable(R.drawable.have_paid_button_background));
                                            tv_mark_as_present.setText(getString(R.string.mark_attendance));
                                            tv_mark_as_present.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_green));
                                        }

                                        DateFormat dateFormatShow = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                                        String dayOfWeek = dateFormatShow.format(cal.getTime());
                                        dateToShow = dayOfWeek + ", " + cal.getTime().getDate() + " " + ApiUrls.monthNames[cal.getTime().getMonth()] + " " + year;
                                        // Uses the requested 1-based month, which gives the same
                                        // d/M/yyyy form that the tap handler produces.
                                        dateToSend = cal.getTime().getDate() + "/" + month + "/" + year;

                                    }
                                    i++;
                                }


                                // Both maps are passed together so that the calendar has drawables
                                // and type codes for the same month before it refreshes.
                                caldroidFragment.setBackgroundDrawableForDates(presentMap);
                                caldroidFragment.setTypeForDates(typeMap);
                                // list is never filled, so this call disables no dates.
                                caldroidFragment.setDisabledDates(list);
                                caldroidFragment.refreshView();
                                view_bottom.setVisibility(isProfile || isFromProfileDeepLink ? View.GONE : View.VISIBLE);

                            }
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            };
            Map<String, String> params = new HashMap<>();
            params.put("dailyHelpServiceId", model.getPerson().getId());
            params.put("month", "" + month);
            params.put("year", "" + year);

            // The society and apartment ids are added only when the cached user data resolves a
            // current apartment with a society id; otherwise the request is sent without them.
            ResidentApartment apartment = DoorUtilities.getInstance().findCurrentApartment(getUserApartments());
            if (apartment != null && apartment.getSociety() != null && apartment.getSociety().getId() != null) {
                params.put("societyId", apartment.getSociety().getId());
                params.put("apartmentId", apartment.getApartment().getId());
            }

            String url = DoorUtilities.getInstance().toQueryString(params);
            url = ApiUrls.dailyHelpAttendanceUrl + url;

            new ApiRequest<>(url, new HashMap<>(), Request.Method.GET, attendanceHistoryResponseResponseListener, AttendanceResponse.class).execute();
        } catch (Exception exp) {
            AppLog.logException(exp);
        }
    }

    /**
     * Reads the help model and the profile flags from the arguments. isFromDeepLink is read only
     * when isProfile is present, and the bottom action bar is hidden for profile views and
     * deep-link entries.
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("bundleInviteHelp")) {
            model = bundle.getParcelable("bundleInviteHelp");
        }
        if (bundle != null && bundle.containsKey("isProfile")) {
            isProfile = bundle.getBoolean("isProfile");
            isFromProfileDeepLink = bundle.getBoolean("isFromDeepLink");
        }

        if (isProfile) {
            view_bottom.setVisibility(View.GONE);
        } else if (isFromProfileDeepLink) {
            view_bottom.setVisibility(View.GONE);
        } else {
            view_bottom.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the apartments from the cached user data, or null when nothing is cached.
     */
    private List<ResidentApartment> getUserApartments() {
        List<ResidentApartment> apartments = null;
        UserDataWrapper data = LocalDataCache.INSTANCE.load(getContext(), "user_data", UserDataWrapper.class);
        if (data != null) {
            apartments = data.getData().getApartments();
        }
        return apartments;
    }

    /**
     * Details re-fetches the selected day's history. The mark button opens the attendance dialog
     * for the selected day and type, with this fragment as its callback.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_details:
                fetchAttendanceForDate(startDate, endDate, dateToShow, dateToSend);
                break;
            case R.id.tv_mark_as_present:
                DoorUtilities.getInstance().showAttendanceDialog(getActivity(), dateType, dateToSend, dateToShow, this, model.getPerson().getId());
                break;
        }
    }

    /**
     * Both dialogs end up here after a change. The response is ignored, and the visible month is
     * reloaded so that the icons and the button follow the server state.
     */
    @Override
    public void onCallBack(Object response, String extra) {
        getAttendanceList(caldroidFragment.getMonth(), caldroidFragment.getYear());
    }
}
