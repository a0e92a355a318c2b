/*
 * Gives NoticeBoardActivity its Hilt activity component and field injection. The constructor adds
 * a context-available listener that calls inject(). inject() gets the component through
 * componentManager(), which builds it once, lazily and under a lock. The component is cast to
 * NoticeBoardActivityInjector and injects the activity. The injected flag makes injection run only
 * once per instance.
 */
package com.app.nobrokerhood.newnobrokerhood.noticeboard;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.app.nobrokerhood.activities.BaseScreenshotActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class HiltNoticeBoardActivity extends BaseScreenshotActivity implements GeneratedComponentManagerHolder {

  /**
   * Lock object for componentManager(); paired with the volatile field so the manager created
   * there is seen by all threads.
   */
  private final Object componentLock = new Object();
  private volatile ActivityComponentManager componentManagerInstance;
  private boolean injected = false;

  HiltNoticeBoardActivity() {
    HiltNoticeBoardActivity.this._initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        HiltNoticeBoardActivity.this .inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked: the outer test skips locking after creation, and the inner test keeps two
    // racing first calls from each creating a manager.
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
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
    // The superclass factory is the delegate, and Hilt's factory handles view models that need
    // injection.
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag is set before the component is used, so a repeated call does not inject twice.
    if (!injected) {
      injected = true;
      ((NoticeBoardActivityInjector) generatedComponent())
      .injectNoticeBoardActivity((NoticeBoardActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
