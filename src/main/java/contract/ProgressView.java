package contract;

/**
 * A screen with a placeholder shown while its content loads.
 */
public interface ProgressView {
    void showProgress();

    void hideProgress();
}
