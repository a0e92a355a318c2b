package contract;

public interface FacilityListingPresenter {
    void attachView(FacilityListingView view);

    void detachView();

    /** Loads page pageNumber (from 1) of the society's amenities, pageSize a page. */
    void fetchFacilities(int pageNumber, int pageSize, String societyId);
}
