package com.app.nobrokerhood.maintenance.ui;

/**
 * Member-injection entry point the fragment component provides for MeterRechargePaymentStatusFragment.
 */
public interface ResultCallback {
  void inject(MeterRechargePaymentStatusFragment fragment);
}
