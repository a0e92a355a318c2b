package story;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of the stories player's tap areas: every event goes to handleTouch (hold to
 * pause), and the gestures are told apart: a tap (onTap with the view touched), a fling up
 * (onSwipeUp) and a fling down (onDismiss). Subclasses override the ones they act on.
 */
public class StoryTouchListener implements View.OnTouchListener {
    private static final int MIN_FLING_DISTANCE_PX = 100;

    private final GestureDetector gestureDetector;
    private View touchedView;

    public StoryTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(touchedView);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                if (start == null || end == null) {
                    return false;
                }
                float dy = end.getY() - start.getY();
                if (Math.abs(dy) < MIN_FLING_DISTANCE_PX || Math.abs(dy) < Math.abs(end.getX() - start.getX())) {
                    return false;
                }
                if (dy < 0) {
                    onSwipeUp();
                } else {
                    onDismiss();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchedView = view;
        boolean gesture = gestureDetector.onTouchEvent(event);
        boolean handled = handleTouch(view, event);
        return handled || gesture;
    }

    /** A tap on the view (for the player: its previous / next areas). */
    public void onTap(View view) {
    }

    /** A fling down: the user closes the stories. */
    public void onDismiss() {
    }

    /** A fling up: the user opens the story's link. */
    public void onSwipeUp() {
    }

    /** Every touch event, before the gestures are told apart; true when consumed. */
    public boolean handleTouch(View view, MotionEvent event) {
        return false;
    }
}
