/*
 * Shows a two-column Epoxy grid of home feature tiles and routes taps on them to native screens or
 * web pages. After the view is created it reads the society feature flags, creates the dues
 * presenter, draws the grid from the current tile list and asks for the dues. The presenter's
 * showDueCount and updateView callbacks, and a MaintenanceSummaryRefreshEvent, lead to a fresh
 * dues request or a full rebuild of the grid. A tap passes the gate checks in
 * onTileClickNavigation, then navigateByGroup matches the tile ID. Unmatched IDs fall through to
 * handleDefaultTile, which opens the tile's URL with a user hash attached.
 */
package com.app.nobrokerhood.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import org.greenrobot.eventbus.Subscribe
import com.airbnb.epoxy.EpoxyController
import com.app.nobrokerhood.HomeGridItemEpoxyModel
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.ActivityDynamicDirectory
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.HybridGenericActivity
import com.app.nobrokerhood.activities.InviteGuestActivity
import com.app.nobrokerhood.activities.MyDailyHelpActivity
import com.app.nobrokerhood.activities.NewComplaintsActivity
import com.app.nobrokerhood.activities.NotifyGateActivity
import com.app.nobrokerhood.activities.SosStep1Activity
import com.app.nobrokerhood.activities.VisitorsActivity
import com.app.nobrokerhood.admin.ui.AdminActivity
import com.app.nobrokerhood.facilities.ui.FacilitiesActivity
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity
import com.app.nobrokerhood.models.HomeTileNames
import com.app.nobrokerhood.models.MaintenanceSummaryRefreshEvent
import com.app.nobrokerhood.models.SocietyFeatureEnum
import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity
import listeners.GridClickHandler
import listeners.TileClickListener
import app.billpayment.MaintenanceApiClient
import app.billing.InvoicePaymentPresenter
import app.util.AppLog
import app.util.DoorUtilities
import com.airbnb.epoxy.EpoxyRecyclerView
import app.payment2.DuesView
import carousel.ui.runSafely
import app.core.AppSession
import prefs.PrefsManager
import com.app.nobrokerhood.utilities.ActivityViewHelper

/**
 * Home screen grid of feature tiles; routes tile clicks to their screens or web URLs.
 */
class HomeScreenGridFragment : SuperFragment(), DuesView, TileClickListener {
    /**
     * The view is looked up again on each access, so this is null before the view exists and after
     * it is destroyed, which is why every use checks it.
     */
    private val epoxy_home_grid: EpoxyRecyclerView? get() = view?.findViewById(R.id.epoxy_home_grid)

    private val TAG = HomeScreenGridFragment::class.java.simpleName

    /**
     * This list stays empty until setList is called. setList does not redraw the grid; the next
     * setRecyclerView call, from the dues reply or updateView, shows the new list.
     */
    private var list: List<HomeTileNames> = emptyList()
    /**
     * The presenter supplies this as a string. setRecyclerView parses it with toInt and turns on
     * the dues badge only when the result is above zero, so the default "0" leaves the badge
     * hidden.
     */
    private var duesCount = "0"
    private var epoxyController: EpoxyController? = null
    /**
     * getSocietyFeatures sets this from the feature map before the first render. When true, the
     * SUPPORT_TICKET tile's description becomes "Personal issues".
     */
    var isCommunityComplaintsDisabled = false
        private set
    /**
     * When this is true, the SUPPORT_TICKET description becomes "Community issues". This check
     * runs after the community one, so if both flags are true the tile shows "Community issues".
     */
    var isPersonalComplaintsDisabled = false
        private set

    /**
     * The presenter is created in onViewCreated. refreshEvent and onDestroyView dereference it
     * with !!, so they rely on onViewCreated having run first.
     */
    private var presenter: InvoicePaymentPresenter? = null
    /**
     * This must be assigned before the first tile tap. Otherwise reading it in
     * onTileClickNavigation throws UninitializedPropertyAccessException.
     */
    lateinit var handleGridClick: GridClickHandler

    override fun getFragmentName(): String = "HomeScreenGridFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_grid, container, false)
    }

    override fun onResume() { super.onResume() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The feature flags are read before the first render, so the SUPPORT_TICKET description is
        // already adjusted when the grid is drawn.
        getSocietyFeatures()
        ActivityViewHelper.setUp(activity, view)
        presenter = InvoicePaymentPresenter(MaintenanceApiClient(), this)
        // The first render uses the current list and the default dues count. When the dues reply
        // arrives, showDueCount draws the grid again.
        setRecyclerView(list)

        val societyId = DoorUtilities.getInstance().getSocietyId(context)
        val apartmentId = DoorUtilities.getInstance().getApartment2().id
        presenter!!.loadDues(societyId, apartmentId)
        addEpoxyScrollListener()
    }

    /**
     * This is an EventBus subscriber and only receives events while the fragment is registered. It
     * asks for the dues again, and the result comes back through showDueCount.
     */
    @Subscribe
    fun refreshEvent(event: MaintenanceSummaryRefreshEvent) {
        Log.d(TAG, "refreshEvent: ")
        val societyId = DoorUtilities.getInstance().getSocietyId(activity)
        val apartmentId = DoorUtilities.getInstance().getApartment2().id
        presenter!!.loadDues(societyId, apartmentId)
    }

    override fun showCountView() { AppLog.debug(TAG, "showCountView") }

    override fun hideCountView() { AppLog.debug(TAG, "hideCountView") }

    override fun hideNewIndicatorView() { AppLog.debug(TAG, "hideNewIndicatorView") }

    /**
     * When the view goes away, the fragment is detached from the presenter as its dues view.
     */
    override fun onDestroyView() { super.onDestroyView(); presenter!!.detachDuesView() }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The HomeActivity toolbar is shown while this fragment is visible and hidden while it is
        // hidden.
        showToolbar(!hidden)
    }

    /**
     * A null count is ignored, and the previous count and grid stay as they are. A non-null count
     * is stored and the same list is drawn again.
     */
    override fun showDueCount(duesCount: String?) {
        duesCount?.let {
            this.duesCount = it
            setRecyclerView(list)
        }
    }

    override fun showNewIndicatorView() { AppLog.debug(TAG, "showNewIndicatorView") }

    override fun updateView() { setRecyclerView(list) }

    fun setList(list: List<HomeTileNames>) { this.list = list }

    /**
     * Each call rebuilds every model from the given list and does nothing while the view is
     * absent. The item animator is cleared before models are added.
     */
    fun setRecyclerView(list: List<HomeTileNames>) {
        if (epoxy_home_grid != null) {
            epoxy_home_grid?.itemAnimator = null
            epoxy_home_grid?.withModels {
                epoxyController = this
                // A new two-column layout manager is created and attached each time the models are
                // built.
                val manager = GridLayoutManager(context, 2)
                if (epoxy_home_grid != null) {
                    epoxy_home_grid?.layoutManager = manager
                    // The description changes below are written into the shared HomeTileNames
                    // objects, so they remain after this build.
                    list.forEachIndexed { _, names ->
                        if (names.tileid != null && names.tileid == "SUPPORT_TICKET") {
                            if (isCommunityComplaintsDisabled) {
                                names.description = "Personal issues"
                            }
                            if (isPersonalComplaintsDisabled) {
                                names.description = "Community issues"
                            }
                        }
                        // A tenant in a society with HIDE_PAYMENT_FOR_TENANT enabled gets no
                        // maintenance tile. Only an analytics event is logged, and the tile is
                        // left out of the grid, which also changes the item count used for span
                        // sizing.
                        if (names.tileid != null && names.tileid == "MAINTENANCE_FEATURE"
                            && DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.HIDE_PAYMENT_FOR_TENANT.name, false)
                            && "TENANT" == DoorUtilities.getInstance().getApartment2().ownershipType
                        ) {
                            DoorUtilities.getInstance().logEventSimple("hide_payment_tile_tenant")
                        } else {
                            // The tile ID becomes the Epoxy model ID that Epoxy uses to tell
                            // models apart between builds.
                            val model = HomeGridItemEpoxyModel().setModel(names).id(names.tileid)
                            // A null or empty tagCount becomes "0". Any count that isValidCount
                            // rejects is also replaced with "0" on the next line.
                            val rawCount = if (!names.tagCount.isNullOrEmpty()) names.tagCount else "0"
                            val tagCount = if (DoorUtilities.getInstance().isValidCount(rawCount)) rawCount else "0"
                            // For example, with 5 tiles the item at position 4 spans both columns.
                            // With 4 tiles every item spans one column.
                            model.setNoticeCount(tagCount)
                                .setShowDuesCount(duesCount.toInt() > 0)
                                .setOnTileClick(this@HomeScreenGridFragment)
                                // The last tile spans both columns when the tile count is odd
                                .spanSizeOverride { _, position, itemCount ->
                                    if (position == itemCount - 1 && itemCount % 2 != 0) 2 else 1
                                }
                                .addTo(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Click handling — gate checks, then navigation by tile ID.
     */
    override fun onTileClickNavigation(view: View, homeTileNames: HomeTileNames) {
        // Gate checks
        if (handleGridClick.isBlocked) return
        // A missing preference defaults to false, so a user with no stored verification flag gets
        // the verification alert and the tap goes no further.
        if (!PrefsManager.getInstance().getBoolean(view.context, "userVerifiedPref", false)) {
            DoorUtilities.getInstance().showVerificationAlert(view.context)
            return
        }
        // The blocked check runs before the verification check and the enabled check runs after
        // it, so a blocked grid returns silently, while a disabled grid still shows the alert to
        // an unverified user.
        if (!handleGridClick.isEnabled) return

        // Navigate by tile ID
        val navigated = navigateByGroup(view, homeTileNames)
        // A true result means the tile ID was matched, even when the branch started nothing, so no
        // URL fallback happens.
        if (navigated) return

        // Default: open the tile's web URL
        handleDefaultTile(homeTileNames)
    }

    /** Opens the screen for a known tile ID; returns false for unknown ones */
    private fun navigateByGroup(view: View, tile: HomeTileNames): Boolean {
        // Every named branch returns true, and only an unmatched ID returns false. Most branches
        // log a PageOpen event and pass the tile's screenTitle as the "title" extra only when it
        // is not null.
        return when (tile.tileid) {
            "INVITE" -> {
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "InviteGuest-home", HashMap<String, String>())
                val intent = Intent(context, InviteGuestActivity::class.java)
                tile.screenTitle?.let { intent.putExtra("title", it) }
                context?.startActivity(intent)
                true
            }

            "SUPPORT_TICKET" -> {
                AppLog.verbose("not_refresh_data", "Click")
                val intent = Intent(context, NewComplaintsActivity::class.java)
                tile.screenTitle?.let { intent.putExtra("title", it) }
                context?.startActivity(intent)
                true
            }

            "NOTICE" -> {
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "NoticeBoard-home", HashMap<String, String>())
                val intent = Intent(context, NoticeBoardActivity::class.java)
                tile.screenTitle?.let { intent.putExtra("title", it) }
                context?.startActivity(intent)
                true
            }

            "NOTIFY" -> {
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "NotifyGate-home", HashMap<String, String>())
                // The intent is built from the tapped view's context but started through the
                // fragment's context.
                val intent = Intent(view.context, NotifyGateActivity::class.java)
                tile.screenTitle?.let { intent.putExtra("title", it) }
                context?.startActivity(intent)
                true
            }

            "VISITORS" -> {
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "Visitors-home", HashMap<String, String>())
                val intent = Intent(context, VisitorsActivity::class.java)
                tile.screenTitle?.let { intent.putExtra("title", it) }
                context?.startActivity(intent)
                true
            }

            "FACILITY_FEATURE" -> {
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "Amenities-home", HashMap<String, String>())
                val s = DoorUtilities.getInstance().getSocietyId(context)
                val a = DoorUtilities.getInstance().getApartment2().id
                val screenTitle = tile.screenTitle
                // When the society ID is null or empty, only an error is logged. The branch still
                // returns true, so the web fallback is not tried.
                if (!s.isNullOrEmpty()) {
                    val intent = FacilitiesActivity.createIntent(context, s, a, false, null, null)
                    screenTitle?.let { intent.putExtra("title", it) }
                    context?.startActivity(intent)
                } else AppLog.error("HOME TILE", "society id is null or empty")
                true
            }

            "SEARCH" -> {
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "LocalServices-home", HashMap<String, String>())
                // The search tile leaves navigation to the GridClickHandler.
                handleGridClick.openSearch()
                true
            }

            "ADMIN_APP" -> {
                DoorUtilities.getInstance().logEventSimple("PageOpen-Admin")
                // A non-empty webUrl takes the same URL path as handleDefaultTile. Otherwise the
                // title is saved in preferences and the native AdminActivity opens.
                if (!TextUtils.isEmpty(tile.webUrl)) {
                    val hash = DoorUtilities.getEncodedUserHeader(context)
                    val webUrl = tile.webUrl
                    // For example, with hash H, "/page@hash" becomes "/pageH", "/page?a=1" becomes
                    // "/page?a=1&hash=H", and "/page" becomes "/page?hash=H". replace substitutes
                    // every occurrence of the placeholder.
                    val url = when {
                        webUrl.contains("@hash") -> webUrl.replace("@hash", hash)
                        webUrl.contains("?") -> "$webUrl&hash=$hash"
                        else -> "$webUrl?hash=$hash"
                    }
                    // The hybrid check looks at the final URL. A match records the current time in
                    // AppSession.lastSyncTime and opens the in-app hybrid screen; any other URL
                    // opens in a custom tab started with request code 1436.
                    if (url.contains("openInHybrid=true")) {
                        AppSession.lastSyncTime = System.currentTimeMillis()
                        HybridGenericActivity.openFromContext(context, url)
                    } else DoorUtilities.getInstance().openUrlInChromeTab(context as Activity?, 1436, url)
                } else {
                    val screenTitle = tile.screenTitle
                    PrefsManager.getInstance().putString(context, "key_admin_title", screenTitle)
                    val intent = Intent(context, AdminActivity::class.java)
                    screenTitle?.let { intent.putExtra("title", it) }
                    context?.startActivity(intent)
                }
                true
            }

            "SOS" -> {
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "SOS-home", HashMap<String, String>())
                val intent = Intent(context, SosStep1Activity::class.java)
                tile.screenTitle?.let { intent.putExtra("title", it) }
                context?.startActivity(intent)
                true
            }

            "CHAT_FEATURE" -> {
                try {
                    DoorUtilities.getInstance().logEventWithExtras("PageOpen", "Chat-home", HashMap<String, String>())
                    // The chat tile switches the HomeActivity bottom navigation instead of
                    // starting a screen. Exceptions are logged, and the branch returns true either
                    // way.
                    if (context is HomeActivity) {
                        (context as HomeActivity).bottomNavigation.selectedItemId = R.id.action_item2
                    }
                } catch (e: Exception) {
                    AppLog.logException(e)
                }
                true
            }

            "MY_SERVICES" -> {
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "DomesticStaff-home", HashMap<String, String>())
                val intent = Intent(view.context, MyDailyHelpActivity::class.java)
                tile.screenTitle?.let { intent.putExtra("title", it) }
                context?.startActivity(intent)
                true
            }

            "MAINTENANCE_FEATURE" -> {
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "Maintenance-home", HashMap<String, String>())
                val s = DoorUtilities.getInstance().getSocietyId(context)
                val a = DoorUtilities.getInstance().getApartment2().id
                val screenTitle = tile.screenTitle
                // The title is saved in preferences under its own key, and the society and
                // apartment IDs go to MaintenanceActivity as extras.
                PrefsManager.getInstance().putString(context, "key_maintenance_title", screenTitle)
                val intent = Intent(context, MaintenanceActivity::class.java)
                screenTitle?.let { intent.putExtra("title", it) }
                intent.putExtra("societyId", s); intent.putExtra("apartmentId", a)
                context?.startActivity(intent)
                true
            }

            "DIRECTORY" -> {
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "Directory-home", HashMap<String, String>())
                val intent = Intent(view.context, ActivityDynamicDirectory::class.java)
                tile.screenTitle?.let { intent.putExtra("title", it) }
                context?.startActivity(intent)
                true
            }

            else -> false
        }
    }

    /** Default tile handler — logs event + opens web URL */
    private fun handleDefaultTile(tile: HomeTileNames) {
        // The event name is built from the tile ID, such as "PARKING-home" for a tile with ID
        // "PARKING". It is logged even when webUrl is empty, in which case nothing opens.
        DoorUtilities.getInstance().logEventWithExtras("PageOpen", "${tile.tileid}-home", HashMap<String, String>())
        if (!TextUtils.isEmpty(tile.webUrl)) {
            val hash = DoorUtilities.getEncodedUserHeader(context)
            val webUrl = tile.webUrl
            val url = when {
                webUrl.contains("@hash") -> webUrl.replace("@hash", hash)
                webUrl.contains("?") -> "$webUrl&hash=$hash"
                else -> "$webUrl?hash=$hash"
            }
            if (url.contains("openInHybrid=true")) {
                AppSession.lastSyncTime = System.currentTimeMillis()
                HybridGenericActivity.openFromContext(context, url)
            } else DoorUtilities.getInstance().openUrlInChromeTab(context as Activity?, 1436, url)
        }
    }

    // ── Private helpers ──

    private fun getSocietyFeatures() {
        // A flag is set only when its key is present in the map, so an absent key leaves the flag
        // false.
        val featuresMap = DoorUtilities.getInstance().featureMap as HashMap<String, Boolean>
        if (featuresMap.containsKey(SocietyFeatureEnum.DISABLE_COMMUNITY_COMPLAINT.name)) {
            isCommunityComplaintsDisabled = featuresMap[SocietyFeatureEnum.DISABLE_COMMUNITY_COMPLAINT.name]!!
        }
        if (featuresMap.containsKey(SocietyFeatureEnum.DISABLE_PERSONAL_COMPLAINT.name)) {
            isPersonalComplaintsDisabled = featuresMap[SocietyFeatureEnum.DISABLE_PERSONAL_COMPLAINT.name]!!
        }
    }

    /**
     * runSafely wraps the setup, and no listener is attached while the grid view is absent.
     */
    private fun addEpoxyScrollListener() = runSafely {
        val epoxy = epoxy_home_grid ?: return@runSafely
        epoxy.setOnScrollChangeListener { view, _, scrollY, _, oldY ->
            if (view == null) return@setOnScrollChangeListener
            val activity = activity as? HomeActivity ?: return@setOnScrollChangeListener
            // Scrolling down hides the HomeActivity bottom bar. Scrolling up, or an event with no
            // vertical change, shows it.
            if (scrollY > oldY) {
                activity.setBottomBarVisible(false, true)
            } else {
                activity.setBottomBarVisible(true, true)
            }
        }
    }

    private fun showToolbar(showOrHide: Boolean) {
        // Outside HomeActivity this does nothing.
        val activity = activity as? HomeActivity ?: return
        activity.setToolbarVisible(showOrHide)
    }
}
