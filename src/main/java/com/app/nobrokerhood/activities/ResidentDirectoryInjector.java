/*
 * Declares one method that injects dependencies into a ResidentDirectoryActivity.
 */
package com.app.nobrokerhood.activities;

public interface ResidentDirectoryInjector {
  void injectResidentDirectory(ResidentDirectoryActivity activity);
}
