/*
 * Runs a form that pre-approves a cab visit at the gate: the user picks a cab company from a short
 * horizontal list, enters either the last four characters or the full vehicle number, chooses a
 * day and an entry window, and the fragment posts the visit to the server. Day and time choices
 * flow through toggleDaySelection and the time picker into four shared strings, expectedInDate,
 * expectedOutDate, expectedInTime and expectedOutTime. enableButton reads them to color the submit
 * button, and notifyOrUpdate reads them to validate. When the arguments carry "flag", the form
 * edits an existing visit: it is prefilled from the bundle and submits through updateCab instead
 * of notifyCab. A new request with a selected company moves that company to the front of a list
 * saved in preferences, and populateRecyclerView shows the first entries of that list the next
 * time.
 */
package com.app.nobrokerhood.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppLog;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.DoorUtilities;

import app.adapters2.NotifyGateAdapter;

import app.core.AppSession;

import prefs.PrefsManager;

/**
 * Acts as its own click, text, focus and key listener. The text watcher methods serve only the
 * hidden PIN field, the focus and key methods serve the PIN boxes, and enableButton is the
 * FragmentButtonListener callback that is also handed to NotifyGateAdapter.
 */
public class NotifyGateCabFragment extends SuperFragment implements View.OnClickListener, FragmentButtonListener, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {
    private RecyclerView recyclerView;
    private TextInputLayout cabNumberInput;
    private NotifyGateAdapter horizontalNotifyGateAdapter;
    /**
     * Companies shown in the horizontal list; positions returned by the adapter's
     * getSelectedPosition index into this list, and notifyCab reorders and saves it.
     */
    private ArrayList<NotifyGateRemoteConfig> horizontalCabCompanyList = new ArrayList<>();
    private ImageView imageViewBack, imageViewMore;
    private TextView textViewTitle;
    private LinearLayout linearLayout, todayChildLinearLayout;
    private TextInputLayout otherWrapper;
    private TextInputLayout vehicleNumberWrapper;
    private Button notifyGate;
    TextView textViewThirtyMinute, textViewOneHour;

    /**
     * The four visible boxes mirror the characters of mPinHiddenEditText, which holds the real
     * last-four entry; editTextVehicleNumber is used instead when the full number is captured.
     */
    private EditText mPinFirstDigitEditText, editTextVehicleNumber,

    mPinSecondDigitEditText, mPinThirdDigitEditText, mPinForthDigitEditText,
            mPinHiddenEditText, editTextOther;
    /**
     * True when the arguments' "flag" is set, meaning an existing visit is being edited: submit
     * calls updateCab, the more-cabs list is blocked, and picking Today keeps the time label. It
     * is read after the initial Today click, so that click always sees false.
     */
    private boolean isFlag;
    /**
     * Chooses which input carries the vehicle number: true uses editTextVehicleNumber, false the
     * four PIN boxes. It drives the submit checks, enableButton and the vehicleNo parameter.
     */
    private Boolean isFullVehicleNumber = true;
    /**
     * Both dates are dd/MM/yyyy strings and always hold the same day, because the day chips, the
     * date picker and the edit bundle each set them together.
     */
    private String expectedInDate, expectedOutDate;
    /**
     * 24-hour HH:mm strings. A null or empty value leaves the submit button grey and makes the
     * submit click ask for a time.
     */
    private String expectedInTime, expectedOutTime;
    /**
     * Tapping this row opens the time picker that sets a two-hour window.
     */
    private RelativeLayout workTime;
    TextView textViewToday, textViewTomorrow, textViewDatePick, textViewTime;
    /**
     * Id of the visit being edited, sent as visitId by updateCab.
     */
    private String visitID;
    private ArrayList<NotifyGateRemoteConfig> cachedCabCompanyList = new ArrayList<>();
    /**
     * Containers for the two vehicle-number inputs; each place that sets them shows one and hides
     * the other, following isFullVehicleNumber.
     */
    private LinearLayout ll_full_vehicle_number, ll_cab_default;
    /**
     * Company name from the edit bundle. notifyCab and updateCab fall back to it when no list
     * position is selected, and enableButton can turn the button green with it.
     */
    private String selectedCompany;
    /**
     * Validates the full vehicle number on every edit with the same rules as the submit click. An
     * empty value, then fewer than six trimmed characters, each show an error; only a valid number
     * clears the error and recolors the button.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(editTextVehicleNumber.getText().toString().trim())) {
                vehicleNumberWrapper.setErrorEnabled(true);
                vehicleNumberWrapper.setError(getContext().getString(R.string.please_enter_vehicle_number));
            } else if (!TextUtils.isEmpty(editTextVehicleNumber.getText().toString().trim()) && editTextVehicleNumber.getText().toString().trim().length() < 6) {
                vehicleNumberWrapper.setErrorEnabled(true);
                vehicleNumberWrapper.setError(getContext().getString(R.string.vehicle_number_should_be_min_character));
            } else {
                vehicleNumberWrapper.setErrorEnabled(false);
                enableButton();
            }
        }
    };

    @Override
    public String getFragmentName() {
        return "NotifyGateCabFragment";
    }

    /**
     * Which day chip was last chosen: "today", "tomorrow" or "pickedDate". The time picker and
     * notifyOrUpdate refuse past times only for "today", and notifyCab appends the value to the
     * analytics event name.
     */
    private String timeForEvent = "";
    // The 30-minute or one-hour shortcut now selected (its view id), 0 for none.
    private int nowShortcutId;
    /**
     * Adds the hours to the given calendar in place and then formats it, so a call with 0 only
     * formats. Callers format with 0 first and with the offset second; calling twice with the
     * offset on one calendar adds it twice.
     */
    public static String add2Hr(String pattern, Calendar calender, int time) {
        calender.add(Calendar.HOUR_OF_DAY, time);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(calender.getTime());
    }

    /**
     * Same in-place behavior as add2Hr, but in minutes. For example, a calendar at 21:45 with 30
     * becomes 22:15 and, with pattern HH:mm, returns "22:15".
     */
    public static String addMinute(String pattern, Calendar calender, int time) {
        calender.add(Calendar.MINUTE, time);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(calender.getTime());
    }

    /**
     * Binds the views, builds the company list, and then applies the defaults and the edit bundle
     * in a fixed order. The Today click first sets today's date. The bundle then overrides the
     * vehicle number, company, date and time. A new visit finally gets the one-hour window from
     * now.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notify_gate_cab, container, false);
        todayChildLinearLayout = rootView.findViewById(R.id.todayChildLinearLayout);
        textViewThirtyMinute = rootView.findViewById(R.id.textViewThirtyMinute);
        textViewOneHour = rootView.findViewById(R.id.textViewOneHour);
        textViewThirtyMinute.setOnClickListener(this);
        textViewOneHour.setOnClickListener(this);

        mPinFirstDigitEditText = rootView.findViewById(R.id.pin_first_edittext);
        mPinSecondDigitEditText = rootView.findViewById(R.id.pin_second_edittext);
        mPinThirdDigitEditText = rootView.findViewById(R.id.pin_third_edittext);
        mPinForthDigitEditText = rootView.findViewById(R.id.pin_forth_edittext);
        mPinHiddenEditText = rootView.findViewById(R.id.pin_hidden_edittext);
        editTextOther = rootView.findViewById(R.id.editTextOther);
        vehicleNumberWrapper = rootView.findViewById(R.id.vehicleNumberWrapper);
        editTextVehicleNumber = rootView.findViewById(R.id.editTextVehicleNumber);
        ll_full_vehicle_number = rootView.findViewById(R.id.ll_full_vehicle_number);
        ll_cab_default = rootView.findViewById(R.id.ll_cab_default);
        // Any typing in the Others field clears the "required" error set by
        // showOtherEditTextError.
        editTextOther.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                otherWrapper.setErrorEnabled(false);
            }
        });
        // Wires the hidden PIN field and the four boxes to this fragment's watcher, focus and key
        // handlers.
        setPINListeners();

        textViewTitle = rootView.findViewById(R.id.textViewTitle);
        textViewTitle.setText("Pre-approve cab");

        textViewDatePick = rootView.findViewById(R.id.textViewDatePick);
        textViewToday = rootView.findViewById(R.id.textViewToday);
        textViewTomorrow = rootView.findViewById(R.id.textViewTomorrow);
        textViewTime = rootView.findViewById(R.id.textViewTime);
        workTime = rootView.findViewById(R.id.workTime);

        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        imageViewMore = rootView.findViewById(R.id.imageViewMore);
        linearLayout = rootView.findViewById(R.id.linearLayout);
        otherWrapper = rootView.findViewById(R.id.otherWrapper);
        notifyGate = rootView.findViewById(R.id.notifyGate);
        cabNumberInput = rootView.findViewById(R.id.cabNumberInput);
        recyclerView = rootView.findViewById(R.id.cabCompanyRecyclerView);
        // A horizontal, non-reversed layout, so the companies scroll sideways.
        LinearLayoutManager HorizontalLayout = new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(HorizontalLayout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Must run before enableButton, which reads the adapter's selected position.
        populateRecyclerView();
        enableButton();
        textViewDatePick.setOnClickListener(this);
        textViewToday.setOnClickListener(this);
        textViewTomorrow.setOnClickListener(this);
        workTime.setOnClickListener(this);

        imageViewBack.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        notifyGate.setOnClickListener(this);
        // Runs through onClick. It shows the 30-minute and one-hour row, selects Today and sets
        // both dates to today. Because isFlag is still false at this point, it also clears
        // expectedInTime and shows the time placeholder.
        textViewToday.performClick();

        // Read after the first enableButton and the Today click. Those calls saw the initial value
        // of true. Later calls use the stored preference, or the stored number's form when editing.
        isFullVehicleNumber = PrefsManager.getInstance().getBoolean(getActivity(),
                "ENABLE_FULL_VEHICLE_CAPTURE_VISIT", false);
        /**If full vehicle number flag is true, user needs to enter full vehicle*/
        if (isFullVehicleNumber) {
            ll_full_vehicle_number.setVisibility(View.VISIBLE);
            ll_cab_default.setVisibility(View.GONE);
        } else {
            /*else he will use only default flow*/
            ll_full_vehicle_number.setVisibility(View.GONE);
            ll_cab_default.setVisibility(View.VISIBLE);
        }

        // Without arguments, isFlag stays false and the form keeps only the defaults set above.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFlag = bundle.getBoolean("flag");
            if (bundle.containsKey("cab_number")) {
                String vehicleNumber = bundle.getString("cab_number");
                // Setting the hidden field fires afterTextChanged once with the whole string,
                // which fills only the box for the last character; the branch below fills all four
                // boxes itself.
                mPinHiddenEditText.setText(vehicleNumber);
                // texts starts with an empty entry, so character i lands at index i+1 and the size
                // is the trimmed length plus one. For "1234" the size is 5; for a ten-character
                // number it is 11.
                List<String> texts = new ArrayList<>();
                texts.add("");
                for (char c : vehicleNumber.trim().toCharArray()) {
                    texts.add(String.valueOf(c));
                }
                /*if vehicle nubmer entered contains more than four letter, it means user enters full vehicle number*/
                if (texts != null && texts.size() > 5) {
                    editTextVehicleNumber.setText(vehicleNumber);
                    editTextVehicleNumber.setEnabled(false);
                    isFullVehicleNumber = true;
                    ll_full_vehicle_number.setVisibility(View.VISIBLE);
                    ll_cab_default.setVisibility(View.GONE);
                } else /*if contains four letter,it means user entered last four digit of vehicle number*/ {
                    // Exactly four characters fill boxes one to four and lock the PIN inputs.
                    // Fewer than four leave the boxes as the hidden-field watcher set them, but
                    // PIN mode is still selected.
                    if (texts != null && texts.size() == 5) {
                        mPinFirstDigitEditText.setText(texts.get(1));
                        mPinSecondDigitEditText.setText(texts.get(2));
                        mPinThirdDigitEditText.setText(texts.get(3));
                        mPinForthDigitEditText.setText(texts.get(4));
                        mPinHiddenEditText.setEnabled(false);
                        mPinFirstDigitEditText.setEnabled(false);
                        mPinSecondDigitEditText.setEnabled(false);
                        mPinThirdDigitEditText.setEnabled(false);
                        mPinForthDigitEditText.setEnabled(false);
                    }
                    isFullVehicleNumber = false;
                    ll_full_vehicle_number.setVisibility(View.GONE);
                    ll_cab_default.setVisibility(View.VISIBLE);
                }
            }
            // Selects the named company in the list, adding it from the full company list if it is
            // not already shown.
            if (bundle.containsKey("selected_cab")) {
                selectedCompany = bundle.getString("selected_cab");
                selectedCab(bundle.getString("selected_cab"));
            }
            if (bundle.containsKey("cab_in_time")) {
                textViewTime.setText(bundle.getString("cab_time"));
            }
            if (bundle.containsKey("id")) {
                visitID = bundle.getString("id");
            }
            // cab_in_time and cab_out_time are epoch milliseconds. The in time's date picks the
            // highlighted chip: a match with today's dd/MM/yyyy string selects Today, a match with
            // tomorrow's selects Tomorrow, and any other date is shown on the pick-a-date chip.
            if (bundle.containsKey("cab_in_time")) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String currentDateandTime = sdf.format(bundle.getLong("cab_in_time"));
                expectedOutDate = currentDateandTime;
                expectedInDate = currentDateandTime;

                Calendar cal = Calendar.getInstance();
                String todayString = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
                cal.add(Calendar.DATE, 1);
                String tomorrowString = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
                // toggleDaySelection also rewrites both dates to today or tomorrow, which equals
                // the value just stored. Because isFlag is now true, it leaves the time label
                // alone.
                if (currentDateandTime.equalsIgnoreCase(todayString)) {
                    toggleDaySelection(R.id.textViewToday);
                } else if (currentDateandTime.equalsIgnoreCase(tomorrowString)) {
                    toggleDaySelection(R.id.textViewTomorrow);
                } else {
                    textViewDatePick.setText(currentDateandTime);
                    toggleDaySelection(R.id.textViewDatePick);
                }
                // Both times come from the stored epoch values as HH:mm, after the chip toggles
                // have run. For example, an in time at 18:05 gives expectedInTime "18:05".
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                String currentTimeandTime = sdf2.format(bundle.getLong("cab_in_time"));
                expectedInTime = currentTimeandTime;
                String outTime = sdf2.format(bundle.getLong("cab_out_time"));
                expectedOutTime = outTime;
                AppLog.error("Marek", "onCreateView: " + todayString + "  " + tomorrowString);
            }
        }

        imageViewMore.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedBackground(getContext(), R.color.color_C4C4C4));
        editTextVehicleNumber.addTextChangedListener(textWatcher);

        // A new visit (isFlag false) starts with the one-hour shortcut, so the form opens with a
        // window from now to an hour later already filled in.
        if (getActivity().getIntent() != null) {
            if (!isFlag) {
                if (textViewOneHour != null) {
                    textViewOneHour.performClick();
                }
            }
        }
        return rootView;
    }

    /**
     * Reads from the fixed "pre_approval_cab_company" key whatever the cache argument holds. It
     * decodes the JSON array that saveCabCompanyListToCache writes, using a TypeToken so that Gson
     * builds NotifyGateRemoteConfig elements.
     */
    private ArrayList<NotifyGateRemoteConfig> getCabCompanyListFromCache(String cache) {
        String cabList = PrefsManager.getInstance().getString(getContext(),
                "pre_approval_cab_company", "");

        Type listType = new TypeToken<ArrayList<NotifyGateRemoteConfig>>() {
        }.getType();
        return new Gson().fromJson(cabList, listType);
    }

    /**
     * Makes the field focusable, also in touch mode, before requesting focus; a null field is
     * ignored.
     */
    public static void setFocus(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * Asks the input method to show the keyboard for the field with no flags; a null field is
     * ignored.
     */
    public void showSoftKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * The watcher goes only on the hidden field, which receives all typing. The boxes get focus
     * and key listeners, but onKey acts only on a delete in the hidden field.
     */
    private void setPINListeners() {
        mPinHiddenEditText.addTextChangedListener(this);

        mPinFirstDigitEditText.setOnFocusChangeListener(this);
        mPinSecondDigitEditText.setOnFocusChangeListener(this);
        mPinThirdDigitEditText.setOnFocusChangeListener(this);
        mPinForthDigitEditText.setOnFocusChangeListener(this);

        mPinFirstDigitEditText.setOnKeyListener(this);
        mPinSecondDigitEditText.setOnKeyListener(this);
        mPinThirdDigitEditText.setOnKeyListener(this);
        mPinForthDigitEditText.setOnKeyListener(this);
        mPinHiddenEditText.setOnKeyListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Mirrors the hidden field into the boxes one step at a time. For length n, it writes the n-th
     * character into box n and clears the boxes after it, relying on earlier steps for the boxes
     * before. Typing "1" then "2" gives box one "1", then box two "2" with boxes three and four
     * cleared. Lengths above four change no box.
     */
    @Override
    public void afterTextChanged(Editable s) {
        setDefaultPinBackground(mPinFirstDigitEditText);
        setDefaultPinBackground(mPinSecondDigitEditText);
        setDefaultPinBackground(mPinThirdDigitEditText);

        if (s.length() == 0) {
            setFocusedPinBackground(mPinFirstDigitEditText);
            mPinFirstDigitEditText.setText("");
        } else if (s.length() == 1) {
            setFocusedPinBackground(mPinSecondDigitEditText);
            mPinFirstDigitEditText.setText(s.charAt(0) + "");
            mPinSecondDigitEditText.setText("");
            mPinThirdDigitEditText.setText("");
            mPinForthDigitEditText.setText("");
        } else if (s.length() == 2) {
            setFocusedPinBackground(mPinThirdDigitEditText);
            mPinSecondDigitEditText.setText(s.charAt(1) + "");
            mPinThirdDigitEditText.setText("");
            mPinForthDigitEditText.setText("");
        } else if (s.length() == 3) {
            setFocusedPinBackground(mPinForthDigitEditText);

            mPinThirdDigitEditText.setText(s.charAt(2) + "");
            mPinForthDigitEditText.setText("");
        } else if (s.length() == 4) {
            mPinForthDigitEditText.setText(s.charAt(3) + "");
        }

        String pin = mPinHiddenEditText.getText().toString();
        AppLog.error("Tobin", mPinHiddenEditText.getText().toString());
        // Recolors the submit button, since a four-character PIN is one of its conditions.
        enableButton();
    }

    private void setFocusedPinBackground(EditText editText) {
    }

    private void setDefaultPinBackground(EditText editText) {
    }

    /**
     * Colors the submit button green or grey but never disables it; onClick repeats its own
     * checks. Green needs all four date and time strings, a vehicle number of the right length, a
     * selected position, and then either a company at that position or selectedCompany. With
     * exactly four full-number characters the inner test fails, so the color depends on
     * selectedCompany; if that is null, the color is left as it was.
     */
    @Override
    public void enableButton() {
        if (!TextUtils.isEmpty(expectedInDate) && !TextUtils.isEmpty(expectedOutDate)
                && !TextUtils.isEmpty(expectedInTime) && !TextUtils.isEmpty(expectedOutTime)) {
            // && binds tighter than ||, so this reads as (PIN mode and four PIN characters) or
            // (full mode and at least four characters).
            if (!isFullVehicleNumber && mPinHiddenEditText.getText().toString().trim().length() == 4 ||
                    isFullVehicleNumber && editTextVehicleNumber.getText().toString().trim().length() >= 4) {
                if (horizontalNotifyGateAdapter.getSelectedPosition() != -1) {
                    List<Info> infoList = new ArrayList<>();
                    int position = horizontalNotifyGateAdapter.getSelectedPosition();
                    if (position != -1 && !isFullVehicleNumber && mPinHiddenEditText.getText().toString().length() == 4 && expectedInDate != null ||
                            position != -1 && isFullVehicleNumber && editTextVehicleNumber.getText().toString().length() > 4 && expectedInDate != null) {
                        NotifyGateRemoteConfig model = horizontalCabCompanyList.get(position);
                        infoList.add(new Info(model.getDisplayName(), ""));
                    }
                    if (!infoList.isEmpty()) {
                        notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.button_green));
                    } else if (selectedCompany != null) {
                        notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.button_green));
                    }
                } else {
                    notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
                }
            } else {
                notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
            }
        } else {
            notifyGate.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
        }
        // Check Selected Cab position
        int selectedPosition = horizontalNotifyGateAdapter != null ? horizontalNotifyGateAdapter.getSelectedPosition() : -1;
        if (selectedPosition != -1) {
            String cabName = horizontalCabCompanyList.get(selectedPosition).getDisplayName();
            if ("Others".equalsIgnoreCase(cabName)) {
                otherWrapper.setVisibility(View.VISIBLE);
            } else {
                otherWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles delete on the hidden field: it clears the box for the last character, drops that
     * character, and returns true so that the platform does not delete another one. For "123",
     * delete clears box three and leaves "12". Other keys and views return false and keep the
     * default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.pin_hidden_edittext:
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (mPinHiddenEditText.getText().length() == 4)
                            mPinForthDigitEditText.setText("");
                        else if (mPinHiddenEditText.getText().length() == 3)
                            mPinThirdDigitEditText.setText("");
                        else if (mPinHiddenEditText.getText().length() == 2)
                            mPinSecondDigitEditText.setText("");
                        else if (mPinHiddenEditText.getText().length() == 1)
                            mPinFirstDigitEditText.setText("");

                        if (mPinHiddenEditText.length() > 0) {
                            mPinHiddenEditText.setText(mPinHiddenEditText.getText().subSequence(0, mPinHiddenEditText.length() - 1));

                            // Posted to the view's queue, so the cursor is placed at the end after
                            // the text change has been handled.
                            mPinHiddenEditText.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPinHiddenEditText.setSelection(mPinHiddenEditText.getText().toString().length());
                                }
                            });
                        }
                        return true;
                    }
            }
        }

        return false;
    }

    /**
     * Any of the four boxes gaining focus hands focus to the hidden field and opens the keyboard,
     * so all typing lands in the one field that afterTextChanged mirrors.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {

            case R.id.pin_first_edittext:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }

                break;

            case R.id.pin_second_edittext:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }

                break;

            case R.id.pin_third_edittext:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }

                break;

            case R.id.pin_forth_edittext:
                if (hasFocus) {
                    setFocus(mPinHiddenEditText);
                    showSoftKeyboard(mPinHiddenEditText);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Builds at most three entries. For each index below three and below the default list's size,
     * it takes the cached entry at that index if a cache exists, otherwise the default entry. With
     * ten defaults and two cached entries, the list shows the two cached ones; with no cache, it
     * shows the first three defaults.
     */
    private void populateRecyclerView() {
        try {
            horizontalCabCompanyList = new ArrayList<>();

            // Get cached Cab Company List
            cachedCabCompanyList = getCabCompanyListFromCache("pre_approval_cab_company");
            List<NotifyGateRemoteConfig> cabCompanyList = DoorUtilities.getInstance().getCabCompanies();
            for (int i = 0; i < cabCompanyList.size(); i++) {
                if (i < 3) {
                    if (cachedCabCompanyList != null && !cachedCabCompanyList.isEmpty()) {
                        if (i < cachedCabCompanyList.size()) {
                            horizontalCabCompanyList.add(cachedCabCompanyList.get(i));
                        }
                    } else {
                        horizontalCabCompanyList.add(cabCompanyList.get(i));
                    }
                }
            }

            // The adapter receives "CAB" as its type and this fragment as its button listener.
            horizontalNotifyGateAdapter = new NotifyGateAdapter(horizontalCabCompanyList, this.getActivity(),
                    "CAB", this);
            recyclerView.setAdapter(horizontalNotifyGateAdapter);
            recyclerView.scrollToPosition(0);
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notifyGate:
                // The submit checks run in order: a date, both times, a time label that is not the
                // placeholder, then the vehicle number. The first failure shows one message and
                // stops.
                if (TextUtils.isEmpty(expectedInDate) || TextUtils.isEmpty(expectedOutDate)) {
                    DoorUtilities.getInstance().showToast(getString(R.string.please_tell_us_when_to_allow_entry), getContext());
                } else if (TextUtils.isEmpty(expectedInTime) || TextUtils.isEmpty(expectedOutTime)) {
                    DoorUtilities.getInstance().showToast(getString(R.string.please_tell_us_when_to_allow_entry), getContext());
                } else if (textViewTime.getText().toString().equalsIgnoreCase(getResources().getString(R.string.select_time_duration))) {
                    DoorUtilities.getInstance().showToast(getString(R.string.please_tell_us_when_to_allow_entry), getContext());
                } else {
                    // A full number needs at least six trimmed characters; PIN mode needs exactly
                    // four characters in the hidden field. The button can be green with fewer, so
                    // these checks, not the color, control whether the request is sent.
                    if (isFullVehicleNumber) {
                        if (TextUtils.isEmpty(editTextVehicleNumber.getText().toString().trim())) {
                            vehicleNumberWrapper.setErrorEnabled(true);
                            vehicleNumberWrapper.setError(getContext().getString(R.string.please_enter_vehicle_number));
                            // Registers the live watcher so the error updates as the user types.
                            editTextVehicleNumber.addTextChangedListener(textWatcher);
                        } else if (!TextUtils.isEmpty(editTextVehicleNumber.getText().toString().trim()) && editTextVehicleNumber.getText().toString().trim().length() < 6) {
                            vehicleNumberWrapper.setErrorEnabled(true);
                            vehicleNumberWrapper.setError(getContext().getString(R.string.vehicle_number_should_be_min_character));
                            editTextVehicleNumber.addTextChangedListener(textWatcher);
                        } else {
                            notifyOrUpdate();
                        }
                    } else {
                        if (mPinHiddenEditText.getText().length() != 4) {
                            DoorUtilities.getInstance().showToast(getString(R.string.please_enter_last_4_digit_of_cab_number), getContext());
                        } else {
                            notifyOrUpdate();
                        }
                    }
                }
                break;
            case R.id.workTime:
                // The picked time starts a two-hour window, and the callback also clears any
                // 30-minute or one-hour selection.
                TimePickerFragment timePickerFragment = new TimePickerFragment();
                timePickerFragment.setTimePickerInterface(new TimePickerInterface() {
                    @Override
                    public void setTime(int hour, int min, String timeFor) {

                    }

                    @Override
                    public void setTime(int hour, int min) {
                        // For today only, a time before the current hour and minute is refused. At
                        // 14:20, both 14:10 and 13:59 are refused and 14:20 is accepted.
                        if ("today".equalsIgnoreCase(timeForEvent)) {
                            Calendar cal = Calendar.getInstance();
                            int currentHour24hrFormat = cal.get(Calendar.HOUR_OF_DAY);
                            int currentMinute = cal.get(Calendar.MINUTE);

                            if (hour < currentHour24hrFormat) {
                                DoorUtilities.getInstance().showToast("Please select after time", getActivity());
                                return;
                            }

                            if (hour == currentHour24hrFormat && currentMinute > min) {
                                DoorUtilities.getInstance().showToast("Please select after time", getActivity());
                                return;
                            }
                        }
                        // cal keeps today's date with the picked hour and minute; only the HH:mm
                        // parts are stored, and the day comes from expectedInDate. Picking 22:30
                        // stores "22:30" and "00:30" and shows a label formatted with hh:mma on
                        // both ends.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY,hour);
                        cal.set(Calendar.MINUTE,min);
                        String s = add2Hr("hh:mma", cal, 0);
                        expectedInTime=add2Hr("HH:mm",cal,0);
                        Calendar cal1 = Calendar.getInstance();
                        // cal1 copies cal so that the label's end time can be formatted without
                        // touching cal; cal itself is moved two hours by the expectedOutTime call.
                        cal1.setTimeInMillis(cal.getTimeInMillis());
                        String s1 = add2Hr("hh:mma", cal1, 2);
                        expectedOutTime=add2Hr("HH:mm",cal,2);
                        String result = s + " - " + s1;
                        textViewTime.setText(result);
                        textViewTime.setTextColor(getContext().getResources().getColor(R.color.button_green));
                        AppLog.error("Marek", "setTime: " + expectedInTime + "   " + expectedOutTime);
                        enableButton();
                        // Clears the shortcut highlight and nowShortcutId, so that notifyOrUpdate
                        // does not replace this custom window with one from the current time.
                        resetTodayChildButtons();
                    }
                });
                timePickerFragment.show(getActivity().getSupportFragmentManager(), "TAG");
                break;
            case R.id.imageViewBack:

                getActivity().finish();
                break;

            // Opens the full company search, which is blocked while editing. The current selection
            // is passed as "ITEM", and the choice comes back through onActivityResult.
            case R.id.linearLayout:
                DoorUtilities.getInstance().logEventWithExtras("NotifyGate", "MoreCabs",
                        new HashMap<String, String>());
                if (isFlag) {
                    DoorUtilities.getInstance().showToast("Can not select other cabs", getContext());
                    return;
                }
                Intent intent = new Intent(getContext(), NotifyGateSearchActivity.class);
                intent.putExtra("bundleTitleKey", "CAB");
                if (horizontalNotifyGateAdapter.getSelectedPosition() != -1) {
                    intent.putExtra("ITEM", horizontalCabCompanyList.get(horizontalNotifyGateAdapter.getSelectedPosition()));
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.textViewDatePick:
                // The picked date sets both days; the times stay as they were. The month goes
                // straight into Calendar.set, which counts months from zero.
                DatePickerFragment myFrag = new DatePickerFragment();
                myFrag.setDatePickerInterface(new DatePickerListener() {
                    @Override
                    public void setDate(int day, int month, int year) {
                        /*Reset today's depending cal*/
                        resetTodayChildButtons();
                        // Hides the shortcut row, as Tomorrow does; of the three day choices, only
                        // Today shows it.
                        todayChildLinearLayout.setVisibility(View.GONE);
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, month, day);
                        // The chip shows "dd MMM, yyyy", while the request uses dd/MM/yyyy.
                        String dateToShow = new SimpleDateFormat("dd MMM, yyyy").format(cal.getTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        String currentDateandTime = sdf.format(cal.getTime());
                        expectedOutDate = currentDateandTime;
                        expectedInDate = currentDateandTime;
                        textViewDatePick.setText(dateToShow);
                        // view is the date chip clicked in onClick, so this applies the
                        // pick-a-date style and sets timeForEvent to "pickedDate".
                        toggleDaySelection(view.getId());
                    }
                });
                myFrag.show(getActivity().getSupportFragmentManager(), "DatePickerFragment");
                break;
            case R.id.textViewToday:
                todayChildLinearLayout.setVisibility(View.VISIBLE);
                toggleDaySelection(view.getId());
                break;
            case R.id.textViewTomorrow:
                todayChildLinearLayout.setVisibility(View.GONE);
                toggleDaySelection(view.getId());
                break;
            // The shortcuts keep the current day and timeForEvent; toggleDaySelection fills in the
            // times from now.
            case R.id.textViewThirtyMinute:
                toggleDaySelection(view.getId());
                break;
            case R.id.textViewOneHour:
                toggleDaySelection(view.getId());
                break;
        }
    }

    /**
     * Accepts RESULT_CANCELED with a non-null intent. The chosen company arrives as a parcelable
     * under "bundleTitleKey".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_CANCELED && intent != null) {
            NotifyGateRemoteConfig model = intent.getParcelableExtra("bundleTitleKey");
            DoorUtilities.getInstance().logEventWithExtras("NotifyGate", "SelectSuggestedCabs",
                    new HashMap<String, String>());
            // Adds the returned company only if no shown company has the same display name, then
            // selects the last one with that name. The result is handled for any request code.
            boolean flag = false;
            for (NotifyGateRemoteConfig model1 : horizontalCabCompanyList) {
                if (model1.getDisplayName().equals(model.getDisplayName())) {
                    flag = true;
                }
            }
            if (!flag) {
                horizontalCabCompanyList.add(model);
            }
            int pos = -1;
            for (int i = 0; i < horizontalCabCompanyList.size(); i++) {
                NotifyGateRemoteConfig model2 = horizontalCabCompanyList.get(i);
                if (model2.getDisplayName().equals(model.getDisplayName())) {
                    if ("Others".equalsIgnoreCase(model2.getDisplayName())) {
                        otherWrapper.setVisibility(View.VISIBLE);
                    } else {
                        otherWrapper.setVisibility(View.GONE);
                    }
                    pos = i;
                }
            }
            horizontalNotifyGateAdapter.setSelectedPosition(pos);
            horizontalNotifyGateAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(pos);
            recyclerView.smoothScrollToPosition(pos);
            AppLog.error("Marek", "onActivityResult: " + intent.getParcelableExtra("bundleTitleKey").toString());
        }
    }

    // Toggle selection for "Today", "Tomorrow", and "Pick a date"
    private void toggleDaySelection(int selectedViewId) {
        // Resets all five chips to the default look and clears nowShortcutId, then styles the
        // chosen chip and updates the matching fields. enableButton runs at the start and again at
        // the end, so the last call sees the new dates and times.
        enableButton();
        // Default drawable (unselected state)
        GradientDrawable defaultDrawable = DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_FAFAFA, R.color.color_DDDDDD);
        // Select drawable (selected state)
        GradientDrawable selectDrawable = DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.green);
        // Set default styles
        nowShortcutId = 0;
        textViewToday.setElevation(0);
        textViewTomorrow.setElevation(0);
        textViewDatePick.setElevation(0);
        textViewThirtyMinute.setElevation(0);
        textViewOneHour.setElevation(0);

        textViewToday.setBackgroundDrawable(defaultDrawable);
        textViewToday.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewTomorrow.setBackgroundDrawable(defaultDrawable);
        textViewTomorrow.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewDatePick.setBackgroundDrawable(defaultDrawable);
        textViewDatePick.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewThirtyMinute.setBackgroundDrawable(defaultDrawable);
        textViewThirtyMinute.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewOneHour.setBackgroundDrawable(defaultDrawable);
        textViewOneHour.setTextColor(getResources().getColor(R.color.default_text_color));
        // Apply selected style to the chosen button
        switch (selectedViewId) {
            case R.id.textViewToday:
                timeForEvent = "today";
                textViewToday.setBackgroundDrawable(selectDrawable);
                textViewToday.setTextColor(getResources().getColor(R.color.green));
                // Leaving a picked date restores the chip's placeholder text.
                textViewDatePick.setText("Pick a date");
                // Only a new visit loses its time here; while editing, the stored window is kept.
                if (!isFlag) {
                    textViewTime.setText(getResources().getString(R.string.select_time_duration));
                    expectedInTime = null;
                }
                Calendar cal = Calendar.getInstance();
                String todayDate = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
                expectedInDate = todayDate;
                expectedOutDate = todayDate;
                textViewToday.setElevation(10);
                enableButton();
                break;
            case R.id.textViewTomorrow:
                timeForEvent = "tomorrow";
                textViewTomorrow.setBackgroundDrawable(selectDrawable);
                textViewTomorrow.setTextColor(getResources().getColor(R.color.green));
                textViewDatePick.setText("Pick a date");
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 1);
                String tomorrowDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                expectedInDate = tomorrowDate;
                expectedOutDate = tomorrowDate;
                textViewTomorrow.setElevation(10);
                enableButton();
                break;
            case R.id.textViewDatePick:
                timeForEvent = "pickedDate";
                textViewDatePick.setBackgroundDrawable(selectDrawable);
                textViewDatePick.setTextColor(getResources().getColor(R.color.green));
                textViewDatePick.setElevation(10);
                break;
            // The shortcut also highlights Today but does not change expectedInDate. Its window
            // runs from now for 30 minutes: at 21:45 it stores "21:45" and "22:15".
            case R.id.textViewThirtyMinute:
                textViewToday.setBackgroundDrawable(selectDrawable);
                textViewToday.setTextColor(getResources().getColor(R.color.green));
                textViewThirtyMinute.setBackgroundDrawable(selectDrawable);
                textViewThirtyMinute.setTextColor(getResources().getColor(R.color.green));
                textViewThirtyMinute.setElevation(10);
                nowShortcutId = selectedViewId;
                Calendar cal3 = Calendar.getInstance();
                String s = addMinute("hh:mma", cal3, 0);
                expectedInTime=addMinute("HH:mm",cal3,0);
                Calendar cal4 = Calendar.getInstance();
                cal3.setTimeInMillis(cal3.getTimeInMillis());
                String s1 = addMinute("hh:mma", cal4, 30);
                expectedOutTime=addMinute("HH:mm",cal3,30);
                String result = s + " - " + s1;
                textViewTime.setText(result);
                break;
            // A one-hour window from now. At 23:30 it stores "23:30" and "00:30", an out time
            // earlier than the in time.
            case R.id.textViewOneHour:
                textViewToday.setBackgroundDrawable(selectDrawable);
                textViewToday.setTextColor(getResources().getColor(R.color.green));
                textViewOneHour.setBackgroundDrawable(selectDrawable);
                textViewOneHour.setTextColor(getResources().getColor(R.color.green));
                textViewOneHour.setElevation(10);
                nowShortcutId = selectedViewId;
                Calendar cal1 = Calendar.getInstance();
                String s2 = add2Hr("hh:mma", cal1, 0);
                expectedInTime=add2Hr("HH:mm",cal1,0);
                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(cal2.getTimeInMillis());
                String s3 = add2Hr("hh:mma", cal2, 1);
                expectedOutTime=add2Hr("HH:mm",cal1,1);
                String result1 = s2 + " - " + s3;
                textViewTime.setText(result1);
                break;
        }
        enableButton();
    }

    /**
     * Clears only the two shortcut chips and nowShortcutId; the day chips and the stored times are
     * left as they are.
     */
    private void resetTodayChildButtons() {
        // Default drawable (unselected state)
        GradientDrawable defaultDrawable = DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_FAFAFA, R.color.color_DDDDDD);
        // Set default styles
        nowShortcutId = 0;
        textViewThirtyMinute.setElevation(0);
        textViewOneHour.setElevation(0);
        textViewThirtyMinute.setBackgroundDrawable(defaultDrawable);
        textViewThirtyMinute.setTextColor(getResources().getColor(R.color.default_text_color));
        textViewOneHour.setBackgroundDrawable(defaultDrawable);
        textViewOneHour.setTextColor(getResources().getColor(R.color.default_text_color));
    }

    /**
     * Runs the final checks shared by new and edited visits before the request: an Others company
     * needs a typed name, and for today an in time before the current minute is refused. A pass
     * goes to updateCab while editing and to notifyCab otherwise.
     */
    private void notifyOrUpdate() {
        List<Info> infoList = new ArrayList<>();
        int position = horizontalNotifyGateAdapter.getSelectedPosition();
        if (position != -1) {
            NotifyGateRemoteConfig model = horizontalCabCompanyList.get(position);
            Info infoModel = new Info(model.getDisplayName(), "");
            infoModel.setCompany(model.getDisplayName());
            infoList.add(infoModel);
        }
        if (infoList.size() > 0 && infoList.get(0).getCompany().equalsIgnoreCase("Others")
                && editTextOther.getText().toString().trim().length() <= 0) {
            showOtherEditTextError();
            return;
        }
        // Both values are zero-padded 24-hour "HH:mm" strings, so comparing them as strings orders
        // them the same as comparing times. For example, "09:05" comes before "10:00". A shortcut
        // window counts from now, so it is taken again from the current time. Another in time in
        // the past is cleared, with its label, so the user must pick a new time.
        if (nowShortcutId != 0) {
            // This also restyles the chips and calls enableButton. The date is not changed, so a
            // shortcut keeps the day already stored.
            toggleDaySelection(nowShortcutId);
        }
        // Formatted to the minute, so an in time in the current minute passes: at 14:20, an in
        // time of "14:20" compares equal and is accepted.
        String currentTime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
        // For today the in time must not lie before the current time
        if ("today".equalsIgnoreCase(timeForEvent) && currentTime != null) {
            if (expectedInTime != null && currentTime.compareTo(expectedInTime) > 0) {
                expectedInTime = null;
                textViewTime.setText(getResources().getString(R.string.select_time_duration));
                DoorUtilities.getInstance().showToast(getResources().getString(R.string.in_time_not_valid), getContext());
                return;
            }
        }
        if (isFlag) {
            updateCab();
        } else {
            notifyCab();
        }
    }

    /**
     * Creates a new visit. The company comes from the selected list position, or from
     * selectedCompany, and the selected company is first moved to the head of the list and saved
     * for later starts.
     */
    private void notifyCab() {
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // Status 1 means success; any other status shows the server message, or a generic
                // message when that is empty.
                if (response.getSts() == 1) {
                    DoorUtilities.getInstance().showGreenToast(getString(R.string.entry_of_your_cab_has_been_approved), getActivity());
                    if (isFlag) {
                        getActivity().finish();
                    } else {
                        // Opens the visitors screen with "bundleTitleKey" set to true and closes
                        // this one.
                        Intent intent = new Intent(getActivity(), VisitorsActivity.class);
                        intent.putExtra("bundleTitleKey", true);
                        startActivity(intent);
                        getActivity().finish();
                    }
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
                DoorUtilities.getInstance().showToast("Something went wrong", getActivity());
            }
        };

        List<Info> infoList = new ArrayList<>();
        int position = horizontalNotifyGateAdapter.getSelectedPosition();
        if (position != -1) {
            NotifyGateRemoteConfig model = horizontalCabCompanyList.get(position);
            // Moves the selection to the front: with [A, B, C] and C selected, the list becomes
            // [C, A, B] and position 0 is selected. The list is saved before any request is sent,
            // so the new order is kept whatever the reply.
            if (horizontalCabCompanyList.contains(model))
                horizontalCabCompanyList.remove(model);
            horizontalCabCompanyList.add(0, model);
            horizontalNotifyGateAdapter.setSelectedPosition(0);
            horizontalNotifyGateAdapter.notifyDataSetChanged();
            saveCabCompanyListToCache(horizontalCabCompanyList, "pre_approval_cab_company");
            Info infoModel = new Info(model.getDisplayName(), "");
            infoModel.setCompany(model.getDisplayName());
            infoList.add(infoModel);

        }
        // selectedCompany is used only when no list position is selected.
        if (infoList.isEmpty()) {
            if (selectedCompany != null) {
                Info infoModel = new Info(selectedCompany, "");
                infoModel.setCompany(selectedCompany);
                infoList.add(infoModel);
            }
        }
        if (infoList.isEmpty()) {
            DoorUtilities.getInstance().showToast(getString(R.string.please_select_cab_company), getContext());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("visitorType", "CAB");
        // Date and time are sent as "dd/MM/yyyy HH:mm". An out time earlier than the in time is
        // sent on the following day.
        params.put("expectedInTime", expectedInDate + " " + expectedInTime);
        params.put("expectedOutTime", DoorUtilities.getInstance().getOutDateForWindow(expectedOutDate, expectedInTime, expectedOutTime) + " " + expectedOutTime);

        // vehicleNo carries the full number or the four PIN characters, untrimmed, following the
        // current mode.
        if (isFullVehicleNumber) {
            params.put("vehicleNo", editTextVehicleNumber.getText().toString());
        } else {
            params.put("vehicleNo", mPinHiddenEditText.getText().toString());
        }
        params.put("vehicleType", "FOUR_WHEELER");
        params.put("note", "");
        AppSession session = AppSession.INSTANCE;
        // apartmentId is sent only when the session has an apartment.
        if (session.getApartment() != null) {
            params.put("apartmentId", session.getApartment().getId());
        }
        otherWrapper.setErrorEnabled(false);
        // For Others, the typed name replaces the company and the name is cleared, so the server
        // receives the company the user entered.
        if (infoList.get(0).getCompany().equalsIgnoreCase("Others")) {
            if (editTextOther.getText().toString().trim().length() > 0) {
                infoList.get(0).setCompany(editTextOther.getText().toString().trim());
                infoList.get(0).setName("");
            } else {
                showOtherEditTextError();
                return;
            }
        }
        // visitorInfo is a JSON array holding one Info.
        params.put("visitorInfo", new Gson().toJson(infoList));
        ApiRequest<Response> apiRequest = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/visit/request",
                params, Request.Method.POST, responseListener, Response.class);
        // Runs the POST behind a "Please wait..." dialog; the listener above handles the reply.
        apiRequest.executeWithDialog("Please wait...", getActivity().getSupportFragmentManager());
        // Logged as soon as the request is started, before any reply arrives; for today the event
        // is "InviteCabtoday".
        DoorUtilities.getInstance().logEventWithExtras("NotifyGate", "InviteCab" + timeForEvent,
                new HashMap<String, String>());
    }

    /**
     * Marks the Others field as required; the field's watcher clears the error on the next edit.
     */
    private void showOtherEditTextError() {
        otherWrapper.setErrorEnabled(true);
        otherWrapper.setError(getResources().getString(R.string.cab_company) + " is required.");
    }

    /**
     * Updates visit visitID with the same window and vehicle rules as notifyCab, but without
     * apartmentId, the Others substitution or the list reordering. On success while editing, it
     * returns result code 300 to the caller and closes the screen.
     */
    private void updateCab() {
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getSts() != 1) {
                    if (response.getMsg() != null && response.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(response.getMsg(), getActivity());
                    } else {
                        DoorUtilities.getInstance().showToast("Something went wrong", getActivity());
                    }
                    return;
                }
                if (isFlag) {
                    getActivity().setResult(300);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), VisitorsActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(VolleyError error) {
                DoorUtilities.getInstance().showToast("Something went wrong", getActivity());
            }
        };
        List<Info> infoList = new ArrayList<>();
        int position = horizontalNotifyGateAdapter.getSelectedPosition();
        if (position != -1) {
            NotifyGateRemoteConfig model = horizontalCabCompanyList.get(position);
            Info infoModel = new Info(model.getDisplayName(), "");
            // This Info is built without setCompany, unlike the fallback below.
            infoList.add(infoModel);
        }
        if (infoList.isEmpty()) {
            if (selectedCompany != null) {
                Info infoModel = new Info(selectedCompany, "");
                infoModel.setCompany(selectedCompany);
                infoList.add(infoModel);
            }
        }
        if (infoList.isEmpty()) {
            DoorUtilities.getInstance().showToast(getString(R.string.please_select_cab_company), getContext());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("visitorType", "CAB");
        params.put("visitorInfo", new Gson().toJson(infoList));
        params.put("expectedInTime", expectedInDate + " " + expectedInTime);
        params.put("expectedOutTime", DoorUtilities.getInstance().getOutDateForWindow(expectedOutDate, expectedInTime, expectedOutTime) + " " + expectedOutTime);
        if (isFullVehicleNumber) {
            params.put("vehicleNo", editTextVehicleNumber.getText().toString());
        } else {
            params.put("vehicleNo", mPinHiddenEditText.getText().toString());
        }
        params.put("vehicleType", "FOUR_WHEELER");
        params.put("visitId", visitID);
        params.put("note", "");
        ApiRequest<Response> apiRequest = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/visit/update",
                params, Request.Method.POST, responseListener, Response.class);
        apiRequest.executeWithDialog("Please wait...", getActivity().getSupportFragmentManager());
    }

    /**
     * Stores the whole list as JSON under the given key; populateRecyclerView later reads back
     * only its first entries.
     */
    private void saveCabCompanyListToCache(ArrayList<NotifyGateRemoteConfig> cabCompanyList, String cache) {
        PrefsManager.getInstance().putString(getContext(), cache, new Gson().toJson(cabCompanyList));
    }

    /*Selected recylcerview data(Editing)*/
    private void selectedCab(String cab_name) {
        // Used for editing. If no shown company has the name, every company in the full list with
        // that name is appended. The last index with that name is then selected, and the adapter
        // is put in "EDIT_CAB" mode; pos stays -1 when nothing matches.
        List<NotifyGateRemoteConfig> cabCompanyList = DoorUtilities.getInstance().getCabCompanies();
        boolean flag = false;
        for (NotifyGateRemoteConfig model1 : horizontalCabCompanyList) {
            if (model1.getDisplayName().equals(cab_name)) {
                flag = true;
            }
        }
        if (!flag) {
            for (NotifyGateRemoteConfig model1 : cabCompanyList) {
                if (model1.getDisplayName().equals(cab_name)) {
                    horizontalCabCompanyList.add(model1);
                }
            }
        }
        int pos = -1;
        for (int i = 0; i < horizontalCabCompanyList.size(); i++) {
            NotifyGateRemoteConfig model2 = horizontalCabCompanyList.get(i);
            if (model2.getDisplayName().equals(cab_name)) {
                pos = i;
            }
        }
        horizontalNotifyGateAdapter.setSource("EDIT_CAB");
        horizontalNotifyGateAdapter.setSelectedPosition(pos);
        horizontalNotifyGateAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(pos);
        // Smooth scrolling runs only for positions past the first item.
        if (pos > 0)
            recyclerView.smoothScrollToPosition(pos);
    }
}
