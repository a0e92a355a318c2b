/*
 * Keeps a list of mention suggestions together with the QueryToken that produced them, so a
 * receiver can match results to the query they answer.
 */
package results;

import java.util.List;

import app.mentions.MentionItem;
import tokens.QueryToken;

/**
 * The mention suggestions found for one query.
 */
public class SuggestionsResult {
    private final QueryToken queryToken;
    /**
     * The wildcard type accepts a list of any MentionItem subtype.
     */
    private final List<? extends MentionItem> suggestions;

    public SuggestionsResult(QueryToken queryToken, List<? extends MentionItem> suggestions) {
        this.queryToken = queryToken;
        this.suggestions = suggestions;
    }

    public QueryToken getQueryToken() {
        return queryToken;
    }

    public List<? extends MentionItem> getSuggestions() {
        return suggestions;
    }
}
