package deeplink

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.util.DoorUtilities
import app.util.LocalDataCache
import com.app.nobrokerhood.models.UserDataWrapper

/**
 * Builds the intents of deeplink targets and checks whether the society and flat named by a
 * deeplink belong to the signed-in user.
 */
object IntentHelper {

    /**
     * The intent that opens the screen named by its class name, or null when no such screen
     * exists.
     */
    @JvmStatic
    fun getDeeplinkIntent(context: Context, className: String): Intent? {
        return try {
            val target = Class.forName(className)
            if (Activity::class.java.isAssignableFrom(target)) Intent(context, target) else null
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    /**
     * True when one of the user's flats matches the given society and flat. An empty id matches
     * any flat; with both ids empty nothing has to be checked.
     */
    @JvmStatic
    fun isSocietyAccessible(societyId: String?, apartmentId: String?, context: Context): Boolean {
        if (societyId.isNullOrEmpty() && apartmentId.isNullOrEmpty()) return true
        val apartments = LocalDataCache.load(context, "user_data", UserDataWrapper::class.java)
            ?.data?.apartments ?: return false
        return apartments.any {
            (societyId.isNullOrEmpty() || it.society?.id == societyId) &&
                    (apartmentId.isNullOrEmpty() || it.apartment?.id == apartmentId)
        }
    }

    /**
     * True when the deeplink names a society or flat of the user other than the current one, so
     * the app has to switch to it first.
     */
    @JvmStatic
    fun isSocietyChangeRequired(context: Context, societyId: String?, apartmentId: String?): Boolean {
        val utilities = DoorUtilities.getInstance()
        val otherSociety = !societyId.isNullOrEmpty() && societyId != utilities.getSocietyId(context)
        val otherApartment = !apartmentId.isNullOrEmpty() && apartmentId != utilities.apartment2?.id
        return (otherSociety || otherApartment) && isSocietyAccessible(societyId, apartmentId, context)
    }
}
