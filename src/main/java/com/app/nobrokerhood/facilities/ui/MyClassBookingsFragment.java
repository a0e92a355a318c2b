/*
 * Lists the user's class subscriptions and lets them unsubscribe, acting as the view for two
 * presenters: ClassBookingsPresenterImpl loads the bookings and ClassPresenter performs the
 * unsubscription. The presenters are built in onCreate, attached in onViewCreated once the views
 * exist and detached in onDestroyView, which matches the lifetime of the views they drive. An
 * unsubscribe goes from the adapter callback to a CancelBookingDialog, and a confirmed positive
 * button passes it to unsubscribe() and then the presenter. onRefresh reloads the list and posts a
 * ClassListingRefreshEvent on the default EventBus for other subscribers.
 */
package com.app.nobrokerhood.facilities.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.maintenance.ui.LoadingDialogFragment;
import com.app.nobrokerhood.models.ClassBookingView;
import com.app.nobrokerhood.models.ClassListingRefreshEvent;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import amenity.adapter.MyBookingsAdapter;
import analytics.Analytics;
import analytics.AnalyticsTracker;
import app.facility.api.ClassApiClient;
import contract.ClassDetailsView;
import contract.ClassBookingsPresenter;
import contract.ClassListView;
import contract.ClassPresenterContract;
import org.greenrobot.eventbus.EventBus;
import presenter.ClassBookingsPresenterImpl;
import presenter.ClassPresenter;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ConnectionChecker;

public class MyClassBookingsFragment extends SuperFragment implements ClassListView, ClassDetailsView {

    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

    private ClassBookingsPresenter listPresenter;
    private ClassPresenterContract unsubscribePresenter;
    private View emptyView;
    private View errorView;
    private ShimmerFrameLayout shimmerLayout;
    private RecyclerView recyclerView;
    private MyBookingsAdapter adapter;
    /**
     * Tracks SubscribedClasses each time the view is created, UnsubscribeTap after a confirmed
     * unsubscribe and UnsubscribeCancel when the dialog is cancelled.
     */
    private AnalyticsTracker analytics = new Analytics("Classes");
    /**
     * One loading dialog is reused for every show and hide; its arguments are set again before
     * each show.
     */
    private LoadingDialogFragment progressDialog= new LoadingDialogFragment();

    private void initView(View view) {
        shimmerLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmerFrameLayout);
        emptyView = view.findViewById(R.id.view_empty_ui);
        errorView = view.findViewById(R.id.view_error_ui);

        TextView title = (TextView) view.findViewById(R.id.tv_empty_view_title);
        TextView message = (TextView) view.findViewById(R.id.tv_empty_view_message);
        // The shared empty layout gets its class-specific title and message here.
        title.setText(R.string.class_booking_empty_title);
        message.setText(R.string.class_booking_empty_message);
        TextView retryButton = (TextView) view.findViewById(R.id.tv_retry_button);
        // Retry runs the same load path as the first load, so the presenter chooses which views to
        // show or hide again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBookings();
            }
        });
    }

    private void loadBookings() {
        Activity activity = getActivity();
        // A request is sent only when the host is a FacilitiesActivity, which supplies the society
        // and apartment IDs; the user ID comes from the stored user.
        if ((activity instanceof FacilitiesActivity)) {
            String societyId = ((FacilitiesActivity)activity).getSocietyId();
            String userId = DoorUtilities.getInstance().getStoredUser(getActivity()).getPerson().getId();
            String apartmentId = ((FacilitiesActivity)activity).getApartmentId();
            listPresenter.loadBookings(userId, societyId, apartmentId);
        }
    }

    private void setupRecyclerView(View view) {
        adapter = new MyBookingsAdapter();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_class_bookings);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each inner edge gets half the outer gap, so neighbouring items add up to the full gap.
        // For example, if margin_14 is 28px, the first item has 28px above it, each pair of items
        // has 14 + 14 = 28px between them, and the last item has 28px below it.
        int left, right, firstItemTop, lastItemBottom, top, bottom;
        left = getResources().getDimensionPixelOffset(R.dimen.margin_16);
        right = left;
        firstItemTop = getResources().getDimensionPixelOffset(R.dimen.margin_14);
        lastItemBottom = firstItemTop;
        top = firstItemTop / 2;
        bottom = top;
        SpacingItemDecoration decoration =
                new SpacingItemDecoration(left, top, right, bottom, firstItemTop, lastItemBottom);
        recyclerView.addItemDecoration(decoration);
        // The adapter only reports the tapped class; the confirmation and the request happen in
        // this fragment.
        adapter.setListener(new MyBookingsAdapter.BookingListener() {
            @Override
            public void onUnsubscribeClicked(com.app.nobrokerhood.models.Class classItem) {
                showUnsubscribeDialog(classItem);
            }
        });
    }

    private void showUnsubscribeDialog(com.app.nobrokerhood.models.Class classItem) {
        // showDetails true shows the class card, and subscribing false selects the unsubscribe
        // prompt.
        final CancelBookingDialog dialog =
                new CancelBookingDialog(getActivity(), classItem, true, false);
        dialog.setPositiveButtonListener(new CancelBookingDialog.PositiveButtonListener() {
            @Override
            public void onPositiveButtonClick() {
                unsubscribe(classItem);
            }
        });
        // The dialog's close button and the back key cancel it and so fire this listener; the
        // negative button only dismisses it, so no event is tracked for that button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                analytics.track("UnsubscribeCancel");
            }
        });
        dialog.show();
    }

    private void unsubscribe(com.app.nobrokerhood.models.Class classItem) {
        Activity activity = getActivity();
        // The request is sent only when the host is a FacilitiesActivity, but the tap is tracked
        // whichever host is present.
        if (activity instanceof FacilitiesActivity) {
            String userId = DoorUtilities.getInstance().getStoredUser(getActivity()).getPerson().getId();
            String classId = classItem.getId();
            String apartmentId = ((FacilitiesActivity)activity).getApartmentId();
            unsubscribePresenter.unsubscribeClass(userId, classId, apartmentId);
        }

        analytics.track("UnsubscribeTap");
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both presenters share one API client and one connection checker, created while the
        // activity is attached.
        ClassApiClient apiClient = new ClassApiClient();
        ConnectionChecker connectionChecker = new ConnectionChecker(getActivity());
        listPresenter = new ClassBookingsPresenterImpl(apiClient, connectionChecker);
        unsubscribePresenter = new ClassPresenter(apiClient, connectionChecker);
    }

    @Override
    public String getFragmentName() {
        return "MyClassBookingsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_class_bookings, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenters are detached here so that their callbacks no longer reach the views being
        // destroyed.
        listPresenter.detachView();
        unsubscribePresenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        setupRecyclerView(view);

        // Both presenters are attached before loadBookings, so the load callbacks have a view to
        // update.
        listPresenter.attachView(this);
        unsubscribePresenter.attachView(this);
        loadBookings();
        analytics.track("SubscribedClasses");

    }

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
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideList() {
        recyclerView.setVisibility(View.GONE);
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
    public void showBookings(List<ClassBookingView> bookings) {
        adapter.setBookings(bookings);
    }

    @Override
    public void onClassBooked(com.app.nobrokerhood.models.Class classItem) {

    }

    @Override
    public void showProgressDialog(boolean loading) {
        if(loading) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", "Please wait...");
            // Setting arguments or showing the dialog after the state has been saved throws
            // IllegalStateException; the exception is logged and no dialog is shown.
            try {
                progressDialog.setArguments(bundle);
                progressDialog.show(getFragmentManager(),
                        LoadingDialogFragment.class.getSimpleName());
            } catch (IllegalStateException e) {
                AppLog.logException(e);
            }
        } else{
            // Dismissing with state loss allowed does not throw after the state has been saved.
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showDefaultError() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong),getActivity());
    }

    @Override
    public void showErrorMessage(String msg) {
        DoorUtilities.getInstance().showToast(msg,getActivity());
    }

    @Override
    public void showToastError(String msg) {
        // This message is shown through showGreenToast, not the plain showToast that the other two
        // error methods use.
        DoorUtilities.getInstance().showGreenToast(msg,getActivity());
    }

    @Override
    public void onRefresh() {
        // The reload uses the same path as retry, and the posted event tells other EventBus
        // subscribers that the class listing needs refreshing.
        loadBookings();
        EventBus.getDefault().post(new ClassListingRefreshEvent());
    }
}
