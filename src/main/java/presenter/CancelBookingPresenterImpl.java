/*
 * Sends one cancel request through FacilityApiClient for the attached CancelBookingView, with the
 * view's loading state switched on while the request runs. Calls and replies are ignored once
 * detachView has set the view to null.
 */
package presenter;

import android.text.TextUtils;

import com.app.nobrokerhood.models.CancelFacilityBookingResponse;

import app.facility.api.FacilityApiClient;
import app.util.ConnectionChecker;
import contract.CancelBookingPresenter;
import contract.CancelBookingView;

/**
 * Cancels a facility booking. On success the view shows the server's message and the user's
 * bookings again; a refusal shows the server's reason.
 */
public class CancelBookingPresenterImpl implements CancelBookingPresenter {

    private final FacilityApiClient apiClient;
    private final ConnectionChecker connectionChecker;
    private CancelBookingView view;

    public CancelBookingPresenterImpl(FacilityApiClient apiClient, ConnectionChecker connectionChecker) {
        this.apiClient = apiClient;
        this.connectionChecker = connectionChecker;
    }

    @Override
    public void attachView(CancelBookingView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void cancelBooking(String bookingId) {
        if (view == null) {
            return;
        }
        // When offline, only the message is shown; loading is never switched on, so there is
        // nothing to switch off.
        if (!connectionChecker.isOnline()) {
            view.showErrorMessage(connectionChecker.getNoInternetMessage());
            return;
        }
        view.setLoading(true);
        apiClient.cancelBooking(bookingId, new FacilityApiClient.FacilityCallback<CancelFacilityBookingResponse>() {
            @Override
            public void onSuccess(CancelFacilityBookingResponse response) {
                if (view == null) {
                    return;
                }
                view.setLoading(false);
                // Only sts 1 counts as a cancellation. If msg is empty, the fixed text "Booking
                // cancelled" is used instead. The success message is shown before the view moves
                // to the bookings list, so it appears even though the screen changes.
                if (response != null && response.getSts() == 1) {
                    view.showSuccessMessage(TextUtils.isEmpty(response.getMsg()) ? "Booking cancelled" : response.getMsg());
                    view.navigateToMyBookings();
                } else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    view.showErrorMessage(response.getMsg());
                } else {
                    view.showGenericError();
                }
            }

            @Override
            public void onFailure() {
                if (view == null) {
                    return;
                }
                view.setLoading(false);
                // Loading is cleared before the error, just as in onSuccess, so a failed request
                // never leaves the screen stuck in its loading state.
                view.showGenericError();
            }
        });
    }
}
