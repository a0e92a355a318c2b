// Stand-in for com.moengage.core.config.NotificationConfig (MoEngage SDK, not served here): the
// icons of MoEngage notifications. No notification is ever shown here.
package com.moengage.core.config;

public class NotificationConfig {

    final int smallIcon;
    final int largeIcon;

    public NotificationConfig(int smallIcon, int largeIcon) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
    }
}
