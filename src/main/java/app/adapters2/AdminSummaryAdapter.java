/*
 * Renders a grid of admin summary tiles, one per AdminSummary in the list given to the
 * constructor. Each bind sets the title and total count and picks the background colour and icon.
 * These come from the summary's own colour and icon URL when both are present, or else from a
 * fixed table keyed by the title. It then fills a details strip with one label/value cell per
 * entry of the counts map, and adds blank cells up to the column count. Tapping an enabled tile
 * logs a page-open event and opens its URL in HybridGenericActivity or through DoorUtilities,
 * depending on flags in the URL.
 */
package app.adapters2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.activities.HybridGenericActivity;
import com.app.nobrokerhood.models.AdminSummary;
import com.app.nobrokerhood.models.AdminSummaryCount;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.AnalyticsStore;
import app.util.AppLog;
import app.util.DoorUtilities;

import com.bumptech.glide.request.RequestOptions;

/**
 * Holds the caller's list by reference, and no method here calls notify, so the owner must tell
 * RecyclerView when the list changes.
 */
public class AdminSummaryAdapter extends RecyclerView.Adapter<AdminSummaryAdapter.AdminSummaryViewHolder> {

    private Context context;
    private List<AdminSummary> summaries;
    /**
     * Lowest number of cells in each tile's details strip; a value of zero or less adds no blank
     * cells.
     */
    private int columns;

    public AdminSummaryAdapter(Context context, List<AdminSummary> summaries, int columns) {
        this.context = context;
        this.summaries = summaries;
        this.columns = columns;
    }

    /**
     * Set as the tap handler on every bind; a tap on a disabled summary does nothing, while an
     * enabled one goes through openSummary.
     */
    private void handleClick(AdminSummary summary,View view) {
        if (summary.getEnable()) {
            openSummary(summary);
        }
    }

    @Override
    public int getItemCount() {
        return summaries.size();
    }

    @Override
    public AdminSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's stored context and not attached, because RecyclerView adds
        // the view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_admin_dashboard_grid, parent, false);
        return new AdminSummaryViewHolder(view);
    }


    public class AdminSummaryViewHolder extends RecyclerView.ViewHolder {
        private View background;
        private ImageView iconView;
        private TextView countView;
        private TextView titleView;
        private LinearLayout detailsGrid;

        public AdminSummaryViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.view_bg);
            iconView = itemView.findViewById(R.id.image_approval_icon);
            countView = itemView.findViewById(R.id.text_approval_count);
            titleView = itemView.findViewById(R.id.text_approval_title);
            detailsGrid = itemView.findViewById(R.id.ll_details_grid);
        }
    }

    @Override
    public void onBindViewHolder(AdminSummaryViewHolder holder, int position) {
        AdminSummary summary = summaries.get(position);
        // A null element in the list is not bound, and no view of the holder is touched.
        if (summary != null) {
            // Any exception is logged and ends the bind at the failing step. Examples are an
            // unparseable colour string, a null counts map, or a null title reaching the switch.
            try {
                holder.titleView.setText(summary.getSummaryTypeDesc());
                holder.countView.setText(String.valueOf(summary.getTotalCount()));
                // Server styling is used only when both the icon URL and the colour are non-empty.
                // For example, a colour of "#FF0000" with an empty icon URL falls to the switch
                // below instead.
                if (!TextUtils.isEmpty(summary.getIconUrl()) && !TextUtils.isEmpty(summary.getColorHex())) {
                    holder.background.setBackgroundColor(Color.parseColor(summary.getColorHex()));
                    Glide.with(context).applyDefaultRequestOptions(new RequestOptions()).load(summary.getIconUrl()).into(holder.iconView);
                } else {
                    // Matches the exact title text. A title not listed leaves the background and
                    // icon as the holder already had them, and a null title throws into the catch.
                    switch (summary.getSummaryTypeDesc()) {
                        case "Pending Approvals":
                            holder.background.setBackgroundColor(context.getResources().getColor(R.color.color_pending_apporval_bg));
                            holder.iconView.setImageResource(R.drawable.ic_pending_approval);
                            break;
                        case "All Complaints":
                            holder.background.setBackgroundColor(context.getResources().getColor(R.color.color_all_complaints_bg));
                            holder.iconView.setImageResource(R.drawable.ic_all_complaints);
                            break;
                        case "Currently In":
                            holder.background.setBackgroundColor(context.getResources().getColor(R.color.color_currently_in_bg));
                            holder.iconView.setImageResource(R.drawable.ic_currently_in);
                            break;
                        case "Staff on Duty":
                            holder.background.setBackgroundColor(context.getResources().getColor(R.color.color_staff_on_duty_bg));
                            holder.iconView.setImageResource(R.drawable.ic_staff_on_duty);
                            break;
                        case "Total Flats":
                            holder.background.setBackgroundColor(context.getResources().getColor(R.color.color_total_flat_bg));
                            holder.iconView.setImageResource(R.drawable.ic_total_flats);
                            break;
                    }
                }

                // Cleared first because holders are recycled. Without this, cells from an earlier
                // tile would pile up next to the new ones.
                holder.detailsGrid.removeAllViews();
                int count = 0;
                // Cells follow the map's iteration order, so their order depends on the map the
                // model supplies.
                Iterator<Map.Entry<String, AdminSummaryCount>> entries = summary.getCounts().entrySet().iterator();

                while (entries.hasNext()) {
                    Map.Entry<String, AdminSummaryCount> entry = entries.next();
                    // Inflated against detailsGrid for its layout params but not attached; addView
                    // below attaches it.
                    ConstraintLayout item = (ConstraintLayout) ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.item_admin_grid_details, holder.detailsGrid, false);
                    TextView label = item.findViewById(R.id.text_detail_label);
                    TextView value = item.findViewById(R.id.text_detail_value);
                    label.setText(entry.getKey());
                    value.setText(entry.getValue().getValue());
                    holder.detailsGrid.addView(item);
                    count = count + 1;
                }

                // Example: with columns 3 and two count entries, one blank cell is added so the
                // strip shows three cells. With four entries nothing is added and the strip holds
                // four.
                if (columns > count) {
                    // missing grid item padding
                    for (int i = 0; i < columns - count; i++) {
                        ConstraintLayout item = (ConstraintLayout) ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.item_admin_grid_details, holder.detailsGrid, false);
                        TextView label = item.findViewById(R.id.text_detail_label);
                        TextView value = item.findViewById(R.id.text_detail_value);
                        label.setText("");
                        value.setText("");
                        holder.detailsGrid.addView(item);
                    }
                }

                // Set again on each bind so the lambda captures this position's summary rather
                // than one from an earlier use of the holder.
                holder.itemView.setOnClickListener(view -> handleClick(summary, view));

            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

    }

    public void openSummary(AdminSummary summary) {
        // The event is logged with the title before the choice of how to open.
        DoorUtilities.getInstance().logEventWithExtras("PageOpen", summary.getSummaryTypeDesc(), new HashMap<>());
        // A URL containing openInHybrid=true or isHybrid=true opens in the hybrid screen after the
        // open time is stamped in AnalyticsStore. Any other URL, including null, goes to
        // openUrlInChromeTab.
        if (summary.getUrl() != null && (summary.getUrl().contains("openInHybrid=true") || summary.getUrl().contains("isHybrid=true"))) {
            AnalyticsStore.INSTANCE.setHybridOpenTime(System.currentTimeMillis());
            HybridGenericActivity.openFromContext(context, summary.getUrl());
        } else {
            // Casts the context to BaseActivity5, so the adapter must be built with such an
            // activity. Any other context throws ClassCastException here, outside any catch.
            DoorUtilities.getInstance().openUrlInChromeTab((BaseActivity5) context, 1436, summary.getUrl());
        }
    }

}
