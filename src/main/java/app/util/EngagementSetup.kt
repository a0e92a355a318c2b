/*
 * Builds the default MoEngage SDK instance at startup and reports whether this run is an install
 * or an update. Later it forwards the FCM push token and a unique user id to MoEngage.
 * registerPushToken and setUniqueId go through MoEngage helpers, so they are meant to run after
 * initialise has built the instance.
 */
package app.util

import android.app.Application
import android.content.Context
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.app.DoorAppController
import com.moengage.core.MoEngage
import com.moengage.core.MoEHelper
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.NotificationConfig
import com.moengage.core.model.AppStatus
import com.moengage.firebase.MoEFireBaseHelper
import prefs.PrefsManager

class EngagementSetup {

    fun initialise(context: Application) {
        val classList: ArrayList<Class<*>> =ArrayList()
        classList.add(HomeActivity::class.java)
        val appId = getAppId()
        // The builder takes the small and large notification icons from app drawables and gets an
        // FcmConfig built with false.
        MoEngage.initialiseDefaultInstance(MoEngage.Builder(context, appId)
                .configureNotificationMetaData(NotificationConfig(R.drawable.notification_small, R.drawable.stayeasy_small))
                .configureFcm(FcmConfig(false)
        ).build())
        // A fresh install is reported as INSTALL. Any other start, a plain relaunch included, is
        // reported as UPDATE.
        if (DoorUtilities.isFreshInstall()) {
            MoEAnalyticsHelper.setAppStatus(context, AppStatus.INSTALL)
        } else {
            MoEAnalyticsHelper.setAppStatus(context, AppStatus.UPDATE)
        }

    }
    /**
     * The app id is read from preferences under "moengage_key". When nothing is stored, the
     * literal default given here is returned.
     */
    fun getAppId(): String {
        return PrefsManager.getInstance().readPreference(DoorAppController.getInstance().applicationContext, "moengage_key",
                "YOUR_MOENGAGE_APP_ID")
    }

    fun registerPushToken(context: Context) {
        val fcmToken = DoorUtilities.getFcmToken()
        // An empty token is skipped, so MoEngage only receives a non-empty token.
        if (fcmToken.isNotEmpty()) {
            MoEFireBaseHelper.getInstance().passPushToken(context, fcmToken)
        }
    }

    fun setUniqueId(context: Context,uniqueId: String)
    {
        MoEHelper.getInstance(context).setUniqueId(uniqueId)
    }

    companion object
}
