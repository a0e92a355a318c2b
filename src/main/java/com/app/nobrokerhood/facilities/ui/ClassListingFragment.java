/*
 * Lists the classes for the current society and lets the user subscribe to or unsubscribe from
 * each card. Two presenters share one API client and one connection checker. ClassListPresenter
 * fetches the list and drives the shimmer, empty, error and list views through ClassListingView;
 * ClassPresenter handles subscribing and unsubscribing through ClassDetailsView. Both presenters
 * attach in onViewCreated and detach in onDestroyView. The EventBus registration instead spans
 * onCreate to onDestroy, so each ClassListingRefreshEvent, whether posted here after a booking or
 * by the booking-done screen, calls loadClasses(true) while the fragment is registered. Loading
 * and booking go ahead only under FacilitiesActivity.
 */
package com.app.nobrokerhood.facilities.ui;

import presenter.ClassListPresenter;
import presenter.ClassPresenter;

import amenity.adapter.ClassListAdapter;

import analytics.Analytics;
import analytics.AnalyticsTracker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.maintenance.ui.LoadingDialogFragment;
import com.app.nobrokerhood.models.Class;
import com.app.nobrokerhood.models.ClassDetails;
import com.app.nobrokerhood.models.ClassListingRefreshEvent;
import com.facebook.shimmer.ShimmerFrameLayout;

import contract.ClassDetailsView;
import contract.ClassListPresenterContract;
import contract.ClassListingView;
import contract.ClassPresenterContract;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ConnectionChecker;

import app.facility.api.ClassApiClient;

public class ClassListingFragment extends SuperFragment
        implements ClassListingView, ClassDetailsView {
    /**
     * Fetches the class list and reports list state through the ClassListingView methods.
     */
    private ClassListPresenterContract classPresenter;
    /**
     * Sends subscribe and unsubscribe requests and reports results through the ClassDetailsView
     * methods.
     */
    private ClassPresenterContract bookingPresenter;
    private ShimmerFrameLayout shimmerLayout;
    private RecyclerView recyclerView;
    /**
     * These views share layout ids with the amenity listing's empty and error views; initView
     * fills in class-specific texts.
     */
    private View emptyView, errorView;
    private ClassListAdapter classesAdapter;
    /**
     * One dialog instance is reused for every show and hide of the progress dialog.
     */
    private LoadingDialogFragment progressDialog = new LoadingDialogFragment();
    private AnalyticsTracker tracker = new Analytics("Classes");

    public static ClassListingFragment newInstance() {
        Bundle args = new Bundle();
        ClassListingFragment fragment = new ClassListingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentName() {
        return "ClassListingFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClassApiClient apiClient = new ClassApiClient();
        ConnectionChecker connectionChecker = new ConnectionChecker(getActivity());
        classPresenter =  new ClassListPresenter(apiClient,connectionChecker);
        bookingPresenter =  new ClassPresenter(apiClient,connectionChecker);
        // EventBus.register needs at least one @Subscribe method, here onClassSummaryRefreshEvent.
        // It pairs with unregister in onDestroy; without that, the default bus would keep a
        // reference to this fragment.
        EventBus.getDefault().register(this);
        // Tracked once per fragment creation, not each time the view is rebuilt.
        tracker.trackEvent("OpenClasses");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_listing, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        classPresenter.detachView();
        bookingPresenter.detachView();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come before setupRecyclerView, which uses the recyclerView that initView
        // finds. Both presenters are attached before loadClasses so their callbacks have a view to
        // update.
        initView(view);
        setupRecyclerView(view);
        classPresenter.attachView(this);
        bookingPresenter.attachView(this);
        loadClasses(false);
    }

    private void setupRecyclerView(View view) {
        // The margins are split into halves by integer division, so an odd pixel value rounds
        // down; for example, 15 px gives 7.
        int topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_14);
        int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_16);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(
                bottomMargin,
                topMargin / 2,
                bottomMargin,
                topMargin / 2,
                topMargin,
                topMargin
        );
        classesAdapter = new ClassListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(classesAdapter);
        // Each card action opens a dialog or the details screen. Only a card tap is tracked here;
        // subscribe and unsubscribe are tracked after the dialog is confirmed.
        classesAdapter.setListener(new ClassListAdapter.ClassListener() {
            @Override
            public void onSubscribeClicked(ClassDetails classDetails) {
                showSubscribeDialog(classDetails);
            }

            @Override
            public void onUnsubscribeClicked(ClassDetails classDetails) {
                showUnsubscribeDialog(classDetails);
            }

            @Override
            public void onClassClicked(ClassDetails classDetails) {
                openClassDetails(classDetails);
                tracker.trackEvent("ClassCardTap");
            }
        });
    }

    private void showSubscribeDialog(ClassDetails details) {
        // The subscribe dialog passes true, true, and the unsubscribe dialog passes true, false.
        // Unlike the unsubscribe dialog, a cancel here is not tracked.
        CancelBookingDialog dialog = new CancelBookingDialog(getActivity(), details.getClassData(), true, true);
        dialog.setPositiveButtonListener(new CancelBookingDialog.PositiveButtonListener() {
            @Override
            public void onPositiveButtonClick() {
                subscribe(details);
            }
        });
        dialog.show();
    }

    private void showUnsubscribeDialog(ClassDetails details) {
        CancelBookingDialog dialog = new CancelBookingDialog(getActivity(), details.getClassData(), true, false);
        dialog.setPositiveButtonListener(new CancelBookingDialog.PositiveButtonListener() {
            @Override
            public void onPositiveButtonClick() {
                unsubscribe(details);
            }
        });
        // A cancel is tracked as "UnsubscribeCancel"; a confirm is tracked as "UnsubscribeTap"
        // inside unsubscribe.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tracker.trackEvent("UnsubscribeCancel");
            }
        });
        dialog.show();
    }

    /**
     * The presenter is called only under FacilitiesActivity, but "SubscribeTap" is tracked in
     * every case. The societyId argument comes from getApartmentId(), while loadClasses takes its
     * societyId from getSocietyId().
     */
    private void subscribe(ClassDetails details) {
        if (getActivity() instanceof FacilitiesActivity) {
            String userId = DoorUtilities.getInstance().getStoredUser(getActivity()).getPerson().getId();
            String classId = details.getClassData().getId();
            String societyId = ((FacilitiesActivity) getActivity()).getApartmentId();
            bookingPresenter.subscribeClass(userId, classId, societyId);
        }
        tracker.trackEvent("SubscribeTap");
    }

    /**
     * Same pattern as subscribe, but calls unsubscribeClass and tracks "UnsubscribeTap".
     */
    private void unsubscribe(ClassDetails details) {
        if (getActivity() instanceof FacilitiesActivity) {
            String userId = DoorUtilities.getInstance().getStoredUser(getActivity()).getPerson().getId();
            String classId = details.getClassData().getId();
            String societyId = ((FacilitiesActivity) getActivity()).getApartmentId();
            bookingPresenter.unsubscribeClass(userId, classId, societyId);
        }
        tracker.trackEvent("UnsubscribeTap");
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_classes);
        shimmerLayout = view.findViewById(R.id.shimmerFrameLayout);
        emptyView = view.findViewById(R.id.view_empty_ui);
        errorView = view.findViewById(R.id.view_error_ui);

        // The empty-state texts are set in code because the empty layout is shared with other
        // listings.
        TextView title = view.findViewById(R.id.tv_empty_view_title);
        TextView message = view.findViewById(R.id.tv_empty_view_message);
        title.setText(R.string.class_empty_title);
        message.setText(R.string.class_empty_message);
        view.findViewById(R.id.tv_retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads with fromRefresh set to true, the same as onRefresh and the
                // refresh event.
                loadClasses(true);
            }
        });
    }

    /**
     * Opening details needs FacilitiesActivity; any other host only gets a debug log.
     */
    private void openClassDetails(ClassDetails classDetails) {
        if (getActivity() instanceof FacilitiesActivity) {
            ((FacilitiesActivity) getActivity()).showClassDetails(classDetails);
        } else {
            AppLog.debug("ClassListingFragment", "Activity is not facilities activity");
        }
    }

    /**
     * Collects the society, user and apartment ids and passes them to the presenter with
     * fromRefresh. It is false only for the first load in onViewCreated. Outside
     * FacilitiesActivity nothing is fetched.
     */
    private void loadClasses(boolean fromRefresh) {
        if (getActivity() instanceof FacilitiesActivity) {
            String societyId = ((FacilitiesActivity) getActivity()).getSocietyId();
            String apartmentId = ((FacilitiesActivity) getActivity()).getApartmentId();
            String userId = DoorUtilities.getInstance().getStoredUser(getActivity()).getPerson().getId();
            classPresenter.fetchClasses(societyId, userId, apartmentId, fromRefresh);
        } else {
            AppLog.debug("ClassListingFragment", "Activity is not facilities activity");
        }
    }

    @Override
    public void onRefresh() {
        loadClasses(true);
    }

    /**
     * The visibility methods below are driven by the list presenter; each one changes a single
     * view, so the presenter decides which combination is shown.
     */
    @Override
    public void showProgress() {
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
    }

    @Override
    public void hideProgress() {
        shimmerLayout.setVisibility(View.GONE);
        shimmerLayout.stopShimmer();
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void hideRecyclerView() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showClasses(List<ClassDetails> classes) {
        // Hands the whole list to the adapter through setClasses; there is no paging on this
        // screen.
        classesAdapter.setClasses(classes);
    }

    @Override
    public void showErrorMessage(String message) {
        DoorUtilities.getInstance().showToast(message, getActivity());
    }

    @Override
    public void showDefaultError() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }

    /**
     * The refresh event is posted before navigating. This fragment is subscribed too, so its own
     * list reloads through onClassSummaryRefreshEvent. The booked class then goes to
     * showClassBooking when the host is FacilitiesActivity.
     */
    @Override
    public void onClassBooked(Class classDetails) {
        EventBus.getDefault().post(new ClassListingRefreshEvent());
        FragmentActivity activity = getActivity();
        if (activity instanceof FacilitiesActivity) {
            ((FacilitiesActivity) activity).showClassBooking(classDetails);
        }
    }

    /**
     * With EventBus's default posting thread mode, this runs on the thread that posted the event.
     */
    @Subscribe
    public void onClassSummaryRefreshEvent(ClassListingRefreshEvent event) {
        loadClasses(true);
    }

    /**
     * Same show and hide handling as the booking-done screen: a failed show is logged, and the
     * hide allows state loss.
     */
    @Override
    public void showProgressDialog(boolean show) {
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
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showToastError(String message) {
        // Shows the message as a green toast, unlike showErrorMessage.
        DoorUtilities.getInstance().showGreenToast(message, getActivity());
    }
}
