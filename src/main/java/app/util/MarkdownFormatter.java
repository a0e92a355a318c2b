/*
 * Converts chat-style markers such as *bold*, _italic_, ~strike~ and `code` into Android spans,
 * removing the markers. format runs each registered pattern in order over the text, styling each
 * match and deleting its two delimiters. applySpans uses flags set by the fluent setters to wrap a
 * selection in markers inside an EditText, then adds or removes a caller-given span on that
 * selection.
 */
package app.util;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkdownFormatter {
    /**
     * The four flags are one-shot: applySpans resets each one to false after using it.
     */
    private boolean boldEnabled = false;
    private boolean italicEnabled = false;
    private boolean strikethroughEnabled = false;
    private boolean codeEnabled = false;

    public class PatternSpec {
        public Pattern pattern;

        public PatternSpec(Pattern pattern) {
            this.pattern = pattern;
        }
    }

    /**
     * Patterns are applied in insertion order. Each style is chosen by comparing regex source text
     * with the MarkdownPatterns constants.
     */
    ArrayList<PatternSpec> patterns = new ArrayList();

    public MarkdownFormatter addPattern(Pattern pattern) {
        patterns.add(new PatternSpec(pattern));
        return this;
    }

    public SpannableStringBuilder format(CharSequence str) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        Matcher matcher;
        int charsRemoved;
        String group;
        int start;
        int end;
        int actualStart;
        int actualEnd;

        for(PatternSpec pattern : this.patterns) {
            // The matcher runs on a snapshot of the text, so match positions ignore deletions made
            // earlier in this pass. Each new pattern sees the text already stripped by earlier
            // patterns.
            matcher = pattern.pattern.matcher(ssb.toString());
            charsRemoved = 0;
            while (matcher.find()) {
                group = matcher.group();
                start = matcher.start();
                end = matcher.end();

                // every earlier match in this pass lost its two marker characters
                actualStart = start - (charsRemoved * 2);
                // For "*a* *b*", the second match is 4..7. After one earlier match, 2 characters
                // are subtracted, giving 2..5 in "a *b*".
                actualEnd = end - (charsRemoved * 2);
                //spannable string
                SpannableString spannableString = new SpannableString(group);
                //For bold

                if (pattern.pattern.pattern().equals(MarkdownPatterns.BOLD_PATTERN.pattern())) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, group.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.replace(actualStart, actualEnd, spannableString);

                    // remove "*" from borders
                    ssb.delete(actualStart, actualStart + 1);
                    ssb.delete(actualEnd - 2, actualEnd - 1);
                }

                //for Italics
                if (pattern.pattern.pattern().equals(MarkdownPatterns.ITALIC_PATTERN.pattern())) {
                    spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, group.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ssb.replace(actualStart, actualEnd, spannableString);

                    // remove "_" from borders
                    ssb.delete(actualStart, actualStart + 1);
                    ssb.delete(actualEnd - 2, actualEnd - 1);
                }
                //For Monospace
                if (pattern.pattern.pattern().equals(MarkdownPatterns.CODE_PATTERN.pattern())) {
                    // The TypefaceSpan(Typeface) constructor needs API 28. On older versions the
                    // code match is left unchanged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        spannableString.setSpan(new TypefaceSpan(Typeface.MONOSPACE), 0, group.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.replace(actualStart, actualEnd, spannableString);

                        // remove "`" from borders
                        ssb.delete(actualStart, actualStart + 1);
                        ssb.delete(actualEnd - 2, actualEnd - 1);
                    }
                }
                //For StrikeThrough
                if (pattern.pattern.pattern().equals(MarkdownPatterns.STRIKETHROUGH_PATTERN.pattern())) {
                    spannableString.setSpan(new StrikethroughSpan(), 0, group.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.replace(actualStart, actualEnd, spannableString);

                    // remove "~" from borders
                    ssb.delete(actualStart, actualStart + 1);
                    ssb.delete(actualEnd - 2, actualEnd - 1);
                }
                // This counts every match of the pass, used in the offset correction above.
                charsRemoved++;
            }
        }

        return ssb;
    }

    /**
     * Rebuilds the field as starMsg + selection + endMsg. Italic markers go on innermost, then
     * strikethrough, code and bold. With bold and italic set, "hi" becomes "*_hi_*". Any existing
     * markers of the same kind are stripped from the selection before it is wrapped.
     */
    public void applySpans(EditText txtMsg,Object spanObject ,SpannableStringBuilder selectedMsg,SpannableStringBuilder starMsg,SpannableStringBuilder endMsg){
        
        txtMsg.setText("");
        txtMsg.append(starMsg);
        if (italicEnabled){
            if(selectedMsg.toString().contains("_")){
                selectedMsg = new SpannableStringBuilder(selectedMsg.toString().replaceAll("_",""));
            }
            selectedMsg = new SpannableStringBuilder("_" + selectedMsg + "_");
            italicEnabled = false;
        }
        if(strikethroughEnabled){
            if(selectedMsg.toString().contains("~")){
                selectedMsg = new SpannableStringBuilder(selectedMsg.toString().replaceAll("~",""));
            }
            selectedMsg = new SpannableStringBuilder("~" + selectedMsg + "~");
            strikethroughEnabled = false;
        }
        if(codeEnabled){
            if(selectedMsg.toString().contains("`")){
                selectedMsg = new SpannableStringBuilder(selectedMsg.toString().replaceAll("`",""));
            }
            selectedMsg = new SpannableStringBuilder("`" + selectedMsg + "`");
            codeEnabled = false;
        }
        if(boldEnabled){
            if(selectedMsg.toString().contains("*")){
                selectedMsg = new SpannableStringBuilder(selectedMsg.toString().replaceAll("\\*",""));
            }
            selectedMsg = new SpannableStringBuilder("*" + selectedMsg + "*");
            boldEnabled = false;
        }
        // Wrapping rebuilds the selection from a plain String, which drops its spans. So when any
        // flag was set, start is -1 and the span is added. Only an unwrapped selection that
        // already carries the span has it removed.
        int start = selectedMsg.getSpanStart(spanObject);
        int end = selectedMsg.getSpanEnd(spanObject);

        if(start == -1 && end == -1){
            selectedMsg.setSpan(spanObject,0,selectedMsg.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            selectedMsg.removeSpan(spanObject);
        }
        txtMsg.append(selectedMsg);
        txtMsg.append(endMsg);
        
    }
    
    /**
     * formatString is format applied to a String.
     */
    public SpannableStringBuilder formatString(String str) {
        return format((CharSequence) str);
    }

    /**
     * The view's text is replaced by the formatted spannable.
     */
    public void formatTextView(TextView tv) {
        tv.setText(format(tv.getText()));
    }

    public MarkdownFormatter setBold(boolean boldEnabled) {
        this.boldEnabled = boldEnabled;
        return this;
    }

    public MarkdownFormatter setItalic(boolean italicEnabled) {
        this.italicEnabled = italicEnabled;
        return this;
    }

    public MarkdownFormatter setCode(boolean codeEnabled) {
        this.codeEnabled = codeEnabled;
        return this;
    }

    public MarkdownFormatter setStrikethrough(boolean strikethroughEnabled) {
        this.strikethroughEnabled = strikethroughEnabled;
        return this;
    }
}
