/*
 * Adds fixed pixel spacing around each RecyclerView item, letting the first item take its own top
 * gap and the last item its own bottom gap; all six values are set once in the constructor.
 */
package com.app.nobrokerhood.facilities.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int left, top, right, bottom;
    private int firstItemTop, lastItemBottom;

    public SpacingItemDecoration(int left, int top, int right, int bottom,
                                 int firstItemTop, int lastItemBottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.firstItemTop = firstItemTop;
        this.lastItemBottom = lastItemBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The position and the count both come from the layout manager. With a single item,
        // position 0 is also count - 1, so that item gets both firstItemTop and lastItemBottom.
        int position = parent.getLayoutManager().getPosition(view);
        int count = parent.getLayoutManager().getItemCount();

        // The first and last items use their own outer spacing.
        outRect.top = top;
        if (position == 0) {
            outRect.top = firstItemTop;
        }
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        if (position == count - 1) {
            outRect.bottom = lastItemBottom;
        }
    }
}
