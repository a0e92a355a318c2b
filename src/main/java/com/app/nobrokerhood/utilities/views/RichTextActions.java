package com.app.nobrokerhood.utilities.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The formatting bar of the notice form, shown in place of the form's footer when the admin picks
 * "Format" from the menu (PostNoticeFragment.showRichTextActions). It holds the buttons its layout
 * declares.
 */
public class RichTextActions extends LinearLayout {

    public RichTextActions(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
