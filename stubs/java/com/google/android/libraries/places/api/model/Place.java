// Stand-in for com.google.android.libraries.places.api.model.Place (Places SDK, served 6.x
// unusable here): a place the user picked.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public abstract class Place {

    /** The place data a search asks for. */
    public enum Field {
        ID,
        NAME,
        LAT_LNG,
        ADDRESS
    }

    public abstract String getId();

    public abstract String getName();

    public abstract String getAddress();

    public abstract LatLng getLatLng();
}
