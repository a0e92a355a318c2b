package spans;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import app.mentions.MentionItem;

/**
 * Marks a mention in the text of a mentions field, drawn bold in the link colour, and keeps what
 * it mentions.
 */
public class MentionSpan extends CharacterStyle implements UpdateAppearance {
    private final MentionItem mention;

    public MentionSpan(MentionItem mention) {
        this.mention = mention;
    }

    public MentionItem getMention() {
        return mention;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(paint.linkColor);
        paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
    }
}
