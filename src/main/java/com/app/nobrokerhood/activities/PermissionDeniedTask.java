/*
 * Runs when call permission is refused after an existing-user lookup. It logs the refusal and
 * starts the activity's OTP fallback through its timeout runnable.
 */
package com.app.nobrokerhood.activities;

import app.util.DoorUtilities;

class PermissionDeniedTask implements Runnable {
    final UserNameCallback callback;

    PermissionDeniedTask(UserNameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        DoorUtilities.getInstance().logEvent("SignIn_PermissionNotNow", "SignIn_PermissionNotNow");
        callback.activity.timeoutRunnable.run();
    }
}
