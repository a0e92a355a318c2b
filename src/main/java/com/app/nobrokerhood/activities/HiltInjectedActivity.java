/*
 * Base activity that attaches itself to a Hilt activity component and injects its own
 * dependencies. The constructor registers a context-available listener that calls inject. inject
 * gets the component through generatedComponent, which goes through a lazily built
 * ActivityComponentManager, and passes this activity to ActivityComponent.injectActivity as a
 * PromotionCardActivity. The default ViewModel factory is wrapped so that Hilt can supply
 * ViewModels and fall back to the inherited factory.
 */
package com.app.nobrokerhood.activities;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltInjectedActivity extends BaseActivity5 implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile, so that the double-checked read in componentManager sees a fully built manager from
   * any thread.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltInjectedActivity() {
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

  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the lock is taken only while the manager is still null, and it is
    // created at most once.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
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
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The injected flag turns every call after the first into a no-op, so repeated context
    // callbacks inject only once.
    if (!injected) {
      injected = true;
      ((ActivityComponent) generatedComponent()).injectActivity((PromotionCardActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
