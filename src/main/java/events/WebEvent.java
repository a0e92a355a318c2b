/*
 * Names the events sent to web pages as instances of a closed set of constants plus values built
 * at runtime. The private constructor means only this class creates instances: the fixed
 * constants, and one new instance per fromActivityResult call. No equals override exists, so
 * equality is by identity; a result event never equals another instance built for the same codes,
 * and comparing getEventName is the way to match. toString returns the name, so string building
 * and formatting give the dispatched name.
 */
package events;

import java.util.Locale;

/**
 * An event the app sends to a web feature through window.mobile.dispatchEvent(name, data). The
 * name is the event's constant name; activity results go out as ACTIVITY_RESULT_<request>_<result>.
 */
public final class WebEvent {
    /**
     * Each constant's string equals its field name; a new constant should follow the same rule so
     * the name a page receives matches the field.
     */
    public static final WebEvent BACK = new WebEvent("BACK");
    public static final WebEvent BATTERY_OPTIMIZATION_ENABLED = new WebEvent("BATTERY_OPTIMIZATION_ENABLED");
    public static final WebEvent DEVICE_DETAILS = new WebEvent("DEVICE_DETAILS");
    public static final WebEvent FETCH_LOCATION_FAILED = new WebEvent("FETCH_LOCATION_FAILED");
    public static final WebEvent FORUM_NUDGE_META_DATA = new WebEvent("FORUM_NUDGE_META_DATA");
    public static final WebEvent HOME_GRID_EXPANDED = new WebEvent("HOME_GRID_EXPANDED");
    public static final WebEvent INSTALLED_PACKAGE_NAMES = new WebEvent("INSTALLED_PACKAGE_NAMES");
    public static final WebEvent JACKET_ID_STRING = new WebEvent("JACKET_ID_STRING");
    public static final WebEvent LOCATION = new WebEvent("LOCATION");
    public static final WebEvent LOCATION_DENIED = new WebEvent("LOCATION_DENIED");
    public static final WebEvent ON_DESTROY = new WebEvent("ON_DESTROY");
    public static final WebEvent ON_PAUSE = new WebEvent("ON_PAUSE");
    public static final WebEvent ON_RESUME = new WebEvent("ON_RESUME");
    public static final WebEvent ON_START = new WebEvent("ON_START");
    public static final WebEvent ON_STOP = new WebEvent("ON_STOP");
    public static final WebEvent PAYTM_SDK_CLIENT_AUTHENTICATION_FAILED = new WebEvent("PAYTM_SDK_CLIENT_AUTHENTICATION_FAILED");
    public static final WebEvent PAYTM_SDK_NETWORK_NOT_AVAILABLE = new WebEvent("PAYTM_SDK_NETWORK_NOT_AVAILABLE");
    public static final WebEvent PAYTM_SDK_ON_BACK_PRESSED_CANCEL = new WebEvent("PAYTM_SDK_ON_BACK_PRESSED_CANCEL");
    public static final WebEvent PAYTM_SDK_ON_ERROR_LOADING = new WebEvent("PAYTM_SDK_ON_ERROR_LOADING");
    public static final WebEvent PAYTM_SDK_ON_TRANSACTION_CANCEL = new WebEvent("PAYTM_SDK_ON_TRANSACTION_CANCEL");
    public static final WebEvent PAYTM_SDK_SOME_UI_ERROR = new WebEvent("PAYTM_SDK_SOME_UI_ERROR");
    public static final WebEvent PAYTM_SDK_TRANSACTION_FAIL = new WebEvent("PAYTM_SDK_TRANSACTION_FAIL");
    public static final WebEvent PAYTM_SDK_TRANSACTION_SUCCESS = new WebEvent("PAYTM_SDK_TRANSACTION_SUCCESS");
    public static final WebEvent RAZOR_PAYMENT_FAIL = new WebEvent("RAZOR_PAYMENT_FAIL");
    public static final WebEvent RAZOR_PAYMENT_SUCCESS = new WebEvent("RAZOR_PAYMENT_SUCCESS");
    public static final WebEvent REFRESH_TOKEN = new WebEvent("REFRESH_TOKEN");
    public static final WebEvent SOCIETY_FEATURE = new WebEvent("SOCIETY_FEATURE");
    public static final WebEvent UPI_APP_NOT_AVAILABLE = new WebEvent("UPI_APP_NOT_AVAILABLE");
    public static final WebEvent UPI_APP_PAYMENT_CANCELLED = new WebEvent("UPI_APP_PAYMENT_CANCELLED");
    public static final WebEvent UPI_APP_PAYMENT_INITIATION_FAILURE = new WebEvent("UPI_APP_PAYMENT_INITIATION_FAILURE");
    public static final WebEvent UPI_PAYMENT_FAILED = new WebEvent("UPI_PAYMENT_FAILED");
    public static final WebEvent UPI_PAYMENT_STATUS_UNAVAILABLE = new WebEvent("UPI_PAYMENT_STATUS_UNAVAILABLE");
    public static final WebEvent UPI_PAYMENT_SUBMITTED = new WebEvent("UPI_PAYMENT_SUBMITTED");
    public static final WebEvent UPI_PAYMENT_SUCCESS = new WebEvent("UPI_PAYMENT_SUCCESS");
    public static final WebEvent UPI_RESPONSE = new WebEvent("UPI_RESPONSE");
    public static final WebEvent USER_DATA = new WebEvent("USER_DATA");
    public static final WebEvent VOLUME_LEVEL = new WebEvent("VOLUME_LEVEL");
    public static final WebEvent WEB_VIEW_SCROLL_EVENT = new WebEvent("WEB_VIEW_SCROLL_EVENT");

    /**
     * Set once in the constructor and never changed, so one instance always reports the same name.
     */
    private final String eventName;

    /**
     * Private, so no code outside this class can add names beyond the constants and the result
     * factory.
     */
    private WebEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    /** The result of an activity the page started, e.g. ACTIVITY_RESULT_3_-1 for RESULT_OK. */
    public static WebEvent fromActivityResult(int requestCode, int resultCode) {
        // Locale.ENGLISH keeps ASCII digits and the minus sign whatever the device locale; request
        // 7 with RESULT_CANCELED, which is 0, gives ACTIVITY_RESULT_7_0, and a negative code keeps
        // its sign after the underscore.
        return new WebEvent(String.format(Locale.ENGLISH, "ACTIVITY_RESULT_%d_%d", requestCode, resultCode));
    }

    @Override
    public String toString() {
        // Returning the bare name lets an event be passed wherever its name string is expected in
        // concatenation or formatting.
        return eventName;
    }
}
