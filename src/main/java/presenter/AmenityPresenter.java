/*
 * Drives a facility listing screen through FacilityApiClient. The screen attaches itself and calls
 * fetchFacilities once for each page, and the presenter turns each reply into show and hide calls
 * on the view. The view field is the only state that changes: detachView clears it, and the entry
 * point and both callbacks return early while it is null, so a reply that arrives after the screen
 * has gone is dropped. The page number alone decides whether the full-screen or the bottom loading
 * and error states are used.
 */
package presenter;

import com.app.nobrokerhood.models.FacilityListingResponse;

import java.util.ArrayList;
import java.util.List;

import app.facility.api.FacilityApiClient;
import app.util.ConnectionChecker;
import contract.FacilityListingPresenter;
import contract.FacilityListingView;

/**
 * Loads the society's amenities page by page. Page 1 shows the shimmer and, when it fails, the
 * error view (with its retry button); a later page shows the bottom progress bar and a toast when
 * it fails. An empty first page shows the empty view.
 */
public class AmenityPresenter implements FacilityListingPresenter {

    private final FacilityApiClient apiClient;
    private final ConnectionChecker connectionChecker;
    private FacilityListingView view;

    public AmenityPresenter(FacilityApiClient apiClient, ConnectionChecker connectionChecker) {
        this.apiClient = apiClient;
        this.connectionChecker = connectionChecker;
    }

    @Override
    public void attachView(FacilityListingView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void fetchFacilities(int pageNumber, int pageSize, String societyId) {
        if (view == null) {
            return;
        }
        // Any page number of 1 or below counts as the first page, including 0 or a negative
        // number. For example, pageNumber 0 uses the shimmer and the error view, while pageNumber
        // 2 uses the bottom progress bar. The value is final so both callbacks can read it.
        final boolean firstPage = pageNumber <= 1;
        if (!connectionChecker.isOnline()) {
            if (firstPage) {
                view.showErrorView();
            }
            // The no-internet message is shown for every page, but the error view replaces the
            // list only on the first page.
            view.showErrorMessage(connectionChecker.getNoInternetMessage());
            return;
        }
        // Clears any error view left by an earlier failed attempt before the new request starts.
        view.hideErrorView();
        if (firstPage) {
            view.hideEmptyView();
            view.showProgress();
        } else {
            view.showBottomProgressBar();
        }
        apiClient.fetchFacilities(pageNumber, pageSize, societyId, new FacilityApiClient.FacilityCallback<FacilityListingResponse>() {
            @Override
            public void onSuccess(FacilityListingResponse response) {
                if (view == null) {
                    return;
                }
                // Loading is hidden before the reply is judged, so it also goes away when the
                // server refuses the request.
                hideLoading(firstPage);
                // A reply counts as success only when sts is exactly 1. A null reply or any other
                // sts is an error, and the server's msg is shown in place of the default error
                // when it is not empty.
                if (response == null || response.getSts() != 1) {
                    if (firstPage) {
                        view.showErrorView();
                    }
                    if (response != null && response.getMsg() != null && !response.getMsg().isEmpty()) {
                        view.showErrorMessage(response.getMsg());
                    } else {
                        view.showDefaultError();
                    }
                    return;
                }
                // Null data is treated as an empty page, so onPageLoaded always receives a list.
                List<FacilityListingResponse.Data> facilities = response.getData() != null
                        ? response.getData() : new ArrayList<>();
                if (firstPage && facilities.isEmpty()) {
                    view.showEmptyView();
                }
                // This still runs after showEmptyView, so the view gets the empty list too. An
                // empty later page shows no empty view.
                view.onPageLoaded(facilities);
            }

            @Override
            public void onFailure() {
                if (view == null) {
                    return;
                }
                hideLoading(firstPage);
                // A failure on a later page keeps the loaded rows on screen and only shows the
                // default error.
                if (firstPage) {
                    view.showErrorView();
                } else {
                    view.showDefaultError();
                }
            }
        });
    }

    /**
     * Hides whichever indicator fetchFacilities showed, using the same firstPage flag that chose
     * it.
     */
    private void hideLoading(boolean firstPage) {
        if (firstPage) {
            view.hideProgress();
        } else {
            view.hideBottomProgressBar();
        }
    }
}
