/*
 * Wraps one HTTP call whose result reaches a ResponseListener as an object of the given response
 * type. The three execute-style methods build a BaseRequest with the shared headers. They merge
 * the society id into the caller's params and save session cookies each time the URL is read.
 * postJson instead sends a JSON body through the shared Volley queue and parses the reply with
 * Gson. Every sending method stamps requestStartTime first so the response handler can log elapsed
 * time. Error paths call the listener before showErrorMessage, which records analytics and may
 * show a toast or sign the user in again.
 */
package app.util;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.maintenance.ui.LoadingDialogFragment;
import com.google.gson.Gson;

import app.core.HttpClientHolder;
import network.ResponseListener;
import app.network.BaseRequest;
import prefs.PrefsManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * T is the parsed body type; responseType carries it at runtime because generic types are erased,
 * and it is handed to BaseRequest.send or to Gson.
 */
public class ApiRequest<T> {
    private static final String TAG = "d0";
    /**
     * Stays zero until a sending method runs, and logResponseTime logs nothing while it is zero;
     * sending again on the same instance overwrites it.
     */
    private long requestStartTime;
    private ResponseListener<T> listener;
    /**
     * The constructor replaces this default with the caller's map, which may be null;
     * getParamsWithSociety then returns null and getParams merges nothing.
     */
    private Map<String, String> additionalParams = new HashMap();

    private Class<T> responseType;
    private int method;
    private String url = "";
    /**
     * Responses are logged in pieces of at most this many characters, so a long body is split
     * across several log entries instead of one.
     */
    int maxLogChunkSize = 4000;
    /**
     * Only gates the user-facing part of showErrorMessage; analytics from logError still run when
     * this is false.
     */
    private boolean showErrors = true;

    /**
     * The params map is kept by reference, so the societyId that getParamsWithSociety writes ends
     * up in the caller's map too. Callers hand in maps typed <String, String>, <String, Object> or
     * <Object, Object>; the keys and values must all be Strings.
     */
    public ApiRequest(String url, Map additionalParams, int method, ResponseListener responseListener, Class<T> inResponseType) {
        this.url = url;
        this.additionalParams = additionalParams;
        this.method = method;
        listener = responseListener;
        responseType = inResponseType;
    }

    /**
     * Puts the current society id under "societyId" only when it is non-empty, overwriting any
     * value the caller set, and returns the same map instance, or null if none was given.
     */
    private Map<String, String> getParamsWithSociety() {
        String societyId = DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance2());
        if (societyId != null && societyId.length() > 0) {
            if (additionalParams != null) {
                additionalParams.put("societyId", societyId);
            }
        }
        return additionalParams;
    }

    /**
     * Sends one analytics event per failure, chosen by the error's exact class, so subclasses of
     * the listed types fall into the generic ApiError branch.
     */
    private void logError(VolleyError error) {
        if (error == null) {
            return;
        }
        Log.d("WENT_WRONG", "logError: url---   > " + url);
        Map<String, String> param;
        param = new HashMap<>();
        // With a null url the event still goes out, but with an empty parameter map.
        if (url != null) {
            param.put("url", url);
            param.put("appVersion", DoorUtilities.getInstance().getAppVersionCode() + "");
        }

        // Every timeout counts as ApiTimeOut; ApiTimeOutReal is added only when a screen is
        // visible and the network time is over 29000 ms, so 30500 ms yields both events and 10000
        // ms only the first.
        if (error.getClass().equals(TimeoutError.class)) {
            if (BaseScreenshotActivity.Companion.isVisible()){
                if (error.getNetworkTimeMs() > 29000)
                    DoorUtilities.getInstance().logEventWithParams("ApiTimeOutReal", param);
            }
            DoorUtilities.getInstance().logEventWithParams("ApiTimeOut", param);
        } else if (error.getClass().equals(AuthFailureError.class)) {
            DoorUtilities.getInstance().logEventWithParams("ApiAuthFail", param);
        } else if (error.getClass().equals(NoConnectionError.class)) {
            DoorUtilities.getInstance().logEventWithParams("ApiConnectionError", param);
        } else {
            DoorUtilities.getInstance().logEventWithParams("ApiError", param);
            // Only generic errors that carry an HTTP response are also recorded as an exception
            // with a message such as "<url> :: 500".
            if (error.networkResponse != null)
                AppLog.logException(new Exception(url + " :: " + error.networkResponse.statusCode, error));
        }
    }

    /**
     * Copies the remember-me and JSESSIONID cookie values, matched case-insensitively, from the
     * shared client's cookie store into preferences under remember_me and JSESSIONID. Other
     * cookies are ignored, and a later cookie with the same name overwrites an earlier one. Any
     * exception is caught and printed, so reading the URL does not fail because of it.
     */
    private void saveCookies() {
        try {
            if (HttpClientHolder.httpClient != null) {
                if (HttpClientHolder.httpClient.getCookieStore() != null && HttpClientHolder.httpClient.getCookieStore().getCookies() != null && !HttpClientHolder.httpClient.getCookieStore().getCookies().isEmpty()) {
                    List cookies = HttpClientHolder.httpClient.getCookieStore().getCookies();
                    Iterator iterator = cookies.iterator();

                    while (iterator.hasNext()) {
                        Cookie cookie = (Cookie) iterator.next();
                        if ("remember-me".equalsIgnoreCase(cookie.getName())) {
                            PrefsManager.getInstance().put(DoorAppController.getInstance2(), "remember_me", cookie.getValue());
                        } else if ("JSESSIONID".equalsIgnoreCase(cookie.getName())) {
                            PrefsManager.getInstance().put(DoorAppController.getInstance2(), "JSESSIONID", cookie.getValue());
                        }
                    }
                } else {
                    AppLog.error("COOKIE", "NOT FOUND");
                }
            } else {
                AppLog.error("COOKIE", "mDefaultHttpClient NULL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void logResponseTime() {
        if (requestStartTime != 0) {
            long requestEndTime = System.currentTimeMillis();
            long totalTime = requestEndTime - requestStartTime;
            // Seconds are truncated, so 2750 ms is logged as "2 seconds, 2750 millisec".
            long timeInSecs = TimeUnit.MILLISECONDS.toSeconds(totalTime);
            AppLog.info(TAG, "response time took :" + timeInSecs + " seconds, " + totalTime + " millisec : " + url);
        }
    }

    private void showErrorMessage(VolleyError volleyError) {
        // Analytics run before any check, so they are recorded even when showErrors is false or
        // the status is 304.
        logError(volleyError);
        // A 304 Not Modified reply shows no message.
        if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 304) {
            return;
        }
        if (!showErrors) {
            return;
        }
        Map<String, String> param;
        param = new HashMap<>();
        if (url != null) {
            param.put("url", url);
            param.put("appVersion", DoorUtilities.getInstance().getAppVersionCode() + "");
        }
        if (volleyError == null) return;
        if (volleyError.getClass().equals(TimeoutError.class)) {
            // timeouts are only logged, no message is shown
        } else if (volleyError.getClass().equals(AuthFailureError.class)) {
            // An auth failure with no HTTP response, or with 403, is left alone; any other auth
            // status, for example 401, signs the current user in again.
            if (volleyError.networkResponse == null || volleyError.networkResponse.statusCode == 403) {
                return;
            }
            DoorUtilities.getInstance().signInCurrentUser();
        } else if (volleyError.getClass().equals(NoConnectionError.class)) {
            // The no-internet toast appears only while a screen is visible.
            if (BaseScreenshotActivity.Companion.isVisible())
                DoorUtilities.getInstance().showToast(DoorAppController.getInstance2().getResources().getString(R.string.internet_not_available), DoorAppController.getInstance2());
        } else {
            if (BaseScreenshotActivity.Companion.isVisible()) {
                Log.d("WENT_WRONG", "showErrorMessage: " + url + "Status Code ---" + volleyError.getMessage());
                // Failures of the collected-by-guard list never show a toast; they are only
                // logged.
                if (url != null && url.contains("/collected-by-guard"))
                    AppLog.error(TAG, "skipping error message for api api/v1/secured/resident/courier/society//apartment//collected-by-guard?page=1&pageSize=20&personId=");
                else
                    DoorUtilities.getInstance().showToast(DoorAppController.getInstance2().getResources().getString(R.string.something_went_wrong), DoorAppController.getInstance2());
            }

            // This exception record is kept even when no screen is visible.
            if (volleyError.networkResponse != null)
                AppLog.logException(new Exception(url + " :: " + volleyError.networkResponse.statusCode, volleyError));

        }
    }


    /**
     * Headers are built once, when the request is created, so later header changes do not reach
     * this request. The anonymous BaseRequest reads url, listener and the params map from this
     * instance.
     */
    public void execute() {
        requestStartTime = System.currentTimeMillis();
        Map<String, String> headers = DoorUtilities.getInstance().buildRequestHeaders();
        BaseRequest<T> request = new BaseRequest<T>(headers) {
            @Override
            public void handleError(VolleyError error) {
                try {
                    // The listener is always told. Timeouts and connection errors without an HTTP
                    // response reach onError but not showErrorMessage on this path.
                    if (error != null && error.networkResponse != null) {
                        // The body bytes are decoded as UTF-8 only for the log line; a null body
                        // is logged as empty.
                        if (error.getMessage() != null) {
                            byte[] htmlBodyBytes = error.networkResponse.data;
                            String body = htmlBodyBytes != null ? new String(htmlBodyBytes, "utf-8") : "";
                            AppLog.error(TAG, "response 1 1 22  handleError " + error + " ** " + error.getMessage() + " ** " + url + error.networkResponse.statusCode + "responseBody -->" + body);
                        } else {
                            AppLog.error(TAG, "response 1 1 22  handleError " + error + " ** " + url + error.networkResponse.statusCode);
                        }
                        listener.onError(error);
                        // A 404 still reaches the listener, but it shows no message and records no
                        // analytics, because showErrorMessage is where logError runs.
                        if (error.networkResponse.statusCode != 404) {
                            showErrorMessage(error);
                        }
                    } else {
                        listener.onError(error);
                    }
                } catch (Exception e) {
                    DoorUtilities.getInstance().logEventWithExtras("Network", "CrashSaved", new HashMap<String, String>());
                    e.printStackTrace();
                    AppLog.logException(new Exception(url, error));
                }
            }

            @Override
            public void deliverSuccess(T response) {
                listener.onSuccess(response);
            }

            @Override
            public void handleResponse(String response) {
                logResponseTime();
                if (response == null) {
                    return;
                }
                // The loop runs length/4000 + 1 times. A 9000-character body logs 0–4000,
                // 4000–8000 and 8000–9000, while an 8000-character body ends with an empty piece
                // from 8000 to 8000.
                for (int i = 0; i <= response.length() / maxLogChunkSize; i++) {
                    int start = i * maxLogChunkSize;
                    int end = (i + 1) * maxLogChunkSize;
                    end = end > response.length() ? response.length() : end;
                    AppLog.error("::::Response::::", response.substring(start, end));
                }
                AppLog.info("corwin", "response 1 1 22  response " + response);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> base = super.getParams();

                // The cast requires the base params to be a HashMap. putAll lets the caller's
                // entries and societyId overwrite base entries with the same key.
                Map<String, String> t = (HashMap<String, String>) base;
                Map<String, String> societyParams = getParamsWithSociety();
                if (societyParams != null) {
                    t.putAll(societyParams);
                }
                AppLog.info("corwin", "getAdditionalParams params ---- " + t);
                return t;
            }

            @Override
            public String getUrl() {
                AppLog.error("Halden", "getURL: "  + url);
                // Cookies are saved each time the URL is read, so preferences pick up whatever the
                // shared client holds at that moment.
                saveCookies();
                return url;
            }
        };
        request.send(method, responseType);
    }

    /** Same as execute; the Rx wrappers of the payment and directory screens send with this name. */
    public void initiateCall() {
        execute();
    }

    /**
     * Shows a loading dialog titled with the given text before sending. If show throws
     * IllegalStateException, the request still goes out with no dialog.
     */
    public void executeWithDialog(String Title, FragmentManager fm) {
        requestStartTime = System.currentTimeMillis();
        Bundle args = new Bundle();
        args.putString("TITLE", Title);
        LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
        try {
            loadingDialogFragment.setArguments(args);
            loadingDialogFragment.show(fm, TAG);
        } catch (IllegalStateException e) {

        }
        Map<String, String> headers = DoorUtilities.getInstance().buildRequestHeaders();
        BaseRequest<T> request = new BaseRequest<T>(headers) {
            @Override
            public void handleError(VolleyError error) {
                try {
                    try {
                        // The dialog is dismissed before the listener runs, on both the error and
                        // the success path.
                        loadingDialogFragment.dismiss();
                    } catch (IllegalStateException e) {
                        // dialog is no longer attached
                    }

                    AppLog.error("corwin", "response 1 1 11  handleError " + error);
                    listener.onError(error);
                    // Unlike execute, every error here goes through showErrorMessage, including
                    // 404 and errors without a response.
                    showErrorMessage(error);
                } catch (Exception e) {
                    DoorUtilities.getInstance().logEventWithExtras("Network", "CrashSaved", new HashMap<String, String>());
                    AppLog.logException(new Exception(url, error));
                }
            }

            @Override
            public void deliverSuccess(T response) {
                try {
                    loadingDialogFragment.dismiss();
                } catch (Exception e) {

                }
                // Exceptions from onSuccess are caught and printed, so they do not propagate out
                // of deliverSuccess.
                try {
                    listener.onSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void handleResponse(String response) {
                logResponseTime();
                for (int i = 0; i <= response.length() / maxLogChunkSize; i++) {
                    int start = i * maxLogChunkSize;
                    int end = (i + 1) * maxLogChunkSize;
                    end = end > response.length() ? response.length() : end;
                    AppLog.error("::::Response::::", response.substring(start, end));
                }
                AppLog.debug("corwin", "response 1 1 11  response " + response);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> base = super.getParams();

                Map<String, String> t = (HashMap<String, String>) base;
                Map<String, String> societyParams = getParamsWithSociety();
                if (societyParams != null) {
                    t.putAll(societyParams);
                }
                AppLog.info("corwin", "getAdditionalParams params ---- " + t);
                return t;
            }

            @Override
            public String getUrl() {
                AppLog.error("Halden", "getURL: " + url);
                saveCookies();
                return url;
            }
        };
        request.send(method, responseType);
    }

    /**
     * The given entries are added to the headers, not to the request params, and they overwrite
     * default headers with the same name; this requires buildRequestHeaders to return a mutable
     * map.
     */
    public void executeWithParams(Map<String, String> params) {
        requestStartTime = System.currentTimeMillis();
        Map<String, String> headers = DoorUtilities.getInstance().buildRequestHeaders();
        headers.putAll(params);
        BaseRequest<T> request = new BaseRequest<T>(headers) {
            @Override
            public void handleError(VolleyError error) {
                try {
                    // Status and body are logged apart from the message, so an error with a
                    // response but no message still shows its status.
                    if (error != null && error.networkResponse != null) {
                        AppLog.error("corwin", "error code " + error.networkResponse.statusCode + " ** " + url);
                        byte[] htmlBodyBytes = error.networkResponse.data;
                        if (htmlBodyBytes != null) {
                            AppLog.error("corwin", "error message " + new String(htmlBodyBytes, "utf-8"));
                        }
                    }
                    if (error != null && error.getMessage() != null) {
                        AppLog.error("corwin", "response 1 1 22  handleError " + error + " ** " + error.getMessage() + " ** " + url);
                    } else {
                        AppLog.error("corwin", "response 1 1 22  handleError " + " ** " + url);
                    }
                    listener.onError(error);
                    // As in executeWithDialog, every error reaches showErrorMessage, with no 404
                    // exception.
                    showErrorMessage(error);
                } catch (Exception e) {
                    DoorUtilities.getInstance().logEventWithExtras("Network", "CrashSaved", new HashMap<String, String>());
                    e.printStackTrace();
                    AppLog.logException(new Exception(url, error));
                }
            }

            @Override
            public void deliverSuccess(T response) {
                listener.onSuccess(response);
            }

            @Override
            public void handleResponse(String response) {
                logResponseTime();
                if (response == null) {
                    return;
                }

                for (int i = 0; i <= response.length() / maxLogChunkSize; i++) {
                    int start = i * maxLogChunkSize;
                    int end = (i + 1) * maxLogChunkSize;
                    end = end > response.length() ? response.length() : end;
                    AppLog.error("::::Response::::", response.substring(start, end));
                }
                AppLog.info("corwin", "response 1 1 22  response " + response);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> base = super.getParams();
                Map<String, String> t = (HashMap<String, String>) base;
                // getParamsWithSociety is called twice here; both calls return the same map, so
                // the merge matches what a single call would give.
                if (getParamsWithSociety() != null) {
                    t.putAll(getParamsWithSociety());
                }

                AppLog.info("corwin", "getAdditionalParams params ---- " + t);
                return t;
            }

            @Override
            public String getUrl() {
                AppLog.error("Halden", "getURL: " + url);
                saveCookies();
                return url;
            }
        };
        request.send(method, responseType);
    }

    /**
     * Sends the JSON object as a UTF-8 body through the shared Volley queue without BaseRequest.
     * No society id or caller params are added and no cookies are saved on this path.
     */
    public void postJson(final JSONObject jsonObject) {
        requestStartTime = System.currentTimeMillis();
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);

                showErrorMessage(error);
                // Every failure here, plain HTTP errors included, is also recorded as a CrashSaved
                // event and an exception.
                DoorUtilities.getInstance().logEventWithExtras("Network", "CrashSaved", new HashMap<String, String>());
                AppLog.logException(new Exception(url, error));
            }
        };
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logResponseTime();
                Gson gson = new Gson();
                try {
                    AppLog.error(TAG, response);
                    // Gson maps the body onto responseType. A parse failure is wrapped in a
                    // VolleyError and takes the same error path as a network failure, so the
                    // listener gets onError instead of onSuccess.
                    T res = gson.fromJson(response, responseType);
                    if (listener != null) {
                        listener.onSuccess(res);
                    }
                } catch (Exception e) {
                    VolleyError error = new VolleyError(e);
                    if (listener != null)
                        listener.onError(error);
                    e.printStackTrace();
                    showErrorMessage(error);
                    DoorUtilities.getInstance().logEventWithExtras("Network", "CrashSaved", new HashMap<String, String>());
                    AppLog.logException(new Exception(url, error));
                }
            }
        };
        Request<String> stringRequest = new StringRequest(method, url, successListener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built when Volley asks for them, not when postJson is called.
                return DoorUtilities.getInstance().buildRequestHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }
        };
        // Uses a 30000 ms timeout with zero retries, so a slow POST is not sent a second time; the
        // 1.0 backoff multiplier has no effect with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
        // HttpClientHolder.requestQueue must be set before this call.
        HttpClientHolder.requestQueue.add(stringRequest);
    }

    /**
     * Takes effect only if called before showErrorMessage runs, since the flag is read at that
     * point.
     */
    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }
}
