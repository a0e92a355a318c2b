/*
 * Pairs ScanBarcodeViewModel with the ViewModel type through BindsModule, and supplies its fully
 * qualified class name as a string key through KeyModule.
 */
package com.app.nobrokerhood.trainingfeedback;

import androidx.lifecycle.ViewModel;

public final class ScanBarcodeViewModel_HiltModules {
  private ScanBarcodeViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(ScanBarcodeViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.app.nobrokerhood.trainingfeedback.ScanBarcodeViewModel";
    }
  }
}
