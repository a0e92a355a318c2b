/*
 * Cancels a booking by id for an attached CancelBookingView.
 */
package contract;

public interface CancelBookingPresenter {
    void attachView(CancelBookingView view);

    void detachView();

    void cancelBooking(String bookingId);
}
