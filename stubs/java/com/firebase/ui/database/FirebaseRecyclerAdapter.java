// Stand-in for com.firebase.ui.database.FirebaseRecyclerAdapter (firebase-ui-database, whose POM
// cannot be resolved here): a RecyclerView adapter over the rows of a database query, updated as
// the rows change while it listens.
package com.firebase.ui.database;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final ObservableSnapshotArray<T> snapshots;

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        snapshots = new ObservableSnapshotArray<>(options.query, options.parser);
    }

    /**
     * Unlike FirebaseUI's adapter, this stub has no onDataChanged or onError to override, so a
     * subclass is not told when the first rows have loaded or when the query fails.
     */
    public void startListening() {
        snapshots.startListening(new ObservableSnapshotArray.Observer() {
            @Override
            public void onInserted(int index) {
                notifyItemInserted(index);
            }

            @Override
            public void onChanged(int index) {
                notifyItemChanged(index);
            }

            @Override
            public void onRemoved(int index) {
                notifyItemRemoved(index);
            }

            @Override
            public void onMoved(int from, int to) {
                notifyItemMoved(from, to);
            }
        });
    }

    public void stopListening() {
        snapshots.stopListening();
        notifyDataSetChanged();
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    public T getItem(int position) {
        return snapshots.get(position);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}
