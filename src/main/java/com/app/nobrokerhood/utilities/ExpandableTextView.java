/*
 * TextView that keeps the full text and a copy trimmed to a set length, and switches between them
 * on each tap. setText and setTrimLength both rebuild the trimmed copy and redraw. Clicks flip the
 * expanded flag, redraw, and then report the new state to an optional listener.
 */
package com.app.nobrokerhood.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.nobrokerhood.R;

/**
 * While expanded is true the view shows the trimmed text ending in "More". While false it shows
 * the full text, with "Less" added only past the trim length. Each click switches between the two.
 */
public class ExpandableTextView extends AppCompatTextView {

    /**
     * Starts true, so text shows in its trimmed form until the first tap.
     */
    private boolean expanded = true;
    private int trimLength;
    private CharSequence originalText;
    /**
     * The buffer type from the last setText, reused whenever the text is redrawn after a toggle.
     */
    private BufferType bufferType;
    private CharSequence displayText;
    OnItemClickListener onActionListener;


    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If the attribute is not set, the trim length defaults to 70 characters.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // first attribute of the styleable holds the trim length
        setTrimLength(typedArray.getInt(0, 70));
        typedArray.recycle();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                updateDisplayText();
                if (onActionListener != null){
                    onActionListener.onItemClickListener(expanded,v);
                }
            }
        });
    }

    /**
     * Reads originalText, not its argument, so callers must assign originalText first. Example:
     * trimLength 70 and a 100-character text give the first 71 characters followed by ". More".
     * Text at or under the limit is returned unchanged.
     */
    private CharSequence buildTrimmedText(final CharSequence sequence) {
        if (originalText != null && originalText.length() > trimLength) {
            return new SpannableStringBuilder(originalText, 0, trimLength + 1).append(Html.fromHtml(". <font color=\"#0cb88f\">More</font>"));
        }

        return originalText;
    }

    private CharSequence getDisplayableText() {
        if (originalText != null && originalText.length() > trimLength) {
            // Collapsing long text appends a green ". Less" to the full text. Short text never
            // gets a suffix in either state.
            return expanded ? displayText : new SpannableStringBuilder(originalText).append(Html.fromHtml(". <font color=\"#0cb88f\">Less</font>"));
        }
        return expanded ? displayText : originalText;
    }

    private void updateDisplayText() {
        // Calls super.setText so the override below does not replace originalText with the
        // decorated text.
        super.setText(getDisplayableText(), bufferType);
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public int getTrimLength() {
        return trimLength;
    }

    public void setOnActionListener(OnItemClickListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Any text set from outside becomes the new original, and the trimmed copy is rebuilt from
        // it before redrawing in the current state.
        originalText = text;
        displayText = buildTrimmedText(text);
        bufferType = type;
        updateDisplayText();
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        // Rebuilds the trimmed copy right away, so a new length also applies to text that was
        // already set.
        displayText = buildTrimmedText(originalText);
        updateDisplayText();
    }
    public interface OnItemClickListener {
        public void onItemClickListener(boolean expanded, View view);
    }
}
