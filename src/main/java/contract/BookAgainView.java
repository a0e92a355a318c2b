package contract;

import com.app.nobrokerhood.models.Facility;
import com.app.nobrokerhood.models.FacilityBookingWrapper;
import com.app.nobrokerhood.models.FacilityUnit;
import com.app.nobrokerhood.models.MaxSize;

import java.util.List;

/**
 * The "book again" sheet: repeats a past booking of a facility. Its presenter reports the new
 * booking (and, after a payment, the booking read back) through onBookingUpdated.
 */
public interface BookAgainView {
    void onBookingUpdated(FacilityBookingWrapper booking);

    void onMaxSizeLoaded(MaxSize size);

    void onUnitsLoaded(List<FacilityUnit> units, Facility facility);

    /** The booking was refused; the message says why. */
    void onErrorMessage(String message);

    void showError(String errorMessage);

    void showGenericError();

    void showProgress();

    void hideProgress();

    void onEmptyResponse();

    void onDismissed();

    void onCancelled();

    void onReload();

    void onStarted();

    void onLoadingStateChanged(boolean isLoading);
}
