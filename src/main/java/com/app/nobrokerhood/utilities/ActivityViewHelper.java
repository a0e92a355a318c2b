package com.app.nobrokerhood.utilities;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps a screen's content clear of the status bar: the view is padded at the top by the height
 * of the status bar of the activity's window, on top of the padding it already has.
 */
public final class ActivityViewHelper {

    private ActivityViewHelper() {
    }

    public static void setUp(Activity activity, final View view) {
        if (activity == null || view == null) {
            return;
        }
        final int top = view.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            v.setPadding(v.getPaddingLeft(), top + bars.top, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }
}
