/*
 * Fetches a user's notification settings in a society through the API and returns only the
 * response's data; an exception thrown by the call reaches the suspending caller.
 */
package notifications

import api.NotificationSettingsApi
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettings

class NotificationSettingsRepository(
    private val notificationSettingsApi: NotificationSettingsApi
) {
    suspend fun fetchNotificationSettings(societyId: String, userId: String): NotificationSettings {
        return notificationSettingsApi.getNotificationSettings(societyId, userId).data
    }
}
