/*
 * Turns a deeplink string and the extras of an Intent into one navigation outcome for the caller.
 * callDeeplink first lets handleUrl claim URL-shaped links (short links, admin and app paths,
 * approval launches, or an id query parameter). Only when handleUrl declines does it route
 * natively by a screen name from DeeplinkResolver, or open the hybrid web screen. Every outcome
 * leaves through the DeeplinkListener stored by setDeeplinkEventListener: launchScreen reports a
 * class name and extras map, fetchDeeplinkData reports an API name and code, and dispatchEvent
 * reports a SplashEvent. The mutable screenName is set in handleDeeplink and later read by the
 * routing checks and by trackDeeplink, and a listener must be set before callDeeplink for any
 * outcome to reach the caller.
 */
package deeplink

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import app.util.ApiUrls
import app.util.AppLog
import app.util.DeeplinkResolver
import app.util.DoorUtilities
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.activities.CreateTicketActivity
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.HybridDeeplinkActivity
import com.app.nobrokerhood.activities.MyDailyHelpActivity
import com.app.nobrokerhood.activities.NewComplaintsActivity
import com.app.nobrokerhood.activities.NoticeBoardDetailsActivity
import com.app.nobrokerhood.activities.NotificationActivityForApproval
import com.app.nobrokerhood.activities.NotifyGateActivity
import com.app.nobrokerhood.activities.ProfileActivity
import com.app.nobrokerhood.activities.ReferSocietyActivity
import com.app.nobrokerhood.activities.StartNewForumActivity
import com.app.nobrokerhood.activities.SupportActivity
import com.app.nobrokerhood.activities.VisitorsActivity
import com.app.nobrokerhood.admin.ui.AdminActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.facilities.ui.FacilitiesActivity
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.app.nobrokerhood.models.SigninResponse
import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrezo.chatSdk.ui.main.NbChatMainActivity
import app.network.BaseRequest
import prefs.PrefsManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import org.json.JSONException
import org.json.JSONObject
import network.ResponseListener

/**
 * fromHome decides whether SplashEvents go back as an Intent through onIntentEvent or as a
 * HomeActivity launch request.
 */
class DeeplinkProcessHelper(
    private val deeplink: String,
    private val intent: Intent,
    private val fromHome: Boolean = false
) {

    /**
     * Stays null until setDeeplinkEventListener or getDeeplinkListener runs; each outcome method
     * calls it with a safe call.
     */
    private var listener: DeeplinkListener? = null
    /**
     * These extras are read from the intent only on first access, and a missing extra becomes an
     * empty string, so later checks test for blank or empty rather than null.
     */
    private val ticketId  by lazy { intent.getStringExtra("ticketId").orEmpty() }
    private val societyId by lazy { intent.getStringExtra("societyId").orEmpty() }
    private val apartmentId by lazy { intent.getStringExtra("apartmentId").orEmpty() }
    private val pollId by lazy { intent.getStringExtra("pollId").orEmpty() }
    private val hybridUrl by lazy { intent.getStringExtra("hybridUrl").orEmpty() }
    private val visitId by lazy { intent.getStringExtra("visitId").orEmpty() }
    private val profileAndVisitJson by lazy { intent.getStringExtra("profileAndVisitJson").orEmpty() }
    private val noticeId by lazy { intent.getStringExtra("noticeId").orEmpty() }
    private val serviceId by lazy { intent.getStringExtra("serviceId").orEmpty() }
    /**
     * Invoice and receipt ids use snake_case extra keys, unlike the camelCase keys above.
     */
    private val invoiceId by lazy { intent.getStringExtra("invoice_id").orEmpty() }
    private val receiptId by lazy { intent.getStringExtra("receipt_id").orEmpty() }

    /**
     * Empty until handleDeeplink resolves it, so analytics logged on the handleUrl path is named
     * "dnf_" with nothing after it.
     */
    private var screenName = ""
    /**
     * True only when the resolved name is empty and the raw deeplink contains "::" or "s3=magic";
     * for example screenName "" with deeplink "a::b" gives true, and handleDeeplink then does
     * nothing.
     */
    private val isHybridLink: ((String) -> Boolean) = {
        it.equals("", ignoreCase = true) && deeplink.isNotEmpty() &&
                (deeplink.contains("::") || deeplink.contains("s3=magic"))
    }
    /**
     * Tests the whole raw deeplink, not screenName, for the trimmed argument, ignoring case.
     */
    private val isKnownPath: ((String) -> Boolean) = {
        DoorUtilities.containsIgnoreCase(deeplink, it.trim())
    }

    /**
     * Callback contract through which the helper hands every routing result to its owner.
     */
    interface DeeplinkListener {
        fun onDeeplinkEvent(
            event: Map<String, Any>,
            deeplinkData: String?,
            fromHome: Boolean,
            shouldGoToHomeFirst: Boolean
        )

        fun onApiCall(apiName: String, code: String)
        fun onIntentEvent(intentEvent: Intent?)
    }

    /**
     * Same as setDeeplinkEventListener with no API callback, so onApiCall results are dropped; it
     * also replaces any listener set earlier.
     */
    fun getDeeplinkListener(
        intentCallback: ((Intent) -> Unit)?,
        eventCallback: ((Map<String, Any>, String?, Boolean, Boolean) -> Unit)?
    ): DeeplinkListener {
        return setDeeplinkEventListener(intentCallback, eventCallback)
    }

    /**
     * Each method starts its callback in a new CoroutineScope on Dispatchers.IO and returns at
     * once, so callbacks run off the main thread and must switch threads for UI work; a null
     * callback is skipped.
     */
    private class DeeplinkListenerImpl(
        private val intentCallback: ((Intent) -> Unit)?,
        private val eventCallback: ((Map<String, Any>, String?, Boolean, Boolean) -> Unit)?,
        private val apiCallback: ((String, String) -> Unit)?
    ) : DeeplinkListener {
        override fun onDeeplinkEvent(
            event: Map<String, Any>,
            deeplinkData: String?,
            fromHome: Boolean,
            shouldGoToHomeFirst: Boolean
        ) {

            // The scope is not kept, so nothing can cancel this launch.
            CoroutineScope(Dispatchers.IO).launch {
                eventCallback?.invoke(event, deeplinkData, fromHome, shouldGoToHomeFirst)
            }
        }

        override fun onApiCall(apiName: String, code: String) {
            CoroutineScope(Dispatchers.IO).launch {
                apiCallback?.invoke(apiName, code)
            }
        }

        override fun onIntentEvent(intentEvent: Intent?) {
            // A null intent returns before any coroutine is started.
            intentEvent ?: return
            CoroutineScope(Dispatchers.IO).launch {
                intentCallback?.invoke(intentEvent)
            }
        }

    }

    fun setDeeplinkEventListener(
        intentCallback: ((Intent) -> Unit)? = null,
        eventCallback: ((Map<String, Any>, String?, Boolean, Boolean) -> Unit)? = null,
        apiCallback: ((String, String) -> Unit)? = null
    ): DeeplinkListener {
        val impl = DeeplinkListenerImpl(intentCallback, eventCallback, apiCallback)
        // Overwrites the previous listener; only the latest one receives outcomes.
        this@DeeplinkProcessHelper.listener = impl
        return impl
    }

    /**
     * Runs on the main dispatcher with DeeplinkExceptionHandler attached, so any throw during
     * routing still yields a NONE event. handleUrl goes first, and a true result stops all further
     * routing.
     */
    fun callDeeplink() {
        CoroutineScope(Dispatchers.Main + DeeplinkExceptionHandler(this)).launch {
            if (!handleUrl(deeplink)) {
                if (!isHybridEnabled()) {
                    handleDeeplink()
                } else {
                    openHybridDeeplink()
                }
            }
        }
    }

    /**
     * Logs the failure message, or an empty string when there is none, and then sends
     * SplashEvent.NONE so the caller is never left without an outcome.
     */
    private class DeeplinkExceptionHandler(private val deeplinkProcessHelper: DeeplinkProcessHelper) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val message = exception.message
            AppLog.info("process_deeplink_failed", message ?: "")
            deeplinkProcessHelper.dispatchEvent(SplashEvent.NONE, null)
        }
    }

    /**
     * Branches are tried in order and the first match wins. Most checks are case-insensitive
     * substring tests on screenName, so order matters: "classes-unsubscribe" is tested before
     * "classes" because the longer name contains the shorter one.
     */
    private fun handleDeeplink() {
        screenName = DeeplinkResolver.getInstance().resolveScreenName(deeplink)
        when {
            // Approval extras in the intent take priority over any screen name.
            visitId.isNotBlank() && profileAndVisitJson.isNotBlank() ->
                openWhatsAppApproval(visitId, profileAndVisitJson)

            // Compares the raw deeplink exactly, not screenName.
            serviceId.isNotBlank() && deeplink == "profileActivity" ->
                openServiceProfile(serviceId)
            // The full screenName is passed on as the payments path; openPayments lowercases it to
            // pick the feature.
            matchesAny("MAINTENANCE", "recharge", "maintenance/advance_pay", "ledger", "already-paid", "TRANSACTION_HISTORY" ,"TRANSACTION_LIST") ->
                openPayments(societyId, apartmentId, screenName, invoiceId, receiptId)

            matchesAny("profile/whatsapp_consent", "profile") ->
                openProfile()

            // Any name containing "admin" lands here, and openAdminScreen then switches on the
            // exact raw deeplink.
            matchesAny("admin", "admin_post_notice", "admin_request_assistance", "staff_approval", "service_approval") ->
                openAdminScreen(hybridUrl, deeplink)

            isScreen("COMPLAINTS_TICKETS") ->
                openComplaint(ticketId)

            isScreen("SELF_DAILY_HELP") ->
                openDailyHelp()

            // Visitor tabs are passed as the strings "0", "1", "2" and "4", together with the
            // resolved screen name.
            isScreen("VISITOR_CURRENT") ->
                openVisitors("0", screenName)

            isScreen("VISITOR_UPCOMING") ->
                openVisitors("1", screenName)

            matchesAny("VISITOR_PAST","VISITOR_COURIER") ->
                openVisitors("2", screenName)

            isScreen("VISITOR_DENIED") ->
                openVisitors("4", screenName)

            isScreen("NOTICE") ->
                openNotice()

            isScreen("CREATE_TICKET") ->
                openCreateTicket()

            isScreen("NOTIFY_GATE") ->
                openNotifyGate()

            isScreen("START_DISCUSSION") ->
                openStartForum()

            isScreen("bookings") ->
                openFacilities(societyId, apartmentId, "bookings")

            isScreen("classes-unsubscribe") ->
                openFacilities(societyId, apartmentId, "classes-unsubscribe")

            isScreen("classes") ->
                openFacilities(societyId, apartmentId, "classes")

            isScreen("SUPPORT") ->
                openSupport()

            isScreen("FORUM") ->
                openForum()

            isScreen("CHAT") ->
                openChats()

            isScreen("AMENITIES") ->
                openFacilities(societyId, apartmentId, "amenities")

            isScreen("REFER_EARN") ->
                openReferSociety()

            isScreen("polls") ->
                openPoll(pollId)

            isScreen("CHAT_MESSAGE") ->
                openChatMessage()

            // An empty name with a hybrid-style link is ignored here, so it never reaches
            // openUrlDeeplink below.
            isHybridLink(screenName) ->
                noOp()

            // Any other non-empty link with no resolved name is treated as a possible web URL.
            screenName.equals("") && deeplink.isNotEmpty() ->
                openUrlDeeplink()

            else ->
                dispatchEvent(SplashEvent.NONE, null)
        }
    }

    /**
     * Case-insensitive substring match against screenName; for example screenName
     * "visitor_upcoming" matches isScreen("VISITOR_UPCOMING").
     */
    private fun isScreen(screen: String) = DoorUtilities.containsIgnoreCase(screenName, screen.trim())

    /**
     * True if screenName contains any one of the trimmed values, ignoring case.
     */
    private fun matchesAny(vararg values: String) =
        values.any { DoorUtilities.containsIgnoreCase(screenName, it.trim()) }

    private fun openChats() = dispatchEvent(event = SplashEvent.CHATS)

    private fun openChatMessage() = launchScreen(NbChatMainActivity::class.java.canonicalName)

    /**
     * Both the stored flag, which defaults to false, and isHybridSupported must be true.
     */
    private fun isHybridEnabled(): Boolean {
        val enableHybridDeeplink = PrefsManager.getInstance().getBoolean(
            DoorAppController.getInstance(), "enable_hybrid_deeplink_support", false
        )
        return isHybridSupported() && enableHybridDeeplink
    }

    /**
     * The fixed "COMPLAINTS_TICKETS" key travels with the ticket id, which may be an empty string.
     */
    private fun openComplaint(ticketId: String) {
        val eventMap = mapOf(
            "deeplink" to "COMPLAINTS_TICKETS",
            "ticketId" to ticketId
        )
        launchScreen(NewComplaintsActivity::class.java.canonicalName, eventMap)
    }

    private fun openCreateTicket() {
        DoorUtilities.getInstance().logEventWithExtras("In_app", "in_app_create_ticket", HashMap())
        launchScreen(CreateTicketActivity::class.java.canonicalName)
    }

    private fun openDailyHelp() {
        DoorUtilities.getInstance().logEventWithExtras("In_app", "in_app_create_ticket", HashMap())
        launchScreen(MyDailyHelpActivity::class.java.canonicalName)
    }

    /**
     * Starts from the society and apartment ids and adds a notification flag and a
     * FacilitiesActivity.DeepLinkType chosen by an exact, case-sensitive match on path; any other
     * value, such as "bookings", gets FACILITY with the flag set to true.
     */
    private fun openFacilities(societyId: String, apartmentId: String, path: String) {
        val targetClass = FacilitiesActivity::class.java.canonicalName
        val eventMap = mapOf<String, Any>(
            "society.id" to societyId,
            "apartment.id" to apartmentId
        )
        val optimizedMap = when (path) {
            "classes" -> eventMap + ("notification.intent" to true) +
                    ("DeepLink" to FacilitiesActivity.DeepLinkType.CLASS)

            "classes-unsubscribe" -> eventMap + ("notification.intent" to true) +
                    ("DeepLink" to FacilitiesActivity.DeepLinkType.CLASS_UNSUBSCRIBE)

            "AMENITIES" -> eventMap + ("notification.intent" to false) +
                    ("DeepLink" to FacilitiesActivity.DeepLinkType.CLASS_UNSUBSCRIBE)

            else ->
                eventMap + ("notification.intent" to true) +
                        ("DeepLink" to FacilitiesActivity.DeepLinkType.FACILITY)
        }
        // canonicalName can be null, for example for local or anonymous classes; in that case a
        // NONE event is sent instead.
        targetClass?.let { launchScreen(it, optimizedMap) }
            ?: dispatchEvent(SplashEvent.NONE)
    }

    private fun openForum() = dispatchEvent(event = SplashEvent.FORUM)

    /**
     * Builds the same event and optional deeplink both as Intent extras and as a map. With
     * fromHome the Intent goes to onIntentEvent; otherwise HomeActivity is launched with forHome
     * true. The deeplink parameter shadows the class property, and a null value omits the key.
     */
    private fun dispatchEvent(event: SplashEvent, deeplink: String? = null) {
        val intent = Intent().apply {
            putExtra("event", event)
            deeplink?.let { putExtra("deeplink", it) }
        }
        val map = mutableMapOf<String,Any>().apply {
            this["event"] = event
            deeplink?.let { this["deeplink"] = it}
        }
        if (fromHome) listener?.onIntentEvent(intent) else launchScreen(HomeActivity::class.java.canonicalName, screenName = map , forHome = true)
    }

    /**
     * A valid URL opens the hybrid screen when hybrid support is enabled, and otherwise sends
     * CHROME_TAB carrying the link. An invalid one sends NONE. Each path logs its own analytics
     * event keyed by the link.
     */
    private fun openUrlDeeplink() {
        val deeplinkMap = mapOf("key" to deeplink)
        if (URLUtil.isValidUrl(deeplink)) {
            if (isHybridEnabled()) {
                openHybridDeeplink()
                DoorUtilities.getInstance()
                    .logEventWithExtras("deeplink", "hybrid_deeplink", HashMap(deeplinkMap))
            } else {
                DoorUtilities.getInstance()
                    .logEventWithExtras("deeplink", "chrome_deeplink", HashMap(deeplinkMap))
                dispatchEvent(SplashEvent.CHROME_TAB, deeplink)
            }
        } else {
            DoorUtilities.getInstance()
                .logEventWithExtras("deeplink", "chrome_deeplink_failed", HashMap(deeplinkMap))
            dispatchEvent(SplashEvent.NONE)
        }
    }

    /**
     * Builds the extras for MaintenanceActivity. The feature comes from the lowercased path: for
     * example "Recharge" gives "RECHARGE", while "TRANSACTION_HISTORY" falls through to
     * "Payments".
     */
    private fun openPayments(
        societyId: String,
        apartmentId: String,
        path: String,
        invoiceId: String?,
        receiptId: String?
    ) {
        val prefs = PrefsManager.getInstance()
        val controller = DoorAppController.getInstance()
        // The title defaults to "Payments" when the preference is unset and to "" if the lookup
        // returns null.
        val title = prefs.getString(controller, "key_maintenance_title", "Payments") ?: ""
        val feature = when (path.lowercase()) {
            "recharge" -> "RECHARGE"
            "maintenance/advance_pay" -> "ADVANCE"
            "ledger" -> "LEDGER"
            else -> "Payments"
        }
        DoorUtilities.getInstance().logEventWithExtras("AppPayments", "DeepLinkClick", HashMap())
        val eventMap = mutableMapOf<String, Any>(
            "extra-screen" to path,
            "title" to title,
            "feature_name" to feature
        )
        // Invoice and receipt ids are added only when non-blank, so the screen sees no key rather
        // than an empty value.
        if(!invoiceId.isNullOrBlank()) eventMap["invoice_id"] = invoiceId
        if(!receiptId.isNullOrBlank()) eventMap["receipt_id"] = receiptId
        // Empty ids from the intent fall back to the current society from DoorUtilities and to the
        // id of apartment2, or an empty string.
        val targetSocietyId = if (societyId.isNotEmpty()) {
            societyId
        } else {
            DoorUtilities.getInstance().getSocietyId(controller)
        }
        eventMap["societyId"] = targetSocietyId
        val targetApartmentId = if (apartmentId.isNotEmpty()) {
            apartmentId
        } else {
            DoorUtilities.getInstance().apartment2?.id ?: ""
        }
        eventMap["apartmentId"] = targetApartmentId
        launchScreen(MaintenanceActivity::class.java.canonicalName, eventMap)
    }

    private fun openNoticeBoard(tab: String) {
        val eventMap = mapOf("tab" to tab)
        launchScreen(NoticeBoardActivity::class.java.canonicalName, eventMap)
    }

    private fun openNoticeDetails(noticeId: String) {
        val eventMap = mapOf("noticeId" to noticeId)
        launchScreen(NoticeBoardDetailsActivity::class.java.canonicalName, eventMap)
    }

    /**
     * A non-empty noticeId opens that notice; otherwise the board opens on tab "0".
     */
    private fun openNotice() {
        if (noticeId.length > 0) openNoticeDetails(noticeId) else openNoticeBoard(tab = "0")
    }

    private fun openNotifyGate() {
        DoorUtilities.getInstance().logEventWithExtras("In_app", "in_app_notify_gate", HashMap())
        launchScreen(NotifyGateActivity::class.java.canonicalName)
    }

    /**
     * Works like dispatchEvent with the event fixed to POLLS, adding poll_id to both the Intent
     * and the map only when pollId is non-empty.
     */
    private fun openPoll(pollId: String) {
        val eventMap = Intent().apply {
            putExtra("event", SplashEvent.POLLS)
            if (!TextUtils.isEmpty(pollId)) putExtra("poll_id", pollId)
        }
        val map = mutableMapOf<String,Any> (
            "event" to SplashEvent.POLLS
        )
        if (!TextUtils.isEmpty(pollId)) map["poll_id"] = pollId
        if (fromHome) listener?.onIntentEvent(eventMap) else launchScreen(
            HomeActivity::class.java.canonicalName,   screenName = map , forHome = true
        )
    }

    /**
     * Reached through a substring match on screenName, but this branch compares the raw deeplink
     * exactly; any other value sends NONE.
     */
    private fun openProfile() {
        when (deeplink) {
            "profile" -> dispatchEvent(event = SplashEvent.HOME_PROFILE)

            "profile/whatsapp_consent" ->
                dispatchEvent(event = SplashEvent.PROFILE_WHATSAPP_CONSENT)

            else -> dispatchEvent(event = SplashEvent.NONE)
        }
    }

    private fun openServiceProfile(serviceId: String) {
        val eventMap = mapOf(
            "deepLink" to true,
            "serviceId" to serviceId
        )
        launchScreen(ProfileActivity::class.java.canonicalName, eventMap)
    }

    private fun openReferSociety() =
        launchScreen(ReferSocietyActivity::class.java.canonicalName)

    private fun openSupport() = launchScreen(SupportActivity::class.java.canonicalName)

    /**
     * tab is the index string chosen in handleDeeplink; screen is the resolved screen name.
     */
    private fun openVisitors(tab: String, screen: String) {
        val eventMap = mapOf(
            "tab" to tab,
            "screen" to screen
        )
        launchScreen(VisitorsActivity::class.java.canonicalName, eventMap)
    }

    /**
     * Logs analytics first, then sends the extras map, with an empty map when none is given, and
     * the class name as deeplinkData. forHome becomes shouldGoToHomeFirst. With no listener it
     * falls back to a NONE event.
     */
    private fun launchScreen(
        className: String?,
        screenName: Map<String, Any>? = null,
        isUrlDeeplink: Boolean = false,
        forHome: Boolean = false
    ) {
        trackDeeplink(isUrlDeeplink)
        val targetScreenName = screenName ?: mutableMapOf<String,Any>()
        listener?.onDeeplinkEvent(targetScreenName, className, fromHome, forHome)
            ?: dispatchEvent(SplashEvent.NONE)
    }

    /**
     * The event name is "dnf_" plus screenName, or "dnf_hybrid" for URL launches; for example
     * screenName "NOTICE" logs "dnf_NOTICE" with the raw link and fromHome as a string.
     */
    private fun trackDeeplink(isUrlDeeplink: Boolean = false) {
        val deeplinkData = mapOf("deeplink" to deeplink, "fromHome" to fromHome.toString())
        val screen = if (isUrlDeeplink) "hybrid" else screenName
        DoorUtilities.getInstance().logEventWithParams("dnf_$screen", HashMap(deeplinkData))
    }

    private fun openWhatsAppApproval(visitId: String, profileAndVisitJson: String) {
        val eventMap = mapOf(
            "visitId" to visitId,
            "isFromWhatsApp" to true,
            "profileAndVisitJson" to profileAndVisitJson
        )
        launchScreen(NotificationActivityForApproval::class.java.canonicalName, eventMap)
    }

    private fun openStartForum() {
        DoorUtilities.getInstance().logEventWithExtras("In_app", "in_app_start_forum", HashMap())
        launchScreen(StartNewForumActivity::class.java.canonicalName)
    }

    /**
     * Returns true when it has claimed the link, and false only when a path is null or no id
     * parameter exists, which lets callDeeplink move on to screen routing. For example, path
     * "/app/foo" becomes "foo" and is fetched as FetchUrlData, while a bare "/app" does not
     * contain "/app/" and so sends NONE.
     */
    private fun handleUrl(url: String): Boolean {
        when {
            isKnownPath("/g/profiledailyhelp") -> {
                val shortCode = Uri.parse(url).path?.replace("/g/profiledailyhelp/", "")
                shortCode?.let { fetchDeeplinkData(it, "FetchDailyProfileData") }
                    ?: return false
            }

            // The notice prefix is checked before the general share prefix, which is also its own
            // prefix; the remainder after the prefix becomes the code.
            url.startsWith("https://share.example/g/notice/") -> {
                DoorUtilities.getInstance().logEventSimple("read_shared_notice")
                fetchDeeplinkData(url.replace("https://share.example/g/notice/", ""),
                    "FetchExternalNotices")
            }
            url.startsWith("https://share.example/g/") -> {
                fetchDeeplinkData(
                    url.replace("https://share.example/g/", ""),
                    "retrieveShortUrl"
                )
            }
            // Needs a valid URL containing "/admin"; the path with "/admin/" removed becomes the
            // AdminDeeplink code.
            URLUtil.isValidUrl(url) && url.contains("/admin") -> {
                DoorUtilities.getInstance().logEventWithExtras("AdminDeeplink", "admin-deeplink-called", HashMap())

                val adminPath = Uri.parse(url).path?.replace("/admin/", "")
                adminPath?.let {
                    if (it.equals("/admin", ignoreCase = true)) {
                        dispatchEvent(SplashEvent.NONE)
                    } else {
                        fetchDeeplinkData(
                            it,
                            "AdminDeeplink"
                        )
                    }
                } ?: return false
            }

            isKnownPath("/app") -> {
                val urlPath = Uri.parse(url).path?.replace("/app/", "")
                urlPath?.let {
                    if (it.equals("/app", ignoreCase = true)) {
                        dispatchEvent(SplashEvent.NONE)
                    } else {
                        fetchDeeplinkData(it, "FetchUrlData")
                    }
                } ?: return false
            }

            // Sent with an empty API name; the listener gets "launchFromApproval" as the code.
            isKnownPath("launchFromApproval") -> {
                fetchDeeplinkData("launchFromApproval", "")
            }

            else -> {
                // Fallback for any other link: only a non-empty id query parameter, for example
                // "?id=42", claims it and starts a visit-details request.
                if (TextUtils.isEmpty(Uri.parse(url).getQueryParameter("id")))
                    return false
                else {
                    val id = Uri.parse(url).getQueryParameter("id") ?: return false
                    requestVisitDetails(id)
                }
            }
        }
        return true
    }

    /**
     * The type is passed as the API name and the url as the code, with null turned into an empty
     * string. With no listener a NONE event is sent.
     */
    private fun fetchDeeplinkData(url: String?, type: String?) {
        listener?.onApiCall(type.orEmpty(), url.orEmpty()) ?: dispatchEvent(SplashEvent.NONE)
    }

    /**
     * Sends a GET with the current request headers; the result arrives later through
     * VisitDetailsRequest.
     */
    private fun requestVisitDetails(visitId: String) {
        val headers = DoorUtilities.getInstance().buildRequestHeaders()
        VisitDetailsRequest(visitId, this, headers).send(Request.Method.GET, Any::class.java)
    }

    private class VisitDetailsRequest(
        private val visitId: String,
        private val deeplinkHelper: DeeplinkProcessHelper,
        headers: Map<String, String>
    ) : BaseRequest<Any>(headers) {

        /**
         * The visit id is appended to the query string as given.
         */
        override fun getUrl(): String =
            ApiUrls.baseUrl + "api/v1/secured/visit/details?visitId=${visitId}"

        /**
         * Opens the approval screen only when "sts" is 1 and "data" is present and non-empty,
         * passing the data string on as profileAndVisitJson. Other replies and malformed JSON send
         * NONE.
         */
        override fun handleResponse(response: String) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    val json = JSONObject(response)
                    if (json.optInt("sts", 0) == 1 && json.has("data")
                        && !TextUtils.isEmpty(json.optString("data"))
                    ) {
                        deeplinkHelper.openApprovalWithVisit(json.optString("data"), this.visitId)
                    } else {
                        deeplinkHelper.dispatchEvent(SplashEvent.NONE)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    deeplinkHelper.dispatchEvent(SplashEvent.NONE)
                }
            }
        }

        override fun handleError(error: VolleyError) {
            // On a 401 with a visit id, auto-login is tried, and a successful login resends this
            // request; the base error handling still runs afterwards.
            if (error.networkResponse?.statusCode == 401 && !TextUtils.isEmpty(this.visitId))
                deeplinkHelper.retryAfterLogin(this.visitId)
            super.handleError(error)
        }

        /**
         * Left empty because results are handled in handleResponse.
         */
        override fun deliverSuccess(response: Any?) {
        }
    }

    private fun openApprovalWithVisit(profileAndVisitJson: String, visitId: String) {
        val eventMap = mapOf(
            "visitId" to visitId,
            "profileAndVisitJson" to profileAndVisitJson
        )
        launchScreen(NotificationActivityForApproval::class.java.canonicalName, eventMap)
    }

    /**
     * Passes the raw deeplink as "url", and isUrlDeeplink makes trackDeeplink log "dnf_hybrid".
     */
    private fun openHybridDeeplink() {
        val eventMap = mapOf(
            "url" to deeplink
        )
        launchScreen(
            HybridDeeplinkActivity::class.java.canonicalName,
            eventMap,
            isUrlDeeplink = true
        )
    }

    /**
     * Only users whose stored is_admin flag is true reach AdminActivity; everyone else gets NONE.
     * The exact deeplink selects the extra, and "admin" adds hybridUrl only when it is present. An
     * unknown value sends NONE and returns before the launch and the analytics log.
     */
    private fun openAdminScreen(
        hybridUrl: String,
        deeplink: String
    ) {
        val prefs = PrefsManager.getInstance()
        val controller = DoorAppController.getInstance()
        val adminFlag = prefs.getBoolean(controller, "is_admin", false)
        val eventMap = mutableMapOf<String, Any>()
        val targetClass = AdminActivity::class.java.canonicalName
        if (adminFlag) {
            if (!TextUtils.isEmpty(deeplink)) {
                when (deeplink) {
                    "admin" -> if (!TextUtils.isEmpty(hybridUrl))
                        eventMap["hybridUrl"] = hybridUrl

                    "admin_post_notice" -> eventMap["DEEP_LINK_DATA"] =
                        "admin_post_notice"

                    "admin_request_assistance" -> eventMap["DEEP_LINK_DATA"] =
                        "admin_request_assistance"

                    "staff_approval" -> eventMap["DEEP_LINK_DATA"] = "staff_approval"
                    "service_approval" -> eventMap["DEEP_LINK_DATA"] = "service_approval"

                    else -> {
                        dispatchEvent(SplashEvent.NONE)
                        return
                    }
                }
            } else if (!TextUtils.isEmpty(hybridUrl)) {
                eventMap["hybridUrl"] = hybridUrl
            }
            launchScreen(targetClass, eventMap)
            DoorUtilities.getInstance().logEventWithExtras("In_app", "in_app_admin", HashMap())
        } else dispatchEvent(SplashEvent.NONE)
    }

    private fun noOp() {}

    /**
     * True when the stored keyword appears in the link, when the link ends in pdf, jpeg, jpg or
     * png in any case (for example "doc.PDF"), or when any name in the stored JSON list appears in
     * the link. An empty or unparsable list counts as no match.
     */
    private fun isHybridSupported(): Boolean {
        val controller = DoorAppController.getInstance()
        val json = PrefsManager.getInstance().getString(controller, "hybrid_supported_deeplinks", "")
        val screenNames: List<String?>? = try {
            Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
        } catch (e: Throwable) {
            null
        }
        val hybridKeyword =
            PrefsManager.getInstance().getString(controller, "hybrid_deeplink_keyword", "")
        val shouldEnable = screenNames?.any { it != null && isKnownPath(it) } == true

        return (!hybridKeyword.isNullOrEmpty() && deeplink.contains(hybridKeyword)) ||
                deeplink.endsWith("pdf", ignoreCase = true) ||
                deeplink.endsWith("jpeg", ignoreCase = true) ||
                deeplink.endsWith("jpg", ignoreCase = true) ||
                deeplink.endsWith("png", ignoreCase = true) ||
                shouldEnable
    }

    /**
     * Runs auto-login and resends the visit request only when the reply has sts 1; sts 0 is
     * logged, and login errors are ignored.
     */
    private fun retryAfterLogin(visitId: String) {
        DoorUtilities.getInstance().autoLogin(
            DoorAppController.getInstance(),
            object : ResponseListener<SigninResponse?> {
                override fun onSuccess(response: SigninResponse?) {
                    if (response?.sts == 1) {
                        requestVisitDetails(visitId)
                    } else if (response?.sts == 0) {
                        AppLog.error("TAG", "auto login failed in battery_notification Screen")
                    }
                }

                override fun onError(error: com.android.volley.VolleyError) {
                }
            })
    }

    companion object
}
