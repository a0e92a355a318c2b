/*
 * Turns a map from document title to VerificationDetails lists into one row per title, each
 * showing the title and its ID photos in item_staff_id_proof. The constructor copies the first
 * detail's document id and photo URLs into one VerificationModel per entry. Binding then inflates
 * one layout_image per photo URL into the row's container and wires a tap handler through
 * DoorUtilities. Row order follows the HashMap's iteration order, which Java leaves unspecified.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.models.VerificationDetails;
import com.app.nobrokerhood.models.VerificationModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppLog;
import app.util.DoorUtilities;

import com.bumptech.glide.request.RequestOptions;

public class VerificationAdapter extends RecyclerView.Adapter<VerificationAdapter.IdProofViewHolder> {

    private List<VerificationModel> verifications = new ArrayList<>();
    private HashMap<String, List<VerificationDetails>> verificationMap;
    private Context context;


    public VerificationAdapter(Context context, HashMap<String, List<VerificationDetails>> verifications) {
        this.context = context;
        this.verificationMap = verifications;
        try {
            // An entry with an empty list throws on get(0); the catch ends the whole loop, so that
            // entry and any not yet visited get no row.
            for (Map.Entry<String, List<VerificationDetails>> entry : verificationMap.entrySet()) {
                VerificationModel model;
                model = new VerificationModel();
                model.setTitle(entry.getKey());
                // Only the first detail per title is used; later details in the same list are not
                // shown.
                model.setDocumentId(entry.getValue().get(0).getDocumentId());
                model.setPhotoUrl(entry.getValue().get(0).getPhotoUrl());
                this.verifications.add(model);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        return verifications.size();
    }

    @Override
    public void onBindViewHolder(IdProofViewHolder holder, int position) {
        VerificationModel verificationModel = verifications.get(position);
        if (verificationModel != null) {
            try {
                holder.typeText.setText(verificationModel.getTitle());
                // Cleared first because a recycled row would otherwise keep the previous row's
                // images next to the new ones.
                holder.imageContainer.removeAllViews();
                for (String photo : verificationModel.getPhotoUrl()) {

                    RelativeLayout layout = (RelativeLayout) ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.layout_image, holder.imageContainer, false);
                    ImageView imageViewItem = layout.findViewById(R.id.image_user);
                    // A non-null URL loads through Glide, with the framed placeholder shown while
                    // loading and on error, and its layout is added to the row. A null URL is
                    // still passed to setItemClickListener with false, but its layout is never
                    // added.
                    if (photo != null) {
                        Glide.with(context).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_id_placeholder_with_frame).error(R.drawable.ic_id_placeholder_with_frame)).load(photo).into(imageViewItem);
                        holder.imageContainer.addView(layout);
                        // The context must be a BaseScreenshotActivity for this cast.
                        DoorUtilities.getInstance().setItemClickListener(photo, R.drawable.ic_id_placeholder_with_frame, (BaseScreenshotActivity) context, imageViewItem, true);
                    } else {
                        DoorUtilities.getInstance().setItemClickListener(photo, R.drawable.ic_id_placeholder_with_frame, (BaseScreenshotActivity) context, imageViewItem, false);
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    @Override
    public IdProofViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_staff_id_proof, parent, false);
        return new IdProofViewHolder(view);
    }

    public class IdProofViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout imageContainer;
        private TextView typeText;

        public IdProofViewHolder(View itemView) {
            super(itemView);

            typeText = itemView.findViewById(R.id.textIdType);
            imageContainer = itemView.findViewById(R.id.llImage);
        }
    }
}
