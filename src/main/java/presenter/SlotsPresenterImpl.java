/*
 * Runs the slot booking screen's server calls through FacilityApiClient and reports each result to
 * the attached SlotsView. fetchUnits stores its dates in lastStartDate and lastEndDate, so
 * reloadFacility can repeat the same request later. fetchSlotCapacity reports the capacity for one
 * slot, and bookFacility and refreshBooking share a callback built by bookingCallback. Every
 * callback returns early once detachView has cleared the view. Every request but fetchSlotCapacity
 * first passes offline, which shows the no-internet message.
 */
package presenter;

import android.text.TextUtils;

import com.app.nobrokerhood.models.BookingMaxCapacity;
import com.app.nobrokerhood.models.FacilityBookingResponse;
import com.app.nobrokerhood.models.FacilityTimeSlotsResponse;
import com.app.nobrokerhood.models.FacilityUnit;

import java.util.List;

import app.facility.api.FacilityApiClient;
import app.util.ConnectionChecker;
import contract.SlotsPresenter;
import contract.SlotsView;

/**
 * Drives the slot booking screen: loads a facility's units and slots for the chosen dates, the
 * people already in a picked slot, sends the booking and reads it back after its payment.
 */
public class SlotsPresenterImpl implements SlotsPresenter {

    private final FacilityApiClient apiClient;
    private final ConnectionChecker connectionChecker;
    private SlotsView view;
    /** The dates of the last units request, asked again by reloadFacility. */
    private String lastStartDate;
    private String lastEndDate;

    public SlotsPresenterImpl(FacilityApiClient apiClient, ConnectionChecker connectionChecker) {
        this.apiClient = apiClient;
        this.connectionChecker = connectionChecker;
    }

    @Override
    public void attachView(SlotsView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Returns true after showing the no-internet text through showMessage; the view check covers a
     * call with no view attached.
     */
    private boolean offline() {
        if (connectionChecker.isOnline()) {
            return false;
        }
        if (view != null) {
            view.showMessage(connectionChecker.getNoInternetMessage());
        }
        return true;
    }

    @Override
    public void fetchUnits(String facilityId, String startDate, String endDate) {
        // The dates are stored before the view and connection checks, so even a skipped request
        // becomes the one reloadFacility repeats.
        lastStartDate = startDate;
        lastEndDate = endDate;
        if (view == null || offline()) {
            return;
        }
        // Clears an earlier error and the old units so only the loading state shows while the
        // request runs.
        view.hideErrorView();
        view.hideUnits();
        view.setLoading(true);
        apiClient.fetchTimeSlots(facilityId, startDate, endDate, new FacilityApiClient.FacilityCallback<FacilityTimeSlotsResponse>() {
            @Override
            public void onSuccess(FacilityTimeSlotsResponse response) {
                if (view == null) {
                    return;
                }
                view.setLoading(false);
                // A null response, an sts other than 1 or null data hides the location picker and
                // shows the server's msg, or the generic error when there is none.
                if (response == null || response.getSts() != 1 || response.getData() == null) {
                    view.hideSelectLocation();
                    if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                        view.showMessage(response.getMsg());
                    } else {
                        view.showGenericError();
                    }
                    return;
                }
                List<FacilityUnit> units = response.getData().getAvailabilityByUnit();
                // An answer with no units is not treated as an error: the picker is hidden and the
                // server's msg is shown, or a fixed text when msg is empty.
                if (units == null || units.isEmpty()) {
                    view.hideSelectLocation();
                    view.showMessage(TextUtils.isEmpty(response.getMsg())
                            ? "Nothing is free to book on the chosen date" : response.getMsg());
                    return;
                }
                view.showUnits();
                // The units and the facility both come from the same response data.
                view.onUnitsLoaded(units, response.getData().getFacility());
            }

            @Override
            public void onFailure() {
                if (view == null) {
                    return;
                }
                view.setLoading(false);
                // A failed call shows the full error view, whereas a refused answer only shows a
                // message.
                view.showErrorView();
            }
        });
    }

    @Override
    public void reloadFacility(String facilityId) {
        // Without a stored date pair there is nothing to repeat, so only the error view is
        // cleared. Otherwise fetchUnits runs again with its own view and connection checks.
        if (lastStartDate == null || lastEndDate == null) {
            if (view != null) {
                view.hideErrorView();
            }
            return;
        }
        fetchUnits(facilityId, lastStartDate, lastEndDate);
    }

    @Override
    public void fetchSlotCapacity(String facilityId, String unitId, String startDate, String endDate,
                                  String startTime, String endTime) {
        // Stays silent: with no view or no connection nothing is requested, onMaxSizeLoaded is not
        // called and no no-internet message appears.
        if (view == null || !connectionChecker.isOnline()) {
            return;
        }
        apiClient.fetchBookingMaxCapacity(facilityId, unitId, startDate, endDate, startTime, endTime,
                new FacilityApiClient.FacilityCallback<BookingMaxCapacity>() {
                    @Override
                    public void onSuccess(BookingMaxCapacity response) {
                        if (view != null) {
                            // A refusal or a null response reaches the view as null, the same as a
                            // failed call.
                            view.onMaxSizeLoaded(response != null && response.getSts() == 1 ? response.getData() : null);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (view != null) {
                            view.onMaxSizeLoaded(null);
                        }
                    }
                });
    }

    @Override
    public void bookFacility(String facilityId, String personId, String entityType, String startTime,
                             String endTime, String startDate, String endDate, String societyId,
                             String apartmentId, String unit, String unitId, String amount,
                             String additionalUsers) {
        if (view == null || offline()) {
            return;
        }
        // Progress is hidden again in both branches of bookingCallback.
        view.showProgress();
        apiClient.bookFacility(facilityId, personId, entityType, startTime, endTime, startDate, endDate,
                societyId, apartmentId, unit, unitId, amount, additionalUsers, bookingCallback());
    }

    @Override
    public void refreshBooking(String bookingId) {
        if (view == null || offline()) {
            return;
        }
        view.showProgress();
        // Reads a booking back by id through the same callback, so a new booking and one read back
        // reach the view the same way.
        apiClient.fetchBooking(bookingId, bookingCallback());
    }

    /** A booking made or read back: shown on success, else the server's reason in a dialog. */
    private FacilityApiClient.FacilityCallback<FacilityBookingResponse> bookingCallback() {
        // A new callback for each request; every instance reads the current view field, so a
        // detach during either request silences it.
        return new FacilityApiClient.FacilityCallback<FacilityBookingResponse>() {
            @Override
            public void onSuccess(FacilityBookingResponse response) {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                // Three outcomes in order: sts 1 with data goes to onBookingSuccess, otherwise a
                // non-empty msg opens a dialog, otherwise the generic error.
                if (response != null && response.getSts() == 1 && response.getData() != null) {
                    view.onBookingSuccess(response.getData());
                } else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    view.showErrorDialog(response.getMsg());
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
        };
    }
}
