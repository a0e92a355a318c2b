/*
 * Forwards the three RecyclerView callbacks to the subclass's Impl methods, passing this adapter
 * so the subclass can read rows through getData. Row taps are wired here once per holder: the
 * listener set through setOnClickEvent is read at click time and gets the tapped view and its
 * current adapter position.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter whose rows are made, bound and counted by the subclass (the *Impl
 * methods); it keeps the data list and tells the click listener which row was tapped.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> data;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(List<T> data) {
        this.data = data;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, BaseRecyclerAdapter<T> adapter, int viewType);

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder holder, BaseRecyclerAdapter<T> adapter, int position);

    public abstract int getItemCountImpl(BaseRecyclerAdapter<T> adapter);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = onCreateViewHolderImpl(parent, this, viewType);
        // Set at creation rather than in bind, so each holder gets one listener that survives
        // recycling, and the position is looked up on every click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // Taps are dropped when no listener is set or the holder has no position, such as
                // while its row is being removed.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClick(view, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolderImpl(holder, this, position);
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl(this);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * No notify call is made here, so the shown rows change only after the caller notifies the
     * adapter.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    public void setOnClickEvent(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
