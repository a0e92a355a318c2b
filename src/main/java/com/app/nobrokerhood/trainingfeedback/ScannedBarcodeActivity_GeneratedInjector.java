package com.app.nobrokerhood.trainingfeedback;

/**
 * Member-injection entry point the activity component provides for ScannedBarcodeActivity.
 */
public interface ScannedBarcodeActivity_GeneratedInjector {
  void injectScannedBarcodeActivity(ScannedBarcodeActivity scannedBarcodeActivity);
}
