/*
 * Connects a SuperFragment to Hilt's fragment component. It wraps the fragment's context and
 * layout inflater with component-aware wrappers, builds a FragmentComponentManager lazily and
 * supplies Hilt's default ViewModel factory. Injection happens once, on the first onAttach, by
 * handing this fragment to the generated component through the FacilityActionListener cast.
 */
package com.app.nobrokerhood.facilities.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.app.nobrokerhood.fragments.SuperFragment;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

abstract class InjectableFragment extends SuperFragment implements GeneratedComponentManagerHolder {

    // Created lazily, once a base context is available.
    private ContextWrapper contextWrapper;
    /**
     * Taken from Hilt's getContext flag; when it is true, getContext keeps returning the wrapper
     * even once the base context is gone.
     */
    private boolean contextReady;
    private final Object componentLock = new Object();
    /**
     * volatile so that the unsynchronized first check in componentManager() sees a fully built
     * manager.
     */
    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;

    /**
     * The wrapper is built around the first base context only; later calls keep that wrapper.
     */
    private void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking creates exactly one manager even when several threads call this at
     * once.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, and unless the flag allows otherwise, this returns null instead of
        // building a wrapper around a null context.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Both onAttach overloads call this, and the framework can run both for a single attach; the
     * flag makes only the first call inject.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((FacilityActionListener) generatedComponent())
                    .onScheduleSelected((FacilityScheduleFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        final LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflating through the cloned inflater gives views the component-aware context.
        return superLayoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Throws IllegalStateException when a wrapper from an earlier attach belongs to a
        // different activity, which means the fragment was re-attached to a new host.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
