/*
 * When call permission is granted, logs the choice and starts Truecaller verification with country
 * "IN" and the looked-up phone number. The activity's inner callback class receives the results.
 */
package com.app.nobrokerhood.activities;

import com.app.nobrokerhood.models.TruecallerUser;
import com.truecaller.android.sdk.TruecallerSDK;

import app.util.DoorUtilities;

class VerificationRequestTask implements Runnable {
    final UserNameCallback callback;
    final TruecallerUser user;

    VerificationRequestTask(UserNameCallback callback, TruecallerUser user) {
        this.callback = callback;
        this.user = user;
    }

    @Override
    public void run() {
        DoorUtilities.getInstance().logEvent("SignIn_AllowPermission", "SignIn_AllowPermission");
        TruecallerSDK.getInstance().requestVerification("IN",
                callback.phone,
                callback.activity . new TruecallerVerificationCallback(user, callback.phone),
                callback.activity);
    }
}
