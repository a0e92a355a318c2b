package recycler;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells which item of a horizontal list is in view after the user has moved the list: when a touch
 * ends, the first item that is fully visible (or, without one, the first visible item) is
 * reported, once per item that comes into view.
 */
public class VisibleItemScrollListener implements RecyclerView.OnItemTouchListener {

    /** Receives the adapter position of the item now in view. */
    public interface OnItemVisible {
        void onItemVisible(int position);
    }

    private final OnItemVisible onItemVisible;
    private int lastReported = RecyclerView.NO_POSITION;

    public VisibleItemScrollListener(Context context, OnItemVisible onItemVisible) {
        this.onItemVisible = onItemVisible;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            rv.post(() -> report(rv));
        }
        return false;
    }

    private void report(RecyclerView rv) {
        if (!(rv.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
        int position = manager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = manager.findFirstVisibleItemPosition();
        }
        if (position != RecyclerView.NO_POSITION && position != lastReported) {
            lastReported = position;
            onItemVisible.onItemVisible(position);
        }
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
