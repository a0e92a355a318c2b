/*
 * Runs two requests for a book-again screen: bookFacility sends the repeated booking, and
 * fetchBookingStatus reads one booking by its id. Both pass a valid booking to the view's
 * onBookingUpdated. Each call first checks that a view is attached and that the device is online,
 * then shows progress, and every callback branch hides that progress again. The view field is the
 * only state that changes; detachView sets it to null, and the callbacks then ignore the reply.
 */
package presenter;

import android.text.TextUtils;

import com.app.nobrokerhood.models.FacilityBookingResponse;

import app.facility.api.FacilityApiClient;
import app.util.ConnectionChecker;
import contract.BookAgainPresenter;
import contract.BookAgainView;

/**
 * Repeats a past booking with the same unit, times and people, and reads the new booking back
 * after its payment.
 */
public class BookAgainPresenterImpl implements BookAgainPresenter {

    private final FacilityApiClient apiClient;
    private final ConnectionChecker connectionChecker;
    private BookAgainView view;

    public BookAgainPresenterImpl(FacilityApiClient apiClient, ConnectionChecker connectionChecker) {
        this.apiClient = apiClient;
        this.connectionChecker = connectionChecker;
    }

    @Override
    public void attachView(BookAgainView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Returns true when there is no connection, after showing the no-internet message if a view is
     * attached. When it returns true the caller stops before showing progress, so no progress is
     * left to hide.
     */
    private boolean offline() {
        if (connectionChecker.isOnline()) {
            return false;
        }
        if (view != null) {
            view.showError(connectionChecker.getNoInternetMessage());
        }
        return true;
    }

    @Override
    public void bookFacility(String facilityId, String personId, String entityType, String startTime,
                             String endTime, String startDate, String endDate, String societyId,
                             String apartmentId, String unit, String unitId, String amount,
                             String additionalUsers) {
        // The view check runs first, so with no view attached the connection is never checked and
        // no message is shown.
        if (view == null || offline()) {
            return;
        }
        view.showProgress();
        // All thirteen values are passed to the client unchanged and in this order; nothing here
        // checks them.
        apiClient.bookFacility(facilityId, personId, entityType, startTime, endTime, startDate, endDate,
                societyId, apartmentId, unit, unitId, amount, additionalUsers,
                new FacilityApiClient.FacilityCallback<FacilityBookingResponse>() {
                    @Override
                    public void onSuccess(FacilityBookingResponse response) {
                        if (view == null) {
                            return;
                        }
                        view.hideProgress();
                        // Success needs sts 1 and non-null data. A reply with sts 1 but null data
                        // falls through to the message branch or the generic error branch.
                        if (response != null && response.getSts() == 1 && response.getData() != null) {
                            view.onBookingUpdated(response.getData());
                        } else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                            // When the booking is refused, its msg goes to onErrorMessage. In
                            // fetchBookingStatus the same case calls showError instead, so the two
                            // paths use different view methods.
                            view.onErrorMessage(response.getMsg());
                        } else {
                            view.showGenericError();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (view == null) {
                            return;
                        }
                        view.hideProgress();
                        // A transport failure carries no server message, so only the generic error
                        // can be shown.
                        view.showGenericError();
                    }
                });
    }

    @Override
    public void fetchBookingStatus(String bookingId) {
        if (view == null || offline()) {
            return;
        }
        view.showProgress();
        apiClient.fetchBooking(bookingId, new FacilityApiClient.FacilityCallback<FacilityBookingResponse>() {
            @Override
            public void onSuccess(FacilityBookingResponse response) {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                // Uses the same success rule as bookFacility, so a booking read back after payment
                // updates the view the same way a new booking does.
                if (response != null && response.getSts() == 1 && response.getData() != null) {
                    view.onBookingUpdated(response.getData());
                } else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    view.showError(response.getMsg());
                } else {
                    view.showGenericError();
                }
            }

            @Override
            public void onFailure() {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                view.showGenericError();
            }
        });
    }
}
