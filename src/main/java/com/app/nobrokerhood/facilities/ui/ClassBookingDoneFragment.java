/*
 * Shows the confirmation screen for a booked class and lets the user unsubscribe from it. The
 * Class comes in through the arguments set by newInstance. Its name, instructors, date range,
 * location and photo are bound into the views. A ClassPresenter is built in onCreate, attached in
 * onViewCreated after the views are bound, and detached in onDestroyView; it reports back through
 * the ClassDetailsView methods here. Unsubscribing runs from the dialog to unsubscribe to
 * presenter.unsubscribeClass. onRefresh then opens the class tab of the bookings screen and posts
 * a ClassListingRefreshEvent, which ClassListingFragment subscribes to. All navigation and
 * presenter calls happen only when the host is FacilitiesActivity.
 */
package com.app.nobrokerhood.facilities.ui;

import presenter.ClassPresenter;

import analytics.Analytics;
import analytics.AnalyticsTracker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.maintenance.ui.LoadingDialogFragment;
import com.app.nobrokerhood.models.Class;
import com.app.nobrokerhood.models.ClassListingRefreshEvent;
import com.bumptech.glide.Glide;

import contract.ClassDetailsView;
import contract.ClassPresenterContract;

import org.greenrobot.eventbus.EventBus;

import com.bumptech.glide.request.RequestOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ConnectionChecker;
import app.util.DebouncedClickListener;
import app.util.StringUtils;

import app.facility.api.ClassApiClient;

public class ClassBookingDoneFragment extends SuperFragment implements ClassDetailsView {
    /**
     * Locale.ENGLISH keeps the "MMM" month abbreviations in English whatever the device locale is;
     * the one formatter is shared by every instance.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
    private ClassPresenterContract presenter;
    /**
     * Stays null when the fragment has no arguments; bindData then leaves the views empty.
     */
    private Class classItem;
    private TextView classNameView;
    private TextView instructorNameView;
    private TextView classDateView;
    private TextView classLocationView;
    private ImageView classIconView;
    private TextView unsubscribeButton;
    private TextView reminderInfoView;
    /**
     * One dialog instance is kept for the fragment's life, so each show and dismiss acts on the
     * same object.
     */
    private LoadingDialogFragment progressDialog = new LoadingDialogFragment();
    private AnalyticsTracker tracker = new Analytics("Classes");

    /**
     * The "Class.Booking" key must match the one read back in onCreate; Bundle.putParcelable needs
     * the model to be Parcelable.
     */
    public static ClassBookingDoneFragment newInstance(Class classSummary) {
        Bundle args = new Bundle();
        args.putParcelable("Class.Booking", classSummary);
        ClassBookingDoneFragment fragment = new ClassBookingDoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentName() {
        return "ClassBookingDoneFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            classItem = args.getParcelable("Class.Booking");
        }
        ClassApiClient apiClient = new ClassApiClient();
        // getActivity() is non-null here because onCreate runs after the fragment is attached.
        presenter = new ClassPresenter(apiClient, new ConnectionChecker(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_booking_done, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachView in onViewCreated, so the presenter does not keep this fragment as
        // its view once the layout is torn down.
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because bindData writes into the views it finds; the presenter
        // is attached last, once the screen is filled.
        initView(view);
        bindData();
        presenter.attachView(this);
    }

    private void initView(View view) {
        classNameView = view.findViewById(R.id.tv_class_name);
        instructorNameView = view.findViewById(R.id.tv_instructor_name);
        classDateView = view.findViewById(R.id.tv_class_date);
        classLocationView = view.findViewById(R.id.tv_class_location);
        classIconView = view.findViewById(R.id.iv_class_icon);
        unsubscribeButton = view.findViewById(R.id.tv_unsubscribe_button);
        reminderInfoView = view.findViewById(R.id.tv_reminder_info);

        // Goes to My Bookings with openFacilityListing set to true; this listener type delivers
        // clicks through onSafeClick rather than onClick.
        view.findViewById(R.id.tv_my_bookings).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                openMyBookings(true);
            }
        });
        view.findViewById(R.id.iv_action_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        unsubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the fragment's own classItem, which is null when no arguments were given.
                showUnsubscribeDialog(classItem);
            }
        });

        reminderInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the host is not FacilitiesActivity; otherwise it opens the bookings screen
     * on the CLASS tab, with the second flag fixed to true.
     */
    private void openMyBookings(boolean openFacilityListing) {
        FragmentActivity activity = getActivity();
        if (activity instanceof FacilitiesActivity) {
            ((FacilitiesActivity) activity).showFacilityFragment(
                    openFacilityListing,
                    true,
                    MyBookingsParentFragment.BookingTab.CLASS
            );
        }
    }

    private void bindData() {
        if (classItem == null) return;

        // The location is "facility, area", with the unit name prefixed when it is non-empty. For
        // example, unit "A-101", facility "Pool" and area "Block B" give "A-101, Pool, Block B".
        String location = classItem.getFacility().getName() + ", " + classItem.getFacility().getArea().getName();
        if (!TextUtils.isEmpty(classItem.getUnitName())) {
            location = classItem.getUnitName() + ", " + location;
        }
        // The start and end values go to new Date(long), so they are read as epoch milliseconds
        // and shown as "start - end".
        String dateText = dateFormat.format(new Date(classItem.getStartDate()))
                + " - "
                + dateFormat.format(new Date(classItem.getEndDate()));
        classNameView.setText(classItem.getName());
        instructorNameView.setText(StringUtils.join(classItem.getInstructors()));
        classDateView.setText(dateText);
        classLocationView.setText(location);

        // The same placeholder shows while the photo loads and stays if loading fails.
        RequestOptions imageRequestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_place_holder)
                .error(R.drawable.ic_place_holder);
        Glide.with(this)
                .load(classItem.getPhoto())
                .apply(imageRequestOptions)
                .into(classIconView);
    }

    /**
     * Navigation and the event are separate steps. The event reaches any registered
     * ClassListingFragment even when the host is not FacilitiesActivity.
     */
    @Override
    public void onRefresh() {
        FragmentActivity activity = getActivity();
        if (activity instanceof FacilitiesActivity) {
            ((FacilitiesActivity) activity).showFacilityFragment(true, true, MyBookingsParentFragment.BookingTab.CLASS);
        }
        EventBus.getDefault().post(new ClassListingRefreshEvent());
    }

    @Override
    public void showDefaultError() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }

    @Override
    public void onClassBooked(Class classItem) {
    }

    private void showUnsubscribeDialog(Class classItem) {
        // The last flag matches the listing screen's unsubscribe dialog (false), but the first
        // flag is false here while the listing passes true.
        CancelBookingDialog dialog = new CancelBookingDialog(getActivity(), classItem, false, false);
        dialog.setPositiveButtonListener(new CancelBookingDialog.PositiveButtonListener() {
            @Override
            public void onPositiveButtonClick() {
                unsubscribe(classItem);
            }
        });
        // A cancel is tracked as "UnsubscribeCancel"; a confirm goes through unsubscribe, which
        // tracks "UnsubscribeTap".
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tracker.trackEvent("UnsubscribeCancel");
            }
        });
        dialog.show();
    }

    /**
     * The presenter is called only when the host is FacilitiesActivity, but the tap is tracked in
     * every case. The value sent as societyId comes from getApartmentId().
     */
    private void unsubscribe(Class clsObj) {
        if (getActivity() instanceof FacilitiesActivity) {
            String userId = DoorUtilities.getInstance().getStoredUser(getActivity()).getPerson().getId();
            String classId = clsObj.getId();
            String societyId = ((FacilitiesActivity) getActivity()).getApartmentId();
            presenter.unsubscribeClass(userId, classId, societyId);
        }
        tracker.trackEvent("UnsubscribeTap");
    }

    @Override
    public void showProgressDialog(boolean show) {
        // DialogFragment.show throws IllegalStateException when called after the host has saved
        // its state. The catch logs it and leaves the screen without a dialog instead of crashing.
        if (show) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", "Please wait...");
            try {
                progressDialog.setArguments(bundle);
                progressDialog.show(getFragmentManager(), LoadingDialogFragment.class.getSimpleName());
            } catch (IllegalStateException ex) {
                AppLog.logException(ex);
            }
        } else {
            // dismissAllowingStateLoss lets the hide step work even after state has been saved.
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showErrorMessage(String message) {
        DoorUtilities.getInstance().showToast(message, getActivity());
    }

    @Override
    public void showToastError(String message) {
        // Unlike showErrorMessage, this shows the message as a green toast.
        DoorUtilities.getInstance().showGreenToast(message, getActivity());
    }
}
