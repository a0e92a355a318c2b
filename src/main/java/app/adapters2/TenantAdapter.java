/*
 * Binds a list of tenant models to rows that show only each tenant's name in a single text view.
 * It holds the list it is given and reads from it directly, so later changes to that list appear
 * after a refresh.
 */
package app.adapters2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.MyTenantModel;

import java.util.List;

public class TenantAdapter extends RecyclerView.Adapter<TenantAdapter
        .TenantViewHolder> {

    private List<MyTenantModel> tenants;

    public TenantAdapter(List<MyTenantModel> tenants) {
        this.tenants = tenants;
    }

    @Override
    public int getItemCount() {
        return tenants.size();
    }

    @Override
    public void onBindViewHolder(TenantViewHolder holder, int position) {
        // No null check, so a null entry in the list fails here.
        MyTenantModel name = tenants.get(position);
        holder.nameView.setText(name.getTenantName());

    }

    @Override
    public TenantAdapter.TenantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tenant_item, parent, false);

        return new TenantAdapter.TenantViewHolder(v);
    }

    public class TenantViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public TenantViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textView);
        }
    }
}
