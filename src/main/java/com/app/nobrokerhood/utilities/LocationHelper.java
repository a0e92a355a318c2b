/*
 * Obtains one device location for a LocationFetchListener. requestLocation is the entry point.
 * When fine-location permission and GPS are both available, it fetches straight away from the
 * caller's context. Otherwise it stores the listener in the static pendingListener and launches
 * this class as an activity with no content of its own. onCreate then either asks for permission
 * or checks location settings. Permission and settings results go back through
 * onRequestPermissionsResult and onActivityResult into fetchLocation and startFetch. Fetches
 * started here close the activity when they finish. onDestroy clears the shared listener unless a
 * newer request has replaced it.
 */
package com.app.nobrokerhood.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.util.AppLog;
import app.util.DoorUtilities;

public class LocationHelper extends Activity {

    /**
     * Request codes that identify which result comes back to this activity. One is for the
     * settings resolution dialog and one is for the permission request.
     */
    private static final int GPS_REQUEST_CODE = 1001;
    private static final int PERMISSION_REQUEST_CODE = 2001;
    /**
     * Initialised from hybrid config when the class loads. Every onCreate overwrites it with the
     * intent's timeout extra, so onActivityResult uses the value from the latest launch.
     */
    private static int timeoutSeconds = DoorUtilities.loadHybridConfig().getTimeoutForFetchingLocation();
    /**
     * Static because the listener cannot travel in intent extras to the activity this class
     * launches. It holds at most one waiting request at a time.
     */
    private static LocationFetchListener pendingListener;
    /**
     * The listener this instance started with, compared in onDestroy so a newer request's listener
     * is not cleared.
     */
    private LocationFetchListener ownListener;
    private LocationMode mode;
    private boolean showLoader = false;

    private static boolean hasLocationPermission(Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void fetchLocation(final Activity activity, final LocationFetchListener listener, final int timeout) {
        LocationRequest locationRequest = createLocationRequest(timeout);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        // Checks whether device settings meet the request before fetching. Success leads to
        // startFetch, with the activity finished after the result.
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    startFetch(activity, listener, showLoader, true, timeout);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        // Shows the system dialog to turn location on. The user's answer comes
                        // back to onActivityResult with GPS_REQUEST_CODE.
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(activity, GPS_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException  | ClassCastException e) {
                                // ignore
                            } catch (Exception e) {
                                if (listener != null) {
                                    listener.onFail();
                                }
                            }
                            break;
                        // Settings cannot be changed from here, so the listener is told it failed
                        // and the host activity closes.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            if (listener != null) {
                                listener.onFail();
                            }
                            activity.finish();
                            break;
                    }
                }
            }
        });
    }

    /**
     * If permission has been revoked, the SecurityException is only logged. The timeout that
     * FetchLocationCallback has already posted then ends the fetch.
     */
    static void requestLocationUpdates
            (Context context, FusedLocationProviderClient client, LocationCallback callback, int timeout) {
        try {
            LocationRequest locationRequest = createLocationRequest(timeout);
            client.requestLocationUpdates(locationRequest, callback, null);
        } catch (SecurityException e) {
            AppLog.logException(e);
        }
    }

    /**
     * On SecurityException the completion listener is never attached, so FetchLocationCallback
     * does not run for this request.
     */
    private static void requestLastLocation
            (Context context, FusedLocationProviderClient client, OnCompleteListener<Location> listener) {
        try {
            client.getLastLocation().addOnCompleteListener(listener);
        } catch (SecurityException e) {
            AppLog.logException(e);
        }
    }

    /**
     * The dialog is built even when showLoader is false, so the callbacks can always call
     * showProgress(false). Dismissing a dialog that is not showing does nothing. Any exception
     * while setting up is logged and reported through onFail.
     */
    private static void startFetch(final Context context, final LocationFetchListener listener, final boolean showLoader, final boolean isLocationEnabled, final int timeout) {
        try {
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage("Fetching Current Location");
            dialog.setCancelable(false);
            showProgress(context, dialog, showLoader);
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

            requestLastLocation(
                    context,
                    fusedLocationProviderClient, new FetchLocationCallback(
                            listener, context, dialog, isLocationEnabled,
                            fusedLocationProviderClient, timeout));
        } catch (Exception e) {
            AppLog.logException(e);
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    /**
     * For example, with permission granted and GPS on, the fetch runs in the caller's context with
     * finishOnResult false, so the caller is not closed. With GPS off the helper activity starts
     * in FETCH_LOCATION mode. Without permission it starts in ASK_LOCATION_PERMISSION mode.
     */
    public static void requestLocation(Context context, boolean showLoader, LocationFetchListener listener, int timeout) {
        if (hasLocationPermission(context)) {
            if (isGpsEnabled(context)) {
                startFetch(context, listener, showLoader, false, timeout);
            } else {
                pendingListener = listener;
                startLocationActivity(LocationMode.FETCH_LOCATION, context, showLoader, timeout);
            }
        } else {
            pendingListener = listener;
            startLocationActivity(LocationMode.ASK_LOCATION_PERMISSION, context, showLoader, timeout);
        }
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS being off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static LocationRequest createLocationRequest(int timeout) {
        LocationRequest request = LocationRequest.create();
        // Asks for exactly one high-accuracy update. For example, a timeout of 10000 gives an
        // interval of 11000 and a maximum wait of 10000.
        request.setInterval(timeout + 1000);
        request.setFastestInterval(timeout + 1000);
        request.setNumUpdates(1);
        request.setMaxWaitTime(timeout);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }

    static void showProgress(Context context, ProgressDialog dialog, boolean showLoader) {
        try {
            // Does nothing for a null context or an activity that is finishing. Errors from show
            // or dismiss are logged and not thrown.
            boolean shouldShow = context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
            if (shouldShow && dialog != null) {
                if (showLoader) {
                    dialog.show();
                } else {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private static void startLocationActivity(LocationMode mode, Context context, boolean loader, int timeout) {
        // The enum mode is passed as a Serializable extra. FLAG_ACTIVITY_NEW_TASK lets a context
        // that is not an Activity start this activity.
        Intent intent = new Intent(context, LocationHelper.class)
                .putExtra("mode", mode)
                .putExtra("showLoader", loader)
                .putExtra("timeout", timeout)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pendingListener != null) {
            if (requestCode == GPS_REQUEST_CODE && resultCode == RESULT_OK) {
                // After the user enables location, the fetch runs with this activity as its
                // context and closes it afterwards. A cancelled or other result reports
                // onDenied(false) and closes.
                startFetch(this, pendingListener, showLoader, true, timeoutSeconds);
            } else {
                pendingListener.onDenied(false);
                this.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty content view and a transparent status bar keep this activity from showing any
        // UI of its own behind the dialogs it hosts.
        setContentView(new View(this));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        mode = (LocationMode) getIntent().getSerializableExtra("mode");
        showLoader = getIntent().getBooleanExtra("showLoader", false);
        timeoutSeconds = getIntent().getIntExtra("timeout", timeoutSeconds);
        // Taken before any callback can run, so onDestroy can tell whether pendingListener still
        // belongs to this launch.
        ownListener = pendingListener;
        switch (mode) {
            case FETCH_LOCATION:
                fetchLocation(this, pendingListener, timeoutSeconds);
                break;
            case ASK_LOCATION_PERMISSION:
                if (!hasLocationPermission(this)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSION_REQUEST_CODE);
                } else {
                    // Reached when permission was granted between the check in requestLocation and
                    // this launch. onDenied(true) reports that permission already exists.
                    pendingListener.onDenied(true);
                    this.finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer request may already have replaced the listener; that one stays.
        if (isFinishing() && pendingListener == ownListener) {
            pendingListener = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchLocation(this, pendingListener, timeoutSeconds);
                } else {
                    pendingListener.onDenied(false);
                    this.finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private enum LocationMode {
        ASK_LOCATION_PERMISSION,
        FETCH_LOCATION,
    }

    /**
     * Four possible outcomes. onDenied's flag is true only when permission turned out to be
     * already granted.
     */
    public interface LocationFetchListener {
        void onLocationFetched(Location location);

        void onFail();

        void onTimeout();

        void onDenied(boolean alreadyExists);
    }
}
