package com.app.nobrokerhood.newnobrokerhood.noticeboard;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.app.nobrokerhood.activities.BaseScreenshotActivity;

import es.c_2;
import es.e_2;

import bs.a_2;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class HiltNoticeBoardActivity extends BaseScreenshotActivity implements c_2 {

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
    return a_2.a(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((NoticeBoardActivityInjector) generatedComponent())
      .injectNoticeBoardActivity((NoticeBoardActivity) e_2.a(this));
    }
  }
}
