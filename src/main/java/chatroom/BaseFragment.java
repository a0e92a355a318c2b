/*
 * Wraps the host context so that getContext, the layout inflater and view-model creation reach the
 * fragment's Hilt component, and injects ChatRoomFragment through listing.ListingInjector. Both
 * onAttach overloads build the wrapper and call inject, and the injected flag makes the second
 * call do nothing. The component manager is created on first use.
 */
package chatroom;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injection base of the chat room list: gives the fragment its component, injects it once on attach and
 * gives its view models the graph's factory.
 */
public abstract class BaseFragment extends com.selrezo.chatSdk.base.BaseFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;
  private boolean contextReady;
  private final Object componentLock = new Object();
  /**
   * The field is volatile so that the unlocked read in componentManager sees a fully built
   * manager, and the lock stops two threads from each creating one.
   */
  private volatile FragmentComponentManager componentManager;
  private boolean injected = false;

  protected BaseFragment(int layoutId) {
    super(layoutId);
  }

  private void initializeComponentContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // When Hilt's getContext fix is disabled, contextReady is true, and getContext then keeps
      // returning the wrapper after detach instead of null.
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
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

  protected void inject() {
    if (!injected) {
      // The flag is set before the call, so a second onAttach cannot inject again.
      injected = true;
      ((listing.ListingInjector) generatedComponent()).injectChatRoomFragment((ChatRoomFragment) UnsafeCasts.unsafeCast(this));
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
    // The cloned inflater gets its own wrapper, so views inflated for this fragment resolve the
    // fragment component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A wrapper built for an earlier activity fails this check and throws IllegalStateException.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }
}
