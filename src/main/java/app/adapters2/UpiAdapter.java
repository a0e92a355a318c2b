/*
 * Lists UPI strings from the caller's list in item_upi rows and passes a tap on a row's text to an
 * optional ItemClickListener, together with the item, the view and the holder's current adapter
 * position.
 */
package app.adapters2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;

import java.util.List;

import app.util.AppLog;
import app.util.ItemClickListener;

public class UpiAdapter extends RecyclerView.Adapter<UpiAdapter.UpiViewHolder> {
    private List<String> items;
    private ItemClickListener<Object> itemClickListener;

    public UpiAdapter(List<String> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final UpiViewHolder holder,final int position) {
        try {
            holder.upiText.setText(items.get(position));
            holder.upiText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before setItemClickListener is called are ignored. The item comes from
                    // the position captured at bind time, while the position argument is read at
                    // tap time.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(items.get(position), v, holder.getAdapterPosition());
                    }
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public UpiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upi, parent, false);
        return new UpiViewHolder(view);
    }

    public class UpiViewHolder extends RecyclerView.ViewHolder {
        TextView upiText;

        public UpiViewHolder(View view) {
            super(view);
            upiText = (TextView) view.findViewById(R.id.text_upi_item);
        }
    }

    /**
     * May be set or replaced at any time, since each tap reads the field afresh.
     */
    public void setItemClickListener(ItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
