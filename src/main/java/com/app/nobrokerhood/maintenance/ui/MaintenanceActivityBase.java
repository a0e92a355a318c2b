/*
 * Runs Hilt injection for the maintenance activity. The constructor registers a listener that
 * calls inject() once a context is available. inject() then gets the generated component and
 * injects the concrete MaintenanceActivity.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.app.nobrokerhood.activities.PromotionCardActivity;

import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

abstract class MaintenanceActivityBase extends PromotionCardActivity {
	private boolean injected = false;

	MaintenanceActivityBase() {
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
		// The flag limits injection to once, however many times inject() is reached.
		if (injected) return;
		injected = true;
		MaintenanceComponent component =
				(MaintenanceComponent) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent();
		// The cast only works when the runtime object is a MaintenanceActivity.
		component.injectMaintenanceActivity((MaintenanceActivity) UnsafeCasts.unsafeCast(this));
	}
}
