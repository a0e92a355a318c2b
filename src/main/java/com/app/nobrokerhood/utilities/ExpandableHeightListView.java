/*
 * RecyclerView that, while expanded is set, measures itself at the full height of its content and
 * writes that height into its layout params. This lets it sit inside a scrolling parent without
 * scrolling on its own.
 */
package com.app.nobrokerhood.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ExpandableHeightListView extends RecyclerView {

    boolean expanded = false;

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Measure with the largest height a measure spec can hold
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(16777215, MeasureSpec.AT_MOST));
            ViewGroup.LayoutParams params = getLayoutParams();
            // Storing the measured height in the layout params makes later layout passes use the
            // content height instead of the original height.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Takes effect on the next measure pass. Setting it does not request a layout on its own.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
