/*
 * Declares one method that injects dependencies into ActivityNotificationTroubleshoot.
 */
package com.app.nobrokerhood.activities;

public interface NotificationTroubleshootInjector {
  void injectNotificationTroubleshoot(ActivityNotificationTroubleshoot activity);
}
