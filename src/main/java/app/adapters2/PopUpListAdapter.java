/*
 * Shows a list of strings as tappable text rows in a RecyclerView and reports each tap to an
 * optional listener with the string, the tapped view and the row's current position.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLog;
import app.util.ItemClickListener;

import com.app.nobrokerhood.R;

import java.util.List;

public class PopUpListAdapter extends RecyclerView.Adapter<PopUpListAdapter.ItemViewHolder> {

    private List<String> items;
    private Context context;
    /**
     * Optional. It is read when a row is tapped, not when the row is bound, so setting it after
     * rows are on screen still takes effect.
     */
    private ItemClickListener<Object> listener;

    public PopUpListAdapter(List<String> items, Context ctx) {
        this.items = items;
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final String item = items.get(position);
        try {
            holder.textView.setText(item);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition is read at tap time, so it reflects moves since
                        // binding. It is NO_POSITION (-1) while the row is being removed.
                        listener.onItemClick(item, view, holder.getAdapterPosition());
                    }
                }
            });
        } catch (Exception e) {
            // A failure while binding is only logged, and the row keeps its previous text and
            // listener.
            AppLog.logException(e);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_pop_up, parent, false);
        return new ItemViewHolder(view);
    }


    public void setListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_pop_up_item);

        }
    }
}
