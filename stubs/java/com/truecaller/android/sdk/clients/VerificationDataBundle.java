// Stand-in for com.truecaller.android.sdk.clients.VerificationDataBundle (Truecaller sign-in SDK,
// not served here): what a verification step hands back. No step succeeds here, so none is made.
package com.truecaller.android.sdk.clients;

import android.os.Bundle;

import com.truecaller.android.sdk.TrueProfile;

public class VerificationDataBundle {

    private final Bundle bundle;
    private final TrueProfile profile;

    VerificationDataBundle(Bundle bundle, TrueProfile profile) {
        this.bundle = bundle;
        this.profile = profile;
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public TrueProfile getProfile() {
        return profile;
    }
}
