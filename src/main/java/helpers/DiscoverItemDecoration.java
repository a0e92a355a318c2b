package helpers;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the discover cards of the home screen: a gap between neighbouring cards, and, when there
 * is a single card, the same gap at both ends so it sits clear of the screen edges.
 */
public class DiscoverItemDecoration extends RecyclerView.ItemDecoration {

    private final int gap;
    private final int cardCount;

    public DiscoverItemDecoration(Context context, int cardCount) {
        this.gap = Math.round(8 * context.getResources().getDisplayMetrics().density);
        this.cardCount = cardCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.right = gap / 2;
        outRect.left = gap / 2;
        if (cardCount == 1) {
            outRect.left = gap;
            outRect.right = gap;
        }
    }
}
