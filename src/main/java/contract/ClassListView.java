package contract;

import com.app.nobrokerhood.models.ClassBookingView;

import java.util.List;

/**
 * The list of the classes the user's flat is subscribed to: ongoing ones, then past ones, each
 * under a header.
 */
public interface ClassListView {
    void showProgress();

    void hideProgress();

    void showList();

    void hideList();

    void showEmptyView();

    void hideEmptyView();

    void showErrorView();

    void hideErrorView();

    void showBookings(List<ClassBookingView> bookings);

    void showErrorMessage(String message);

    void showDefaultError();
}
