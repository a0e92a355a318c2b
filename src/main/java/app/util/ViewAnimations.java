/*
 * Animates a view's layout height toward a target pixel height frame by frame through its layout
 * params, and animateToHeight picks the direction. The second argument of collapse and expand is
 * used as the target height, and durations are derived from the heights and screen density.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewAnimations {
    public static void collapse(final View view, int duration) {
        final int originalHeight = view.getMeasuredHeight();
        final int targetHeight = duration;

        if (originalHeight == targetHeight) {
            return;

        }

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.getLayoutParams().height = targetHeight;
                } else {
                    // With original 300 and target 100, t=0.5 gives 300-100=200. The last
                    // frame sets exactly 100.
                    view.getLayoutParams().height = originalHeight - (int) ((originalHeight - targetHeight) * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration in ms equals the starting height in dp, so 300 px at density 2 runs for 150
        // ms.
        a.setDuration((int) (originalHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    public static void expand(final View view, int duration) {
        // expand reads the laid-out height, while collapse and animateToHeight read the measured
        // height.
        final int originalHeight = view.getHeight();
        final int targetHeight = duration;

        if (targetHeight == originalHeight) {
            return;
        }

        final int delta = targetHeight - originalHeight;
        // The view is made visible first, so the growing frames show on screen.
        view.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1 ? originalHeight + delta : originalHeight + (int) (delta * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration is the pixel change plus the starting height in dp: going from 100 px to
        // 400 px at density 2 gives 300 + 50 = 350 ms.
        a.setDuration((int) (delta + (originalHeight / view.getContext().getResources().getDisplayMetrics().density)));
        view.startAnimation(a);
    }

    public static void animateToHeight(View view, int height) {
        // Equal heights go to collapse, which returns without animating.
        if (view.getMeasuredHeight() < height) {
            expand(view, height);
        } else {
            collapse(view, height);
        }
    }

}
