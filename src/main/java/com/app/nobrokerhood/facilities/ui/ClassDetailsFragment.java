/*
 * Shows one class's details, passed in through the fragment arguments, and lets the user subscribe
 * or unsubscribe through a presenter that reports back through the ClassDetailsView callbacks.
 * onCreate reads the arguments and builds the presenter. onViewCreated finds the views, prepares
 * the timings list, binds the data and only then attaches the presenter, which onDestroyView
 * detaches again. Successful booking hands off to FacilitiesActivity, and both outcomes post a
 * ClassListingRefreshEvent so class listings can reload.
 */
package com.app.nobrokerhood.facilities.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.maintenance.ui.LoadingDialogFragment;
import com.app.nobrokerhood.models.ClassDetails;
import com.app.nobrokerhood.models.ClassListingRefreshEvent;
import com.app.nobrokerhood.models.ClassTimeScheduleWrapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ConnectionChecker;
import app.util.DebouncedClickListener;
import app.util.StringUtils;

import analytics.Analytics;
import analytics.AnalyticsTracker;
import contract.ClassDetailsView;
import contract.ClassPresenterContract;
import presenter.ClassPresenter;
import app.facility.api.ClassApiClient;
import amenity.adapter.ClassTimingAdapter;

public class ClassDetailsFragment extends SuperFragment implements ClassDetailsView {

    /**
     * Formats class dates as abbreviated month, two-digit day and four-digit year, with English
     * month names whatever the device locale.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

    /**
     * Read from the arguments in onCreate; bindData, subscribe and unsubscribe each return early
     * when it is null.
     */
    private ClassDetails classDetails;
    private ClassPresenterContract presenter;
    private RecyclerView timingsList;
    private ClassTimingAdapter timingsAdapter;
    private ImageView photo;
    private TextView instructors;
    private TextView about;
    private TextView rules;
    private TextView timeDays;
    private TextView bookingDays;
    private TextView location;
    private TextView className;
    private TextView subscribeButton;
    private TextView unsubscribeButton;
    /**
     * One dialog instance is reused for every show and hide request from the presenter.
     */
    private LoadingDialogFragment loadingDialog = new LoadingDialogFragment();
    private AnalyticsTracker analytics=new Analytics("Classes");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Same key that newInstance writes; a fragment created without arguments leaves
            // classDetails null and the screen unbound.
            classDetails = bundle.getParcelable("class.details.android");
        }
        // The presenter is created here but attached only in onViewCreated, after the views it
        // reports to exist.
        presenter = new ClassPresenter(new ClassApiClient(), new ConnectionChecker(getActivity()));
        analytics.track("ClassPage");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_details, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the attachView call made in onViewCreated each time the view is destroyed.
        presenter.detachView();
    }

    private void subscribe() {
        if (classDetails == null) return;
        // The apartment id comes only from FacilitiesActivity, so under any other host no request
        // is sent, though the tap is still tracked.
        if (getActivity() instanceof FacilitiesActivity) {
            // The user id is the person id of the stored user, looked up on each tap.
            String userId = DoorUtilities.getInstance().getStoredUser(getActivity()).getPerson().getId();
            String classId = classDetails.getClassData().getId();
            String apartmentId = ((FacilitiesActivity) getActivity()).getApartmentId();
            presenter.subscribeClass(userId, classId, apartmentId);
        }
        analytics.track("ClassSubscribeTap");

    }

    private void unsubscribe() {
        if (classDetails == null) return;
        if (getActivity() instanceof FacilitiesActivity) {
            String userId = DoorUtilities.getInstance().getStoredUser(getActivity()).getPerson().getId();
            String classId = classDetails.getClassData().getId();
            String apartmentId = ((FacilitiesActivity) getActivity()).getApartmentId();
            presenter.unsubscribeClass(userId, classId, apartmentId);
        }
        analytics.track("UnsubscribeTap");

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupTimings creates the adapter that bindData fills, and the presenter
        // is attached only once the views are bound.
        initView(view);
        setupTimings(view);
        bindData();
        presenter.attachView(this);
    }

    private void initView(@NonNull View view) {
        className = view.findViewById(R.id.tv_class_name);
        photo = view.findViewById(R.id.imageView3);
        about = view.findViewById(R.id.tv_about);
        rules = view.findViewById(R.id.tv_rules_restrictions);
        location = view.findViewById(R.id.tv_facility_location);
        bookingDays = view.findViewById(R.id.tv_booking_days);
        timeDays = view.findViewById(R.id.tv_facility_time_days);
        instructors = view.findViewById(R.id.tv_instructor_names);
        subscribeButton = view.findViewById(R.id.tv_subscribe_button);
        unsubscribeButton = view.findViewById(R.id.tv_unsubscribe_button);
        view.findViewById(R.id.iv_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    public static ClassDetailsFragment newInstance(ClassDetails classDetails) {
        Bundle bundle = new Bundle();
        ClassDetailsFragment fragment = new ClassDetailsFragment();
        // The key must match the one read in onCreate.
        bundle.putParcelable("class.details.android", classDetails);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindData() {
        if (classDetails == null) return;
        String facilityName = classDetails.getClassData().getFacility().getName();
        String facilityArea = classDetails.getClassData().getFacility().getArea().getName();
        String unitName=classDetails.getClassData().getUnitName();
        // Example: unit "A-101", facility "Gym" and area "Tower B" give "A-101, Gym, Tower B";
        // with an empty or null unit name the text is just "Gym, Tower B".
        String locationText = facilityName + ", " + facilityArea;
        if(!TextUtils.isEmpty(unitName)){
            locationText=unitName+", "+locationText;
        }
        String startDate = DATE_FORMAT.format(new Date(classDetails.getClassData().getStartDate()));
        String endDate = DATE_FORMAT.format(new Date(classDetails.getClassData().getEndDate()));
        // Both ends are formatted with the shared pattern and joined with a spaced dash.
        String dateText = startDate + " - " + endDate;
        List<String> instructorNames = classDetails.getClassData().getInstructors();
        // Flattened list: each day followed by its schedules
        List<Object> timings = new ArrayList<>();
        // With day D1 holding s1 and s2 and day D2 holding s3, the list becomes D1, s1, s2, D2, s3
        // in a single adapter list.
        for (ClassTimeScheduleWrapper schedule : classDetails.getTimeSchedules()) {
            timings.add(schedule.getDay());
            timings.addAll(schedule.getSchedules());
        }

        // The placeholder drawable shows while the photo loads and also when the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_place_holder)
                .error(R.drawable.ic_place_holder);

        Glide.with(this)
                .load(classDetails.getClassData().getPhoto())
                .apply(requestOptions)
                .into(photo);
        className.setText(classDetails.getClassData().getName());
        location.setText(locationText);
        bookingDays.setText(classDetails.getClassData().getDaysList());
        // Flag 0 is the legacy HTML mode, so the info and rules text may carry basic HTML markup.
        about.setText(HtmlCompat.fromHtml(classDetails.getClassData().getInfo(), 0));
        rules.setText(HtmlCompat.fromHtml(classDetails.getClassData().getRules(), 0));
        timeDays.setText(dateText);
        instructors.setText(StringUtils.join(instructorNames));
        timingsAdapter.setItems(timings);

        // Exactly one of the two buttons is visible, chosen by the subscribed flag; onClassBooked
        // and onRefresh later swap them without re-reading the data.
        if(this.classDetails.getClassData().isSubscribed()) {
            subscribeButton.setVisibility(View.GONE);
            unsubscribeButton.setVisibility(View.VISIBLE);
        } else {
            subscribeButton.setVisibility(View.VISIBLE);
            unsubscribeButton.setVisibility(View.GONE);
        }

        subscribeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                subscribe();
            }
        });

        // Unsubscribing goes through a confirmation dialog first, while subscribing calls the
        // presenter directly.
        unsubscribeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                showUnsubscribeDialog(classDetails.getClassData());
            }
        });
    }

    private void setupTimings(View view) {
        timingsAdapter = new ClassTimingAdapter();
        // The full margin fills four of the spacing values and half of it fills two; integer
        // division drops the remainder, so a 21 px margin gives 10 px halves.
        int leftRightMargin = getResources().getDimensionPixelOffset(R.dimen.margin_10);
        SpacingItemDecoration decoration = new SpacingItemDecoration(
                leftRightMargin,
                leftRightMargin / 2,
                leftRightMargin,
                leftRightMargin / 2,
                leftRightMargin,
                leftRightMargin
        );
        timingsList = view.findViewById(R.id.rv_class_timings);
        timingsList.addItemDecoration(decoration);
        timingsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        timingsList.setAdapter(timingsAdapter);
    }

    private void showUnsubscribeDialog(com.app.nobrokerhood.models.Class cls) {
        CancelBookingDialog cancelBookingDialog = new CancelBookingDialog(getActivity(), cls, false,false);
        // Only the positive button leads to the unsubscribe request; cancelling the dialog just
        // records an analytics event.
        cancelBookingDialog.setPositiveButtonListener(new CancelBookingDialog.PositiveButtonListener() {
            @Override
            public void onPositiveButtonClick() {
                unsubscribe();
            }
        });
        cancelBookingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                analytics.track("UnsubscribeCancel");
            }
        });
        cancelBookingDialog.show();
    }

    @Override
    public void showProgressDialog(boolean show) {
        if (show) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", "Please wait...");
            // show can throw IllegalStateException, for example when called after the host's state
            // is saved; the error is logged and no dialog appears.
            try {
                loadingDialog.setArguments(bundle);
                loadingDialog.show(getFragmentManager(), LoadingDialogFragment.class.getSimpleName());
            } catch (IllegalStateException e) {
                AppLog.logException(e);
            }
        } else {
            // Dismissing with state loss allowed keeps hiding the dialog from throwing after the
            // state is saved.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClassBooked(com.app.nobrokerhood.models.Class cls) {
        subscribeButton.setVisibility(View.GONE);
        unsubscribeButton.setVisibility(View.VISIBLE);
        // FacilitiesActivity clears its back stack and shows the booking confirmation; under
        // another host only the buttons and the event change.
        if (getActivity() instanceof FacilitiesActivity) {
            ((FacilitiesActivity) getActivity()).showClassBooking(cls);
        }
        // Posted on the default EventBus so subscribers to ClassListingRefreshEvent can reload the
        // class list.
        EventBus.getDefault().post(new ClassListingRefreshEvent());
    }

    @Override
    public void onRefresh() {
        // Restores the not-subscribed button state, asks listings to refresh, then leaves this
        // screen through the host's back handling.
        subscribeButton.setVisibility(View.VISIBLE);
        unsubscribeButton.setVisibility(View.GONE);
        EventBus.getDefault().post(new ClassListingRefreshEvent());
        getActivity().onBackPressed();
    }

    @Override
    public void showErrorMessage(String message) {
        DoorUtilities.getInstance().showGreenToast(message, getActivity());
    }

    @Override
    public void showToastError(String message) {
        DoorUtilities.getInstance().showToast(message, getActivity());
    }

    @Override
    public void showDefaultError() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time), getActivity());
    }

    @Override
    public String getFragmentName() {
        return "ClassBookingDetailsFragment";
    }
}
