/*
 * Declares one method that injects dependencies into a ResidentByBlockActivity.
 */
package com.app.nobrokerhood.activities;

public interface ResidentByBlockInjector {
  void injectResidentByBlock(ResidentByBlockActivity activity);
}
