/*
 * Fetches one booking by its id through FacilityApiClient and passes it to the attached
 * FacilityBookingView, with the view's loading state switched on while the request runs.
 * attachView sets the view reference and detachView sets it to null; each step checks it, so
 * nothing is shown once the screen has detached.
 */
package presenter;

import android.text.TextUtils;

import com.app.nobrokerhood.models.FacilityBookingResponse;

import app.facility.api.FacilityApiClient;
import app.util.ConnectionChecker;
import contract.BookingStatusPresenter;
import contract.FacilityBookingView;

/**
 * Reads a booking back from the server (after its payment) and shows it as it is now.
 */
public class BookingStatusPresenterImpl implements BookingStatusPresenter {

    private final FacilityApiClient apiClient;
    private final ConnectionChecker connectionChecker;
    private FacilityBookingView view;

    public BookingStatusPresenterImpl(FacilityApiClient apiClient, ConnectionChecker connectionChecker) {
        this.apiClient = apiClient;
        this.connectionChecker = connectionChecker;
    }

    @Override
    public void attachView(FacilityBookingView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void fetchBookingStatus(String bookingId) {
        if (view == null) {
            return;
        }
        // When offline, only the message is shown and setLoading(true) is never called, so there
        // is no loading state to clear.
        if (!connectionChecker.isOnline()) {
            view.showErrorMessage(connectionChecker.getNoInternetMessage());
            return;
        }
        view.setLoading(true);
        apiClient.fetchBooking(bookingId, new FacilityApiClient.FacilityCallback<FacilityBookingResponse>() {
            @Override
            public void onSuccess(FacilityBookingResponse response) {
                if (view == null) {
                    return;
                }
                // Loading is switched off before the reply is judged, so every branch leaves it
                // off, including the error branches.
                view.setLoading(false);
                // A reply with sts 1 but null data is not a success. It falls through to the msg
                // branch, or to the generic error when msg is empty.
                if (response != null && response.getSts() == 1 && response.getData() != null) {
                    view.showBookingDetails(response.getData());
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
                // A transport failure has no server text, so only the generic error is shown.
                view.showGenericError();
            }
        });
    }
}
