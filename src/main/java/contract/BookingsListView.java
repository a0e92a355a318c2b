package contract;

import com.app.nobrokerhood.models.FacilityBookingView;

import java.util.List;

/**
 * The user's facility bookings list: upcoming bookings, then past ones, each under a header.
 */
public interface BookingsListView {
    void showProgress();

    void hideProgress();

    void showList();

    void hideList();

    void showEmptyState();

    void hideEmptyState();

    void showErrorState();

    void hideErrorState();

    void showBookings(List<FacilityBookingView> bookings);

    void showErrorMessage(String msg);

    void showGenericError();
}
