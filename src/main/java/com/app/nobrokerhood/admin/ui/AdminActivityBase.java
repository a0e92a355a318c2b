/*
 * Adds, in the constructor, a listener that calls inject() when the activity gets a context.
 * inject() casts this activity to the generated component holder and passes itself, as
 * AdminActivity, to AdminActivityInjector. The injected flag turns every later call into a no-op.
 */
package com.app.nobrokerhood.admin.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.app.nobrokerhood.activities.PromotionCardActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/** Injects NewAdminActivity through the generated component once a context is available. */
public abstract class AdminActivityBase extends PromotionCardActivity
{
	private boolean injected = false;
	
	AdminActivityBase()
	{
		_initHiltInternal();
	}
	
	private void _initHiltInternal()
	{
		addOnContextAvailableListener(
				new OnContextAvailableListener()
		{
			@Override
			public void onContextAvailable(Context context)
			{
				inject();
			}
		});
	}
	
	@Override
	protected void inject()
	{
		// The flag is set before the injector call, so a repeat call from the listener or a
		// subclass skips a second injection.
		if (!injected)
		{
			injected = true;
			((AdminActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectActivity((AdminActivity) UnsafeCasts.unsafeCast(this));
		}
	}
	
}
