package listeners;

/**
 * The host of the home grids: it tells whether a tile tap may go on (the grid can be blocked or
 * switched off while the screen is busy), opens the search, and tells the user when the flat may
 * not use a feature yet (not approved, or no longer active).
 */
public interface GridClickHandler {

    boolean isBlocked();

    boolean isEnabled();

    void openSearch();

    void onAccessRestricted();

    void onApartmentInactive();
}
