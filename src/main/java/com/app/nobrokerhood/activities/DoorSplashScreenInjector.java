/*
 * Declares one method that injects dependencies into a DoorSplashScreen.
 */
package com.app.nobrokerhood.activities;

public interface DoorSplashScreenInjector {
  void injectDoorSplashScreen(DoorSplashScreen activity);
}
