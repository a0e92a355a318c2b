/*
 * Collects a delivering company, a day and a time window, and posts them as a DELIVERY visit:
 * notifyGuard creates a new one, and updateGuard updates the one named by the "id" argument when
 * the "flag" argument is true. onCreateView builds the company row from a prefs cache or the
 * predefined companies, simulates a tap on Today, then applies the launch arguments, which can
 * select a company, restore dates and times, and switch between delivery and collect mode. Day
 * chips, presets, the time picker and the whole-day checkbox all write the shared expectedInDate,
 * expectedOutDate, expectedInTime and expectedOutTime strings. enableButton reads these strings to
 * colour the submit button, and the submit handler validates them before either request joins them
 * into "dd/MM/yyyy HH:mm" values. The adapter's selected position indexes horizontalCompanyList,
 * and when notifyGuard sends, the chosen company is moved to the front and the list is written
 * back to the cache.
 */
package com.app.nobrokerhood.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.NotifyGateSearchActivity;
import com.app.nobrokerhood.activities.VisitorsActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.Info;
import com.app.nobrokerhood.models.NotifyGateRemoteConfig;
import com.app.nobrokerhood.models.Response;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import listeners.DatePickerListener;
import listeners.FragmentButtonListener;
import network.ResponseListener;
import listeners.TimePickerInterface;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

import app.adapters2.NotifyGateAdapter;

import app.core.AppSession;

import prefs.PrefsManager;

/**
 * All taps go through the single switch on view id in onClick. The fragment also passes itself to
 * NotifyGateAdapter as the listener, and its enableButton override recolours the submit button
 * from the current selection.
 */
@SuppressWarnings({"unchecked", "unused", "rawtypes"})
public class NotifyGateDeliveryFragment extends SuperFragment implements View.OnClickListener, FragmentButtonListener {
    // Day chips (today, tomorrow, picked date), the time-window label, and the two preset chips
    // that are shown only under today. toggleDaySelection highlights one of these at a time,
    // except that a preset also keeps Today highlighted.
    TextView textViewDatePick, textViewToday, textViewTime, textViewTomorrow, textViewThirtyMinute,
            textViewOneHour;
    private ImageView imageViewBack;
    private ImageView imageViewMore;
    // Default title, replaced in onCreateView when the "bundleTitleKey" argument is "delivery" or
    // "collect".
    private String screenTitle = "Pre-approve Delivery";
    // True only when the screen is opened with "bundleTitleKey" set to "collect". It shows
    // actionBarView, hides the courier row, and makes notifyGuard send pickup "true" whatever the
    // checkbox says.
    private boolean isfromCollectCourier = false;
    // Comes from the "flag" argument. When true, the submit goes to updateGuard instead of
    // notifyGuard and the search screen won't open to change the company. A tap on Today also
    // keeps the existing time text, and onCreateView skips the automatic one-hour preset.
    private boolean isFlag;
    private LinearLayout todayChildLinearLayout;
    private LinearLayout linearLayout;
    private Button notifyGate;
    private TextView textViewTitle;
    private RelativeLayout workTime, relativeLayoutCourier;
    // Dates are kept as dd/MM/yyyy and times as zero-padded 24-hour HH:mm. That lets the requests
    // join them with a space, and lets outDate and the submit check compare times as plain
    // strings.
    private String expectedInDate, expectedOutDate, expectedInTime, expectedOutTime;
    private EditText editTextName, editTextNumber;
    private CheckBox checkboxCollect, checkboxDay;
    private TextInputLayout otherWrapper;
    private EditText editTextOther;
    // Company name from the "selected_delivery" argument. Both requests fall back to it, as both
    // name and company, when the adapter has no selected position.
    private String selectedCompany;
    private RecyclerView recyclerView;
    private NotifyGateAdapter horizontalNotifyGateAdapter;
    // Backing list of the company row. The adapter's selected position is an index into it, so any
    // reorder here must be followed by a matching setSelectedPosition.
    private ArrayList<NotifyGateRemoteConfig> horizontalCompanyList = new ArrayList<>();
    // What populateRecyclerView read from the cache; only its first three entries reach the row.
    private ArrayList<NotifyGateRemoteConfig> cachedCompanyList = new ArrayList<>();
    private View actionBarView;
    // Wall-clock time as HH:mm, captured when a preset or a restored visit sets the in-time. The
    // submit rejects a today in-time that sorts before it.
    private String stringTime;
    // Which day chip is active: "today", "tomorrow" or "pickedDate", or "" before any is chosen.
    // It decides whether past times are rejected and whether the presets reappear, and it is
    // appended to the analytics event name.
    private String timeForEvent = "";
    // Visit id from the "id" argument, sent as "visitId" by updateGuard.
    private String visitID;


    @Override
    public String getFragmentName() {
        return "NotifyGateDeliveryFragment";
    }

    // Receives the result of NotifyGateSearchActivity, which the company row starts with request
    // code 0; the request code itself isn't checked.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a search result returned with RESULT_CANCELED and carrying data is used. The picked
        // company arrives as a parcelable under "bundleTitleKey".
        if (resultCode == Activity.RESULT_CANCELED && data != null) {
            NotifyGateRemoteConfig selectedItem = data.getParcelableExtra("bundleTitleKey");
            // Companies are matched by display name, so a pick already in the row is selected
            // rather than added a second time.
            boolean exists = false;
            for (NotifyGateRemoteConfig remoteConfig : horizontalCompanyList) {
                if (remoteConfig.getDisplayName().equals(selectedItem.getDisplayName())) {
                    exists = true;
                }
            }
            if (!exists) {
                horizontalCompanyList.add(selectedItem);
            }
            // Finds the index of the pick; if several entries share the name, the last one wins.
            // The Others free-text field is shown only when the pick is Others.
            int selectedPosition = -1;
            for (int j = 0; j < horizontalCompanyList.size(); j++) {
                NotifyGateRemoteConfig remoteConfig = horizontalCompanyList.get(j);
                if (remoteConfig.getDisplayName().equals(selectedItem.getDisplayName())) {
                    if ("Others".equalsIgnoreCase(remoteConfig.getDisplayName())) {
                        otherWrapper.setVisibility(View.VISIBLE);
                    } else {
                        otherWrapper.setVisibility(View.GONE);
                    }

                    selectedPosition = j;
                }
            }
            // Without a new setSelectedPosition and notifyDataSetChanged, the row would keep
            // highlighting the old choice.
            horizontalNotifyGateAdapter.setSelectedPosition(selectedPosition);
            horizontalNotifyGateAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(selectedPosition);
            recyclerView.smoothScrollToPosition(selectedPosition);

            AppLog.error("Robin", "onActivityResult: " + data.getParcelableExtra("bundleTitleKey").toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notify_gate_delivery, container, false);
        // All views are bound before any listener or helper runs, because toggleDaySelection and
        // enableButton touch most of them.
        todayChildLinearLayout = rootView.findViewById(R.id.todayChildLinearLayout);
        textViewThirtyMinute = rootView.findViewById(R.id.textViewThirtyMinute);
        textViewOneHour = rootView.findViewById(R.id.textViewOneHour);
        textViewThirtyMinute.setOnClickListener(this);
        textViewOneHour.setOnClickListener(this);

        textViewTitle = rootView.findViewById(R.id.textViewTitle);

        textViewDatePick = rootView.findViewById(R.id.textViewDatePick);
        textViewToday = rootView.findViewById(R.id.textViewToday);
        textViewTomorrow = rootView.findViewById(R.id.textViewTomorrow);
        textViewTime = rootView.findViewById(R.id.textViewTime);
        workTime = rootView.findViewById(R.id.workTime);
        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        imageViewMore = rootView.findViewById(R.id.imageViewMore);
        linearLayout = rootView.findViewById(R.id.linearLayout);
        notifyGate = rootView.findViewById(R.id.notifyGate);

        editTextNumber = rootView.findViewById(R.id.editTextNumber);
        editTextName = rootView.findViewById(R.id.editTextName);
        checkboxCollect = rootView.findViewById(R.id.checkboxCollect);
        checkboxDay = rootView.findViewById(R.id.checkboxDay);
        otherWrapper = rootView.findViewById(R.id.otherWrapper);
        editTextOther = rootView.findViewById(R.id.editTextOther);
        relativeLayoutCourier = rootView.findViewById(R.id.relativeLayoutCourier);
        actionBarView = rootView.findViewById(R.id.actionBarView);

        // Typing in the Others field clears the error set by showOtherEditTextError; the other two
        // callbacks do nothing.
        editTextOther.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                otherWrapper.setErrorEnabled(false);
            }
        });

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Horizontal, non-reversed row of companies.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter must exist before enableButton reads its selection and before
        // selectedDelivery below sets it.
        populateRecyclerView();
        enableButton();
        textViewDatePick.setOnClickListener(this);
        textViewToday.setOnClickListener(this);
        textViewTomorrow.setOnClickListener(this);
        workTime.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        notifyGate.setOnClickListener(this);
        checkboxDay.setOnClickListener(this);
        relativeLayoutCourier.setOnClickListener(this);
        // performClick runs onClick synchronously, so Today becomes the default day. timeForEvent
        // becomes "today" and both dates are set to today's date before the arguments can override
        // them.
        textViewToday.performClick();
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("flag")) {
                isFlag = arguments.getBoolean("flag");
            }
            // The same key is read twice: once kept in selectedCompany as the request fallback,
            // and once passed to selectedDelivery to add it to the row and highlight it.
            if (arguments.containsKey("selected_delivery")) {
                selectedCompany = arguments.getString("selected_delivery");
            }
            if (arguments.containsKey("selected_delivery")) {
                selectedDelivery(arguments.getString("selected_delivery"));
            }

            // Restores the window label from the visit passed in.
            if (arguments.containsKey("delivery_time")) {
                textViewTime.setText(arguments.getString("delivery_time"));
            }
            if (arguments.containsKey("id")) {
                visitID = arguments.getString("id");
            }

            if (arguments.containsKey("delivery_pickup_courier")) {
                checkboxCollect.setChecked(arguments.getBoolean("delivery_pickup_courier", false));
            }

            // "delivery_in_time" holds epoch milliseconds. Its date becomes both the in-date and
            // the out-date, and is compared as a dd/MM/yyyy string with today and tomorrow to pick
            // the chip. For example, an in-time on tomorrow's date hides the presets and
            // highlights Tomorrow, while any other later date is written onto the date chip.
            if (arguments.containsKey("delivery_in_time")) {

                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                String dateEdit = format.format(arguments.getLong("delivery_in_time"));
                expectedInDate = dateEdit;
                expectedOutDate = dateEdit;
                Calendar calendar = Calendar.getInstance();
                String dateToday = format.format(calendar.getTimeInMillis());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                String dateTomorrow = format.format(calendar.getTimeInMillis());
                // When isFlag is false, toggling Today here also resets textViewTime to the
                // select-time prompt, replacing any "delivery_time" text set above.
                if (expectedInDate.equalsIgnoreCase(dateToday)) {
                    toggleDaySelection(R.id.textViewToday);
                } else if (expectedInDate.equalsIgnoreCase(dateTomorrow)) {
                    todayChildLinearLayout.setVisibility(View.GONE);
                    toggleDaySelection(R.id.textViewTomorrow);
                } else {
                    todayChildLinearLayout.setVisibility(View.GONE);
                    // The date chip shows the dd/MM/yyyy form here, whereas the date picker writes
                    // "dd MMM, yyyy".
                    textViewDatePick.setText(dateEdit);
                    toggleDaySelection(R.id.textViewDatePick);
                }
                // The out-time comes from "delivery_out_time", but the out-date comes from the
                // in-time; a request moves it to the next day when the out-time is earlier.
                expectedInTime = new SimpleDateFormat("HH:mm").format(arguments.getLong("delivery_in_time"));
                expectedOutTime = new SimpleDateFormat("HH:mm").format(arguments.getLong("delivery_out_time"));
                // stringTime becomes the current time. When the restored date is today, the submit
                // therefore rejects a restored in-time that is already past.
                stringTime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());

                AppLog.error("Robin", "onCreateView: " + dateToday + "  " + dateTomorrow);
            }

            // Only "delivery" or "collect", in any case, change the mode; any other value keeps
            // the default title.
            if (arguments.containsKey("bundleTitleKey") && arguments.getString("bundleTitleKey").equalsIgnoreCase("delivery")) {
                screenTitle = getString(R.string.preApprove_delivery);
                // The courier-pickup row appears only when the "pref_manage_courier" preference is
                // true.
                if (PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "pref_manage_courier", false)) {
                    relativeLayoutCourier.setVisibility(View.VISIBLE);
                } else {
                    relativeLayoutCourier.setVisibility(View.GONE);
                }
                isfromCollectCourier = false;
            } else if (arguments.containsKey("bundleTitleKey") && arguments.getString("bundleTitleKey").equalsIgnoreCase("collect")) {
                screenTitle = getString(R.string.collect_at_gate);
                relativeLayoutCourier.setVisibility(View.GONE);
                isfromCollectCourier = true;
            }

            // actionBarView is shown only in collect mode. This runs whenever arguments are
            // present, so without "collect" it is hidden.
            if (isfromCollectCourier) {
                actionBarView.setVisibility(View.VISIBLE);
            } else {
                actionBarView.setVisibility(View.GONE);
            }
            textViewTitle.setText(screenTitle);
        }
        // The submit button is painted grey here, after the earlier enableButton calls. Only the
        // one-hour preset click below can repaint it before the view is returned.
        imageViewMore.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedBackground(getContext(), R.color.color_C4C4C4));
        notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
        // For a non-flag launch, the one-hour preset is pre-selected. The window becomes now to
        // now plus one hour, and Today is highlighted along with the preset.
        if (getActivity().getIntent() != null) {
            if (!isFlag) {
                if (textViewOneHour != null) {
                    textViewOneHour.performClick();
                }
            }
        }
        return rootView;
    }

    // Sends a new DELIVERY visit to "api/v1/secured/visit/request". On sts 1 it finishes the
    // activity when isFlag is true; otherwise it opens VisitorsActivity with "bundleTitleKey" true
    // and then finishes. Any other sts shows the server message, or a generic one when the message
    // is empty. The onError callback is empty.
    private void notifyGuard() {
        ResponseListener responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getSts() == 1) {
                    if (isFlag) {
                        getActivity().finish();
                    } else {
                        Intent bundleIntent = new Intent(getActivity(), VisitorsActivity.class);
                        bundleIntent.putExtra("bundleTitleKey", true);
                        startActivity(bundleIntent);
                        getActivity().finish();
                    }
                } else {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), getContext());
                    } else {
                        DoorUtilities.getInstance().showToast("Something went wrong", getContext());
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };

        Map paramsMap = new HashMap();
        List visitorInfoList = new ArrayList();
        // A row selection takes priority over selectedCompany. With no selection the map gets no
        // "company" entry, unless the selectedCompany fallback is Others.
        int selectedPosition = horizontalNotifyGateAdapter.getSelectedPosition();
        if (selectedPosition != -1) {
            NotifyGateRemoteConfig remoteConfig = horizontalCompanyList.get(selectedPosition);
            // Move the chosen company to the front of the cached list
            if (horizontalCompanyList.contains(remoteConfig)) {
                // Removing the choice and re-inserting it at index 0 moves it to the front. For
                // example, [A, B, C] with C selected becomes [C, A, B] with position 0 selected.
                // The whole reordered list is then saved, so the next screen shows recently used
                // companies first.
                horizontalCompanyList.remove(remoteConfig);
            }
            horizontalCompanyList.add(0, remoteConfig);
            horizontalNotifyGateAdapter.setSelectedPosition(0);
            horizontalNotifyGateAdapter.notifyDataSetChanged();
            saveCompanyListToCache(horizontalCompanyList, "pre_approval_company");
            // The name is trimmed; an empty field gives an empty string.
            String visitorName = editTextName.getText().toString().equals("") ? "" : editTextName.getText().toString().trim();
            Info visitorModel = new Info(visitorName, editTextNumber.getText().toString().trim());
            // Collect mode forces pickup on even when the checkbox is clear.
            if (checkboxCollect.isChecked() || isfromCollectCourier) {
                visitorModel.setPickup("true");
            } else {
                visitorModel.setPickup("false");
            }
            visitorModel.setCompany(remoteConfig.getDisplayName());
            visitorInfoList.add(visitorModel);
            // For Others, the "company" parameter is the typed text instead of the literal display
            // name.
            if (visitorInfoList.size() > 0 && ((Info) visitorInfoList.get(0)).getCompany().equalsIgnoreCase("Others")) {
                paramsMap.put("company", editTextOther.getText().toString());
            } else {
                paramsMap.put("company", remoteConfig.getDisplayName());
            }
        }
        if (visitorInfoList.isEmpty()) {
            // Fallback when no row is selected: selectedCompany serves as both the name and the
            // company, with an empty number.
            if (selectedCompany != null) {
                Info visitorModel = new Info(selectedCompany, "");
                visitorModel.setCompany(selectedCompany);
                visitorInfoList.add(visitorModel);
            }
        }
        // Nothing is sent when there is neither a row selection nor a selectedCompany.
        if (visitorInfoList.isEmpty()) {
            DoorUtilities.getInstance().showToast(getString(R.string.please_select_delivering_company), getContext());
            return;
        }
        paramsMap.put("visitorType", "DELIVERY");
        // Whenever the first visitor's company is Others, the typed text replaces it in both the
        // visitor entry and the "company" parameter, and the visitor name is cleared. The trimmed
        // text overwrites the untrimmed value put in the map earlier.
        if (((Info) visitorInfoList.get(0)).getCompany().equalsIgnoreCase("Others")) {
            ((Info) visitorInfoList.get(0)).setCompany(editTextOther.getText().toString().trim());
            ((Info) visitorInfoList.get(0)).setName("");
            paramsMap.put("company", editTextOther.getText().toString().trim());
        }
        Gson gson = new Gson();
        // visitorInfo is sent as a JSON array string rather than as nested parameters.
        paramsMap.put("visitorInfo", gson.toJson(visitorInfoList));
        // Whole day sends 00:00 to 23:59 on the stored dates and ignores the stored times. A timed
        // window goes through outDate, which moves the out-date forward a day when the window
        // crosses midnight, for example in 23:30 and out 00:30.
        if (checkboxDay.isChecked()) {
            paramsMap.put("expectedInTime", expectedInDate + " " + "00:00");
            paramsMap.put("expectedOutTime", expectedOutDate + " " + "23:59");
        } else {
            paramsMap.put("expectedInTime", expectedInDate + " " + expectedInTime);
            paramsMap.put("expectedOutTime", outDate() + " " + expectedOutTime);
        }
        paramsMap.put("note", "");
        AppSession session = AppSession.INSTANCE;
        // apartmentId is added only when the session has an apartment.
        if (session.getApartment() != null) {
            paramsMap.put("apartmentId", session.getApartment().getId());
        }

        // The call runs behind a "Please wait..." dialog on the activity's fragment manager.
        ApiRequest apiRequest = new ApiRequest(ApiUrls.baseUrl + "api/v1/secured/visit/request", paramsMap, Request.Method.POST, responseListener, Response.class);
        apiRequest.executeWithDialog("Please wait...", getActivity().getSupportFragmentManager());
        // The event name carries the day choice, for example "InviteDeliverytoday". With no day
        // chosen it is just "InviteDelivery".
        String event = "InviteDelivery" + timeForEvent;
        DoorUtilities.getInstance().logEventWithExtras("NotifyGate", event, new HashMap<>());
    }

    // Single handler for every clickable view on this screen, dispatched by id. The picker
    // branches take effect only later, in their callbacks.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.textViewToday: {
                // The presets are offered only for today and only when whole day is not ticked.
                // The VISIBLE set just before is overridden when the checkbox is ticked.
                toggleDaySelection(view.getId());
                todayChildLinearLayout.setVisibility(View.VISIBLE);
                if (checkboxDay.isChecked()) {
                    todayChildLinearLayout.setVisibility(View.GONE);
                } else {
                    todayChildLinearLayout.setVisibility(View.VISIBLE);

                }
            }
            break;
            case R.id.textViewTomorrow: {
                // The presets apply only to today, so they are hidden for tomorrow; the stored
                // times stay as they were.
                toggleDaySelection(view.getId());
                todayChildLinearLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.textViewDatePick: {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setDatePickerInterface(new DatePickerListener() {
                    @Override
                    public void setDate(int day, int month, int year) {
                        resetTodayChildButtons();
                        todayChildLinearLayout.setVisibility(View.GONE);
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, day);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
                        String currentDateTimeString = sdf.format(calendar.getTime());
                        sdf = new SimpleDateFormat("dd/MM/yyyy");
                        expectedInDate = sdf.format(calendar.getTime());
                        expectedOutDate = sdf.format(calendar.getTime());
                        textViewDatePick.setText(currentDateTimeString);
                        // view is the clicked date chip. This call highlights it and sets
                        // timeForEvent to "pickedDate", which turns off the past-time check at
                        // submit.
                        toggleDaySelection(view.getId());
                    }
                });
                datePickerFragment.show(getActivity().getSupportFragmentManager(), "DatePickerFragment");
            }
            break;
            case R.id.workTime: {
                TimePickerFragment timePickerFragment = new TimePickerFragment();
                timePickerFragment.setTimePickerInterface(new TimePickerInterface() {
                    @Override
                    public void setTime(int hour, int minute, String timeStamp) {


                    }

                    @Override
                    public void setTime(int hour, int minute) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);

                        // For today, a time earlier than now is refused with a toast and nothing
                        // changes, but the current minute is allowed. For example, at 14:20
                        // picking 14:10 is refused and picking 14:20 is accepted.
                        if ("today".equalsIgnoreCase(timeForEvent)) {
                            Calendar calendarToday = Calendar.getInstance();

                            int hourToday = calendarToday.get(Calendar.HOUR_OF_DAY);
                            int minuteToday = calendarToday.get(Calendar.MINUTE);

                            if (hour < hourToday) {
                                DoorUtilities.getInstance().showToast("Please select after time", getActivity());
                                return;
                            } else if (hour == hourToday) {
                                if (minuteToday > minute) {
                                    DoorUtilities.getInstance().showToast("Please select after time", getActivity());
                                    return;
                                }
                            }
                        }


                        // add2Hr moves the calendar it is given, so the order of these steps
                        // matters. The in-time is formatted with 0 hours added, a copy is moved 2
                        // hours for the label, and finally the original is moved 2 hours for
                        // expectedOutTime. Picking 22:30 gives in 22:30, out 00:30 and a label
                        // such as "10:30PM - 12:30AM"; outDate later carries the out-date to the
                        // next day.
                        String currentDateTimeString = add2Hr("hh:mma", calendar, 0);
                        expectedInTime = add2Hr("HH:mm", calendar, 0);

                        Calendar calendar_1 = Calendar.getInstance();
                        calendar_1.setTimeInMillis(calendar.getTimeInMillis());
                        currentDateTimeString = currentDateTimeString + " - " + add2Hr("hh:mma", calendar_1, 2);
                        expectedOutTime = add2Hr("HH:mm", calendar, 2);
                        textViewTime.setText(currentDateTimeString);
                        textViewTime.setTextColor(getContext().getResources().getColor(R.color.button_green));
                        AppLog.error("Robin", "setTime: " + expectedInTime + "   " + expectedOutTime);
                        // Recolours the submit button for the new times, and un-highlights the
                        // presets because this window replaces theirs.
                        enableButton();
                        resetTodayChildButtons();
                    }
                });
                // With whole day ticked, no time is asked for.
                if (!checkboxDay.isChecked()) {
                    timePickerFragment.show(getActivity().getSupportFragmentManager(), "TAG");
                } else {
                    DoorUtilities.getInstance().showToast("Your delivery time is whole day", getContext());
                }
            }
            break;
            case R.id.imageViewBack: {
                getActivity().finish();
            }
            break;
            case R.id.linearLayout: {
                DoorUtilities.getInstance().logEventWithExtras("NotifyGate", "MoreDelivery", new HashMap<>());
                // With isFlag true the company is locked, and the search screen is not opened.
                if (isFlag) {
                    DoorUtilities.getInstance().showToast(getString(R.string.cannot_change_company), getContext());
                    return;
                }
                Intent intent = new Intent(getContext(), NotifyGateSearchActivity.class);
                intent.putExtra("bundleTitleKey", "DELIVERY");
                // The current choice is passed as "ITEM"; the pick comes back in onActivityResult.
                if (horizontalNotifyGateAdapter != null && horizontalNotifyGateAdapter.getSelectedPosition() != -1) {
                    intent.putExtra("ITEM", horizontalCompanyList.get(horizontalNotifyGateAdapter.getSelectedPosition()));
                }
                startActivityForResult(intent, 0);
            }
            break;
            case R.id.notifyGate: {
                // The checks run in this order, and each failure shows a toast or a field error
                // and sends nothing: dates set; Others text given; then, unless whole day is
                // ticked, times set, the label no longer showing the prompt, and for today an
                // in-time not already past.
                if (TextUtils.isEmpty(expectedInDate) || TextUtils.isEmpty(expectedOutDate)) {
                    DoorUtilities.getInstance().showToast(getString(R.string.please_tell_us_when_to_allow_entry), getContext());
                    return;
                }
                List visitorInfoList = new ArrayList();
                int selectedPosition = horizontalNotifyGateAdapter.getSelectedPosition();
                if (selectedPosition != -1) {
                    NotifyGateRemoteConfig remoteConfig = horizontalCompanyList.get(selectedPosition);
                    String visitorName = editTextName.getText().toString().equals("") ? "" : editTextName.getText().toString().trim();
                    Info visitorModel = new Info(visitorName, editTextNumber.getText().toString().trim());
                    visitorModel.setCompany(remoteConfig.getDisplayName());
                    visitorInfoList.add(visitorModel);
                }
                // An empty Others field stops the submit and marks the field with an error.
                if (visitorInfoList.size() > 0 && ((Info) visitorInfoList.get(0)).getCompany().equalsIgnoreCase("Others") && editTextOther.getText().toString().trim().length() <= 0) {
                    showOtherEditTextError();
                } else {
                    // Whole day skips every time check and submits straight away.
                    if (checkboxDay.isChecked()) {
                        if (isFlag) {
                            updateGuard();
                        } else {
                            notifyGuard();
                        }
                        return;
                    }

                    if (TextUtils.isEmpty(expectedInTime) || TextUtils.isEmpty(expectedOutTime)) {
                        AppLog.error("Robin", "onClick: " + checkboxDay.isChecked());
                        DoorUtilities.getInstance().showToast(getString(R.string.please_tell_us_when_to_allow_entry), getContext());
                        return;
                    }
                    // Catches a window label still showing the prompt. This happens, for example,
                    // after Today is tapped again on a non-flag launch while the old times remain
                    // stored.
                    if (textViewTime.getText().toString().equalsIgnoreCase(getResources().getString(R.string.select_time_duration))) {
                        DoorUtilities.getInstance().showToast(getString(R.string.please_tell_us_when_to_allow_entry), getContext());
                        return;
                    }

                    // Reject an in-time that is already past for today
                    if ("today".equalsIgnoreCase(timeForEvent) && stringTime != null && expectedInTime != null) {
                        // HH:mm strings compare in clock order because they are zero-padded. With
                        // stringTime "14:05" and in-time "13:50" the window is refused. Clearing
                        // expectedInTime makes the next submit fail the empty-time check until a
                        // new time is picked.
                        if (stringTime.compareTo(expectedInTime) > 0) {
                            expectedInTime = null;
                            DoorUtilities.getInstance().showToast(getResources().getString(R.string.in_time_not_valid), getContext());
                            return;
                        }
                    }

                    if (isFlag) {
                        updateGuard();
                    } else {
                        notifyGuard();
                    }
                }
            }
            break;
            // The presets set a window starting now; they don't change the stored dates or
            // timeForEvent.
            case R.id.textViewThirtyMinute:
                toggleDaySelection(view.getId());
                break;
            case R.id.textViewOneHour:
                toggleDaySelection(view.getId());
                break;
            case R.id.checkboxDay:
                // The presets hide when whole day is ticked and come back on untick only when
                // Today is the active day.
                if (checkboxDay.isChecked()) {
                    todayChildLinearLayout.setVisibility(View.GONE);
                } else {
                    if (timeForEvent != null && timeForEvent.equalsIgnoreCase("today")) {
                        todayChildLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
                enableButton();
                break;
            case R.id.relativeLayoutCourier:
                // Tapping anywhere on the courier row toggles its checkbox.
                checkboxCollect.performClick();
                break;
        }
    }

    // The error stays until the text watcher in onCreateView clears it on the next edit.
    private void showOtherEditTextError() {
        otherWrapper.setErrorEnabled(true);
        otherWrapper.setError(getResources().getString(R.string.please_select_delivering_company));
    }

    // Moves the given calendar forward by hour hours, which changes the caller's object, then
    // formats it with the pattern. With hour 0 it only formats. With 2 at 23:15 it returns "01:15"
    // for HH:mm, and the calendar now sits on the next day.
    public static String add2Hr(String format, Calendar calendar, int hour) {
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String date = formatter.format(calendar.getTime());
        return date;
    }

    // The out-date of a timed window: the day after expectedOutDate when the out-time wraps past
    // midnight, for example 23:00 - 01:00, else expectedOutDate itself.
    private String outDate() {
        // Times are compared as HH:mm strings, so an equal out-time, as in 10:00 - 10:00, keeps
        // the same date.
        if (expectedOutTime.compareTo(expectedInTime) >= 0) return expectedOutDate;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        try {
            // A date that doesn't parse is returned unchanged rather than shifted.
            calendar.setTime(format.parse(expectedOutDate));
        } catch (ParseException e) {
            return expectedOutDate;
        }
        // Calendar rolls the month and year over, so 31/12 of one year becomes 01/01 of the next.
        calendar.add(Calendar.DATE, 1);
        return format.format(calendar.getTime());
    }

    // Same as add2Hr but in minutes, and it also moves the caller's calendar; 09:50 plus 30
    // formats as "10:20".
    public static String addMinute(String format, Calendar calendar, int minute) {
        calendar.add(Calendar.MINUTE, minute);
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String date = formatter.format(calendar.getTime());
        return date;
    }

    // Sends the changed window to "api/v1/secured/visit/update" for visitID. On sts 1 with isFlag
    // true it sets result code 300 and finishes; otherwise it opens VisitorsActivity and finishes.
    // Any other sts shows the server message or a generic one. It reads the same time state as
    // notifyGuard, but sends no company, pickup or apartmentId fields and leaves the cache
    // untouched.
    private void updateGuard() {
        ResponseListener responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getSts() != 1) {
                    DoorUtilities.getInstance().showToast(response.getMsg() != null && response.getMsg().length() > 0 ? response.getMsg() : "Something went wrong", getContext());
                    return;
                }

                if (isFlag) {
                    AppLog.error("Robin", "onSuccess: Refresh");
                    getActivity().setResult(300);
                    getActivity().finish();

                } else {
                    AppLog.error("Robin", "onSuccess: New Launch");
                    Intent bundleIntent = new Intent(getActivity(), VisitorsActivity.class);
                    bundleIntent.putExtra("bundleTitleKey", true);
                    startActivity(bundleIntent);
                    getActivity().finish();
                }

            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        List visitorInfoList = new ArrayList();
        int selectedPosition = horizontalNotifyGateAdapter.getSelectedPosition();
        if (selectedPosition != -1) {
            NotifyGateRemoteConfig remoteConfig = horizontalCompanyList.get(selectedPosition);
            // The name field is appended to the company after a slash, so company A with name B
            // sends the name "A/B"; an empty field sends just "A".
            String visitorName = editTextName.getText().toString().equals("") ? "" : "/" + editTextName.getText().toString().trim();
            visitorInfoList.add(new Info(remoteConfig.getDisplayName() + visitorName,
                    editTextNumber.getText().toString().trim()));
        }

        if (visitorInfoList.isEmpty()) {
            if (selectedCompany != null) {
                Info visitorModel = new Info(selectedCompany, "");
                visitorModel.setCompany(selectedCompany);
                visitorInfoList.add(visitorModel);
            }
        }
        if (visitorInfoList.isEmpty()) {
            DoorUtilities.getInstance().showToast(getString(R.string.please_select_delivering_company), getContext());
            return;
        }
        Map postParams = new HashMap();
        postParams.put("visitorType", "DELIVERY");
        Gson gson = new Gson();
        postParams.put("visitorInfo", gson.toJson(visitorInfoList));
        // Same time rules as in notifyGuard: whole day spans 00:00 to 23:59, and a timed window
        // gets its out-date from outDate.
        if (checkboxDay.isChecked()) {
            postParams.put("expectedInTime", expectedInDate + " " + "00:00");
            postParams.put("expectedOutTime", expectedOutDate + " " + "23:59");
        } else {
            postParams.put("expectedInTime", expectedInDate + " " + expectedInTime);
            postParams.put("expectedOutTime", outDate() + " " + expectedOutTime);
        }
        postParams.put("note", "");
        postParams.put("visitId", visitID);
        ApiRequest apiRequest = new ApiRequest(ApiUrls.baseUrl + "api/v1/secured/visit/update", postParams, Request.Method.POST, responseListener, Response.class);
        apiRequest.executeWithDialog("Please wait...", getActivity().getSupportFragmentManager());
    }

    // Paints the submit button green only when both dates are set, both times are set (unless
    // whole day is ticked), and the adapter has a selected position. Missing dates or times paint
    // it grey, while a missing selection leaves the colour unchanged. It also greys the window
    // label in whole-day mode and shows the Others field for an Others selection.
    @Override
    public void enableButton() {
        try {
            // Recolouring is skipped once the fragment has no activity, but the Others visibility
            // below still runs.
            if (getActivity() != null) {
                if (checkboxDay.isChecked()) {
                    if (TextUtils.isEmpty(expectedInDate) || TextUtils.isEmpty(expectedOutDate)) {
                        notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
                    } else {
                        List visitorInfoList = new ArrayList();
                        if (horizontalNotifyGateAdapter != null) {
                            int selectedPosition = horizontalNotifyGateAdapter.getSelectedPosition();
                            if (selectedPosition != -1) {
                                NotifyGateRemoteConfig remoteConfig = horizontalCompanyList.get(selectedPosition);
                                visitorInfoList.add(new Info(remoteConfig.getDisplayName(), ""));
                            }
                        }

                        if (!visitorInfoList.isEmpty()) {
                            notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.button_green));
                        }
                    }
                    textViewTime.setTextColor(getResources().getColor(R.color.color_C4C4C4));
                } else {
                    if (TextUtils.isEmpty(expectedInTime) || TextUtils.isEmpty(expectedOutTime)) {
                        notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
                    } else {
                        if (TextUtils.isEmpty(expectedInDate) || TextUtils.isEmpty(expectedOutDate)) {
                            notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
                        } else {
                            List visitorInfoList = new ArrayList();
                            if (horizontalNotifyGateAdapter != null) {
                                int selectedPosition = horizontalNotifyGateAdapter.getSelectedPosition();
                                if (selectedPosition != -1) {
                                    NotifyGateRemoteConfig remoteConfig = horizontalCompanyList.get(selectedPosition);
                                    visitorInfoList.add(new Info(remoteConfig.getDisplayName(), ""));
                                }
                            }

                            if (!visitorInfoList.isEmpty()) {
                                notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.button_green));
                            }
                        }
                    }
                    textViewTime.setTextColor(getResources().getColor(R.color.text_color));
                }
            }
            if (horizontalNotifyGateAdapter != null) {
                int selectedPosition = horizontalNotifyGateAdapter.getSelectedPosition();
                if (selectedPosition != -1) {
                    NotifyGateRemoteConfig remoteConfig = horizontalCompanyList.get(selectedPosition);
                    if ("Others".equalsIgnoreCase(remoteConfig.getDisplayName())) {
                        otherWrapper.setVisibility(View.VISIBLE);
                    } else {
                        otherWrapper.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    // Resets all five chips to the plain grey stroke, then highlights the chosen one and updates
    // the day or window state it stands for. enableButton runs both before and after; only the
    // second call reflects the new state.
    private void toggleDaySelection(int view) {
        enableButton();
        GradientDrawable gd = DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_FAFAFA, R.color.color_DDDDDD);
        GradientDrawable backDrawable = DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.green);
        textViewToday.setElevation(0f);
        textViewTomorrow.setElevation(0f);
        textViewDatePick.setElevation(0f);
        textViewThirtyMinute.setElevation(0f);
        textViewOneHour.setElevation(0f);
        textViewToday.setBackgroundDrawable(gd);
        textViewToday.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewTomorrow.setBackgroundDrawable(gd);
        textViewTomorrow.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewDatePick.setBackgroundDrawable(gd);
        textViewDatePick.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewThirtyMinute.setBackgroundDrawable(gd);
        textViewThirtyMinute.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewOneHour.setBackgroundDrawable(gd);
        textViewOneHour.setTextColor(getResources().getColor(R.color.default_text_color));
        switch (view) {
            // Today sets both dates to today and resets the date chip text. On a non-flag launch
            // it also resets the window label to the prompt, but the stored times stay.
            case R.id.textViewToday: {
                timeForEvent = "today";
                textViewToday.setBackgroundDrawable(backDrawable);
                textViewToday.setTextColor(getResources().getColor(R.color.green));
                textViewToday.setElevation(10f);
                textViewDatePick.setText("Pick a date");
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                String date = formatter.format(calendar.getTime());
                expectedInDate = date;
                expectedOutDate = date;
                if (!isFlag) {
                    textViewTime.setText(getResources().getString(R.string.select_time_duration));
                    textViewTime.setTextColor(getContext().getResources().getColor(R.color.text_color));
                }

            }
            break;
            // Tomorrow sets both dates to tomorrow without touching the label or the times.
            case R.id.textViewTomorrow: {
                timeForEvent = "tomorrow";
                textViewTomorrow.setBackgroundDrawable(backDrawable);
                textViewTomorrow.setTextColor(getResources().getColor(R.color.green));
                textViewDatePick.setText("Pick a date");
                textViewTomorrow.setElevation(10f);
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 1);
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                String date = formatter.format(calendar.getTime());
                expectedInDate = date;
                expectedOutDate = date;
            }
            break;
            // A picked date only changes the highlight and timeForEvent; the caller has already
            // stored the dates.
            case R.id.textViewDatePick:
                timeForEvent = "pickedDate";
                textViewDatePick.setBackgroundDrawable(backDrawable);
                textViewDatePick.setTextColor(getResources().getColor(R.color.green));
                textViewDatePick.setElevation(10f);
                break;
            // A preset keeps Today highlighted too and doesn't change the dates or timeForEvent.
            // Both calendars start at now, so at 09:50 the window is in 09:50, out 10:20, with the
            // label "09:50AM - 10:20AM". stringTime is also set to now, so the in-time normally
            // equals it and passes the past-time check at submit.
            case R.id.textViewThirtyMinute: {
                textViewToday.setBackgroundDrawable(backDrawable);
                textViewToday.setTextColor(getResources().getColor(R.color.green));
                textViewThirtyMinute.setBackgroundDrawable(backDrawable);
                textViewThirtyMinute.setTextColor(getResources().getColor(R.color.green));
                textViewThirtyMinute.setElevation(10f);

                Calendar calendar = Calendar.getInstance();
                String currentDateTimeString = addMinute("hh:mma", calendar, 0);
                expectedInTime = addMinute("HH:mm", calendar, 0);
                Calendar calendar2 = Calendar.getInstance();
                calendar.setTimeInMillis(calendar.getTimeInMillis());
                currentDateTimeString = currentDateTimeString + " - " + addMinute("hh:mma", calendar2, 30);
                expectedOutTime = addMinute("HH:mm", calendar, 30);
                textViewTime.setText(currentDateTimeString);
                stringTime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
            }
            break;
            // Same as the thirty-minute preset but with one hour. At 23:30 the out-time is 00:30,
            // which outDate later moves to the next day.
            case R.id.textViewOneHour: {
                textViewToday.setBackgroundDrawable(backDrawable);
                textViewToday.setTextColor(getResources().getColor(R.color.green));
                textViewOneHour.setBackgroundDrawable(backDrawable);
                textViewOneHour.setTextColor(getResources().getColor(R.color.green));
                textViewOneHour.setElevation(10f);

                Calendar calendar = Calendar.getInstance();
                String currentDateTimeString = add2Hr("hh:mma", calendar, 0);
                expectedInTime = add2Hr("HH:mm", calendar, 0);
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(calendar2.getTimeInMillis());
                currentDateTimeString = currentDateTimeString + " - " + add2Hr("hh:mma", calendar2, 1);
                expectedOutTime = add2Hr("HH:mm", calendar, 1);
                textViewTime.setText(currentDateTimeString);
                stringTime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
            }
            break;
            default:
                break;
        }
        enableButton();
    }

    // Un-highlights only the two presets; the day chip highlight stays.
    private void resetTodayChildButtons() {
        GradientDrawable gd = DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_FAFAFA, R.color.color_DDDDDD);
        textViewThirtyMinute.setElevation(0f);
        textViewOneHour.setElevation(0f);
        textViewThirtyMinute.setBackgroundDrawable(gd);
        textViewThirtyMinute.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewOneHour.setBackgroundDrawable(gd);
        textViewOneHour.setTextColor(getResources().getColor(R.color.default_text_color));
    }

    // Fills the row with at most three companies. For each of the first three predefined positions
    // it takes the cached entry at that index when any cache exists, else the predefined entry.
    // With five predefined and two cached, the row holds only the two cached entries; with an
    // empty cache it holds the first three predefined; a null predefined list leaves it empty.
    private void populateRecyclerView() {
        try {
            horizontalCompanyList = new ArrayList<>();
            cachedCompanyList = getCompanyListFromCache("pre_approval_company");
            List<NotifyGateRemoteConfig> predefined = DoorUtilities.getInstance().getDeliveryCompanies();
            if (predefined != null) {
                for (int i = 0; i < predefined.size(); i++) {
                    if (i < 3) {
                        if (cachedCompanyList != null && !cachedCompanyList.isEmpty()) {
                            if (i < cachedCompanyList.size()) horizontalCompanyList.add(cachedCompanyList.get(i));
                        } else horizontalCompanyList.add(predefined.get(i));
                    }
                }
            }
            // The adapter's selected position is what notifyGuard, updateGuard and enableButton
            // read.
            horizontalNotifyGateAdapter = new NotifyGateAdapter(horizontalCompanyList, getActivity(), "DELIVERY", this);
            recyclerView.setAdapter(horizontalNotifyGateAdapter);
            recyclerView.scrollToPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    // Reads the JSON saved under "pre_approval_company", whatever key is passed, and turns it into
    // a list with Gson. populateRecyclerView treats a null or empty result as no cache.
    private ArrayList<NotifyGateRemoteConfig> getCompanyListFromCache(String key) {
        String json = PrefsManager.getInstance().getString(getContext(), "pre_approval_company", "");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // NotifyGateRemoteConfig objects rather than generic maps.
        Type type = new TypeToken<ArrayList<NotifyGateRemoteConfig>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    // Stores the whole list as JSON under key. notifyGuard calls it after moving the chosen
    // company to the front.
    private void saveCompanyListToCache(ArrayList<NotifyGateRemoteConfig> cachedCompanyList, String key) {
        Gson gson = new Gson();
        String jsonText = gson.toJson(cachedCompanyList);
        PrefsManager.getInstance().putString(getContext(), key, jsonText);
    }

    // Makes the company named by the argument the row's selection. If no row entry has exactly
    // that display name, every predefined entry with that name is appended. The selection is then
    // the last entry whose lower-cased name appears inside the lower-cased argument, so an
    // argument "abc express" also matches an entry "abc"; no match gives -1.
    private void selectedDelivery(String selectedEditDelivery) {

        List<NotifyGateRemoteConfig> predefined = DoorUtilities.getInstance().getDeliveryCompanies();
        boolean exists = false;
        for (NotifyGateRemoteConfig remoteConfig : horizontalCompanyList) {
            if (remoteConfig.getDisplayName().equals(selectedEditDelivery)) {
                exists = true;
            }
        }
        if (!exists) {
            for (NotifyGateRemoteConfig remoteConfig : predefined) {
                if (remoteConfig.getDisplayName().equals(selectedEditDelivery)) {
                    horizontalCompanyList.add(remoteConfig);
                }
            }
        }

        int selectedPosition = -1;
        for (int j = 0; j < horizontalCompanyList.size(); j++) {
            NotifyGateRemoteConfig remoteConfig = horizontalCompanyList.get(j);
            if (selectedEditDelivery != null) {
                if (selectedEditDelivery.toLowerCase().contains(remoteConfig.getDisplayName().toLowerCase())) {
                    selectedPosition = j;
                }
            }
        }


        // The adapter is marked with the "EDIT_DELIVERY" source before the new selection is drawn.
        horizontalNotifyGateAdapter.setSource("EDIT_DELIVERY");
        horizontalNotifyGateAdapter.setSelectedPosition(selectedPosition);
        horizontalNotifyGateAdapter.notifyDataSetChanged();
        // Scrolls only for a match beyond the first slot: position 0 is already at the start, and
        // -1 means no match.
        if (recyclerView.getAdapter().getItemCount() > selectedPosition && selectedPosition > 0) {
            recyclerView.scrollToPosition(selectedPosition);
            recyclerView.smoothScrollToPosition(selectedPosition);

        }
    }
}
