/*
 * Declares one method that injects dependencies into a ResidentDirectorySearchActivity.
 */
package com.app.nobrokerhood.activities;

public interface ResidentDirectorySearchInjector {
  void injectResidentDirectorySearch(ResidentDirectorySearchActivity activity);
}
