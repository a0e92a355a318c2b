/*
 * Binds resident approval requests to rows showing name, resident type badge, phone, request date,
 * photo, apartment, an attached-document count and a call button. The context must be a
 * BaseScreenshotActivity, because the photo click, the call request and openResidentDetails cast
 * it to that type. Row taps on the container or main layout go to an optional ItemClickListener
 * with the resident and its current adapter position. Binding also writes the bound resident's
 * phone into a shared field, and openResidentDetails later reads that field. Lists passed to
 * addResidents or setResidents replace or extend the data without any notify call, so the caller
 * has to refresh the view.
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
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.models.ResidentApprovalData;
import com.app.nobrokerhood.utilities.views.MultiFlatApartmentView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ItemClickListener;

import com.bumptech.glide.request.RequestOptions;

public class ResidentApprovalAdapter extends RecyclerView.Adapter<ResidentApprovalAdapter.ResidentViewHolder> {

    /**
     * Used for inflation, Glide and string lookup, and cast to BaseScreenshotActivity for photo,
     * call and details actions.
     */
    private Context context;
    private List<ResidentApprovalData> residents;
    /**
     * Optional; while null, taps on a row are ignored.
     */
    private ItemClickListener<Object> itemClickListener;
    /**
     * Overwritten on each successful bind, so it holds the phone of whichever row was bound most
     * recently, not of a chosen row.
     */
    private String phone;

    public ResidentApprovalAdapter(Context context, List<ResidentApprovalData> residents) {
        this.context = context;
        this.residents = residents;
    }

    @Override
    public int getItemCount() {
        return residents.size();
    }

    /**
     * Appends to the list already held, which may be the list the caller passed to the
     * constructor, and does not notify the adapter.
     */
    public void addResidents(List residents) {
        this.residents.addAll(residents);
    }

    /**
     * Passes the phone of the most recently bound row.
     */
    public void openResidentDetails() {
        DoorUtilities.getInstance().requestPermissionAndOpen((BaseScreenshotActivity) context,phone);
    }

    @Override
    public void onBindViewHolder(final ResidentViewHolder holder, final int position) {
        final ResidentApprovalData resident = residents.get(position);
        // A null entry skips all field binding, but the layout click listener below is still set
        // and passes null as the resident.
        if (resident != null) {
            // Any exception while reading the owner/tenant and person chain is logged and the rest
            // of this row's setup is skipped.
            try {
                holder.nameView.setText(resident.getOwnerORTenantUI().getPerson().getName());

                if (resident.getOwnerORTenantUI().getResidentType() != null && !TextUtils
                        .isEmpty(resident.getOwnerORTenantUI().getResidentType())) {
                    holder.typeView.setVisibility(View.VISIBLE);
                    holder.typeView.setText(resident.getOwnerORTenantUI().getResidentTypeUI());
                    // The cast needs the badge background to be a GradientDrawable; the colour
                    // comes from the raw resident type, while the text comes from the display
                    // form.
                    GradientDrawable background = (GradientDrawable) holder.typeView
                            .getBackground();
                    background.setColor(DoorUtilities.getRoleColor(resident
                            .getOwnerORTenantUI().getResidentType(), context));

                } else {
                    holder.typeView.setVisibility(View.GONE);
                }


                phone = resident.getOwnerORTenantUI().getPerson().getPhone();
                holder.phoneView.setText(DoorUtilities.getInstance()
                        .formatPhoneNumber(phone));

                // The pattern "dd MMM, yyyy" gives a two-digit day, a short month name and a
                // four-digit year.
                holder.dateView.setText(DoorUtilities.getInstance()
                        .formatDate("dd MMM, yyyy", resident.getApprovalRequestCreatedOn()));

                if (!TextUtils.isEmpty(resident.getOwnerORTenantUI().getPerson()
                        .getPhoto())) {

                    // Shows the loading image while fetching, crops the photo to a circle and
                    // falls back to the profile placeholder on error.
                    Glide.with(context)
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.loading_gif)
                                    .error(R.drawable.ic_services_profile_placeholder)
                            )
                            .load(resident.getOwnerORTenantUI().getPerson()
                                    .getPhoto())
                            .apply(RequestOptions.circleCropTransform()
                                    .error(R.drawable.ic_services_profile_placeholder))
                            .into(holder.iconView);

                    // Set on both branches so a recycled row's icon always gets the current
                    // resident's photo, or none.
                    DoorUtilities.getInstance().setClickListenerNoIndex(
                            resident.getOwnerORTenantUI().getPerson().getPhoto(), (BaseScreenshotActivity) context, holder.iconView, true);

                } else {
                    // Loading the placeholder through Glide into the same view also replaces any
                    // photo request still pending for the recycled row.
                    Glide.with(context)
                            .load(R.drawable.ic_services_profile_placeholder)
                            .into(holder.iconView);

                    DoorUtilities.getInstance().setClickListenerNoIndex(
                            null, (BaseScreenshotActivity) context, holder.iconView, false);
                }


                // The position is read at click time, so it reflects moves made after binding.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(resident,
                                    v, holder.getAdapterPosition());

                        }
                    }
                });

                // Only the single apartment name is wrapped in a list for the multi-flat view;
                // without an apartment the view is hidden.
                if (resident.getOwnerORTenantUI().getApartment() != null) {
                    List<String> apartments = new ArrayList<>();
                    apartments.add(resident
                            .getOwnerORTenantUI().getApartment().getName());
                    holder.apartmentsView.setVisibility(View.VISIBLE);
                    holder.apartmentsView.setApartments(apartments);


                } else {
                    holder.apartmentsView.setVisibility(View.GONE);
                }


                // Uses the phone of this row's resident, not the shared phone field.
                holder.callView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DoorUtilities.getInstance().logEventWithExtras("AdminApp","CallResidentApproval",new HashMap<>());
                        DoorUtilities.getInstance().requestCallPermission((BaseScreenshotActivity) context,
                                resident.getOwnerORTenantUI().getPerson().getPhone());
                    }
                });


                // Two verification entries give "2 Document Attached"; a null or empty list shows
                // the no-document string.
                if (resident.getOwnerORTenantUI().getPerson()
                        .getVerificationDetails() != null &&
                        resident.getOwnerORTenantUI().getPerson()
                                .getVerificationDetails().size() != 0) {

                    holder.documentView.setText(resident.getOwnerORTenantUI().getPerson()
                            .getVerificationDetails().size() + " Document Attached");
                } else {
                    holder.documentView.setText(context.getString(R.string.no_document_attached));
                }

            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        // Set outside the null check and the try block, so the row stays tappable even when
        // binding failed.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!= null){
                    itemClickListener.onItemClick(resident,
                            v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public ResidentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_resident_approval, parent, false);
        return new ResidentViewHolder(itemView);
    }

    public void setOnItemClickListener(ItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setResidents(List residents) {
        this.residents = residents;
    }

    public class ResidentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView typeView;
        private TextView phoneView;
        private TextView dateView;
        private TextView documentView;
        private ImageView iconView;
        private MultiFlatApartmentView apartmentsView;
        private View callView;
        private View container;
        private boolean expanded = false;
        private ConstraintLayout layout;

        public ResidentViewHolder(View itemView) {

            super(itemView);


            // The tappable container is found by the id textView.
            container = itemView.findViewById(R.id.textView);
            nameView = itemView.findViewById(R.id.textName);
            typeView = itemView.findViewById(R.id.textType);
            phoneView = itemView.findViewById(R.id.textPhoneNumber);
            dateView = itemView.findViewById(R.id.textRequestDate);
            documentView = itemView.findViewById(R.id.textAttacheFile);
            iconView = itemView.findViewById(R.id.imageUserIcon);
            apartmentsView = itemView.findViewById(R.id.mfv_apartments);
            callView = itemView.findViewById(R.id.viewCall);
            layout = itemView.findViewById(R.id.mainLayout);


            // Each click on the apartments view copies its expanded state into expanded.
            apartmentsView.setOnClickRunnable(new Runnable() {
                @Override
                public void run() {
                    expanded = apartmentsView.isExpanded();
                }
            });
        }
    }
}
