/*
 * Shows class entries in a RecyclerView, one row per ClassDetails, with name, venue, date range,
 * first time slot, a count of further slots, photo and a subscribe or unsubscribe button. Callers
 * hand over the list through setClasses, which redraws every row, and register a ClassListener
 * through setListener. onCreateViewHolder inflates one row layout and ClassViewHolder caches its
 * views. onBindViewHolder fills them and attaches debounced click handlers that look up the row's
 * item again when clicked and pass it to the listener.
 */
package amenity.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ClassDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.DebouncedClickListener;
import app.util.StringUtils;

public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ClassViewHolder> {

    /**
     * One formatter is shared by every adapter instance. The pattern gives an abbreviated month, a
     * two-digit day and a four-digit year, with English month names whatever the device locale.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
    /**
     * Null until setClasses is first called. getItemCount reports 0 while it is null, so no row is
     * bound before then.
     */
    private List<ClassDetails> classes;
    private ClassListener listener;

    @Override
    public int getItemCount() {
        if (classes == null) {
            return 0;
        }
        return classes.size();
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int uiPosition) {
        // The item is chosen by the holder's layout position, not by the uiPosition argument.
        int position = holder.getLayoutPosition();
        ClassDetails classDetail = classes.get(position);
        String complexName = classDetail.getClassData().getFacility().getName();
        String areaName = classDetail.getClassData().getFacility().getArea().getName();
        String venueName = classDetail.getClassData().getUnitName();

        // Venue is built outward from the complex. For complex "Tower A", area "North" and unit
        // "Gym" it reads "Gym, Tower A, North". An empty or null unit name leaves it as "Tower A,
        // North".
        String venue = complexName + ", " + areaName;

        if (!TextUtils.isEmpty(venueName))
            venue = venueName + ", " + venue;


        String dateRangeString;
        DateFormat dateFormat = DATE_FORMAT;
        // Start and end dates are epoch milliseconds, wrapped in Date only so they can be
        // formatted.
        String startDateString = dateFormat.format(new Date(classDetail.getClassData().getStartDate()));
        String endDateString = dateFormat.format(new Date(classDetail.getClassData().getEndDate()));

        dateRangeString = startDateString + " - " + endDateString;

        // Only the first schedule of the first time-schedule group is shown. Both lists must be
        // non-empty, or get(0) throws IndexOutOfBoundsException.
        String startTimeString = classDetail.getTimeSchedules().get(0).getSchedules().get(0).getOpenTime();
        String endTimeString = classDetail.getTimeSchedules().get(0).getSchedules().get(0).getCloseTime();
        String slotsRemaining = null;
        int moreTimings = 0;
        // Counts every schedule across all groups, then takes away one for the slot already shown.
        // For example, groups of 2 and 3 schedules give 5, so moreTimings is 4 and the label reads
        // " + 4 more".
        for (int index = 0; index < classDetail.getTimeSchedules().size(); index++)
        {
            for (int ind = 0; ind < classDetail.getTimeSchedules().get(index).getSchedules().size(); ind++) {
                moreTimings++;
            }
        }
        moreTimings--;

        String timing = startTimeString + " - " + endTimeString;

        slotsRemaining = " + " + moreTimings + " more";

        List<String> instructors = classDetail.getClassData().getInstructors();

        holder.titleText.setText(classDetail.getClassData().getName());
        holder.locationText.setText(venue);
        holder.instructorText.setText(classDetail.getClassData().getDaysList());
        holder.dateText.setText(StringUtils.join(instructors));
        holder.timeText.setText(dateRangeString);
        holder.timeRangeText.setText(timing);

        // A single slot leaves the count at 0 and hides the label. GONE is set explicitly because
        // a recycled holder may still show the label from an earlier row.
        if (moreTimings > 0) {
            holder.moreText.setText(slotsRemaining);
            holder.moreText.setVisibility(View.VISIBLE);
        } else
            holder.moreText.setVisibility(View.GONE);

        // Exactly one of the two buttons is visible, chosen by the class's subscription state.
        if (classDetail.getClassData().isSubscribed()) {
            holder.subscribeButton.setVisibility(View.GONE);
            holder.unsubscribeButton.setVisibility(View.VISIBLE);
        } else {
            holder.subscribeButton.setVisibility(View.VISIBLE);
            holder.unsubscribeButton.setVisibility(View.GONE);
        }

        // The same placeholder drawable shows while the photo loads and stays if loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_place_holder)
                .error(R.drawable.ic_place_holder);
        Glide
                .with(holder.itemView)
                .load(classDetail.getClassData().getPhoto())
                .apply(options)
                .into(holder.imageView);

        // Handlers are rebuilt on every bind so they capture this holder. At click time they read
        // the holder's layout position, so the item passed on is the one the row shows at that
        // moment. With no listener set, clicks are ignored.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (listener != null)
                    listener.onClassClicked(classes.get(holder.getLayoutPosition()));
            }
        });

        holder.subscribeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (listener != null) {
                    listener.onSubscribeClicked(classes.get(holder.getLayoutPosition()));
                }
            }
        });
        holder.unsubscribeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (listener!= null) {
                    listener.onUnsubscribeClicked(classes.get(holder.getLayoutPosition()));
                }
            }
        });

    }


    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int uiPosition) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_class_listing, parent, false);
        return new ClassViewHolder(view);
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void setClasses(List<ClassDetails> classes) {
        this.classes = classes;
        notifyDataSetChanged();
    }

    public void setListener(ClassListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the ClassDetails of the row whose card, subscribe button or unsubscribe button was
     * clicked.
     */
    public interface ClassListener {
        void onSubscribeClicked(ClassDetails details);
        void onUnsubscribeClicked(ClassDetails details);
        void onClassClicked(ClassDetails details);
    }

    /**
     * Looks up every row view once, when the row is created, so that binding only sets values.
     */
    class ClassViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, locationText, instructorText, dateText, timeText;
        TextView subscribeButton, unsubscribeButton;
        TextView timeRangeText;
        TextView moreText;
        ImageView imageView;

        public ClassViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView2);
            locationText = itemView.findViewById(R.id.textView7);
            imageView = itemView.findViewById(R.id.imageView3);
            instructorText = itemView.findViewById(R.id.textView10);
            dateText = itemView.findViewById(R.id.textView6);
            timeText = itemView.findViewById(R.id.textView9);
            subscribeButton = itemView.findViewById(R.id.tv_subscribe_button);
            unsubscribeButton = itemView.findViewById(R.id.tv_unsubscribe_button);
            timeRangeText = itemView.findViewById(R.id.textView11);
            moreText = itemView.findViewById(R.id.tv_view_more);
        }
    }
}
