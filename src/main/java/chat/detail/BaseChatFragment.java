package chat.detail;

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
 * Base of the chat room screen: injection (its component, injected once on attach, the graph's
 * view-model factory) and the screen's hooks for connection and visibility changes.
 */
public abstract class BaseChatFragment extends com.selrezo.chatSdk.base.BaseFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;
  private boolean contextReady;
  private final Object componentLock = new Object();
  private volatile FragmentComponentManager componentManager;
  private boolean injected = false;

  protected BaseChatFragment(int layoutId) {
    super(layoutId);
  }

  private void initializeComponentContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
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
      injected = true;
      ((chatdetail.ChatDetailInjector) generatedComponent()).injectChatDetailFragment((ChatDetailFragment) UnsafeCasts.unsafeCast(this));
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
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  /**
   * The chat screen builds its views in onViewCreated, so inflating the layout is all this step
   * does.
   */
  @Override
  public void initViews() {
  }

  /** Called when the chat connection comes back. */
  public void onRefreshed() {
  }

  /** Called when the screen is hidden behind another one. */
  public void onHidden() {
  }

  /** Called when the screen shows again after being hidden. */
  public void onVisible() {
  }

  @Override
  public void onNetworkConnected() {
    onRefreshed();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      onHidden();
    } else {
      onVisible();
    }
  }

  /** Shows a short notice from the screen's view model. */
  protected void showNotice(String message) {
    showToast(message);
  }
}
