package contract;

/**
 * A screen a facility booking can be cancelled from. After a cancellation it is told to show the
 * user's bookings again (navigateToMyBookings).
 */
public interface CancelBookingView {
    void setLoading(boolean loading);

    void showSuccessMessage(String message);

    void showErrorMessage(String message);

    void showGenericError();

    void navigateToMyBookings();
}
