package com.app.nobrokerhood.activities;

/**
 * Host type that adapters, dialogs and the deeplink router expect: any of the app's screens,
 * including the promotion screens built on HiltInjectedActivity.
 */
public abstract class BaseActivity5 extends BaseActivity {
}
