package api

import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettingsWrapper
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The user's notification settings on the server.
 */
interface NotificationSettingsApi {
    /** The settings of the person in the society (which notifications are muted). */
    @GET("api/v1/secured/notification/settings")
    suspend fun getNotificationSettings(
        @Query("societyId") societyId: String,
        @Query("personId") personId: String
    ): NotificationSettingsWrapper
}
