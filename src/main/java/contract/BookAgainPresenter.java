/*
 * The presenter side of the book-again sheet: attached to a BookAgainView, it books a facility
 * slot and reads bookings back.
 */
package contract;

public interface BookAgainPresenter {
    void attachView(BookAgainView view);

    void detachView();

    void bookFacility(String facilityId, String personId, String entityType, String startTime,
                      String endTime, String startDate, String endDate, String societyId,
                      String apartmentId, String unit, String unitId, String amount,
                      String additionalUsers);

    /** Reads the booking back, e.g. after its payment. */
    void fetchBookingStatus(String bookingId);
}
