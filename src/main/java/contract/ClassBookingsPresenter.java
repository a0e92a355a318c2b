/*
 * Loads the flat's class bookings into an attached ClassListView.
 */
package contract;

public interface ClassBookingsPresenter {
    void attachView(ClassListView view);

    void detachView();

    void loadBookings(String personId, String societyId, String apartmentId);
}
