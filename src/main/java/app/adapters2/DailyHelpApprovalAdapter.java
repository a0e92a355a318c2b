/*
 * Lists daily-help approval requests, binding one StaffApprovalData per row. Each row shows the
 * name, an optional type badge tinted by role colour, optional gender, the phone with country
 * code, the request date, the photo, working apartments and the document count. Taps on the row or
 * its text area go to an ItemClickListener set from outside, with the approval and the adapter
 * position. The call button logs an event, stores the row's phone and asks DoorUtilities for call
 * permission; callLastPhone later dials that stored number. The list can be replaced or extended,
 * but the adapter never notifies RecyclerView, so its owner must.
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
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.models.ApartmentResidentApproval;
import com.app.nobrokerhood.models.StaffApprovalData;
import com.app.nobrokerhood.utilities.views.MultiFlatApartmentView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ItemClickListener;

import com.bumptech.glide.request.RequestOptions;

public class DailyHelpApprovalAdapter extends RecyclerView.Adapter<DailyHelpApprovalAdapter.DailyHelpViewHolder> {

    private Context context;
    private List<StaffApprovalData> approvals;
    /**
     * Optional; while null, taps on the row and on the text area do nothing.
     */
    private ItemClickListener<Object> itemClickListener;
    /**
     * Null until a call button is tapped; a later tap on another row overwrites it.
     */
    private String lastPhone;

    public DailyHelpApprovalAdapter(Context context, List<StaffApprovalData> approvals) {
        this.context = context;
        this.approvals = approvals;
    }

    @Override
    public int getItemCount() {
        return approvals.size();
    }

    @Override
    public DailyHelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the stored context and not attached; RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_approval, parent, false);
        return new DailyHelpViewHolder(view);
    }

    /**
     * Adds to the current list in place. If that list is unmodifiable, addAll throws
     * UnsupportedOperationException.
     */
    public void appendApprovals(List list) {
        approvals.addAll(list);
    }

    /**
     * Passes lastPhone unchanged, which is null if no call button has been tapped yet.
     */
    public void callLastPhone() {
        DoorUtilities.getInstance().callPhone((BaseActivity5) context, lastPhone);
    }

    @Override
    public void onBindViewHolder(DailyHelpViewHolder holder, int position) {
        StaffApprovalData approval = approvals.get(position);
        // Any exception stops the bind at the failing step, is logged, and hides the row, so
        // nothing an earlier bind of this recycled holder left is shown or tapped.
        try {
            // Shown again first because the catch below hides rows, and this recycled holder may
            // come from a row whose bind failed.
            holder.itemView.setVisibility(View.VISIBLE);
            // A null daily-help UI or person throws here, and the row is then hidden.
            holder.nameView.setText(approval.getDailyHelpUI().getPerson().getName());
            // The badge shows only for non-empty type text. Its background must be a
            // GradientDrawable, or the cast throws and the row is hidden.
            if (approval.getDailyHelpUI().getTypeUI() != null && !TextUtils.isEmpty(approval.getDailyHelpUI().getTypeUI())) {
                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(approval.getDailyHelpUI().getTypeUI());
                ((GradientDrawable) holder.typeView.getBackground()).setColor(DoorUtilities.getRoleColor(approval.getDailyHelpUI().getType(), context));
            } else {
                holder.typeView.setVisibility(View.GONE);
            }
            // The gender text and its Group are shown or hidden together, depending on whether
            // there is gender text.
            if (approval.getDailyHelpUI().getGenderUI() != null && !TextUtils.isEmpty(approval.getDailyHelpUI().getGenderUI())) {
                holder.genderGroup.setVisibility(View.VISIBLE);
                holder.genderView.setText(approval.getDailyHelpUI().getGenderUI());
            } else {
                holder.genderGroup.setVisibility(View.GONE);
            }

            // Only the displayed text gets the country code from addCountryCode; the call button
            // later uses the raw number.
            holder.phoneView.setText(DoorUtilities.getInstance().addCountryCode(approval.getDailyHelpUI().getPerson().getPhone()));
            // Formats the request time as day, short month name and four-digit year.
            holder.dateView.setText(DoorUtilities.getInstance().formatDate("dd MMM, yyyy", approval.getApprovalRequestCreatedOn()));

            // With a photo URL, Glide shows a loading image, then the circle-cropped photo, and
            // the profile placeholder on error. The image is also made tappable through
            // setClickListenerNoIndex with true.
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
                // The placeholder is also loaded through Glide, which replaces any request still
                // pending on this recycled ImageView. The image tap is then set up with a null URL
                // and false.
                Glide.with(context).load(R.drawable.ic_services_profile_placeholder).into(holder.imageView);

                DoorUtilities.getInstance().setClickListenerNoIndex(null, (BaseActivity5) context, holder.imageView, false);
            }

            // The listener field is read at tap time, so a listener set after binding still
            // receives the click.
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(approval, v, holder.getAdapterPosition());
                }
            });

            // Apartment names are passed in the order the model gives them; a null or empty list
            // hides the view.
            if (approval.getDailyHelpUI().getWorkingApartments() != null && approval.getDailyHelpUI().getWorkingApartments().size() > 0) {
                ArrayList<String> apartments = new ArrayList<>();
                for (ApartmentResidentApproval apartmentResidentApproval : approval.getDailyHelpUI().getWorkingApartments()) {
                    apartments.add(apartmentResidentApproval.getName());
                }
                holder.apartmentsView.setVisibility(View.VISIBLE);
                holder.apartmentsView.setApartments(apartments);
            } else {
                holder.apartmentsView.setVisibility(View.GONE);
            }

            holder.callView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoorUtilities.getInstance().logEventWithExtras("AdminApp", "CallServiceApproval"
                            , new HashMap<String, String>());
                    // Each row's button uses the phone captured from its own approval and keeps it
                    // for callLastPhone.
                    lastPhone = approval.getDailyHelpUI().getPerson().getPhone();
                    DoorUtilities.getInstance().requestCallPermission((BaseActivity5) context, approval.getDailyHelpUI().getPerson().getPhone());
                }
            });

            // Example: three verification details show "3 Document Attached". A null or empty list
            // shows the no-document string instead.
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
            holder.itemView.setVisibility(View.GONE);
            AppLog.logException(e);
        }
    }

    public void setItemClickListener(ItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference; later appendApprovals calls add to this new list.
     */
    public void setApprovals(List approvals) {
        this.approvals = approvals;
    }

    public class DailyHelpViewHolder extends RecyclerView.ViewHolder {
        private View clickArea;
        private TextView nameView;
        private TextView typeView;
        private TextView phoneView;
        private TextView dateView;
        private TextView attachmentView;
        private ImageView imageView;
        private MultiFlatApartmentView apartmentsView;
        private boolean apartmentsExpanded;
        private ConstraintLayout mainLayout;
        private View callView;
        private TextView genderView;
        private Group genderGroup;

        public DailyHelpViewHolder(View itemView) {
            super(itemView);
            // clickArea is the view with id textView, a different view from the name text.
            clickArea = itemView.findViewById(R.id.textView);
            nameView = itemView.findViewById(R.id.textName);
            typeView = itemView.findViewById(R.id.textType);
            phoneView = itemView.findViewById(R.id.textPhoneNumber);
            dateView = itemView.findViewById(R.id.textRequestDate);
            attachmentView = itemView.findViewById(R.id.textAttacheFile);
            imageView = itemView.findViewById(R.id.imageUserIcon);
            apartmentsView = itemView.findViewById(R.id.mfv_apartments);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            callView = itemView.findViewById(R.id.viewCall);
            genderView = itemView.findViewById(R.id.textGender);
            genderGroup = itemView.findViewById(R.id.view_gender);
            // Each time the apartments view runs this runnable, the holder copies the view's
            // expanded state into apartmentsExpanded.
            apartmentsView.setOnClickRunnable(new Runnable() {
                @Override
                public void run() {
                    apartmentsExpanded = apartmentsView.isExpanded();
                }
            });

        }
    }
}
