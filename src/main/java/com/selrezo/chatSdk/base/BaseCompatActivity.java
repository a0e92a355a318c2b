/*
 * Gives the chat screens their injection. The constructor registers a listener that calls inject()
 * once a context exists. inject() fetches the component from the lazily created
 * ActivityComponentManager. View models get Hilt's factory wrapped around the default one.
 */
package com.selrezo.chatSdk.base;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injection base of the chat module's screens: builds at most one ActivityComponentManager per
 * activity, injects once, the first time a context becomes available, and gives view models the
 * graph's factory.
 */
public abstract class BaseCompatActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  protected BaseCompatActivity() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking on a volatile field, so concurrent callers share one manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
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
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag makes any later call do nothing. The cast to BaseActivity throws ClassCastException
    // unless the instance is a BaseActivity, and the component must implement ChatBaseInjector.
    if (!injected) {
      injected = true;
      ((ChatBaseInjector) generatedComponent()).injectBaseActivity((BaseActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
