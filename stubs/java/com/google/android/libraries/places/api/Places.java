// Stand-in for com.google.android.libraries.places.api.Places (Places SDK for Android); the served
// 6.x has no such API and carries Kotlin metadata this build cannot read. Without the Places
// service, place search goes through the platform Geocoder (see AutocompleteSupportFragment),
// which answers in the device's locale.
package com.google.android.libraries.places.api;

import android.content.Context;

import java.util.Locale;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized void initialize(Context context, String key, Locale locale) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty.");
        }
        apiKey = key;
    }
}
