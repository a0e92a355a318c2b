/*
 * Base activity that connects ScannedBarcodeActivity to Dagger Hilt. Both constructors register a
 * context-available listener, so dependencies are injected during onCreate. The activity component
 * manager is built lazily on first use, and generatedComponent, componentManager and inject all
 * share that one instance. The default ViewModel factory is wrapped so that Hilt view models can
 * be created for this activity.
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

public abstract class Hilt_ScannedBarcodeActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that the unlocked null check in componentManagerLazy sees a fully built manager
   * once another thread has published it.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Makes injection happen at most once per instance, even if the context-available callback fires
   * more than once.
   */
  private boolean injected = false;

  Hilt_ScannedBarcodeActivity() {
    super();
    _initHiltInternal();
  }

  Hilt_ScannedBarcodeActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Context-available listeners run inside onCreate, so injected fields are set before the
    // subclass's onCreate body reads them.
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
   * Uses double-checked locking: the first null check skips the lock on later calls, and the
   * second check inside the lock stops two racing threads from each creating a manager.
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
      // The flag is set before the injector call, so a nested or repeated call returns without
      // injecting a second time.
      injected = true;
      ((ScannedBarcodeActivity_GeneratedInjector) generatedComponent()).injectScannedBarcodeActivity(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Keeps the superclass factory as the fallback for view models that Hilt does not provide.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
