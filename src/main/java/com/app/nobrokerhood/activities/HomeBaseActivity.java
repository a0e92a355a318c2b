/*
 * Adds one-time Hilt injection of HomeActivity on top of BaseActivity4. A listener registered in
 * the constructor calls inject when the context becomes available. inject reads the component by
 * casting this to GeneratedComponentManagerHolder, so the runtime object must implement that
 * interface.
 */
package com.app.nobrokerhood.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

abstract class HomeBaseActivity extends BaseActivity4 {

    private boolean injected = false;

    HomeBaseActivity() {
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
     * Replaces BaseActivity4's inject. The flag is set first, so any later call is a no-op.
     */
    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((HomeActivityInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectHomeActivity((HomeActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
