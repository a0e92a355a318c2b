/*
 * Adds Hilt dependency injection to a plain AppCompatActivity base. A component manager is created
 * lazily, once per instance, and supplies the component. The constructor registers a
 * context-available listener that injects this instance once as a DummyActivtity. The default
 * view-model factory is wrapped so Hilt can supply view models.
 */
package com.app.nobrokerhood.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

abstract class DummyBaseActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {

    /**
     * Double-checked locking. The volatile field lets later calls skip the lock once the manager
     * is set. The second check inside the lock stops two racing threads from each creating a
     * manager.
     */
    public final ActivityComponentManager componentManager() {
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Overridable factory for the manager. Because of the locking in componentManager, it runs at
     * most once per instance.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    private volatile ActivityComponentManager componentManagerInstance;

    private final Object componentLock = new Object();

    /**
     * Guards inject so that repeated context-available callbacks inject only once.
     */
    private boolean injected = false;

    /**
     * Registering in the constructor puts the listener in place before the context becomes
     * available during onCreate.
     */
    DummyBaseActivity() {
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

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * The flag is set before injecting, so a re-entrant or later call does nothing.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((DummyActivityInjector) generatedComponent()).injectDummyActivity((DummyActivtity) UnsafeCasts.unsafeCast(this));
        }
    }
}
