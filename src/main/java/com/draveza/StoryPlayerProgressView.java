/*
 * Drives the segmented story progress bar with one ValueAnimator at a time. startProgress cancels
 * any running animator, rebuilds the segments when the count changed, fills the earlier segments
 * and hands over to runSegment. runSegment animates one segment and, when it ends, chains to the
 * next using singleStoryDisplayTime. The animator field is the shared state: cancel, pause and
 * resume act on it, and end handlers check it to ignore animators that were replaced.
 */
package com.draveza;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The row of progress segments above the stories, one per story. startProgress(count, index,
 * duration) fills the segments up to index and runs the next one for duration ms; when a segment
 * is full the next runs for the single-story display time, and after the last one the listener is
 * told that all stories are done. The listener hears each story that starts.
 */
public class StoryPlayerProgressView extends LinearLayout {
    /**
     * Each segment's max. Progress is counted in thousandths, so 500 is half full.
     */
    private static final int SEGMENT_MAX = 1000;

    public interface Listener {
        void onStoryPositionChanged(int position);

        void onAllStoriesCompleted();
    }

    private Listener listener;
    private ValueAnimator animator;
    private int storyCount;
    /**
     * Index of the segment now animating, -1 before the first runSegment.
     */
    private int runningIndex = -1;
    private long singleStoryDisplayTime;

    public StoryPlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoryPlayerListener(Listener listener) {
        this.listener = listener;
    }

    public void setSingleStoryDisplayTime(long singleStoryDisplayTime) {
        this.singleStoryDisplayTime = singleStoryDisplayTime;
    }

    /** Shows count segments, the ones up to index full, and runs segment index + 1. */
    public void startProgress(int count, int index, long duration) {
        cancelProgress();
        // Segments are rebuilt only when the count changed or the children no longer match it;
        // otherwise the same bars are reused.
        if (count != storyCount || getChildCount() != count) {
            buildSegments(count);
        }
        // The first positive duration becomes the per-story time when none was set.
        if (singleStoryDisplayTime <= 0) {
            singleStoryDisplayTime = duration;
        }
        // Example: count 5, index 1, duration 3000 fills segments 0 and 1, empties 2 to 4, and
        // runs segment 2 for 3000 ms. With index -1 nothing is full and segment 0 runs. With index
        // 4, runSegment(5) reports all stories completed at once.
        for (int i = 0; i < count; i++) {
            ((ProgressBar) getChildAt(i)).setProgress(i <= index ? SEGMENT_MAX : 0);
        }
        runSegment(index + 1, duration);
    }

    public void cancelProgress() {
        if (animator != null) {
            // Listeners are removed before cancel, because cancel would otherwise call
            // onAnimationEnd and start the next segment.
            ValueAnimator running = animator;
            animator = null;
            running.removeAllListeners();
            running.cancel();
        }
    }

    public void pauseProgress() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resumeProgress() {
        if (animator != null) {
            animator.resume();
        }
    }

    private void buildSegments(int count) {
        removeAllViews();
        storyCount = count;
        // The gap is 2 dp in pixels: density 2.75 gives round(5.5) = 6 px. It is used as the start
        // margin of every segment except the first.
        int gap = Math.round(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ProgressBar segment = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            segment.setMax(SEGMENT_MAX);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMarginStart(i == 0 ? 0 : gap);
            addView(segment, params);
        }
    }

    /**
     * If index is past the last segment, this reports completion and stops. Otherwise it records
     * index, empties that segment and animates it linearly over duration, with a negative duration
     * treated as 0.
     */
    private void runSegment(final int index, long duration) {
        if (index >= storyCount) {
            if (listener != null) {
                listener.onAllStoriesCompleted();
            }
            return;
        }
        runningIndex = index;
        final ProgressBar segment = (ProgressBar) getChildAt(index);
        segment.setProgress(0);
        animator = ValueAnimator.ofInt(0, SEGMENT_MAX);
        animator.setDuration(Math.max(duration, 0));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> segment.setProgress((Integer) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator != animation) {
                    return;
                }
                animator = null;
                segment.setProgress(SEGMENT_MAX);
                runSegment(runningIndex + 1, singleStoryDisplayTime);
            }
        });
        ValueAnimator started = animator;
        started.start();
        // If the end handler already ran during start(), animator has moved on, so the stale
        // position is not reported.
        if (listener != null && animator == started) {
            listener.onStoryPositionChanged(index);
        }
    }
}
