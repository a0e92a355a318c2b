package com.app.nobrokerhood.fragments;

/**
 * Member-injection entry point the fragment component provides for GenericAdvertisementDialogFragment.
 */
public interface GenericAdvertisementDialogFragment_GeneratedInjector {
  void injectGenericAdvertisementDialogFragment(GenericAdvertisementDialogFragment genericAdvertisementDialogFragment);
}
