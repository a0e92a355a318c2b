/*
 * Lists the current person's facility bookings for the society chosen in FacilitiesActivity, and
 * lets them cancel a booking, pay for it or book again. Two presenters are made in onCreate,
 * attached in onViewCreated and detached in onDestroyView. They drive the screen back through the
 * BookingsListView and CancelBookingView methods, which switch the shimmer, list, empty and error
 * views, show toasts and show the loading dialog. Adapter card actions lead to a cancel
 * confirmation sheet, to MaintenanceActivity for payment, or to BookAgainBottomSheet. The list
 * reloads after a payment returns, on retry, and when the presenter calls navigateToMyBookings.
 */
package com.app.nobrokerhood.facilities.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import contract.BookingsListPresenter;
import contract.BookingsListView;
import contract.CancelBookingPresenter;
import contract.CancelBookingView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.maintenance.ui.LoadingDialogFragment;
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity;
import com.app.nobrokerhood.models.FacilityBookingView;
import com.app.nobrokerhood.models.FacilityBookingWrapper;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.facility.api.FacilityApiClient;
import presenter.BookingsListPresenterImpl;
import presenter.CancelBookingPresenterImpl;
import app.util.AppLog;
import app.util.ConnectionChecker;
import app.util.DoorUtilities;
import app.util.StringUtils;
import amenity.adapter.FacilityBookingAdapter;
import analytics.Analytics;
import analytics.AnalyticsTracker;

public class MyFacilityBookingsListingFragment extends SuperFragment implements BookingsListView, CancelBookingView {

    private FacilityBookingAdapter adapter;
    private ShimmerFrameLayout shimmerLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    private View errorView;

    private BookingsListPresenter bookingsPresenter;
    private CancelBookingPresenter cancelPresenter;

    private String societyId;
    /**
     * One dialog instance is reused for every setLoading(true) and setLoading(false) pair.
     */
    private LoadingDialogFragment progressDialog = new LoadingDialogFragment();

    /**
     * Shared by all instances; formats the start and end dates in the cancel sheet as a short
     * English month name, the day and the year.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);


    /**
     * The wrapper goes to the sheet under the "data" key, so the sheet must read that same key.
     */
    private void showBookAgainSheet(FacilityBookingWrapper wrapper) {
        BookAgainBottomSheet bottomSheet = new BookAgainBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data",wrapper);
        bottomSheet.setArguments(bundle);

        bottomSheet.show(getFragmentManager(), "BookAgainSheet");
    }


    /**
     * Padding uses margin_16 on the sides and margin_14 at top and bottom; the gap between cards
     * is half of margin_14, so 28 px gives 14 px.
     */
    private void setupRecyclerView(View view) {
        adapter = new FacilityBookingAdapter();
        recyclerView = view.findViewById(R.id.rv_facility_bookings);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        int  paddingStart = getResources().getDimensionPixelOffset(R.dimen.margin_16);
        int paddingEnd = getResources().getDimensionPixelOffset(R.dimen.margin_16);
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.margin_14);
        int paddingBottom = getResources().getDimensionPixelOffset(R.dimen.margin_14);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.margin_14)/2;
        final SpacingItemDecoration itemDecoration = new SpacingItemDecoration(paddingStart, spacing, paddingEnd, spacing, paddingBottom, paddingTop);
        recyclerView.addItemDecoration(itemDecoration);

        // Routes each card action: cancel asks first, pay opens payment, and book again opens the
        // sheet.
        adapter.setListener(new FacilityBookingAdapter.FacilityBookingListener() {
            @Override
            public void onCancel(FacilityBookingWrapper wrapper) {
                showCancelDialog(wrapper);
                tracker.trackEvent("BookingCardCancel");
            }

            @Override
            public void onPay(FacilityBookingWrapper wrapper) {
                openPayment(wrapper);
            }

            @Override
            public void onBookAgain(FacilityBookingWrapper wrapper) {
                DoorUtilities.getInstance().logEventSimple("bookAgainClicked");
                showBookAgainSheet(wrapper);
            }
        });
    }

    private void initView(View view) {

        shimmerLayout = view.findViewById(R.id.shimmerFrameLayout);
        emptyView = view.findViewById(R.id.view_empty_ui);
        errorView = view.findViewById(R.id.view_error_ui);

        TextView emptyTxtTitle = view.findViewById(R.id.tv_empty_view_title);
        TextView emptyTxtMessage = view.findViewById(R.id.tv_empty_view_message);

        //set empty view text
        emptyTxtTitle.setText(R.string.amenity_booking_empty_title);
        emptyTxtMessage.setText(R.string.amenity_booking_empty_message);
        // Commercial societies replace both empty-state texts set just above with meeting-specific
        // strings.
        if(DoorUtilities.isCommercialSociety()) {
            emptyTxtMessage.setText(R.string.meeting_empty_message);
            emptyTxtTitle.setText(R.string.meeting_booking_empty_title);
        }
        // Retry simply repeats the same fetch; the presenter then shows the list, empty or error
        // state again.
        view.findViewById(R.id.tv_retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBookings();
            }
        });
    }

    /**
     * Shows the confirmation dialog before canceling the booking.
     */
    private void showCancelDialog(FacilityBookingWrapper wrapper) {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_cancel_booking_confirm);
        // Start and end times come from the booking; the date fields are epoch millis turned into
        // Date objects.
        String time = wrapper.getBooking().getFromTimeString() + " - " + wrapper.getBooking().getToTimeString();
        long date = wrapper.getBooking().getDate();
        String dateString = dateFormat.format(new Date(date));

        /**
         *  get end date from booking
         */
        long endDate = wrapper.getBooking().getEndDate();
        String endDateString = dateFormat.format(new Date(endDate));
        boolean isMultiDay = wrapper.getFacility().isMultiDayAmenity();

        String location = wrapper.getFacility().getArea().getName() + ", " + wrapper.getUnitDetails().getUnitName();
        String bookingCount = wrapper.getBooking().getTotalUserCount();

        TextView tvName = dialog.findViewById(R.id.tv_facility_name);
        TextView tvTime = dialog.findViewById(R.id.tv_facility_time);
        TextView tvDate = dialog.findViewById(R.id.tv_facility_date);
        /**
         * end date view of the cancel layout
         */
        TextView tvEndDate = dialog.findViewById(R.id.tv_facility_end_date);
        TextView tvLocation = dialog.findViewById(R.id.tv_facility_location);
        ImageView imgPhoto = dialog.findViewById(R.id.imageView3);
        TextView tvMemberInfo = dialog.findViewById(R.id.tv_members);

        tvName.setText(StringUtils.formatName(wrapper.getFacility().getName()));
        tvLocation.setText(location);

        // For a multi-day booking the day span is end minus start, cut to whole days. An end 36
        // hours after the start gives "(+1 day)", and 72 hours gives "(+3 days)".
        if (!isMultiDay) {
            tvTime.setText(time);
        } else {
            Date startDate = new Date(date);
            Date lastDate = new Date(endDate);
            long diff = lastDate.getTime() - startDate.getTime();
            String daysSpan = String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));

            int dayCount = Integer.parseInt(daysSpan);
            if (dayCount == 1) {
                tvTime.setText(time.concat(" (+".concat(daysSpan).concat(" day)")));
            } else {
                tvTime.setText(time.concat(" (+".concat(daysSpan).concat(" days)")));
            }
        }
        tvDate.setText(dateString);

        // The end date is set and shown only when it is positive and the amenity is multi-day;
        // otherwise the view keeps its layout visibility.
        if (endDate > 0 && isMultiDay) {
            tvEndDate.setVisibility(View.VISIBLE);
            tvEndDate.setText("- ".concat(endDateString));
        }
        String currentPerson = DoorUtilities.getInstance().getCurrentPerson(getContext()).getName();
        if (currentPerson.contains(" ")) {
            currentPerson = currentPerson.substring(0, currentPerson.indexOf(' '));
        }
        // Integer.parseInt throws NumberFormatException if the total user count is not a plain
        // integer string, such as null or empty.
        int bookingCountInt = Integer.parseInt(bookingCount);
        String membersCount = String.valueOf(bookingCountInt - 1);
        tvMemberInfo.setText(wrapper.getBooking().getBookingMembersLabel());
        Glide.with(this).load(wrapper.getFacility().getPhoto()).into(imgPhoto);
        // The close icon and the negative button do the same thing: they dismiss the sheet and log
        // a denied cancel.
        dialog.findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tracker.trackEvent("BookingCancelDeny");
            }
        });
        dialog.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tracker.trackEvent("BookingCancelDeny");
            }
        });
        // The sheet is dismissed first, then the presenter cancels by booking id; the result comes
        // back through the CancelBookingView callbacks.
        dialog.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelPresenter.cancelBooking(wrapper.getBooking().getId());
                tracker.trackEvent("BookingCancelConfirm");
            }
        });
        dialog.show();
    }

    /**
     * Fetches only when hosted by FacilitiesActivity, taking the society id from that activity; in
     * any other host nothing is requested and the view states stay as they are.
     */
    private void loadBookings() {
        if (getActivity() instanceof FacilitiesActivity) {
            String societyId = ((FacilitiesActivity) getActivity()).getSocietyId();
            String personId = DoorUtilities.getInstance().getPerson(getActivity()).getPerson().getId();
            bookingsPresenter.fetchBookings(personId, "FACILITY", societyId);
        }

    }

    /**
     * Request code 1000 is the one onActivityResult checks to reload the list once the payment
     * screen returns.
     */
    private void openPayment(FacilityBookingWrapper wrapper) {
        Intent intent = new Intent(getActivity(), MaintenanceActivity.class);
        intent.putExtra("invoice_id", wrapper.getBooking().getBillId());
        intent.putExtra("title", "Payments");
        intent.putExtra("societyId", DoorUtilities.getInstance().getSocietyId(getActivity()));
        intent.putExtra("apartmentId", DoorUtilities.getInstance().getApartment2().getId());
        startActivityForResult(intent, 1000);
        DoorUtilities.getInstance().logEventSimple("BookingCardPay");
    }

    /**
     * Presenter callback that refetches the whole list.
     */
    @Override
    public void navigateToMyBookings() {
        loadBookings();
    }

    @Override
    public void showGenericError() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }

    @Override
    public void showErrorMessage(String msg) {
        DoorUtilities.getInstance().showToast(msg, getActivity());
    }

    @Override
    public void showBookings(List<FacilityBookingView> bookings) {
        adapter.setBookings(bookings);
    }

    @Override
    public void hideEmptyState() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorState() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void hideList() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public String getFragmentName() {
        return "MyFacilityBookingsListingFragment";
    }

    /**
     * Hides the shimmer and also stops its animation.
     */
    @Override
    public void hideProgress() {
        shimmerLayout.setVisibility(View.GONE);
        shimmerLayout.stopShimmer();
    }

    @Override
    public void showErrorState() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private AnalyticsTracker tracker = new Analytics("Amenities");

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code reloads the list, so backing out of payment unpaid also refetches it.
        if (requestCode == 1000) {
            loadBookings();
        }
    }

    /**
     * Both presenters share one API client, and each gets its own ConnectionChecker built from the
     * host activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacilityApiClient facilityApiClient = new FacilityApiClient();
        cancelPresenter = new CancelBookingPresenterImpl(facilityApiClient, new ConnectionChecker(getActivity()));
        bookingsPresenter = new BookingsListPresenterImpl(facilityApiClient, new ConnectionChecker(getActivity()));
        tracker.trackEvent("BookingsOpen");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_facility_bookings, container, false);
    }

    /**
     * Pairs with the attachView calls in onViewCreated, so the presenters are attached once for
     * each created view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bookingsPresenter.detachView();
        cancelPresenter.detachView();
    }

    /**
     * initView and setupRecyclerView must run before the presenters are attached and loadBookings
     * starts, because the callbacks write to emptyView, errorView, recyclerView and the adapter.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        setupRecyclerView(view);

        bookingsPresenter.attachView(this);
        cancelPresenter.attachView(this);

        societyId = DoorUtilities.getInstance().getSocietyId(getActivity());
        loadBookings();
    }


    private String featureName = "";

    @Override
    public void showProgress() {
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
    }

    /**
     * show() can throw IllegalStateException, for example after the host's state is saved; it is
     * logged and no dialog appears. Dismissing allows state loss, so it works in that state too.
     */
    @Override
    public void setLoading(boolean flag) {
        if (flag) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", "Please wait...");
            try {
                progressDialog.setArguments(bundle);
                progressDialog.show(getFragmentManager(), LoadingDialogFragment.class.getSimpleName());
            } catch (IllegalStateException e) {
                AppLog.logException(e);
            }
        } else {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Success messages use the green toast, while both error callbacks use the plain toast.
     */
    @Override
    public void showSuccessMessage(String msg) {
        DoorUtilities.getInstance().showGreenToast(msg, getActivity());
    }
}
