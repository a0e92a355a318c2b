/*
 * Lets the user choose when a set of already picked contacts may visit, then sends that invitation
 * to the server as either a new visit request or a reschedule of an existing visit. getBundleData
 * takes the selected contacts from the hosting InviteGuestActivity or VisitorsActivity. Under
 * VisitorsActivity, the fragment arguments can also pre-fill the dates and switch on reschedule
 * mode. The today, tomorrow and picked-date chips write the single-day strings expectedFromTime
 * and expectedToTime, while the long-duration checkbox swaps in from and to date pickers that
 * write expectedFromTimeLonger and expectedToTimeLonger, all as dd/MM/yyyy text. The continue
 * button checks whichever pair the checkbox selects, and createModelForAPI then builds VisitorInfo
 * entries and calls updateVisit or requestVisit. Removing a guest from the horizontal list also
 * unmarks that contact in the sibling picker fragments.
 */
package com.app.nobrokerhood.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.InviteGuestActivity;
import com.app.nobrokerhood.activities.VisitorsActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.Contact;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.VisitorInfo;
import com.google.gson.Gson;

import app.adapters2.SelectedGuestAdapter;
import listeners.DatePickerListener;
import network.ResponseListener;
import app.core.AppSession;
import text.TextFormatter;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the continue button, the three day chips, the two long-duration
 * date rows and the checkbox, so all of their handling branches on view id inside onClick.
 */
public class InviteGuestFragment extends SuperFragment implements View.OnClickListener {

    /**
     * Tag passed to Log.e when a long-duration date is picked.
     */
    private static final String TAG = InviteGuestFragment.class.getCanonicalName();
    public String date = "";
    private ImageView todayIV, tomorrowIV, pickDateIV;
    private LinearLayout todayLL, tomorrowLL, pickDateLL;
    private TextView textViewToday;
    private TextView textViewTomorrow;
    private TextView textViewDatePick;
    private TextView textViewFromDate, textViewToDate, textViewDateRange, textViewDayVisit;
    /**
     * Shows the chosen guests in a horizontal list. Its removable and selectable flags are set
     * from this fragment: removable is turned off in reschedule mode, and selectable is turned on
     * by the show-more link.
     */
    public SelectedGuestAdapter selectedGuestAdapter;
    /**
     * Starts empty and is replaced in getBundleData by the hosting activity's list. It is cast to
     * ArrayList when handed to SelectedGuestAdapter, so the activity must supply an ArrayList or
     * the cast throws ClassCastException.
     */
    private List<Contact> contacts = new ArrayList<>();
    private Button buttonContinue;
    private CheckBox checkboxLongDuration;
    private LinearLayout linearLayoutDaySelection;
    private LinearLayout linearLayoutDateSelection;
    private LinearLayout linearLayoutToDate;
    private LinearLayout linearLayoutFromDate;
    private RecyclerView recyclerView;
    /**
     * True means reschedule an existing visit. It is read from the boolean argument
     * "bundleTitleKey", and createModelForAPI uses it to choose updateVisit over requestVisit.
     */
    private boolean isNewFlag;
    /**
     * Single-day mode start, in dd/MM/yyyy. Every non-null assignment in this class gives it the
     * same day as expectedToTime, and unticking the checkbox sets it back to null.
     */
    private String expectedFromTime;
    /**
     * Single-day mode end. It is sent as expectedOutTime whenever the long-duration checkbox is
     * unticked.
     */
    private String expectedToTime;
    /**
     * Long-duration start in dd/MM/yyyy. Null or empty means no from-date has been picked yet,
     * which keeps the continue button grey and blocks the to-date picker.
     */
    private String expectedFromTimeLonger;
    private ImageView imageViewFromDate;
    private ImageView imageViewToDate;
    /**
     * Long-duration end in dd/MM/yyyy. It is cleared to null when a new from-date is picked that
     * is not before it.
     */
    private String expectedToTimeLonger;
    /**
     * Id of the visit being rescheduled, read from the "id" argument and sent as visitId by
     * updateVisit.
     */
    private String visitID;
    private TextView showMoreContacts;

    /**
     * Recomputes the continue button background after a date is picked. In long-duration mode the
     * button is grey until both Longer dates exist, then it gets the ripple drawable. In
     * single-day mode nothing changes until expectedFromTime exists.
     */
    private void changeDrawable() {
        if (checkboxLongDuration.isChecked()) {
            if (TextUtils.isEmpty(expectedFromTimeLonger)) {
                buttonContinue.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
                return;
            }
            if (TextUtils.isEmpty(expectedToTimeLonger)) {
                buttonContinue.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
                return;
            }
            buttonContinue.setBackgroundResource(R.drawable.ripple);
        } else {
            if (TextUtils.isEmpty(expectedFromTime)) {
                // Returning here leaves whatever background the button already had.
                return;
            }
            // Only the presence of the "isReInvite" key matters; its value is never read. A
            // re-invite gets a flat fixed colour instead of the ripple.
            if (getArguments() != null && getArguments().containsKey("isReInvite")) {
                buttonContinue.setBackgroundColor(Color.parseColor("#17be99"));
            } else {
                buttonContinue.setBackgroundResource(R.drawable.ripple);
            }
        }
    }

    @Override
    public String getFragmentName() {
        return InviteGuestFragment.class.getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. initViews must bind every field before the listeners are attached.
        // The today click then selects today by default and fills expectedFromTime and
        // expectedToTime. getBundleData runs last so argument dates can override that default.
        View view = inflater.inflate(R.layout.activity_invite_guest_notify_gate, container, false);
        initViews(view);
        initClickListeners();
        // performClick goes through onClick, so this runs toggleDaySelection(llToday) and
        // changeDrawable exactly as a real tap would.
        todayLL.performClick();
        getBundleData();

        View headerView = view.findViewById(R.id.layoutHeader);

        TextView textViewTitle = headerView.findViewById(R.id.textViewTitle);
        // Commercial societies see the word Visitor, others Guest; the same rule drives the
        // continue button label.
        textViewTitle.setText(DoorUtilities.isCommercialSociety() ? "Invite Visitor" : "Invite Guest");

        view.findViewById(R.id.layoutBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under VisitorsActivity the back arrow calls hideFrameLayout instead of
                // onBackPressed; any other host goes back normally.
                if (getActivity() instanceof VisitorsActivity) {
                    ((VisitorsActivity) getActivity()).hideFrameLayout();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        return view;
    }

    /**
     * Turns each selected contact into a VisitorInfo using its formatted name, its first phone
     * number formatted with its country code, and the country code itself. A contact with an empty
     * phone list throws at get(0). onClick's catch block then logs it and no request is sent.
     */
    private void createModelForAPI() {
        List<VisitorInfo> visitorInfoList = new ArrayList<>();
        for (Contact contact : contacts) {
            String phone = DoorUtilities.getInstance().formatPhoneNumber(contact.getPhoneList().get(0), contact.getCountryCode());
            visitorInfoList.add(new VisitorInfo(TextFormatter.formatName(contact.getName()), phone, contact.getCountryCode()));
        }
        // Reschedule mode sends visitId to the update endpoint; otherwise a new visit request is
        // created.
        if (isNewFlag) {
            updateVisit(visitorInfoList);
        } else {
            requestVisit(visitorInfoList);
        }

        AppLog.error("s", "s");
    }

    /**
     * Fills contacts, the button label and the guest list from the host activity. Any host other
     * than InviteGuestActivity or VisitorsActivity leaves contacts empty and selectedGuestAdapter
     * null.
     */
    private void getBundleData() {
        if (getActivity() instanceof InviteGuestActivity) {
            this.contacts = ((InviteGuestActivity) getActivity()).getContacts();
            // The label counts the guests, for example 1 contact gives "Invite 1 Guest", 3
            // contacts in a commercial society give "Invite 3 Visitors", and 0 gives "Invite 0
            // Guests".
            buttonContinue.setText("Invite " + contacts.size() + (contacts.size() != 1 ? (DoorUtilities.isCommercialSociety() ? " Visitors" : " Guests") : (DoorUtilities.isCommercialSociety() ? " Visitor" : " Guest")));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // An existing adapter is handed the new list rather than rebuilt, so flags already set
            // on it, such as selectable, carry over.
            if (selectedGuestAdapter == null) {
                selectedGuestAdapter = new SelectedGuestAdapter((ArrayList<Contact>) contacts, this);
            } else {
                selectedGuestAdapter.setContacts((ArrayList<Contact>) contacts);
            }
            recyclerView.setAdapter(selectedGuestAdapter);
            AppLog.error("Kiran", "getBundleData: " + contacts.toString());
        } else if (getActivity() instanceof VisitorsActivity) {
            this.contacts = ((VisitorsActivity) getActivity()).getSelectedContacts();
            long from_time = 0, to_time = 0;
            Bundle bundle1 = getArguments();
            if (bundle1 != null && bundle1.containsKey("guest_in_time")) {
                // The long is formatted twice: "dd MMM, yyyy" for the from-date row and
                // "dd/MM/yyyy" for the value sent to the server.
                from_time = bundle1.getLong("guest_in_time");

                Date currentDate = new Date(from_time);
                String formattedDate = new SimpleDateFormat("dd MMM, yyyy").format(currentDate);

                textViewFromDate.setText(formattedDate);
                expectedFromTimeLonger = new SimpleDateFormat("dd/MM/yyyy").format(currentDate);
            }

            if (bundle1 != null && bundle1.containsKey("guest_out_time")) {
                to_time = bundle1.getLong("guest_out_time");

                Date currentDate = new Date(to_time);
                String formattedDate = new SimpleDateFormat("dd MMM, yyyy").format(currentDate);

                textViewToDate.setText(formattedDate);
                expectedToTimeLonger = new SimpleDateFormat("dd/MM/yyyy").format(currentDate);
            }

            // Both times must be present and non-zero; a stored 0 counts as missing, so no mode or
            // chip is chosen from the arguments.
            if (from_time != 0 && to_time != 0) {

                Calendar currentCalendar = Calendar.getInstance();
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(from_time);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(to_time);

                // Comparing calendar fields rather than milliseconds makes two different times on
                // the same day count as one day.
                boolean dayMatch = startCalendar.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH);
                boolean monthMatch = startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH);
                boolean yearMatch = startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR);

                // A visit spanning several days switches to the long-duration mode
                if (!dayMatch || !monthMatch || !yearMatch) {
                    // performClick flips the checkbox to ticked and runs onClick. Because both
                    // Longer strings were just filled, that branch ends by giving the continue
                    // button the ripple background.
                    checkboxLongDuration.performClick();
                } else {
                    // Checks whether the visit day is today, using day, month and year separately.
                    boolean todayMatch = startCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH) && startCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) && startCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR);
                    // add moves currentCalendar itself forward one day, across month or year ends,
                    // so the next test compares against tomorrow.
                    currentCalendar.add(Calendar.DATE, 1);
                    boolean tomorrowMatch = startCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH) && startCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) && startCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR);
                    if (todayMatch) {
                        // Clicking the chip also resets expectedFromTime and expectedToTime to
                        // today, overriding nothing else since the arguments held that same day.
                        todayLL.performClick();
                    } else {
                        if (tomorrowMatch) {
                            tomorrowLL.performClick();
                        } else {
                            // For any other single day both single-day strings are set first,
                            // because toggleDaySelection(llDatePick) only restyles the chips.
                            // Calling it directly avoids performClick, whose onClick branch would
                            // open a date picker.
                            SimpleDateFormat expectedSDF1 = new SimpleDateFormat("dd/MM/yyyy");
                            SimpleDateFormat expectedSDF2 = new SimpleDateFormat("dd MMM, yyyy");
                            String str = expectedSDF1.format(startCalendar.getTime());
                            String str1 = expectedSDF2.format(startCalendar.getTime());
                            expectedToTime = expectedFromTime = str;
                            toggleDaySelection(pickDateLL.getId());
                            textViewDatePick.setText(str1);
                        }
                    }
                }
            }
            // Relabels because contacts was just replaced by the activity's selected list.
            buttonContinue.setText("Invite " + contacts.size() + (contacts.size() != 1 ? (DoorUtilities.isCommercialSociety() ? " Visitors" : " Guests") : (DoorUtilities.isCommercialSociety() ? " Visitor" : " Guest")));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // This branch always builds a fresh adapter around the new list.
            selectedGuestAdapter = new SelectedGuestAdapter((ArrayList<Contact>) contacts, this);
            recyclerView.setAdapter(selectedGuestAdapter);
            if (isNewFlag) {
                selectedGuestAdapter.removable = false;
            }

            Bundle bundle = getArguments();
            if (bundle != null) {
                // A missing key gives false, so the fragment stays in new-invite mode.
                isNewFlag = bundle.getBoolean("bundleTitleKey", false);
                visitID = bundle.getString("id");
                // Reschedule mode stops guests from being removed, renames the button and gives it
                // the ripple background straight away, since dates come from the arguments.
                if (isNewFlag) {
                    selectedGuestAdapter.removable = false;
                    buttonContinue.setText("Reschedule");
                    buttonContinue.setBackgroundResource(R.drawable.ripple);

                }
            }
        }
    }

    private void initClickListeners() {
        // The other clickable views get this listener inside initViews.
        buttonContinue.setOnClickListener(this);
    }

    /**
     * Binds every view field. Nothing else in the class may touch a view before this runs, which
     * onCreateView ensures by calling it first.
     */
    private void initViews(View view) {
        this.buttonContinue = (Button) view.findViewById(R.id.buttonContinue);
        this.showMoreContacts = view.findViewById(R.id.showMoreContacts);
        showMoreContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "SeeMoreGuest", new HashMap<String, String>());
                showMoreContacts.setVisibility(View.GONE);
                selectedGuestAdapter.selectable = true;
                selectedGuestAdapter.notifyDataSetChanged();
            }
        });
        this.textViewDatePick = (TextView) view.findViewById(R.id.textViewDatePick);
        this.textViewTomorrow = (TextView) view.findViewById(R.id.textViewTomorrow);
        this.textViewToday = (TextView) view.findViewById(R.id.textViewToday);
        this.textViewFromDate = view.findViewById(R.id.textViewFromDate);
        this.textViewToDate = view.findViewById(R.id.textViewToDate);
        this.textViewDateRange = view.findViewById(R.id.textViewDateRange);
        this.textViewDayVisit = view.findViewById(R.id.textViewDayVisit);
        this.todayLL = (LinearLayout) view.findViewById(R.id.llToday);
        this.tomorrowLL = (LinearLayout) view.findViewById(R.id.llTomorrow);
        this.pickDateLL = (LinearLayout) view.findViewById(R.id.llDatePick);
        this.todayLL.setOnClickListener(this);
        this.tomorrowLL.setOnClickListener(this);
        this.pickDateLL.setOnClickListener(this);
        this.todayIV = (ImageView) view.findViewById(R.id.todayIV);
        this.tomorrowIV = (ImageView) view.findViewById(R.id.tomorrowIV);
        this.pickDateIV = (ImageView) view.findViewById(R.id.pickDateIV);
        this.linearLayoutDaySelection = view.findViewById(R.id.linearLayoutDaySelection);
        this.linearLayoutDateSelection = view.findViewById(R.id.linearLayoutDateSelection);
        this.linearLayoutToDate = view.findViewById(R.id.linearLayoutToDate);
        this.linearLayoutFromDate = view.findViewById(R.id.linearLayoutFromDate);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.selected_recycler_view);
        this.checkboxLongDuration = view.findViewById(R.id.checkboxLongDuration);
        this.imageViewFromDate = view.findViewById(R.id.imageViewFromDate);
        this.imageViewToDate = view.findViewById(R.id.imageViewToDate);
        // These two rows and the checkbox share this fragment's onClick, which tells them apart by
        // id.
        linearLayoutToDate.setOnClickListener(this);
        linearLayoutFromDate.setOnClickListener(this);
        checkboxLongDuration.setOnClickListener(this);
    }

    /**
     * Posts a new visit with form parameters. On status 1 it shows a green toast, and then either
     * hides the VisitorsActivity frame or opens VisitorsActivity and finishes the current
     * activity.
     */
    private void requestVisit(final List<VisitorInfo> visitorInfo) {
        ResponseListener responseListener = new ResponseListener<InviteVisitorResponse>() {
            @Override
            public void onSuccess(InviteVisitorResponse responseObject) {
                if (responseObject.getSts() == 1) {
                    DoorUtilities.getInstance().showGreenToast(getString(R.string.invitation_send_to_expected_visitors), getContext());
                    if (getActivity() instanceof VisitorsActivity) {
                        ((VisitorsActivity) getActivity()).hideFrameLayout();
                    } else {
                        Intent intent = new Intent(DoorAppController.getInstance2(), VisitorsActivity.class);
                        intent.putExtra("bundleTitleKey", true);
                        // visitor_id is passed only when exactly one guest was invited and the
                        // server returned exactly one entry in data, which is then taken as that
                        // guest's id.
                        if (visitorInfo.size() == 1 && responseObject.data != null && responseObject.data.size() == 1) {
                            intent.putExtra("visitor_id", responseObject.getData().get(0));
                        }
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                } else {
                    // A non-success status shows the server's message when it is non-empty,
                    // otherwise a generic one.
                    if (responseObject.getMsg() != null && responseObject.getMsg().length() > 0) {
                        DoorUtilities.getInstance().showToast(responseObject.getMsg(), getContext());
                    } else {
                        DoorUtilities.getInstance().showToast("Something went wrong", getContext());
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                DoorUtilities.getInstance().showToast("Something went wrong", getContext());
            }
        };
        String json = new Gson().toJson(visitorInfo);
        HashMap<String, String> params = new HashMap<>();
        // The checkbox picks which pair is sent. When ticked, expectedInTime and expectedOutTime
        // are the Longer from and to dates; when unticked both are usually the same single day.
        params.put("expectedInTime", checkboxLongDuration.isChecked() ? expectedFromTimeLonger : expectedFromTime);
        params.put("expectedOutTime", checkboxLongDuration.isChecked() ? expectedToTimeLonger : expectedToTime);
        params.put("visitorInfo", json);
        params.put("visitorType", "GUEST");
        // Vehicle type, note and vehicle number are always sent as empty strings from this screen.
        params.put("vehicleType", "");
        params.put("note", "");
        params.put("vehicleNo", "");

        // apartmentId is added only when the controller exists and the session holds an apartment
        // with a non-null id; otherwise the key is left out.
        if (DoorAppController.getInstance2() != null) {
            AppSession instance = AppSession.INSTANCE;
            if (instance.getApartment() != null && instance.getApartment().getId() != null) {
                params.put("apartmentId", instance.getApartment().getId());
            }
        }

        ApiRequest<InviteVisitorResponse> apiRequest = new ApiRequest<>(ApiUrls.baseUrl + "api/v1/secured/visit/request", params, Request.Method.POST, responseListener, InviteVisitorResponse.class);
        // The request gets the activity's fragment manager along with the waiting text.
        apiRequest.executeWithDialog("Please wait...", getActivity().getSupportFragmentManager());
    }

    /**
     * Restyles the three day chips so the one matching id is highlighted in green and raised. For
     * today and tomorrow it also writes the single-day strings. llDatePick only restyles, so
     * callers set the date first. Any other id, such as the 0 passed by the checkbox handler,
     * unhighlights all chips and resets the picked-date text without touching any date string.
     */
    private void toggleDaySelection(int id) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(6.0f);
        gradientDrawable.setColor(getResources().getColor(R.color.button_green));
        gradientDrawable.mutate();
        GradientDrawable unselectGradientDrawable = DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.color_FAFAFA, R.color.color_DDDDDD);
        GradientDrawable selectGradientDrawable = DoorUtilities.getInstance().createStrokedDrawable(getContext(), R.color.white, R.color.green);


        switch (id) {
            case R.id.llToday:
                DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "InviteGuest-today", new HashMap<String, String>());
                // Choosing today discards any previously picked date text.
                textViewDatePick.setText("Pick a date");
                todayIV.setColorFilter(getResources().getColor(R.color.green));
                tomorrowIV.setColorFilter(getResources().getColor(R.color.default_text_color));
                pickDateIV.setColorFilter(getResources().getColor(R.color.default_text_color));
                todayLL.setBackgroundDrawable(selectGradientDrawable);
                textViewToday.setTextColor(getResources().getColor(R.color.green));
                tomorrowLL.setBackgroundDrawable(unselectGradientDrawable);
                textViewTomorrow.setTextColor(getResources().getColor(R.color.default_text_color));
                pickDateLL.setBackgroundDrawable(unselectGradientDrawable);
                textViewDatePick.setTextColor(getResources().getColor(R.color.default_text_color));

                // Elevation 10 lifts the selected chip and 0 flattens the others.
                todayLL.setElevation(10);
                tomorrowLL.setElevation(0);
                pickDateLL.setElevation(0);

                // Today in dd/MM/yyyy becomes both start and end, so the visit covers a single
                // day.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat expectedSDF = new SimpleDateFormat("dd/MM/yyyy");
                String str = expectedSDF.format(c.getTime());
                expectedFromTime = str;
                expectedToTime = str;
                break;
            case R.id.llTomorrow:
                DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "InviteGuest-tomorrow", new HashMap<String, String>());
                textViewDatePick.setText("Pick a date");
                todayIV.setColorFilter(getResources().getColor(R.color.default_text_color));
                tomorrowIV.setColorFilter(getResources().getColor(R.color.green));
                pickDateIV.setColorFilter(getResources().getColor(R.color.default_text_color));
                tomorrowLL.setBackgroundDrawable(selectGradientDrawable);
                textViewTomorrow.setTextColor(getResources().getColor(R.color.green));
                todayLL.setBackgroundDrawable(unselectGradientDrawable);
                textViewToday.setTextColor(getResources().getColor(R.color.default_text_color));
                pickDateLL.setBackgroundDrawable(unselectGradientDrawable);
                textViewDatePick.setTextColor(getResources().getColor(R.color.default_text_color));


                todayLL.setElevation(0);
                tomorrowLL.setElevation(10);
                pickDateLL.setElevation(0);

                SimpleDateFormat expectedSDF1 = new SimpleDateFormat("dd/MM/yyyy");
                Calendar c1 = Calendar.getInstance();
                // Calendar.add rolls over month and year ends, so tomorrow is correct on the last
                // day of a month.
                c1.add(Calendar.DATE, 1);
                String str1 = expectedSDF1.format(c1.getTime());
                expectedFromTime = str1;
                expectedToTime = str1;
                break;
            // Leaves expectedFromTime and expectedToTime alone; the date picker listener and
            // getBundleData set them before calling here.
            case R.id.llDatePick:
                DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "InviteGuest-PickedDate", new HashMap<String, String>());
                todayIV.setColorFilter(getResources().getColor(R.color.default_text_color));
                tomorrowIV.setColorFilter(getResources().getColor(R.color.default_text_color));
                pickDateIV.setColorFilter(getResources().getColor(R.color.green));

                todayLL.setElevation(0);
                tomorrowLL.setElevation(0);
                pickDateLL.setElevation(10);


                pickDateLL.setBackgroundDrawable(selectGradientDrawable);
                textViewDatePick.setTextColor(getResources().getColor(R.color.green));
                todayLL.setBackgroundDrawable(unselectGradientDrawable);
                textViewToday.setTextColor(getResources().getColor(R.color.default_text_color));
                tomorrowLL.setBackgroundDrawable(unselectGradientDrawable);
                textViewTomorrow.setTextColor(getResources().getColor(R.color.default_text_color));
                break;
            // Reached with id 0 when the long-duration checkbox changes, clearing every chip
            // highlight.
            default:
                todayLL.setBackgroundDrawable(unselectGradientDrawable);
                textViewToday.setTextColor(getResources().getColor(R.color.default_text_color));
                tomorrowLL.setBackgroundDrawable(unselectGradientDrawable);
                textViewTomorrow.setTextColor(getResources().getColor(R.color.default_text_color));
                pickDateLL.setBackgroundDrawable(unselectGradientDrawable);
                textViewDatePick.setTextColor(getResources().getColor(R.color.default_text_color));


                textViewDatePick.setText("Pick a date");
                todayIV.setColorFilter(getResources().getColor(R.color.default_text_color));
                tomorrowIV.setColorFilter(getResources().getColor(R.color.default_text_color));
                pickDateIV.setColorFilter(getResources().getColor(R.color.default_text_color));
                break;
        }
    }

    /**
     * Reschedules an existing visit. It sends the same fields as requestVisit plus visitId, which
     * comes from the "id" argument. As there, a status other than 1 shows the server's message.
     */
    private void updateVisit(final List<VisitorInfo> visitorInfo) {
        // On success under VisitorsActivity the order is: hide the frame, show the green toast,
        // then reload the visitor list with an empty argument. Any other host is sent to
        // VisitorsActivity with no extras and finished.
        ResponseListener responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response responseObject) {
                if (responseObject.getSts() != 1) {
                    DoorUtilities.getInstance().showToast(responseObject.getMsg() != null && responseObject.getMsg().length() > 0 ? responseObject.getMsg() : "Something went wrong", getContext());
                } else if (getActivity() instanceof VisitorsActivity) {
                    ((VisitorsActivity) getActivity()).hideFrameLayout();
                    DoorUtilities.getInstance().showGreenToast(getString(R.string.invitation_rescheduled_message), getContext());
                    ((VisitorsActivity) getActivity()).loadVisitors("");
                } else {
                    Intent intent = new Intent(DoorAppController.getInstance2(), VisitorsActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(VolleyError error) {
                DoorUtilities.getInstance().showToast("Something went wrong", getContext());
            }
        };
        String json = new Gson().toJson(visitorInfo);
        HashMap<String, String> params = new HashMap<>();
        params.put("expectedInTime", checkboxLongDuration.isChecked() ? expectedFromTimeLonger : expectedFromTime);
        params.put("expectedOutTime", checkboxLongDuration.isChecked() ? expectedToTimeLonger : expectedToTime);
        params.put("visitorInfo", json);
        params.put("visitorType", "GUEST");
        params.put("vehicleType", "");
        params.put("note", "");
        params.put("vehicleNo", "");
        // visitID is null when the arguments had no "id" entry.
        params.put("visitId", visitID);
        ApiRequest<Response> apiRequest = new ApiRequest<Response>(ApiUrls.baseUrl + "api/v1/secured/visit/update", params, Request.Method.POST, responseListener, Response.class);
        apiRequest.executeWithDialog("Please wait...", getActivity().getSupportFragmentManager());
    }

    /**
     * The whole switch sits in a try block, so an exception in any branch is logged through
     * AppLog.logException instead of reaching the framework.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.buttonAddMore:
                    getActivity().onBackPressed();
                    break;
                case R.id.buttonContinue:
                    // A grey background marks the button as disabled
                    if (buttonContinue.getBackground() instanceof ColorDrawable) {
                        ColorDrawable cd = (ColorDrawable) buttonContinue.getBackground();
                        int colorCode = cd.getColor();
                        if (colorCode == getContext().getResources().getColor(R.color.color_C4C4C4)) {
                            return;
                        }
                    }
                    // Long-duration mode needs both dates. Single-day mode checks only
                    // expectedFromTime, because every place that sets it sets expectedToTime too.
                    if (checkboxLongDuration.isChecked()) {
                        if (TextUtils.isEmpty(expectedFromTimeLonger)) {
                            DoorUtilities.getInstance().showToast(getString(R.string.please_select_from_date), getContext());
                            return;
                        }
                        if (TextUtils.isEmpty(expectedToTimeLonger)) {
                            DoorUtilities.getInstance().showToast(getString(R.string.please_select_to_date), getContext());
                            return;
                        }
                    } else {
                        if (TextUtils.isEmpty(expectedFromTime)) {
                            DoorUtilities.getInstance().showToast(getString(R.string.please_tell_us_when_to_allow_entry), getContext());
                            return;
                        }
                    }
                    // Reached only after the grey-background check and the date checks pass.
                    createModelForAPI();
                    break;
                // A CheckBox has already flipped its checked state when its click listener runs,
                // so isChecked here is the new state.
                case R.id.checkboxLongDuration:
                    if (checkboxLongDuration.isChecked()) {
                        DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "LongDurationVisit-select", new HashMap<String, String>());
                        linearLayoutDateSelection.setVisibility(View.VISIBLE);
                        linearLayoutDaySelection.setVisibility(View.GONE);
                    } else {
                        DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "LongDurationVisit-unSelect", new HashMap<String, String>());
                        linearLayoutDateSelection.setVisibility(View.GONE);
                        linearLayoutDaySelection.setVisibility(View.VISIBLE);
                        // Unticking clears the single-day start, so the user must tap a day chip
                        // again before continuing; the Longer dates are kept.
                        expectedFromTime = null;
                    }
                    // Clears the chip highlights in both directions, matching the cleared
                    // single-day start.
                    toggleDaySelection(0);
                    // Only the ticked state updates the button here. Unticking leaves its
                    // background as it was.
                    if (checkboxLongDuration.isChecked()) {
                        if (TextUtils.isEmpty(expectedFromTimeLonger)) {
                            buttonContinue.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
                            return;
                        }
                        if (TextUtils.isEmpty(expectedToTimeLonger)) {
                            buttonContinue.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(getContext(), R.color.color_C4C4C4));
                            return;
                        }
                        buttonContinue.setBackgroundResource(R.drawable.ripple);
                    }
                    break;
                case R.id.linearLayoutFromDate:
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setCornerRadius(6.0f);
                    gradientDrawable.setColor(getResources().getColor(R.color.button_green));
                    // Opens a picker for the long-duration start, capped by maxDate at three
                    // months from now.
                    DatePickerFragment dialogFragment = new DatePickerFragment();
                    dialogFragment.maxDate = DoorUtilities.addMonths(3, new Date()).getTime();
                    dialogFragment.setDatePickerInterface(new DatePickerListener() {
                        @Override
                        public void setDate(int dayOfMonth, int month, int year) {
                            // Calendar.set takes a zero-based month, so the listener must pass
                            // months that way. Unset fields keep the current time of day.
                            Calendar c = Calendar.getInstance();
                            c.set(year, month, dayOfMonth);
                            Date currentDate = c.getTime();
                            String formattedDate = new SimpleDateFormat("dd MMM, yyyy").format(currentDate);

                            SimpleDateFormat expectedSDF1 = new SimpleDateFormat("dd/MM/yyyy");
                            // Clear the to-date if it no longer lies after the new from-date
                            if (!TextUtils.isEmpty(expectedToTimeLonger)) {
                                try {
                                    Date currentDatePicked = c.getTime();
                                    Date lastdatePicked = expectedSDF1.parse(expectedToTimeLonger);
                                    // The picked day carries the current time of day while the
                                    // parsed to-date is midnight. So picking the same day as the
                                    // stored to-date counts as after it and clears the to-date,
                                    // forcing a later one to be chosen.
                                    if (currentDatePicked.after(lastdatePicked) || currentDatePicked.equals(lastdatePicked)) {
                                        textViewToDate.setText(R.string.to_date);
                                        expectedToTimeLonger = null;
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Stored only after the to-date check, which parses the old to-date
                            // against this new value.
                            expectedFromTimeLonger = expectedSDF1.format(c.getTime());
                            Log.e(TAG, "setDate: " + expectedFromTimeLonger);
                            textViewFromDate.setText(formattedDate);
                            imageViewFromDate.setColorFilter(ContextCompat.getColor(getActivity(), R.color.button_green));
                            // Refreshes the continue button, which stays grey if the to-date was
                            // just cleared.
                            changeDrawable();
                        }
                    });
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "DatePickerFragment");
                    break;
                case R.id.linearLayoutToDate:
                    try {
                        // The to-date picker's range is built from the from-date, so that date
                        // must exist first.
                        if (expectedFromTimeLonger == null) {
                            DoorUtilities.getInstance().showToast(getString(R.string.please_select_from_date), getActivity());
                            return;
                        }

                        GradientDrawable gradientDrawable1 = new GradientDrawable();
                        gradientDrawable1.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable1.setCornerRadius(6.0f);
                        gradientDrawable1.setColor(getResources().getColor(R.color.button_green));
                        DatePickerFragment dialogFragment1 = new DatePickerFragment();
                        SimpleDateFormat expectedSDF = new SimpleDateFormat("dd/MM/yyyy");
                        // The range runs from the from-date at midnight up to three months later;
                        // a from-date that cannot be parsed is caught below and no picker opens.
                        dialogFragment1.minDate = expectedSDF.parse(expectedFromTimeLonger).getTime();
                        dialogFragment1.maxDate = DoorUtilities.addMonths(3, expectedSDF.parse(expectedFromTimeLonger)).getTime();

                        dialogFragment1.setDatePickerInterface(new DatePickerListener() {
                            @Override
                            public void setDate(int dayOfMonth, int month, int year) {
                                Calendar c = Calendar.getInstance();
                                c.set(year, month, dayOfMonth);
                                Date currentDate = c.getTime();
                                String formattedDate = new SimpleDateFormat("dd MMM, yyyy").format(currentDate);


                                SimpleDateFormat expectedSDF = new SimpleDateFormat("dd/MM/yyyy");
                                // The to-date is not checked against the from-date here; the
                                // picker's minDate is what keeps it in range.
                                expectedToTimeLonger = expectedSDF.format(c.getTime());
                                Log.e(TAG, "setDate: " + expectedToTimeLonger);
                                textViewToDate.setText(formattedDate);
                                imageViewToDate.setColorFilter(ContextCompat.getColor(getActivity(), R.color.button_green));
                                changeDrawable();
                            }
                        });


                        dialogFragment1.show(getActivity().getSupportFragmentManager(), "DatePickerFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.llDatePick:
                    // The single-day picker has no minDate or maxDate set here.
                    DatePickerFragment datePickerFragment = new DatePickerFragment();
                    datePickerFragment.setDatePickerInterface(new DatePickerListener() {
                        @Override
                        public void setDate(int day, int month, int year) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month, day);
                            Date currentDate = calendar.getTime();
                            String formattedDate = new SimpleDateFormat("dd MMM, yyyy").format(currentDate);
                            SimpleDateFormat expectedSDF = new SimpleDateFormat("dd/MM/yyyy");
                            // One picked day becomes both start and end, as with the today and
                            // tomorrow chips.
                            expectedFromTime = expectedToTime = expectedSDF.format(calendar.getTime());
                            textViewDatePick.setText(formattedDate);
                            // view is the tapped llDatePick row captured from onClick, so this
                            // highlights the picked-date chip after the date is stored.
                            toggleDaySelection(view.getId());
                            changeDrawable();
                        }
                    });
                    datePickerFragment.show(getActivity().getSupportFragmentManager(), "DatePickerFragment");
                    break;
                case R.id.llToday:
                    // Sets the date for that chip and then refreshes the continue button from it.
                    toggleDaySelection(view.getId());
                    changeDrawable();
                    break;
                case R.id.llTomorrow:
                    toggleDaySelection(view.getId());
                    changeDrawable();
                    break;
            }

        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Handles a guest removed from the horizontal list. It drops the contact locally and relabels
     * the button. It then walks every fragment in the activity's fragment manager to unmark the
     * same contact. Lookups use indexOf, so matching depends on Contact.equals.
     */
    public void contactDeselected(Contact contact) {
        contacts.remove(contact);
        selectedGuestAdapter.notifyDataSetChanged();
        buttonContinue.setText("Invite " + contacts.size() + (contacts.size() != 1 ? (DoorUtilities.isCommercialSociety() ? " Visitors" : " Guests") : (DoorUtilities.isCommercialSociety() ? " Visitor" : " Guest")));
        List<Fragment> fragmentList = getActivity().getSupportFragmentManager().getFragments();
        AppLog.error("", "");
        if (null != fragmentList) {
            InviteGuestTabFragment inviteGuestTabFragment = null;
            for (Fragment frgment : fragmentList) {
                if (frgment instanceof InviteContactFragment) {
                    InviteContactFragment inviteContactFragment = (InviteContactFragment) frgment;
                    // The contacts and call-log pickers keep the entry but unmark it, lower their
                    // selected count by one and refresh their tab text.
                    int index = inviteContactFragment.getContactList().indexOf(contact);

                    if (index >= 0) {
                        inviteContactFragment.getContactList().get(index).setSelected(false);
                        inviteContactFragment.getAdapter().notifyDataSetChanged();
                        inviteContactFragment.setTotalSelectedContact(inviteContactFragment.getTotalSelectedContact() - 1);
                        inviteContactFragment.updateTabText();
                    }

                } else if (frgment instanceof CallLogFragment) {
                    CallLogFragment callLogFragment = (CallLogFragment) frgment;
                    int index = callLogFragment.getCallLogList().indexOf(contact);
                    if (index >= 0) {
                        callLogFragment.getCallLogList().get(index).setSelected(false);
                        callLogFragment.getAdapter().notifyDataSetChanged();
                        callLogFragment.setTotalSelectedContact(callLogFragment.getTotalSelectedContact() - 1);
                        callLogFragment.updateTabText();
                    }
                } else if (frgment instanceof InviteByNumberFragment) {
                    InviteByNumberFragment inviteByNumberFragment = (InviteByNumberFragment) frgment;
                    // The invite-by-number list removes the entry outright instead of unmarking
                    // it.
                    inviteByNumberFragment.getContactList().remove(contact);
                    inviteByNumberFragment.getAdapter().notifyDataSetChanged();
                    inviteByNumberFragment.updateTabText();
                } else if (frgment instanceof InviteGuestTabFragment) {
                    inviteGuestTabFragment = (InviteGuestTabFragment) frgment;
                    if (null != inviteGuestTabFragment.horizontalList) {
                        int index = inviteGuestTabFragment.horizontalList.indexOf(contact);
                        if (index >= 0) {
                            inviteGuestTabFragment.horizontalList.get(index).setSelected(false);
                        }
                    }
                }

            }
            if (null != inviteGuestTabFragment) {
                inviteGuestTabFragment.updateInviteText();
            }


        }


        // With no guests left, the back stack is popped to return to the previous screen, and the
        // now empty list is hidden.
        if (contacts.size() == 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            recyclerView.setVisibility(View.GONE);
        }
    }
}
