package tokenizer;

import android.text.Spanned;

import spans.MentionSpan;
import tokens.QueryToken;

/**
 * Finds the mention query at the cursor: the text from the last explicit character (such as "@")
 * before the cursor up to the cursor, when it holds no more words than the configuration allows
 * and does not start inside a mention that is already placed.
 */
public class WordTokenizer {
    private final WordTokenizerConfig config;

    public WordTokenizer(WordTokenizerConfig config) {
        this.config = config;
    }

    /** The start of the query that ends at the cursor, or -1 when there is none. */
    public int findTokenStart(Spanned text, int cursor) {
        int words = 1;
        for (int i = cursor - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (config.explicitChars.indexOf(c) >= 0) {
                boolean startsWord = i == 0 || config.wordBreakChars.indexOf(text.charAt(i - 1)) >= 0;
                return startsWord && !insideMention(text, i) ? i : -1;
            }
            if (config.wordBreakChars.indexOf(c) >= 0) {
                words++;
                if (words > config.maxNumKeywords || insideMention(text, i)) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /** The query that ends at the cursor, or null. */
    public QueryToken getQueryToken(Spanned text, int cursor) {
        if (text == null || cursor < 0 || cursor > text.length()) {
            return null;
        }
        int start = findTokenStart(text, cursor);
        if (start < 0) {
            return null;
        }
        return new QueryToken(text.subSequence(start, cursor).toString(), text.charAt(start));
    }

    private boolean insideMention(Spanned text, int index) {
        return text.getSpans(index, index + 1, MentionSpan.class).length > 0;
    }
}
