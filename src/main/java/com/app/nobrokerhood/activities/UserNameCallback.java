/*
 * Handles the account lookup for a phone number. A status other than 1 sends the user to sign-up
 * with that number. Existing users with a country code other than 91 go straight to the activity's
 * OTP fallback. The rest ask for call permissions, running VerificationRequestTask if granted or
 * PermissionDeniedTask if not. Both tasks read this callback's activity and phone fields.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.nobrokerhood.models.TruecallerUser;
import com.app.nobrokerhood.models.UserNameResponse;

import network.ResponseListener;

import app.util.AppLog;
import app.util.DoorUtilities;

class UserNameCallback implements ResponseListener<UserNameResponse> {
    final SignInActivity activity;
    final String phone;

    UserNameCallback(SignInActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSuccess(UserNameResponse userNameResponse) {
        // Any status other than 1, including 0, counts as a new user.
        boolean newUser = userNameResponse.getSts() != 1;
        final TruecallerUser truecallerUser = userNameResponse.getData();
        if(newUser){
            DoorUtilities.getInstance().logEvent("SignIn_NewUser", "SignIn_NewUser");
            activity.startActivity( new Intent(activity, SignUpActivity.class ).putExtra("phone_number", phone));
        } else if(!activity.countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")){
            activity.timeoutRunnable.run();
        }else {
            DoorUtilities.getInstance().logEvent("SignIn_ExistingUser","SignIn_ExistingUser");
            // The user returned by the lookup is passed on so the verification callback can build
            // the Truecaller profile from its name.
            DoorUtilities.checkCallPermissions(activity, new VerificationRequestTask(this, truecallerUser), new PermissionDeniedTask(this));
        }
    }

    @Override
    public void onError(VolleyError error) {
        AppLog.debug("SignInActivity", error.getLocalizedMessage());
        Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
    }

}
