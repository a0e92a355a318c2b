/*
 * Sets up Hilt for the activity that extends it. The constructor registers a context-available
 * listener, so inject() runs once the activity has a context. One ActivityComponentManager is
 * created lazily with double-checked locking. ViewModel factories are routed through Hilt.
 * inject() casts the component to FacilitiesActivityInjector and this instance to
 * FacilitiesActivity, so it only works for FacilitiesActivity.
 */
package com.app.nobrokerhood.facilities.ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Hilt bootstrap for {@link FacilitiesActivity}: injects dependencies once a context is available.
 */
abstract class HiltActivityBase extends AppCompatActivity implements GeneratedComponentManagerHolder {

    /**
     * volatile makes the double-checked locking in componentManager publish a fully built manager
     * to other threads.
     */
    private volatile ActivityComponentManager cachedComponentManager;
    private final Object componentLock = new Object();
    /**
     * Makes injection happen at most once per instance.
     */
    private boolean injected = false;

    HiltActivityBase() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltActivityBase.this.inject();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                // Checked again inside the lock so that two threads racing past the first check
                // build only one manager.
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory, so ViewModels that Hilt does not handle still go to the
        // default factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            FacilitiesActivityInjector component = (FacilitiesActivityInjector) generatedComponent();
            component.injectFacilitiesActivity((FacilitiesActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
