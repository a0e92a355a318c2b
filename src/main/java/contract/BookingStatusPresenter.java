package contract;

public interface BookingStatusPresenter {
    void attachView(FacilityBookingView view);

    void detachView();

    /** Reads the booking back (its booking and payment status) and shows it. */
    void fetchBookingStatus(String bookingId);
}
