/*
 * Generic single-layout RecyclerView adapter assembled through Builder: the caller supplies the
 * items, a layout resource, the ids of child views to wire up, a bind listener and a click
 * listener. Each view holder looks up those ids once when created, attaches itself as their click
 * and long-click listener, and keeps them in a map that is handed to the bind listener for every
 * position. Clicks are forwarded with the adapter position and the adapter itself.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RowClickListener clickListener;
    private Context context;
    private int layoutId;
    private List items = new ArrayList<>();
    private List viewIds = new ArrayList<>();

    private RowBindListener bindListener;

    public ItemAdapter(Context context, List items, int layoutId) {
        this.context = context;
        // Keeps the caller's list by reference, so later changes to it appear after a notify call.
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Same as the default, so every row shares one view type and the single layoutId.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ItemViewHolder(v);
    }

    public final void setOnItemClickListener(RowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnBindListener(RowBindListener bindListener) {
        this.bindListener = bindListener;
    }

    /**
     * Must be set before any view holder is created, because holders read viewIds only in their
     * constructor.
     */
    public final void setViewIds(List viewIds) {
        this.viewIds = viewIds;
    }

    public interface RowClickListener {
        void onItemClick(View view, int position, ItemAdapter adapter);
    }

    public interface RowBindListener {
        void onBind(int position, Map<Integer, View> boundViews);
    }

    public class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private Map<Integer, View> boundViews = new HashMap<>();

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in the inflated layout; if findViewById returns null, the next
            // line throws.
            for (Integer id : (List<Integer>) viewIds) {
                View rowView = itemView.findViewById(id);
                rowView.setOnClickListener(this);
                rowView.setOnLongClickListener(this);
                boundViews.put(id, rowView);
            }
        }

        public void bind(int position) {
            // Requires a bind listener; without one every bind throws a NullPointerException.
            bindListener.onBind(position, boundViews);
        }

        @Override
        public void onClick(View view) {
            // Requires a click listener; the position can be RecyclerView.NO_POSITION (-1) when
            // the row is clicked while the adapter data is changing.
            clickListener.onItemClick(view, getAdapterPosition(), ItemAdapter.this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes long presses so they do nothing and do not also fire a click.
            return true;
        }
    }

    public static final class Builder {
        private ItemAdapter adapter;

        public Builder(Context context, List items, int layoutId) {
            adapter = new ItemAdapter(context, items, layoutId);
        }

        public final Builder withClickListener(RowClickListener clickListener) {
            adapter.setOnItemClickListener(clickListener);
            return this;
        }

        public final Builder withBindListener(RowBindListener bindListener) {
            adapter.setOnBindListener(bindListener);
            return this;
        }

        /**
         * Boxes each id into the list that view holders read; withViewIds(a, b) wires two child
         * views per row.
         */
        public final Builder withViewIds(int... ids) {
            List viewIds = new ArrayList<>();
            for (int id : ids) viewIds.add(id);
            adapter.setViewIds(viewIds);
            return this;
        }

        public final void into(androidx.recyclerview.widget.RecyclerView recyclerView) {
            recyclerView.setAdapter(adapter);
        }
    }

    public interface EmptyMarker {
    }
}
