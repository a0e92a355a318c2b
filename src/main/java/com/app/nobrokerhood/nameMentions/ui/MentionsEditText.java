package com.app.nobrokerhood.nameMentions.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.app.nobrokerhood.utilities.RichEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.mentions.MentionItem;
import spans.MentionSpan;
import suggestions.SuggestionsVisibilityManager;
import tokenization.QueryTokenReceiver;
import tokenizer.WordTokenizer;
import tokens.QueryToken;

/**
 * A message field in which members can be mentioned: while a mention query (such as "@sa") is
 * typed, it goes to the query receiver, which finds suggestions; picking one replaces the query
 * with the member's name, marked as a mention. Without a query the suggestions are hidden.
 */
public class MentionsEditText extends RichEditText {
    private WordTokenizer tokenizer;
    private QueryTokenReceiver queryTokenReceiver;
    private SuggestionsVisibilityManager suggestionsVisibilityManager;
    private boolean avoidPrefixOnTap;
    private boolean inserting;

    public MentionsEditText(Context context) {
        super(context);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!inserting) {
                    queryAtCursor();
                }
            }
        });
    }

    public void setTokenizer(WordTokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    public void setQueryTokenReceiver(QueryTokenReceiver queryTokenReceiver) {
        this.queryTokenReceiver = queryTokenReceiver;
    }

    public void setSuggestionsVisibilityManager(SuggestionsVisibilityManager suggestionsVisibilityManager) {
        this.suggestionsVisibilityManager = suggestionsVisibilityManager;
    }

    /** With true, moving the cursor by a tap does not start a query; only typing does. */
    public void setAvoidPrefixOnTap(boolean avoidPrefixOnTap) {
        this.avoidPrefixOnTap = avoidPrefixOnTap;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (!avoidPrefixOnTap && !inserting && tokenizer != null) {
            queryAtCursor();
        }
    }

    private QueryToken currentToken() {
        Editable text = getText();
        if (tokenizer == null || text == null || getSelectionStart() != getSelectionEnd()) {
            return null;
        }
        return tokenizer.getQueryToken(text, getSelectionStart());
    }

    private void queryAtCursor() {
        QueryToken token = currentToken();
        if (token != null && queryTokenReceiver != null) {
            queryTokenReceiver.onQueryReceived(token);
        } else if (suggestionsVisibilityManager != null && suggestionsVisibilityManager.isDisplayingSuggestions()) {
            suggestionsVisibilityManager.displaySuggestions(false);
        }
    }

    /**
     * Replaces the query at the cursor (or, without one, inserts at the cursor) with the mention's
     * name, marked as a mention, and puts the cursor after it.
     */
    public void insertMention(MentionItem mention) {
        Editable text = getText();
        if (text == null || mention == null) {
            return;
        }
        int cursor = Math.max(0, getSelectionStart());
        int start = tokenizer != null ? tokenizer.findTokenStart(text, cursor) : -1;
        if (start < 0) {
            start = cursor;
        }
        String name = mention.getMentionName() == null ? "" : mention.getMentionName();
        inserting = true;
        try {
            text.replace(start, cursor, name);
            text.setSpan(new MentionSpan(mention), start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSelection(start + name.length());
        } finally {
            inserting = false;
        }
        if (suggestionsVisibilityManager != null) {
            suggestionsVisibilityManager.displaySuggestions(false);
        }
    }

    public MentionsText getMentionsText() {
        return new MentionsText(getText());
    }

    /** The field's text with its mentions. */
    public static class MentionsText {
        private final Spanned text;

        MentionsText(Spanned text) {
            this.text = text;
        }

        /** The mentions in the text, in the order they appear. */
        public List<MentionSpan> getMentionSpans() {
            if (text == null) {
                return new ArrayList<>();
            }
            MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
            Arrays.sort(spans, new Comparator<MentionSpan>() {
                @Override
                public int compare(MentionSpan a, MentionSpan b) {
                    return Integer.compare(text.getSpanStart(a), text.getSpanStart(b));
                }
            });
            return new ArrayList<>(Arrays.asList(spans));
        }
    }
}
