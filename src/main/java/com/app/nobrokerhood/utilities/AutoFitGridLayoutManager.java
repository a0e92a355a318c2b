package com.app.nobrokerhood.utilities;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {

    private int columnWidth;
    private boolean needsSpanCountUpdate;

    @Override
    public void c1(RecyclerView.v_2 recycler, RecyclerView.a0_2 state) {
        // Requiring columnWidth > 0 guards the division below. The count is recomputed once each
        // time the flag is set.
        if (needsSpanCountUpdate && columnWidth > 0) {
            // available space along the orientation, minus paddings, divided into columns
            int width;
            if (t2() == VERTICAL) {
                width = s0() - j0() - i0();
            } else {
                width = Z() - k0() - h0();
            }

            // Integer division floors the result: 250 over a column width of 100 gives 2. The max
            // keeps at least 1 when the space is narrower than a column.
            m3(Math.max(1, width / columnWidth));
            needsSpanCountUpdate = false;
        }

        super.c1(recycler, state);
    }

    protected AutoFitGridLayoutManager() {
        super(null, 0);
    }
}
