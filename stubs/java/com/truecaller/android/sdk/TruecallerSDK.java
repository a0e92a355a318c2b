// Stand-in for com.truecaller.android.sdk.TruecallerSDK (Truecaller sign-in SDK,
// com.truecaller.android.sdk:truecaller-sdk), which no registry serves here. No Truecaller app or
// verification service can be reached, so it reports itself not usable and every verification
// request fails; the program then takes its phone number and OTP path.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.truecaller.android.sdk.clients.VerificationCallback;

public class TruecallerSDK {

    /** The error type reported when a profile is asked for: Truecaller is not on this device. */
    private static final int ERROR_TYPE_NOT_INSTALLED = 15;

    private static TruecallerSDK instance;

    private final TruecallerSdkScope scope;

    private TruecallerSDK(TruecallerSdkScope scope) {
        this.scope = scope;
    }

    public static synchronized void init(TruecallerSdkScope scope) {
        instance = new TruecallerSDK(scope);
    }

    public static synchronized TruecallerSDK getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please call init() on TruecallerSDK first");
        }
        return instance;
    }

    /** Whether a Truecaller app can share a profile here; never, as none can be reached. */
    public boolean isUsable() {
        return false;
    }

    /** Asks Truecaller for the profile; the scope's callback hears that it is not available. */
    public void getUserProfile(FragmentActivity activity) {
        final ITrueCallback callback = scope.callback;
        main(new Runnable() {
            @Override
            public void run() {
                callback.onFailureProfileShared(new TrueError(ERROR_TYPE_NOT_INSTALLED));
            }
        });
    }

    /** True when the result came from a Truecaller screen; none is ever started here. */
    public boolean onActivityResultObtained(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void requestVerification(String countryIso, String phoneNumber, final VerificationCallback callback,
                                    FragmentActivity activity) {
        main(new Runnable() {
            @Override
            public void run() {
                callback.onRequestFailure(VerificationCallback.TYPE_MISSED_CALL_INITIATED,
                        new TrueException(TrueException.TYPE_UNKNOWN_ERROR, "Verification is not available on this device"));
            }
        });
    }

    public void verifyMissedCall(TrueProfile profile, final VerificationCallback callback) {
        main(new Runnable() {
            @Override
            public void run() {
                callback.onRequestFailure(VerificationCallback.TYPE_VERIFICATION_COMPLETE,
                        new TrueException(TrueException.TYPE_UNKNOWN_ERROR, "No missed call was requested"));
            }
        });
    }

    private static void main(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
