package notificationkeys;

import javax.inject.Provider;

/**
 * Supplies the key under which the DI graph maps NotificationSettingsViewModel in the view-model map: the view
 * model's fully qualified class name.
 */
public final class NotificationSettingsViewModelKeyProvider implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return "com.app.nobrokerhood.newnobrokerhood.notificationsettings.NotificationSettingsViewModel";
  }
}
