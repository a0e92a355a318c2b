/*
 * Lists facilities in a RecyclerView, each row bound from one FacilityListingResponse.Data with
 * name, area, the first operating time range, a check-in message, photo and an open or maintenance
 * status. The adapter owns its list. setFacilities replaces the contents and addFacilities appends
 * to them, and both redraw every row. onBindViewHolder picks between a maintenance layout and a
 * normal one. Its debounced click handlers report the row's current adapter position and item to a
 * FacilityListener.
 */
package amenity.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Facility;
import com.app.nobrokerhood.models.FacilityListingResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import app.util.DebouncedClickListener;
import app.util.StringUtils;
import status.FacilityStatusHelper;

public class FacilityListingAdapter extends RecyclerView.Adapter<FacilityListingAdapter.FacilityViewHolder> {

    /**
     * Owned by the adapter and never reassigned. Callers' lists are only copied into it.
     */
    private List<FacilityListingResponse.Data> facilities = new ArrayList<>();
    private FacilityListener listener;

    @Override
    public int getItemCount() {
        return facilities.size();
    }

    /**
     * Appends after the existing rows without removing any, so duplicates stay if the same data is
     * added twice.
     */
    public void addFacilities(List<FacilityListingResponse.Data> facilities) {
        this.facilities.addAll(facilities);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(amenity.adapter.FacilityListingAdapter.FacilityViewHolder holder, int uiPosition) {
        FacilityListingResponse.Data facilityWrapper = facilities.get(uiPosition);
        // A facility with no operation schedule is still bound, with an empty booking time.
        String bookingTime = "";
        // Only the first schedule's times are shown, for example "06:00 AM - 10:00 PM" when those
        // are its open and close strings.
        if (!facilityWrapper.getOperationSchedules().isEmpty())
            bookingTime = facilityWrapper.getOperationSchedules().get(0).getOpenTimeString() + " - " + facilityWrapper.getOperationSchedules().get(0).getCloseTimeString();
        String checkInMessage = facilityWrapper.getCheckedInString();
        boolean underMaintenance = facilityWrapper.getFacility().isUnderMaintenance();
        boolean isOpenNow = facilityWrapper.getFacility().isOpenNow();
        boolean isBookable = facilityWrapper.getFacility().isBookable();
        facilityWrapper.getFacility().getBookingApprovalRequired();
        Facility facility = facilityWrapper.getFacility();

        holder.nameText.setText(StringUtils.formatName(facility.getName()));
        holder.locationText.setText(facility.getArea().getName());
        holder.bookingTimeText.setText(bookingTime);
        holder.checkinMessageText.setText(checkInMessage);

        Glide
                .with(holder.itemView.getContext())
                .load(facility.getPhoto())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_place_holder).error(R.drawable.ic_place_holder))
                .into(holder.imageView);

        // Maintenance takes priority over the open and bookable flags. The status uses the same
        // text and colour as a closed facility, the book button is hidden, and only the
        // maintenance group is visible.
        if (underMaintenance) {
            int color = FacilityStatusHelper.getStatusColor(false);
            String text = FacilityStatusHelper.getStatusText(false);
            holder.bookButton.setVisibility(View.GONE);
            holder.openStatusText.setText(text);
            holder.openStatusText.setTextColor(color);
            holder.bulletGroup.setVisibility(View.GONE);
            holder.maintenanceGroup.setVisibility(View.VISIBLE);
            holder.timeGroup.setVisibility(View.GONE);
        } else {

            // Every group's visibility is set again here because a recycled holder may still show
            // the maintenance layout from an earlier row.
            holder.maintenanceGroup.setVisibility(View.GONE);
            holder.timeGroup.setVisibility(View.VISIBLE);
            holder.bulletGroup.setVisibility(View.VISIBLE);
            // The book button appears only for bookable facilities that are not under maintenance.
            if (isBookable) {
                holder.bookButton.setVisibility(View.VISIBLE);
            } else
                holder.bookButton.setVisibility(View.GONE);


            // FacilityStatusHelper supplies matching text and colour for the open (true) and
            // closed (false) states.
            if (isOpenNow) {
                int color = FacilityStatusHelper.getStatusColor(true);
                String text = FacilityStatusHelper.getStatusText(true);
                holder.openStatusText.setText(text);
                holder.openStatusText.setTextColor(color);
            } else {
                int color = FacilityStatusHelper.getStatusColor(false);
                String text = FacilityStatusHelper.getStatusText(false);
                holder.openStatusText.setText(text);
                holder.openStatusText.setTextColor(color);
            }

            // Runs after the bullet group was made visible above, so an empty or null check-in
            // message still ends with it hidden.
            if (TextUtils.isEmpty(checkInMessage))
                holder.bulletGroup.setVisibility(View.GONE);
        }

        // The position is read at click time rather than captured at bind time. Rows whose adapter
        // position is NO_POSITION, such as one just removed, are ignored, as are all clicks while
        // no listener is set.
        holder.bookButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onBookClicked(position, facilities.get(position));
                }
            }
        });

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onFacilityClicked(position, facilities.get(position));
                }
            }
        });

    }

    @Override
    public FacilityViewHolder onCreateViewHolder(ViewGroup parent, int uiPosition) {
        View facilityItem = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_facility_listing, parent, false);
        return new FacilityViewHolder(facilityItem);
    }

    /**
     * Clears first, then copies. The adapter never holds the caller's list, so later changes to
     * that list do not reach the rows.
     */
    public void setFacilities(List<FacilityListingResponse.Data> facilities) {
        this.facilities.clear();
        this.facilities.addAll(facilities);
        notifyDataSetChanged();
    }

    public void setListener(FacilityListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks get the row's adapter position at click time together with its data item.
     */
    public interface FacilityListener {
        void onFacilityClicked(int position, FacilityListingResponse.Data data);
        void onBookClicked(int position, FacilityListingResponse.Data data);
    }

    class FacilityViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView locationText;
        private TextView bookingTimeText;
        private TextView checkinMessageText;
        private TextView bookButton;
        private TextView openStatusText;
        private Group bulletGroup;
        private TextView timeDaysText;
        private Group maintenanceGroup;
        private Group timeGroup;
        private ImageView imageView;
        private TextView bookingNotRequiredText;

        public FacilityViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_facility_name);
            locationText = itemView.findViewById(R.id.tv_facility_location);
            bookingTimeText = itemView.findViewById(R.id.tv_booking_time);
            checkinMessageText = itemView.findViewById(R.id.tv_checkin_message);
            bookButton = itemView.findViewById(R.id.tv_book_button);
            openStatusText = itemView.findViewById(R.id.tv_facility_open_status);
            bulletGroup = itemView.findViewById(R.id.group_bullet);
            timeDaysText = itemView.findViewById(R.id.tv_facility_time_days);
            maintenanceGroup = itemView.findViewById(R.id.group_maintenance_labels);
            timeGroup = itemView.findViewById(R.id.group_time);
            imageView = itemView.findViewById(R.id.iv_facility_image);
            bookingNotRequiredText = itemView.findViewById(R.id.tv_booking_not_required);
        }
    }
}
