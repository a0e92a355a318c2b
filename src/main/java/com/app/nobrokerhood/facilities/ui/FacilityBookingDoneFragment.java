/*
 * Shows the confirmation screen for one facility booking, read from the fragment arguments, and
 * lets the user pay, cancel or open their list of bookings. initView looks up the views, and
 * bindBookingDetails then fills them from the booking. The same bind runs again whenever
 * showBookingDetails hands in a fresh booking. Two presenters share this fragment as their view:
 * one cancels the booking, and the other reloads its status when the payment screen returns. Both
 * presenters are built in onCreate, attached after the first bind in onViewCreated and detached in
 * onDestroyView, which matches the lifetime of the views.
 */
package com.app.nobrokerhood.facilities.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import status.BookingStatusFormatter;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.maintenance.ui.LoadingDialogFragment;
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity;
import com.app.nobrokerhood.models.Facility;
import com.app.nobrokerhood.models.FacilityBookingWrapper;
import com.app.nobrokerhood.models.FacilityUnit;
import com.app.nobrokerhood.models.MaxSize;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.CurrencyFormatter;
import app.util.ConnectionChecker;
import app.util.DebouncedClickListener;
import app.util.RequestStatus;
import app.util.StringUtils;

import analytics.AnalyticsTracker;
import analytics.Analytics;

import contract.BookingStatusPresenter;
import contract.CancelBookingPresenter;
import contract.FacilityBookingView;
import contract.ProgressView;

import presenter.BookingStatusPresenterImpl;
import presenter.CancelBookingPresenterImpl;

import app.facility.api.FacilityApiClient;

/**
 * Implements both the booking view and the progress view contracts. Only the error, message,
 * loading, details and navigation callbacks change the screen; the rest have empty bodies.
 */
public class FacilityBookingDoneFragment extends SuperFragment implements FacilityBookingView,ProgressView {

    private TextView facilityName,facilityTime,facilityDate,facilityLocation,bookingStatusText;
    private TextView bookingStatusMessageText, bookingStatusLabel, facilityEndDate;
    private ConstraintLayout rootLayout;

    private View divider;

    private TextView cancelButton,payButton;
    private ImageView facilityImage;
    private ImageView amountIcon;
    private TextView amountText;
    private TextView membersText;
    private ImageView membersIcon;
    private TextView bookingStatusMessage;
    private TextView bookingStatusInfoMessage;
    private ImageView bookingStatusIcon;

    /**
     * The booking being shown, or null when no arguments were given, in which case
     * bindBookingDetails draws nothing. The click handlers read this field at click time, so once
     * showBookingDetails replaces it they act on the new booking.
     */
    private FacilityBookingWrapper bookingWrapper;

    private CancelBookingPresenter cancelPresenter;
    private BookingStatusPresenter statusPresenter;
    /**
     * One loading dialog instance is created with the fragment and reused by every setLoading
     * call, so show and dismiss always act on the same dialog.
     */
    private LoadingDialogFragment progressDialog = new LoadingDialogFragment();

    /**
     * Shared formatter for the start and end dates: abbreviated English month name, two-digit day
     * and four-digit year, in the device's default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

    /**
     * Stores the booking as a Parcelable under the key that onCreate reads back, so the two key
     * strings must stay the same.
     */
    public static FacilityBookingDoneFragment newInstance(FacilityBookingWrapper bookingWrapper){
        Bundle bundle = new Bundle();
        bundle.putParcelable("Facility.Booking",bookingWrapper);
        FacilityBookingDoneFragment fragment = new FacilityBookingDoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Every track call in this fragment goes through this tracker, which is created with the label
     * "Amenities".
     */
    private AnalyticsTracker analytics = new Analytics("Amenities");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            bookingWrapper = getArguments().getParcelable("Facility.Booking");
        }
        cancelPresenter = new CancelBookingPresenterImpl(new FacilityApiClient(),new ConnectionChecker(getActivity()));
        statusPresenter = new BookingStatusPresenterImpl(new FacilityApiClient(), new ConnectionChecker(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facility_booking_done,container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelPresenter.detachView();
        statusPresenter.detachView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        bindBookingDetails();
        cancelPresenter.attachView(this);
        statusPresenter.attachView(this);
    }

    /**
     * Fills the views from bookingWrapper: time, dates, location, members, status text and colour,
     * amounts, which of pay and cancel show, the coloured status header and the photo. Nothing is
     * reset first, so a second call writes over the first, and a view this method only ever makes
     * visible, such as the end date, stays visible.
     */
    private void bindBookingDetails() {
        if (bookingWrapper == null) {
            return;
        }

        String fTime = bookingWrapper.getBooking().getFromTimeString() + " - " + bookingWrapper.getBooking().getToTimeString();
        String startDate = DATE_FORMAT.format(new Date(bookingWrapper.getBooking().getDate()));

        long endDateTimestamp = bookingWrapper.getBooking().getEndDate();
        String endDate = DATE_FORMAT.format(new Date(endDateTimestamp));

        // For multi-day amenities, the gap between the end and start timestamps in milliseconds
        // feeds the day suffix below; for other amenities diff stays 0.
        long diff = 0L;
        boolean isMultiDay = bookingWrapper.getFacility().isMultiDayAmenity();
        if (isMultiDay) {
            Date dateStart = new Date(bookingWrapper.getBooking().getDate());
            Date dateEnd = new Date(endDateTimestamp);
            diff = dateEnd.getTime() - dateStart.getTime();
        }

        String statusText = "";
        String statusMessage = "";
        String bookingStatus = bookingWrapper.getBooking().getBookingStatus();

        String paymentStatus = bookingWrapper.getBooking().getPaymentStatus();

        String rejectRemarks = bookingWrapper.getBooking().getRejectNote();

        // A non-empty payment status takes precedence over the booking status for the headline
        // text and the message, and the reject note is passed along for the message. The colour
        // set below comes from the booking status alone.
        statusText = BookingStatusFormatter.getStatusText(TextUtils.isEmpty(paymentStatus) ? bookingStatus : paymentStatus);
        statusMessage = BookingStatusFormatter.getStatusMessage(TextUtils.isEmpty(paymentStatus) ? bookingStatus : paymentStatus, rejectRemarks);

        boolean isPastBooking = bookingWrapper.isPastBooking();


        // The location is set only when unit details exist; otherwise the layout's own text stays.
        if (bookingWrapper.getUnitDetails() != null) {
            String facilityLoc = bookingWrapper.getFacility().getArea().getName() + ", " + bookingWrapper.getUnitDetails().getUnitName();
            facilityLocation.setText(facilityLoc);
        }

        String maxSize = bookingWrapper.getBooking().getTotalUserCount();
        int color = BookingStatusFormatter.getStatusColor(bookingStatus);

        facilityName.setText(StringUtils.formatName(bookingWrapper.getFacility().getName()));

        // Keeps only the part of the current person's name before the first space; a name without
        // a space is kept whole.
        String name = DoorUtilities.getInstance().getCurrentPerson(getContext()).getName();
        if (name.contains(" ")) {
            name = name.substring(0, name.indexOf(' '));
        }
        int memberCount = 0;
        // The count is one less than the total user count, so "4" gives 3. A null count leaves 0,
        // and a non-numeric one makes parseInt throw NumberFormatException.
        if (maxSize != null) {
            memberCount = Integer.parseInt(maxSize) - 1;
        }
        String membersCount = String.valueOf(memberCount);

        membersText.setText(bookingWrapper.getBooking().getBookingMembersLabel());

        if (!isMultiDay) {
            facilityTime.setText(fTime);
        } else {
            // DAYS.convert truncates, so a gap of 36 hours gives "(+1 day)", 72 hours gives "(+3
            // days)" and anything under 24 hours gives "(+0 days)".
            String daysCount = String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
            int days = Integer.parseInt(daysCount);
            if (days == 1) {
                facilityTime.setText(fTime.concat(" (+" + daysCount + " day)"));
            } else {
                facilityTime.setText(fTime.concat(" (+" + daysCount + " days)"));
            }
        }
        facilityDate.setText(startDate);

        // The end date is shown only for multi-day amenities with a positive end timestamp;
        // otherwise the view keeps its layout visibility.
        if (endDateTimestamp > 0 && isMultiDay) {
            facilityEndDate.setVisibility(View.VISIBLE);
            facilityEndDate.setText("- " +endDate);
        }

        bookingStatusText.setText(statusText);
        bookingStatusMessageText.setText(statusMessage);
        bookingStatusText.setTextColor(color);


        String total_amount = "";
        String amount = "";
        // With no invoice or a zero amount, amount stays empty and the pay button keeps its layout
        // label.
        if(bookingWrapper.getBooking().getInvoice() == null || bookingWrapper.getBooking().getInvoice().getAmount() == 0) {
             amount = "";
        } else {
            amount = CurrencyFormatter.formatAmount(bookingWrapper.getBooking().getInvoice().getAmount(),true);
        }

        // The total follows the same rule and is what amountText shows; an empty total leaves
        // amountText with its layout text.
        if(bookingWrapper.getBooking().getInvoice() == null || bookingWrapper.getBooking().getInvoice().getTotalAmount() == 0) {
             total_amount = "";
        } else {
            total_amount = CurrencyFormatter.formatAmount(bookingWrapper.getBooking().getInvoice().getTotalAmount(),true);
        }

        if(!TextUtils.isEmpty(total_amount)) {
            amountText.setText(total_amount);
        }


        if(!TextUtils.isEmpty(amount)) {
            // The pay label is the R.string.pay format filled with the formatted amount.
            payButton.setText(String.format(getString(R.string.pay),amount));
        }

        // The branches are tried in order, so a past or cancelled booking hides pay and cancel
        // whatever its payment status, and that branch leaves the amount views as they are. Next,
        // a pending payment shows pay, cancel and amount; a partial pending payment shows pay and
        // amount without cancel; a total with no payable amount shows the amount only; anything
        // else shows cancel only. Status names are matched against the enum below ignoring case,
        // so "payment_pending" takes the second branch.
        if(isPastBooking||(!TextUtils.isEmpty(bookingStatus)&&bookingStatus.equalsIgnoreCase(BookingPaymentStatus.CANCELLED.name()))){
            cancelButton.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(paymentStatus)&&paymentStatus.equalsIgnoreCase(BookingPaymentStatus.PAYMENT_PENDING.name())){
            showPayAndCancelViews();
        }else if(!TextUtils.isEmpty(paymentStatus)&&paymentStatus.equalsIgnoreCase(BookingPaymentStatus.PAYMENT_PARTIAL_PENDING.name())){
            showPartialPaymentViews();
        }else if(!TextUtils.isEmpty(total_amount) && TextUtils.isEmpty(amount)) {
            showAmountOnly();
        }else{
            showCancelOnly();
        }

        // The label is always "Booking". The header below is recoloured only for the listed
        // request statuses, matched case-sensitively unlike the checks above; any other status
        // keeps the layout's header.
        bookingStatusLabel.setText("Booking");
        if (RequestStatus.PENDING_APPROVAL.name().equals(bookingStatus) || RequestStatus.INITIATED.name().equals(bookingStatus)) {
            // hideStatusViews also hides the cancel button, so a booking that is pending approval
            // or initiated loses cancel even if the branch above showed it.
            hideStatusViews();
            bookingStatusMessage.setText(R.string.booking_approval_pending);
            bookingStatusInfoMessage.setText(R.string.you_will_receive_notification);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_f49008_orange));
            bookingStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_approval_pending));
        }
        else if (RequestStatus.SUCCESSFUL.name().equals(bookingStatus) || RequestStatus.APPROVED.name().equals(bookingStatus) || RequestStatus.COMPLETED.name().equals(bookingStatus) ) {
            // The same happens for confirmed, approved or completed bookings: cancel is hidden
            // here whatever the payment branch chose.
            hideStatusViews();
            bookingStatusMessage.setText(R.string.booking_confirmed);
            bookingStatusInfoMessage.setText(R.string.find_it_in_my_bookings);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_0cb88f));
            bookingStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_success_booking_amenity));
        }
        // The photo is loaded through Glide, tied to this fragment's lifecycle.
        Glide.with(this).load(bookingWrapper.getFacility().getPhoto()).into(facilityImage);
    }

    /**
     * Each of the four helpers below sets all four of pay, cancel, amount icon and amount text, so
     * one call alone decides those views.
     */
    public void showPayAndCancelViews(){
        payButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        amountIcon.setVisibility(View.VISIBLE);
        amountText.setVisibility(View.VISIBLE);
    }
    public void showPartialPaymentViews(){
        payButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        amountIcon.setVisibility(View.VISIBLE);
        amountText.setVisibility(View.VISIBLE);
    }
    public void showCancelOnly(){
        cancelButton.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.GONE);
        amountIcon.setVisibility(View.GONE);
        amountText.setVisibility(View.GONE);
    }
    public void showAmountOnly(){
        cancelButton.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        amountIcon.setVisibility(View.VISIBLE);
        amountText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the status line, its divider and the cancel button; the pay button and the amount
     * views keep what the earlier branch gave them.
     */
    public void hideStatusViews(){
        divider.setVisibility(View.GONE);
        bookingStatusText.setVisibility(View.GONE);
        bookingStatusMessageText.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    public void showGenericError() {
        // Both error callbacks report as a toast on the host activity.
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong),getActivity());
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        DoorUtilities.getInstance().showToast(errorMessage,getActivity());
    }

    @Override
    public void showBookingDetails(FacilityBookingWrapper bookingWrapper) {
        // Replaces the stored booking before redrawing, so later cancel and pay clicks use this
        // booking.
        this.bookingWrapper = bookingWrapper;
        bindBookingDetails();
    }

    @Override
    public void onBookingUpdated() {
    }

    @Override
    public void setCancelEnabled(boolean show) {

    }

    @Override
    public void setLoading(boolean isShown) {
        // Showing sets a "Please wait..." title and shows the shared dialog with its class name as
        // the tag. The fragment manager can throw IllegalStateException once the state has been
        // saved; that exception is logged here instead. Hiding uses dismissAllowingStateLoss, so
        // the dismiss also goes through in that state.
        if(isShown) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", "Please wait...");
            try {
                progressDialog.setArguments(bundle);
                progressDialog.show(getFragmentManager(), LoadingDialogFragment.class.getSimpleName());
            } catch (IllegalStateException e) {
                AppLog.logException(e);
            }
        }else{
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showSuccessMessage(String message) {
        DoorUtilities.getInstance().showGreenToast(message,getActivity());
    }

    @Override
    public void showAlert(String message) {
        // The OK listener does nothing itself, because AlertDialog closes on a button click by
        // default.
        new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Looks up every view field in the inflated layout and wires the clicks. findViewById returns
     * null for an id the layout lacks, and a later call on that field would then throw.
     */
    private void initView(View view) {
        bookingStatusLabel = view.findViewById(R.id.tv_booking_status);
        facilityName = view.findViewById(R.id.tv_facility_name);

        facilityTime = view.findViewById(R.id.tv_facility_time);
        facilityDate = view.findViewById(R.id.tv_facility_date);
        facilityEndDate = view.findViewById(R.id.tv_facility_end_date);

        facilityLocation = view.findViewById(R.id.tv_facility_location);
        bookingStatusText = view.findViewById(R.id.bookingStatusTextView);
        bookingStatusMessageText = view.findViewById(R.id.bookingStatusMessageTextView);
        cancelButton = view.findViewById(R.id.tv_cancel_button);
        facilityImage = view.findViewById(R.id.imageView3);
        amountText = view.findViewById(R.id.tv_amount);
        amountIcon = view.findViewById(R.id.iv_amount);
        payButton = view.findViewById(R.id.tv_pay_button);
        rootLayout = view.findViewById(R.id.clMain);
        bookingStatusMessage = view.findViewById(R.id.bookingStatusMessage);
        bookingStatusInfoMessage = view.findViewById(R.id.bookingStatusInfoMessage);
        bookingStatusIcon = view.findViewById(R.id.bookingStatusIcon);
        membersText = view.findViewById(R.id.tv_members);
        membersIcon = view.findViewById(R.id.iv_members);

        divider =  view.findViewById(R.id.view2);
        View myBookings = view.findViewById(R.id.tv_my_bookings);
        // Tracks the click, then opens the list of bookings with the back stack cleared.
        myBookings.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                analytics.track("BookingConf_ViewBookings");
                openMyBookings(true);
            }
        });
        View imageView = view.findViewById(R.id.tv_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the back tap to the host activity's back handling.
                getActivity().onBackPressed();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirmation sheet for the current booking; nothing is cancelled until
                // the user confirms there.
                showCancelDialog(bookingWrapper);
                analytics.track("BookingCardCancel");
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the pay event through DoorUtilities rather than the analytics tracker, then
                // opens the payment screen.
                DoorUtilities.getInstance().logEventSimple("BookingCardPay");
                openPaymentScreen();

            }
        });
    }

    private void openMyBookings(boolean clearStack) {
        // Acts only when the host is FacilitiesActivity, asking it to show the list of bookings on
        // the facility tab; in any other host the call does nothing.
        FragmentActivity activity = getActivity();
        if(activity instanceof FacilitiesActivity){
            ((FacilitiesActivity)activity).showFacilityFragment(clearStack,true, MyBookingsParentFragment.BookingTab.FACILITY);
        }
    }

    @Override
    public void showMaxCapacity(MaxSize maxSize) {

    }

    @Override
    public String getFragmentName() {
        return "FacilityBookingDoneFragment";
    }

    @Override
    public void navigateToMyBookings() {
        // Presenter-driven navigation to the list of bookings, clearing the back stack as the
        // button does.
        openMyBookings(true);
    }


    @Override
    public void onCancelled() {

    }

    /**
     * bindBookingDetails compares these names through name() against the status strings on the
     * booking, ignoring case, so each constant must spell the matching status.
     */
    public enum BookingPaymentStatus {
        PAYMENT_PENDING, PAYMENT_PARTIAL_PENDING, PAYMENT_SUCCESSFULL, CANCELLED, REJECTED
    }

    /*
     *  Shows the booking details in a BottomSheet Dialog and asks to confirm the cancellation
     * */
    private void showCancelDialog(FacilityBookingWrapper bookingWrapper) {

        // A cancellable bottom sheet that draws the booking summary with the same time, date,
        // day-suffix and end-date rules as bindBookingDetails, then waits for an explicit confirm.
        // The parameter shadows the field, so the sheet acts on the booking passed in when it
        // opened.
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_cancel_booking_confirm);

        String fTime = bookingWrapper.getBooking().getFromTimeString() + " - " + bookingWrapper.getBooking().getToTimeString();
        String startDate = DATE_FORMAT.format(new Date(bookingWrapper.getBooking().getDate()));

        long endDateTimestamp = bookingWrapper.getBooking().getEndDate();
        String endDate = DATE_FORMAT.format(new Date(endDateTimestamp));

        long diff = 0L;
        boolean isMultiDay = bookingWrapper.getFacility().isMultiDayAmenity();
        if (isMultiDay) {
            Date dateStart = new Date(bookingWrapper.getBooking().getDate());
            Date dateEnd = new Date(endDateTimestamp);
            diff = dateEnd.getTime() - dateStart.getTime();
        }

        // Null when there are no unit details, which leaves the sheet layout's location text.
        String unitName = bookingWrapper.getUnitDetails() == null ? null : bookingWrapper.getFacility().getArea().getName() + ", " + bookingWrapper.getUnitDetails().getUnitName();

        String maxSize = bookingWrapper.getBooking().getTotalUserCount();

        TextView facilityName = dialog.findViewById(R.id.tv_facility_name);

        TextView facilityTime = dialog.findViewById(R.id.tv_facility_time);
        TextView facilityDate = dialog.findViewById(R.id.tv_facility_date);
        TextView facilityEndDate = dialog.findViewById(R.id.tv_facility_end_date);

        TextView facilityLocation = dialog.findViewById(R.id.tv_facility_location);
        ImageView facilityImage = dialog.findViewById(R.id.imageView3);

        CardView cvFacilityDetails = dialog.findViewById(R.id.cv_facility_details);
        TextView members = dialog.findViewById(R.id.tv_members);

        // Unlike the main screen, this shows the facility name as given, without
        // StringUtils.formatName.
        facilityName.setText(bookingWrapper.getFacility().getName());
        if (unitName != null) {
            facilityLocation.setText(unitName);
        }

        String name = DoorUtilities.getInstance().getCurrentPerson(getContext()).getName();
        if (name.contains(" ")) {
            name = name.substring(0, name.indexOf(' '));
        }
        int memberCount = 0;
        if (maxSize != null) {
            memberCount = Integer.parseInt(maxSize) - 1;
        }
        String membersCount = String.valueOf(memberCount);

        if (!isMultiDay) {
            facilityTime.setText(fTime);
        } else {
            String daysCount = String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
            int days = Integer.parseInt(daysCount);
            if (days == 1) {
                facilityTime.setText(fTime.concat(" (+" + daysCount + " day)"));
            } else {
                facilityTime.setText(fTime.concat(" (+" + daysCount + " days)"));
            }
        }
        facilityDate.setText(startDate);

        if (endDateTimestamp > 0 && isMultiDay) {
            facilityEndDate.setVisibility(View.VISIBLE);
            facilityEndDate.setText("- " + endDate);
        }

        // The facility details card is always hidden in this sheet.
        cvFacilityDetails.setVisibility(View.GONE);

        members.setText(bookingWrapper.getBooking().getBookingMembersLabel());

        Glide.with(this).load(bookingWrapper.getFacility().getPhoto()).into(facilityImage);

        // Both deny controls only dismiss the sheet and track the event; the booking is left as it
        // was.
        dialog.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                analytics.track("BookingCancelDeny");
            }
        });
        dialog.findViewById(R.id.btn_negative_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                analytics.track("BookingCancelDeny");
            }
        });

        dialog.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then asks the cancel presenter to cancel by booking id.
                dialog.dismiss();
                cancelPresenter.cancelBooking(bookingWrapper.getBooking().getId());
                analytics.track("BookingCancelConfirm");
            }
        });
        dialog.show();
    }

    private void openPaymentScreen() {
        // Opens the payment activity for the booking's bill, with the society and apartment ids
        // taken from DoorUtilities. Request code 1000 must match the check in onActivityResult.
        Intent intent = new Intent(getActivity(), MaintenanceActivity.class);
        intent.putExtra("invoice_id",bookingWrapper.getBooking().getBillId());
        intent.putExtra("title","Payments");
        intent.putExtra("societyId",DoorUtilities.getInstance().getSocietyId(getActivity()));
        intent.putExtra("apartmentId", DoorUtilities.getInstance().getApartment2().getId());
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the booking when returning from the payment screen
        if(requestCode==1000){
            // Any return with request code 1000 refetches the status, whatever the result code, so
            // leaving the payment screen without paying also triggers a reload.
            statusPresenter.fetchBookingStatus(bookingWrapper.getBooking().getId());
        }
    }

    @Override
    public void showFacilityUnits(List<FacilityUnit> facilityUnits, Facility facility) {
        // Not Implemented
    }

    @Override
    public void showUnits() {
        //Not Implemented

    }

    @Override
    public void showErrorView() {
        //Not Implemented
    }

    @Override
    public void hideErrorView() {
        //Not Implemented
    }

    @Override
    public void showProgress() {
        //Not Implemented
    }

    @Override
    public void hideProgress() {
        //Not Implemented
    }
}
