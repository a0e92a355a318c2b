/*
 * Shows the details of one facility and offers a button that opens its booking schedule.
 * newInstance packs the facility data and a show-book-button flag into the arguments, and onCreate
 * reads them back into facilityData and showBookButton. onViewCreated then calls initView to look
 * up the views and bindDetails to fill them, so the views exist before they are written. The
 * continue button passes the facility to the host FacilitiesActivity, and the back arrow uses the
 * host's back handling.
 */
package com.app.nobrokerhood.facilities.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import status.FacilityStatusHelper;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.Facility;
import com.app.nobrokerhood.models.FacilityListingResponse;
import com.bumptech.glide.Glide;

import app.util.DebouncedClickListener;
import app.util.StringUtils;
import com.bumptech.glide.request.RequestOptions;
import analytics.Analytics;
import analytics.AnalyticsTracker;

public class FacilityBookingDetailsFragment extends SuperFragment {

    /**
     * Read from the arguments in onCreate; the book button is shown only when this flag is set,
     * the facility is bookable and it is not under maintenance.
     */
    private boolean showBookButton;
    private TextView facilityNameView;
    private TextView facilityLocationView;
    private TextView bookingTimeView;
    private TextView checkinMessageView;
    private TextView openStatusView;
    private Group bulletGroup;
    private TextView timeDaysView;
    private Group maintenanceLabelsGroup;
    private Group timeGroup;
    private TextView aboutView;
    private TextView rulesView;
    /**
     * Read in onCreate and null when no arguments were set; in that case bindDetails leaves every
     * view as inflated and the continue click opens nothing.
     */
    private FacilityListingResponse.Data facilityData;
    private LinearLayout continueLayout;
    private ImageView photoView;
    private TextView maxBookingsLabelView, maxBookingsView, availableBookingsView , capacityView;
    /**
     * Logs page-open and book-button events in the "Amenities" category.
     */
    private AnalyticsTracker tracker = new Analytics("Amenities");

    /**
     * Looks up every field view; must run before bindDetails, which writes to all of them.
     */
    private void initView(View view) {

        continueLayout = view.findViewById(R.id.ll_continue);
        facilityNameView = view.findViewById(R.id.tv_facility_name);
        facilityLocationView = view.findViewById(R.id.tv_facility_location);
        bookingTimeView = view.findViewById(R.id.tv_booking_time);
        checkinMessageView = view.findViewById(R.id.tv_checkin_message);
        openStatusView = view.findViewById(R.id.tv_facility_open_status);
        bulletGroup = view.findViewById(R.id.group_bullet);
        timeDaysView = view.findViewById(R.id.tv_facility_time_days);
        maintenanceLabelsGroup = view.findViewById(R.id.group_maintenance_labels);
        timeGroup = view.findViewById(R.id.group_time);
        aboutView = view.findViewById(R.id.tv_about);
        rulesView = view.findViewById(R.id.tv_rules_restrictions);
        photoView = view.findViewById(R.id.imageView3);
        maxBookingsLabelView = view.findViewById(R.id.tvLabelMaxBookingsPerEntity);
        maxBookingsView = view.findViewById(R.id.tvMaxBookingsPerEntity);
        availableBookingsView = view.findViewById(R.id.tvAvailableBookingsPerEntity);
        capacityView = view.findViewById(R.id.tvMaxCapacity);

        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.continueButton).setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onSafeClick(View v) {
                // The null check keeps the tap from opening the schedule when no facility was
                // passed, but the event below is still tracked.
                if (null != facilityData) {
                    ((FacilitiesActivity) getActivity()).showFacilitySchedule(facilityData.getFacility(), facilityData, null);

                }
                tracker.trackEvent("AmenityPageBook");
            }
        });

    }

    /**
     * The keys "Facility.Details" and "ShowBookButton" must match the ones read in onCreate, or
     * the fragment opens with no data.
     */
    public static FacilityBookingDetailsFragment newInstance(FacilityListingResponse.Data data, boolean showBookButton) {
        Bundle args = new Bundle();
        args.putParcelable("Facility.Details", data);
        args.putBoolean("ShowBookButton", showBookButton);
        FacilityBookingDetailsFragment fragment = new FacilityBookingDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each status branch sets the status text and colour through FacilityStatusHelper; the booking
     * limit views are shown or hidden by whether their value is null.
     */
    private void bindDetails() {
        if (facilityData == null) return;
        // Only the first operation schedule is shown; an empty schedule list shows no time.
        String time = facilityData.getOperationSchedules().isEmpty() ? "" : facilityData.getOperationSchedules().get(0).getOpenTimeString() + " - " + facilityData.getOperationSchedules().get(0).getCloseTimeString();
        String checkInMessage = facilityData.getCheckedInString();
        boolean underMaintenance = facilityData.getFacility().isUnderMaintenance();
        boolean openNow = facilityData.getFacility().isOpenNow();
        boolean bookable = facilityData.getFacility().isBookable();
        facilityData.getFacility().getBookingApprovalRequired();
        Facility facility = facilityData.getFacility();

        facilityNameView.setText(StringUtils.formatName(facility.getName()));
        facilityLocationView.setText(facility.getArea().getName());
        bookingTimeView.setText(time);
        checkinMessageView.setText(checkInMessage);

        Glide.with(this).load(facility.getPhoto()).apply(new RequestOptions().placeholder(R.drawable.ic_place_holder).error(R.drawable.ic_place_holder)).into(photoView);

        // Under maintenance the status uses the closed styling, the time and bullet rows are
        // hidden and the maintenance labels are shown, whatever openNow says.
        if (underMaintenance) {
            int statusColor = FacilityStatusHelper.getStatusColor(false);
            String statusText = FacilityStatusHelper.getStatusText(false);
            continueLayout.setVisibility(View.GONE);
            openStatusView.setText(statusText);
            openStatusView.setTextColor(statusColor);
            bulletGroup.setVisibility(View.GONE);
            maintenanceLabelsGroup.setVisibility(View.VISIBLE);
            timeGroup.setVisibility(View.GONE);

        } else {
            maintenanceLabelsGroup.setVisibility(View.GONE);
            timeGroup.setVisibility(View.VISIBLE);
            bulletGroup.setVisibility(View.VISIBLE);
            if (bookable) {
                continueLayout.setVisibility(View.VISIBLE);
            } else {
                continueLayout.setVisibility(View.GONE);
            }

            // A closed facility also hides the continue layout, even when it is bookable.
            if (openNow) {
                int statusColor = FacilityStatusHelper.getStatusColor(true);
                String statusText = FacilityStatusHelper.getStatusText(true);
                openStatusView.setText(statusText);
                openStatusView.setTextColor(statusColor);
            } else {
                int statusColor = FacilityStatusHelper.getStatusColor(false);
                String statusText = FacilityStatusHelper.getStatusText(false);
                openStatusView.setText(statusText);
                openStatusView.setTextColor(statusColor);
                continueLayout.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty is true for both null and "", so a missing check-in message hides
            // its bullet row too.
            if (TextUtils.isEmpty(checkInMessage)) {
                bulletGroup.setVisibility(View.GONE);
            }
        }

        // This sets the continue layout after both branches above and has the final say on it. For
        // example, with showBookButton false an open, bookable facility still has no button.
        if (showBookButton && bookable && !underMaintenance) {
            continueLayout.setVisibility(View.VISIBLE);
        } else {
            continueLayout.setVisibility(View.GONE);
        }

        // Info and rules are parsed as HTML, so their markup shows as formatted text instead of
        // raw tags.
        aboutView.setText(Html.fromHtml(facilityData.getFacility().getInfo()));
        rulesView.setText(Html.fromHtml(facilityData.getFacility().getRules()));
        if (facilityData.getMaxBookingsLabel() != null){
            maxBookingsLabelView.setVisibility(View.VISIBLE);
            maxBookingsLabelView.setText(facilityData.getMaxBookingsLabel());
        }else {
            maxBookingsLabelView.setVisibility(View.GONE);
        }
        if (facilityData.getMaxBookings() != null){
            maxBookingsView.setVisibility(View.VISIBLE);
            maxBookingsView.setText(facilityData.getMaxBookings());
        }else{
            maxBookingsView.setVisibility(View.GONE);
        }
        if (facilityData.getAvailableBookings() != null){
            availableBookingsView.setVisibility(View.VISIBLE);
            availableBookingsView.setText(facilityData.getAvailableBookings());
        }else {
            availableBookingsView.setVisibility(View.GONE);
        }
        // When extra users are allowed, capacity counts the booker plus the extras: 3 additional
        // users gives "4 person per slot".
        boolean additionalUserAllowed = facilityData.getFacility().getAdditionalUsersAllowed();
        if (additionalUserAllowed) {
            capacityView.setText(String.valueOf(facility.getMaxNumberOfAdditionalUsers() + 1).concat(" person per slot"));
        } else {
            capacityView.setText(String.valueOf(facility.getMaxCapacity()).concat(" person per slot"));
        }

        // Amenities without additional users that are not single-booking show a fixed capacity
        if (!additionalUserAllowed && !facility.isSingleBookingAmenity()) {
            if (facility.isMultiDayAmenity()) {
                capacityView.setText(String.valueOf(facility.getMultiDayAmenityCapacity()));
            } else {
                capacityView.setText("1 person per slot");
            }
        } else {
            if (additionalUserAllowed) {
                capacityView.setText(String.valueOf(facility.getMaxNumberOfAdditionalUsers() + 1).concat(" person per slot"));
            } else {
                capacityView.setText(String.valueOf(facility.getMaxCapacity()).concat(" person per slot"));
            }
        }
    }

    @Override
    public String getFragmentName() {
        return "FacilityBookingDetailsFragment";
    }

    /**
     * The page-open event is logged each time onCreate runs, which also happens when the fragment
     * is recreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            facilityData = args.getParcelable("Facility.Details");
            showBookButton = args.getBoolean("ShowBookButton");
        }
        tracker.trackEvent("AmenityPageOpen");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facility_booking_details, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        bindDetails();
    }
}
