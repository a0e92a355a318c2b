/*
 * Shows a short text bubble in a PopupWindow below an anchor view. The constructor builds the text
 * view, its rounded dark background and the popup once. setText and setDismissOnTouch may be
 * called before or between show calls. dismiss closes the bubble only while it is showing.
 */
package tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small dark bubble with a text, shown under an anchor view (a hint for a control the user has
 * not used yet). With dismissOnTouch a touch anywhere closes it.
 */
public class TooltipHelper {

    private final Context context;
    private final TextView textView;
    private final PopupWindow popupWindow;
    private boolean dismissOnTouch;

    public TooltipHelper(Context context) {
        this.context = context;
        // Padding and corner radius are given in dp and converted to pixels, so the bubble keeps
        // the same physical size on every screen density.
        int padding = dp(10);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#DD333333"));
        background.setCornerRadius(dp(6));
        textView.setBackground(background);
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The interceptor only closes the popup when the flag is set, and it returns false so the
        // touch still gets its normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dismissOnTouch) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        // The popup also receives touches outside itself only while it is outside-touchable, so
        // the flag and this setting are changed together.
        popupWindow.setOutsideTouchable(dismissOnTouch);
    }

    public void show(View anchor) {
        // A view that is not attached to a window has no token to show a popup on, so such calls
        // do nothing.
        if (anchor.getWindowToken() == null) {
            return;
        }
        // Placed below the anchor's left edge, with a gap of 4 dp.
        popupWindow.showAsDropDown(anchor, 0, dp(4));
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private int dp(int value) {
        // For example, dp(10) on a screen with density 2.0 gives 20 px. The cast drops any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
