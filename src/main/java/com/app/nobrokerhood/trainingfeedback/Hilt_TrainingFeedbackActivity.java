/*
 * Base activity that connects TrainingFeedbackActivity to Dagger Hilt. Each constructor registers
 * a listener that injects dependencies once the context is available during onCreate. One lazily
 * built activity component manager serves generatedComponent, componentManager and inject. The
 * default ViewModel factory is wrapped so Hilt-provided view models can be resolved for this
 * activity.
 */
package com.app.nobrokerhood.trainingfeedback;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TrainingFeedbackActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile is needed for the double-checked locking in componentManagerLazy, so a thread that
   * skips the lock still sees a fully constructed manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject so the injector runs only once, however many times the listener is called.
   */
  private boolean injected = false;

  Hilt_TrainingFeedbackActivity() {
    super();
    _initHiltInternal();
  }

  Hilt_TrainingFeedbackActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Runs inject from within onCreate, before subclass code there can use injected members.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManagerLazy().generatedComponent();
  }

  @Override
  public GeneratedComponentManager componentManager() {
    return componentManagerLazy();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * The outer null check avoids locking once the manager exists. The inner check under
   * componentManagerLock makes sure only the first thread in creates it.
   */
  public final ActivityComponentManager componentManagerLazy() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Setting the flag first means any later or reentrant call skips injection.
      injected = true;
      ((TrainingFeedbackActivity_GeneratedInjector) generatedComponent()).injectTrainingFeedbackActivity(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory falls back to the superclass factory for view models it does not know.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
