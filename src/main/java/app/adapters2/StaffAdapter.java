/*
 * Lists staff directory entries, each with a role badge, name, formatted phone number and a
 * circular photo, and lets the user call a staff member through the StaffDirectoryActivity that
 * owns the list. The list is untyped, and only elements that are ResidentModel instances are
 * bound. addStaff appends to the current list while setStaffList replaces it; neither notifies the
 * RecyclerView, so the caller must. Exceptions raised while binding a row, for example from a null
 * person, are caught and logged through AppLog.
 */
package app.adapters2;

import android.graphics.drawable.GradientDrawable;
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
import com.app.nobrokerhood.adapters.StaffDirectoryActivity;
import com.app.nobrokerhood.models.ResidentModel;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.StaffViewHolder> {

    private List staff;
    public StaffDirectoryActivity activity;

    public StaffAdapter(List staffList, StaffDirectoryActivity activity) {
        this.staff= staffList;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return staff.size();
    }

    public class StaffViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText , typeText , phoneText;
        public LinearLayout callLayout;
        public ImageView photoView;


        public StaffViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.text_view_resdient_name_s_r_c);
            typeText = (TextView) view.findViewById(R.id.text_view_resident_type_s_r_c);
            phoneText = (TextView) view.findViewById(R.id.phoneNumberTextView);
            callLayout = (LinearLayout) view.findViewById(R.id.callLinearLayout);
            photoView = (ImageView)view.findViewById(R.id.image_view_delivery_boy);
        }
    }

    public void addStaff(List residents){
        // Appends in place to the current list, so that list must be mutable; an unmodifiable list
        // throws UnsupportedOperationException here.
        this.staff.addAll(residents);
    }

    @Override
    public void onBindViewHolder(final StaffViewHolder holder, int position) {

        try {
            // Elements of any other type are skipped, so their rows get no new values on this
            // bind.
            if(staff.get(position) instanceof ResidentModel) {
                final ResidentModel resident = (ResidentModel)staff.get(position);
                if(resident.getType()!=null){
                    // The raw type is upper-cased before DoorUtilities maps it to a display name;
                    // a null type shows NA instead.
                    holder.typeText.setText(DoorUtilities.getInstance().getDisplayNameForType(resident.getType()!=null?resident.getType().toUpperCase():""));
                } else {
                    holder.typeText.setText("NA");
                }
                // The badge background must be a GradientDrawable so its fill can be set; the
                // colour is looked up from the raw type, not the upper-cased one.
                GradientDrawable drawable = (GradientDrawable) holder.typeText.getBackground();
                drawable.setColor(DoorUtilities.getRoleColor(resident.getType(),activity));
                if(resident.getPerson().getName()!=null){
                    holder.nameText.setText(resident.getPerson().getName());
                } else {
                    holder.nameText.setText("NA");
                }
                if(resident.getPerson().getPhone()!=null) {
                    holder.phoneText.setText(DoorUtilities.getInstance().formatPhoneNumber(resident.getPerson().getPhone()));
                    // The call listener is set or cleared in both branches, so a recycled row
                    // never keeps another staff member's call action.
                    holder.callLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.makeCall(resident.getPerson().getPhone());
                            // Each call tap also records a SocietyDirectory / CallStaff event with
                            // an empty extras map.
                            DoorUtilities.getInstance().logEventWithExtras("SocietyDirectory", "CallStaff",new HashMap<>());
                        }
                    });
                } else{
                    holder.phoneText.setText("NA");
                    holder.callLayout.setOnClickListener(null);
                }

                if(resident.getPerson().getPhoto()!=null) {

                    // The same profile placeholder serves as both loading and error image, and
                    // circleCropTransform crops the loaded photo to a circle.
                    RequestOptions requestOptions =
                            new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder);
                    Glide.with(activity).applyDefaultRequestOptions(requestOptions).load(resident.getPerson().getPhoto()).apply(RequestOptions.circleCropTransform()).into(holder.photoView);
                    // A photo tap handler is attached with the photo URL and a true flag; the
                    // branch below passes null and false for rows without a photo.
                    DoorUtilities.getInstance().setClickListenerNoIndex(resident.getPerson().getPhoto(),activity,holder.photoView, true);

                } else{

                    // With no photo, the placeholder is set directly on the view and no Glide load
                    // is started for this row.
                    holder.photoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_services_profile_placeholder));
                    DoorUtilities.getInstance().setClickListenerNoIndex(null,activity,holder.photoView, false);

                }
            }
        }catch (Exception e){
            AppLog.logException(e);
        }

    }

    @Override
    public StaffViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_item, parent, false);
        return new StaffViewHolder(itemView);
    }
    /**
     * Replaces the list reference without copying, so later addStaff calls append to the caller's
     * own list.
     */
    public void setStaffList(List list) {
        this.staff = list;

    }
}
