package suggestions;

/**
 * Shows or hides the mention suggestions of a mentions field.
 */
public interface SuggestionsVisibilityManager {
    void displaySuggestions(boolean display);

    boolean isDisplayingSuggestions();
}
