/*
 * Sends the class requests: listing a person's subscriptions, listing a society's classes, and
 * subscribing to or unsubscribing from a class. Each method builds its own ResponseListener that
 * logs the outcome and forwards it to the caller's ClassCallback, gathers parameters in a HashMap,
 * builds the URL through DoorUtilities and starts an ApiRequest. The GET calls put their
 * parameters into the URL and also hand them to ApiRequest, while the POST calls build the URL
 * from an empty map, so their parameters reach ApiRequest only. The methods return nothing and
 * keep no state, so results arrive only through the callback.
 */
package app.facility.api;

import com.app.nobrokerhood.models.ClassBookingListingResponse;
import com.app.nobrokerhood.models.ClassListingResponse;
import com.app.nobrokerhood.models.ClassSubscribeResponse;
import com.app.nobrokerhood.models.ClassUnSubscribeResponse;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import network.ResponseListener;

import java.util.HashMap;

import app.util.AppLog;
import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.DoorUtilities;

public class ClassApiClient {

    /**
     * Shared by every method here; onFailure carries no error detail, because the VolleyError is
     * only logged before onFailure is called.
     */
    public interface ClassCallback<T> {
        void onSuccess(T response);
        void onFailure();
    }

    /**
     * The callback must be non-null, because the listener calls it without a check when the
     * response or error arrives.
     */
    public void fetchClassBookings(String personId, String societyId, String apartmentId,
                     ClassCallback<ClassBookingListingResponse> callback) {

        ResponseListener<ClassBookingListingResponse> l = new ResponseListener<ClassBookingListingResponse>() {
            @Override
            public void onSuccess(ClassBookingListingResponse response) {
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
        params.put("personId", personId);
        params.put("societyId", societyId);
        params.put("apartmentId",apartmentId);
        // DoorUtilities.buildUrl folds all three ids into the URL, and the same map is also passed
        // to ApiRequest as the request params.
        String url = DoorUtilities.buildUrl(ApiUrls.classSubscriptionsUrl, params);
        new ApiRequest<>(url, params, Request.Method.GET, l, ClassBookingListingResponse.class).execute();
    }

    public void fetchClasses(String societyId, String personId, String apartmentId,
                    ClassCallback<ClassListingResponse> callback) {

        ResponseListener<ClassListingResponse> l = new ResponseListener<ClassListingResponse>() {
            @Override
            public void onSuccess(ClassListingResponse response) {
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
        params.put("personId", personId);
        params.put("apartmentId",apartmentId);
        // societyId is passed separately to buildUrlWithPath instead of being put in params, so
        // only personId and apartmentId travel as parameters.
        String url = DoorUtilities.buildUrlWithPath(ApiUrls.classesSocietyUrl, params, societyId);
        new ApiRequest<>(url, params, Request.Method.GET, l, ClassListingResponse.class).execute();
    }

    public void subscribeToClass(String personId, String classId, String apartmentId,
                        ClassCallback<ClassSubscribeResponse> callback) {

        ResponseListener<ClassSubscribeResponse> l = new ResponseListener<ClassSubscribeResponse>() {
            @Override
            public void onSuccess(ClassSubscribeResponse response) {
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
        params.put("personId", personId);
        params.put("classId", classId);
        params.put("apartmentId",apartmentId);

        // The URL is built from an empty map, so personId, classId and apartmentId are sent only
        // through the POST request's params and never appear in the URL.
        String url = DoorUtilities.buildUrl(ApiUrls.classSubscribeUrl, new HashMap<>());
        new ApiRequest<>(url, params, Request.Method.POST, l, ClassSubscribeResponse.class).execute();
    }

    public void unsubscribeFromClass(String personId, String classId, String apartmentId,
                  ClassCallback<ClassUnSubscribeResponse> callback) {

        ResponseListener<ClassUnSubscribeResponse> l = new ResponseListener<ClassUnSubscribeResponse>() {
            @Override
            public void onSuccess(ClassUnSubscribeResponse response) {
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
        params.put("personId", personId);
        params.put("classId", classId);
        params.put("apartmentId",apartmentId);

        // Same layout as subscribeToClass; only the endpoint, classUnsubscribeUrl, and the
        // response type differ.
        String url = DoorUtilities.buildUrl(ApiUrls.classUnsubscribeUrl, new HashMap<>());
        new ApiRequest<>(url, params, Request.Method.POST, l, ClassUnSubscribeResponse.class).execute();
    }
}
