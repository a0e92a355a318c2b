package tokenization;

import java.util.List;

import tokens.QueryToken;

/**
 * Receives each mention query typed in a mentions field and answers with the names of the lists
 * (buckets) its suggestions go to.
 */
public interface QueryTokenReceiver {
    List<String> onQueryReceived(QueryToken queryToken);
}
