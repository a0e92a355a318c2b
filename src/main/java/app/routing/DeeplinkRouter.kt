/*
 * Turns one incoming deeplink string, plus the extras of the intent that launched it, into a
 * screen launch or a bottom-tab switch on the hosting BaseActivity5. routeDeeplink first resolves
 * a feature name through DeeplinkResolver. It then tries short links and, when a stored preference
 * flag allows, hybrid web handling. Only if none of those return does it read the intent extras
 * and walk a chain of case-insensitive substring checks on the feature name, where the first match
 * wins. handleSocietyChange is the outer entry point and may show a society-switch dialog instead
 * of routing. The open* helpers either build an Intent or change the HomeActivity bottom tab, and
 * several of them log analytics events through DoorUtilities.
 */
package app.routing

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.URLUtil
import app.api.ApiClient
import app.core.AppSession
import app.util.AppLog
import app.util.DeeplinkResolver
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.BaseActivity5
import com.app.nobrokerhood.activities.CreateTicketActivity
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.HybridDeeplinkActivity
import com.app.nobrokerhood.activities.MyDailyHelpActivity
import com.app.nobrokerhood.activities.NewComplaintsActivity
import com.app.nobrokerhood.activities.NoticeBoardDetailsActivity
import com.app.nobrokerhood.activities.NotificationActivityForApproval
import com.app.nobrokerhood.activities.NotifyGateActivity
import com.app.nobrokerhood.activities.ReferSocietyActivity
import com.app.nobrokerhood.activities.StartNewForumActivity
import com.app.nobrokerhood.activities.SupportActivity
import com.app.nobrokerhood.activities.VisitorsActivity
import com.app.nobrokerhood.admin.ui.AdminActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.facilities.ui.FacilitiesActivity
import com.app.nobrokerhood.fragments.ChangeSocietyDialog
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.app.nobrokerhood.models.SocietyFeatureEnum
import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity
import com.google.gson.Gson
import com.selrezo.chatSdk.ui.main.NbChatMainActivity
import navigation.DeeplinkAction
import prefs.PrefsManager
import java.util.HashMap

/**
 * Routes a deeplink (and the extras of its intent) to the screen it names.
 * Implements [DeeplinkAction] to open the maintenance payment screens.
 */
class DeeplinkRouter(
    private val context: BaseActivity5,
    private val deeplink: String,
    private val intent: Intent
) : DeeplinkAction {

    /**
     * Extra key that routeDeeplink reads from the incoming intent and openVisitApproval writes
     * again, so both sides use the same name; the profile JSON key below is shared the same way.
     */
    private val visitIdKey = "visitId"
    private val profileJsonKey = "profileAndVisitJson"
    /**
     * Extra key for the notice id; a non-empty value picks the notice detail screen over the
     * notice list.
     */
    private val noticeIdKey = "noticeId"

    /**
     * Acts only when the host is both an ApiClient.Callback and a HomeActivity; otherwise the
     * short link is dropped without any call. The retrieveShortUrl result reaches the activity
     * through its callback and is not returned here.
     */
    private fun handleShortUrl(shortUrl: String?) {
        if (context is ApiClient.Callback && context is HomeActivity) {
            ApiClient(
                context,
                context as HomeActivity?,
                "retrieveShortUrl"
            ).retrieveShortUrl(shortUrl)
        }
    }

    private fun handleMagicLink() {
        // Intentionally does nothing.
    }

    private fun openChat(intent: Intent?) {
        val chatIntent = Intent(context, NbChatMainActivity::class.java)
        context.startActivity(chatIntent)
    }

    /**
     * Null arguments are left out of the bundle rather than stored as null. sessionId is stored
     * under the "societyId" key.
     */
    private fun showChangeSocietyDialog(sessionId: String?, apartmentId: String?) {

        //open change society dialog
        val changeSocietyDialog = ChangeSocietyDialog()
        val bundle = Bundle()
        if (apartmentId != null) {
            bundle.putString("apartmentId", apartmentId)
        }
        if (sessionId != null) {
            bundle.putString("societyId", sessionId)
        }
        changeSocietyDialog.arguments = bundle
        changeSocietyDialog.show(context.supportFragmentManager, "ChangeSocietyDialog")
    }

    /**
     * Opens MaintenanceActivity for the given screen string. The raw screen goes out unchanged as
     * extra-screen, while feature_name is a coarser label. An exact case-insensitive match of
     * "maintenance/advance_pay", "recharge" or "ledger" gives ADVANCE, RECHARGE or LEDGER;
     * anything else, for example "MAINTENANCE", stays "Payments". Empty society and apartment ids
     * fall back to the currently selected society and apartment.
     */
    override fun openMaintenancePayment(
        societyID: String,
        apartmentId: String,
        screen: String,
        invoiceid: String?,
        receiptId: String?
    ) {

        // Title passed on to the payment screen; when the preference is unset it defaults to
        // "Payments".
        val maintenanceTitle = PrefsManager.getInstance()
            .readPreferenceString(context, "key_maintenance_title", "Payments")

        var screenName = "Payments"
        if ("maintenance/advance_pay".equals(screen, ignoreCase = true)) screenName =
            "ADVANCE"
        if ("recharge".equals(screen, ignoreCase = true)) screenName =
            "RECHARGE"

        if ("ledger".equals(screen, ignoreCase = true)) screenName =
            "LEDGER"


        val intent =
            Intent(context, MaintenanceActivity::class.java)
        intent.putExtra("extra-screen", screen)
        intent.putExtra("title", maintenanceTitle)
        intent.putExtra("feature_name", screenName)
        // Null or blank invoice and receipt ids are left out, so the receiving screen sees no
        // extra at all rather than an empty one.
        if (invoiceid != null && !invoiceid.isBlank()) {
            intent.putExtra("invoice_id", invoiceid)
        }
        if (receiptId != null && !receiptId.isBlank()) {
            intent.putExtra("receipt_id", receiptId)
        }
        intent.putExtra(
            "societyId",
            if (TextUtils.isEmpty(societyID)) DoorUtilities.getInstance()
                .getSocietyId(context) else societyID
        )
        // If no apartment is currently selected, the safe call yields null and the extra is stored
        // as a null string.
        intent.putExtra(
            "apartmentId",
            if (TextUtils.isEmpty(apartmentId)) DoorUtilities.getInstance()
                .apartment2?.id else apartmentId
        )
        // The analytics event is logged after the launch, with an empty extras map.
        context.startActivity(intent)
        val params =
            HashMap<String, String?>()
        DoorUtilities.getInstance()
            .logEventWithExtras("AppPayments", "DeepLinkClick", params)
    }

    /**
     * Main dispatcher. The outer try logs any Exception raised during routing instead of letting
     * it propagate. The inner try, around the short-link and hybrid checks, logs its own
     * exceptions and lets routing continue to the feature-name chain.
     */
    fun routeDeeplink() {
        var featureName = ""
        try {
            // The resolved name drives the branch chain below; an empty result leads to the
            // magic-link or browser fallback at the end.
            featureName = DeeplinkResolver.getInstance()
                .resolveScreenName(deeplink)
            try {
                // Short links return early in both cases. Notice short links are fetched as
                // external notices, with the notice prefix stripped. Any other short link goes
                // through handleShortUrl, with the general prefix stripped.
                if (deeplink.contains("https://short.example/g/")) {
                    if (deeplink.contains("/g/notice")) {
                        DoorUtilities.getInstance()
                            .logEventSimple("read_shared_notice")
                        val shortUrl =
                            deeplink.replace("https://short.example/g/notice/", "")
                        ApiClient(
                            context,
                            context as HomeActivity?,
                            "FetchExternalNotices"
                        ).fetchShortUrlNotice(shortUrl)
                        return
                    }
                    handleShortUrl(deeplink.replace("https://short.example/g/", ""))
                    return
                }

                // Check if hybrid deeplink support is enabled FIRST (before checking PDFs)
                val isHybridEnabled =
                    PrefsManager.getInstance()
                        .readPreferenceBoolean(context, "enable_hybrid_deeplink_support", false)
                // Hybrid handling runs in three steps, and each one returns on a hit. First, a
                // configured non-empty keyword contained in the deeplink. Second, a
                // case-insensitive pdf, jpeg, jpg or png suffix. Third, any entry of a stored JSON
                // list found as a case-insensitive substring. With the flag off, none of these
                // run.
                if (isHybridEnabled) {
                    // Get the hybrid deeplink keyword from preferences
                    val hybridKeyword = PrefsManager.getInstance()
                        .readPreferenceString(context, "hybrid_deeplink_keyword", "")

                    // Check for a keyword match first
                    if (!TextUtils.isEmpty(hybridKeyword) && deeplink.contains(hybridKeyword)) {
                        HybridDeeplinkActivity.openUrl(context, deeplink)
                        return
                    }

                    // Check for file extensions (PDFs, images, etc.)
                    if (deeplink.endsWith("pdf", true) || deeplink.endsWith(
                            "jpeg",
                            true
                        ) || deeplink.endsWith(
                            "jpg",
                            true
                        ) || deeplink.endsWith("png", true)
                    ) {
                        featureName = ""
                        HybridDeeplinkActivity.openUrl(context, deeplink)
                        return
                    }

                    // Check against the supported deeplinks list
                    val supportedDeeplinksJson = PrefsManager.getInstance()
                        .readPreferenceString(context, "hybrid_supported_deeplinks", "")
                    // Stays null when the preference is empty, which skips the loop. Otherwise the
                    // JSON is parsed as a list of strings through the StringListType token;
                    // malformed JSON makes Gson throw, and the inner catch logs it.
                    var supportedDeeplinks: List<String>? = null
                    //getting array of deeplink value
                    if (!TextUtils.isEmpty(supportedDeeplinksJson)) {
                        val type = StringListType().type
                        supportedDeeplinks = Gson().fromJson(
                            supportedDeeplinksJson, type
                        )
                    }
                    // Check if incoming deeplink contains any stored URL substring
                    if (supportedDeeplinks != null) {
                        for (storedUrl in supportedDeeplinks) {
                            // Empty entries are skipped. For example, a stored entry "pay/history"
                            // matches a deeplink ending in "Pay/History".
                            if (!TextUtils.isEmpty(storedUrl) && DoorUtilities.containsIgnoreCase(
                                    deeplink,
                                    storedUrl
                                )
                            ) {
                                HybridDeeplinkActivity.openUrl(
                                    context, deeplink
                                )
                                return
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                AppLog.logException(ex)
            }
            // Each extra is read only when its key is present and otherwise stays empty. If a key
            // exists with a null value, calling toString() on that null gives the text "null",
            // which is not empty.
            var ticketId = ""
            if (intent.hasExtra("ticketId")) {
                ticketId = intent.getStringExtra("ticketId").toString()
            }

            var societyId = ""
            if (intent.hasExtra("societyId")) {
                societyId = intent.getStringExtra("societyId").toString()
            }
            var apartmentId = ""
            if (intent.hasExtra("apartmentId")) {
                apartmentId = intent.getStringExtra("apartmentId").toString()
            }
            var pollId = ""
            if (intent.hasExtra("pollId")) {
                pollId = intent.getStringExtra("pollId").toString()
            }

            var hybridUrl = ""
            if (intent.hasExtra("hybridUrl")) {
                hybridUrl = intent.getStringExtra("hybridUrl").toString()
            }

            var visitId = ""
            if (intent.hasExtra(visitIdKey)) {
                visitId = intent.getStringExtra(visitIdKey).toString()
            }

            var profileAndVisitJson = ""
            if (intent.hasExtra(profileJsonKey)) {
                profileAndVisitJson = intent.getStringExtra(profileJsonKey).toString()
            }

            var noticeId = ""
            if (intent.hasExtra(noticeIdKey)) {
                noticeId = intent.getStringExtra(noticeIdKey).toString()
            }

            // These two use the elvis operator instead, so a missing extra and a null extra both
            // become empty.
            val invoice_id = intent.getStringExtra("invoice_id") ?: ""
            val receipt_id = intent.getStringExtra("receipt_id") ?: ""

            //open directly visit approval through deeplink
            if (!TextUtils.isEmpty(visitId) && !TextUtils.isEmpty(profileAndVisitJson)) {
                openVisitApproval(visitId, profileAndVisitJson)
            }

            //opening complaint info details
            if (DoorUtilities.containsIgnoreCase(featureName, "COMPLAINTS_TICKETS")) {
                // Branches are tested top to bottom with case-insensitive substring checks, so
                // order settles overlaps. For example, "CHAT_MESSAGE" is tested before the broader
                // "CHAT", and "profile/whatsapp_consent" before "profile".
                openComplaint(ticketId)
            } else if (DoorUtilities.containsIgnoreCase(featureName, "SELF_DAILY_HELP")) {
                //open daily help activity
                openDailyHelp()
            } else if (DoorUtilities.containsIgnoreCase(featureName, "VISITOR_CURRENT")) {
                //opening visitor activity
                openVisitors("0", featureName)
            } else if (DoorUtilities.containsIgnoreCase(featureName, "VISITOR_UPCOMING")) {
                //opening visitor activity
                openVisitors("1", featureName)
            } else if (DoorUtilities.containsIgnoreCase(featureName, "VISITOR_PAST")) {
                //opening visitor activity
                openVisitors("2", featureName)
            } else if (DoorUtilities.containsIgnoreCase(featureName, "VISITOR_COURIER")) {
                //opening visitor activity
                openVisitors("2", featureName)
            } else if (DoorUtilities.containsIgnoreCase(featureName, "VISITOR_DENIED")) {
                //opening visitor activity
                openVisitors("4", featureName)
            } else if (DoorUtilities.containsIgnoreCase(featureName, "NOTICE")
                && !DoorUtilities.containsIgnoreCase(featureName, "admin_post_notice")
            ) {
                // The NOTICE branch excludes admin_post_notice so that name falls through to the
                // admin branch. With a notice id the detail screen opens; otherwise the notice
                // list opens on tab "0".
                if (noticeId.length > 0) {
                    //opening notice board details activity
                    openNoticeDetails(noticeId)
                } else {
                    //opening notice board activity
                    openNoticeBoard("0")
                }
            } else if (DoorUtilities.containsIgnoreCase(featureName, "CREATE_TICKET")) {
                openCreateTicket()
            } else if (DoorUtilities.containsIgnoreCase(featureName, "NOTIFY_GATE")) {
                openNotifyGate()
            } else if (DoorUtilities.containsIgnoreCase(featureName, "START_DISCUSSION")) {
                openStartForum()
            } else if (DoorUtilities.containsIgnoreCase(featureName, "MAINTENANCE") || DoorUtilities.containsIgnoreCase(
                    featureName,
                    "TRANSACTION_LIST"
                )
            ) {
                // featureName is passed as the screen, so for "MAINTENANCE" the payment label
                // stays "Payments", and no invoice or receipt id is forwarded.
                openMaintenancePayment(
                    societyId,
                    apartmentId,
                    featureName
                )
            } else if (DoorUtilities.containsIgnoreCase(featureName, "CHAT_MESSAGE")) {
                // open chat
                openChat(intent)
            } else if (DoorUtilities.containsIgnoreCase(featureName, "already-paid")) {
                // Forwards the invoice id from the intent; openMaintenancePayment drops it if it
                // is blank.
                openMaintenancePayment(
                    societyId,
                    apartmentId,
                    featureName,
                    invoice_id
                )
            } else if (DoorUtilities.containsIgnoreCase(featureName, "TRANSACTION_HISTORY")) {
                // Forwards only the receipt id; the empty invoice id is dropped as blank.
                openMaintenancePayment(
                    societyId,
                    apartmentId,
                    featureName,
                    "",
                    receipt_id
                )
            } else if (DoorUtilities.containsIgnoreCase(featureName, "recharge")) {
                openMaintenancePayment(
                    societyId,
                    apartmentId,
                    featureName
                )
            } else if (DoorUtilities.containsIgnoreCase(featureName, "bookings")) {
                // Facility screens get the society and apartment ids from the intent extras, which
                // are empty when absent.
                openFacilities(societyId, apartmentId, "bookings")
            } else if (DoorUtilities.containsIgnoreCase(featureName, "classes")
                && !DoorUtilities.containsIgnoreCase(featureName, "classes-unsubscribe")
                && !DoorUtilities.isFeatureEnabled(
                    SocietyFeatureEnum.DISABLE_CLASS_RESIDENT_APP.name,
                    false
                )
            ) {
                // Reached only when the name contains "classes" but not "classes-unsubscribe", and
                // the class feature is not disabled for residents.
                openFacilities(societyId, apartmentId, "classes")
            } else if (DoorUtilities.containsIgnoreCase(featureName, "classes-unsubscribe")) {
                // Unsubscribe links get here because the plain classes branch above excludes them.
                openFacilities(
                    societyId,
                    apartmentId,
                    "classes-unsubscribe"
                )
            } else if (DoorUtilities.containsIgnoreCase(featureName, "SUPPORT")) {
                openSupport()
            } else if (DoorUtilities.containsIgnoreCase(featureName, "FORUM")) {
                openForumTab()
            } else if (DoorUtilities.containsIgnoreCase(featureName, "CHAT")) {
                // Reached only by names containing "CHAT" but not "CHAT_MESSAGE", since the
                // earlier branch takes those.
                openChatsTab()
            } else if (DoorUtilities.containsIgnoreCase(featureName, "AMENITIES")) {
                openFacilities(societyId, apartmentId, "amenities")
            } else if (DoorUtilities.containsIgnoreCase(
                    featureName,
                    "profile/whatsapp_consent"
                )
            ) {
                // Both profile branches open the profile tab. openProfileTab then compares the raw
                // deeplink, not featureName, to decide what to select.
                openProfileTab()
            } else if (DoorUtilities.containsIgnoreCase(featureName, "profile")) {
                openProfileTab()
            } else if (DoorUtilities.containsIgnoreCase(featureName, "REFER_EARN")) {
                openReferEarn()
            } else if (DoorUtilities.containsIgnoreCase(
                    featureName,
                    "maintenance/advance_pay"
                )
            ) {
                openMaintenancePayment(
                    societyId,
                    apartmentId,
                    featureName
                )
            } else if (DoorUtilities.containsIgnoreCase(featureName, "ledger")) {
                openMaintenancePayment(
                    societyId,
                    apartmentId,
                    featureName
                )
            } else if (DoorUtilities.containsIgnoreCase(featureName, "admin")) {
                // open admin dashboard
                handleAdminDeeplink(hybridUrl, deeplink)
            } else if (DoorUtilities.containsIgnoreCase(featureName, "admin_post_notice")) {
                handleAdminDeeplink(hybridUrl, deeplink)
            } else if (DoorUtilities.containsIgnoreCase(featureName, "admin_request_assistance")) {
                handleAdminDeeplink(hybridUrl, deeplink)
            } else if (DoorUtilities.containsIgnoreCase(featureName, "staff_approval")) {
                handleAdminDeeplink(hybridUrl, deeplink)
            } else if (DoorUtilities.containsIgnoreCase(featureName, "service_approval")) {
                handleAdminDeeplink(hybridUrl, deeplink)
            } else if (DoorUtilities.containsIgnoreCase(featureName, "polls")) {
                // A missing pollId extra is empty and leaves any poll id already set on
                // HomeActivity unchanged.
                openPolls(pollId)
            } else if (featureName.equals("", ignoreCase = true) && deeplink.length > 0) {
                // magic links
                if (deeplink.contains("::")
                    || deeplink.contains("s3=magic")
                ) {
                    // Links containing "::" or "s3=magic" are consumed without any navigation. Any
                    // other link with no resolved feature name goes to openInBrowser.
                    handleMagicLink()
                    return
                }
                // open in browser
                openInBrowser()
            }
        } catch (ex: Exception) {
            AppLog.logException(ex)
        }
    }

    /**
     * Entry point that may switch the active apartment or society before routing. An apartment id
     * different from the current one is checked first. Otherwise, a society id that differs
     * case-insensitively from the current one is checked. In either case, if no matching apartment
     * is found, the method returns with neither a dialog nor routing; if one is found, it shows
     * the change dialog instead of calling routeDeeplink. Routing happens here only when both ids
     * are null or match the current selection.
     */
    fun handleSocietyChange(sessionId: String?, apartmentId: String?) {
        if (apartmentId != null && apartmentId != DoorUtilities.getInstance()
                .apartment2.id
        ) {
            val apartment =
                DoorUtilities.getInstance().findApartmentById(context, apartmentId)
            if (apartment == null) {
                return
            }
            showChangeSocietyDialog(sessionId, apartmentId)
        } else if (sessionId != null && !sessionId.equals(
                DoorUtilities.getInstance().getSocietyId(context),
                ignoreCase = true
            )
        ) {
            // The session id is stored before the apartment lookup, so it stays updated even when
            // the lookup fails and the method returns.
            AppSession.sessionId = sessionId
            val apartment =
                DoorUtilities.getInstance().findApartmentForSociety(context, sessionId)
            if (apartment == null) {
                return
            }
            showChangeSocietyDialog(sessionId, apartmentId)
        } else {
            routeDeeplink()
        }
    }

    /**
     * Does nothing for non-admin users, not even the analytics event. For admins, the deeplink
     * itself, not featureName, is matched exactly. "admin" or an empty deeplink opens the
     * dashboard, with hybridUrl when one is given. The four named actions open AdminActivity
     * through newIntent. Any other text opens nothing but still logs the event.
     */
    fun handleAdminDeeplink(hybridUrl: String, deeplink: String) {
        // Check if user is admin
        val isAdmin = PrefsManager.getInstance()
            .readPreferenceBoolean(DoorAppController.getInstance(), "is_admin", false)
        if (isAdmin) {
            if (!TextUtils.isEmpty(deeplink)) {
                // Open specific admin screen based on action
                when (deeplink) {
                    "admin" -> {
                        // Open AdminActivity (dashboard)
                        val intent = Intent(context, AdminActivity::class.java)
                        if (!TextUtils.isEmpty(hybridUrl)) {
                            intent.putExtra("hybridUrl", hybridUrl)
                        }
                        context.startActivity(intent)
                    }

                    "admin_request_assistance" -> {
                        // Deep link: navigate directly to Request Assistance screen
                        context.startActivity(
                            AdminActivity.newIntent(context,"admin_request_assistance")
                        )
                    }

                    "admin_post_notice" -> {
                        // Deep link: navigate directly to Post Notice screen
                        context.startActivity(
                            AdminActivity.newIntent(context,"admin_post_notice")
                        )
                    }

                    "staff_approval" ->  {
                        context.startActivity(
                            AdminActivity.newIntent(context,"staff_approval")
                        )
                    }

                    "service_approval" ->  {
                        context.startActivity(
                            AdminActivity.newIntent(context,"service_approval")
                        )
                    }
                }
            } else {
                // No action param: open AdminActivity (dashboard)
                val intent = Intent(context, AdminActivity::class.java)
                if (!TextUtils.isEmpty(hybridUrl)) {
                    intent.putExtra("hybridUrl", hybridUrl)
                }
                context.startActivity(intent)
            }
            // Analytics
            DoorUtilities.getInstance().logEventWithExtras(
                "In_app", "in_app_admin", HashMap()
            )
        }
    }

    /**
     * Has effect only inside HomeActivity. It sets featureName first and then selects the bottom
     * item; the forum and poll helpers select that same item and differ only in the featureName
     * they set.
     */
    fun openChatsTab() {
        // Select the chats sub-tab
        if (context is HomeActivity) {
            context.featureName = "CHATS"
            context.bottomNavigation.selectedItemId = R.id.action_item2
        }
    }

    /**
     * Logs the ticket id at error level under the HomeActivity tag; an empty id is still passed on
     * to the screen.
     */
    fun openComplaint(ticketId: String) {
        val intent = Intent(context, NewComplaintsActivity::class.java)
        intent.putExtra("deeplink", "COMPLAINTS_TICKETS")
        intent.putExtra("ticketId", ticketId)
        AppLog.error("HomeActivity", "ticket id $ticketId")
        context.startActivity(intent)
    }

    /**
     * The analytics event is logged before the screen starts.
     */
    fun openCreateTicket() {
        val intent = Intent(context, CreateTicketActivity::class.java)
        DoorUtilities.getInstance().logEventWithExtras(
            "In_app", "in_app_create_ticket", HashMap()
        )
        context.startActivity(intent)
    }

    fun openDailyHelp() {
        val intent = Intent(context, MyDailyHelpActivity::class.java)
        DoorUtilities.getInstance().logEventWithExtras(
            "In_app", "in_app_create_ticket", HashMap()
        )
        context.startActivity(intent)
    }

    /**
     * Maps the screen keyword to a FacilitiesActivity deeplink type. bookings, classes and
     * classes-unsubscribe are compared exactly. AMENITIES is compared case-insensitively and
     * passes false instead of true as the boolean argument.
     */
    fun openFacilities(societyID: String, apartmentId: String, screen: String) {
        var intent: Intent? = null
        if (screen == "bookings") {
            intent = FacilitiesActivity.createIntent(
                context,
                societyID,
                apartmentId,
                true, FacilitiesActivity.DeepLinkType.FACILITY,
                null
            )
        } else if (screen == "classes") {
            intent = FacilitiesActivity.createIntent(
                context,
                societyID,
                apartmentId,
                true, FacilitiesActivity.DeepLinkType.CLASS,
                null
            )
        } else if (screen == "classes-unsubscribe") {
            intent = FacilitiesActivity.createIntent(
                context,
                societyID,
                apartmentId,
                true, FacilitiesActivity.DeepLinkType.CLASS_UNSUBSCRIBE,
                null
            )
        } else if (screen.equals("AMENITIES", ignoreCase = true)) {
            intent = FacilitiesActivity.createIntent(
                context,
                societyID,
                apartmentId,
                false, FacilitiesActivity.DeepLinkType.CLASS_UNSUBSCRIBE,
                null
            )
        }

        context.startActivity(intent)
    }

    fun openForumTab() {
        // Select the forum sub-tab
        if (context is HomeActivity) {
            // Same pattern as openChatsTab, with FORUM as the name.
            context.featureName = "FORUM"
            context.bottomNavigation.selectedItemId = R.id.action_item2
        }
    }

    /**
     * Logs the deeplink under "key" in every case. Only a string that URLUtil accepts as a valid
     * URL is opened: in the hybrid activity when the preference flag is on, otherwise in a browser
     * tab through DoorUtilities. An invalid string only logs the failure event.
     */
    fun openInBrowser() {
        val params =
            HashMap<String, String>()
        params["key"] = deeplink
        if (URLUtil.isValidUrl(deeplink)) {
            // Check if hybrid deeplink support is enabled
            val isHybridEnabled =
                PrefsManager.getInstance()
                    .readPreferenceBoolean(context, "enable_hybrid_deeplink_support", false)
            if (isHybridEnabled) {
                // Open with hybrid deeplink activity
                HybridDeeplinkActivity.openUrl(context, deeplink)
                DoorUtilities.getInstance().logEventWithExtras(
                    "deeplink",
                    "hybrid_deeplink", params
                )
            } else {
                // Use Chrome Tabs
                DoorUtilities.getInstance().logEventWithExtras(
                    "deeplink",
                    "chrome_deeplink", params
                )
                DoorUtilities.getInstance().openUrlInChromeTab(
                    context,
                    1543, deeplink
                )
            }
        } else DoorUtilities.getInstance().logEventWithExtras(
            "deeplink",
            "chrome_deeplink_failed", params
        )
    }

    /**
     * tab is a string index passed straight through; routeDeeplink uses "0".
     */
    fun openNoticeBoard(tab: String) {
        val intent = Intent(context, NoticeBoardActivity::class.java)
        intent.putExtra("tab", tab)
        context.startActivity(intent)
    }

    fun openNoticeDetails(noticeId: String) {
        val intent = Intent(context, NoticeBoardDetailsActivity::class.java)
        intent.putExtra("noticeId", noticeId)
        context.startActivity(intent)
    }

    fun openNotifyGate() {
        val intent = Intent(context, NotifyGateActivity::class.java)
        DoorUtilities.getInstance().logEventWithExtras(
            "In_app", "in_app_notify_gate", HashMap()
        )
        context.startActivity(intent)
    }

    /**
     * Has effect only inside HomeActivity. An empty pollId leaves the activity's previous poll id
     * as it was.
     */
    fun openPolls(pollId: String) {
        // Select the polls sub-tab
        if (context is HomeActivity) {
            if (!TextUtils.isEmpty(pollId)) {
                context.pollId = pollId
            }
            context.featureName = "POLLS"
            context.bottomNavigation.selectedItemId = R.id.action_item2
        }
    }

    /**
     * Compares the raw deeplink exactly, so only the texts "profile" and
     * "profile/whatsapp_consent" select the tab, and any other value does nothing. The consent
     * variant sets the static HomeActivity.isActive flag before selecting the tab.
     */
    fun openProfileTab() {
        // Select the profile tab
        if (context is HomeActivity) {
            if (deeplink == "profile") context.bottomNavigation.selectedItemId =
                R.id.action_item3 else if (deeplink == "profile/whatsapp_consent") {
                HomeActivity.isActive=true
                context.bottomNavigation.selectedItemId = R.id.action_item3
            }
        }
    }

    fun openReferEarn() {
        val intent = Intent(context, ReferSocietyActivity::class.java)
        context.startActivity(intent)
    }

    fun openSupport() {
        val intent = Intent(context, SupportActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * tab is the string index chosen by routeDeeplink, one of "0", "1", "2" or "4" in its calls;
     * screen carries the resolved feature name.
     */
    fun openVisitors(tab: String, screen: String) {
        val intent = Intent(context, VisitorsActivity::class.java)
        intent.putExtra("tab", tab)
        intent.putExtra("screen", screen)
        context.startActivity(intent)
    }

    /**
     * Writes the same extra keys the router reads, and always sets the boolean flag extra to true.
     */
    fun openVisitApproval(visitId: String, profileJson: String) {
        val intent = Intent(context, NotificationActivityForApproval::class.java)
        intent.putExtra(visitIdKey, visitId)
        intent.putExtra("isFromWhatsApp", true)
        intent.putExtra(profileJsonKey, profileJson)
        context.startActivity(intent)
    }

    /**
     * The analytics event is logged before the forum screen starts.
     */
    fun openStartForum() {
        val intent = Intent(context, StartNewForumActivity::class.java)
        DoorUtilities.getInstance().logEventWithExtras(
            "In_app", "in_app_start_forum", HashMap()
        )
        context.startActivity(intent)
    }

}
