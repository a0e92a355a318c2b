/*
 * Shows a mixed list of facility bookings and section headers in a RecyclerView, giving each row
 * type its own view holder. setBookings replaces the list and forces a full rebind.
 * getItemViewType picks a layout code per entry, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it from the booking's facility, booking, invoice and unit data.
 * Binding a booking row sets the visibility of its status, payment, amount, cancel and book-again
 * views in several passes, and later passes override earlier ones. Button taps go to the
 * FacilityBookingListener set through setListener, which receives the entry at the row's current
 * layout position.
 */
package amenity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CurrencyFormatter;
import app.util.DebouncedClickListener;
import app.util.DoorUtilities;
import app.util.StringUtils;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.facilities.ui.FacilityBookingDoneFragment;
import com.app.nobrokerhood.models.FacilityBookingView;
import com.app.nobrokerhood.models.FacilityBookingWrapper;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.MyBookingsHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import status.BookingStatusFormatter;
import com.bumptech.glide.request.RequestOptions;

public class FacilityBookingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Filled only by setBookings, which copies the caller's elements in; each position indexes
     * into this list for view type, binding and click lookups.
     */
    private List<FacilityBookingView> bookings = new ArrayList<>();
    /**
     * May stay null; every click handler checks it, so taps do nothing until setListener is
     * called.
     */
    private FacilityBookingListener listener;
    /**
     * Formats booking start and end timestamps as a three-letter English month, a two-digit day
     * and a four-digit year, in the device's default time zone; one instance is shared by every
     * adapter instance.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    // 564 = booking item, 837 = section header
    @Override
    public int getItemViewType(int position) {
        FacilityBookingView facilityBooking = bookings.get(position);
        if (facilityBooking instanceof FacilityBookingWrapper) {
            return 564;
        } else if (facilityBooking instanceof MyBookingsHeader) {
            return 837;

        } else {
            // Any other FacilityBookingView subtype also gets the booking code, so
            // onBindViewHolder casts it to FacilityBookingWrapper.
            return 564;
        }
    }

    public void setBookings(List<FacilityBookingView> bookings) {
        // Clearing and copying keeps this list separate from the caller's, so later edits to the
        // passed list stay hidden until setBookings is called again.
        this.bookings.clear();
        this.bookings.addAll(bookings);
        // Every row is rebound and its type recomputed, because no finer change notification is
        // sent.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Context context = viewHolder.itemView.getContext();
        // The type is derived again from the same entry, so the casts in each case match the
        // holder that onCreateViewHolder built for that code.
        switch (getItemViewType(position)) {
            case 564:
                final BookingViewHolder holder = (BookingViewHolder) viewHolder;
                final FacilityBookingWrapper wrapper = (FacilityBookingWrapper) bookings.get(position);
                boolean expiredBookings = wrapper.isPastBooking();
                String facilityName = StringUtils.formatName(wrapper.getFacility().getName());
                String fromTimeString = wrapper.getBooking().getFromTimeString();
                String toTimeString = wrapper.getBooking().getToTimeString();
                String timeString = fromTimeString + " - " + toTimeString;
                long dateInMillis = wrapper.getBooking().getDate();
                String dateString = dateFormat.format(new Date(dateInMillis));
                // The end date is formatted for every booking, but below it is shown only for
                // multi-day amenities with a positive end time.
                long endDateInMillis = wrapper.getBooking().getEndDate();
                String endDateString = dateFormat.format(new Date(endDateInMillis));
                boolean isMultiDayAmenity = wrapper.getFacility().isMultiDayAmenity();
                // Joins the area name and the unit name with a comma, so getArea and
                // getUnitDetails must return non-null objects here.
                String facilityLocation = wrapper.getFacility().getArea().getName() + ", " + wrapper.getUnitDetails().getUnitName();
                String bookingStatus = wrapper.getBooking().getBookingStatus();
                String paymentStatus = wrapper.getBooking().getPaymentStatus();
                String statusText = BookingStatusFormatter.getStatusText(bookingStatus);
                String statusMessage = BookingStatusFormatter.getStatusMessage(bookingStatus, wrapper.getBooking().getRejectNote());
                int statusTextColor = BookingStatusFormatter.getStatusColor(wrapper.getBooking().getBookingStatus());
                Invoice bookingInvoice = wrapper.getBooking().getInvoice();
                String bookingTotalAmount = "";
                // Empty when there is no invoice or its amount is 0, otherwise the formatted
                // amount; this empty/non-empty test drives the pay label and the status branches
                // below.
                String bookingpendingAmount = bookingInvoice == null || wrapper.getBooking().getInvoice().getAmount() == 0 ? "" : CurrencyFormatter.formatAmount(wrapper.getBooking().getInvoice().getAmount(), true);
                // Uses the same rule on the invoice's total amount, so a total of 0 gives an empty
                // string.
                bookingTotalAmount = (wrapper.getBooking().getInvoice() == null || wrapper.getBooking().getInvoice().getTotalAmount() == 0) ? "" : CurrencyFormatter.formatAmount(wrapper.getBooking().getInvoice().getTotalAmount(), true);
                String totalUserCount = wrapper.getBooking().getTotalUserCount();

                // When the total is empty, amountText keeps its previous text, but the invoice
                // check near the end of the case hides it in that case.
                if (!TextUtils.isEmpty(bookingTotalAmount)) {

                    holder.amountText.setText(bookingTotalAmount);
                }
                if (!TextUtils.isEmpty(bookingpendingAmount)) {
                    // With a pending amount, the label comes from the R.string.pay template filled
                    // with that amount; otherwise the plain word is used.
                    holder.payText.setText(String.format(context.getString(R.string.pay), bookingpendingAmount));
                } else {
                    holder.payText.setText("Pay");
                }
                // Hidden when the booking has no pay-within warning, so a reused row does not keep
                // another booking's warning.
                if (!TextUtils.isEmpty(wrapper.getBooking().getPayWithinWarning())) {
                    holder.paymentStatusMessage.setText(wrapper.getBooking().getPayWithinWarning());
                    holder.paymentStatusMessage.setVisibility(View.VISIBLE);
                } else holder.paymentStatusMessage.setVisibility(View.GONE);
                // Compares case-insensitively against the enum constant's name; a null or empty
                // status counts as not rejected.
                boolean isRequestRejected = !TextUtils.isEmpty(bookingStatus) && bookingStatus.equalsIgnoreCase(FacilityBookingDoneFragment.BookingPaymentStatus.REJECTED.name());

                // Reset first because holders are reused; only expired rows are dimmed to 0.8
                // below, and without this reset a reused row would stay dimmed.
                holder.card.setAlpha(1f);
                // Past and rejected rows hide the payment block and the cancel button and show
                // both status texts; the payment-status checks are skipped for them.
                if (expiredBookings || isRequestRejected) {
                    holder.paymentPendingLayout.setVisibility(View.GONE);
                    if (expiredBookings) {
                        holder.card.setAlpha(0.8f);
                    }
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusMessageText.setVisibility(View.VISIBLE);
                } else {


                    // A fully pending payment shows the payment block with its own cancel button
                    // and hides the status texts.
                    if ((!TextUtils.isEmpty(paymentStatus) && paymentStatus.equalsIgnoreCase(FacilityBookingDoneFragment.BookingPaymentStatus.PAYMENT_PENDING.name()))) {
                        holder.paymentPendingLayout.setVisibility(View.VISIBLE);
                        holder.statusText.setVisibility(View.GONE);
                        holder.statusMessageText.setVisibility(View.GONE);
                        holder.cancelButton.setVisibility(View.GONE);
                        holder.payButton.setVisibility(View.GONE);
                        holder.cancelPaymentButton.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountIcon.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(paymentStatus) && paymentStatus.equalsIgnoreCase(FacilityBookingDoneFragment.BookingPaymentStatus.PAYMENT_PARTIAL_PENDING.name())) {
                        holder.paymentPendingLayout.setVisibility(View.VISIBLE);
                        holder.statusText.setVisibility(View.GONE);
                        holder.statusMessageText.setVisibility(View.GONE);
                        holder.cancelButton.setVisibility(View.GONE);
                        holder.payButton.setVisibility(View.GONE);
                        holder.cancelPaymentButton.setVisibility(View.GONE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountIcon.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(bookingTotalAmount) && TextUtils.isEmpty(bookingpendingAmount)) {
                        holder.paymentPendingLayout.setVisibility(View.GONE);
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusMessageText.setVisibility(View.VISIBLE);
                        holder.cancelButton.setVisibility(View.GONE);
                        holder.payButton.setVisibility(View.GONE);
                        holder.card.setAlpha(1f);
                        holder.card.setCardBackgroundColor(ContextCompat.getColor(context, com.app.nobrokerhood.R.color.white));
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.paymentPendingLayout.setVisibility(View.GONE);
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusMessageText.setVisibility(View.VISIBLE);
                        holder.cancelButton.setVisibility(View.VISIBLE);
                        holder.payButton.setVisibility(View.GONE);
                        holder.card.setAlpha(1f);
                        holder.card.setCardBackgroundColor(ContextCompat.getColor(context, com.app.nobrokerhood.R.color.white));
                        holder.amountText.setVisibility(View.GONE);
                        holder.amountIcon.setVisibility(View.GONE);
                    }
                }

                holder.facilityName.setText(facilityName);
                holder.locationText.setText(facilityLocation);

                if (!isMultiDayAmenity) {
                    holder.timeText.setText(timeString);
                } else {
                    Date startDate = new Date(dateInMillis);
                    Date endDate = new Date(endDateInMillis);
                    // Computes whole days between start and end, truncated: an end 36 hours after
                    // the start gives 1 and "(+1 day)", 72 hours gives "(+3 days)", and an equal
                    // end gives "(+0 days)".
                    long difference = endDate.getTime() - startDate.getTime();
                    String days = String.valueOf(TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS));
                    // The day count is parsed back only to choose between the singular and plural
                    // wording.
                    if (Integer.parseInt(days) == 1) {
                        holder.timeText.setText(timeString.concat(" (+".concat(days).concat(" day)")));
                    } else {
                        holder.timeText.setText(timeString.concat(" (+".concat(days).concat(" days)")));
                    }
                }


                holder.dateText.setText(dateString);

                // End date only shows for multi-day amenities with a positive end time; otherwise
                // it is hidden.
                if (endDateInMillis > 0 && isMultiDayAmenity) {
                    holder.endDateText.setVisibility(View.VISIBLE);
                    holder.endDateText.setText("- ".concat(endDateString));
                } else {
                    holder.endDateText.setVisibility(View.GONE);
                }
                // BookingStatusFormatter supplies the text and colour from the booking status;
                // visibility was already set above.
                holder.statusText.setText(statusText);
                holder.statusMessageText.setText(statusMessage);
                holder.statusText.setTextColor(statusTextColor);

                // first name and remaining member count; neither value is used further
                String loggedInUserName = DoorUtilities.getInstance().getCurrentPerson(context).getName();
                if (loggedInUserName.contains(" ")) {
                    int idx = loggedInUserName.indexOf(' ');
                    loggedInUserName = loggedInUserName.substring(0, idx);
                }
                String users = String.valueOf(Integer.parseInt(totalUserCount) - 1);
                // The members label is taken as given from the booking.
                holder.membersText.setText(wrapper.getBooking().getBookingMembersLabel());

                // line count is only known after layout
                holder.statusMessageText.post(new Runnable() {
                    @Override
                    public void run() {

                        // One-line messages and fully pending payments show the whole text with no
                        // expand icon; longer messages start collapsed to two lines with an
                        // ellipsis.
                        if (holder.statusMessageText.getLineCount() == 1 || (!TextUtils.isEmpty(paymentStatus) && paymentStatus.equalsIgnoreCase(FacilityBookingDoneFragment.BookingPaymentStatus.PAYMENT_PENDING.name()))) {
                            holder.statusMessageText.setMaxLines(Integer.MAX_VALUE);
                            holder.expandIcon.setVisibility(View.GONE);
                        } else {

                            holder.statusMessageText.setEllipsize(TextUtils.TruncateAt.END);
                            holder.statusMessageText.setHorizontallyScrolling(false);
                            holder.statusMessageText.setMaxLines(2);
                            holder.expandIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Runs after the status branches and sets the final amount visibility from the
                // invoice alone, so a missing or zero total hides the amount even where a branch
                // above showed it.
                if (wrapper.getBooking().getInvoice() != null && wrapper.getBooking().getInvoice().getTotalAmount() != 0) {
                    holder.amountText.setVisibility(View.VISIBLE);
                    holder.amountIcon.setVisibility(View.VISIBLE);
                    holder.amountText.setText(CurrencyFormatter.formatAmount(wrapper.getBooking().getInvoice().getTotalAmount(), true));
                } else {
                    holder.amountText.setVisibility(View.GONE);
                    holder.amountIcon.setVisibility(View.GONE);
                }

                // Glide loads the facility photo into the image view and shows the placeholder
                // while loading and when the load fails.
                com.bumptech.glide.Glide.with(holder.facilityImage)
                        .load(wrapper.getFacility().getPhoto())
                        .apply(new RequestOptions().placeholder(R.drawable.ic_place_holder).error(R.drawable.ic_place_holder))
                        .into(holder.facilityImage);

                // The booking is looked up with getLayoutPosition at tap time rather than the
                // bound position, so the listener receives the entry now shown in this row.
                holder.cancelButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (listener != null)
                            listener.onCancel((FacilityBookingWrapper) bookings.get(holder.getLayoutPosition()));
                    }
                });
                // A one-element array lets the anonymous click handler change the flag; it is
                // created again on each bind, so a rebound row starts collapsed, matching the
                // two-line state the posted runnable sets.
                final boolean[] isExpanded = {false};
                holder.expandIcon.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // Collapsing restores two lines with an ellipsis and rotates the icon
                        // back; expanding removes the line limit and the ellipsis. setFillAfter
                        // keeps the icon at the animation's end rotation.
                        if (isExpanded[0]) {
                            holder.statusMessageText.setEllipsize(TextUtils.TruncateAt.END);
                            holder.statusMessageText.setHorizontallyScrolling(false);
                            holder.statusMessageText.setMaxLines(2);

                            Animation rotateRight = AnimationUtils.loadAnimation(context,
                                    R.anim.rotate_anti);
                            holder.expandIcon.startAnimation(rotateRight);
                            rotateRight.setFillAfter(true);
                            isExpanded[0] = false;
                        } else {
                            holder.statusMessageText.setMaxLines(Integer.MAX_VALUE);
                            holder.statusMessageText.setEllipsize(null);
                            Animation rotateLeft = AnimationUtils.loadAnimation(context,
                                    R.anim.rotate_clock);
                            holder.expandIcon.startAnimation(rotateLeft);
                            rotateLeft.setFillAfter(true);
                            isExpanded[0] = true;
                        }
                    }
                });
                // Book again and pay use plain click listeners, and both also resolve the booking
                // by layout position.
                holder.bookAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onBookAgain((FacilityBookingWrapper) bookings.get(holder.getLayoutPosition()));
                    }
                });

                // Cancelling from the payment block reports through onCancel, the same callback
                // the regular cancel button uses.
                holder.cancelPaymentButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (listener != null)
                            listener.onCancel((FacilityBookingWrapper) bookings.get(holder.getLayoutPosition()));
                    }
                });

                holder.payText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onPay((FacilityBookingWrapper) bookings.get(holder.getLayoutPosition()));
                    }
                });

                // A final pass over the buttons overrides the cancel visibility set in the status
                // branches: upcoming rows show cancel unless payment is pending or partly pending
                // or the request was rejected, and never show book again.
                if (!expiredBookings) {
                    if ((!TextUtils.isEmpty(paymentStatus) && paymentStatus.equalsIgnoreCase(FacilityBookingDoneFragment.BookingPaymentStatus.PAYMENT_PENDING.name())) || (!TextUtils.isEmpty(paymentStatus) && paymentStatus.equalsIgnoreCase(FacilityBookingDoneFragment.BookingPaymentStatus.PAYMENT_PARTIAL_PENDING.name()))) {
                        holder.cancelButton.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(bookingStatus) && bookingStatus.equalsIgnoreCase(FacilityBookingDoneFragment.BookingPaymentStatus.REJECTED.name())) {
                        holder.cancelButton.setVisibility(View.GONE);
                    } else {
                        holder.cancelButton.setVisibility(View.VISIBLE);
                    }
                    holder.bookAgainButton.setVisibility(View.GONE);
                } else {
                    // Past rows never show cancel, and book again appears only when the facility
                    // is still bookable.
                    holder.cancelButton.setVisibility(View.GONE);
                    if (wrapper.getFacility().isBookable()) {
                        holder.bookAgainButton.setVisibility(View.VISIBLE);

                    } else {
                        holder.bookAgainButton.setVisibility(View.GONE);
                    }
                }
                break;
            case 837:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                MyBookingsHeader header = (MyBookingsHeader) bookings.get(position);
                // The header row shows only the title text.
                headerViewHolder.titleView.setText(header.getTitle());
                break;
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the booking code, including the header code, gets the header layout.
        switch (viewType) {
            case 564:
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_my_facility_booking, parent, false);
                final BookingViewHolder holder = new BookingViewHolder(view);
                return holder;
            default:
                final View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_my_booking_header, parent, false);
                return new HeaderViewHolder(headerView);

        }

    }

    /**
     * Replaces any earlier listener; rows already bound read this field at tap time, so they use
     * the new listener.
     */
    public void setListener(FacilityBookingListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the row actions; each receives the wrapper at the tapped row's current
     * position.
     */
    public interface FacilityBookingListener {
        void onCancel(FacilityBookingWrapper booking);

        void onBookAgain(FacilityBookingWrapper booking);

        void onPay(FacilityBookingWrapper booking);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);
            // The header layout's root view must itself be a TextView, because it is cast
            // directly.
            titleView = (TextView) view;
        }
    }

    public class BookingViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView facilityName;
        TextView timeText;
        TextView dateText;
        TextView endDateText;
        TextView locationText;
        TextView statusText;
        TextView statusMessageText;
        TextView cancelButton;
        private ImageView facilityImage;
        TextView bookAgainButton;
        TextView payButton;
        TextView payText;
        TextView amountText;
        private ImageView amountIcon;
        private View paymentPendingLayout;
        TextView cancelPaymentButton;
        TextView paymentStatusMessage;
        private ImageView expandIcon;
        private ImageView membersIcon;
        TextView membersText;


        /**
         * Looks up each child view once per holder so binding does not search the view tree; every
         * id must exist in item_my_facility_booking, or the field is null and binding fails where
         * it is used.
         */
        public BookingViewHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.cv_my_booking);
            facilityName = (TextView) view.findViewById(R.id.tv_facility_name);
            timeText = (TextView) view.findViewById(R.id.tv_facility_time);
            dateText = (TextView) view.findViewById(R.id.tv_facility_date);
            endDateText = (TextView) view.findViewById(R.id.tv_facility_end_date);
            locationText = (TextView) view.findViewById(R.id.tv_facility_location);
            statusText = (TextView) view.findViewById(R.id.bookingStatusTextView);
            statusMessageText = (TextView) view.findViewById(R.id.bookingStatusMessageTextView);
            cancelButton = (TextView) view.findViewById(R.id.tv_cancel_button);
            facilityImage = view.findViewById(R.id.imageView3);
            bookAgainButton = view.findViewById(R.id.tv_book_again);
            payButton = view.findViewById(R.id.tv_pay_button);
            payText = view.findViewById(R.id.tv_pay);
            amountText = view.findViewById(R.id.tv_amount);
            amountIcon = view.findViewById(R.id.iv_amount);
            paymentPendingLayout = view.findViewById(R.id.layout_payment_pending);
            cancelPaymentButton = view.findViewById(R.id.tv_cancel_button_payment);
            paymentStatusMessage = view.findViewById(R.id.payment_status_message);
            expandIcon = view.findViewById(R.id.iv_expand);
            membersIcon = view.findViewById(R.id.iv_members);
            membersText = view.findViewById(R.id.tv_members);
        }
    }
}
