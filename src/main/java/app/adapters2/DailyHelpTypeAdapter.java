/*
 * Shows daily help types inside an AddNewHelpDialogFragment, one row per item with a title, an
 * icon and a coloured dot, and turns a tap into one of two flows. When the fragment's notifyGate
 * flag is set, the tap opens NotifyGateOptionActivity with a NotifyGateRemoteConfig built from the
 * item. Otherwise it opens AddDailyHelpActivity from the fragment's activity with request code
 * 1276. The openMyService flag is read once from the fragment arguments and passed on to that
 * second screen. The icon base URL is fetched on the first bind that needs it and reused for later
 * rows.
 */
package app.adapters2;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.AddDailyHelpActivity;
import com.app.nobrokerhood.activities.NotifyGateOptionActivity;
import com.app.nobrokerhood.fragments.AddNewHelpDialogFragment;
import com.app.nobrokerhood.models.MyDailyHelpInviteModel;
import com.app.nobrokerhood.models.NotifyGateRemoteConfig;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;

public class DailyHelpTypeAdapter extends RecyclerView.Adapter<DailyHelpTypeAdapter.DailyHelpViewHolder> {
    /**
     * Held by reference, not copied. setItems swaps the list without any notify call, so callers
     * must refresh the adapter themselves.
     */
    private List<MyDailyHelpInviteModel> items;
    private AddNewHelpDialogFragment fragment;
    private boolean openMyService;
    /**
     * Cached logo base URL. It stays null until the first row with an icon name is bound, and
     * every later row reuses it.
     */
    String iconBaseUrl;


    public DailyHelpTypeAdapter(List<MyDailyHelpInviteModel> items, AddNewHelpDialogFragment fragment) {
        this.items = items;
        this.fragment = fragment;

        // All three checks are needed: the arguments may be null and the key may be absent. Only a
        // stored true turns the flag on; otherwise it keeps its default false.
        if (fragment.getArguments() != null && fragment.getArguments().containsKey("openMyService") && fragment.getArguments().getBoolean("openMyService"))
            openMyService = true;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(DailyHelpViewHolder holder, int position) {
        try {
            MyDailyHelpInviteModel item = items.get(position);
            holder.titleText.setText(item.getDisplay_name());
            if (item.getIconName() != null && holder.iconImage != null) {
                String iconName = item.getIconName();
                if (iconBaseUrl == null)
                    iconBaseUrl = DoorUtilities.getInstance().getLogoBaseUrl();

                // No separator is added between the two parts: a base B and an icon name cook.png
                // give B followed directly by cook.png.
                String url = iconBaseUrl + iconName;

                Glide.with(fragment).load(url).into(holder.iconImage);
            } else
                Glide.with(fragment).load(R.drawable.help_other).into(holder.iconImage);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (fragment.notifyGate) {
                            DoorUtilities.getInstance().logEventWithExtras("DomesticStaff", "SelectService-localServices", new HashMap<>());

                            // The config is tagged with the "Others" category and carries the
                            // item's type id and display name, with an empty final argument.
                            NotifyGateRemoteConfig notifyGateRemoteConfig=new NotifyGateRemoteConfig("Others",item.getTypeId(),item.getDisplay_name(),"");
                            Intent intent = new Intent(fragment.getActivity(), NotifyGateOptionActivity.class);
                            intent.putExtra("bundleTitleKey", "others");
                            intent.putExtra("ITEM",notifyGateRemoteConfig);
                            fragment.startActivity(intent);
                        } else {
                            DoorUtilities.getInstance().logEventWithExtras("DomesticStaff", "SelectService-addHelp", new HashMap<>());

                            Intent intent = new Intent(fragment.getActivity(), AddDailyHelpActivity.class);
                            intent.putExtra("bundleItem", item.getDisplay_name());
                            intent.putExtra("openMyService", openMyService);
                            // This is started from the activity, not the fragment, so the result
                            // for request code 1276 is delivered to the activity's
                            // onActivityResult.
                            fragment.getActivity().startActivityForResult(intent, 1276);
                        }
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                    }

                }
            });

            // The dot colour depends only on the item's type id. SRC_ATOP tints the dot drawable
            // while keeping its shape.
            int roleColor = DoorUtilities.getRoleColor(item.getTypeId(), fragment.getActivity());
            holder.dotImage.setColorFilter(roleColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }


    @Override
    public DailyHelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_item, parent, false);
        return new DailyHelpViewHolder(itemView);
    }

    public class DailyHelpViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView dotImage, iconImage;

        public DailyHelpViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titletxt);
            dotImage = itemView.findViewById(R.id.dotImageView);
            iconImage = itemView.findViewById(R.id.imageIcon);
        }
    }

    public void setItems(List<MyDailyHelpInviteModel> items) {
        this.items = items;
    }
}
