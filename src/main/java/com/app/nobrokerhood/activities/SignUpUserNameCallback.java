/*
 * Takes the server's answer to a sign-up lookup of the phone number and picks the next step. A
 * known number ends in a toast. A new number goes to the activity's OTP fallback task, or to
 * Truecaller verification when the code is 91 and call permissions are granted.
 */
package com.app.nobrokerhood.activities;

import com.android.volley.VolleyError;
import com.app.nobrokerhood.models.UserNameResponse;
import com.truecaller.android.sdk.TruecallerSDK;

import app.util.AppLog;
import app.util.DoorUtilities;

import network.ResponseListener;

class SignUpUserNameCallback implements ResponseListener<UserNameResponse> {
    final String phone;
    final SignUpActivity activity;

    SignUpUserNameCallback(SignUpActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSuccess(UserNameResponse data) {
        // Any sts other than 1, an unknown code included, counts as a new user; only 1 takes the
        // existing-account branch.
        boolean newUser = data.getSts()==1? false: true;
        if(newUser){
            DoorUtilities.getInstance().logEvent("SignUp_NewUser", "SignUp_NewUser");
            // The country picker's selected code decides the route: any code other than "91",
            // compared ignoring case, skips Truecaller and goes straight to OTP.
            if(!activity.countryPicker.getSelectedCountryCode().equalsIgnoreCase("91")){
                activity.otpFallbackTask.run();
            }else {
                DoorUtilities.checkCallPermissions(activity,
                        new Runnable() {
                            @Override
                            public void run() {
                                DoorUtilities.getInstance().logEvent("SignUp_Email_AllowPermission", "SignUp_Email_AllowPermission");
                                activity.progressDialog.show(
                                        activity.getSupportFragmentManager(),
                                        "SignUpActivity");
                                // Region "IN" goes with the 91 branch; the listener is an inner
                                // class of the activity, so it is built through activity.new with
                                // the same phone.
                                TruecallerSDK.getInstance().requestVerification("IN", phone, activity.new TruecallerVerificationListener(phone), activity);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                DoorUtilities.getInstance().logEvent("SignUp_Email_PermissionNotNow", "SignUp_Email_PermissionNotNow");
                                activity.otpFallbackTask.run();
                            }
                        });
            }
        }else{
            DoorUtilities.getInstance().logEvent("SignUp_ExistingUser", "SignUp_ExistingUser");
            DoorUtilities.getInstance().showToast("Account with this number already exists.", activity);
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Only logs and toasts; the user stays on the screen and has to submit again to retry.
        AppLog.debug("SignUpActivity",error.getLocalizedMessage());
        DoorUtilities.getInstance().showToast("Something went wrong. Please try again.", activity);
    }
}
