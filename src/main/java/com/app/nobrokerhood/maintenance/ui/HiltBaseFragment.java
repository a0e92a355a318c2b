/*
 * Gives fragment subclasses Hilt injection by wrapping their context in a Hilt-aware
 * ContextWrapper and injecting once on attach. The wrapper is built lazily and then returned by
 * getContext and by the inflater from onGetLayoutInflater. A component manager, created once under
 * a lock, supplies the generated component that inject casts and uses. Both onAttach overloads
 * build the wrapper before injecting, so injection always sees the wrapped context.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base fragment that wraps the fragment context for Hilt and injects
 * PaymentResultFragment when it is attached.
 */
public abstract class HiltBaseFragment extends Fragment
        implements GeneratedComponentManagerHolder  {

    /**
     * Built only once, from the first non-null super context. Later attaches reuse it, which is
     * why onAttach(Activity) checks that the activity has not changed.
     */
    private ContextWrapper contextWrapper;

    /**
     * Holds the FragmentGetContextFix flag. When true, getContext still returns the wrapper after
     * the fragment has lost its host context.
     */
    private boolean contextInitialized;

    /**
     * Volatile so the unlocked first check in componentManager sees a fully built manager made by
     * another thread.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    HiltBaseFragment() {

    }

    /**
     * Calls after the first one do nothing, even if the fragment is later attached to a different
     * context.
     */
    private void initializeComponentContext() {

        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    // Returns null before attachment unless the context check is disabled
    @Override
    public Context getContext() {

        // Before onAttach, super.getContext() is null, so null is returned and no wrapper is built
        // around a missing context.
        if (super.getContext() == null && !contextInitialized) {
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
     * Double-checked locking: the lock is taken only while the manager is still null, and the
     * second check stops two threads from each creating one.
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

    /**
     * Overridable hook that componentManager calls at most once.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Injects the fragment only once
    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so repeated onAttach calls inject at most once.
            // The cast requires this to be a PaymentResultFragment.
            injected = true;
            ((ResultCallback) generatedComponent()).inject((PaymentResultFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    // Does any necessary initialization once we know we're in an injectable context
    @Override
    public void onAttach(Context context) {
        // super.onAttach must run first so super.getContext() is non-null when the wrapper is
        // built from it.
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws IllegalStateException if a wrapper already exists for a different activity, since
        // the cached wrapper would still point at the old one.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with a wrapped context gives views inflated by this fragment the
        // Hilt-aware context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
