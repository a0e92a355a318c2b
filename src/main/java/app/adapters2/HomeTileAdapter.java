/*
 * Renders a mixed list of HomeTileNames tiles and plain String headings as rows on gate
 * notification and help screens, where each tile opens a screen or dialog when tapped.
 * getItemViewType maps every item to a view type, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder casts the holder back by that same type and fills it.
 * Navigation depends on the tile's exact display name: a name missing from a switch still gets a
 * click listener, but tapping it does nothing. The activity supplies the resources and package
 * name for icon lookups, plus the fragment manager for the help dialog.
 */
package app.adapters2;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.InviteGuestActivity;
import com.app.nobrokerhood.activities.MyDailyHelpActivity;
import com.app.nobrokerhood.activities.NotifyGateOptionActivity;
import com.app.nobrokerhood.activities.NotifyGateSearchActivity;
import com.app.nobrokerhood.activities.VisitorsActivity;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.fragments.AddNewHelpDialogFragment;
import com.app.nobrokerhood.models.HomeTileNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;

public class HomeTileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A raw list whose elements may be HomeTileNames, String or any other object. The element's
     * class, not its position, decides the row type. The constructor replaces this empty initial
     * list with the caller's list.
     */
    private List items = new ArrayList();
    /**
     * Needed for resources, for the package name used in drawable lookups, and for the fragment
     * manager that shows the "Others" dialog.
     */
    private BaseScreenshotActivity activity;

    public HomeTileAdapter(List items, BaseScreenshotActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the constructor received a null list.
        return items.size();
    }

    /**
     * Holder for view type 0 and for any unknown view type. It exposes the label text and the item
     * view used for clicks.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        public TextView infoText;
        public View itemView;
        public ImageView icon;

        public GridViewHolder(View itemView) {
            super(itemView);
            // This field holds the same view as the inherited itemView field, which it hides.
            this.itemView = itemView;
            infoText = (TextView) itemView.findViewById(R.id.info_text);
        }
    }

    /**
     * Holder for view type 1, a single line of text used for String items.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder{

        TextView textView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the view type of the data object depending on the object's type.

        if(items.get(position) instanceof HomeTileNames){
            // All three branches return 2, so every HomeTileNames item becomes a compound row
            // whatever its name.
            if(((HomeTileNames) items.get(position)).getDisplay_name().equals("My Guest"))
                return 2;
            else if(((HomeTileNames) items.get(position)).getDisplay_name().equals("My Helps"))
                return 2;
            else
                return 2;

        }else if(items.get(position) instanceof  String) {
            // A String item becomes a heading row of type 1, and any other object gets type 0.
            return 1;
        }else{
            return 0;
        }
    }

    /**
     * Holder for view type 2, with a title, description, icon and "new" badge. The item view is
     * kept for the click listener.
     */
    public class CompoundViewHolder extends RecyclerView.ViewHolder{

        TextView textView, description;
        ImageView icon;
        TextView badge;
        View itemView;

        public CompoundViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.textView);
            this.description = itemView.findViewById(R.id.textViewDescription);
            icon = itemView.findViewById(R.id.icon);
            badge = itemView.findViewById(R.id.badge);
            this.itemView = itemView;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Uses the holder's own view type rather than recomputing it from the item, so each cast
        // below matches the holder that onCreateViewHolder built for that type.
        switch (holder.getItemViewType()){

            case 0:
                GridViewHolder gridViewHolder = (GridViewHolder)holder;
                // The instanceof check leaves the row untouched when the item at this position is
                // not a tile.
                if(items.get(position) instanceof HomeTileNames){
                    HomeTileNames tile = (HomeTileNames) items.get(position);
                    gridViewHolder.infoText.setText(tile.getDisplay_name());
                    // A new listener is set on every bind, replacing the one a recycled holder
                    // carried, and it captures this position's tile.
                    gridViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For grid tiles, "Cab" and "Delivery" open NotifyGateOptionActivity
                            // with bundleTitleKey "cab" or "delivery", and "Guest" opens
                            // InviteGuestActivity. "My Helps" opens MyDailyHelpActivity with
                            // bundleTitleKey "CHANGE", "My Guest" opens VisitorsActivity, and
                            // "Others" opens NotifyGateSearchActivity with bundleTitleKey
                            // "OTHERS". Every branch except "My Guest" logs an analytics event
                            // before starting the screen. A null display name makes this switch
                            // throw NullPointerException.
                            switch (tile.getDisplay_name()){
                                case "Cab":
                                    DoorUtilities.getInstance().logEventWithExtras("NotifyGate", "PreApprove-cab", new HashMap<>());
                                    Intent cabIntent = new Intent(v.getContext(), NotifyGateOptionActivity.class);
                                    cabIntent.putExtra("bundleTitleKey", "cab");
                                    v.getContext().startActivity(cabIntent);
                                    break;

                                case "Delivery":
                                    DoorUtilities.getInstance().logEventWithExtras("NotifyGate", "PreApprove-delivery", new HashMap<>());
                                    Intent deliveryIntent =  new Intent(v.getContext(), NotifyGateOptionActivity.class);
                                    deliveryIntent.putExtra("bundleTitleKey", "delivery");
                                    v.getContext().startActivity(deliveryIntent);
                                    break;

                                case "Guest":
                                    DoorUtilities.getInstance().logEventWithExtras("NotifyGate", "InviteGuest-notifyGate", new HashMap<>());
                                    Intent intent = new Intent(v.getContext(), InviteGuestActivity.class);
                                    v.getContext().startActivity(intent);
                                    break;

                                case "My Helps":
                                    DoorUtilities.getInstance().logEventWithExtras("NotifyGate", "SelectService", new HashMap<>());
                                    Intent addHelpIntent = new Intent(v.getContext(), MyDailyHelpActivity.class);
                                    addHelpIntent.putExtra("bundleTitleKey", "CHANGE");
                                    v.getContext().startActivity(addHelpIntent);

                                    break;

                                case "My Guest":
                                    Intent addGuest = new Intent(v.getContext(), VisitorsActivity.class);
                                    v.getContext().startActivity(addGuest);
                                    break;

                                case "Others":

                                    DoorUtilities.getInstance().logEventWithExtras("NotifyGate", "PreApprove-others", new HashMap<>());
                                    Intent othersIntent = new Intent(v.getContext(), NotifyGateSearchActivity.class);
                                    othersIntent.putExtra("bundleTitleKey", "OTHERS");
                                    v.getContext().startActivity(othersIntent);

                                    break;


                            }
                        }
                    });
                }
                break;

            case 1:
                TextViewHolder textViewHolder = (TextViewHolder)holder;
                // The heading text is set only when the item really is a String.
                if(items.get(position) instanceof String){
                    String str = (String) items.get(position);
                    textViewHolder.textView.setText(str);
                }
                break;

            case 2:
                CompoundViewHolder compoundViewHolder = (CompoundViewHolder)holder;
                if (items.get(position) instanceof HomeTileNames) {
                    HomeTileNames tile = (HomeTileNames) items.get(position);
                    compoundViewHolder.textView.setText(tile.getDisplay_name());
                    // Visibility is set in both branches so a recycled holder does not keep a
                    // badge from an earlier tile.
                    if (tile.isShowNewBadge()) {
                        compoundViewHolder.badge.setVisibility(View.VISIBLE);
                    } else {
                        compoundViewHolder.badge.setVisibility(View.GONE);
                    }
                    // The description is cleared when empty so a recycled holder does not keep
                    // the previous tile's description.
                    if (!TextUtils.isEmpty(tile.getDescription())) {
                        compoundViewHolder.description.setText(tile.getDescription());
                    } else {
                        compoundViewHolder.description.setText(null);
                    }

                    // The icon name is looked up as a drawable in this app's package, and
                    // getIdentifier returns 0 when no drawable has that name. Without a name the
                    // image is cleared, so a recycled holder does not show an old icon.
                    if (tile.getIconName() != null) {
                        Resources resources = activity.getResources();
                        final int resourceId = resources.getIdentifier(tile.getIconName(), "drawable",
                                activity.getPackageName());
                        compoundViewHolder.icon.setImageResource(resourceId);
                    } else {
                        compoundViewHolder.icon.setImageDrawable(null);
                    }

                    // As in the grid case, each bind replaces the listener and captures the
                    // current tile.
                    compoundViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Compound tiles have their own mapping, and none of these branches
                            // logs an analytics event. "Collect at Gate", "Cab" and "Delivery"
                            // open NotifyGateOptionActivity with bundleTitleKey "collect", "cab"
                            // or "delivery". "Visitor" and "Guest" open InviteGuestActivity, and
                            // only "Visitor" adds a title extra. "My Helps", "My Guest" and "My
                            // Visitor" pass bundle_key "CHANGE" to MyDailyHelpActivity or
                            // VisitorsActivity. A null display name makes the switch throw.
                            switch (tile.getDisplay_name()){

                                case "Collect at Gate":
                                    Intent collectIntent = new Intent(view.getContext(), NotifyGateOptionActivity.class);
                                    collectIntent.putExtra("bundleTitleKey", "collect");
                                    view.getContext().startActivity(collectIntent);
                                    break;

                                case "Cab":
                                    Intent cabIntent = new Intent(view.getContext(), NotifyGateOptionActivity.class);
                                    cabIntent.putExtra("bundleTitleKey", "cab");
                                    view.getContext().startActivity(cabIntent);
                                    break;

                                case "Visitor":
                                    Intent addVisitor = new Intent(view.getContext(), InviteGuestActivity.class);
                                    addVisitor.putExtra("title", "Invite Visitor - Add");
                                    view.getContext().startActivity(addVisitor);
                                    break;

                                case "Delivery":
                                    Intent deliveryIntent =  new Intent(view.getContext(), NotifyGateOptionActivity.class);
                                    deliveryIntent.putExtra("bundleTitleKey", "delivery");
                                    view.getContext().startActivity(deliveryIntent);
                                    break;

                                case "Guest":
                                    Intent guestIntent =  new Intent(view.getContext(), InviteGuestActivity.class);
                                    view.getContext().startActivity(guestIntent);
                                    break;

                                case "My Helps":
                                    Intent myHelps = new Intent(view.getContext(), MyDailyHelpActivity.class);
                                    myHelps.putExtra("bundle_key", "CHANGE");
                                    view.getContext().startActivity(myHelps);
                                    break;

                                case "Others":
                                    // Instead of starting an activity, "Others" shows
                                    // AddNewHelpDialogFragment with the boolean argument
                                    // bundleItem set to true.
                                    AddNewHelpDialogFragment addNewHelpDialogFragment = new AddNewHelpDialogFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("bundleItem", true);
                                    addNewHelpDialogFragment.setArguments(bundle);
                                    try {
                                        // show() can throw IllegalStateException once the activity
                                        // has saved its state. The catch logs it instead of
                                        // letting the tap crash.
                                        addNewHelpDialogFragment.show(activity.getSupportFragmentManager(), AddNewHelpDialogFragment.class.getSimpleName());
                                    } catch (Exception e) {
                                        AppLog.logException(e);
                                    }

                                    break;

                                case "My Guest":
                                    Intent myGuest = new Intent(view.getContext(), VisitorsActivity.class);
                                    myGuest.putExtra("bundle_key", "CHANGE");
                                    view.getContext().startActivity(myGuest);
                                    break;

                                case "My Visitor":
                                    Intent myVisitor = new Intent(view.getContext(), VisitorsActivity.class);
                                    myVisitor.putExtra("bundle_key", "CHANGE");
                                    view.getContext().startActivity(myVisitor);
                                    break;


                            }
                        }
                    });
                }

                break;

            default:
                // Reached only for view types other than 0, 1 and 2. onCreateViewHolder also pairs
                // those types with a GridViewHolder, so the cast holds.
                GridViewHolder defaultViewHolder = (GridViewHolder)holder;
                if (items.get(position) instanceof HomeTileNames) {
                    HomeTileNames tile = (HomeTileNames) items.get(position);
                    defaultViewHolder.infoText.setText(tile.getDisplay_name());
                    if (tile.getIconName() != null) {
                        // Uses the same drawable-by-name lookup as the compound row. Nothing is
                        // set when the icon name is null, and no click listener is attached in
                        // this case.
                        final int resourceId = activity.getResources().getIdentifier(tile.getIconName(), "drawable",
                                activity.getPackageName());
                        defaultViewHolder.icon.setImageResource(resourceId);
                    }
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // Each case must stay in step with getItemViewType and with the casts in onBindViewHolder,
        // or binding fails with a ClassCastException.
        switch (viewType) {
            case 0:
                // Layouts are inflated with attachToRoot false, because RecyclerView attaches item
                // views itself.
                view = inflater.inflate(R.layout.notify_gate_grid_view_list_item_layout, parent, false);
                vh = new GridViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.notify_gate_text_view_list_item_layout, parent, false);
                vh = new TextViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.notify_gate_compound_view_list_item_layout, parent, false);
                vh = new CompoundViewHolder(view);
                break;
            default:
                // Any other view type falls back to grid_item with a GridViewHolder.
                view = inflater.inflate(R.layout.grid_item, parent, false);
                vh = new GridViewHolder(view);

        }
        return vh;
    }
}
