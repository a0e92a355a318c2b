/*
 * Dagger factory for the string that ScanBarcodeViewModel_HiltModules.KeyModule.provide() returns;
 * get() and the static provide() give the same value, and a null result throws.
 */
package com.app.nobrokerhood.trainingfeedback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the view-model map key that ScanBarcodeViewModel_HiltModules.KeyModule declares.
 */
public final class ScanBarcodeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ScanBarcodeViewModel_HiltModules.KeyModule.provide());
  }
}
