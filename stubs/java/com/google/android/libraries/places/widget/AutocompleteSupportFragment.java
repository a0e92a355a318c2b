// Stand-in for com.google.android.libraries.places.widget.AutocompleteSupportFragment (Places SDK,
// served 6.x unusable here): a search box. With no Places service, the text the user submits is
// looked up with the platform Geocoder; the first address found is the selected place, and no
// match reports a NOT_FOUND status. The search box carries the host's id
// "places_autocomplete_search_input" when the host defines one.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutocompleteSupportFragment extends Fragment {

    private final List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener listener;

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> fields) {
        placeFields.clear();
        placeFields.addAll(fields);
        return this;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener placeSelectionListener) {
        listener = placeSelectionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final EditText input = new EditText(inflater.getContext());
        int id = getResources().getIdentifier("places_autocomplete_search_input", "id", inflater.getContext().getPackageName());
        input.setId(id != 0 ? id : View.generateViewId());
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action searches the typed text; in the SDK the box instead opens the
        // autocomplete overlay with live predictions.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(input.getText().toString());
                return true;
            }
        });
        // as in the SDK, the search box sits inside the fragment's root view (a host's fragment
        // tag gives the root its own id)
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(input);
        return root;
    }

    private void search(final String query) {
        if (!Places.isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        final Geocoder geocoder = new Geocoder(requireContext(), Locale.getDefault());
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> found;
                try {
                    found = geocoder.getFromLocationName(query, 1);
                } catch (IOException e) {
                    found = null;
                }
                final Address address = found == null || found.isEmpty() ? null : found.get(0);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (address == null) {
                            listener.onError(new Status(CommonStatusCodes.ERROR, "No place found for " + query));
                        } else {
                            listener.onPlaceSelected(toPlace(query, address));
                        }
                    }
                });
            }
        }, "places-search").start();
    }

    /** The place with the fields asked for; the others are left out. */
    private Place toPlace(String query, Address address) {
        final String id = placeFields.contains(Place.Field.ID) ? query + "@" + address.getLatitude() + "," + address.getLongitude() : null;
        final String name = placeFields.contains(Place.Field.NAME) ? (address.getFeatureName() != null ? address.getFeatureName() : query) : null;
        final String line = placeFields.contains(Place.Field.ADDRESS) ? address.getAddressLine(0) : null;
        final LatLng latLng = placeFields.contains(Place.Field.LAT_LNG) && address.hasLatitude() && address.hasLongitude()
                ? new LatLng(address.getLatitude(), address.getLongitude()) : null;
        return new Place() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getAddress() {
                return line;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }
}
