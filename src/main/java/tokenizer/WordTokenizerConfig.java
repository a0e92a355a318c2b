package tokenizer;

/**
 * How a WordTokenizer reads mention queries: the characters that end a word, the characters that
 * start a mention, and how many words a query may have.
 */
public class WordTokenizerConfig {
    public final String wordBreakChars;
    public final String explicitChars;
    public final int maxNumKeywords;

    private WordTokenizerConfig(String wordBreakChars, String explicitChars, int maxNumKeywords) {
        this.wordBreakChars = wordBreakChars;
        this.explicitChars = explicitChars;
        this.maxNumKeywords = maxNumKeywords;
    }

    public static class Builder {
        private String wordBreakChars = " \n";
        private String explicitChars = "@";
        private int maxNumKeywords = 1;

        public Builder setWordBreakChars(String wordBreakChars) {
            this.wordBreakChars = wordBreakChars;
            return this;
        }

        public Builder setExplicitChars(String explicitChars) {
            this.explicitChars = explicitChars;
            return this;
        }

        public Builder setMaxNumKeywords(int maxNumKeywords) {
            this.maxNumKeywords = maxNumKeywords;
            return this;
        }

        public WordTokenizerConfig build() {
            return new WordTokenizerConfig(wordBreakChars, explicitChars, maxNumKeywords);
        }
    }
}
