/*
 * Issues the facility-booking network calls: creating, cancelling and reading bookings, fetching
 * capacity figures for a slot, and listing facilities and time slots. Every method wraps the
 * caller's FacilityCallback in a ResponseListener, gathers request values in a HashMap, derives
 * the URL through DoorUtilities or String.format, and starts an ApiRequest, so results come back
 * only through the callback. The client has no fields of its own; fetchFacilities is the only
 * method that reads shared state, namely the current apartment held by the DoorUtilities instance.
 */
package app.facility.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.BookingMaxCapacity;
import com.app.nobrokerhood.models.CancelFacilityBookingResponse;
import com.app.nobrokerhood.models.FacilityBookingResponse;
import com.app.nobrokerhood.models.FacilityListingResponse;
import com.app.nobrokerhood.models.FacilityTimeSlotsResponse;
import com.app.nobrokerhood.models.MyFacilityBookingResponse;

import network.ResponseListener;

import java.util.HashMap;

import app.util.AppLog;
import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.DoorUtilities;

/**
 * Thin wrapper around the ApiRequest used by the Facility feature.
 */
public class FacilityApiClient {

    /**
     * onFailure takes no arguments, so callers learn only that the call failed; the VolleyError is
     * logged and then dropped.
     */
    public interface FacilityCallback<T> {
        void onSuccess(T response);
        void onFailure();
    }

    /**
     * All values go into the POST params; amount and additionalUsers are optional, but
     * additionalUsers must be non-null because the method calls equals and contains on it.
     */
    public void bookFacility(String entityId, String personId, String entityType,
                     String fromTime, String toTime, String date, String endDate,
                     String societyId, String apartmentId, String unit, String unitId,
                     String amount, String additionalUsers,
                     FacilityCallback<FacilityBookingResponse> callback) {

        ResponseListener<FacilityBookingResponse> l = new ResponseListener<FacilityBookingResponse>() {
            @Override
            public void onSuccess(FacilityBookingResponse response) {
                AppLog.debug("FacilityApiClient", "onSuccess: ");
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.debug("FacilityApiClient", "onError: " + error.getMessage());
                callback.onFailure();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("bookedEntityId", entityId);
        params.put("entityType", entityType);
        params.put("fromTime", fromTime);
        params.put("toTime", toTime);
        params.put("date", date);
        params.put("endDate", endDate);
        params.put("societyId", societyId);
        params.put("apartmentId", apartmentId);
        params.put("unit", unit);
        params.put("unitId", unitId);
        // TextUtils.isEmpty treats null and "" alike, so amount is left out in both cases rather
        // than sent blank.
        if (!TextUtils.isEmpty(amount)) {
            params.put("amount", amount);
        }
        // An empty additionalUsers leaves the key out of the request entirely.
        if (!additionalUsers.equals("")) {
            params.put("additionalUsers", additionalUsers);
        }
        // personId is sent when additionalUsers is empty, or when additionalUsers contains it as a
        // substring. With additionalUsers "p1,p2", personId p1 is sent and personId p3 is left
        // out. When additionalUsers is non-empty, personId must also be non-null, since
        // contains(null) throws.
        if (additionalUsers.equals("")) {
            params.put("personId", personId);
        } else if (additionalUsers.contains(personId)) {
            params.put("personId", personId);
        }

        // The URL is built from an empty map, so every booking value travels only in the POST
        // params.
        String url = DoorUtilities.buildUrl(ApiUrls.bookingNewUrl, new HashMap<>());
        new ApiRequest<>(url, params, Request.Method.POST, l, FacilityBookingResponse.class).execute();
    }

    /**
     * bookingId reaches the server only through buildUrlWithPath; the POST params map stays empty.
     */
    public void cancelBooking(String bookingId, FacilityCallback<CancelFacilityBookingResponse> callback) {
        ResponseListener<CancelFacilityBookingResponse> listener = new ResponseListener<CancelFacilityBookingResponse>() {
            @Override
            public void onSuccess(CancelFacilityBookingResponse response) {
                AppLog.debug("FacilityApiClient", "onSuccess: ");
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.debug("FacilityApiClient", "onError: " + error.getMessage());
                callback.onFailure();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        String url = DoorUtilities.buildUrlWithPath(ApiUrls.bookingCancelUrl, new HashMap<>(), bookingId);
        new ApiRequest<>(url, params, Request.Method.POST, listener, CancelFacilityBookingResponse.class).execute();
    }

    /**
     * person, type and society are placed both in the URL by buildUrl and in the params given to
     * ApiRequest.
     */
    public void fetchMyBookings(String person, String type, String society,
                     FacilityCallback<MyFacilityBookingResponse> callback) {

        ResponseListener<MyFacilityBookingResponse> l = new ResponseListener<MyFacilityBookingResponse>() {
            @Override
            public void onSuccess(MyFacilityBookingResponse response) {
                AppLog.debug("FacilityApiClient", "onSuccess: ");
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.debug("FacilityApiClient", "onError: " + error.getMessage());
                callback.onFailure();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("personId", person);
        params.put("type", type);
        params.put("societyId", society);
        String url = DoorUtilities.buildUrl(ApiUrls.bookingAllUrl, params);
        new ApiRequest<>(url, params, Request.Method.GET, l, MyFacilityBookingResponse.class).execute();
    }

    public void fetchBooking(String entityId, FacilityCallback<FacilityBookingResponse> callback) {

        ResponseListener<FacilityBookingResponse> l = new ResponseListener<FacilityBookingResponse>() {
            @Override
            public void onSuccess(FacilityBookingResponse response) {
                AppLog.debug("FacilityApiClient", "onSuccess: ");
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.debug("FacilityApiClient", "onError: " + error.getMessage());
                callback.onFailure();
            }
        };

        // entityId is filled into the bookingByIdUrl template by String.format, and an empty
        // params map is sent.
        String url = String.format(ApiUrls.bookingByIdUrl, entityId);
        new ApiRequest<>(url, new HashMap<>(), Request.Method.GET, l, FacilityBookingResponse.class).execute();
    }

    /**
     * Fetches a BookingMaxCapacity for one facility unit and time window; this listener does no
     * logging.
     */
    public void fetchBookingMaxCapacity(String bookedEntityId, String unitId, String startDateTime,
                                   String endDateTime, String fromTime, String toTime,
                                   final  FacilityCallback<BookingMaxCapacity> callback) {

        ResponseListener<BookingMaxCapacity> listener = new ResponseListener<BookingMaxCapacity>() {
            @Override
            public void onSuccess(BookingMaxCapacity response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                // A null callback is skipped only on error; onSuccess calls it unchecked, so a
                // non-null callback is still required.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("facilityId", bookedEntityId);
        params.put("unitId", unitId);
        params.put("startDateTime", startDateTime);
        params.put("endDateTime", endDateTime);
        params.put("fromTime", fromTime);
        params.put("toTime", toTime);

        // A fixed absolute address is used here instead of an ApiUrls constant. The six values
        // appear only in this URL, since the params map is empty, and bookedEntityId is sent under
        // the key facilityId.
        String url = DoorUtilities.buildUrl("https://www.housingportal.example/facility/v2/secured/resident/total-bookings/slot", params);

        new ApiRequest<>(url, new HashMap<>(), Request.Method.GET, listener, BookingMaxCapacity.class).execute();
    }

    public void fetchFacilities(int pageNumber, int pageSize, String societyId,
                  FacilityCallback<FacilityListingResponse> callback) {

        ResponseListener<FacilityListingResponse> l = new ResponseListener<FacilityListingResponse>() {
            @Override
            public void onSuccess(FacilityListingResponse response) {
                AppLog.debug("FacilityApiClient", "onSuccess: ");
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.debug("FacilityApiClient", "onError: " + error.getMessage());
                callback.onFailure();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // pageNumber and pageSize are sent as decimal strings, so page 0 with size 20 becomes "0"
        // and "20".
        params.put("page", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        // The apartmentId key is always present: it holds the current apartment's id when there is
        // an apartment and its id is non-empty, and an empty value otherwise.
        Apartment apt = DoorUtilities.getInstance().getCurrentApartment();
        if (apt != null && !TextUtils.isEmpty(apt.getId())) {
            params.put("apartmentId", apt.getId());
        } else {
            params.put("apartmentId", "");
        }
        // societyId goes to buildUrlWithPath separately and is not one of the params.
        String url = DoorUtilities.buildUrlWithPath(ApiUrls.facilitySocietyUrl, params, societyId);
        new ApiRequest<>(url, params, Request.Method.GET, l, FacilityListingResponse.class).execute();
    }

    public void fetchTimeSlots(String societyId, String date, String endDate,
                  FacilityCallback<FacilityTimeSlotsResponse> callback) {

        ResponseListener<FacilityTimeSlotsResponse> l = new ResponseListener<FacilityTimeSlotsResponse>() {
            @Override
            public void onSuccess(FacilityTimeSlotsResponse response) {
                AppLog.debug("FacilityApiClient", "onSuccess: ");
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.debug("FacilityApiClient", "onError: " + error.getMessage());
                callback.onFailure();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("date", date);
        params.put("endDate", endDate);

        // Only date and endDate are parameters; societyId is handed to buildUrlWithPath together
        // with facilityResidentUrl.
        String url = DoorUtilities.buildUrlWithPath(ApiUrls.facilityResidentUrl, params, societyId);
        new ApiRequest<>(url, params, Request.Method.GET, l, FacilityTimeSlotsResponse.class).execute();
    }
}
