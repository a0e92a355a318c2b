/*
 * Builds a rounded, dark TextView bubble each time it is shown, puts it in a PopupWindow below the
 * anchor, and keeps that window so dismiss can close it. The dismissal listener runs on every
 * close, whether the bubble was tapped or dismiss was called.
 */
package widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity;

import prefs.PrefsManager;

/**
 * A hint bubble shown under a view of the notice board (the search button), with a short text.
 * Tapping the bubble closes it for good: the preference
 * "pref_notice_search_update_dismiss_clicked" keeps it from showing again. However it closes, the
 * notice board gets its search button back.
 */
public class Tooltip {
    private final Context context;
    private final String text;
    /**
     * Null until show succeeds and replaced on each show, so dismiss acts only on the latest
     * popup.
     */
    private PopupWindow popupWindow;

    public Tooltip(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void show(View anchor) {
        // A view without a window token is not attached, and a popup cannot be shown on it; the
        // call then does nothing.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        TextView bubble = new TextView(context);
        bubble.setText(text);
        bubble.setTextColor(Color.WHITE);
        int padding = dp(10);
        bubble.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#DD333333"));
        background.setCornerRadius(dp(6));
        bubble.setBackground(background);

        popupWindow = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before dismiss, so it is already set when the dismissal
                // listener runs.
                PrefsManager.getInstance().setBoolean(context, "pref_notice_search_update_dismiss_clicked", true);
                dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only a NoticeBoardActivity context gets the callback; with any other context the
                // popup simply closes.
                if (context instanceof NoticeBoardActivity) {
                    ((NoticeBoardActivity) context).showSearchHint();
                }
            }
        });
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Converts dp to pixels for this screen and truncates the result; for example, 10 dp at
     * density 2.0 gives 20 pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
