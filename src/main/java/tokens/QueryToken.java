package tokens;

/**
 * The word being typed where a mention may go, such as "@sam": the whole token, and the character
 * that opened it.
 */
public class QueryToken {
    private final String tokenString;
    private final char explicitChar;

    public QueryToken(String tokenString, char explicitChar) {
        this.tokenString = tokenString;
        this.explicitChar = explicitChar;
    }

    public String getTokenString() {
        return tokenString;
    }

    /** The token without its opening character: "sam" for "@sam". */
    public String getKeywords() {
        return tokenString.length() > 0 && tokenString.charAt(0) == explicitChar ? tokenString.substring(1) : tokenString;
    }
}
