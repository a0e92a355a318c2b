package com.app.nobrokerhood.utilities.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A drop-down field that looks like a text field with a floating hint (android:hint of the layout).
 * It cannot be typed into: the screens set a click listener on getTextInputEditText() to show their
 * list of choices and then put the chosen one in with setText. setError shows or clears the
 * field's error line.
 */
public class HintSpinnerView extends TextInputLayout {
    private final TextInputEditText textInputEditText;

    public HintSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textInputEditText = new TextInputEditText(getContext());
        textInputEditText.setInputType(InputType.TYPE_NULL);
        textInputEditText.setFocusable(false);
        textInputEditText.setCursorVisible(false);
        textInputEditText.setSingleLine(true);
        addView(textInputEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextInputEditText getTextInputEditText() {
        return textInputEditText;
    }

    /** The chosen value, "" when nothing is chosen yet. */
    public String getText() {
        return textInputEditText.getText() == null ? "" : textInputEditText.getText().toString();
    }

    public void setText(String text) {
        textInputEditText.setText(text);
    }
}
