package adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.AddNewFlatActivity;
import com.app.nobrokerhood.activities.MyFlatsActivity;
import com.app.nobrokerhood.models.ResidentApartment;

import java.util.List;

/**
 * The user's flats on the My Flats screen: flat and society names and how the user is linked to
 * the flat. Tapping a flat opens it for editing in AddNewFlatActivity (unless it still waits for
 * verification); the delete icon asks the screen to confirm removing the user from it. Removing
 * the only flat leaves no profile, so that delete closes the screen.
 */
public class FlatsAdapter extends RecyclerView.Adapter<FlatsAdapter.FlatViewHolder> {

    private final MyFlatsActivity activity;
    private List<ResidentApartment> apartments;

    public FlatsAdapter(MyFlatsActivity activity, List<ResidentApartment> apartments) {
        this.activity = activity;
        this.apartments = apartments;
    }

    /** Shows the given list, which is kept, not copied. */
    public void updateList(List<ResidentApartment> apartments) {
        this.apartments = apartments;
        notifyDataSetChanged();
    }

    @Override
    public FlatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_flats_list_item, parent, false);
        return new FlatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FlatViewHolder holder, int position) {
        final ResidentApartment residentApartment = apartments.get(position);
        holder.flatNameTextView.setText(residentApartment.getApartment() != null ? residentApartment.getApartment().getName() : "");
        holder.societyNameTextView.setText(residentApartment.getSociety() != null ? residentApartment.getSociety().getName() : "");
        final String userType = ownershipType(residentApartment);
        holder.flatTypeTextView.setText(typeLabel(residentApartment, userType));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (residentApartment.getApartment() == null
                        || !activity.isApartmentAvailable(residentApartment.getApartment().getId(), true)) {
                    return;
                }
                Intent intent = new Intent(activity, AddNewFlatActivity.class);
                intent.putExtra("SOCIETY", residentApartment.getSociety());
                intent.putExtra("AREA", residentApartment.getArea());
                intent.putExtra("APARTMENT", residentApartment.getApartment());
                // MyFlatsActivity reloads its list when the editor finishes with result 100.
                activity.startActivityForResult(intent, 100);
            }
        });
        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showDeleteFlatDialog(residentApartment, userType, apartments.size() == 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apartments == null ? 0 : apartments.size();
    }

    /** OWNER or TENANT, from the flat when it says, else from the link. */
    private static String ownershipType(ResidentApartment residentApartment) {
        if (residentApartment.getApartment() != null && residentApartment.getApartment().getOwnershipType() != null) {
            return residentApartment.getApartment().getOwnershipType();
        }
        return residentApartment.getOwnershipType() != null ? residentApartment.getOwnershipType() : "";
    }

    /** "Owner", "Owner (tenants residing)", "Owner (vacant)" or "Tenant". */
    private static String typeLabel(ResidentApartment residentApartment, String userType) {
        if (!"OWNER".equalsIgnoreCase(userType)) {
            return "Tenant";
        }
        String occupancy = residentApartment.getApartment() != null ? residentApartment.getApartment().getOccupancyStatus() : null;
        if ("LETOUT".equalsIgnoreCase(occupancy)) {
            return "Owner (tenants residing)";
        } else if ("VACANT".equalsIgnoreCase(occupancy)) {
            return "Owner (vacant)";
        }
        return "Owner";
    }

    static class FlatViewHolder extends RecyclerView.ViewHolder {
        final TextView flatNameTextView;
        final TextView societyNameTextView;
        final TextView flatTypeTextView;
        final ImageView deleteImageView;

        FlatViewHolder(View itemView) {
            super(itemView);
            flatNameTextView = itemView.findViewById(R.id.flatNameTextView);
            societyNameTextView = itemView.findViewById(R.id.societyNameTextView);
            flatTypeTextView = itemView.findViewById(R.id.flatTypeTextView);
            deleteImageView = itemView.findViewById(R.id.deleteFlatImageView);
        }
    }
}
