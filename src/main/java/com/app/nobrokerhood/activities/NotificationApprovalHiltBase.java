package com.app.nobrokerhood.activities;

import android.content.Context;

import d.b_2;

import es.e_2;

/**
 * Injects a NotificationActivityForApproval through the generated component as soon as a context
 * is available.
 */
abstract class NotificationApprovalHiltBase extends PromotionCardActivity {
  private boolean injected = false;

  NotificationApprovalHiltBase() {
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
    // This is checked and set before injecting, so a second listener callback or call does
    // nothing.
    if (!injected) {
      injected = true;
      ((NotificationApprovalInjector) ((es.c_2) e_2.a(this)).generatedComponent()).injectApprovalActivity((NotificationActivityForApproval) e_2.a(this));
    }
  }
}
