package com.app.nobrokerhood.activities;

import android.content.Context;

import d.b_2;

import es.e_2;

/**
 * Injects a ResidentDirectorySearchActivity through the generated component as soon as a context
 * is available.
 */
public abstract class ResidentDirectorySearchHiltBase extends PromotionCardActivity {
  private boolean injected = false;

  ResidentDirectorySearchHiltBase() {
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
    // This is checked and set before injecting, so repeat calls do nothing and injection runs once
    // per instance.
    if (!injected) {
      injected = true;
      ((ResidentDirectorySearchInjector) ((es.c_2) e_2.a(this)).generatedComponent()).injectResidentDirectorySearch((ResidentDirectorySearchActivity) e_2.a(this));
    }
  }
}
