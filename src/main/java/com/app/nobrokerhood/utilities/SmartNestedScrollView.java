package com.app.nobrokerhood.utilities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that tells when scrolling has stopped (no movement for STOP_DELAY_MS) and when
 * it has reached the end of its content.
 */
public class SmartNestedScrollView extends NestedScrollView {

    /** Hears the end of a scroll: stopped somewhere, or stopped at the bottom. */
    public interface OnScrollStoppedListener {
        void onScrollStopped();

        void onScrollEnded();
    }

    private static final long STOP_DELAY_MS = 150;

    private OnScrollStoppedListener onScrollStoppedListener;
    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (onScrollStoppedListener == null) {
                return;
            }
            if (!canScrollVertically(1)) {
                onScrollStoppedListener.onScrollEnded();
            } else {
                onScrollStoppedListener.onScrollStopped();
            }
        }
    };

    public SmartNestedScrollView(Context context) {
        super(context);
    }

    public SmartNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
        this.onScrollStoppedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, STOP_DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stopCheck);
        super.onDetachedFromWindow();
    }
}
