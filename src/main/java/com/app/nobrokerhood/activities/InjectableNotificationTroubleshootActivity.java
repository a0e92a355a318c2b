/*
 * Adds one-time Hilt injection of ActivityNotificationTroubleshoot on top of BaseActivity4. A
 * listener registered in the constructor calls inject when the context becomes available. inject
 * gets the component by casting this to GeneratedComponentManagerHolder, so the runtime object
 * must implement that interface.
 */
package com.app.nobrokerhood.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableNotificationTroubleshootActivity extends BaseActivity4 {

    private boolean injected = false;

    InjectableNotificationTroubleshootActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /**
     * Replaces BaseActivity4's inject. The flag is set before injecting, so repeated calls inject
     * only once.
     */
    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((NotificationTroubleshootInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectNotificationTroubleshoot((ActivityNotificationTroubleshoot) UnsafeCasts.unsafeCast(this));
        }
    }
}
