package com.app.nobrokerhood.fragments;

/**
 * Member-injection entry point the fragment component provides for DisplayEntryBannerFragment.
 */
public interface DisplayEntryBannerFragment_GeneratedInjector {
  void injectDisplayEntryBannerFragment(DisplayEntryBannerFragment displayEntryBannerFragment);
}
