package app.payment2;

/**
 * A screen that shows the number of the flat's due invoices as a badge (or a "new" mark when
 * there is none). updateView redraws it after the badge changed.
 */
public interface DuesView {
    void showNewIndicatorView();

    void hideNewIndicatorView();

    void showCountView();

    void hideCountView();

    void showDueCount(String duesCount);

    void updateView();
}
