/*
 * Declares the one method a component uses to inject a HomeActivity.
 */
package com.app.nobrokerhood.activities;

public interface HomeActivityInjector {

    void injectHomeActivity(HomeActivity homeActivity);
}
