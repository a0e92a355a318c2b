/*
 * Grid layout manager that, before each layout pass, can recompute how many spans fit along its
 * orientation from a fixed column width, then lets GridLayoutManager lay out as usual.
 */
package com.app.nobrokerhood.utilities;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {

    private int columnWidth;
    /**
     * When true, the next onLayoutChildren recomputes the span count. It is cleared after that one
     * update.
     */
    private boolean needsSpanCountUpdate;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (needsSpanCountUpdate && columnWidth > 0) {
            // available space along the orientation, minus paddings, divided into columns
            int width;
            if (getOrientation() == VERTICAL) {
                width = getWidth() - getPaddingRight() - getPaddingLeft();
            } else {
                width = getHeight() - getPaddingTop() - getPaddingBottom();
            }

            // For example, a width of 1080 with 40 padding on each side gives 1000 / 300 = 3
            // spans. Any width below columnWidth divides to 0 and is raised to 1.
            setSpanCount(Math.max(1, width / columnWidth));
            needsSpanCountUpdate = false;
        }

        super.onLayoutChildren(recycler, state);
    }

    protected AutoFitGridLayoutManager() {
        super(null, 1);
    }
}
