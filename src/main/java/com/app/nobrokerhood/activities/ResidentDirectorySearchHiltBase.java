/*
 * Public abstract base that injects a ResidentDirectorySearchActivity through Hilt once its
 * context is available. The constructor registers a listener that calls inject. The override casts
 * this object to GeneratedComponentManagerHolder to reach the component and passes itself to
 * injectResidentDirectorySearch, behind a flag that lets it run once.
 */
package com.app.nobrokerhood.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

public abstract class ResidentDirectorySearchHiltBase extends PromotionCardActivity {
  private boolean injected = false;

  ResidentDirectorySearchHiltBase() {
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

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ResidentDirectorySearchInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectResidentDirectorySearch((ResidentDirectorySearchActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
