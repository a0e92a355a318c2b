/*
 * Reads the Play install referrer once the referrer service connects, and rebroadcasts it as an
 * INSTALL_REFERRER intent carrying a "referrer" extra. Constructing the object starts the
 * connection, so the setup callback arrives after construction. On an OK response, it fetches the
 * referrer, sends the broadcast, stores is_referrer_called as false and then ends the connection,
 * even if something fails along the way. The two other handled responses are only logged.
 */
package app.util

import android.content.Context
import android.content.Intent
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import prefs.PrefsManager

class InstallReferrerListener : InstallReferrerStateListener {

    private val logTag = "InstallReferrer"
    private var context: Context

    private var referrerClient: InstallReferrerClient? = null

    /**
     * The client has to be stored before startConnection, because the OK callback reads it from
     * referrerClient.
     */
    constructor(context: Context, mReferrerClient: InstallReferrerClient) {

        this.context = context
        referrerClient = mReferrerClient
        mReferrerClient.startConnection(this)
    }

    /**
     * A disconnect is only logged, and no reconnect is attempted.
     */
    override fun onInstallReferrerServiceDisconnected() {
        AppLog.debug(logTag, "onInstallReferrerServiceDisconnected")
    }

    override fun onInstallReferrerSetupFinished(i: Int) {
        when (i) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {

                try {
                    AppLog.debug(logTag, "response OK -- > Connection established")
                    if (referrerClient != null) {
                        AppLog.error(logTag, "inside if")
                        // A null ReferrerDetails returns early, and the finally block still ends
                        // the connection.
                        val response: ReferrerDetails = referrerClient!!.installReferrer ?: return
                        val referrerUrl = response.installReferrer
                        AppLog.error(logTag, referrerUrl)

                        val broadcastIntent = Intent()
                        broadcastIntent.action = "com.android.vending.INSTALL_REFERRER"
                        broadcastIntent.putExtra("referrer", referrerUrl)
                        // The broadcast is sent with no target component, so any registered
                        // receiver for this action can pick it up.
                        context.sendBroadcast(broadcastIntent)


                        // mark false for referrer on success
                        PrefsManager.getInstance().savePreference(context, "is_referrer_called", false)

                    }
                } catch (e: Exception) {
                    AppLog.logException(e)
                } finally {
                    // The connection is ended after the referrer is read, whether reading
                    // succeeded or threw.
                    referrerClient?.endConnection()
                }

            }
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> //API not available on the current Play Store app
                AppLog.debug(logTag, "response FEATURE_NOT_SUPPORTED -- > API not available on the current Play Store app.")
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> //Connection couldn't be established
                AppLog.debug(logTag, "response SERVICE_UNAVAILABLE -- > Connection couldn't be established.")
        }
    }


}
