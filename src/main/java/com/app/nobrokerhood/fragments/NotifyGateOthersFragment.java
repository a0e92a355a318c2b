/*
 * Runs a form that pre-approves one visitor's gate entry: it collects name, phone with country
 * code, an optional company, a day (today, tomorrow or a picked date), and either a whole-day pass
 * or a time window. The window comes from a quick chip (now plus 30 minutes or 1 hour) or from the
 * time picker (chosen start plus 2 hours). Click handling, the date and time pickers and
 * toggleDaySelection all write the same shared fields: expectedInDate/expectedOutDate as
 * dd/MM/yyyy, expectedInTime/expectedOutTime as HH:mm, timeForEvent and selectedQuickChip.
 * enableButton reads those fields to recolor the submit button. The submit handler validates the
 * form and sends those fields through notifyGuard to the request endpoint, or through updateGuard
 * to the update endpoint when editing.
 */
package com.app.nobrokerhood.fragments;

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

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.VisitorsActivity;
import com.app.nobrokerhood.models.Info;
import com.app.nobrokerhood.models.NotifyGateRemoteConfig;
import com.app.nobrokerhood.models.Response;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;

import app.core.AppSession;
import listeners.DatePickerListener;
import network.ResponseListener;
import listeners.TimePickerInterface;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pre-approves gate entry for one visitor. With the "flag" argument it edits an existing visit,
 * using prefilled read-only fields and the update endpoint. Otherwise it creates a request from an
 * "ITEM" config. The entry is either a whole day or a window starting on the chosen day.
 */
public class NotifyGateOthersFragment extends Fragment implements View.OnClickListener {
    /**
     * When checked, the pass covers whole days and only the two dates are sent; the time window is
     * ignored.
     */
    private CheckBox checkboxDay;
    TextView textViewToday;
    TextView textViewTomorrow;
    TextView textViewDatePick;
    TextView textViewOneHour;
    TextView textViewThirtyMinute;
    TextView textViewTime;
    private RelativeLayout workTime;
    /**
     * Dates use dd/MM/yyyy and times use HH:mm (24-hour, zero-padded), so "HH:mm" strings compare
     * correctly as plain text.
     */
    private String expectedInDate, expectedInTime, expectedOutDate, expectedOutTime;
    /**
     * Holds "today", "tomorrow" or "pickedDate" once a day is chosen; it drives the past-time
     * checks and is appended to the analytics event name.
     */
    private String timeForEvent = "";
    private EditText editTextName, editTextNumber, editTextCompany;
    private ImageView imageViewBack;
    private CountryCodePicker ccp;
    private Button notifyGate;
    /**
     * Set only in create mode, from the "ITEM" argument.
     */
    private NotifyGateRemoteConfig notifyGateRemoteConfig;
    private TextInputLayout nameInputLayout;

    /**
     * Adds hr hours to the given calendar in place and formats the result, so later calls on the
     * same calendar start from the shifted time; callers use hr 0 to format first and then add the
     * window.
     */
    public static String add2Hr(String dateFormat, Calendar calendar, int hr) {

        calendar.add(Calendar.HOUR_OF_DAY, hr);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Same as add2Hr but adds minutes; it also mutates the calendar passed in.
     */
    public static String addMinute(String dateFormat, Calendar calendar, int hr) {

        calendar.add(Calendar.MINUTE, hr);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Wires up the form and applies arguments; the order matters, because the Today click below
     * fills defaults that edit mode then overwrites.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify_gate_others, container, false);
        todayChildLinearLayout = view.findViewById(R.id.todayChildLinearLayout);
        textViewThirtyMinute = view.findViewById(R.id.textViewThirtyMinute);
        textViewOneHour = view.findViewById(R.id.textViewOneHour);
        textViewThirtyMinute.setOnClickListener(this);
        textViewOneHour.setOnClickListener(this);
        textViewTitle = view.findViewById(R.id.textViewTitle);
        textViewDatePick = view.findViewById(R.id.textViewDatePick);
        textViewToday = view.findViewById(R.id.textViewToday);
        textViewTomorrow = view.findViewById(R.id.textViewTomorrow);
        textViewTime = view.findViewById(R.id.textViewTime);
        workTime = view.findViewById(R.id.workTime);
        imageViewBack = view.findViewById(R.id.imageViewBack);
        notifyGate = view.findViewById(R.id.notifyGate);
        checkboxDay = view.findViewById(R.id.checkboxDay);
        editTextNumber = view.findViewById(R.id.numberEditText);
        editTextName = view.findViewById(R.id.editTextName);
        editTextCompany = view.findViewById(R.id.editTextCompany);
        nameInputLayout = view.findViewById(R.id.nameInputLayout);
        ccp = view.findViewById(R.id.ccp);
        // Falls back to calling code 91 when the society has no default; a non-empty value is
        // parsed with Integer.valueOf.
        int countryCode = TextUtils.isEmpty(DoorUtilities.getInstance().getSelectedApartment().getSociety().getDefaultCountryCode()) ? 91 : Integer.valueOf(DoorUtilities.getInstance().getSelectedApartment().getSociety().getDefaultCountryCode());
        ccp.setCountryForPhoneCode(countryCode);
        ccp.showFlag(false);
        ccp.showNameCode(false);
        // The phone field is set up for the country selected above, before the picker's master
        // list is restricted.
        DoorUtilities.getInstance().setupPhoneInput(editTextNumber, ccp, ccp.getSelectedCountryCode());
        DoorUtilities.getInstance().setupCountryCodePicker(ccp);
        ccp.setCustomMasterCountries(DoorUtilities.getInstance().getCountryList());
        // Only afterTextChanged does anything: typing clears a "Name is required" error.
        editTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                nameInputLayout.setErrorEnabled(false);
            }
        });
        textViewDatePick.setOnClickListener(this);
        textViewToday.setOnClickListener(this);
        textViewTomorrow.setOnClickListener(this);
        workTime.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        notifyGate.setOnClickListener(this);
        checkboxDay.setOnClickListener(this);
        // Runs onClick for Today while isNewFlag is still false, so the dates become today,
        // timeForEvent becomes "today" and the time label is reset to the placeholder.
        textViewToday.performClick();

        // Without arguments neither branch runs, so visitorType stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Edit mode: isNewFlag is set first so that the toggleDaySelection calls below leave
            // the time label from the arguments untouched.
            if (bundle.getBoolean("flag")) {
                isNewFlag = true;
                visitID = bundle.getString("id");
                visitorType = bundle.getString("others_name");
                // Capitalizes only the first letter, so "DRIVER" becomes "Pre-approve Driver".
                textViewTitle.setText("Pre-approve " + bundle.getString("others_name").toString().substring(0, 1).toUpperCase() + bundle.getString("others_name").toString().substring(1).toLowerCase());
                textViewTime.setText(bundle.getString("others_time"));
                // The stored in-time millis give the day; matching it against today's and
                // tomorrow's strings picks which day chip to highlight.
                String tempDate = new SimpleDateFormat("dd/MM/yyyy").format(bundle.getLong("others_in_time"));
                expectedInDate = tempDate;
                expectedOutDate = tempDate;
                // The same calendar is advanced by one day after today's string is taken, so it
                // yields tomorrow's string.
                Calendar calendar = Calendar.getInstance();
                String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTimeInMillis()).toString();
                calendar.add(Calendar.DATE, 1);
                String tomorrowDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTimeInMillis()).toString();
                // Today and Tomorrow reset both dates to the same value they already hold; the
                // picked-date case leaves tempDate in the dates, and the quick chips are hidden
                // for any day except today.
                if (tempDate.equalsIgnoreCase(currentDate)) {
                    toggleDaySelection(R.id.textViewToday);
                } else if (tempDate.equalsIgnoreCase(tomorrowDate)) {
                    todayChildLinearLayout.setVisibility(View.GONE);
                    toggleDaySelection(R.id.textViewTomorrow);

                } else {
                    todayChildLinearLayout.setVisibility(View.GONE);
                    textViewDatePick.setText(tempDate);
                    toggleDaySelection(R.id.textViewDatePick);
                }
                // Each prefilled field is disabled so that an edit cannot change who the visitor
                // is.
                if (bundle.containsKey("bundle_company")) {
                    editTextCompany.setText(bundle.getString("bundle_company"));
                    editTextCompany.setEnabled(false);
                }
                // The stored phone is parsed once for its national number and again for its
                // country code, and both the field and the picker are locked.
                if (bundle.containsKey("phone")) {
                    editTextNumber.setText("" + DoorUtilities.getInstance().parsePhoneNumber(bundle.getString("phone")).getNationalNumber());
                    ccp.setCountryForPhoneCode(DoorUtilities.getInstance().parsePhoneNumber(bundle.getString("phone")).getCountryCode());
                    ccp.setCcpClickable(false);
                    editTextNumber.setEnabled(false);
                }


                if (bundle.containsKey("user_name")) {
                    editTextName.setText(bundle.getString("user_name"));
                    editTextName.setEnabled(false);
                }


                // Times are taken from the stored millis after the day toggle, so they are not
                // overwritten; the out time can be earlier than the in time for a window that
                // crosses midnight.
                expectedInTime = new SimpleDateFormat("HH:mm").format(bundle.getLong("others_in_time"));
                expectedOutTime = new SimpleDateFormat("HH:mm").format(bundle.getLong("others_out_time"));
                AppLog.error("Riley", "onCreateView: " + currentDate + "  " + tomorrowDate);

            } else {
                // Create mode: the config's display name becomes both the title and visitorType,
                // which notifyGuard later maps to a sub-type.
                notifyGateRemoteConfig = bundle.getParcelable("ITEM");
                textViewTitle.setText("Pre-approve " + notifyGateRemoteConfig.getDisplayName());
                visitorType = notifyGateRemoteConfig.getDisplayName();
                AppLog.error("Riley", "onCreateView: " + visitorType);

            }
        }
        // The button is then drawn grey regardless; in create mode the one-hour click below
        // recolors it through toggleDaySelection's enableButton call.
        enableButton();
        notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
        // Only in create mode: preselects the one-hour chip so the form opens with a window from
        // now to one hour later.
        if (getActivity().getIntent() != null && !isNewFlag) {
            if (textViewOneHour != null) {
                textViewOneHour.performClick();

            }
        }
        return view;
    }

    /**
     * True when the "flag" argument was set, meaning an existing visit is being edited; it routes
     * submits to updateGuard and stops Today from resetting the time label.
     */
    private boolean isNewFlag;
    /**
     * Id of the selected quick-duration chip, or 0 when the window was not set by a chip.
     */
    private int selectedQuickChip;
    /**
     * Id of the visit being edited, sent as visitId; unset in create mode.
     */
    private String visitID;
    /**
     * Edit mode takes it from "others_name", create mode from the config's display name.
     */
    private String visitorType;
    /**
     * Row shown only while Today is selected and whole day is off.
     */
    private LinearLayout todayChildLinearLayout;
    private TextView textViewTitle;

    /**
     * Only recolors the submit button (green when ready, grey otherwise) and greys the time label
     * in whole-day mode; clicks still reach onClick, which does the real validation.
     */
    public void enableButton() {
        // In whole-day mode it is grey only when both dates are empty, because times are not
        // needed.
        if (checkboxDay.isChecked()) {
            if (TextUtils.isEmpty(expectedInDate) && TextUtils.isEmpty(expectedOutDate)) {
                notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
            } else {
                notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.button_green));
            }
            textViewTime.setTextColor(getResources().getColor(R.color.color_C4C4C4));

        } else {
            // Reads as (all of in date, out date and in time empty) or out time empty; for
            // example, dates set but expectedOutTime null gives grey.
            if ((TextUtils.isEmpty(expectedInDate) && TextUtils.isEmpty(expectedOutDate) && TextUtils.isEmpty(expectedInTime)) || TextUtils.isEmpty(expectedOutTime)) {
                notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
            } else {
                notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.button_green));
            }
            textViewTime.setTextColor(getResources().getColor(R.color.text_color));

        }
    }

    /**
     * Dispatches every click; the day, chip and picker cases update the shared date and time
     * fields, and notifyGate validates and submits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Quick chips apply only to today, so the row is shown unless whole day is checked.
            case R.id.textViewToday:
                toggleDaySelection(v.getId());
                todayChildLinearLayout.setVisibility(View.VISIBLE);
                if (checkboxDay.isChecked()) {
                    todayChildLinearLayout.setVisibility(View.GONE);
                } else {
                    todayChildLinearLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Tomorrow hides the quick chips but keeps any in and out times already chosen.
            case R.id.textViewTomorrow:
                toggleDaySelection(v.getId());
                todayChildLinearLayout.setVisibility(View.GONE);
                break;
            // The picked date replaces both dates; the in and out times from an earlier choice are
            // kept and reused for the new day.
            case R.id.textViewDatePick:
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setDatePickerInterface(new DatePickerListener() {
                    // Clears the chip selection first so a stale chip id cannot trigger
                    // recomputation at submit.
                    @Override
                    public void setDate(int day, int month, int year) {
                        resetTodayChildButtons();
                        todayChildLinearLayout.setVisibility(View.GONE);
                        // The picker's day, month and year go straight into Calendar.set, which
                        // gives the displayed label (dd MMM, yyyy) and the stored date
                        // (dd/MM/yyyy) from the same instant.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, day);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM, yyyy");
                        String newDate = simpleDateFormat.format(calendar.getTime());
                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
                        expectedInDate = expectedOutDate = simpleDateFormat2.format(calendar.getTime());
                        textViewDatePick.setText(newDate);
                        // Called after the dates are set: the pickedDate case in
                        // toggleDaySelection leaves dates alone, so the picked values survive.
                        toggleDaySelection(v.getId());
                    }
                });
                datePickerFragment.show(getActivity().getSupportFragmentManager(), "DatePickerFragment");
                break;

            // Both chips go through toggleDaySelection, which computes the window from the current
            // time.
            case R.id.textViewThirtyMinute:
                toggleDaySelection(v.getId());
                break;
            case R.id.textViewOneHour:
                toggleDaySelection(v.getId());
                break;
            // The picker is shown only when whole day is off; otherwise a toast explains that the
            // pass already covers the whole day.
            case R.id.workTime:
                TimePickerFragment timePickerFragment = new TimePickerFragment();
                timePickerFragment.setTimePickerInterface(new TimePickerInterface() {
                    // The three-argument callback is left empty; this screen uses the
                    // hour-and-minute one below.
                    @Override
                    public void setTime(int hour, int minute, String time) {

                    }

                    @Override
                    public void setTime(int hour, int minute) {
                        // For today a start before now is rejected: at 14:20, picking 13:59 or
                        // 14:10 fails, while 14:20 passes because equal minutes are allowed.
                        if ("today".equalsIgnoreCase(timeForEvent)) {
                            Calendar calendar = Calendar.getInstance();
                            int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
                            int currentMinutes = calendar.get(Calendar.MINUTE);
                            if (hour < currentHours) {
                                DoorUtilities.getInstance().showToast("Please select after time", getActivity());
                                return;
                            }
                            if (hour == currentHours && currentMinutes > minute) {
                                DoorUtilities.getInstance().showToast("Please select after time", getActivity());
                                return;
                            }
                        }
                        // Today's calendar with only hour and minute changed; just the time of day
                        // is kept, because the date comes from expectedInDate.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);

                        // Calls with 0 only format; the later add2Hr calls add the fixed two-hour
                        // window.
                        String showNewTime = add2Hr("hh:mma", calendar, 0);
                        expectedInTime = NotifyGateOthersFragment.add2Hr("HH:mm", calendar, 0);
                        // A copy is shifted for the label while the original is shifted for the
                        // stored out time; picking 14:30 gives "14:30"/"16:30" and a label like
                        // 02:30PM - 04:30PM.
                        Calendar newCalendar = Calendar.getInstance();
                        newCalendar.setTimeInMillis(calendar.getTimeInMillis());
                        String showTwoHourTime = add2Hr("hh:mma", newCalendar, 2);
                        // A start of 23:00 gives "01:00", earlier than the in time; the submit
                        // code passes both times to getOutDateForWindow for the out date.
                        expectedOutTime = NotifyGateOthersFragment.add2Hr("HH:mm", calendar, 2);
                        textViewTime.setText(showNewTime + " - " + showTwoHourTime);
                        textViewTime.setTextColor(getContext().getResources().getColor(R.color.button_green));
                        AppLog.error("Riley", "setTime: " + expectedInTime + "   " + expectedOutTime);
                        enableButton();
                        // A picked time is not a chip, so selectedQuickChip returns to 0 and a
                        // start that has passed by submit is rejected, not recomputed.
                        resetTodayChildButtons();
                    }
                });
                // Whole-day mode skips the picker, so expectedInTime/expectedOutTime keep any
                // earlier values.
                if (!checkboxDay.isChecked()) {
                    timePickerFragment.show(getActivity().getSupportFragmentManager(), "TAG");
                } else {
                    DoorUtilities.getInstance().showToast("Your delivery time is whole day", getContext());
                }
                break;
            case R.id.imageViewBack:
                getActivity().finish();
                break;
            // Unchecking shows the quick chips again only when Today is the selected day.
            case R.id.checkboxDay:
                if (checkboxDay.isChecked()) {
                    todayChildLinearLayout.setVisibility(View.GONE);
                } else {
                    if (timeForEvent != null && timeForEvent.equalsIgnoreCase("today")) {
                        todayChildLinearLayout.setVisibility(View.VISIBLE);
                    }

                }
                enableButton();
                break;
            // The two branches differ: whole-day needs only dates, while a window also needs both
            // times, a label that is not the placeholder, and a start not already past for today.
            case R.id.notifyGate:
                /**
                 * It will tell us the validation for phone number and name
                 */
                boolean isValid = true;
                // Whole-day submit: the name check runs after the phone checks, so both errors can
                // show at once.
                if (checkboxDay.isChecked()) {
                    nameInputLayout.setErrorEnabled(false);
                    // The date toast here does not set isValid false, so it is not one of the
                    // checks below that block submission.
                    if (TextUtils.isEmpty(expectedInDate) || TextUtils.isEmpty(expectedOutDate)) {
                        DoorUtilities.getInstance().showToast(getString(R.string.please_tell_us_when_to_allow_entry), getContext());

                    } else if (TextUtils.isEmpty(editTextNumber.getText().toString())) {
                        // Phone rule: calling code "91" needs at least 10 digits and any other
                        // code at least 9; "98765" under 91 gets the error.
                        editTextNumber.setError("Phone number is required");
                        isValid = false;
                    } else if (!TextUtils.isEmpty(editTextNumber.getText().toString())) {
                        if (ccp.getSelectedCountryCode().equalsIgnoreCase("91")) {
                            if (editTextNumber.getText().toString().length() < 10) {
                                editTextNumber.setError(getString(R.string.please_enter_10_digit_phone_number));
                                isValid = false;
                            }
                        } else if (!ccp.getSelectedCountryCode().equalsIgnoreCase("91")) {
                            if (editTextNumber.getText().toString().length() < 9) {
                                editTextNumber.setError(getString(R.string.please_enter_10_digit_phone_number));
                                isValid = false;
                            }
                        }
                    }


                    // Submits only when the name is present and no phone check cleared isValid.
                    if (TextUtils.isEmpty(editTextName.getText().toString())) {
                        nameInputLayout.setErrorEnabled(false);
                        nameInputLayout.setError("Name is required");
                        isValid = false;
                    } else if (isValid) {
                        if (isNewFlag) {
                            updateGuard();
                        } else {
                            notifyGuard();
                        }

                    }


                } else {
                    // Window submit: checks run in order (dates, times, phone) and only the first
                    // failing one reports.
                    nameInputLayout.setErrorEnabled(false);
                    // Either date missing blocks submission with a toast.
                    if (TextUtils.isEmpty(expectedInDate) || TextUtils.isEmpty(expectedOutDate)) {
                        DoorUtilities.getInstance().showToast(getString(R.string.please_tell_us_when_to_allow_entry), getContext());
                        isValid = false;
                    } else if (TextUtils.isEmpty(expectedInTime) || TextUtils.isEmpty(expectedOutTime)) {
                        // Both times are required because the payload joins each date with a time.
                        DoorUtilities.getInstance().showToast(getString(R.string.please_tell_us_when_to_allow_entry), getContext());
                        isValid = false;
                    } else if (TextUtils.isEmpty(editTextNumber.getText().toString())) {
                        editTextNumber.setError("Phone number is required");
                        isValid = false;
                    } else if (!TextUtils.isEmpty(editTextNumber.getText().toString())) {
                        if (ccp.getSelectedCountryCode().equalsIgnoreCase("91")) {
                            if (editTextNumber.getText().toString().length() < 10) {
                                editTextNumber.setError(getString(R.string.please_enter_10_digit_phone_number));
                                isValid = false;
                            }
                        } else if (!ccp.getSelectedCountryCode().equalsIgnoreCase("91")) {
                            if (editTextNumber.getText().toString().length() < 9) {
                                editTextNumber.setError(getString(R.string.please_enter_10_digit_phone_number));
                                isValid = false;
                            }
                        }
                    }


                    // The name check is separate from the chain above, so a missing name is
                    // flagged even when a phone error is also shown.
                    if (TextUtils.isEmpty(editTextName.getText().toString())) {
                        nameInputLayout.setErrorEnabled(true);
                        nameInputLayout.setError("Name is required");
                        isValid = false;
                    } else if (!checkboxDay.isChecked() && textViewTime.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.select_time_duration))) {
                        DoorUtilities.getInstance().showToast(getString(R.string.please_tell_us_when_to_allow_entry), getContext());

                    } else {
                        // An entry for today must not start before the current time
                        String currentTime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
                        // Compared as HH:mm strings: at "14:05" a start of "13:50" gives a
                        // positive result, so the start has passed.
                        if ("today".equalsIgnoreCase(timeForEvent) && currentTime != null) {
                            if (expectedInTime != null) {
                                // Only today is checked; tomorrow and picked dates are never in
                                // the past by time of day.
                                if (currentTime.compareTo(expectedInTime) > 0) {
                                    if (selectedQuickChip != 0) {
                                        // A quick-duration window starts now, so it is recomputed.
                                        toggleDaySelection(selectedQuickChip);
                                    } else {
                                        // The start is cleared so that later submits stop at the
                                        // missing-time toast until a new time is picked.
                                        expectedInTime = null;
                                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.in_time_not_valid), getContext());
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached after a chip window is recomputed too, so a chip window that
                        // went stale is sent starting at the current time.
                        if (isValid) {
                            if (isNewFlag) {
                                updateGuard();
                            } else {
                                notifyGuard();
                            }
                        }
                    }
                }
        }
    }

    /**
     * Sends the edited visit to the update endpoint, reusing visitorType from the "others_name"
     * argument and visitID.
     */
    private void updateGuard() {
        // On sts 1 in edit mode the host gets result code 300 and closes; otherwise the server
        // message, or a fallback, is toasted and the form stays open.
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getSts() != 1) {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), getActivity());
                    } else {
                        DoorUtilities.getInstance().showToast("Something went wrong", getActivity());
                    }
                } else if (isNewFlag) {
                    getActivity().setResult(300);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), VisitorsActivity.class);
                    intent.putExtra("bundleTitleKey", true);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            // The listener itself does nothing on a network error.
            @Override
            public void onError(VolleyError error) {
            }
        };
        // A single visitor entry: trimmed name and the phone formatted with the selected calling
        // code; the company is not attached here, unlike notifyGuard.
        List<Info> infoValues = new ArrayList<>();
        Info info = new Info(editTextName.getText().toString().trim(), DoorUtilities.getInstance().formatPhoneNumber(editTextNumber.getText().toString().trim(), ccp.getSelectedCountryCode()));
        infoValues.add(info);
        if (infoValues.isEmpty()) {
            DoorUtilities.getInstance().showToast(getString(R.string.please_select_delivering_company), getContext());
            return;
        }
        // Field values are plain strings except visitorInfo, which is the Info list as a JSON
        // string.
        Map<String, Object> map = new HashMap<>();
        map.put("visitorType", visitorType);
        Gson gson = new Gson();
        map.put("visitorInfo", gson.toJson(infoValues));
        // Whole-day sends bare dd/MM/yyyy dates; a window sends "dd/MM/yyyy HH:mm" for both ends.
        if (checkboxDay.isChecked()) {
            map.put("expectedInTime", expectedInDate);
            map.put("expectedOutTime", expectedOutDate);
        } else {
            map.put("expectedInTime", expectedInDate + " " + expectedInTime);
            // The out date comes from getOutDateForWindow given the out date and both times, not
            // from expectedOutDate alone, which matters when the window ends after midnight.
            map.put("expectedOutTime", DoorUtilities.getInstance().getOutDateForWindow(expectedOutDate, expectedInTime, expectedOutTime) + " " + expectedOutTime);
        }
        map.put("note", "");
        // The company text is sent as issueToType, even when empty.
        map.put("issueToType", editTextCompany.getText().toString().trim());
        map.put("visitId", visitID);


        // executeWithDialog shows a "Please wait..." dialog through the activity's fragment
        // manager while the request runs.
        ApiRequest<Response> apiRequest = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/visit/update",
                map, Request.Method.POST, responseListener, Response.class);
        apiRequest.executeWithDialog("Please wait...", getActivity().getSupportFragmentManager());
    }

    /**
     * Clears only the two quick chips and selectedQuickChip; dates, times and the day chips are
     * untouched.
     */
    private void resetTodayChildButtons() {
        selectedQuickChip = 0;
        GradientDrawable gradientDrawableNotSelected = DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_FAFAFA, R.color.color_DDDDDD);
        textViewThirtyMinute.setElevation(0);
        textViewOneHour.setElevation(0);
        textViewThirtyMinute.setBackgroundDrawable(gradientDrawableNotSelected);
        textViewThirtyMinute.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewOneHour.setBackgroundDrawable(gradientDrawableNotSelected);
        textViewOneHour.setTextColor(getResources().getColor(R.color.default_text_color));

    }


    /**
     * Creates a new request: visitorType is fixed to "SERVICES" and the chosen display name
     * becomes visitorSubType.
     */
    private void notifyGuard() {
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Success opens the visitors list and closes this screen; the green toast is built
                // after finish() returns, which only schedules the close, so strings and views can
                // still be read.
                if (response.getSts() == 1) {
                    Intent intent = new Intent(getActivity(), VisitorsActivity.class);
                    intent.putExtra("bundleTitleKey", true);
                    startActivity(intent);
                    getActivity().finish();
                    DoorUtilities.getInstance().showGreenToast(getString(R.string.entry_approved_for) + editTextName.getText().toString().trim(), getActivity());
                } else {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), getActivity());
                    } else {
                        DoorUtilities.getInstance().showToast("Something went wrong", getActivity());
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };
        // Unlike updateGuard, the company is attached to the visitor entry as well as sent as
        // issueToType and company.
        List<Info> infoValues = new ArrayList<>();
        Info info = new Info(editTextName.getText().toString().trim(), DoorUtilities.getInstance().formatPhoneNumber(editTextNumber.getText().toString().trim(), ccp.getSelectedCountryCode()));
        info.setCompany(TextUtils.isEmpty(editTextCompany.getText().toString().trim()) ? "" : editTextCompany.getText().toString().trim());
        infoValues.add(info);
        if (infoValues.isEmpty()) {
            DoorUtilities.getInstance().showToast(getString(R.string.please_select_delivering_company), getContext());
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // The category is fixed here; the specific kind goes in visitorSubType below.
        map.put("visitorType", "SERVICES");

        Gson gson = new Gson();
        map.put("visitorInfo", gson.toJson(infoValues));
        // The date and time payload rules match updateGuard.
        if (checkboxDay.isChecked()) {
            map.put("expectedInTime", expectedInDate);
            map.put("expectedOutTime", expectedOutDate);
        } else {
            map.put("expectedInTime", expectedInDate + " " + expectedInTime);
            map.put("expectedOutTime", DoorUtilities.getInstance().getOutDateForWindow(expectedOutDate, expectedInTime, expectedOutTime) + " " + expectedOutTime);
        }
        map.put("note", "");
        map.put("issueToType", TextUtils.isEmpty(editTextCompany.getText().toString().trim()) ? "" : editTextCompany.getText().toString().trim());
        map.put("company", !TextUtils.isEmpty(editTextCompany.getText().toString().trim()) ? editTextCompany.getText().toString().trim() : "");
        // Four display names, matched case-insensitively, map to fixed codes ("Gym Instructor"
        // becomes "GYM"); any other name is sent unchanged.
        if (visitorType.equalsIgnoreCase("Water Tanker")) {
            map.put("visitorSubType", "WATERTANKER");

        } else if (visitorType.equalsIgnoreCase("Gym Instructor")) {
            map.put("visitorSubType", "GYM");

        } else if (visitorType.equalsIgnoreCase("Yoga Instructor")) {
            map.put("visitorSubType", "YOGA");

        } else if (visitorType.equalsIgnoreCase("Sport teacher")) {
            map.put("visitorSubType", "SPORT");

        } else {
            map.put("visitorSubType", visitorType);
        }

        // apartmentId is added only when the session has an apartment.
        if (AppSession.INSTANCE.getApartment() != null) {
            map.put("apartmentId", AppSession.INSTANCE.getApartment().getId());

        }
        // Posted with a progress dialog; the listener above handles the reply.
        ApiRequest<Response> apiRequest = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/visit/request",
                map, Request.Method.POST, responseListener, Response.class);
        apiRequest.executeWithDialog("Please wait...", getActivity().getSupportFragmentManager());
        // Logged as soon as the request is queued, not on success; the name becomes, for example,
        // "InviteOtherstoday".
        DoorUtilities.getInstance().logEventWithExtras("NotifyGate", "InviteOthers" + timeForEvent, new HashMap<>());
    }

    /**
     * Highlights one chip and sets the fields tied to it; every click path and edit-mode prefill
     * goes through here.
     */
    private void toggleDaySelection(int i) {
        // This first call colors the button from the old state; the call at the end reflects the
        // new state.
        enableButton();
        // Cleared first and set again only by the two chip cases, so the day chips and the date
        // picker drop any quick window selection.
        selectedQuickChip = 0;
        GradientDrawable gradientDrawableNotSelected = DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_FAFAFA, R.color.color_DDDDDD);
        GradientDrawable gradientDrawableSelected = DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.green);
        textViewToday.setElevation(0);
        textViewTomorrow.setElevation(0);
        textViewDatePick.setElevation(0);
        textViewThirtyMinute.setElevation(0);
        textViewOneHour.setElevation(0);

        textViewToday.setBackgroundDrawable(gradientDrawableNotSelected);
        textViewToday.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewTomorrow.setBackgroundDrawable(gradientDrawableNotSelected);
        textViewTomorrow.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewDatePick.setBackgroundDrawable(gradientDrawableNotSelected);
        textViewDatePick.setTextColor(getResources().getColor(R.color.default_text_color));

        textViewThirtyMinute.setBackgroundDrawable(gradientDrawableNotSelected);
        textViewThirtyMinute.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewOneHour.setBackgroundDrawable(gradientDrawableNotSelected);
        textViewOneHour.setTextColor(getResources().getColor(R.color.default_text_color));

        // Every chip is first drawn unselected, so only the chosen one (and Today, for quick
        // chips) ends up highlighted.
        switch (i) {
            // Today sets both dates to the current date; the in and out times are kept.
            case R.id.textViewToday:
                timeForEvent = "today";
                textViewToday.setBackgroundDrawable(gradientDrawableSelected);
                textViewToday.setTextColor(getResources().getColor(R.color.green));
                textViewDatePick.setText("Pick a date");
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                // Both dates are the same day here; a window that crosses midnight relies on
                // getOutDateForWindow when the request is built.
                expectedInDate = expectedOutDate = simpleDateFormat1.format(calendar.getTime());

                textViewToday.setElevation(10);
                // Skipped in edit mode so the prefilled window label stays visible.
                if (!isNewFlag) {
                    textViewTime.setText(getResources().getString(R.string.select_time_duration));
                    textViewTime.setTextColor(getContext().getResources().getColor(R.color.text_color));

                }
                break;
            // Calendar.add rolls month and year, so the last day of a month gives the first of the
            // next.
            case R.id.textViewTomorrow:
                timeForEvent = "tomorrow";
                textViewTomorrow.setBackgroundDrawable(gradientDrawableSelected);
                textViewTomorrow.setTextColor(getResources().getColor(R.color.green));
                textViewDatePick.setText("Pick a date");
                Calendar calendar1 = Calendar.getInstance();
                // Tomorrow keeps the time label and any chosen in and out times.
                calendar1.add(Calendar.DATE, 1);
                SimpleDateFormat simpleDateFormat11 = new SimpleDateFormat("dd/MM/yyyy");
                expectedInDate = expectedOutDate = simpleDateFormat11.format(calendar1.getTime());

                textViewTomorrow.setElevation(10);

                break;
            // Dates are left as the date picker callback or edit-mode prefill set them.
            case R.id.textViewDatePick:
                timeForEvent = "pickedDate";
                textViewDatePick.setBackgroundDrawable(gradientDrawableSelected);
                textViewDatePick.setTextColor(getResources().getColor(R.color.green));
                textViewDatePick.setElevation(10);
                break;
            // Quick chips also highlight Today because they only apply to today's date;
            // timeForEvent and the dates are left as Today set them.
            case R.id.textViewThirtyMinute:
                // Both chips repeat this layout: highlight, store the chip id for the submit-time
                // recompute, then build the window from now.
                textViewToday.setBackgroundDrawable(gradientDrawableSelected);
                textViewToday.setTextColor(getResources().getColor(R.color.green));
                textViewThirtyMinute.setBackgroundDrawable(gradientDrawableSelected);
                textViewThirtyMinute.setTextColor(getResources().getColor(R.color.green));
                textViewThirtyMinute.setElevation(10);
                // Storing the id lets submit call back in here if the start has passed.
                selectedQuickChip = i;
                // At 09:45 this gives "09:45" to "10:15" and a label like 09:45AM - 10:15AM; at
                // 23:50 the out time wraps to "00:20".
                Calendar calendar1Hours = Calendar.getInstance();
                String showNewTime = addMinute("hh:mma", calendar1Hours, 0);
                expectedInTime = NotifyGateOthersFragment.addMinute("HH:mm", calendar1Hours, 0);
                Calendar newCalendar = Calendar.getInstance();
                // The label's end time comes from the separate newCalendar, while the stored out
                // time comes from calendar1Hours; both add 30 minutes to now.
                calendar1Hours.setTimeInMillis(calendar1Hours.getTimeInMillis());
                String showTwoHourTime = addMinute("hh:mma", newCalendar, 30);
                // The 0-minute call above left calendar1Hours at now, so this stores now plus 30
                // minutes.
                expectedOutTime = NotifyGateOthersFragment.addMinute("HH:mm", calendar1Hours, 30);
                textViewTime.setText(showNewTime + " - " + showTwoHourTime);
                break;
            // Same as the 30-minute chip with a one-hour window: at 09:45 it stores "09:45" and
            // "10:45".
            case R.id.textViewOneHour:
                textViewToday.setBackgroundDrawable(gradientDrawableSelected);
                textViewToday.setTextColor(getResources().getColor(R.color.green));
                textViewOneHour.setBackgroundDrawable(gradientDrawableSelected);
                textViewOneHour.setTextColor(getResources().getColor(R.color.green));
                textViewOneHour.setElevation(10);
                selectedQuickChip = i;

                // Captured once so the in time and the stored out time come from the same instant.
                Calendar calendar1MoreHours = Calendar.getInstance();
                String showNewTime1 = add2Hr("hh:mma", calendar1MoreHours, 0);
                expectedInTime = NotifyGateOthersFragment.add2Hr("HH:mm", calendar1MoreHours, 0);
                Calendar newCalendar1MoreHours = Calendar.getInstance();
                newCalendar1MoreHours.setTimeInMillis(newCalendar1MoreHours.getTimeInMillis());
                String showTwoMoreHourTime = add2Hr("hh:mma", newCalendar1MoreHours, 1);
                // add2Hr adds the hr argument, here 1, not two hours.
                expectedOutTime = NotifyGateOthersFragment.add2Hr("HH:mm", calendar1MoreHours, 1);
                textViewTime.setText(showNewTime1 + " - " + showTwoMoreHourTime);
                break;
        }
        // Recolors the button now that dates and times reflect the new selection.
        enableButton();

    }
}
