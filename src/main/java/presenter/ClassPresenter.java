/*
 * Sends subscribe and unsubscribe requests for one class through ClassApiClient and maps each
 * answer onto the attached ClassDetailsView. Both actions follow the same order: require an
 * attached view, check the connection through offline, open the progress dialog, then close it in
 * whichever callback runs. The view field is the only shared state, and every callback returns
 * early once detachView has cleared it. showRefusal is the common path for a response that is null
 * or not successful.
 */
package presenter;

import android.text.TextUtils;

import com.app.nobrokerhood.models.ClassSubscribeResponse;
import com.app.nobrokerhood.models.ClassUnSubscribeResponse;

import app.facility.api.ClassApiClient;
import app.util.ConnectionChecker;
import contract.ClassDetailsView;
import contract.ClassPresenterContract;

/**
 * Subscribes the user's flat to a class or unsubscribes it. Either way the server's message is
 * shown in the green toast; then a subscription reports the class (onClassBooked) and an
 * unsubscription asks for a refresh (onRefresh). A refusal shows the server's reason.
 */
public class ClassPresenter implements ClassPresenterContract {

    private final ClassApiClient apiClient;
    private final ConnectionChecker connectionChecker;
    private ClassDetailsView view;

    public ClassPresenter(ClassApiClient apiClient, ConnectionChecker connectionChecker) {
        this.apiClient = apiClient;
        this.connectionChecker = connectionChecker;
    }

    @Override
    public void attachView(ClassDetailsView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Returns true after showing the no-internet text when there is no connection. Both callers
     * test view first, so that text always reaches a view.
     */
    private boolean offline() {
        if (connectionChecker.isOnline()) {
            return false;
        }
        if (view != null) {
            view.showErrorMessage(connectionChecker.getNoInternetMessage());
        }
        return true;
    }

    @Override
    public void subscribeClass(String personId, String classId, String apartmentId) {
        // The short-circuit order means offline runs only once a view is attached.
        if (view == null || offline()) {
            return;
        }
        view.showProgressDialog(true);
        apiClient.subscribeToClass(personId, classId, apartmentId, new ClassApiClient.ClassCallback<ClassSubscribeResponse>() {
            @Override
            public void onSuccess(ClassSubscribeResponse response) {
                if (view == null) {
                    return;
                }
                view.showProgressDialog(false);
                // A subscription counts only with sts 1 and non-null data, so sts 1 with null data
                // is handled as a refusal. A non-empty msg is shown through showToastError before
                // onClassBooked receives the data.
                if (response != null && response.getSts() == 1 && response.getData() != null) {
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        view.showToastError(response.getMsg());
                    }
                    view.onClassBooked(response.getData());
                } else {
                    showRefusal(response == null ? null : response.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (view == null) {
                    return;
                }
                view.showProgressDialog(false);
                // A transport failure carries no message, so only the default error is shown.
                view.showDefaultError();
            }
        });
    }

    @Override
    public void unsubscribeClass(String personId, String classId, String apartmentId) {
        if (view == null || offline()) {
            return;
        }
        view.showProgressDialog(true);
        apiClient.unsubscribeFromClass(personId, classId, apartmentId, new ClassApiClient.ClassCallback<ClassUnSubscribeResponse>() {
            @Override
            public void onSuccess(ClassUnSubscribeResponse response) {
                if (view == null) {
                    return;
                }
                view.showProgressDialog(false);
                // Unsubscribing needs only sts 1 and reads no data; onRefresh follows the optional
                // message.
                if (response != null && response.getSts() == 1) {
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        view.showToastError(response.getMsg());
                    }
                    view.onRefresh();
                } else {
                    showRefusal(response == null ? null : response.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (view == null) {
                    return;
                }
                view.showProgressDialog(false);
                view.showDefaultError();
            }
        });
    }

    /**
     * Called only from onSuccess after the view check. A response with sts 0 and a non-empty msg
     * shows that msg through showErrorMessage; with a null or empty msg, showDefaultError.
     */
    private void showRefusal(String message) {
        if (TextUtils.isEmpty(message)) {
            view.showDefaultError();
        } else {
            view.showErrorMessage(message);
        }
    }
}
