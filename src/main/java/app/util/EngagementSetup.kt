package app.util

import android.app.Application
import android.content.Context
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.app.DoorAppController
import com.moengage.core.MoEngage
import preferences.PrefsManager

class EngagementSetup {

    fun initialise(context: Application) {
        val classList: ArrayList<Class<*>> =ArrayList()
        classList.add(HomeActivity::class.java)
        val appId = getAppId()
        // Runs before the install or update report below.
        MoEngage.b.b(xm.a_2(context, appId,
                el.k_2(R.drawable.notification_small, R.drawable.stayeasy_small),
                el.c_2(false)
        ).a())
        // Sends INSTALL on a fresh install and UPDATE otherwise.
        if (DoorUtilities.isFreshInstall()) {
            dl.a_2.a_5.a(context, zm.c_2.INSTALL)
        } else {
            dl.a_2.a_5.a(context, zm.c_2.UPDATE)
        }

    }
    fun getAppId(): String {
        // Falls back to the default string when "moengage_key" was never saved.
        return PrefsManager.getInstance().readPreference(DoorAppController.getInstance().applicationContext, "moengage_key",
                "YOUR_MOENGAGE_APP_ID")
    }

    fun registerPushToken(context: Context) {
        val fcmToken = DoorUtilities.getFcmToken()
        // An empty token skips registration, so call this again once a token exists.
        if (fcmToken.isNotEmpty()) {
            an.a_2.b.a().g(context, fcmToken)
        }
    }

    fun setUniqueId(context: Context,uniqueId: String)
    {
        bl.a_2.b.a(context).e(uniqueId)
    }

    companion object
}
