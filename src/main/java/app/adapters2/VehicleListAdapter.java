/*
 * Gives a RecyclerView one row per string in the supplied list, each inflated from the vehicle row
 * layout. Binding sets nothing, so the strings only decide how many rows appear.
 */
package app.adapters2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.VehicleViewHolder> {

    private Activity activity;
    private List<String> items = new ArrayList<>();

    public VehicleListAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        // Replaces the default empty list with the caller's list, so a null list makes
        // getItemCount throw.
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rows are left exactly as inflated; no item data reaches them.
     */
    @Override
    public void onBindViewHolder(VehicleViewHolder holder, int position) {
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_list_item_layout, parent, false);
        VehicleViewHolder holder = new VehicleViewHolder(view);

        return holder;
    }

    public class VehicleViewHolder extends RecyclerView.ViewHolder {
        public VehicleViewHolder(View view) {
            super(view);
        }
    }
}
