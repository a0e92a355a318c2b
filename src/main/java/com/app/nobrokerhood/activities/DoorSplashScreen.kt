/*
 * Decides where each launch of the app goes first. It copies notification extras into shared
 * AppSession state, checks the cached "user_data", and sends the user to onboarding, the home
 * screen or a deep-linked screen, then finishes itself. Launches that already have a cached user
 * are routed at once. Other launches first wait for the Firebase dynamic-link lookup, which may
 * store magic-link auto-login data, and are then routed the same way. Deep links pass through
 * DeeplinkProcessHelper, whose callbacks either open a target screen on top of an optional home
 * back stack or request a short-url lookup whose reply becomes a new deep link. A worker thread
 * meanwhile sends device info, may start MiPush and an install-referrer listener, caches nudge
 * screens from the Realtime Database and rebuilds the launcher shortcuts.
 */
package com.app.nobrokerhood.activities

import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import androidx.core.app.TaskStackBuilder
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.api.ApiClient
import com.android.installreferrer.api.InstallReferrerClient
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.RetrieveShortUrlResponse
import com.app.nobrokerhood.models.ShortUrlNoticeResponse
import com.app.nobrokerhood.models.ShortUrlProfileResponse
import com.app.nobrokerhood.models.UserData
import com.app.nobrokerhood.models.UserDataWrapper
import com.app.nobrokerhood.receivers.NBAppInstallRefrerReceiver
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import featureconfig.FeatureConfig
import deeplink.DeeplinkProcessHelper
import deeplink.IntentHelper
import deeplink.SplashEvent
import prefs.PrefsManager
import com.xiaomi.channel.commonutils.android.Region
import com.moengage.mi.MoEMiPushHelper
import app.core.AppSession
import app.util.AppLog
import app.util.DoorUtilities
import app.util.InstallReferrerListener
import app.util.LocalDataCache
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject
import com.bumptech.glide.request.transition.Transition

/**
 * Each launch helper here calls finish() after starting its screen, so the splash does not stay
 * under the screen it opens. Most fields are filled during routing and read later in the same
 * flow.
 */
class DoorSplashScreen : DoorSplashBaseActivity() {
    /**
     * Assigned only in buildBackStack and read in launchDeeplinkActivity. launchDeeplinkActivity
     * is reached only through launchInternalDeeplink, and the first call to that comes from
     * routeWithDeeplink, which builds the stack beforehand.
     */
    private lateinit var stackBuilder: TaskStackBuilder
    private val prefs: PrefsManager = PrefsManager.getInstance()
    private val appSettings: DoorUtilities = DoorUtilities.getInstance()
    private val appController: DoorAppController = DoorAppController.getInstance()
    /**
     * onCreate, routeToNextScreen and the dynamic-link listener each overwrite this value. Callers
     * that forward it as "" + deeplink turn a null into the text "null".
     */
    private var deeplink: String? = ""
    private var visitId: String? = ""
    private var noticeId: String? = ""
    /**
     * Read from the launch intent in readIntentExtras and passed to the home screen only when
     * non-empty.
     */
    private var ticketId: String? = ""
    /**
     * Filled from the launch intent in routeToNextScreen and copied to the home intent only when
     * not null. handleDeeplinkIntent and processShortUrlResponse use local values of the same name
     * instead of this field.
     */
    private var societyId: String? = null
    private var apartmentId:
            String? = null

    /**
     * Empty instead of null when the extra is missing. It reaches the home screen only when
     * non-empty, and hybridUrl below follows the same rule.
     */
    private var pollId: String = ""

    private var hybridUrl: String = ""

    /**
     * Returned by getTAG and used as the log tag for the dynamic-link messages.
     */
    private var tag: String = DoorSplashScreen::class.java.getSimpleName()

    private fun shouldKeepSplash() = true

    private var uniqueCodeHandled = false

    /**
     * Runs on the plain thread started at the end of onCreate. It overlaps with routing and can
     * still be running after the activity has finished.
     */
    private fun initInBackground() {
        appSettings.sendDeviceInfoForLocationTracking()
        fetchJacketNudges()
        // sdkAppKey and sdkAppId are declared further down. Property initialisers run when the
        // activity is constructed, so both are set before this can run.
        if (FeatureConfig.getInstance().isEnabled()) {
            MoEMiPushHelper.getInstance()
                .initialiseMiPush(this, sdkAppKey, sdkAppId, Region.Global)
        }
        // Any failure in the referrer setup is only logged and does not stop the rest of this
        // method.
        try {
            if (DoorUtilities.isFreshInstall()) {
                // The default of true means a fresh install with no stored "is_referrer_called"
                // value still starts the referrer client.
                val isFirstInstall: Boolean =
                    PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "is_referrer_called", true)
                if (isFirstInstall) {
                    val referrerClient = InstallReferrerClient.newBuilder(this).build()
                    InstallReferrerListener(this, referrerClient)
                }
            }

        } catch (e: java.lang.Exception) {
            AppLog.logException(e)
        }

        // Shortcuts are rebuilt only when the cache holds a user. The work is posted to the UI
        // thread because Glide's into() must be called on the main thread.
        val userdata =
            LocalDataCache.load(DoorAppController.getInstance(), "user_data", UserDataWrapper::class.java)

        if (userdata?.data?.user != null) {
            runOnUiThread { createDynamicShortcuts() }
        }

    }

    /**
     * Replaces the launcher's dynamic shortcuts with the entries in appShortcutsJson, a JSON array
     * of objects.
     */
    private fun createDynamicShortcuts() {
        try {
            val json = DoorUtilities.getInstance().appShortcutsJson
            // ShortcutManager exists only from API 25 (N_MR1). On older devices, or with empty
            // JSON, the existing shortcuts are left untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !TextUtils.isEmpty(json)) {
                val shortcutsArray = JSONArray(json)


                val shortcutManager = getSystemService(
                    ShortcutManager::class.java
                )

                if (shortcutManager != null) {

                    // Old shortcuts are removed first. Each new one is then added by itself when
                    // its icon load completes, so they arrive in completion order while "rank"
                    // sets where they appear.
                    shortcutManager.removeAllDynamicShortcuts()

                    for (i in 0 until shortcutsArray.length()) {

                        val shortcutObject: JSONObject = shortcutsArray.optJSONObject(i)


                        com.bumptech.glide.Glide.with(applicationContext)
                            .asBitmap()
                            .load(
                                shortcutObject.optString("icon_url", "")
                            )
                            .into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                override fun onResourceReady(
                                    bitmap: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    val shortcutInfo = createShortcutInfo(
                                        shortcutObject.optString("id"),
                                        shortcutObject.optString("shortLabel"),
                                        shortcutObject.optString("longLabel"),
                                        shortcutObject.optString("deeplink"),
                                        shortcutObject.optInt("rank", i),
                                        Icon.createWithBitmap(bitmap),
                                        shortcutObject.optString("event_name")
                                    )
                                    val shortcuts = listOf(shortcutInfo)
                                    shortcutManager.addDynamicShortcuts(shortcuts)
                                }

                                // A failed icon load still adds the shortcut, using the
                                // notification_small drawable as its icon.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    val shortcutInfo = createShortcutInfo(
                                        shortcutObject.optString("id"),
                                        shortcutObject.optString("shortLabel"),
                                        shortcutObject.optString("longLabel"),
                                        shortcutObject.optString("deeplink"),
                                        shortcutObject.optInt("rank", i),
                                        Icon.createWithResource(
                                            this@DoorSplashScreen,
                                            R.drawable.notification_small
                                        ),
                                        shortcutObject.optString("event_name")
                                    )
                                    val shortcuts = listOf(shortcutInfo)
                                    shortcutManager.addDynamicShortcuts(shortcuts)
                                }
                            })


                    }
                }

            }

        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Copies notification payload extras into AppSession so that the screens opened later can read
     * them.
     */
    private fun readIntentExtras() {
        if (intent != null) {

            if (intent.hasExtra("uniqueCode")) {
                val uniqueCode =
                    intent.getStringExtra("uniqueCode")
                if (uniqueCode != null && !uniqueCode.isBlank()
                ) {
                    // Every "0:" in the code is removed before the OPENED status is sent, so
                    // "0:ab12" is reported as "ab12". Blank or missing codes send nothing.
                    uniqueCodeHandled = true
                    val apiClient = ApiClient()
                    apiClient.trackNotificationStatus(
                        getIntent().getStringExtra("uniqueCode")?.replace(
                            "0:",
                            ""
                        ), "OPENED"
                    )
                }
            }

            // These two flags are reset to false when their extra is absent, so a value from an
            // earlier launch in the same process does not carry over.
            if (intent.hasExtra("isMultipleMessage")) {
                AppLog.debug("chat_notification","Splash isMultipleMessage forum message available")
                AppSession.isVerified = (
                    intent.getBooleanExtra(
                        "isMultipleMessage",
                        false
                    )
                )
            } else {
                AppSession.isVerified = false
            }
            if (intent.hasExtra("isMultipleForumMessage")) {
                AppLog.debug("chat_notification","SPlash isMultipleForumMessage  forum message available")

                AppSession.pendingFlag = (
                    intent.getBooleanExtra(
                        "isMultipleForumMessage",
                        false
                    )
                )
            } else {
                AppSession.pendingFlag = false
            }
            // For this id and the three below, the chat-prefixed key wins over the plain key. When
            // neither key is present, the previous AppSession value is kept.
            if (intent.hasExtra("chatSocietyId")) {
                AppSession.sessionId = (
                    intent.getStringExtra("chatSocietyId")
                )
            } else if (intent.hasExtra("societyId")) {
                AppSession.sessionId = intent.getStringExtra("societyId")
            }
            if (intent.hasExtra("chatThreadId")) {
                AppSession.authKey = (
                    intent.getStringExtra("chatThreadId")
                )
            }else if (intent.hasExtra("threadId")) {
                AppSession.authKey = intent.getStringExtra("threadId")
            }
            if (intent.hasExtra("chatForumId")) {
                AppSession.token = (
                    intent.getStringExtra("chatForumId")
                )
            } else if (intent.hasExtra("forumId")) {
                AppSession.token = intent.getStringExtra("forumId")
            }
            if (intent.hasExtra("chatReplyId")) {
                AppSession.replyId = (
                    intent.getStringExtra("chatReplyId")
                )
            } else if (intent.hasExtra("replyId")) {
                AppSession.replyId = intent.getStringExtra("replyId")
            }
            // Unlike the two flags above, isHighlightPending keeps its old value when the extra is
            // absent.
            if(intent.hasExtra("isForumOrReplyLike")){
                AppSession.isHighlightPending = intent.getBooleanExtra("isForumOrReplyLike",false)
            }
        }

        ticketId = getIntent().getStringExtra("ticketId")
    }

    private val sdkAppId = "YOUR_PUSH_APP_ID"
    private val sdkAppKey = "YOUR_PUSH_APP_KEY"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The AndroidX splash-screen library requires installSplashScreen to be called before
        // super.onCreate.
        val splash = installSplashScreen()
        super.onCreate(savedInstanceState)
        splash.setKeepOnScreenCondition { shouldKeepSplash() }
        setContentView(R.layout.splashscreen)
        // Extras are copied into AppSession before any routing starts, so they are in place before
        // any target screen opens.
        readIntentExtras()


        val userdata =
            LocalDataCache.load(applicationContext, "user_data", UserDataWrapper::class.java)

        if (userdata?.data?.user != null) {
            // openLoginOnboarding forwards this data URI as it is. routeToNextScreen reads the
            // extras first and falls back to the data URI only when no link is found there.
            if (getIntent() != null && getIntent().data != null) {
                deeplink = getIntent().data.toString()
            }
            routeLoggedInUser()
        } else {
            // Without a cached user, routing waits for the dynamic-link lookup. Both its success
            // and failure listeners end in routeLoggedInUser.
            val intent = intent
            resolveDynamicLink(intent)
        }

        // Starts after routing, on a thread that is not tied to the activity lifecycle.
        Thread {
            initInBackground()
        }.start()
    }

    private val calendar: Calendar = Calendar.getInstance()
    private val dayOfMonth: Int = calendar.get(Calendar.DAY_OF_MONTH)

    /**
     * The "" + deeplink concatenation sends the text "null" when the field is null.
     */
    fun openLoginOnboarding() {
        val i = Intent(this, OnBoardingActivity::class.java)
        i.putExtra("deeplink", "" + deeplink)
        i.putExtra("gotoLoginScreen", "gotoLoginScreen")
        startActivity(i)
        finish()
    }

    private fun isLaunchedFromHistory(): Boolean {
        // True only when the launch came from the recents screen, found by masking that flag bit
        // out of intent.flags.
        return intent != null && (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
    }

    /**
     * Returns false without calling IntentHelper when both ids are null. Otherwise IntentHelper
     * decides for the current user.
     */
    private fun shouldSwitchSociety(
        sId: String?,
        aId: String?
    ) = (sId != null || aId != null) && IntentHelper.isSocietyChangeRequired(
        applicationContext,
        sId,
        aId
    )

    /**
     * Reads the ids from the intent passed in, not from the activity's own intent.
     */
    private fun isSocietyValid(intent: Intent): Boolean {
        return IntentHelper.isSocietyAccessible(
            intent.getStringExtra("societyId"),
            intent.getStringExtra("apartmentId"),
            applicationContext
        )
    }

    /**
     * buildBackStack must run before handleDeeplinkIntent because this path ends in
     * launchDeeplinkActivity, which reads stackBuilder. The "deeplink" extra is always set here,
     * so handleDeeplinkIntent always takes its non-null branch.
     */
    private fun routeWithDeeplink(intent: Intent?) {
        intent?.putExtra("deeplink", "" + deeplink)
        buildBackStack(this, intent)
        handleDeeplinkIntent(intent)
    }
    /**
     * A required society switch wins over the link: the home screen opens with SOCIETY_CHANGE and
     * the current intent's extras.
     */
    private fun handleDeeplinkIntent(intent: Intent?) {
        if (intent != null) {
            val d = intent.getStringExtra("deeplink")
            val societyId = intent.getStringExtra("societyId")
            val apartmentId = intent.getStringExtra("apartmentId")
            if (d != null) {
                if (shouldSwitchSociety(
                        societyId,
                        apartmentId
                    )
                ) launchHomeActivity(SplashEvent.SOCIETY_CHANGE) else launchInternalDeeplink(intent, d)
            } else launchHomeActivity(SplashEvent.NONE)
        }
    }

    /**
     * An inaccessible society sends the user home. Otherwise the extras are copied into a fresh
     * Intent for DeeplinkProcessHelper. Its second callback gets the resolved target and extras,
     * and its third gets an API name and a code that need a server lookup.
     */
    private fun launchInternalDeeplink(intent: Intent, d: String) {
        if (!isSocietyValid(intent)) {
            launchHomeActivity(SplashEvent.NONE)
            return
        }
        val i = Intent()
        i.putExtras(intent)
        val deeplinkHelper = DeeplinkProcessHelper(d, i)
        deeplinkHelper.setDeeplinkEventListener(
            null,
            { extras,
              deepLink,
              skipDeeplink,
              skipHomeStack ->
                launchDeeplinkActivity(
                    extras,
                    deepLink,
                    skipDeeplink,
                    skipHomeStack
                )
            }
        ) { apiName: String,
            code: String ->
            routeApiResult(apiName, code)
        }
        // The result arrives only through the callbacks registered above.
        deeplinkHelper.callDeeplink()
    }

    private fun routeApiResult(
        apiName: String,
        code: String
    ) {
        // apiName is bound to the client, so the reply comes back to processShortUrlResponse with
        // the same name, which picks the parsing branch. "launchFromApproval" makes no request,
        // and unknown names go home.
        val apiClient = ApiClient(createShortUrlListener(), apiName)
        when (apiName) {
            "FetchDailyProfileData" -> apiClient.fetchShortUrlProfile(code)
            "FetchUrlData", "retrieveShortUrl", "AdminDeeplink" -> apiClient.retrieveShortUrl(
                code
            )

            "FetchExternalNotices" -> apiClient.fetchShortUrlNotice(code)
            "launchFromApproval" -> DoorUtilities.launchSavedScreen(this@DoorSplashScreen)
            else -> launchHomeActivity(
                SplashEvent.NONE
            )
        }
    }


    private fun launchDeeplinkActivity(
        extras: Map<String, Any?>,
        deeplink: String?,
        skipDeeplink: Boolean,
        skipHomeStack: Boolean
    ) {
        // A missing target or skipDeeplink set to true sends the user home with no event.
        if (deeplink != null && !skipDeeplink) {
            val intent = IntentHelper.getDeeplinkIntent(this, deeplink)
            if (intent == null) {
                launchHomeActivity(
                    SplashEvent.NONE
                )
                return
            }
            // Extras are copied by runtime type, checked in order, so a Bundle takes the Bundle
            // overload before the Parcelable one. Blank keys and null values are skipped, values
            // of other types are dropped, and numbers use the Serializable overload.
            for ((key, value) in extras) {
                if (key.isBlank()) continue
                when (value) {
                    null -> continue
                    is Boolean -> intent.putExtra(key, value)
                    is String -> intent.putExtra(key, value)
                    is Number -> intent.putExtra(key, value as Serializable)
                    is Bundle -> intent.putExtra(key, value)
                    is Parcelable -> intent.putExtra(key, value)
                    is Serializable -> intent.putExtra(key, value)
                }
            }
            val options =
                ActivityOptions.makeCustomAnimation(
                    DoorAppController.getInstance(),
                    R.anim.activity_fade_in_anim,
                    R.anim.activity_fade_out_anim
                )
            // Order matters: buildBackStack has already added any intermediate screens. Unless
            // skipHomeStack is set, the stack becomes intermediates, then HomeActivity's parents,
            // then HomeActivity, then the target, and Back walks through them in reverse.
            if (!skipHomeStack) stackBuilder
                .addParentStack(HomeActivity::class.java)
                .addNextIntent(Intent(this, HomeActivity::class.java))
            stackBuilder.addNextIntent(
                intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
                )
            )
            // The fade animation applies to the whole stack start, and the splash is removed right
            // after.
            stackBuilder.startActivities(options.toBundle())
            finish()
        } else {
            launchHomeActivity(
                SplashEvent.NONE
            )
        }
    }

    private fun launchHomeActivity(event: SplashEvent) {
        val shortcutIntent = Intent(this, HomeActivity::class.java)
        shortcutIntent.putExtra("event", event)
        // For SOCIETY_CHANGE, every extra of the current intent is copied. Callers that call
        // setIntent first, such as the notice branch with deeplink "tenant/notice", noticeId,
        // societyId and apartmentId, control what HomeActivity receives.
        if (event == SplashEvent.SOCIETY_CHANGE) shortcutIntent.putExtras(intent)
        shortcutIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
        )
        startActivity(shortcutIntent)
        finish()
    }


    private fun createShortcutInfo(
        id: String,
        shortLabel: String,
        longLabel: String,
        deeplink: String,
        rank: Int,
        icon: Icon,
        eventName: String
    ): ShortcutInfo {
        // Shortcut taps reopen this activity, and routeToNextScreen reads the "deeplink" extra
        // back. ACTION_MAIN is set because ShortcutInfo.Builder rejects intents without an action.
        val shortcutIntent = Intent(this, DoorSplashScreen::class.java)
        shortcutIntent.putExtra("deeplink", deeplink)
        shortcutIntent.putExtra("shortcut_action", eventName)
        shortcutIntent.action = Intent.ACTION_MAIN

        return ShortcutInfo.Builder(this, id)
            .setShortLabel(shortLabel)
            .setLongLabel(longLabel)
            .setIcon(icon)
            .setRank(rank)
            .setIntent(shortcutIntent)
            .build()
    }

    private fun routeLoggedInUser() {
        // The cache is reloaded because this may run later from the dynamic-link listener. Nothing
        // happens once the activity is finishing.
        val userData = LocalDataCache.load(applicationContext, "user_data", UserDataWrapper::class.java)
        if (isFinishing) return
        val apartmentCount = userData?.data?.apartments?.size
        val user = userData?.data?.user
        when {
            // Order decides ties. Any apartment goes to the next screen even for an unverified
            // phone. An empty list gives login when unverified and locality when verified. No
            // cached data, or a null list with a verified user, ends in login.
            apartmentCount != null && apartmentCount > 0 -> routeToNextScreen()
            user != null && !user.isPhoneVerified -> openLoginOnboarding()
            apartmentCount != null && apartmentCount <= 0 -> openLocalityOnboarding()
            else -> openLoginOnboarding()
        }
    }

 
    private fun routeToNextScreen() {
        // Push registration starts on its own thread and does not delay routing.
        Thread {
            prefetchInBackground()
        }.start()
        // The link is found in this order: the "deeplink" extra, then "messageType", then the
        // intent's data URI. This replaces whatever onCreate stored.
        deeplink = intent.getStringExtra("deeplink")
        societyId = intent.getStringExtra("societyId")
        apartmentId = intent.getStringExtra("apartmentId")
        pollId = intent.getStringExtra("pollId") ?: ""
        hybridUrl = intent.getStringExtra("hybridUrl") ?: ""
        if (deeplink == null) {
            deeplink = intent.getStringExtra("messageType")
        }
        visitId = intent.getStringExtra("visitId")
        noticeId = intent.getStringExtra("noticeId")

        if (deeplink == null) {
            if (getIntent().data != null) {
                deeplink = getIntent().data.toString()
            }
        }
        // Only links that carry the app's custom scheme prefix are rewritten. Everything else
        // passes through unchanged.
        if (deeplink != null && deeplink?.equals("") == false) {
            if (deeplink!!.contains(
                    "com.app.nobrokerhood://"
                )
            ) {
                deeplink = deeplink?.replace("com.app.nobrokerhood://", "")
                if (deeplink!!.contains(
                        "target_url"
                    )
                ) {
                    // keep only the part before "target_url" and make sure it carries a scheme
                    deeplink = deeplink!!.substring(
                        0,
                        deeplink!!.indexOf("target_url") - 1
                    )
                    deeplink = deeplink!!.trim { it <= ' ' }
                    if (!deeplink!!.contains(
                            "http://"
                        ) && !deeplink!!.contains(
                            "https://"
                        )
                    ) {
                        deeplink = "http://$deeplink"
                    }
                }
            }
        }


        // Goes straight home when redirection is off, no link was found, or the launch came from
        // recents. Otherwise the deep-link route is used.
        if (!DoorUtilities.isNotificationRedirectionEnabled() || deeplink == null
            || isLaunchedFromHistory()
        ) {
            val homeIntent = Intent(this, HomeActivity::class.java)
            homeIntent.putExtra("deeplink", "" + deeplink)
            // From recents with redirection on, HomeActivity receives the text "null" instead of
            // the link from the original launch intent.
            if (isLaunchedFromHistory() && DoorUtilities.isNotificationRedirectionEnabled()
            ) {
                homeIntent.putExtra("deeplink", "" + "null")

            }
            if (intent != null) {
                val bFromApproval =
                    intent.getBooleanExtra("isFromApproval", false)

                homeIntent.putExtra("isFromApproval",bFromApproval)
            }
            homeIntent.putExtra("gotoHomeScreen", "gotoHomeScreen")
            if (!ticketId.isNullOrEmpty()) {
                homeIntent.putExtra("ticketId", ticketId)
            }
            if (!noticeId.isNullOrEmpty()) {
                homeIntent.putExtra("noticeId", noticeId)
            }
            // The NPS sheet event is sent only when there is no link and redirection is enabled.
            if (deeplink == null && DoorUtilities.isNotificationRedirectionEnabled()) {
                homeIntent.putExtra("event", SplashEvent.SHOW_NPS_SHEET)
            }
            if (societyId != null) {
                homeIntent.putExtra("societyId", societyId)
            }
            if (apartmentId != null) {
                homeIntent.putExtra("apartmentId", apartmentId)
            }
            if (!pollId.isNullOrEmpty()) {
                homeIntent.putExtra("pollId", pollId)
            }
            if (!hybridUrl.isNullOrEmpty()) {
                homeIntent.putExtra("hybridUrl", hybridUrl)
            }
            homeIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            startActivity(homeIntent)
            finish()
        } else {
            routeWithDeeplink(intent)
        }
    }

    /**
     * Runs on the thread started by routeToNextScreen.
     */
    private fun prefetchInBackground() {
        appSettings.registerPushService()
    }

    private fun openLocalityOnboarding() {

        val i = Intent(this, OnBoardingActivity::class.java)
        // Passes the nullable field as it is, unlike openLoginOnboarding, which concatenates it.
        i.putExtra("deeplink", deeplink)
        i.putExtra("gotoLocalityScreen", "gotoLocalityScreen")
        startActivity(i)
        finish()
    }

    private fun resolveDynamicLink(intent: Intent) {
        // The listeners are tied to this activity, so Play services removes them when it stops.
        // Both listeners finish by calling routeLoggedInUser.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener(this
            ) { linkData ->
                AppLog.error(
                    tag,
                    "onSuccess of FirebaseDynamicLinks " + linkData?.link
                )
                // With no dynamic link, the field becomes "" instead of null.
                deeplink = linkData?.link?.toString() ?: ""

                var manualSource1: String? = null
                var manualSource2: String? = null
                var manualSource4: String? = null

                // Magic-link values need both s1 and s2, while s4 is optional. They come from the
                // link's query when both are present there; otherwise they are parsed from the
                // deeplink text only if it contains "s3=magic".
                if (linkData?.link?.getQueryParameter("s1") != null && linkData.link
                        ?.getQueryParameter("s2") != null
                ) {
                    manualSource1 = linkData.link?.getQueryParameter("s1")
                    manualSource2 = linkData.link?.getQueryParameter("s2")
                    manualSource4 = linkData.link?.getQueryParameter("s4")

                } else {
                    if (deeplink != null && deeplink!!.contains(
                            "s3=magic"
                        )
                    ) {
                        val uriDeeplink = Uri.parse(deeplink)
                        manualSource1 = uriDeeplink.getQueryParameter("s1")
                        manualSource2 = uriDeeplink.getQueryParameter("s2")
                        manualSource4 = uriDeeplink.getQueryParameter("s4")
                    }
                }
                if (!TextUtils.isEmpty(manualSource1) && !TextUtils.isEmpty(
                        manualSource2
                    )
                ) {
                    val userData = LocalDataCache.load(applicationContext, "user_data", UserDataWrapper::class.java)

                    // Auto-login data is stored and broadcast only when no user is cached, and it
                    // is stored before the broadcast is sent.
                    if (userData?.data?.user != null) {
                        AppLog.error(tag,"user is already logged in skipping magic link")
                    } else {
                        AppLog.error(tag,"magic link ")
                        NBAppInstallRefrerReceiver.storeAutoLoginModel(
                            manualSource1!!,
                            manualSource2!!,
                            manualSource4
                        )
                        NBAppInstallRefrerReceiver.sendAutoLoginBroadcast()
                    }
                }
                routeLoggedInUser()
            }
            .addOnFailureListener(
                this
            ) { e ->
                AppLog.logException(e)
                routeLoggedInUser()
            }
    }

    /**
     * Turns a short-url API reply into a destination, picking the branch by the apiName bound in
     * routeApiResult.
     */
    private fun processShortUrlResponse(
        response: Any?,
        apiName: String?
    ) {
        // A null reply or a Volley error sends the user home with no event.
        if (response == null || response is VolleyError) {
            launchHomeActivity(
                SplashEvent.NONE
            )
            return
        }
        try {
            when (apiName) {
                "FetchExternalNotices" -> {
                    // The rebuilt intent is set as the activity's intent before routing, so
                    // SOCIETY_CHANGE carries these extras. Any difference from the current society
                    // id, including null, counts as a switch.
                    if (response is ShortUrlNoticeResponse) {
                        DoorUtilities.getInstance()
                            .logEventSimple("noticeboard_sharenotice_clickonlink")
                        val apartmentId: String? =
                            response.data.apartmentId
                        val societyId: String? = response.data.societyId
                        val noticeId: String? = response.data.noticeId

                        val intent = Intent()
                        intent.putExtra("deeplink", "tenant/notice")
                        intent.putExtra("noticeId", noticeId)
                        intent.putExtra("societyId", societyId)
                        intent.putExtra("apartmentId", apartmentId)
                        setIntent(intent)

                        if (societyId != DoorUtilities.getInstance()
                                .getSocietyId(
                                    DoorAppController.getInstance())
                        ) {
                            launchHomeActivity(
                                SplashEvent.SOCIETY_CHANGE
                            )
                        } else {
                            launchInternalDeeplink(intent, "tenant/notice")
                        }
                    }
                }
                "AdminDeeplink" -> {
                    // Only an admin of the linked society goes further. Everyone else goes home
                    // with no event.
                    if (response is RetrieveShortUrlResponse) {
                        val societyId: String? =
                            response.data?.societyId
                        val appController = DoorAppController.getInstance()
                        val userData: UserData? = LocalDataCache.load(appController, "user_data", UserDataWrapper::class.java).data
                        var isUserAdmin = false
                        if (userData != null) {
                            val user = userData.user
                            isUserAdmin = user?.isAdminOfSociety(societyId) == true
                        }
                        if (isUserAdmin) {
                            val intent = Intent()
                            intent.putExtra("deeplink", "admin")
                            intent.putExtra("societyId", societyId)
                            setIntent(intent)
                            if (societyId != DoorUtilities.getInstance()
                                    .getSocietyId(appController)
                            ) {
                                // On a switch, the linked society id is also written to
                                // AppSession.sessionId before the home screen opens.
                                AppSession.sessionId = (
                                    societyId
                                )
                                launchHomeActivity(
                                    SplashEvent.SOCIETY_CHANGE
                                )
                            } else {
                                launchInternalDeeplink(intent, "admin")
                            }
                        } else {
                            launchHomeActivity(
                                SplashEvent.NONE
                            )
                        }
                    }
                }
                "FetchDailyProfileData" -> {
                    // The profile branch does not call setIntent. launchInternalDeeplink gets an
                    // intent holding only serviceId, which is "" when the reply lacks one.
                    if (response is ShortUrlProfileResponse) {
                        val intent = Intent()
                        val serviceId = response.data?.serviceId ?: ""
                        intent.putExtra("serviceId", serviceId)
                        launchInternalDeeplink(
                            intent,
                            "profileActivity"
                        )
                    }
                }
                "retrieveShortUrl" -> {
                    if (response is RetrieveShortUrlResponse) {
                        val deeplink = response.data?.url
                        // Without a url, or without data, there is nowhere to go, so the user is
                        // sent home.
                        if (deeplink == null || response.data == null) {
                            launchHomeActivity(
                                SplashEvent.NONE
                            )
                            return
                        }
                        val apartmentId: String? =
                            response.data.apartmentId
                        val societyId: String? = response.data.societyId
                        val visitId: String? = response.data.visitId
                        val profileAndVisitJson: String? =
                            response.data.visitProfileJson

                        val invoiceId: String? =
                            response.data.invoiceId

                        val receiptId: String? =
                            response.data.receiptId

                        val intent = Intent()

                        intent.putExtra("deeplink", deeplink)
                        if (visitId != null) {
                            intent.putExtra("visitId", visitId)
                        }
                        if (societyId != null) {
                            intent.putExtra("societyId", societyId)
                        }
                        if (apartmentId != null) {
                            intent.putExtra("apartmentId", apartmentId)
                        }
                        if (profileAndVisitJson != null) {
                            intent.putExtra(
                                "profileAndVisitJson",
                                profileAndVisitJson
                            )
                        }
                        if (invoiceId != null) {
                            intent.putExtra("invoice_id", invoiceId)
                        }
                        if (receiptId != null) {
                            intent.putExtra("receipt_id", receiptId)
                        }

                        val es: String? = response.data.en
                        val en: String? = response.data.es
                        // The event is logged as en_es, and only when both values are non-empty.
                        if (!TextUtils.isEmpty(es) && !TextUtils.isEmpty(en)) {
                            DoorUtilities.getInstance().logEventSimple("${en}_$es")
                        }

                        setIntent(intent)
                        // Invoice and receipt links need both ids. For example, invoiceId "I1"
                        // with societyId "S1" and no apartmentId goes home with no event.
                        if ((!TextUtils.isEmpty(invoiceId) || !TextUtils.isEmpty(
                                receiptId
                            )) && (societyId == null || apartmentId == null)
                        ) {
                            launchHomeActivity(
                                SplashEvent.NONE
                            )
                            return
                        }
                        if (IntentHelper.isSocietyChangeRequired(
                                DoorAppController.getInstance(),
                                societyId,
                                apartmentId
                            )
                        ) {
                            launchHomeActivity(
                                SplashEvent.SOCIETY_CHANGE
                            )
                        } else {
                            launchInternalDeeplink(intent, deeplink)
                        }
                    }
                }
                "FetchUrlData" -> {
                    if (response is RetrieveShortUrlResponse) {
                        // A forum link only stores the forum and society ids in AppSession and
                        // opens home with no event. If either id is missing or empty, nothing is
                        // stored.
                        val forumId: String? = response.data?.forumId
                        val societyId: String? = response.data?.societyId
                        if (forumId.isNullOrEmpty() || societyId.isNullOrEmpty()) {
                            launchHomeActivity(SplashEvent.NONE)
                            return
                        }

                        AppSession.token = forumId
                        AppSession.sessionId = (
                            societyId
                        )
                        launchHomeActivity(
                            SplashEvent.NONE
                        )
                    }
                }
                else -> launchHomeActivity(
                    SplashEvent.NONE
                )
            }
        } catch (e: Throwable) {
            // Any throwable while handling the reply is logged, and the user is sent home instead.
            AppLog.logException(e)
            launchHomeActivity(SplashEvent.NONE)
        }
    }


    private fun createShortUrlListener(
    ): ApiClient.Callback {
        return ApiClient.Callback { response, apiName ->
            processShortUrlResponse(response, apiName)
        }
    }

    /**
     * A new builder is made on every call. Each "intermediateActivities" string is resolved as a
     * deep link, and ones that do not resolve are skipped. A missing array leaves the builder
     * empty.
     */
    private fun buildBackStack(context: BaseScreenshotActivity, intent: Intent?) {
        stackBuilder = TaskStackBuilder.create(context)
        if (intent != null) {
            val intermediateUrls = intent.getStringArrayExtra("intermediateActivities") ?: return
            for (url: String in intermediateUrls) {
                val stackIntent = IntentHelper.getDeeplinkIntent(context, url)
                if (stackIntent != null) stackBuilder.addNextIntent(stackIntent)
            }
        }
    }

    /**
     * Reads the nudge list once from the Realtime Database and saves it under "nudgesScreenList"
     * in prefs.
     */
    private fun fetchJacketNudges() {
        val database =
            com.google.firebase.database.FirebaseDatabase.getInstance().getReference()
                .child("/configuration/jacket_nudges")
        database.addListenerForSingleValueEvent(object : com.google.firebase.database.ValueEventListener {
            override fun onCancelled(error: com.google.firebase.database.DatabaseError) {
                AppLog.info(
                    getActivityName(),
                    "Nudges database error: " + error.message
                )
            }

            override fun onDataChange(snapshot: com.google.firebase.database.DataSnapshot) {
                val nudgeScreenList = ArrayList<String>()
                // A null value saves an empty list, which replaces any list stored earlier.
                if (snapshot.value != null) {
                    val screens = snapshot.value as ArrayList<String>
                    nudgeScreenList.addAll(screens)
                }
                PrefsManager.getInstance().saveList(
                    this@DoorSplashScreen,
                    "nudgesScreenList",
                    nudgeScreenList
                )
            }
        })
    }

    override fun getTAG(): String {
        return tag
    }

    /**
     * This fixed name is also the tag for nudge database errors.
     */
    override fun getActivityName(): String {
        return "DoorSplashScreen"
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The listeners are delivered on the main thread after this method returns. By then
        // setIntent below has run, so routing reads the new intent.
        resolveDynamicLink(intent)
        setIntent(intent)
    }

    companion object


}
