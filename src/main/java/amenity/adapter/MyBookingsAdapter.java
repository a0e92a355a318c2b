/*
 * Shows a user's class bookings as a list of section headers and booking cards. Both kinds are
 * kept as ClassBookingView items in one list that the adapter owns. getItemViewType gives
 * MyBookingsHeader items one code and every other item another code. onCreateViewHolder and
 * onBindViewHolder branch on the same codes, and every non-header item is cast to Class. Cards
 * show name, instructors, date range, venue and photo. Past bookings are dimmed, and other
 * bookings get an unsubscribe button that hands the booking to a BookingListener.
 */
package amenity.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Class;
import com.app.nobrokerhood.models.ClassBookingView;
import com.app.nobrokerhood.models.MyBookingsHeader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.DebouncedClickListener;
import app.util.StringUtils;

public class MyBookingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One formatter is shared by every adapter instance. It always uses English month names, with
     * a two-digit day and a four-digit year.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

    private List<ClassBookingView> bookings = new ArrayList<>();
    private BookingListener listener;

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 837 marks a header and 564 marks everything else. onCreateViewHolder and
        // onBindViewHolder compare against the same two numbers, so all three must change
        // together.
        ClassBookingView view = bookings.get(position);
        if (view instanceof MyBookingsHeader)
            return 837;
        else return 564;
    }

    /**
     * Copies into the owned list, so the caller's list is not kept.
     */
    public void setBookings(List<ClassBookingView> bookings) {
        this.bookings.clear();
        this.bookings.addAll(bookings);
        notifyDataSetChanged();
    }

    public void setListener(BookingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int uiPosition) {
        // Recomputes the view type from the position so the casts below match the holder that
        // onCreateViewHolder built.
        if (getItemViewType(uiPosition) == 837) {
            MyBookingsHeader header = (MyBookingsHeader) bookings.get(uiPosition);
            BookingHeaderViewHolder headerViewHolder = (BookingHeaderViewHolder) holder;

            headerViewHolder.headerText.setText(header.getTitle());
        }else {
            int position = uiPosition;
            // Every item that is not a header must be a Class, or this cast throws
            // ClassCastException.
            Class booking = (Class) bookings.get(position);
            BookingViewHolder viewHolder = (BookingViewHolder) holder;


            String complexName = booking.getFacility().getName();
            String areaName = booking.getFacility().getArea().getName();
            String venueName = booking.getUnitName();

            // For complex "Tower A", area "North" and unit "Pool" the venue reads "Pool, Tower A,
            // North". With no unit name it reads "Tower A, North".
            String venue = complexName + ", " + areaName;

            if (!TextUtils.isEmpty(venueName))
                venue = venueName + ", " + venue;

            String dateRangeString;

            DateFormat dateFormat = DATE_FORMAT;
            // Start and end dates are epoch milliseconds.
            String startDateString = dateFormat.format(new Date(booking.getStartDate()));
            String endDateString = dateFormat.format(new Date(booking.getEndDate()));

            dateRangeString = startDateString + " - " + endDateString;

            viewHolder.classNameText.setText(booking.getName());
            viewHolder.instructorText.setText(StringUtils.join(booking.getInstructors()));
            viewHolder.dateText.setText(dateRangeString);
            viewHolder.locationText.setText(venue);

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_place_holder)
                    .error(R.drawable.ic_place_holder);
            Glide
                    .with(viewHolder.itemView)
                    .load(booking.getPhoto())
                    .apply(options)
                    .into(viewHolder.iconImage);

            // Past bookings are drawn at 0.8 alpha with no unsubscribe button or divider. Both
            // branches set all three properties because holders are reused between past and
            // upcoming rows.
            if (booking.isPastBooking()) {
                viewHolder.cardView.setAlpha(0.8f);
                viewHolder.unsubscribeButton.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.cardView.setAlpha(1f);
                viewHolder.unsubscribeButton.setVisibility(View.VISIBLE);
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

            // The handler captures the booking bound here, and the next bind of this holder
            // replaces it. With no listener set, clicks are ignored.
            viewHolder.unsubscribeButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (listener!= null) {
                        listener.onUnsubscribeClicked(booking);
                    }
                }
            });
        }
    }

    /**
     * The parameter named uiPosition receives the view type. 564 builds a booking card and any
     * other value builds a header.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int uiPosition) {
        if (uiPosition == 564) {
            View bookingItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_class_booking, parent, false);
            return new BookingViewHolder(bookingItem);
        }else {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_booking_header, parent, false);
            return new BookingHeaderViewHolder(header);
        }
    }

    /**
     * Called with the booking whose unsubscribe button was clicked.
     */
    public interface  BookingListener {
        void onUnsubscribeClicked(Class booking);
    }

    public class BookingViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView classNameText;
        TextView instructorText;
        TextView dateText;
        TextView locationText;
        ImageView iconImage;
        TextView unsubscribeButton;
        View divider;

        public BookingViewHolder(View itemView) {
            super(itemView);
            cardView= itemView.findViewById(R.id.cv_my_booking);
            classNameText = itemView.findViewById(R.id.tv_class_name);
            instructorText = itemView.findViewById(R.id.tv_instructor_name);
            dateText = itemView.findViewById(R.id.tv_class_date);
            locationText = itemView.findViewById(R.id.tv_class_location);
            iconImage = itemView.findViewById(R.id.iv_class_icon);
            unsubscribeButton = itemView.findViewById(R.id.tv_unsubscribe_button);
            divider = itemView.findViewById(R.id.view2);
        }
    }

    public class BookingHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView headerText;

        public BookingHeaderViewHolder(View itemView) {
            super(itemView);
            // The root view of the header layout is itself the TextView, so it is cast directly.
            headerText = (TextView) itemView;
        }
    }
}
