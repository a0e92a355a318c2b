/*
 * Shows label and value rows from StaffAdpapterDetailsModel entries in item_approve_details,
 * hiding rows whose model is null or whose value is null or empty. A row whose key equals "Phone",
 * ignoring case, shows the number with a country code added and reveals a call icon and tap area.
 * Tapping dials through DoorUtilities and logs eventName under "AdminApp". The number to dial
 * lives in one adapter-wide field rather than per row.
 */
package app.adapters2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.models.StaffAdpapterDetailsModel;

import java.util.HashMap;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;

public class StaffDetailsAdapter extends RecyclerView.Adapter<StaffDetailsAdapter.StaffDetailsViewHolder> {

    private List<StaffAdpapterDetailsModel> details;
    private Context context;
    /**
     * Set whenever a Phone row binds and read at click time, so any call tap dials the most
     * recently bound Phone value; it stays empty until one binds.
     */
    private String phone = "";
    private String eventName;

    public StaffDetailsAdapter(Context context, List<StaffAdpapterDetailsModel> details, String eventName) {
        this.context = context;
        this.details = details;
        this.eventName = eventName;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public void onBindViewHolder(StaffDetailsViewHolder holder, int position) {
        StaffAdpapterDetailsModel detailsModel = details.get(position);

        if (detailsModel != null) {
            try {
                if (detailsModel.getValue() != null && !TextUtils.isEmpty(detailsModel.getValue())) {
                    holder.parentLayout.setVisibility(View.VISIBLE);

                    // The label is the key plus " : ", e.g. key "Name" gives "Name : ".
                    holder.labelText.setText(detailsModel.getKey() + " : ");
                    holder.valueText.setText(detailsModel.getValue());

                    // A null key throws here and is logged by the catch below.
                    if (detailsModel.getKey().equalsIgnoreCase("Phone")) {
                        phone = detailsModel.getValue();
                        holder.callImage.setVisibility(View.VISIBLE);
                        // The raw value goes into phone while the display gets the country code,
                        // replacing the text set just above.
                        holder.valueText.setText(DoorUtilities.getInstance().addCountryCode(detailsModel.getValue()));
                        holder.callView.setVisibility(View.VISIBLE);
                    } else {
                        holder.callImage.setVisibility(View.GONE);
                        holder.callView.setVisibility(View.GONE);
                    }

                } else {
                    holder.parentLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else {
            holder.parentLayout.setVisibility(View.GONE);
        }
        // Set on every row, hidden or not; the cast to BaseScreenshotActivity means the adapter
        // must be built with that kind of context.
        holder.callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoorUtilities.getInstance().dialNumber((BaseScreenshotActivity) context, phone);
                DoorUtilities.getInstance().logEventWithExtras("AdminApp", eventName,new HashMap<>());
            }
        });
    }

    @Override
    public StaffDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_approve_details, parent, false);
        return new StaffDetailsViewHolder(view);
    }

    public class StaffDetailsViewHolder extends RecyclerView.ViewHolder {
        TextView labelText, valueText;
        RelativeLayout parentLayout;
        ImageView callImage;
        private View callView;

        public StaffDetailsViewHolder(View itemView) {
            super(itemView);

            labelText = (TextView) itemView.findViewById(R.id.textLabel);
            valueText = (TextView) itemView.findViewById(R.id.textvalue);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.ll_parent_view);
            callImage = itemView.findViewById(R.id.imageCall);
            callView = itemView.findViewById(R.id.viewCall);
        }
    }
}
