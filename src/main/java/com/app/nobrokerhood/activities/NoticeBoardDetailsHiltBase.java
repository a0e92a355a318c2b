/*
 * Abstract base that injects a NoticeBoardDetailsActivity through Hilt once its context is
 * available. The constructor registers a listener that calls inject. The override casts this
 * object to GeneratedComponentManagerHolder to reach the component and passes itself to
 * injectNoticeBoardDetails, behind a flag that lets it run once.
 */
package com.app.nobrokerhood.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

abstract class NoticeBoardDetailsHiltBase extends PromotionCardActivity {
  private boolean injected = false;

  NoticeBoardDetailsHiltBase() {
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
      ((NoticeBoardDetailsInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectNoticeBoardDetails((NoticeBoardDetailsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
