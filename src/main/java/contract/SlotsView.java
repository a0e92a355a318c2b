package contract;

import com.app.nobrokerhood.models.Facility;
import com.app.nobrokerhood.models.FacilityBookingWrapper;
import com.app.nobrokerhood.models.FacilityUnit;
import com.app.nobrokerhood.models.MaxSize;

import java.util.List;

/**
 * The slot booking screen as its presenter drives it. setLoading covers loading a day's units
 * and slots; showProgress and hideProgress cover sending a booking.
 */
public interface SlotsView {
    void onUnitsLoaded(List<FacilityUnit> units, Facility facility);

    void showUnits();

    void hideUnits();

    void hideSelectLocation();

    /** People already booked into the picked slot; null when that is not known. */
    void onMaxSizeLoaded(MaxSize maxSize);

    void onBookingSuccess(FacilityBookingWrapper booking);

    void setLoading(boolean active);

    void showProgress();

    void hideProgress();

    void showErrorView();

    void hideErrorView();

    void showErrorDialog(String errorMessage);

    void showMessage(String message);

    void showGenericError();
}
