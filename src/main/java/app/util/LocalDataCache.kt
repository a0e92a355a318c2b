/*
 * Keeps objects stored as JSON strings in PrefsManager under a file name, with in-memory copies
 * for four known names. load first checks the matching field without locking, then re-checks under
 * the object's lock before reading and deserialising the stored string with Gson. save updates the
 * field and writes the JSON back. clearCache drops the in-memory copies and deletes files under
 * the app's db/custom folder, leaving the stored strings in place.
 */
package app.util

import android.content.Context
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.RemoteConfigTileWrapper
import com.app.nobrokerhood.models.SocietyFeatureWrapper
import com.app.nobrokerhood.models.UserDataWrapper
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettings
import com.google.gson.Gson
import prefs.PrefsManager
import java.io.File

object LocalDataCache {

    /**
     * Cached copies for the names user_data, society_feature, notification_settings_list and
     * remote_config_notify_gate; any other name is read from storage on every load.
     */
    private var userData: UserDataWrapper? = null
    private var societyFeature: SocietyFeatureWrapper? = null
    private var notificationSettings: NotificationSettings? = null
    private var remoteConfigTile: RemoteConfigTileWrapper? = null

    private val gson = Gson()

    fun clearCache(context : Context) {
        userData = null
        societyFeature = null
        notificationSettings = null
        remoteConfigTile = null

        try {

            // Only the direct entries of this folder are deleted, and any failure is logged rather
            // than thrown.
            val wvDbDir =
                File(DoorAppController.getInstance().filesDir.toString() + "/db/custom")
            if (wvDbDir.isDirectory) {
                val children = wvDbDir.list()

                for (i in children.indices) {
                    File(wvDbDir, children[i]).delete()
                }
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }

    }

    /**
     * modelClass must match the type cached for a known name, or the cast when storing the loaded
     * object throws ClassCastException.
     */
    fun <T> load(context: Context, dbFileName: String, modelClass: Class<T>): T {
        if (dbFileName == "user_data" && userData != null) {
            return userData as T
        }
        if (dbFileName == "society_feature" && societyFeature != null) {
            return societyFeature as T
        }
        if (dbFileName == "notification_settings_list" && notificationSettings != null) {
            return notificationSettings as T
        }
        if (dbFileName == "remote_config_notify_gate" && remoteConfigTile != null) {
            return remoteConfigTile as T
        }
        synchronized(this) {
            // Re-check under the lock in case another thread filled the cache meanwhile
            if (dbFileName == "user_data" && userData != null) {
                return userData as T
            }
            if (dbFileName == "society_feature" && societyFeature != null) {
                return societyFeature as T
            }
            if (dbFileName == "notification_settings_list" && notificationSettings != null) {
                return notificationSettings as T
            }
            if (dbFileName == "remote_config_notify_gate" && remoteConfigTile != null) {
                return remoteConfigTile as T
            }

            val json = PrefsManager.getInstance().getString(DoorAppController.getInstance(), dbFileName, "")
            // A null result is returned as is and not cached, so the next call for that name reads
            // storage again.
            val loaded = gson.fromJson(json, modelClass)
            if (dbFileName == "user_data" && loaded != null) {
                userData = loaded as UserDataWrapper
            } else if (dbFileName == "society_feature" && loaded != null) {
                societyFeature = loaded as SocietyFeatureWrapper
            } else if (dbFileName == "notification_settings_list" && loaded != null) {
                notificationSettings = loaded as NotificationSettings
            } else if (dbFileName == "remote_config_notify_gate" && loaded != null) {
                remoteConfigTile = loaded as RemoteConfigTileWrapper
            }
            return loaded
        }
    }

    /**
     * A null obj is ignored; for the four known names obj must be of the matching type, and the
     * cache is updated before the JSON is written, both under the same lock load uses.
     */
    fun <T> save(context: Context, dbFileName: String, obj: T) {
        if (obj != null) synchronized(this) {
            if (dbFileName == "user_data") {
                userData = obj as UserDataWrapper
            } else if (dbFileName == "society_feature") {
                societyFeature = obj as SocietyFeatureWrapper
            } else if (dbFileName == "notification_settings_list") {
                notificationSettings = obj as NotificationSettings
            } else if (dbFileName == "remote_config_notify_gate") {
                remoteConfigTile = obj as RemoteConfigTileWrapper
            }
            PrefsManager.getInstance().putString(
                    DoorAppController.getInstance(),
                    dbFileName,
                    gson.toJson(obj)
            )
        }
    }
}
