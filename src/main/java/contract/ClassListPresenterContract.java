package contract;

public interface ClassListPresenterContract {
    void attachView(ClassListingView view);

    void detachView();

    /** The society's classes for this person and flat; a refresh keeps the list while it loads. */
    void fetchClasses(String societyId, String personId, String apartmentId, boolean fromRefresh);
}
