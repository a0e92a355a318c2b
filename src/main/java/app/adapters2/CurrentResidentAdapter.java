/*
 * Lists current residents, showing each name with an Owner or Tenant badge whose background colour
 * comes from DoorUtilities.getRoleColor for that role. The adapter itself is the click listener
 * for every row's delete icon. A failure while binding a row, such as a badge background of
 * another drawable type, is caught and logged through AppLog instead of stopping the list.
 */
package app.adapters2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLog;
import app.util.DoorUtilities;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.CurrentResident;

import java.util.List;

public class CurrentResidentAdapter extends RecyclerView.Adapter<CurrentResidentAdapter.CurrentResidentViewHolder> implements View.OnClickListener {

    private Context context;
    private List<CurrentResident> residents;

    public CurrentResidentAdapter(Context context , List<CurrentResident> list){
        this.context = context;
        this.residents = list;
    }

    @Override
    public CurrentResidentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_current_resident , parent , false);
        CurrentResidentViewHolder holder = new CurrentResidentViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CurrentResidentViewHolder holder, int position) {

        CurrentResident resident = residents.get(position);

        try {
            // The badge background is cast to GradientDrawable so its fill colour can be changed
            // in place; any other background type throws here, and the catch below logs it.
            GradientDrawable drawable = (GradientDrawable) holder.typeText.getBackground();
            if(resident != null){
                holder.nameText.setText(resident.getName());
                // Any type other than OWNER, including null, is shown as Tenant with the TENANT
                // colour.
                if(resident.getType() == CurrentResident.Type.OWNER){
                    holder.typeText.setText("Owner");
                    drawable.setColor(DoorUtilities.getRoleColor(CurrentResident.Type.OWNER.name(),context));
                }else{
                    holder.typeText.setText("Tenant");
                    drawable.setColor(DoorUtilities.getRoleColor(CurrentResident.Type.TENANT.name(),context));
                }

            }
            // One listener instance, the adapter, serves every row, so the id of the clicked view
            // is the only thing onClick can tell apart.
            holder.deleteButton.setOnClickListener(this);
        }catch (Exception e){
            AppLog.logException(e);
        }

    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since its size is read directly.
        return residents.size();
    }

    @Override
    public void onClick(View v) {
        // The delete button has no action
        switch (v.getId()){
            case R.id.image_delete:
                break;
        }

    }

    /**
     * Looks up the name, type badge and delete icon once per inflated row, so binding does not
     * search the view tree again.
     */
    public class CurrentResidentViewHolder extends RecyclerView.ViewHolder{

        private TextView nameText , typeText;
        private ImageView deleteButton;

        public CurrentResidentViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_current_resident_name);
            typeText  = itemView.findViewById(R.id.text_current_resident_type);
            deleteButton = itemView.findViewById(R.id.image_delete);
        }
    }
}
