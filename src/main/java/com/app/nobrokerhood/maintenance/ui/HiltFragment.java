/*
 * Hilt injection base for a fragment. It lazily creates one FragmentComponentManager and wraps the
 * fragment's context and layout inflater so that lookups go through the Hilt component. On attach,
 * both onAttach overloads build the wrapped context and then inject. Injection casts the generated
 * component to TransactionsHistoryCallback and binds this instance as a
 * TransactionsHistoryFragment, so the concrete subclass is expected to be that type.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.app.nobrokerhood.fragments.SuperFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltFragment
        extends SuperFragment
        implements GeneratedComponentManagerHolder {

    private ContextWrapper componentContext;
    private boolean hasHiltContext;
    private final Object componentLock = new Object();
    /**
     * Volatile so that the double-checked read in componentManager sees a fully constructed
     * manager from another thread.
     */
    private volatile FragmentComponentManager manager;

    private boolean injected = false;

    /**
     * Creates a {@link FragmentComponentManager} that provides support for this Fragment.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the lock is taken only while the manager is still null, and the
        // second check stops two threads from each creating one.
        if (manager == null) {
            synchronized (componentLock) {
                if (manager == null) {
                    manager = createComponentManager();
                }
            }
        }
        return manager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Records whether the get-context fix flag is disabled; getContext uses this to decide
            // whether a null base context should produce null.
            hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // When the fragment has no base context (for example, after detach) and the flag is not
        // disabled, it returns null instead of building a wrapper.
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Inject the Fragment if it has not already been injected.
     */
    protected void inject() {
        if (!injected) {
            // Set before binding so that a second onAttach call, through either overload, does not
            // bind again.
            injected = true;
            TransactionsHistoryCallback injectable =
                    (TransactionsHistoryCallback) this.generatedComponent();
            injectable.bindHistoryFragment(
                    UnsafeCasts.<TransactionsHistoryFragment>unsafeCast(this));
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
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto a component-aware wrapper so that views inflated by this
        // fragment get the Hilt context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Throws IllegalStateException if an existing wrapper belongs to a different activity, as
        // happens when a retained fragment is attached to a new activity.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not "
                        + "be retained.");
        initializeComponentContext();
        inject();
    }
}
