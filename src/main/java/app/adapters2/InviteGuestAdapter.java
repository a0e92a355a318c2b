/*
 * Shows guest names as toggleable rows and tracks which ones are picked in a boolean array that
 * runs parallel to the list. Tapping a row flips its flag, logs an analytics event and rebinds
 * every row. Each bind restyles the row from its flag and, when the host is GatePassActivity, asks
 * that activity to re-check its form. selectMatching can also set flags in bulk from a text, and
 * callers read the result through getSelection, indexed the same way as getGuests.
 */
package app.adapters2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.activities.GatePassActivity;

import java.util.HashMap;
import java.util.List;

import app.util.DoorUtilities;

public class InviteGuestAdapter extends RecyclerView.Adapter<InviteGuestAdapter.InviteGuestViewHolder> {

    private List<String> guests;
    private BaseActivity5 activity;
    /**
     * One flag per guest at the same index, all false at first; sized once from the list passed to
     * the constructor.
     */
    private boolean[] selected;
    private String searchText;

    public InviteGuestAdapter(List<String> guests, BaseActivity5 activity) {
        this.guests = guests;
        selected = new boolean[guests.size()];
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return guests.size();
    }

    public List<String> getGuests() {
        return guests;
    }

    public boolean[] getSelection() {
        return selected;
    }

    @Override
    public void onBindViewHolder(InviteGuestViewHolder holder, int position) {
        // The listener captures this position, so a tap toggles the flag of the row as bound; the
        // full rebind after each tap keeps positions and flags in step.
        String guest = guests.get(position);
        holder.nameText.setText(guest);
        holder.checkIcon.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (selected[position]) {
                        // The event name is the guest text plus a suffix, for example
                        // "Driver-selected" when the row for Driver is turned on.
                        DoorUtilities.getInstance().logEventWithExtras("GatePass", guest + "-unselected", new HashMap<>());
                        selected[position] = false;
                    } else {
                        DoorUtilities.getInstance().logEventWithExtras("GatePass", guest + "-selected", new HashMap<>());
                        selected[position] = true;
                    }
                    // Rebinds all rows rather than one, which also re-runs the form check below
                    // after each tap.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // mutate gives this row its own drawable state, so changing its stroke and fill does not
        // spread to other rows that share the same background resource.
        GradientDrawable drawable = (GradientDrawable) holder.container.getBackground().mutate();
        if (selected[position]) {
            drawable.setStroke(1, activity.getResources().getColor(R.color.green));
            drawable.setColor(activity.getResources().getColor(R.color.green));
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            drawable.setStroke(1, activity.getResources().getColor(R.color.grey));
            drawable.setColor(activity.getResources().getColor(R.color.white));
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.color_707070));
        }

        // Runs on every bind, so the host form re-checks its validity each time any row is drawn.
        if (activity != null && activity instanceof GatePassActivity) {
            ((GatePassActivity) activity).isFormValid();
        }
    }

    @Override
    public InviteGuestViewHolder onCreateViewHolder(ViewGroup group, int preMonth) {
        View view;
        if (activity instanceof GatePassActivity) {
            view = LayoutInflater.from(group.getContext()).inflate(R.layout.invite_guest_adapter_item, group, false);
            return new InviteGuestViewHolder(view);
        } else {
            view = LayoutInflater.from(group.getContext()).inflate(R.layout.invite_guest_adapter_item, group, false);
            return new InviteGuestViewHolder(view);
        }
    }

    /**
     * Only sets flags and never clears them. A guest is matched when its name appears anywhere in
     * the text, ignoring case: with guests "Driver" and "Cook", the text "Driver is here" selects
     * only Driver. An empty guest name is contained in every text, so this method always selects
     * it.
     */
    public void selectMatching(String contactText) {
        this.searchText = contactText;
        for (int i = 0; i < guests.size(); i++) {
            if (contactText.toLowerCase().contains(guests.get(i).toLowerCase())) {
                selected[i] = true;
            }
        }
        notifyDataSetChanged();
    }

    public class InviteGuestViewHolder extends RecyclerView.ViewHolder {


        public Context context;
        public TextView nameText;
        public ImageView checkIcon;
        public LinearLayout container;


        public InviteGuestViewHolder(View view) {
            super(view);
            context = view.getContext();
            nameText = view.findViewById(R.id.tvGuestName);
            checkIcon = view.findViewById(R.id.ivCheckIcon);
            // container's background is the drawable that each bind restyles for the selected or
            // unselected look.
            container = view.findViewById(R.id.container);
        }


    }

}
