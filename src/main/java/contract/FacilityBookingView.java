package contract;

import com.app.nobrokerhood.models.Facility;
import com.app.nobrokerhood.models.FacilityBookingWrapper;
import com.app.nobrokerhood.models.FacilityUnit;
import com.app.nobrokerhood.models.MaxSize;

import java.util.List;

/**
 * The screen of one booking (after it is made, or opened again): it shows the booking as read
 * back from the server and can cancel it.
 */
public interface FacilityBookingView extends CancelBookingView {
    void showBookingDetails(FacilityBookingWrapper bookingWrapper);

    void onBookingUpdated();

    void onCancelled();

    void setCancelEnabled(boolean enabled);

    void showAlert(String message);

    void showMaxCapacity(MaxSize maxSize);

    void showFacilityUnits(List<FacilityUnit> facilityUnits, Facility facility);

    void showUnits();

    void showErrorView();

    void hideErrorView();
}
