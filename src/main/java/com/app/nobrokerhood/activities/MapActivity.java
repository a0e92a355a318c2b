/*
 * Lets the user pick a location on a Google map and returns it to the caller as latitude,
 * longitude and a locality string. onCreate initializes Places, sets up the place-search box and
 * asks for the device location; once permission exists, GpsLocationHelper delivers a fix, which
 * triggers getMapAsync, and onMapReady centres a marker there and installs the map listeners.
 * latitude, longitude and locality are shared state updated by camera idle, marker drags, place
 * selection and geocoding. Tapping the share layout geocodes the current coordinates on a
 * background thread and then finishes with RESULT_OK.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.app.nobrokerhood.R;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.location.FusedLocationProviderClient;

import com.google.android.gms.maps.OnMapReadyCallback;

import app.util.AppLog;
import app.util.GpsLocationHelper;

public class MapActivity
        extends FragmentActivity implements
        OnMapReadyCallback, com.google.android.gms.maps.GoogleMap.OnMarkerDragListener, com.google.android.gms.maps.GoogleMap.OnMapClickListener,View.OnClickListener
{

    /**
     * Set by onLocationReceived before the map is requested, so onMapReady can read it without a
     * null check.
     */
    Location currentLocation;
    FusedLocationProviderClient locationClient;
    private static final String logTag = MapActivity.class.getName();
    private RelativeLayout shareLocationLayout;
    private TextView accuracyText;
    private com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * Holds the geocoding subscriptions so onDestroy can cancel any that are still pending.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private EditText searchEditText;
    /**
     * Current selected coordinates; both start at 0.0, which onClick treats as not yet set.
     */
    private double longitude;
    private double latitude;
    /**
     * Sent back as the "address" extra; set from the geocoder's first result or from the selected
     * place's address.
     */
    private String locality;



    /**
     * Fetches the device location only when fine or coarse permission is already granted;
     * otherwise it asks for fine location with request code 101 and returns.
     */
    private void requestLocation() {
        // check permission for requesting location
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // request permission for location
            ActivityCompat.requestPermissions(MapActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            // onRequestPermissionsResult calls this method again once request 101 is granted.
            return;
        }

        // ask the helper for the device location
        GpsLocationHelper.getInstance().requestLocation(MapActivity.this, location -> onLocationReceived(location));
    }

    /**
     * Looks up an address for the current coordinates off the main thread and hands the result to
     * handleAddresses on the main thread. With update true that step returns the location and
     * closes the screen; with false it only refreshes the search text and locality. Errors are
     * passed to AppLog.
     */
    private void reverseGeocode(boolean update) {
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        disposables.add(io.reactivex.Observable.fromCallable(() -> fetchAddresses(geocoder)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(addresses -> handleAddresses(update, addresses), AppLog::logException));
    }

    /**
     * Ignores a null fix; otherwise stores it and asks the map fragment for the map, whose
     * readiness leads to onMapReady. The map is only requested here, which keeps currentLocation
     * non-null there.
     */
    private void onLocationReceived(Location location) {
        if (location == null) {
            return;
        }
        // keep the received location
        currentLocation = location;
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.myMap);
        if (fragment != null) {
            fragment.getMapAsync(MapActivity.this);
        }
    }



    /**
     * Runs on the io scheduler and reads the coordinate fields at that moment, asking the Geocoder
     * for at most one address.
     */
    private List fetchAddresses(Geocoder geocoder) throws Exception {
        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
        return addresses;
    }

    /**
     * With no address found, the search text and locality keep their previous values, so a
     * finished result may carry an older or null locality.
     */
    private void handleAddresses(boolean update, List<Address> addresses) throws Exception {
        try {
            if (addresses.size() > 0) {
                    Log.i("MapActivity","Address "+addresses.get(0));
                    if(searchEditText!=null)
                        searchEditText.setText(addresses.get(0).getAddressLine(0));
                    locality = addresses.get(0).getLocality();
            }
            // Returns the point as extras "lat", "long" and "address" and closes the screen; only
            // the share tap passes update true.
            if(update) {
                Intent result = new Intent();
                result.putExtra("lat", latitude);
                result.putExtra("long", longitude);
                result.putExtra("address", locality);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        }catch (Exception ignored){
            AppLog.logException(ignored);
        }

    }

    @Override
    public void onMarkerDragStart(com.google.android.gms.maps.model.Marker cameraPosition) {

    }

    /**
     * Adds a draggable marker at the tapped point; the tap itself leaves the selected coordinates
     * unchanged, and dragging the marker updates them through onMarkerDragEnd.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (googleMap != null) {
            com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(latLng).draggable(true);
            googleMap.addMarker(markerOptions);
        }
    }

    @Override
    public void onMarkerDrag(com.google.android.gms.maps.model.Marker cameraPosition) {

    }

    /**
     * The dropped marker's position becomes the selected point.
     */
    @Override
    public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker cameraPosition) {
        latitude = cameraPosition.getPosition().latitude;
        longitude = cameraPosition.getPosition().longitude;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        this.googleMap = googleMap;
        // currentLocation is non-null here because getMapAsync is only called after
        // onLocationReceived stores a fix.
        latitude = currentLocation.getLatitude();
        longitude = currentLocation.getLongitude();
        LatLng myPosition = new LatLng(latitude, longitude);


        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(myPosition).title("I am here!");
        googleMap.addMarker(markerOptions);
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(myPosition));
        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(myPosition, 16));
        googleMap.setOnMarkerDragListener(this);
        googleMap.setOnMapClickListener(this);
        // getAccuracy is in metres and is truncated to a whole number, so 12.7 shows as 12.
        accuracyText.setText("Accurate to " + (int) currentLocation.getAccuracy() + " meters");
       // Each time the camera stops moving, its centre becomes the selected point and is geocoded
       // without finishing, which refreshes the search text and locality; this also runs after
       // place selection moves the camera.
       this.googleMap.setOnCameraIdleListener(new com.google.android.gms.maps.GoogleMap.OnCameraIdleListener(){
           @Override
           public void onCameraIdle() {
               LatLng latLng = googleMap.getCameraPosition().target;
                  latitude = latLng.latitude;
                   longitude = latLng.longitude;
                   reverseGeocode(false);
           }
       });
        // The my-location layer needs a granted location permission, so it is enabled only if
        // either permission is held.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1234 retries the location request; other codes are ignored.
        switch(requestCode) {
            case 1234:
                Log.i(logTag, "onActivityResult: " + requestCode + " " + resultCode + " " + data);
                requestLocation();
        }
    }

    @Override
    public void onClick(View view) {
        // Skips geocoding while either coordinate is still exactly 0.0, the fields' starting
        // value.
        if(!(latitude ==0.0) && !(longitude ==0.0))
        reverseGeocode(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_map);


        accuracyText = (TextView) findViewById(R.id.text_share_location_accuracy);


        // Places is initialized with the key from resources only once per process, before the
        // autocomplete fragment is configured.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.map_key), Locale.getDefault());
        }


        shareLocationLayout = (RelativeLayout) findViewById(R.id.ll_share_location);


        locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);
        requestLocation();

        shareLocationLayout.setOnClickListener(this);
        AutocompleteSupportFragment autocompleteFragment =
                (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        // The fragment's input field is kept so handleAddresses can show the geocoded address line
        // in it.
        searchEditText = autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_input);
                 // Specify the types of place data to return.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME,Place.Field.LAT_LNG,Place.Field.ADDRESS));

        // A selected place sets locality to its address and, if it has coordinates, makes them the
        // selected point and moves the map there; before the map is ready only the fields change.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                Log.i("TAG", "Place: " + place.getName() + ", " + place.getId());
                LatLng latLng = place.getLatLng();
                locality = place.getAddress();
                if(latLng!=null) {
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                    com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(latLng).title("I am here!");
                    if(googleMap!=null) {
                        googleMap.addMarker(markerOptions);
                        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
                        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    }
                }
            }

            @Override
            public void onError(Status status) {
                Log.i("TAG", "An error occurred: " + status);
            }
        });
    }
     @Override

     protected void onDestroy() {
         super.onDestroy();
         // Disposing cancels pending geocoding so handleAddresses does not run after the activity
         // is gone.
         disposables.dispose();
     }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        switch(requestCode) {
            // Request 101 comes from requestLocation; a grant retries it, and a denial leaves the
            // map without a location.
            case 101: // location permission request
                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                }
        }
    }
}
