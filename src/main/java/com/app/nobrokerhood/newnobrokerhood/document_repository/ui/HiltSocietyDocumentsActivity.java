/*
 * Connects SocietyDocumentsActivity to a Hilt activity component. The constructor registers a
 * context-available listener, and that listener calls inject() once the activity has a context.
 * inject() gets the component through componentManager(), which creates it lazily. It then casts
 * the component to SocietyDocumentsActivityInjector to fill the activity's dependencies. The
 * injected flag stops a second callback from injecting again.
 */
package com.app.nobrokerhood.newnobrokerhood.document_repository.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.app.nobrokerhood.activities.BaseScreenshotActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class HiltSocietyDocumentsActivity extends BaseScreenshotActivity implements GeneratedComponentManagerHolder {

  /**
   * Guards the double-checked creation in componentManager(); volatile on the next field makes the
   * created manager visible to other threads.
   */
  private final Object componentLock = new Object();
  private volatile ActivityComponentManager componentManagerInstance;
  private boolean injected = false;

  HiltSocietyDocumentsActivity() {
    HiltSocietyDocumentsActivity.this._initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        HiltSocietyDocumentsActivity.this .inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    // The unlocked check skips locking after creation; the second check inside the lock stops two
    // threads that both saw null from building two managers.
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
    // Passes the superclass factory as the delegate, so Hilt's activity factory can serve injected
    // view models.
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The flag is set before injection, so any repeated call returns at once.
    if (!injected) {
      injected = true;
      ((SocietyDocumentsActivityInjector) generatedComponent())
      .injectSocietyDocumentsActivity((SocietyDocumentsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
