/*
 * Collects a pre-approval for a cab or delivery visit and posts it to the visit request API. The
 * intent's bundleTitleKey picks the mode: cab shows the cab company field, any other value, null
 * included, shows delivery name and phone fields and a delivery company list. The user selects
 * companies in a horizontal list, adds more through CabOrDeliverySearchActivity with the result
 * handled in onActivityResult, picks a day with the Today, Tomorrow or date-picker tabs and a time
 * slot with the time picker, which fill the shared expected date and time fields. Confirm checks
 * those fields, then submitVisitRequest builds the request and opens VisitorsActivity on success.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.DatePickerFragment;
import com.app.nobrokerhood.fragments.TimePickerFragment;
import com.app.nobrokerhood.models.Cab;
import com.app.nobrokerhood.models.Delivery;
import com.app.nobrokerhood.models.NotifyCabDeliveryItem;
import com.app.nobrokerhood.models.Response;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import app.adapters2.NotifyGateAdapter;
import listeners.DatePickerListener;
import network.ResponseListener;
import listeners.TimePickerInterface;
import prefs.PrefsManager;
import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyGateGuestActivity extends BaseActivity4 implements View.OnClickListener {

    Button buttonAddMore;
    Button submitButton;
    private EditText editTextCabNumber;
    private EditText phoneNumberEdit, deliveryNameEdit;
    EditText  workTimeEdit;
    private Cab selectedCab;
    TextInputLayout cabCompanyLayout, phoneNumberLayout, deliveryNameLayout;
    private ArrayList<Cab> cabs = new ArrayList<>();
    private ArrayList<Delivery> deliveries = new ArrayList<>();
    TextView deliveryTitleView, datePickView, todayView, tomorrowView;

    /**
     * Dates are dd/MM/yyyy strings and times HH:mm; all stay null until a date tab or the time
     * picker sets them, and in and out dates are always assigned together.
     */
    private String expectedInDate, expectedOutDate, expectedInTime, expectedOutTime;

    /**
     * Read from the bundleTitleKey extra; a case-insensitive match on cab selects cab mode, every
     * other value including null selects delivery mode. It is also passed on to the search screen.
     */
    String titleKey;

    /**
     * Companies shown in the horizontal list; each item's selected flag decides whether it is sent
     * as a visitor. Rebuilt by populateSelectionList and appended to by onActivityResult.
     */
    ArrayList<NotifyCabDeliveryItem> selectionItems;
    RecyclerView selectionList;
    NotifyGateAdapter selectionAdapter;

    private View headerView;
    private ImageView closeButton;

    private void initViews() {
        headerView = findViewById(R.id.headerContainer);
        buttonAddMore = (Button) findViewById(R.id.buttonAddMore);
        workTimeEdit = (EditText) findViewById(R.id.workTime);
        closeButton = (ImageView) findViewById(R.id.back_image);
        submitButton = (Button) findViewById(R.id.buttonConfirm);
        cabCompanyLayout = (TextInputLayout) findViewById(R.id.endTimeLayout);
        phoneNumberLayout = (TextInputLayout) findViewById(R.id.phoneNumberInput);
        deliveryNameLayout = (TextInputLayout) findViewById(R.id.deliveryNameInput);
        deliveryTitleView = (TextView) findViewById(R.id.cab_deliveryTitle);
        datePickView = (TextView) findViewById(R.id.textViewDatePick);
        todayView = (TextView) findViewById(R.id.textViewToday);
        tomorrowView = (TextView) findViewById(R.id.textViewTomorrow);
    }

    /**
     * Formats cal with the given SimpleDateFormat pattern. A nonzero numberOfHours moves cal
     * itself forward by two hours before formatting, so the caller's Calendar is changed; pass a
     * clone when the original time is still needed.
     */
    public static String formatTime(String format, Calendar cal, int numberOfHours) {
        if (numberOfHours != 0)
            cal.add(Calendar.HOUR_OF_DAY, 2);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(cal.getTime());
    }

    /**
     * Every clickable view routes to onClick, which switches on the view id; initViews must have
     * run first or these calls hit null views.
     */
    private void bindClickListeners() {
        buttonAddMore.setOnClickListener(this);
        workTimeEdit.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        datePickView.setOnClickListener(this);
        todayView.setOnClickListener(this);
        tomorrowView.setOnClickListener(this);
    }

    /**
     * submit the cab or delivery pre-approval request
     */

    private void submitVisitRequest() {
        // On success the visitor list screen opens and this one finishes, so back does not return
        // to the filled form; on error the form stays for another try.
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {

            @Override
            public void onSuccess(Response response) {
                Intent intent = new Intent(NotifyGateGuestActivity.this, VisitorsActivity.class);
                startActivity(intent);
                finish();

            }

            @Override
            public void onError(VolleyError error) {
                AppLog.logException(error);
                DoorUtilities.getInstance().showToast("Something went wrong, please try again", NotifyGateGuestActivity.this);
            }
        };

        List<HashMap<String, String>> mapList = new ArrayList<>();
        // Each chosen company is one visitor. The name and number fields are shown for a delivery
        // only, so a cab sends them empty.
        for (NotifyCabDeliveryItem item : selectionItems) {
            if (item.isSelected()) {
                HashMap<String, String> visitor = new HashMap<>();
                visitor.put("company", item.getName());
                visitor.put("name", deliveryNameEdit.getText().toString().trim());
                visitor.put("phone", phoneNumberEdit.getText().toString().trim());
                mapList.add(visitor);
            }
        }
        // With no company selected a mode-specific toast asks for one and no request is sent.
        if (mapList.isEmpty()) {
            if ("cab".equalsIgnoreCase(titleKey)) {
                DoorUtilities.getInstance().showToast(getString(R.string.please_select_cab_company), this);
            } else {
                DoorUtilities.getInstance().showToast(getString(R.string.please_select_delivering_company), this);
            }
            return;
        }

        // Example: cab mode with Ola selected and a 13:30 to 15:30 slot on a chosen day sends
        // visitorType CAB, visitorInfo holding one map with company Ola, expectedInTime as that
        // day in dd/MM/yyyy followed by 13:30, and expectedOutTime from getOutDateForWindow
        // followed by 15:30.
        Map<String, Object> map1 = new HashMap<>();
        map1.put("visitorType", ("cab".equalsIgnoreCase(titleKey) ? "CAB" : "DELIVERY"));
        Gson gson = new Gson();
        // visitorInfo goes in as a JSON string nested inside the request map, not as a list
        // object.
        map1.put("visitorInfo", gson.toJson(mapList));
        map1.put("expectedInTime", expectedInDate + " " + expectedInTime);
        map1.put("expectedOutTime", DoorUtilities.getInstance().getOutDateForWindow(expectedOutDate, expectedInTime, expectedOutTime) + " " + expectedOutTime);
        // The vehicle number is sent as typed, without trimming, in both modes.
        map1.put("vehicleNo", editTextCabNumber.getText().toString());
        map1.put("vehicleType", "FOUR_WHEELER");
        map1.put("note", "");
        ApiRequest<Response> request = new ApiRequest(
                ApiUrls.baseUrl + "api/v1/secured/visit/request",
                map1,
                Request.Method.POST,
                responseListener,
                Response.class
        );

        // The request runs behind a progress dialog attached to the fragment manager; the listener
        // above handles the outcome.
        request.executeWithDialog("Please wait...", getSupportFragmentManager());
    }


    /**
     * Must run after initViews, since it toggles the layouts bound there; it also sets titleKey,
     * which populateSelectionList reads next.
     */
    private void configureForTitle() {

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("bundleTitleKey")) {
            titleKey = intent.getStringExtra("bundleTitleKey");
        }
        if (titleKey != null && titleKey.equalsIgnoreCase("cab")) {
            cabCompanyLayout.setVisibility(View.VISIBLE);
            phoneNumberLayout.setVisibility(View.GONE);
            deliveryNameLayout.setVisibility(View.GONE);
            deliveryTitleView.setText("Cab Company");

            TextView titleView = findViewById(R.id.title);
            titleView.setText("Pre Approved Cab");
        } else {
            cabCompanyLayout.setVisibility(View.GONE);
            phoneNumberLayout.setVisibility(View.VISIBLE);
            deliveryNameLayout.setVisibility(View.VISIBLE);
            deliveryTitleView.setText("Coming From");
            TextView titleView = findViewById(R.id.title);
            titleView.setText("Pre Approved Delivery");

            // fetch user info from shared preferences
            if (titleKey == null) {
                // A null key reaches here only through the delivery branch; the stored user_email
                // is attached to a logged exception so the case can be traced, and the screen
                // still carries on in delivery mode.
                String userEmail = PrefsManager.getInstance()
                        .getString(this, "user_email", "email not found");
                Exception e = new Exception("keyToMove is null here in NotifyGateGuestActivity " + userEmail);
                AppLog.logException(e);
            }

        }
    }


    /**
     * Starts the list with four fixed companies for the mode, with string ids later compared by
     * equals in onActivityResult. The adapter gets this same list object, which onActivityResult
     * later changes in place.
     */
    private void populateSelectionList() {

        selectionItems = new ArrayList<>();
        if (titleKey != null && titleKey.equalsIgnoreCase("cab")) {
            selectionItems.add(new NotifyCabDeliveryItem("7", "Uber"));
            selectionItems.add(new NotifyCabDeliveryItem("8", "Ola"));
            selectionItems.add(new NotifyCabDeliveryItem("9", "Uber"));
            selectionItems.add(new NotifyCabDeliveryItem("10", "My Cab"));
        } else {
            selectionItems.add(new NotifyCabDeliveryItem("6", "Amazon"));
            selectionItems.add(new NotifyCabDeliveryItem("7", "Swigyy"));
            selectionItems.add(new NotifyCabDeliveryItem("8", "Flipkart"));
            selectionItems.add(new NotifyCabDeliveryItem("9", "Brightway"));
        }
        selectionAdapter = new NotifyGateAdapter(selectionItems);
        selectionList.setAdapter(selectionAdapter);
        selectionList.scrollToPosition(0);
        selectionList.smoothScrollToPosition(0);
    }

    /**
     * Handles the company picked in CabOrDeliverySearchActivity; 00 is the int 0, the request code
     * used by the add-more button. Only the request code and a non-null data are checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 00 && data != null) {
            this.selectedCab = data.getParcelableExtra("cab");
            // A company not yet in the list is appended as the only selected item and the list
            // scrolls to the end. Example: a list of 4 plus a new pick gives 5 items with only
            // index 4 selected.
            if (!selectionItems.contains(new NotifyCabDeliveryItem(selectedCab.getId(), selectedCab.getName()))) {
                for (NotifyCabDeliveryItem item : selectionItems) {
                    item.setSelected(false);
                }

                NotifyCabDeliveryItem item = new NotifyCabDeliveryItem(selectedCab.getId(), selectedCab.getName());
                item.setSelected(true);
                selectionItems.add(item);

                selectionAdapter.items = selectionItems;
                selectionAdapter.notifyDataSetChanged();
                selectionList.smoothScrollToPosition(selectionItems.size() - 1);
            } else {
                // Otherwise every item is cleared and the one whose id equals the pick's id is
                // selected; if no id matches, nothing stays selected and the scroll goes to the
                // last item.
                int scrollTo = selectionItems.size() - 1;
                for (int i = 0; i < selectionItems.size(); i++) {
                    NotifyCabDeliveryItem item = selectionItems.get(i);
                    item.setSelected(false);
                    if (item.getId().equals(selectedCab.getId())) {
                        item.setSelected(true);
                        scrollTo = i;
                    }
                }
                selectionAdapter.items = selectionItems;
                selectionAdapter.notifyDataSetChanged();
                selectionList.smoothScrollToPosition(scrollTo);
            }
        }
    }

    @Override
    public String getActivityName() {
        return "NotifyGateGuestActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_notify_gate_guest_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is logged instead of crashing. Order matters: the edit texts
        // and initViews come before configureForTitle, and selectionList is bound before
        // populateSelectionList sets its adapter.
        try {
            // initialize layout
            editTextCabNumber = (EditText) findViewById(R.id.editTextCabNumber);
            phoneNumberEdit = (EditText) findViewById(R.id.phoneNumber);
            deliveryNameEdit = (EditText) findViewById(R.id.deliveryName);
            initViews();
            bindClickListeners();
            configureForTitle();
            selectionList = (RecyclerView) findViewById(R.id.selectionList);
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            selectionList.setLayoutManager(manager);
            selectionList.setItemAnimator(new DefaultItemAnimator());
            populateSelectionList();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.workTime:
                TimePickerFragment timePickerFragment = new TimePickerFragment();
                timePickerFragment.setTimePickerInterface(new TimePickerInterface() {
                    @Override
                    public void setTime(int hourofday, int minute, String data) {

                    }

                    @Override
                    public void setTime(int hourofday, int minute) {
                        // Uses today's date with the picked hour and minute, then rounds the
                        // minute to the nearest quarter hour.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY,hourofday);
                        cal.set(Calendar.MINUTE,minute);
                        // Remainders 0 to 7 round down and 8 to 14 round up. Example: 13:22 has
                        // remainder 7 and offset -7, giving 13:15; 13:23 has remainder 8 and
                        // offset 7, giving 13:30; 13:53 rounds up across the hour to 14:00.
                        int offcet = 15 - cal.get(Calendar.MINUTE) % 15;
                        if (cal.get(Calendar.MINUTE) % 15 < 8) {//round off to 15 mins
                            offcet = -(cal.get(Calendar.MINUTE) % 15);
                        }


                       cal.add(Calendar.MINUTE,offcet);

                        // The label shows the rounded start and a clone moved two hours on, in
                        // 12-hour form; in an English locale 13:30 reads 01:30PM - 03:30PM.
                        workTimeEdit.setText(formatTime("hh:mma", cal, 0)
                                + " - " +
                                formatTime("hh:mma", (Calendar) cal.clone(), 2));

                        // The start must be formatted before the next call, which moves cal itself
                        // two hours forward: 13:30 gives expectedInTime 13:30 and expectedOutTime
                        // 15:30, and a 22:30 start gives an out time of 00:30.
                        expectedInTime = formatTime("HH:mm", cal, 0);
                        expectedOutTime = formatTime("HH:mm", cal,2);
                    }
                });

                timePickerFragment.show(getSupportFragmentManager(), "TAG");
                break;
            // Opens the company search in the current mode; its pick comes back to
            // onActivityResult under request code 0.
            case R.id.buttonAddMore:
                Intent intent = new Intent(this, CabOrDeliverySearchActivity.class);
                intent.putExtra("bundleTitleKey", titleKey);
                startActivityForResult(intent, 00);
                break;
            case R.id.back_image:
                finish();
                break;
            // Both a date and a time are required. expectedInTime is set together with
            // expectedOutTime, so checking the out time covers both, and either one missing shows
            // the same entry prompt.
            case R.id.buttonConfirm:
                if (TextUtils.isEmpty(expectedInDate)) {
                    DoorUtilities.getInstance().showToast(getString(R.string.please_tell_us_when_to_allow_entry), this);
                } else if (TextUtils.isEmpty(expectedOutTime)) {
                    DoorUtilities.getInstance().showToast(getString(R.string.please_tell_us_when_to_allow_entry), this);
                } else {
                    submitVisitRequest();
                }
                break;
            // The picked date becomes both in and out date, then the custom-date tab is
            // highlighted using the view id from the enclosing onClick.
            case R.id.textViewDatePick:
                DatePickerFragment datePickerFragment = new DatePickerFragment();

                datePickerFragment.setDatePickerInterface(new DatePickerListener() {
                    @Override
                    public void setDate(int date, int month, int year) {
                        // Calendar.set takes a 0-based month, so the month value from the picker
                        // is used as such.
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.set(year, month, date);
                        java.util.Date calendarDate1 = calendar1.getTime();
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMM, yyyy");
                        String calendarDate = simpleDateFormat1.format(calendarDate1);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        // The request stores dd/MM/yyyy. The label shows the longer dd MMM, yyyy
                        // form. Entry and exit get the same day here; an exit time past midnight
                        // moves to the next day when the request is built.
                        expectedOutDate = expectedInDate = simpleDateFormat.format(calendar1.getTime());

                        datePickView.setText(calendarDate);
                        updateDateTabs(v.getId());
                    }
                });
                datePickerFragment.show(getSupportFragmentManager(), "DatePickerFragment");
                break;
            case R.id.textViewToday:
                updateDateTabs(v.getId());
                break;
            case R.id.textViewTomorrow:
                updateDateTabs(v.getId());
                break;
        }

    }

    /**
     * Highlights the tapped tab with a rounded color_3399ff fill and resets the other two to
     * white. The Today and Tomorrow cases also set both dates and reset the date label to Pick a
     * date, while the date-pick case leaves the dates to its caller.
     */
    private void updateDateTabs(int id) {
        // GradientDrawable corner radius is in pixels, so the rounding looks smaller on denser
        // screens.
        float radius = 6;
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setShape(GradientDrawable.RECTANGLE);
        selectedDrawable.setCornerRadius(radius);
        selectedDrawable.setColor(getResources().getColor(R.color.color_3399ff));

        GradientDrawable unSelectedDrawable = new GradientDrawable();
        unSelectedDrawable.setShape(GradientDrawable.RECTANGLE);
        unSelectedDrawable.setCornerRadius(radius);
        unSelectedDrawable.setColor(getResources().getColor(R.color.white));
        switch (id) {
            case R.id.textViewDatePick:
                datePickView.setBackgroundDrawable(selectedDrawable);
                datePickView.setTextColor(getResources().getColor(R.color.white));
                todayView.setBackgroundDrawable(unSelectedDrawable);
                todayView.setTextColor(getResources().getColor(R.color.default_text_color));

                tomorrowView.setBackgroundDrawable(unSelectedDrawable);
                tomorrowView.setTextColor(getResources().getColor(R.color.default_text_color));
                break;

            case R.id.textViewToday:
                todayView.setBackgroundDrawable(selectedDrawable);
                todayView.setTextColor(getResources().getColor(R.color.white));

                tomorrowView.setBackgroundDrawable(unSelectedDrawable);
                tomorrowView.setTextColor(getResources().getColor(R.color.default_text_color));

                datePickView.setBackgroundDrawable(unSelectedDrawable);
                datePickView.setTextColor(getResources().getColor(R.color.default_text_color));
                datePickView.setText("Pick a date");

                // Today fills both dates with the current date in dd/MM/yyyy.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                expectedOutDate = expectedInDate = simpleDateFormat.format(calendar.getTime());
                break;

            case R.id.textViewTomorrow:
                tomorrowView.setBackgroundDrawable(selectedDrawable);
                tomorrowView.setTextColor(getResources().getColor(R.color.white));

                todayView.setBackgroundDrawable(unSelectedDrawable);
                todayView.setTextColor(getResources().getColor(R.color.default_text_color));

                datePickView.setBackgroundDrawable(unSelectedDrawable);
                datePickView.setTextColor(getResources().getColor(R.color.default_text_color));
                datePickView.setText("Pick a date");

                // Tomorrow is today plus one day; Calendar rolls over month and year, so the last
                // day of a month becomes the 1st of the next.
                Calendar tomorrowCal = Calendar.getInstance();
                tomorrowCal.add(Calendar.DATE, 1);
                SimpleDateFormat firmatter = new SimpleDateFormat("dd/MM/yyyy");
                expectedOutDate = expectedInDate = firmatter.format(tomorrowCal.getTime());
                break;
        }
    }
}
