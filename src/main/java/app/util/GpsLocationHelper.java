/*
 * Eagerly created singleton that fetches one location fix from the GPS provider for an activity.
 * requestLocation acts only when fine or coarse location permission is already granted. With GPS
 * on, it requests a single fine-accuracy update and passes the result to the Callback. With GPS
 * off, it shows a dialog that either opens the system location settings or finishes the activity.
 * Without either permission it returns silently and the callback is never called.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;

public class GpsLocationHelper {
    private static final GpsLocationHelper instance = new GpsLocationHelper();
    private final String tag = GpsLocationHelper.class.getName();

    /**
     * Called once, with the fix from the single update.
     */
    public interface Callback {
        void onLocation(Location location);
    }

    private GpsLocationHelper() {
    }

    private void showGpsDisabledDialog(final Activity activity) {

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        // setCancelable(false) stops the back key or outside taps from dismissing the dialog, so
        // the user must pick Yes or No.
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> openLocationSettings(activity, dialog, id))
                .setNegativeButton("No", (dialog, id) -> declineGpsPrompt(activity, dialog, id));
        final android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    public static GpsLocationHelper getInstance() {
        return instance;
    }

    private static void openLocationSettings(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Request code 1234 routes the settings screen's outcome to this activity's
        // onActivityResult. No new location request is made from here.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1234);
    }

    private static void declineGpsPrompt(Activity activity, DialogInterface dialog, int which) {
        DoorUtilities.getInstance().showToast(activity.getString(R.string.pl_enable_location), activity);
        dialog.cancel();
        // Declining shows the enable-location toast and then closes the calling activity.
        activity.finish();
    }

    public void requestLocation(final Activity activity, final Callback callback) {
        // Permission is checked against the application context, and either fine or coarse is
        // enough, even though the request below asks for fine accuracy.
        if (androidx.core.content.ContextCompat.checkSelfPermission(DoorAppController.getInstance2(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                androidx.core.content.ContextCompat.checkSelfPermission(DoorAppController.getInstance2(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                // A null looper delivers callbacks on the calling thread's looper, so call this
                // from a thread that has one, such as the main thread.
                locationManager.requestSingleUpdate(criteria, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        Log.i(tag, "onLocationChanged: " + location);
                        callback.onLocation(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        Log.i(tag, "onStatusChanged: provider " + provider + " " + status);
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                        Log.i(tag, "onProviderEnabled: provider " + provider);
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        Log.i(tag, "onProviderDisabled: provider " + provider);
                    }
                }, null);
            } else {
                showGpsDisabledDialog(activity);
            }
        }
    }
}
