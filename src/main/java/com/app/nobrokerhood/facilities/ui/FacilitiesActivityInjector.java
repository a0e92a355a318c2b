package com.app.nobrokerhood.facilities.ui;

/**
 * Member-injection entry point the activity component provides for FacilitiesActivity.
 */
public interface FacilitiesActivityInjector {
  void injectFacilitiesActivity(FacilitiesActivity facilitiesActivity);
}
