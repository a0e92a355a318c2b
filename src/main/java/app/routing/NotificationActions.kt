package app.routing

import android.content.Intent
import app.api.ApiClient
import app.util.ApiUrls
import app.util.DoorUtilities
import com.app.nobrokerhood.activities.BaseActivity5
import com.app.nobrokerhood.activities.HybridGenericActivity
import com.app.nobrokerhood.activities.SettingActivity
import com.app.nobrokerhood.activities.SupportActivity
import com.app.nobrokerhood.fragments.BatteryOptimizationDialogFragment
import com.app.nobrokerhood.fragments.NotificationDisabledDialogFragment
import com.google.android.gms.common.GooglePlayServicesUtil

/**
 * Notification-related helper actions: test notification, support, battery optimization,
 * notification settings, the notification-disabled dialog and Play services error dialogs.
 */
class NotificationActions(
    private val context: BaseActivity5,
    private val networkCallListener: ApiClient.Callback
) {

    /** Shows the notification-disabled dialog if notifications are disabled. */
    fun showNotificationDisabledDialogIfNeeded() {
        // Nothing is shown while notifications are enabled, so callers can invoke this
        // unconditionally.
        if (DoorUtilities.getInstance().notificationsDisabled(context)) {
            NotificationDisabledDialogFragment()
                .show(context.supportFragmentManager, "NotificationDisabledDialogFragment")
        }
    }

    /** Logs the page open and opens the support screen. */
    fun openSupportNotifications() {
        DoorUtilities.getInstance().logEventSimple("PageOpen_Support_notification")
        val intent = Intent(context, SupportActivity::class.java)
        context.startActivity(intent)
    }

    fun showBatteryOptimizationDialog() {
        BatteryOptimizationDialogFragment()
            .show(context.supportFragmentManager, "BatteryOptimizationDialogFragment")
    }

    /**
     * Opens the hybrid notification settings page if its config is enabled,
     * otherwise falls back to SettingActivity.
     */
    fun openNotificationSettings() {
        // A missing config and a config with status off both fall back to SettingActivity.
        val config = DoorUtilities.getInstance().getHybridPageConfig("NOTIFICATION_SETTINGS")
        if (config != null && config.isStatus) {
            HybridGenericActivity.openFromActivity(
                context,
                ApiUrls.baseUrl + "hood-webview/notification-setting"
            )
        } else {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    /** Requests a test notification from the server. */
    fun sendTestNotification() {
        // The result reaches networkCallListener, not this class, and the "SendNotification" tag
        // is passed with the request.
        val apiClient = ApiClient(context, networkCallListener, "SendNotification")
        apiClient.sendTroubleshootNotification()
    }

    /** Shows the Play services error dialog for a user-recoverable error code. */
    fun showErrorDialog(errorCode: Int) {
        // Codes the user cannot resolve show no dialog at all. getErrorDialog can still return
        // null, hence the ?. before show().
        if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
            // 1 is the request code handed back to the activity when the dialog's resolution flow
            // returns.
            val dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, context, 1)
            dialog?.show()
        }
    }
}
