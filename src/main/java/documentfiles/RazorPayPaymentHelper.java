/*
 * Lets the fragment take part in Hilt injection. The component manager is built lazily and shared;
 * the fragment's context and inflater are wrapped so lookups reach the fragment component, and the
 * default view-model factory is routed through Hilt. The attach callbacks must run before members
 * are used: each builds the context wrapper once and then injects, and the injected flag keeps
 * injection to one run.
 */
package documentfiles;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of DocumentFilesFragment: a component-backed context and inflater, the Hilt view-model
 * factory (so its DocumentDetailViewModel gets its repository), and injection once on attach.
 * The host activity must itself be a Hilt activity (DocumentDetailActivity).
 */
public abstract class RazorPayPaymentHelper extends Fragment implements GeneratedComponentManagerHolder {

    private ContextWrapper componentContext;
    private boolean hasHiltContext;
    private final Object componentLock = new Object();
    /**
     * Volatile so the double-checked build in componentManager publishes a fully built manager to
     * other threads.
     */
    private volatile FragmentComponentManager manager;
    private boolean injected = false;

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public final FragmentComponentManager componentManager() {
        // Checked again inside the lock so two racing callers still build only one manager.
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
            // Built once from the first attached context and then reused; the flag is read from
            // that same base context.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before attach, and whenever the flag is false and the base context is gone, this returns
        // null as Fragment.getContext does; otherwise it returns the cached wrapper.
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the fragment's default factory so Hilt view models get their dependencies, while
        // other view models use the wrapped default.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        // Both onAttach overloads call inject, and the framework can run both in one attach; the
        // flag keeps injection to the first call.
        if (!injected) {
            injected = true;
            ((DocumentFilesInjector) generatedComponent())
                    .injectDocumentFilesFragment(UnsafeCasts.<DocumentFilesFragment>unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Throws IllegalStateException when a wrapper from an earlier attach belongs to a
        // different activity, as the wrapper is never rebuilt.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not "
                        + "be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater carries the component wrapper, so views inflated through it see the
        // component context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
