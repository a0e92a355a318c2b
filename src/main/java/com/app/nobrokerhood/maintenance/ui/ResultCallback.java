package com.app.nobrokerhood.maintenance.ui;

/**
 * Member-injection entry point the fragment component provides for PaymentResultFragment.
 */
public interface ResultCallback {
  void inject(PaymentResultFragment fragment);
}
