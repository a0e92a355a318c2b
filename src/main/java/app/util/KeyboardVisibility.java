package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes on an activity: the keyboard is taken to
 * be open while the visible part of the window is smaller than the content by more than a
 * quarter of the screen.
 */
public final class KeyboardVisibility {

    private KeyboardVisibility() {
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public static void register(Activity activity, final KeyboardVisibilityListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private boolean wasVisible = false;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visibleFrame);
                int screenHeight = root.getRootView().getHeight();
                int hiddenHeight = screenHeight - visibleFrame.height();
                boolean visible = screenHeight > 0 && hiddenHeight > screenHeight / 4;
                if (visible != wasVisible) {
                    wasVisible = visible;
                    listener.onVisibilityChanged(visible);
                }
            }
        });
    }
}
