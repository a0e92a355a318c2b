/*
 * Turns one class-listing request into calls on an attached ClassListingView. fetchClasses checks
 * for a view and a connection, sets up the screen, then hands ClassApiClient an anonymous callback
 * whose branches pick the final view state. The view field is the only mutable state: fetchClasses
 * does nothing until attachView has run, and each callback checks it again because detachView may
 * clear it while the request runs. Both callback branches share failed to choose between the error
 * view and a message.
 */
package presenter;

import android.text.TextUtils;

import com.app.nobrokerhood.models.ClassDetails;
import com.app.nobrokerhood.models.ClassListingResponse;

import java.util.List;

import app.facility.api.ClassApiClient;
import app.util.ConnectionChecker;
import contract.ClassListPresenterContract;
import contract.ClassListingView;

/**
 * Loads the society's classes. The first load shows the shimmer and, when it fails, the error
 * view; a refresh keeps the list on screen and only reports a failure.
 */
public class ClassListPresenter implements ClassListPresenterContract {

    private final ClassApiClient apiClient;
    private final ConnectionChecker connectionChecker;
    private ClassListingView view;

    public ClassListPresenter(ClassApiClient apiClient, ConnectionChecker connectionChecker) {
        this.apiClient = apiClient;
        this.connectionChecker = connectionChecker;
    }

    @Override
    public void attachView(ClassListingView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void fetchClasses(String societyId, String personId, String apartmentId, final boolean fromRefresh) {
        if (view == null) {
            return;
        }
        // When offline, no request is sent and the no-internet text is shown; only a first load
        // also swaps the list for the error view.
        if (!connectionChecker.isOnline()) {
            if (!fromRefresh) {
                view.hideRecyclerView();
                view.showErrorView();
            }
            view.showErrorMessage(connectionChecker.getNoInternetMessage());
            return;
        }
        view.hideErrorView();
        // Only a first load hides the list and shows progress, so a refresh keeps the current rows
        // on screen while it runs.
        if (!fromRefresh) {
            view.hideEmptyView();
            view.hideRecyclerView();
            view.showProgress();
        }
        apiClient.fetchClasses(societyId, personId, apartmentId, new ClassApiClient.ClassCallback<ClassListingResponse>() {
            @Override
            public void onSuccess(ClassListingResponse response) {
                // The view may have been detached while the request was in flight; nothing is
                // shown then.
                if (view == null) {
                    return;
                }
                view.hideProgress();
                // Only sts 1 counts as success; a null response or any other sts goes to failed
                // with the server's msg, if there is one.
                if (response == null || response.getSts() != 1) {
                    failed(fromRefresh, response == null ? null : response.getMsg());
                    return;
                }
                List<ClassDetails> classes = response.getData();
                // A successful answer with a null or empty list shows the empty view, not an
                // error, even on a refresh.
                if (classes == null || classes.isEmpty()) {
                    view.hideRecyclerView();
                    view.showEmptyView();
                    return;
                }
                view.hideEmptyView();
                view.showClasses(classes);
                view.showRecyclerView();
            }

            @Override
            public void onFailure() {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                failed(fromRefresh, null);
            }
        });
    }

    /**
     * Called only from the callbacks after their view check, so view is non-null here; a null or
     * empty message falls back to showDefaultError.
     */
    private void failed(boolean fromRefresh, String message) {
        if (!fromRefresh) {
            view.hideRecyclerView();
            view.showErrorView();
        }
        if (TextUtils.isEmpty(message)) {
            view.showDefaultError();
        } else {
            view.showErrorMessage(message);
        }
    }
}
