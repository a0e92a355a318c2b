/*
 * Lists gate notification options, each a NotifyGateRemoteConfig, with an icon and display name,
 * and tracks one selected row by position. A tap selects the row unless source marks an edit of an
 * existing cab or delivery entry. Binding the selected row tells the FragmentButtonListener to
 * enable its button. The activity, source and listener come from the four-argument constructor;
 * the one-argument constructor leaves them null.
 */
package app.adapters2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLog;
import app.util.DoorUtilities;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.NotifyGateRemoteConfig;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import listeners.FragmentButtonListener;

public class NotifyGateAdapter extends RecyclerView.Adapter<NotifyGateAdapter.ViewHolder> {

    /**
     * Raw list whose elements are cast to NotifyGateRemoteConfig on every bind.
     */
    public ArrayList items = new ArrayList<>();
    String iconBaseUrl;
    /**
     * A value of -1 means no row is selected; any other value is the adapter position of the
     * single highlighted row.
     */
    private int selectedPosition = -1;
    private String source;
    private Activity activity;
    private FragmentButtonListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView titleView;
        ImageView iconView;
        Context context;

        public ViewHolder(View view) {
            super(view);
            context = view.getContext();
            container = (LinearLayout) view.findViewById(R.id.container);
            titleView = (TextView) view.findViewById(R.id.textView);
            iconView = (ImageView) view.findViewById(R.id.iconView);

        }
    }

    public NotifyGateAdapter(ArrayList items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // The base URL is fetched on the first bind and kept afterwards.
            if(iconBaseUrl == null){
                iconBaseUrl = DoorUtilities.getInstance().getLogoBaseUrl();
            }

            // When there is a base URL and an icon name, Glide loads the base URL followed by the
            // icon name. Every other item falls back to the courier logo looked up by the item id.
            if (iconBaseUrl != null && ((NotifyGateRemoteConfig) items.get(position)).getIconName() != null) {
                Glide.with(holder.titleView.getContext()).load(DoorUtilities.getInstance().getLogoBaseUrl() + ((NotifyGateRemoteConfig) items.get(position)).getIconName()).into(holder.iconView);
            } else {
                DoorUtilities.getInstance().loadCourierLogo(holder.iconView, ((NotifyGateRemoteConfig) items.get(position)).getId());
            }

            holder.titleView.setText(((NotifyGateRemoteConfig) items.get(position)).getDisplayName());

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When editing an existing cab or delivery the company is fixed, so a tap only
                    // shows a message and leaves the selection unchanged.
                    if ("EDIT_CAB".equals(source)) {
                        DoorUtilities.getInstance().showToast(activity.getResources().getString(R.string.cannot_change_company), activity);
                    } else if ("EDIT_DELIVERY".equals(source)){
                        DoorUtilities.getInstance().showToast(activity.getResources().getString(R.string.cannot_change_company), activity);
                    } else {
                        // position is the value captured when this row was bound. The full refresh
                        // moves the highlight to that row and clears the previous one.
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }

                    // The analytics event runs on every tap, including refused edit taps, and
                    // matches source case-insensitively.
                    if(source != null && source.equalsIgnoreCase("cab"))
                    {
                        DoorUtilities.getInstance().logEventWithExtras("NotifyGate","SelectSuggestedCabs",new HashMap<String, Object>());
                    }else if(source != null && source.equalsIgnoreCase("delivery")){
                        DoorUtilities.getInstance().logEventWithExtras("NotifyGate","SelectSuggestedDelivery",new HashMap<String, Object>());
                    }
                }
            });

            // enableButton is called from binding the selected row, so it runs again each time
            // that row is rebound.
            if (selectedPosition == position) {
                if (listener != null) {
                    listener.enableButton();
                }
                holder.container.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(activity, com.app.nobrokerhood.R.color.white, R.color.button_green));
                holder.container.setElevation(10f);

            } else {
                holder.container.setBackgroundDrawable(DoorUtilities.getInstance().createStrokedDrawable(activity, R.color.color_FAFAFA, R.color.color_DDDDDD));
                holder.container.setElevation(0f);
            }
        }catch (Exception e){
            AppLog.logException(e);
        }

    }

    @Override
    public NotifyGateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notify_gate_service_list_item_layout,parent,false);
        return new NotifyGateAdapter.ViewHolder(v);
    }

    /**
     * Does not refresh the list; the highlight changes when rows are next bound.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public NotifyGateAdapter(ArrayList items, Activity activity, String source, FragmentButtonListener listener) {
        this.items = items;
        this.activity = activity;
        this.source = source;
        this.listener = listener;
    }
}
