package contract;

import com.app.nobrokerhood.models.FacilityListingResponse;

import java.util.List;

/**
 * The amenities list screen as its presenter drives it: the first page loads under a shimmer,
 * later pages under a bottom progress bar.
 */
public interface FacilityListingView {
    void showProgress();

    void hideProgress();

    void showEmptyView();

    void hideEmptyView();

    void showErrorView();

    void hideErrorView();

    void showFacilities(List<FacilityListingResponse.Data> facilities);

    /** A page arrived; the view decides from its size whether more pages follow. */
    void onPageLoaded(List<FacilityListingResponse.Data> facilities);

    void showBottomProgressBar();

    void hideBottomProgressBar();

    void showErrorMessage(String message);

    void showDefaultError();
}
