/*
 * Runs onSafeClick only when at least 400 ms have passed since the previous click, or since
 * construction for the first click.
 */
package app.util;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = System.currentTimeMillis();

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime >= 400) {
            onSafeClick(v);
        }
        // Updated even for ignored clicks, so steady rapid tapping stays suppressed.
        this.lastClickTime = System.currentTimeMillis();
    }

    public abstract void onSafeClick(View v);
}
