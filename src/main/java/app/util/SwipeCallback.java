/*
 * Swipe and drag handling for a chat message list: the directions allowed are fixed by the
 * constructor flags, and each finished swipe is reported to a SwipeListener with the holder,
 * direction and adapter position. Drawing, selection and reset all delegate to ItemTouchHelper's
 * default UI helper, acting on the row's whole itemView. Every holder is cast to
 * ChatActivity.MessageViewHolder, so this callback only works on a RecyclerView whose rows are
 * that type.
 */
package app.util;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.activities.ChatActivity;

public class SwipeCallback extends androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback {

    private SwipeListener listener;

    public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports every move as accepted but reorders nothing itself.
        return true;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position may be RecyclerView.NO_POSITION (-1) if the row's data changed before the
        // swipe finished.
        listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A holder of any other type makes this cast throw; the default helper moves the whole
        // itemView by dX and dY.
        ChatActivity.MessageViewHolder viewHolderRef = (ChatActivity.MessageViewHolder) viewHolder;
        final View foregroundView = viewHolderRef.itemView;
        androidx.recyclerview.widget.ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        ChatActivity.MessageViewHolder viewHolderRef = (ChatActivity.MessageViewHolder) viewHolder;
        final View foregroundView = viewHolderRef.itemView;
        androidx.recyclerview.widget.ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ChatActivity.MessageViewHolder viewHolderRef = (ChatActivity.MessageViewHolder) viewHolder;
        final View foregroundView = viewHolderRef.itemView;
        // Removes the translation applied during the swipe once the interaction ends, so a
        // recycled row is not drawn offset.
        androidx.recyclerview.widget.ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes null when the selection ends, so there is no row to mark then.
        if (viewHolder != null) {
            ChatActivity.MessageViewHolder viewHolderRef = (ChatActivity.MessageViewHolder) viewHolder;
            final View foregroundView = viewHolderRef.itemView;
            androidx.recyclerview.widget.ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    public interface SwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
