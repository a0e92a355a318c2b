/*
 * Lists staff approval requests, one StaffApprovalData per row. Each row shows the name, an
 * optional type badge, the formatted phone, the request date, the photo and the document count.
 * Taps on the row or its text area go to an ItemClickListener set from outside, with the approval
 * and its adapter position. The call button logs an event, records the row's phone in lastPhone
 * and asks for call permission, and callLastPhone dials the recorded number afterwards. When a
 * bind fails, the catch blanks the row's texts and removes every click listener bound here, so the
 * recycled holder cannot act on an earlier row's data.
 */
package app.adapters2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.models.StaffApprovalData;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ItemClickListener;

import com.bumptech.glide.request.RequestOptions;

public class StaffApprovalAdapter extends RecyclerView.Adapter<StaffApprovalAdapter.StaffApprovalViewHolder> {

    private Context context;
    private List<StaffApprovalData> approvals;
    /**
     * Optional; while null, taps on the row and on the text area do nothing.
     */
    private ItemClickListener<Object> itemClickListener;
    /**
     * Written when a row's call view is tapped, so it holds the phone of that row.
     */
    private String lastPhone;

    public StaffApprovalAdapter(Context context, List<StaffApprovalData> approvals) {
        this.context = context;
        this.approvals = approvals;
    }

    @Override
    public int getItemCount() {
        return approvals.size();
    }

    @Override
    public StaffApprovalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the stored context and not attached; RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_staff_approval, parent, false);
        return new StaffApprovalViewHolder(view);
    }

    /**
     * Adds in place to the current list, and the caller must tell RecyclerView about the inserted
     * range. An unmodifiable list throws here.
     */
    public void appendApprovals(List list) {
        approvals.addAll(list);
    }

    /**
     * Uses lastPhone from the most recently tapped call view.
     */
    public void callLastPhone() {
        // Passes null to callPhone if no call button has been tapped yet.
        DoorUtilities.getInstance().callPhone((BaseActivity5) context, lastPhone);
    }

    @Override
    public void onBindViewHolder(StaffApprovalViewHolder holder, int position) {
        StaffApprovalData approval = approvals.get(position);
        // Exceptions end the bind at the failing step; they are logged and the row is cleared.
        try {
            // A null daily-help UI or person throws here and sends the bind to the catch.
            holder.nameView.setText(approval.getDailyHelpUI().getPerson().getName());
            if(approval.getDailyHelpUI().getTypeUI()!=null && !TextUtils.isEmpty(approval.getDailyHelpUI().getTypeUI())){
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(approval.getDailyHelpUI().getTypeUI());
            }else{
                holder.typeView.setVisibility(View.GONE);
            }
            // The phone text goes through formatPhoneNumber, while the call button below uses the
            // raw number.
            holder.phoneView.setText(DoorUtilities.getInstance().formatPhoneNumber(approval.getDailyHelpUI().getPerson().getPhone()));
            holder.dateView.setText(DoorUtilities.getInstance().formatDate("dd MMM, yyyy", approval.getApprovalRequestCreatedOn()));
            // Cleared before the badge background cast, so a failure there leaves no stale
            // attachment text; the real text is set further down.
            holder.attachmentView.setText("");
            ((GradientDrawable)holder.typeView.getBackground()).setColor(DoorUtilities.getRoleColor(approval.getDailyHelpUI().getType(),context));
            // With a photo URL, Glide shows a loading image, then the circle-cropped photo, and
            // the placeholder on error, and the image is made tappable. Without one, the
            // placeholder is loaded and the image tap is set up with null and false.
            if (!TextUtils.isEmpty(approval.getDailyHelpUI().getPerson().getPhoto())) {
                Glide.with(context)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.drawable.loading_gif)
                                .error(R.drawable.ic_services_profile_placeholder))
                        .load(approval.getDailyHelpUI().getPerson().getPhoto())
                        .apply(RequestOptions.circleCropTransform().error(R.drawable.ic_services_profile_placeholder))
                        .into(holder.imageView);
                DoorUtilities.getInstance().setClickListenerNoIndex(approval.getDailyHelpUI().getPerson().getPhoto(), (BaseActivity5) context, holder.imageView, true);
            } else {
                Glide.with(context).load(R.drawable.ic_services_profile_placeholder).into(holder.imageView);

                DoorUtilities.getInstance().setClickListenerNoIndex(null, (BaseActivity5) context, holder.imageView, false);
            }
            // The listener and getAdapterPosition are both read at tap time. A listener set after
            // binding still works, and the position follows later moves or is NO_POSITION (-1) if
            // the row was removed.
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(approval, v, holder.getAdapterPosition());
                }
            });

            holder.callView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoorUtilities.getInstance().logEventWithExtras("AdminApp", "CallStaffApproval"
                            , new HashMap<String, String>());
                    // Uses this row's own phone and keeps it for callLastPhone.
                    lastPhone = approval.getDailyHelpUI().getPerson().getPhone();
                    DoorUtilities.getInstance().requestCallPermission((BaseActivity5) context, approval.getDailyHelpUI().getPerson().getPhone());


                }
            });

            // Example: two verification details show "2 Document Attached". A null or empty list
            // shows the no-document string.
            if(approval.getDailyHelpUI().getPerson().getVerificationDetails()!=null && approval.getDailyHelpUI().getPerson().getVerificationDetails().size()!=0){
                holder.attachmentView.setText(approval.getDailyHelpUI().getPerson().getVerificationDetails().size()+" Document Attached");
            }else {
                holder.attachmentView.setText(context.getString(R.string.no_document_attached));
            }

            // Reports the same approval and position as the text area, so both taps reach the
            // listener the same way.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(approval, v, holder.getAdapterPosition());
                }
            });
        } catch (Exception e) {
            // Undoes what the bind sets. Texts are blanked and the badge hidden, and the image,
            // text area, call and row listeners are removed so no tap fires for a half-bound row.
            AppLog.logException(e);
            holder.nameView.setText("");
            holder.typeView.setVisibility(View.GONE);
            holder.phoneView.setText("");
            holder.dateView.setText("");
            holder.attachmentView.setText("");
            holder.imageView.setOnClickListener(null);
            holder.clickArea.setOnClickListener(null);
            holder.callView.setOnClickListener(null);
            holder.mainLayout.setOnClickListener(null);
        }
    }

    /**
     * Read at tap time by every row, so replacing it affects rows already on screen.
     */
    public void setItemClickListener(ItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference; later appendApprovals calls add to this new list.
     */
    public void setApprovals(List approvals) {
        this.approvals = approvals;
    }

    public class StaffApprovalViewHolder extends RecyclerView.ViewHolder {
        private View clickArea;
        private TextView nameView;
        private TextView typeView;
        private TextView phoneView;
        private TextView dateView;
        private TextView attachmentView;
        private ImageView imageView;
        private ConstraintLayout mainLayout;
        private View callView;

        public StaffApprovalViewHolder(View itemView) {
            super(itemView);
            // clickArea is the view with id textView, a different view from the name text.
            clickArea = itemView.findViewById(R.id.textView);
            nameView = itemView.findViewById(R.id.textName);
            typeView = itemView.findViewById(R.id.textType);
            phoneView = itemView.findViewById(R.id.textPhoneNumber);
            dateView = itemView.findViewById(R.id.textRequestDate);
            attachmentView = itemView.findViewById(R.id.textAttacheFile);
            imageView = itemView.findViewById(R.id.imageUserIcon);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            callView = itemView.findViewById(R.id.viewCall);
        }
    }
}
