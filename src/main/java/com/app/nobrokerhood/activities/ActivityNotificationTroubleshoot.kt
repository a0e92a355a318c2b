/*
 * Runs a notification diagnostic screen that checks, one after another, the app's own notification
 * switches, Google Play services, device notification and battery-optimization state, and the FCM
 * token, then sends a test notification and waits for it to arrive. The checks run in a single
 * lifecycle coroutine with one-second pauses, and each result goes through the icon helpers, which
 * post their view changes to the main thread. A green result from those helpers raises the shared
 * fixedCount, which decides whether the bottom button offers "all good" or another run. Fix It
 * taps record pendingAction so that onResume can rebuild the screen and rerun every check. The
 * test notification's outcome arrives from two sides: an EventBus "GENERAL" event marks success,
 * and the send callback starts a 20-second timer that marks failure if that event never came.
 */
package com.app.nobrokerhood.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import app.api.ApiClient
import resource.Status
import app.routing.NotificationActions
import app.util.AppLog
import app.util.DoorUtilities
import app.util.LocalDataCache
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.fragments.SaveUserDataHelper
import com.app.nobrokerhood.models.MyEvent
import com.app.nobrokerhood.models.NotificationFirebaseSetting
import com.app.nobrokerhood.models.Response
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.NotificationSettingsViewModel
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettings
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Also acts as the ApiClient callback for NotificationActions, which is how the test-notification
 * send response reaches onCallBack below.
 */
class ActivityNotificationTroubleshoot : InjectableNotificationTroubleshootActivity(),
    ApiClient.Callback {

    /**
     * Created in onCreate before any check or click handler runs; every Fix It action and each
     * test send goes through it.
     */
    private lateinit var errorListener: NotificationActions

    /**
     * Only the enum names are used, as the values stored in pendingAction; token registration has
     * no entry, so Contact us never triggers a rerun on resume.
     */
    private enum class SettingItem {
        APP_SETTING, PLAY_SERVICE, DEVICE_SETTING
    }

    private val settingsViewModel: NotificationSettingsViewModel by viewModels()

    /**
     * Counts the green results reported through updateIconOrShowError, which gets them from app
     * settings, Play services, token and test notification. The device row uses its own helper and
     * never adds to it. Once it reaches 4, the button text becomes all_good. recreate() starts it
     * again at 0.
     */
    private var fixedCount = 0
    /**
     * Defaults to true and is overwritten by checkNotificationAndBattery. The test-notification
     * event handler reads it, and the device row uses it to choose which error group to show.
     */
    private var notificationsAllowed = true
    /**
     * Stays true on API levels below M, where the battery check is skipped.
     */
    private var isBatteryOptimizationIgnored = true
    /**
     * Last result code from Play services, kept so the Play Services Fix It tap can open the
     * matching error dialog.
     */
    private var playServicesStatus = 0
    /**
     * An empty string means no Fix It action is pending; onResume clears it after each check.
     */
    private var pendingAction: String = ""
    /**
     * Set by the GENERAL event; the 20-second timeout in onCallBack only marks the test as failed
     * while this is still false.
     */
    private var testNotificationReceived = false

    override fun getActivityName(): String {
        return "ActivityNotificationTroubleshoot"
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.layout_notification_troubleshoot
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before runChecks and the click listeners, because they all call into
        // errorListener.
        errorListener = NotificationActions(this, this)
        // initListener must run before setupViews. setOnClickListener makes the run-test view
        // clickable, and the enableTestButton(false) queued afterwards then makes it non-clickable
        // until the checks finish.
        initListener()
        setupViews()
        runChecks()
        // The check coroutine pauses at its first delay before anything is sent, so the
        // subscription is in place before any test notification can arrive.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so it can update the test-notification row directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MyEvent?) {
        if (event != null && event.key != null) {
            // Only a GENERAL event counts as the test notification arriving; other keys are
            // ignored.
            if (event.key.equals("GENERAL", true)) {
                testNotificationReceived = true
                // Arrival alone is not treated as success. Notifications must also be allowed and
                // the Play services and token checks must pass again. The Play services check here
                // can show Google's error dialog once more.
                if (notificationsAllowed && checkPlayServices() && checkFcmToken()) {
                    updateIconOrShowError(
                        true,
                        findViewById<View>(R.id.layout_ts_testNotification).findViewById(R.id.iv_tick),
                        findViewById<View>(R.id.layout_ts_testNotification).findViewById(R.id.group_error),
                        findViewById<View>(R.id.layout_ts_testNotification).findViewById(R.id.pb_loading)
                    )
                } else {
                    updateIconOrShowError(
                        false,
                        findViewById<View>(R.id.layout_ts_testNotification).findViewById(R.id.iv_tick),
                        findViewById<View>(R.id.layout_ts_testNotification).findViewById(R.id.group_error),
                        findViewById<View>(R.id.layout_ts_testNotification).findViewById(R.id.pb_loading)
                    )
                }
            }

        }
    }

    private fun initListener() {
        findViewById<TextView>(R.id.title_text_view).text = getString(R.string.troubleshoot_notifications)
        findViewById<ImageView>(R.id.back_image_view).setOnClickListener {
            finish()
        }
        // The screen only leaves for DoorSplashScreen when the text was switched to all_good and
        // at least four green results were counted. Any other tap rebuilds the activity, which
        // resets every field and runs all checks again.
        findViewById<TextView>(R.id.tv_run_test).setOnClickListener {
            if (findViewById<TextView>(R.id.tv_run_test).text.toString() == getString(R.string.all_good) && fixedCount >= 4) {
                startActivity(Intent(this, DoorSplashScreen::class.java))
                finish()
            } else
                recreate()
        }
    }

    // Observe ViewModel responses
    private fun observeSettings() {
        // Each successful fetch is written to the cache entry that fetchAppSettingsAsync later
        // reads. A failure is only logged and leaves the previous cache in place.
        settingsViewModel.settings.observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    LocalDataCache.save(
                        DoorAppController.getInstance().applicationContext,
                        "notification_settings_list",
                        resource.data
                    )
                }

                Status.ERROR -> {
                    AppLog.info(getTAG(), "Error Occurred!!")
                }

                else -> {}
            }
        }
    }

    /**
     * The labels are set in code on four shared row layouts that all use the same child ids, so
     * each lookup goes through its row container first.
     */
    private fun setupViews() {
        findViewById<View>(R.id.layout_ts_appSetting).findViewById<TextView>(R.id.tv_title).text =
            "App Settings"
        findViewById<View>(R.id.layout_ts_playService).findViewById<TextView>(R.id.tv_title).text =
            "Play Services"
        findViewById<View>(R.id.layout_ts_tokenRegistration).findViewById<TextView>(R.id.tv_title).text =
            "Token Registration"
        findViewById<View>(R.id.layout_ts_testNotification).findViewById<TextView>(R.id.tv_title).text =
            "Test Notification"

        findViewById<View>(R.id.layout_ts_appSetting).findViewById<TextView>(R.id.tv_error).text =
            "Few notification settings might be turned off"
        findViewById<View>(R.id.layout_ts_playService).findViewById<TextView>(R.id.tv_error).text =
            "Your app might be outdated"
        findViewById<View>(R.id.layout_ts_tokenRegistration).findViewById<TextView>(R.id.tv_error).text =
            "Oops! Seems like there is a token registration failure"
        findViewById<View>(R.id.layout_ts_testNotification).findViewById<TextView>(R.id.tv_error).text =
            "Not able to send Notification.Please check your settings and try again"

        findViewById<View>(R.id.layout_ts_appSetting).findViewById<TextView>(R.id.tv_fix_it).text =
            "Fix It"
        findViewById<View>(R.id.layout_ts_playService).findViewById<TextView>(R.id.tv_fix_it).text =
            "Fix It"
        findViewById<View>(R.id.layout_ts_tokenRegistration).findViewById<TextView>(R.id.tv_fix_it).text =
            "Contact us"
        // The test row has no visible Fix It button. Its listener below still resends the test and
        // shows the spinner if the view is ever made visible.
        findViewById<View>(R.id.layout_ts_testNotification).findViewById<TextView>(R.id.tv_fix_it).text =
            ""
        findViewById<View>(R.id.layout_ts_testNotification).findViewById<TextView>(R.id.tv_fix_it).visibility =
            View.GONE

        // Greys out the bottom button, makes it non-clickable and sets its text to run_again until
        // runChecks finishes.
        enableTestButton(false)

        findViewById<View>(R.id.layout_ts_playService).findViewById<TextView>(R.id.tv_fix_it)
            .setOnClickListener {
                pendingAction = SettingItem.PLAY_SERVICE.name
                // Uses the status saved by the most recent checkPlayServices call, so it shows the
                // dialog for the current problem.
                errorListener.showErrorDialog(playServicesStatus)
            }

        findViewById<View>(R.id.layout_ts_deviceSetting).findViewById<TextView>(R.id.tv_fix_it)
            .setOnClickListener {
                pendingAction = SettingItem.DEVICE_SETTING.name
                // The device row has two actions. tv_fix_it handles battery optimization and
                // tv_fix_it_2 handles disabled notifications, matching the two error groups chosen
                // in updateIconOrShowErrorDevice.
                errorListener.showBatteryOptimizationDialog()
            }

        findViewById<View>(R.id.layout_ts_deviceSetting).findViewById<TextView>(R.id.tv_fix_it_2)
            .setOnClickListener {
                pendingAction = SettingItem.DEVICE_SETTING.name
                errorListener.showNotificationDisabledDialogIfNeeded()
            }

        findViewById<View>(R.id.layout_ts_appSetting).findViewById<TextView>(R.id.tv_fix_it)
            .setOnClickListener {
                pendingAction = SettingItem.APP_SETTING.name
                errorListener.openNotificationSettings()
            }

        findViewById<View>(R.id.layout_ts_tokenRegistration).findViewById<TextView>(R.id.tv_fix_it)
            .setOnClickListener {
                // No pendingAction is set here, so coming back from support does not rebuild the
                // screen.
                errorListener.openSupportNotifications()
            }

        findViewById<View>(R.id.layout_ts_testNotification).findViewById<TextView>(R.id.tv_fix_it)
            .setOnClickListener {
                findViewById<View>(R.id.layout_ts_testNotification).findViewById<ProgressBar>(R.id.pb_loading).visibility =
                    View.VISIBLE
                findViewById<View>(R.id.layout_ts_testNotification).findViewById<ImageView>(R.id.iv_tick).visibility =
                    View.INVISIBLE
                errorListener.sendTestNotification()
            }
    }

    private fun runChecks() {
        // lifecycleScope cancels this chain when the activity is destroyed, including the
        // recreate() from a rerun. Steps run strictly in order: each row shows its spinner, waits
        // one second, then resolves.
        lifecycleScope.launch {
            findViewById<View>(R.id.layout_ts_appSetting).findViewById<ProgressBar>(R.id.pb_loading).visibility =
                View.VISIBLE
            delay(1000)
            // Suspends until the saveUserData callback resumes it. The Boolean it returns is
            // always true and is not used; the row's outcome is set inside.
            fetchAppSettingsAsync()

            findViewById<View>(R.id.layout_ts_playService).findViewById<ProgressBar>(R.id.pb_loading).visibility =
                View.VISIBLE
            delay(1000)
            updateIconOrShowError(
                checkPlayServices(),
                findViewById<View>(R.id.layout_ts_playService).findViewById(R.id.iv_tick),
                findViewById<View>(R.id.layout_ts_playService).findViewById(R.id.group_error),
                findViewById<View>(R.id.layout_ts_playService).findViewById(R.id.pb_loading)
            )

            findViewById<View>(R.id.layout_ts_deviceSetting).findViewById<ProgressBar>(R.id.pb_loading).visibility =
                View.VISIBLE
            delay(1000)
            updateIconOrShowErrorDevice(checkNotificationAndBattery())

            findViewById<View>(R.id.layout_ts_tokenRegistration).findViewById<ProgressBar>(R.id.pb_loading).visibility =
                View.VISIBLE
            delay(1000)
            updateIconOrShowError(
                checkFcmToken(),
                findViewById<View>(R.id.layout_ts_tokenRegistration).findViewById(R.id.iv_tick),
                findViewById<View>(R.id.layout_ts_tokenRegistration).findViewById(R.id.group_error),
                findViewById<View>(R.id.layout_ts_tokenRegistration).findViewById(R.id.pb_loading)
            )

            findViewById<View>(R.id.layout_ts_testNotification).findViewById<ProgressBar>(R.id.pb_loading).visibility =
                View.VISIBLE
            delay(1000)
            // Only starts the send here. The test row's spinner stays until the GENERAL event or
            // the 20-second timeout in onCallBack resolves it.
            errorListener.sendTestNotification()

            // Runs right after the send is started, not after the test resolves. So the button can
            // become active while the test row is still loading.
            enableTestButton(
                true
            )
        }
    }

    private fun enableTestButton(canEnable: Boolean) {
        // Dispatchers.Main posts this block instead of running it at once. It therefore runs in
        // call order after icon updates already queued, and a later all_good text can still
        // replace run_again.
        CoroutineScope(Dispatchers.Main).launch {
            if (canEnable) {
                findViewById<TextView>(R.id.tv_screen_title).text =
                    resources.getString(R.string.diagnostic_completed)
                DrawableCompat.setTint(
                    findViewById<TextView>(R.id.tv_run_test).background,
                    ContextCompat.getColor(
                        this@ActivityNotificationTroubleshoot,
                        R.color.button_green
                    )
                )
                findViewById<TextView>(R.id.tv_run_test).isClickable = true
            } else {
                findViewById<TextView>(R.id.tv_screen_title).text =
                    resources.getString(R.string.diagnostics)
                findViewById<TextView>(R.id.tv_run_test).isClickable = false
                DrawableCompat.setTint(
                    findViewById<TextView>(R.id.tv_run_test).background,
                    ContextCompat.getColor(this@ActivityNotificationTroubleshoot, R.color.color_FFDDDDDD)
                )
                // Only the disabled state sets the text. The enabled branch keeps run_again unless
                // updateIconOrShowError has already switched it to all_good.
                findViewById<TextView>(R.id.tv_run_test).text = getString(R.string.run_again)
            }
        }
    }

    private suspend fun fetchAppSettingsAsync(): Boolean {
        return suspendCoroutine { cont ->
            DoorUtilities.getInstance().logEventSimple("fetchingAppSetting")
            // Loads the locally stored default notification settings, whose keys decide which
            // online settings are checked.
            val localNotificationSettings = DoorUtilities.getPrefObject<NotificationFirebaseSetting>(
                this,
                "notification_settings",
                "default_notification_setting",
                NotificationFirebaseSetting::class.java
            )

            // The cache read and the verdict happen inside the saveUserData callback. The
            // coroutine only continues when that callback runs, so runChecks waits for it.
            DoorUtilities.getInstance().saveUserData(this, object : SaveUserDataHelper {
                override fun codeToExecute() {
                    val onlineNotificationSetting =
                        LocalDataCache.load(
                            DoorAppController.getInstance().applicationContext,
                            "notification_settings_list",
                            NotificationSettings::class.java
                        )
                    // If nothing is cached or the cached list holds no notificationSettings,
                    // neither icon branch runs and the app-settings row keeps its spinner. The
                    // chain still resumes below.
                    if (onlineNotificationSetting?.notificationSettings != null) {
                        val onlineSettings = onlineNotificationSetting.notificationSettings
                        val offEnableInAppNotification =
                            HashMap<String, Boolean>()

                        // Collects every online setting that also appears in the local defaults
                        // and is switched off. For example, online {a=true, b=false} with local
                        // keys {b, c} collects b, and the row shows an error. Keys present online
                        // but not locally are ignored.
                        for ((key, value) in onlineSettings.entries) {

                            if (localNotificationSettings.keys.contains(key)) {
                                if (!(value as Boolean)) offEnableInAppNotification[key] =
                                    value
                            }
                        }
                        if (offEnableInAppNotification.isNotEmpty()) {
                            updateIconOrShowError(
                                false,
                                findViewById<View>(R.id.layout_ts_appSetting).findViewById(R.id.iv_tick),
                                findViewById<View>(R.id.layout_ts_appSetting).findViewById(R.id.group_error),
                                findViewById<View>(R.id.layout_ts_appSetting).findViewById(R.id.pb_loading)
                            )
                            DoorUtilities.getInstance().logEventSimple("fetchingAppSetting_false")
                        } else {
                            updateIconOrShowError(
                                true,
                                findViewById<View>(R.id.layout_ts_appSetting).findViewById(R.id.iv_tick),
                                findViewById<View>(R.id.layout_ts_appSetting).findViewById(R.id.group_error),
                                findViewById<View>(R.id.layout_ts_appSetting).findViewById(R.id.pb_loading)
                            )
                            DoorUtilities.getInstance().logEventSimple("fetchingAppSetting_true")
                        }
                    }
                    // Resumes on every path, including the uncached case, so the remaining checks
                    // always continue after this callback.
                    cont.resume(true)
                }
            })
        }
    }

    private fun checkNotificationAndBattery(): Boolean {
        // Reads both flags into fields instead of only returning them, so the device row and the
        // test-notification handler can see which condition failed.
        notificationsAllowed = !DoorUtilities.getInstance().notificationsDisabled(this)
        DoorUtilities.getInstance().logEventSimple("fetchingAllowNotification_$notificationsAllowed")

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val packageName = packageName
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isBatteryOptimizationIgnored = powerManager.isIgnoringBatteryOptimizations(packageName)
        }

        DoorUtilities.getInstance()
            .logEventSimple("fetchingBatteryOptimization_$isBatteryOptimizationIgnored")
        // Fails if either condition fails. For example, notifications allowed but battery
        // optimization active gives false.
        return notificationsAllowed && isBatteryOptimizationIgnored
    }

    private fun checkPlayServices(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // Stored so the Play Services Fix It dialog can reuse this status.
        playServicesStatus = googleApiAvailability.isGooglePlayServicesAvailable(this)
        if (playServicesStatus != ConnectionResult.SUCCESS) {
            DoorUtilities.getInstance().logEventSimple("fetchingPlayStore_false")
            // Google's resolution dialog only appears for errors the user can fix. Either way the
            // check reports failure.
            if (googleApiAvailability.isUserResolvableError(playServicesStatus)) {
                val dialog = googleApiAvailability.getErrorDialog(
                    this,
                    playServicesStatus,
                    2404
                )
                dialog?.show()
            }
            return false
        }
        DoorUtilities.getInstance().logEventSimple("fetchingPlayStore_true")
        return true
    }

    private fun checkFcmToken(): Boolean {
        DoorUtilities.getInstance()
            .logEventSimple("fetchingToken_${!TextUtils.isEmpty(DoorUtilities.getFcmToken())}")
        return !TextUtils.isEmpty(DoorUtilities.getFcmToken())
    }

    private fun updateIconOrShowError(
        isOk: Boolean,
        imageView: ImageView,
        errorGroup: Group,
        progressBar: ProgressBar
    ) {
        // Posts to the main thread, so callers off the main thread (such as the saveUserData
        // callback) can use it. Every green call adds one to fixedCount, and the fourth one or
        // later switches the button text to all_good.
        CoroutineScope(Dispatchers.Main).launch {
            imageView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            if (isOk) {
                imageView.setImageResource(R.drawable.ic_check_circle_0cb88f_24dp)
                errorGroup.visibility = View.GONE
                fixedCount++
                if (fixedCount >= 4) {
                    findViewById<TextView>(R.id.tv_run_test).text =
                        resources.getString(R.string.all_good)
                }
            } else {
                imageView.setImageResource(R.drawable.ic_error_icon)
                errorGroup.visibility = View.VISIBLE
            }
        }
    }

    private fun updateIconOrShowErrorDevice(
        isOk: Boolean
    ) {
        // Uses the flags saved by checkNotificationAndBattery to tell the failures apart. Battery
        // optimization takes precedence, so group_error_2 for disabled notifications only shows
        // when battery optimization is already ignored.
        CoroutineScope(Dispatchers.Main).launch {
            findViewById<View>(R.id.layout_ts_deviceSetting).findViewById<ImageView>(R.id.iv_tick).visibility =
                View.VISIBLE
            findViewById<View>(R.id.layout_ts_deviceSetting).findViewById<ProgressBar>(R.id.pb_loading).visibility =
                View.GONE
            if (isOk) {
                findViewById<View>(R.id.layout_ts_deviceSetting).findViewById<ImageView>(R.id.iv_tick)
                    .setImageResource(R.drawable.ic_check_circle_0cb88f_24dp)
                findViewById<View>(R.id.layout_ts_deviceSetting).findViewById<Group>(R.id.group_error).visibility =
                    View.GONE
                findViewById<View>(R.id.layout_ts_deviceSetting).findViewById<Group>(R.id.group_error_2).visibility =
                    View.GONE
            } else {
                if (!isBatteryOptimizationIgnored) {
                    findViewById<View>(R.id.layout_ts_deviceSetting).findViewById<ImageView>(R.id.iv_tick)
                        .setImageResource(R.drawable.ic_error_icon)
                    findViewById<View>(R.id.layout_ts_deviceSetting).findViewById<Group>(R.id.group_error).visibility =
                        View.VISIBLE
                } else if (!notificationsAllowed) {
                    findViewById<View>(R.id.layout_ts_deviceSetting).findViewById<ImageView>(R.id.iv_tick)
                        .setImageResource(R.drawable.ic_error_icon)
                    findViewById<View>(R.id.layout_ts_deviceSetting).findViewById<Group>(R.id.group_error_2).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Requests fresh settings on every resume. A success replaces the cached list that the
        // next app-settings check will read.
        settingsViewModel.getAllSettings(
            DoorUtilities.getInstance().getSocietyId(this),
            DoorUtilities.getInstance().getPersonId(this)
        )
        observeSettings()

        // A Fix It tap that took the user away sets pendingAction. Coming back then waits for the
        // saveUserData callback and rebuilds the activity, so every check runs again against the
        // new settings.
        if (pendingAction.equals(SettingItem.APP_SETTING.name, true) || pendingAction.equals(
                SettingItem.DEVICE_SETTING.name,
                true
            ) ||
            pendingAction.equals(SettingItem.PLAY_SERVICE.name, true)
        ) {
            CoroutineScope(
                Dispatchers.Main
            ).launch {
                DoorUtilities.getInstance()
                    .saveUserData(this@ActivityNotificationTroubleshoot, object : SaveUserDataHelper {
                        override fun codeToExecute() {

                            this@ActivityNotificationTroubleshoot.recreate()
                        }
                    })
            }
        }
        // Cleared on every resume, so a later resume with no new Fix It tap does not rebuild the
        // screen.
        pendingAction = ""
    }

    override fun onCallBack(`object`: Any?, tag: String) {
        // Only the send response for the test notification is handled, and only a Response with
        // sts == 1 starts the timeout. Any other outcome leaves the test row's spinner showing.
        if (tag.contains("SendNotification")) {
            if (`object` is Response) {
                if (`object`.sts == 1) {
                    CoroutineScope(Dispatchers.Main).launch {
                        // Waits 20 × 1000 = 20000 ms. If the GENERAL event arrives in that window,
                        // testNotificationReceived is already true and the row is not marked as
                        // failed.
                        delay(20*1000)
                        if (!testNotificationReceived) {
                            updateIconOrShowError(
                                false,
                                findViewById<View>(R.id.layout_ts_testNotification).findViewById(R.id.iv_tick),
                                findViewById<View>(R.id.layout_ts_testNotification).findViewById(R.id.group_error),
                                findViewById<View>(R.id.layout_ts_testNotification).findViewById(R.id.pb_loading)
                            )
                        }
                    }
                }
            }
        }
    }
}
