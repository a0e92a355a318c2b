package contract;

public interface BookingsListPresenter {
    void attachView(BookingsListView view);

    void detachView();

    /** The person's bookings of this type (FACILITY) in the society. */
    void fetchBookings(String personId, String type, String societyId);
}
