/*
 * Declares one method that injects dependencies into a DummyActivtity.
 */
package com.app.nobrokerhood.activities;

public interface DummyActivityInjector {
  void injectDummyActivity(DummyActivtity activity);
}
