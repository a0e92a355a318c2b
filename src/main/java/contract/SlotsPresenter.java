package contract;

public interface SlotsPresenter {
    void attachView(SlotsView view);

    void detachView();

    /** The facility's units with their slots from startDate to endDate (dd/MM/yyyy). */
    void fetchUnits(String facilityId, String startDate, String endDate);

    /** Loads the units of the last asked dates again (the retry of the error view). */
    void reloadFacility(String facilityId);

    /** How many people are already booked into the slot (times HH:mm). */
    void fetchSlotCapacity(String facilityId, String unitId, String startDate, String endDate,
                           String startTime, String endTime);

    void bookFacility(String facilityId, String personId, String entityType, String startTime,
                      String endTime, String startDate, String endDate, String societyId,
                      String apartmentId, String unit, String unitId, String amount,
                      String additionalUsers);

    /** Reads a booking back, e.g. after its payment. */
    void refreshBooking(String bookingId);
}
