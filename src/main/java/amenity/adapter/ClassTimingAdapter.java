/*
 * Shows a flat list that mixes day headings with time slots. A String item becomes a day row and a
 * ClassTimeScheduleWrapper.ClassTime item becomes an "open - close" row. getItemViewType tags each
 * item by its runtime class, onCreateViewHolder picks the layout and holder from that tag, and
 * onBindViewHolder casts both item and holder to match. setItems swaps in the caller's list and
 * redraws.
 */
package amenity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ClassTimeScheduleWrapper;

import java.util.ArrayList;
import java.util.List;

public class ClassTimingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so the list shows nothing until setItems is called.
     */
    private List<Object> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object o = items.get(position);

        // Any item that is not a String gets the time-slot type. An object of some other class
        // would therefore get a TimeViewHolder that onBindViewHolder leaves unfilled.
        if (o instanceof String)
            return 1045044;
        else return 589603;
    }

    /**
     * Stores the given list itself rather than a copy.
     */
    public void setItems(List<Object> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object o = items.get(position);
        if (o instanceof String) {
            DayViewHolder dayViewHolder = (DayViewHolder) holder;
            dayViewHolder.dayText.setText((String) o);
        }

        if (o instanceof ClassTimeScheduleWrapper.ClassTime) {
            ClassTimeScheduleWrapper.ClassTime classTime = (ClassTimeScheduleWrapper.ClassTime) o;

            // For a slot opening at "07:00" and closing at "08:00" the row reads "07:00 - 08:00".
            String timingString = classTime.getOpenTime() + " - " + classTime.getCloseTime();

            TimeViewHolder timeViewHolder = (TimeViewHolder) holder;
            timeViewHolder.timeText.setText(timingString);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The code compared here must match the one getItemViewType returns for String items.
        // Every other code gets the time layout.
        if (viewType == 1045044) {
            View dayItem = inflater.inflate(R.layout.item_class_timing_day, parent, false);
            return new DayViewHolder(dayItem);
        } else {
            View timingItem = inflater.inflate(R.layout.item_class_timing_time, parent, false);
            return new TimeViewHolder(timingItem);
        }
    }

    public class DayViewHolder extends RecyclerView.ViewHolder  {

        TextView dayText;

        public DayViewHolder(View itemView) {
            super(itemView);
            // The root view of the day layout is itself the TextView, so it is cast directly
            // instead of being looked up by id.
            dayText = (TextView) itemView;
        }
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder  {

        TextView timeText;

        public TimeViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_class_time);
        }
    }
}
