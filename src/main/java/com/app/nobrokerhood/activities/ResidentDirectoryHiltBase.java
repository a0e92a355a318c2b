package com.app.nobrokerhood.activities;

import android.content.Context;

import d.b_2;

import es.e_2;

/**
 * Injects a ResidentDirectoryActivity through the generated component as soon as a context is
 * available.
 */
abstract class ResidentDirectoryHiltBase extends PromotionCardActivity {
  private boolean injected = false;

  ResidentDirectoryHiltBase() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new b_2() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
	});
  }

  @Override
  protected void inject() {
    // This is checked and set before injecting, so it runs at most once per instance.
    if (!injected) {
      injected = true;
      ((ResidentDirectoryInjector) ((es.c_2) e_2.a(this)).generatedComponent()).injectResidentDirectory((ResidentDirectoryActivity) e_2.a(this));
    }
  }
}
