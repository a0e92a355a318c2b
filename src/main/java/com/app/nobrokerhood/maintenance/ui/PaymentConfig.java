/*
 * Immutable holder that pairs an enabled flag with a MeterRechargeFragment reference and a float
 * ratio, all set once in the constructor.
 */
package com.app.nobrokerhood.maintenance.ui;

public final class PaymentConfig implements PaymentModeListDialog.PaymentModeCallback {
    public final boolean isEnabled;
    public final com.app.nobrokerhood.maintenance.ui.MeterRechargeFragment config;
    public final float ratio;

    public PaymentConfig(boolean enabled, com.app.nobrokerhood.maintenance.ui.MeterRechargeFragment config, float ratio) {
        isEnabled = enabled;
        this.config = config;
        this.ratio = ratio;
    }

}
