/*
 * Builds the home screen from three parts. The first is an Epoxy grid and carousel list rebuilt
 * from HomeViewModel's grid items. The second is a horizontal discover ticket list fed by
 * DiscoverRepository; it auto-scrolls and is cached in preferences with images stored as base64.
 * The third is a hybrid web fragment at the bottom that receives scroll and grid-expanded events.
 * onCreate must run first: it registers the result launcher, creates the web fragment and binds
 * the activity-scoped view model, whose loaded callback attaches a Firebase task-pane listener.
 * onViewCreated then adds the web fragment, installs the Epoxy model builder and observes grid
 * data. Every model build also calls updateCarouselVisibility, which sets up the discover list
 * once per view.
 */
package app.home.carousel

import app.discover.TicketAdapter
import app.core.AnalyticsStore
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.toBitmap
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.CarouselModel_
import com.airbnb.epoxy.DataBindingEpoxyModel
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.app.nobrokerhood.Carousel3BindingModel
import com.app.nobrokerhood.EmptyBindingModel
import com.app.nobrokerhood.CarouselBlankImageBindingModel
import com.app.nobrokerhood.CarouselImageBindingModel
import com.app.nobrokerhood.CarouselBindingModel
import com.app.nobrokerhood.Carousel2BindingModel
import com.app.nobrokerhood.GridItemEpoxyModel
import com.app.nobrokerhood.TitleBindingModel
import com.app.nobrokerhood.TitleSmallBindingModel
import com.app.nobrokerhood.PinlessCarouselEpoxyModel
import com.app.nobrokerhood.R
import com.app.nobrokerhood.CenterAlignedTextBindingModel
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.activities.HybridDeeplinkActivity
import com.app.nobrokerhood.activities.HybridGenericActivity
import com.app.nobrokerhood.activities.MyDailyHelpActivity
import com.app.nobrokerhood.activities.NotifyGateActivity
import com.app.nobrokerhood.activities.SuperActivity
import com.app.nobrokerhood.activities.VisitorsActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.fragments.DynamicWebFragment
import com.app.nobrokerhood.fragments.ForumNudgeBottomSheet
import com.app.nobrokerhood.fragments.HybridWebFragment
import com.app.nobrokerhood.fragments.SuperFragment
import com.app.nobrokerhood.models.CarouselItemDetail
import com.app.nobrokerhood.models.ForumQuestionModel
import com.app.nobrokerhood.models.HomeGridItem
import com.app.nobrokerhood.models.HomeScreenGridItemV2
import com.app.nobrokerhood.models.MyEvent
import com.app.nobrokerhood.models.SocietyFeatureEnum
import com.app.nobrokerhood.newnobrokerhood.Ticket
import com.app.nobrokerhood.utilities.SmartNestedScrollView
import com.app.nobrokerhood.viewmodels.HomeViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import result.DataSource
import result.DiscoverResult
import extensions.isVisibleInScrollView
import carousel.ui.AutoScrollHelper
import helpers.DiscoverItemDecoration
import helpers.runInBackground
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import com.airbnb.epoxy.EpoxyRecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import listeners.GridClickHandler
import listeners.ItemClickListener
import callbacks.OnHybridPageLoadedListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import prefs.PrefsManager
import recycler.VisibleItemScrollListener
import app.discover2.DiscoverRepository
import app.util.AppLog
import app.util.DoorUtilities
import listeners.ActionHandler
import carousel.ui.runSafely
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import events.WebEvent

class HomeGridMenuFragmentV2 : SuperFragment(), ItemClickListener,
    OnHybridPageLoadedListener, HomeCarouselCard.CardListener {
    /**
     * Each of these getters runs findViewById on every access. They return null before the view is
     * created and after it is destroyed, so any caller that applies !! to them needs a live view.
     */
    private val mainScrollView: SmartNestedScrollView? get() = view?.findViewById(R.id.mainScrollView)
    private val epoxyRecyclerView: EpoxyRecyclerView? get() = view?.findViewById(R.id.epoxyRecyclerView)
    private val linear_dicover_view: View? get() = view?.findViewById(R.id.linear_dicover_view)
    private val recycler_title: TextView? get() = view?.findViewById(R.id.recycler_title)
    private val discover_recycler: RecyclerView? get() = view?.findViewById(R.id.discover_recycler)
    private val native_carousel_shimmer: ShimmerFrameLayout? get() = view?.findViewById(R.id.native_carousel_shimmer)
    private val webview_shimmer: ShimmerFrameLayout? get() = view?.findViewById(R.id.webview_shimmer)

    /**
     * Assigned from outside this class. Every use first checks isInitialized, so restricted-access
     * handling and the home dialog are skipped while it is unset.
     */
    lateinit var handleGridClick: GridClickHandler
    /**
     * Makes updateCarouselVisibility set up the discover list only once per view. onDestroyView,
     * resetCarouselLoaded and a disabled feature flag all clear it.
     */
    private var carouselLoaded = false
    /**
     * Holds the items of the CAROUSEL grid entry. initViewModel takes them unfiltered;
     * onDiscoverListChanged later replaces them with a filtered list. addCarouselModels only runs
     * for a CAROUSEL entry in homeGridListItem, and both writers set this field whenever such an
     * entry exists.
     */
    private lateinit var carouselItems: ArrayList<HomeGridItem>
    private val fragmentTag = "HomeGridMenuFragmentV2"
    private lateinit var nudgeBottomSheet: ForumNudgeBottomSheet
    private var taskPaneRef: com.google.firebase.database.Query? = null
    private var taskPaneListener: com.google.firebase.database.ChildEventListener? = null
    private var forumQuestions: ArrayList<ForumQuestionModel> = ArrayList()
    /**
     * Minimum gap between throttled scroll events sent to the web page; doMainScroll compares it
     * against lastScrollEventTime.
     */
    private val scrollEventIntervalMs = 1000L
    private var pendingScrollEvent = false
    private var lastScrollEventTime: Long = 0
    private var gridListener: HomeGridListener? = null

    lateinit var hybridWebFragment: HybridWebFragment
    private var linearLayoutManager: LinearLayoutManager? = null
    private lateinit var discoverAdapter: TicketAdapter
    private var discoverTouchListener: RecyclerView.OnItemTouchListener? = null
    private var autoScrollJob: Job? = null
    private var taskPaneValueListener: ValueEventListener? = null
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Read and incremented by updateProgress, which uses the value before the increment as the
     * progress bar position.
     */
    private var carouselIndex = 0
    private val preferences = PrefsManager.getInstance()
    private val appSettings = DoorUtilities.getInstance()
    /**
     * Gates each auto-scroll step. It is created only in setUpDiscoverCarousel, which is why
     * onResume checks isInitialized first. It is set false when a ticket is opened or the discover
     * section scrolls out of view, and true again on resume or when the section comes back into
     * view.
     */
    private lateinit var carouselVisible: AtomicBoolean
    /**
     * Set when a displayed result had no tickets and a fresh load was requested. If the next
     * result is also empty, the discover section is hidden instead of requesting again.
     */
    private var needsDiscoverReload: Boolean = false
    /**
     * Becomes true once a cached result has arrived. While it is true, a network failure keeps the
     * cached list, and a later network result is only cached in preferences, not displayed, unless
     * a refresh is required or a reload is pending.
     */
    private var discoverFromCache = false
    /**
     * The countdown timer for the pinless card and its task. ProgressCountdownTask cancels both
     * and sets them back to null when its counter runs out.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private lateinit var viewModel: HomeViewModel
    private val scrollListener = object : RecyclerView.OnScrollListener() {}
    /**
     * Holds a copy of the last grid list handled by onDiscoverListChanged.
     */
    private var lastGridItems: List<HomeScreenGridItemV2> = emptyList()

    lateinit var homeGridListItem: List<HomeScreenGridItemV2>

    companion object {
        // Lives in the companion, so it is shared by every instance of this fragment. It lets the
        // carousel scroll event be logged once until onPause clears it.
        var scrollRecorded = false
        // Shows the fragment's current carouselIndex on the bar and then increments it. For
        // example, an index of 3 sets progress to 3 and leaves the index at 4. The text shows the
        // shared counter's value.
        private fun updateProgress(ticketProgressBar: ProgressBar, homeGridMenuFragmentV2: HomeGridMenuFragmentV2, progressTimeToCheckout: TextView, secondCounter: kotlin.jvm.internal.Ref.IntRef) {
            val i = homeGridMenuFragmentV2.carouselIndex
            homeGridMenuFragmentV2.carouselIndex = i + 1
            ticketProgressBar.progress = i
            progressTimeToCheckout.text = secondCounter.element.toString()
        }
    }

    /**
     * Set by updatePinlessTimer and never cleared in this class, so the pinless countdown starts
     * at most once per fragment instance.
     */
    private var pinlessTimerStarted = false

    /**
     * registerForActivityResult must be called before the fragment is started, hence this early
     * call. The web fragment and the view model must also exist before onViewCreated uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerActivityResult()
        nudgeBottomSheet = ForumNudgeBottomSheet.getInstance("")
        loadExploreFragment()
        initViewModel()
    }

    /**
     * Uses the activity as the scope, so the same HomeViewModel is shared with the activity and
     * its other fragments. With no activity, it throws and logs the exception, leaving viewModel
     * and homeGridListItem uninitialized; any later access to them then throws.
     */
    private fun initViewModel() {
        try {
            activity?.let { ViewModelProviders.of(it).get(HomeViewModel::class.java) }?.let { model ->
                viewModel = model
                model.setApartmentId(DoorUtilities.getInstance().selectedApartment.id)
                viewModel.setSocietyId(DoorUtilities.getInstance().getSocietyId(activity))
                viewModel.setPersonId(DoorUtilities.getInstance().getPersonId(activity))

                homeGridListItem = viewModel.gridItemsList()

                // If the list has more than one CAROUSEL entry, the last one's items win.
                homeGridListItem.forEach {
                    if (it.type == "CAROUSEL") {
                        carouselItems = it.item
                    }
                }

                // Defers the Firebase task-pane subscription until the view model reports that it
                // has loaded.
                viewModel.setOnLoadedListener { listenTaskPaneEvents() }
                // Skips the exception below, which marks the case where there is no activity.
                return
            }
            throw Exception("Invalid Activity")
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    override fun getFragmentName(): String = fragmentTag

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_grid_menu_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showBottomHybridView()
        // EventBus throws if an already registered subscriber registers again. This check keeps
        // the call harmless when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The model builder is installed before the live data is observed, so the first emitted
        // list can trigger requestModelBuild on it.
        setUpEpoxyRecyclerView()
        observeViewModel()
        setUpScrollIfEnabled()
    }

    private fun setUpScrollIfEnabled() {
        // Scroll listeners are installed unless the preference turns them off; a missing
        // preference counts as enabled.
        if (PrefsManager.getInstance().readPreferences(activity, "enableScrollEvent", true)) {
            setUpScrollListeners()
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloads the grid each time the fragment starts. It is skipped when initViewModel found
        // no activity.
        if (this::viewModel.isInitialized) {
            viewModel.refreshData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes discover auto-scrolling and clears the forum flag, so reaching the bottom can
        // log the forum event again.
        if (this::carouselVisible.isInitialized) {
            carouselVisible.set(true)
        }
        AnalyticsStore.setForumScrollRecorded(false)
    }

    override fun onPause() {
        super.onPause()
        // Lets the carousel scroll event be logged again the next time the screen is visible.
        scrollRecorded = false
        if (nudgeBottomSheet.isAdded) {
            nudgeBottomSheet.dismiss()
        }
    }

    override fun onDestroyView() {
        // Detaches from EventBus and removes the task-pane listeners from the Firebase reference,
        // so database changes stop reaching the view model through this view. Clearing
        // carouselLoaded makes the next view set up the discover list again.
        EventBus.getDefault().unregister(this)
        taskPaneRef?.let { ref ->
            taskPaneListener?.let { ref.removeEventListener(it) }
            taskPaneValueListener?.let { ref.removeEventListener(it) }
        }
        taskPaneValueListener = null
        carouselLoaded = false
        super.onDestroyView()
    }

    override fun onDetach() {
        DynamicWebFragment.clear()
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        showToolbar(!hidden)
    }

    /**
     * Hides and empties the web shimmer once the page loads. HomeActivity is told only when the
     * activity is not finishing and the app is in the foreground; the cast assumes the host is a
     * HomeActivity.
     */
    override fun onHybridPageLoaded(isLoaded: Boolean) {
        if (isLoaded) {
            webview_shimmer?.apply {
                visibility = View.GONE
                stopShimmer()
                removeAllViewsInLayout()
            }
        }
        if (isLoaded && activity != null) {
            val currentActivity: Activity? = activity
            if (!currentActivity!!.isFinishing && SuperActivity.isAppInForeground()) {
                (activity as HomeActivity).onHybridHomeLoaded()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MyEvent?) {
        // A general event with a key matching "GENERAL", ignoring case, reloads the grid data.
        if (event != null && event.key != null && event.key.equals("GENERAL", ignoreCase = true)) {
            viewModel.refreshData()
        }
    }

    private fun showToolbar(show: Boolean) {
        if (activity is HomeActivity) {
            (activity as HomeActivity).setToolbarVisible(show)
        }
    }

    /**
     * Handles the result of the web activity started from onGridItemClick. On RESULT_OK, it looks
     * up the id of the "action_item2" field by reflection and selects that bottom navigation item
     * with the forum feature name. A lookup failure or cast failure is only logged.
     */
    private fun registerActivityResult() {
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                AppLog.info(fragmentTag, "Hybrid Fragment called..")
                try {
                    val resId: Int = R.id::class.java.getField("action_item2").getInt(null)
                    (activity as HomeActivity).featureName = "FORUM"
                    (activity as HomeActivity).bottomNavigation.selectedItemId = resId
                } catch (e: Exception) {
                    AppLog.logException(e)
                }
            }
        }
    }

    private fun loadExploreFragment() {
        // The page address comes from preferences, with a built-in default when none is stored.
        val urlToLoad = PrefsManager.getInstance().readPreferences(
            activity,
            "home_hybrid_url",
            "https://explore.app.example/explore-page?openInHybrid=true&initialLoader=false&fromHomePage=true&showNativeError=false"
        )
        hybridWebFragment = HybridWebFragment.getInstance(urlToLoad)
    }

    private fun addBottomFragment(containerId: Int, fragment: Fragment) {
        try {
            // Skipped when the fragment is already added. replace keeps a single fragment in the
            // container; a failed commit is logged.
            if (!fragment.isAdded) {
                val fragmentTransaction = childFragmentManager.beginTransaction()
                fragmentTransaction.replace(containerId, fragment)
                fragmentTransaction.commit()
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    private fun showBottomHybridView() {
        Log.d(fragmentTag, "showBottomHybridViewIfRequired: called")
        // The listener is attached before the fragment is added, so the page-loaded callback
        // always reaches this fragment.
        hybridWebFragment.setOnHybridPageLoadedListener(this)
        addBottomFragment(R.id.bottomHybridViewFragment, hybridWebFragment)
    }

    fun setGridListener(homeGridListener: HomeGridListener?) {
        this.gridListener = homeGridListener
    }

    @SuppressLint("DefaultLocale")
    private fun dispatchGridExpanded(isExpanded: Boolean) {
        // Sends the expanded state to the page as the string "true" or "false".
        hybridWebFragment.dispatchEventToWeb(WebEvent.HOME_GRID_EXPANDED, isExpanded.toString())
    }

    @SuppressLint("DefaultLocale")
    private fun dispatchScrollEvent(top: Int, left: Int) {
        // Sends the scroll offsets together with the web view's top inside its parent and the full
        // screen height, all as strings. This lets the page work out which part of it is on
        // screen. The keys are sent exactly as written.
        val offset: Int = hybridWebFragment.webView.top
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        val data: MutableMap<String, String> = HashMap()
        data["top"] = "" + top
        data["Left"] = "" + left
        data["webViewTop"] = "" + offset
        data["screenHeight"] = "" + screenHeight
        hybridWebFragment.dispatchEventToWeb(WebEvent.WEB_VIEW_SCROLL_EVENT, data)
    }

    private fun setUpDiscoverCarousel() {
        // carouselVisible is created before enableAutoScroll and the click listener read it. The
        // adapter must exist before initRecyclerView attaches it. Glide caches the fetched image
        // data on disk. The repository is observed with viewLifecycleOwner, so its observer goes
        // away with the view.
        carouselVisible = AtomicBoolean(true)
        val requestManager = Glide.with(requireContext())
            .setDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
        discoverAdapter = TicketAdapter(requestManager)
        initRecyclerView()
        DiscoverRepository.observeCards().observe(viewLifecycleOwner) { result ->
            setUpNativeDiscoverList(result)
        }
        enableAutoScroll(requireContext(), 170f, discoverAdapter)
        discoverAdapter.setClickListener { ticket, position -> onDiscoverTicketClick(ticket, position) }
        // setOnScrollChangeListener replaces any earlier listener of this kind, while the
        // listeners in setUpScrollListeners go through the ViewTreeObserver, so all of them stay
        // active together.
        mainScrollView!!.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            onMainScrollChanged()
        })
    }

    /**
     * Hides the loading shimmer for every result, even null, and then decides what to show. A
     * pending reload followed by an empty result hides the section. An empty network result hides
     * the list and clears the stored cache. A failure with no cache shown hides the list. Cache
     * results are shown. A network result is shown only when no cache was shown, a refresh is
     * required or a reload is pending. Example: a cache result with tickets is displayed; a later
     * network result with tickets is not displayed but is still written to the cache.
     */
    private fun setUpNativeDiscoverList(result: DiscoverResult?) {
        native_carousel_shimmer?.visibility = View.GONE
        native_carousel_shimmer?.stopShimmer()
        native_carousel_shimmer?.removeAllViews()
        if (result == null) return

        // && binds tighter than ||, so this reads as (reload pending and no tickets) or adapter
        // not ready.
        if (needsDiscoverReload && result.tickets.isEmpty() || !this::discoverAdapter.isInitialized) {
            linear_dicover_view?.visibility = View.GONE
            return
        }
        if (result.source == DataSource.CACHE) {
            discoverFromCache = true
        }
        if (result.source == DataSource.NETWORK && result.tickets.isEmpty()) {
            recycler_title?.visibility = View.GONE
            discover_recycler?.visibility = View.GONE
            saveDiscoverData(ArrayList())
            discoverFromCache = false
            return
        }
        if (result.source == DataSource.NETWORK_FAILURE && !discoverFromCache) {
            recycler_title?.visibility = View.GONE
            discover_recycler?.visibility = View.GONE
            return
        }
        val refreshRequired = DoorUtilities.isDiscoverRefreshRequired()
        if (result.source == DataSource.CACHE || result.source == DataSource.NETWORK && !discoverFromCache ||
            refreshRequired || result.source == DataSource.NETWORK && needsDiscoverReload
        ) {
            // An empty result that would have been displayed instead requests a new load and marks
            // the reload as pending. If the next result is also empty, the first check hides the
            // section.
            if (result.tickets.isEmpty()) {
                viewModel.loadDiscoverCarousel()
                needsDiscoverReload = true
                return
            }
            discoverAdapter.submitTickets(result.tickets)
            // Any existing decoration is removed first because DiscoverItemDecoration is built for
            // a specific ticket count. The auto-scroll listener is reset with the same count.
            discover_recycler?.removeItemDecorations()
            discover_recycler?.addItemDecoration(DiscoverItemDecoration(requireContext(), result.tickets.size))
            discover_recycler?.let { AutoScrollHelper.resetScrollListener(it, result.tickets.size) }
            needsDiscoverReload = false
            if (refreshRequired) {
                discoverAdapter.notifyDataSetChanged()
            }
        }
        if (result.source == DataSource.NETWORK) {
            // The images are downloaded and converted with blocking calls, so caching runs on the
            // IO dispatcher.
            lifecycleScope.launch(Dispatchers.IO) {
                cacheDiscoverData(result.tickets)
            }
        }
        // Replaces the previous touch listener, so each list update leaves exactly one listener
        // logging card views.
        discoverTouchListener?.let { discover_recycler?.removeOnItemTouchListener(it) }
        val touchListener = VisibleItemScrollListener(requireContext()) { position ->
            logDiscoverEvent(discoverAdapter, position, false)
        }
        discoverTouchListener = touchListener
        discover_recycler?.addOnItemTouchListener(touchListener)
    }

    /**
     * Acts only on tickets with a link and while the fragment has a context. Tickets of type
     * NATIVE, ignoring case, open an in-app module; every other type opens the link in the web
     * activity. The click pauses auto-scrolling until onResume or a scroll sets carouselVisible
     * back to true.
     */
    private fun onDiscoverTicketClick(ticket: Ticket?, position: Int) {
        if (ticket == null) return
        if (!ticket.link.isNullOrEmpty() && context != null) {
            logDiscoverEvent(discoverAdapter, position, true)
            if ("NATIVE".equals(ticket.type, ignoreCase = true)) {
                HomeCarouselHelper().openModule(context!!, ticket.link, ticket.bundleData)
            } else {
                HybridDeeplinkActivity.openUrl(activity, ticket.link)
            }
            carouselVisible.set(false)
        }
    }

    private fun onMainScrollChanged() {
        // If the discover section view is missing, it is treated as not visible, which pauses
        // auto-scrolling.
        val discoverVisible = linear_dicover_view?.isVisibleInScrollView(mainScrollView!!) ?: false
        if (discoverVisible) {
            carouselVisible.set(true)
        } else {
            carouselVisible.set(false)
        }
    }

    private fun initRecyclerView() {
        // The list scrolls horizontally. Its layout manager is kept in linearLayoutManager, and
        // item animations are turned off.
        val recyclerView = discover_recycler!!
        recyclerView.adapter = discoverAdapter
        recyclerView.hasFixedSize()
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.itemAnimator = null
    }

    /**
     * Always removes index 0 until no decorations are left, so the loop never skips an entry as
     * the indices shift.
     */
    fun <T : RecyclerView> T.removeItemDecorations() {
        while (itemDecorationCount > 0) {
            removeItemDecorationAt(0)
        }
    }

    /**
     * Runs on every model build, once for each grid entry. A disabled discover feature hides the
     * section and clears carouselLoaded, so the section is set up again once the feature is
     * enabled. Otherwise the section is set up at most once per view. A preference decides whether
     * it is shown, and carouselLoaded is set even when the preference hides it.
     */
    private fun updateCarouselVisibility() {
        if (!DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.DISCOVER_CARDS.name, true)) {
            carouselLoaded = false
            linear_dicover_view?.visibility = View.GONE
            return
        }
        if (carouselLoaded) {
            return
        }
        val showDiscover = preferences.readPreferences(
            activity,
            "home_native_discover_carousel_V2",
            true
        )
        if (showDiscover) {
            native_carousel_shimmer?.visibility = View.VISIBLE
            native_carousel_shimmer?.startShimmer()
            setUpDiscoverCarousel()
            linear_dicover_view!!.visibility = View.VISIBLE
        } else {
            linear_dicover_view?.visibility = View.GONE
        }
        carouselLoaded = true
    }

    override fun onRetry() {
        viewModel.refreshData()
    }

    private fun observeViewModel() {
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed and
        // starts again with the next view.
        viewModel.gridLiveData().observe(viewLifecycleOwner) { items ->
            onDiscoverListChanged(items)
        }
    }

    /**
     * An empty list is ignored, so the models built from the last non-empty list stay on screen. A
     * carousel item is dropped only when its detail list is empty and its removeEmpty is true. For
     * example, an item with no details and removeEmpty false is kept. requestModelBuild then
     * reruns the builder from buildEpoxyModels.
     */
    private fun onDiscoverListChanged(items: List<HomeScreenGridItemV2>) {
        if (lastGridItems === items) return
        lastGridItems = items.toList()

        if (items.isNotEmpty()) {
            homeGridListItem = items
            items.forEach { item ->
                if (item.type == "CAROUSEL") {
                    val filteredList = arrayListOf<HomeGridItem>()
                    item.item.forEach { carouselItem ->
                        if (carouselItem.screen_details.carouselScreenDetails.isNotEmpty() ||
                            !(carouselItem.screen_details.carouselScreenDetails.isEmpty() && carouselItem.removeEmpty)
                        ) {
                            filteredList.add(carouselItem)
                        }
                    }
                    carouselItems = filteredList
                }
            }
            epoxyRecyclerView?.requestModelBuild()
        }
    }

    fun setUpEpoxyRecyclerView() {
        // Turns off item animations, so a rebuild of the models is not animated.
        epoxyRecyclerView!!.itemAnimator = null
        try {
            buildEpoxyModels()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Installs the builder that Epoxy runs on every requestModelBuild, and replaces the grid
     * layout manager each time. With 1024 total spans, a cell gets 1024 divided by its entry's
     * spanCount. For example, a spanCount of 4 gives 256 spans, which fits four cells per row. A
     * spanCount of 3 gives 341, which fits three per row with one span left over.
     */
    private fun buildEpoxyModels() {
        epoxyRecyclerView?.withModels {
            val maxSpanCount = 1024
            // max span count, allows mixed span sizes
            val gridLayoutManager = GridLayoutManager(this@HomeGridMenuFragmentV2.context, maxSpanCount)
            if (epoxyRecyclerView != null) {
                epoxyRecyclerView!!.layoutManager = gridLayoutManager

                homeGridListItem.forEachIndexed { index, homeScreenGridItemV2 ->
                    if (homeScreenGridItemV2.type == "WEBVIEW_BANNER") {
                        if (!homeScreenGridItemV2.url.isNullOrEmpty()) {
                            WebViewModel().id(index)
                                .setWidth(homeScreenGridItemV2.width.toDouble())
                                .setHeight(homeScreenGridItemV2.height.toDouble())
                                .setFragmentManager(childFragmentManager)
                                .setUrl(homeScreenGridItemV2.url!!)
                                .setListener { _, _, _ -> }
                                .spanSizeOverride { totalSpanCount, _, _ -> totalSpanCount / homeScreenGridItemV2.spanCount }
                                .addTo(this)
                        }
                    } else if (homeScreenGridItemV2.type == "GRID") {
                        // Both title models are built, but addIf adds only the one whose
                        // headingType matches "large" or "small", ignoring case. Any other heading
                        // type shows no title.
                        if (!TextUtils.isEmpty(homeScreenGridItemV2.heading)) {

                            TitleBindingModel().id(index).setModel(homeScreenGridItemV2)
                                .setBtnModel(homeScreenGridItemV2.optionBtn).setOnButtonClick(EmptyTextCallback())
                                .spanSizeOverride { _, _, _ -> maxSpanCount }
                                .setBoundListener { _, _, _ -> }
                                .addIf(homeScreenGridItemV2.headingType.equals("large", true), this)

                            TitleSmallBindingModel().id(index).setModel(homeScreenGridItemV2)
                                .setBtnModel(homeScreenGridItemV2.optionBtn).setOnButtonClick(EmptyTextCallback())
                                .spanSizeOverride { _, _, _ -> maxSpanCount }
                                .setBoundListener { _, _, _ -> }
                                .addIf(homeScreenGridItemV2.headingType.equals("small", true), this)
                        }

                        // Items marked ignore are never added as grid cells. If ignored items have
                        // a featureName starting with "MORE", the last of them is kept here. It is
                        // shown only as a full-width centered row, and only under a large heading
                        // when the society corner preference is on.
                        var moreItem: HomeGridItem? = null
                        homeScreenGridItemV2.item.forEachIndexed { itemIndex, item ->
                            val gridItemModel = GridItemEpoxyModel()
                                .setModel(item)
                                .id(itemIndex)
                                .setOnItemClick(this@HomeGridMenuFragmentV2)
                                .spanSizeOverride { totalSpanCount, _, _ -> totalSpanCount / homeScreenGridItemV2.spanCount }

                            if (item.featureName.startsWith("MORE") && item.ignore) {
                                moreItem = item
                            }

                            if (!item.ignore) {
                                gridItemModel.addTo(this)
                            }
                        }
                        moreItem?.let { more ->
                            if ("large".equals(homeScreenGridItemV2.headingType, true)) {
                                val showSocietyCorner = PrefsManager.getInstance().readPreferences(
                                    this@HomeGridMenuFragmentV2.context,
                                    "enable_society_corner_ui",
                                    false
                                )
                                if (showSocietyCorner) {
                                    CenterAlignedTextBindingModel().setModel(more).id(index)
                                        .setOnItemClick(this@HomeGridMenuFragmentV2)
                                        .spanSizeOverride { totalSpanCount, _, _ -> totalSpanCount }
                                        .addTo(this)
                                }
                            }
                        }
                    }
                    // Adds the whole carousel row at the position of the CAROUSEL entry in the
                    // grid order.
                    if (homeScreenGridItemV2.type == "CAROUSEL") {
                        addCarouselModels(this)
                    }

                    // Because this call sits inside the loop, it runs once for each grid entry;
                    // the carouselLoaded guard keeps the repeated calls from setting the discover
                    // list up again.
                    updateCarouselVisibility()
                }
            }
        }
    }

    /**
     * An enabled "main" card hides the three shortcut cards for daily help, visitors and courier.
     * The filter works as follows. PAYMENTS items are kept whenever they have details, regardless
     * of isDisabled. Main items need isDisabled equal to "false" and at least one enabled detail
     * feature. All other items go through isCarouselItemEnabled. Example: an enabled main card
     * plus an enabled daily_help item leaves the daily_help item out. isDisabled is compared with
     * the string "false", so any other value counts as disabled.
     */
    private fun addCarouselModels(controller: EpoxyController) {
        val hasMainCarousel = carouselItems.firstOrNull {
            it.screen_details.carouselType.equals("main", true) && it.isDisabled == "false"
        } != null
        val hasDailyHelp = carouselItems.firstOrNull {
            it.apiEnum.equals("daily_help", true) && it.isDisabled == "false"
        } != null
        val hasCurrentVisitors = carouselItems.firstOrNull {
            it.apiEnum.equals("current_visitors", true) && it.isDisabled == "false"
        } != null
        val hasCourier = carouselItems.firstOrNull {
            it.apiEnum.equals("courier", true) && it.isDisabled == "false"
        } != null
        // shortcut cards are shown only when there is no main carousel card
        val showDailyHelp = !hasMainCarousel && hasDailyHelp
        val showCurrentVisitors = !hasMainCarousel && hasCurrentVisitors
        val showCourier = !hasMainCarousel && hasCourier

        val carouselModels = carouselItems.filter { carouselItem ->
            if (carouselItem.action == "PAYMENTS") {
                carouselItem.screen_details.carouselScreenDetails.isNotEmpty()
            } else if (carouselItem.screen_details.carouselType.equals("main", true)) {
                carouselItem.isDisabled == "false" && isItemEligible(carouselItem)
            } else {
                isCarouselItemEnabled(showDailyHelp, showCurrentVisitors, showCourier, carouselItem)
            }
        }.mapIndexed { position, carouselItem ->
            val carouselType = carouselItem.screen_details.carouselType
            val carouselScreenDetails = carouselItem.screen_details.carouselScreenDetails
            // carouselType is matched ignoring case. The "multiple" and "single" types with no
            // details, and any unknown type, fall through to EmptyBindingModel.
            val carouselModel: EpoxyModel<*> = when {
                carouselType.equals("pinlesscard", true) ->
                    PinlessCarouselEpoxyModel().id(position).setModel(carouselItem)
                        .setOnBoundListener { model, holder, _ -> onPinlessCardBound(model, holder) }
                carouselType.equals("main", true) ->
                    HomeGridCardModel().id(position).setViewModel(viewModel).setItem(carouselItem)
                        .setListener(this@HomeGridMenuFragmentV2)
                carouselType.equals("multiple", true) && !carouselScreenDetails.isNullOrEmpty() ->
                    CarouselBindingModel().id(position).setModel(carouselItem)
                        .setViewModel(carouselScreenDetails)
                        .setOnItemClick(this@HomeGridMenuFragmentV2)
                carouselType.equals("single", true) && !carouselScreenDetails.isNullOrEmpty() ->
                    Carousel2BindingModel().id(position).model(carouselItem)
                        .onItemClick(this@HomeGridMenuFragmentV2)
                        .viewModel(if (carouselScreenDetails.size > 0) carouselScreenDetails[0] else null)
                carouselType.equals("image", true) ->
                    CarouselImageBindingModel().id(position).setModel(carouselItem)
                        .setOnItemClick(this@HomeGridMenuFragmentV2)
                        .setViewModel(if (carouselScreenDetails.size > 0) carouselScreenDetails[0] else null)
                carouselType.equals("image_blank", true) ->
                    CarouselBlankImageBindingModel().id(position).setModel(carouselItem)
                        .setOnItemClick(this@HomeGridMenuFragmentV2)
                carouselType.equals("brandInvitation", true) ->
                    Carousel3BindingModel().id(position).setModel(carouselItem)
                        .setOnItemClick(this@HomeGridMenuFragmentV2)
                        .setViewModel(if (carouselScreenDetails.size > 0) carouselScreenDetails[0] else null)
                else ->
                    EmptyBindingModel().id(position).model(carouselItem)
                        .onItemClick(this@HomeGridMenuFragmentV2)
            }
            carouselModel
        }

        // With 1.2 views on screen, one card is fully visible and a fifth of the next one shows.
        // The scroll listener is attached only on API 23 and later, the level at which
        // View.setOnScrollChangeListener was added.
        CarouselModel_().id("Carousel").models(carouselModels).numViewsToShowOnScreen(1.2f)
            .onBind { _, carousel, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    carousel.setOnScrollChangeListener { _, scrollX, _, oldScrollX, _ ->
                        onCarouselScrolled(scrollX, oldScrollX)
                    }
                }
            }
            .addTo(controller)
    }

    /**
     * A disabled item never passes. An enabled item passes when it is not one of the three
     * shortcut types, or when it is one of them and its show flag is true. apiEnum is compared
     * ignoring case.
     */
    private fun isCarouselItemEnabled(
        showDailyHelp: Boolean,
        showCurrentVisitors: Boolean,
        showCourier: Boolean,
        item: HomeGridItem
    ): Boolean {
        return item.isDisabled == "false" &&
                !item.apiEnum.equals("daily_help", true) &&
                !item.apiEnum.equals("current_visitors", true) &&
                !item.apiEnum.equals("courier", true) ||
                item.isDisabled == "false" && (item.apiEnum.equals("daily_help", true) && showDailyHelp ||
                item.apiEnum.equals("current_visitors", true) && showCurrentVisitors ||
                item.apiEnum.equals("courier", true) && showCourier)
    }

    /**
     * Only the first bind starts the countdown and sets the time unit text; later binds just
     * attach the checkout click, which shows a toast.
     */
    private fun onPinlessCardBound(
        model: PinlessCarouselEpoxyModel,
        holder: DataBindingEpoxyModel.DataBindingHolder
    ) {
        val progressBar = holder.dataBinding.root.findViewById<ProgressBar>(R.id.pbPinlessProgressBar)
        val progressTimeToCheckout = holder.dataBinding.root.findViewById<TextView>(R.id.tvPinlessTimeToCheckout)
        val timeUnit = holder.dataBinding.root.findViewById<TextView>(R.id.tvPinlessTimeUnit)
        val checkoutButton = holder.dataBinding.root.findViewById<TextView>(R.id.btnPinlessCheckout)
        if (!pinlessTimerStarted) {
            updatePinlessTimer(progressBar, model, progressTimeToCheckout)
            timeUnit.text = model.getModel().remainingTimeUnit
        }
        checkoutButton.setOnClickListener {
            DoorUtilities.getInstance().showToast("Coming Soon...", checkoutButton.context)
        }
    }

    /**
     * Counts only a move of more than 20 pixels in either direction. The event is logged once per
     * visible period, because scrollRecorded is reset only in onPause and is shared by every
     * instance.
     */
    private fun onCarouselScrolled(scrollX: Int, oldScrollX: Int) {
        if (scrollX - oldScrollX > 20f || oldScrollX - scrollX > 20f) {
            if (!scrollRecorded) {
                AppLog.debug(fragmentTag, "HomeCarouselScroll event recorded.")
                scrollRecorded = true
                DoorUtilities.getInstance().logEvent("home_carousel_scroll")
            }
        }
    }

    /**
     * Runs on the IO dispatcher. runBlocking executes the loop on the calling thread, and each
     * download in it blocks. A ticket with no url or a failed download raises the failure flag. On
     * failure, the method falls back to the previous cache, but only when it has the same count
     * and every cached ticket has an image.
     */
    private fun cacheDiscoverData(c: ArrayList<Ticket>) {
        var imageLoadFailed = false
        runBlocking {
            c.forEach { ticket ->
                val base64 = ticket.url?.let { urlToBase64(it) }
                if (base64 != null) {
                    ticket.base64 = base64
                } else {
                    imageLoadFailed = true
                }
            }
        }
        println("drawable $imageLoadFailed")
        if (imageLoadFailed) {
            // fall back to images stored with the previously cached tickets
            val json = PrefsManager.getInstance().readPreferences(context, "discover_data", "")
            val type = object : TypeToken<ArrayList<Ticket>>() {}.type
            var cachedTickets: ArrayList<Ticket>? = null
            try {
                cachedTickets = Gson().fromJson(json, type)
            } catch (e: Exception) {
                // an unreadable cache is ignored
            }
            if (cachedTickets != null && cachedTickets.size == c.size) {
                if (cachedTickets.all { it.base64 != null }) {
                    // Both lists are sorted by url, which also reorders the caller's list, so that
                    // equal urls line up by index. Example: new [b, a] and cached [a, b] both
                    // become [a, b]. Every position whose url matches then takes the cached image,
                    // including tickets whose own download succeeded.
                    c.sortBy { it.url }
                    cachedTickets.sortBy { it.url }
                    for (i in 0 until c.size) {
                        if (c[i].url == cachedTickets[i].url) {
                            c[i].base64 = cachedTickets[i].base64
                        }
                    }
                }
            }
        }
        for (i in c) {
            // Each ticket is tagged with the current society before it is saved.
            i.setSocietyId(DoorUtilities.getInstance().getSocietyId(context))
        }
        lifecycleScope.launch(Dispatchers.Main) {
            saveDiscoverData(c)
        }
    }

    /**
     * The write to preferences runs in the background. An empty list is written as an empty string
     * rather than as a JSON array.
     */
    private fun saveDiscoverData(tickets: ArrayList<Ticket>) {
        runInBackground {
            PrefsManager.getInstance().savePreferences(
                context,
                "discover_data",
                if (tickets.isEmpty()) "" else Gson().toJson(tickets)
            )
        }
    }

    /**
     * Returns when the adapter has no ticket list. Otherwise it logs a click or a view event,
     * chosen by clicked, in the background.
     */
    private fun logDiscoverEvent(adapter: TicketAdapter, position: Int, clicked: Boolean) {
        if (adapter.tickets == null) {
            return
        }
        val size = adapter.tickets.size
        if (!(position % size < size && position >= 0)) {
            return
        }
        runInBackground {
            DoorUtilities.getInstance().logEvent(if (clicked) "discover_card_click" else "discover_card_view")
        }
    }

    /**
     * Downloads the image through the Firebase Performance-instrumented connection and decodes it
     * into a Drawable. It then renders it to a bitmap, encodes it as PNG (quality is ignored for
     * this lossless format) and returns it as Base64 text with line breaks. Any failure, including
     * an image that cannot be decoded, is logged and returns null. It must run off the main thread
     * because it uses the network.
     */
    private fun urlToBase64(url: String): String? {
        return try {
            val iStream: InputStream = FirebasePerfUrlConnection.getContent(URL(url)) as InputStream
            val d: Drawable = iStream.use { Drawable.createFromStream(it, "src name") }
            val bitmap = d.toBitmap()
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val imageBytes = baos.toByteArray()
            Base64.encodeToString(imageBytes, Base64.DEFAULT)
        } catch (e: Exception) {
            AppLog.info("failed_base64_conversion", e.message)
            null
        }
    }

    /**
     * The bottom sheet is allowed only for a verified user who is also an approved resident.
     */
    private fun shouldShowBottomSheet(): Boolean {
        return if (!PrefsManager.getInstance().readPreferences(activity, "userVerifiedPref", false)) {
            false
        } else {
            DoorUtilities.isResidentApproved()
        }
    }

    private fun enableAutoScroll(
        context: Context,
        carouselHeightDp: Float,
        adapter: TicketAdapter
    ) {
        // This waits 2600 ms, then steps the discover list every 2600 ms. Steps are skipped while
        // carouselVisible is false or the fragment is hidden. The loop ends only when
        // lifecycleScope is cancelled or the carousel is set up again.
        autoScrollJob?.cancel()
        // The loop runs on the main dispatcher, so it can touch views. lifecycleScope follows the
        // fragment, not its view, so the loop survives a destroyed view; discover_recycler is null
        // then, and those steps do nothing.
        autoScrollJob = lifecycleScope.launch(Dispatchers.Main, CoroutineStart.DEFAULT) {
            delay(2600L)
            while (true) {
                if (carouselVisible.get() && !isHidden) {
                    discover_recycler?.let {
                        AutoScrollHelper.autoScroll(
                            it, context, carouselHeightDp,
                            adapter
                        )
                    }
                }
                delay(2600L)
            }
        }
    }

    /**
     * The checks run in order. An unverified user gets the not-verified dialog; an unapproved
     * resident triggers onAccessRestricted when a handler is set. Only after both pass does the
     * empty-screen module open.
     */
    override fun onEmptyGridItemClick(view: View, item: HomeGridItem) {
        if (!PrefsManager.getInstance().readPreferences(view.context, "userVerifiedPref", false)) {
            DoorUtilities.getInstance().showUserNotVerifiedDialog(view.context)
            return
        }

        if (!DoorUtilities.isResidentApproved()) {
            if (this::handleGridClick.isInitialized) {
                handleGridClick.onAccessRestricted()
            }
            return
        }
        if (!TextUtils.isEmpty(item.empty_screen_launch)) {
            context?.let {
                HomeCarouselHelper().openModule(
                    it,
                    item.empty_screen_launch,
                    item.bundleJson,
                    item.fragmentToStart,
                    item.fragmentCount,
                    ""
                )
            }
        }
    }

    /**
     * The analytics event is sent first, even for empty blocks, using eventName or else action.
     * The "more_item" and "less_item" toggles skip the verification checks. After that, the first
     * non-empty target wins, in this order: activity with feature, activity alone, web url,
     * dialog, child grid items, and finally the action itself.
     */
    override fun onGridItemClick(view: View, item: HomeGridItem) {
        if (!TextUtils.isEmpty(item.eventName)) {
            sendFirebaseEvent(item.eventName)
        } else if (!TextUtils.isEmpty(item.action)) {
            sendFirebaseEvent(item.action)
        }

        if (item.isEmptyBlock) return
        if (!(item.action == "more_item" || item.action == "less_item")
        ) {
            if (!PrefsManager.getInstance()
                    .readPreferences(view.context, "userVerifiedPref", false)
            ) {
                DoorUtilities.getInstance().showUserNotVerifiedDialog(view.context)
                return
            }

            if (!DoorUtilities.isResidentApproved()) {
                if (this::handleGridClick.isInitialized) {
                    handleGridClick.onAccessRestricted()
                }
                return
            }
        }

        if (!TextUtils.isEmpty(item.activityToLaunch) && !TextUtils.isEmpty(item.featureName)) {
            context?.let {
                HomeCarouselHelper().openModule(
                    it,
                    item.activityToLaunch,
                    item.bundleJson,
                    item.fragmentToStart,
                    item.fragmentCount, item.featureName
                )
            }
        } else if (!TextUtils.isEmpty(item.activityToLaunch)) {
            context?.let {
                HomeCarouselHelper().startActivityByName(
                    item.activityToLaunch,
                    it
                )
            }
        } else if (!TextUtils.isEmpty(item.webUrl)) {
            item.webUrl?.let { webUrl ->
                activity?.let {
                    val intent = Intent(it, HybridDeeplinkActivity::class.java)
                    intent.putExtra("url", webUrl)
                    // The web activity goes through the result launcher, so RESULT_OK from it is
                    // handled in registerActivityResult.
                    activityResultLauncher?.launch(intent)
                }
            }
        } else if (!TextUtils.isEmpty(item.dialogToShow)) {
            HomeCarouselHelper().showDialogByName(
                item.dialogToShow,
                requireFragmentManager()
            )
        } else if (item.screen_details.childGridItem != null && (item.screen_details.childGridItem?.size ?: 0) > 0) {
            // Filters the grid down to the child items and shows them in the home dialog. The
            // dialog needs handleGridClick, and any picture-in-picture card is closed first.
            item.screen_details.childGridItem?.let {
                viewModel.setHomeGridFilter(it)
                if (this::handleGridClick.isInitialized) {
                    if (requireActivity() is HomeActivity) {
                        if ((activity as HomeActivity).isPipVisible) {
                            (activity as HomeActivity).closeCardView()
                        }
                    }
                    HomeCarouselHelper().showHomeDialog(item.title, activity as SuperActivity, handleGridClick)
                }
            }
        } else {
            when (item.action) {
                "more_item" -> {
                    // Tells the page that the grid is expanded and fills the full grid.
                    dispatchGridExpanded(true)
                    viewModel.fillGridOld()
                }
                "less_item" -> {
                    // Tells the page that the grid is collapsed and reloads the shorter grid from
                    // the view model.
                    dispatchGridExpanded(false)
                    viewModel.setReady(true)
                    viewModel.getUpdatedData(false)
                }
                "open_dialog" -> {
                    if (this::handleGridClick.isInitialized) {
                        if (requireActivity() is HomeActivity) {
                            if ((activity as HomeActivity).isPipVisible) {
                                (activity as HomeActivity).closeCardView()
                            }
                        }
                        HomeCarouselHelper().showHomeDialog(item.title, activity as SuperActivity, handleGridClick)
                    }
                }
            }
        }
    }

    /**
     * Uses the same verification and approval checks as the grid clicks. "Pay" opens the
     * maintenance module with a one-entry JSON bundle whose key is "selected_invoice" and whose
     * value is the item's userId, typed as a String. "BRAND_INVITATION" logs an event chosen by
     * the clicked view's class and then opens buttonUrl. Any other action does nothing.
     */
    override fun onCarouselItemClick(view: View, item: CarouselItemDetail) {
        if (!PrefsManager.getInstance().readPreferences(view.context, "userVerifiedPref", false)) {
            DoorUtilities.getInstance().showUserNotVerifiedDialog(view.context)
            return
        }

        if (!DoorUtilities.isResidentApproved()) {
            if (this::handleGridClick.isInitialized) {
                handleGridClick.onAccessRestricted()
            }
            return
        }

        when (item.action) {
            "Pay" -> {
                item.invoice
                val userId = item.userId
                val jsonArray = JsonArray()
                val jsonObject = JsonObject()
                jsonObject.addProperty("key", "selected_invoice")
                jsonObject.addProperty("value", userId)
                jsonObject.addProperty("className", "java.lang.String")
                jsonArray.add(jsonObject)
                HomeCarouselHelper().openModule(
                    requireActivity(),
                    "com.app.nobrokerhood.maintenance.ui.MaintenanceActivity",
                    jsonArray.toString(),
                    "",
                    "",
                    ""
                )
            }
            "BRAND_INVITATION" -> {
                when (view) {
                    is ConstraintLayout -> {
                        DoorUtilities.getInstance().logEvent("hp_click_card")
                    }
                    is AppCompatTextView -> {
                        DoorUtilities.getInstance().logEvent("hp_click_button")
                    }
                    else -> {
                        DoorUtilities.getInstance().logEvent("hp_click_more")
                    }
                }
                HybridGenericActivity.openFromActivity(activity, item.buttonUrl)
            }
            else -> {}
        }
    }

    fun sendFirebaseEvent(eventName: String?) {
        // The name is lowercased with Locale.ROOT, so the result does not depend on the device
        // language. A null name produces "pagenew_null" through string concatenation.
        DoorUtilities.getInstance().logEvent("pagenew_" + eventName?.lowercase(Locale.ROOT))
    }

    fun scrollToTop() {
        mainScrollView?.smoothScrollTo(0, 0)
    }

    /**
     * Adds three hooks to the main scroll view. The first checks on each scroll change whether the
     * bottom was reached. The second forces a scroll dispatch when scrolling stops or ends. The
     * third hides the bottom bar while scrolling down and shows it while scrolling up. Any failure
     * while wiring them is logged.
     */
    private fun setUpScrollListeners() {
        try {
            mainScrollView?.let {
                it.viewTreeObserver.addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener {
                    onScrollToBottom()
                })
                it.setOnScrollStoppedListener(object : SmartNestedScrollView.OnScrollStoppedListener {
                    override fun onScrollStopped() {
                        doMainScroll(true)
                    }

                    override fun onScrollEnded() {
                        doMainScroll(true)
                    }

                })

                //hide show Action Bar on scroll
                it.viewTreeObserver.addOnScrollChangedListener(
                    object : ViewTreeObserver.OnScrollChangedListener {
                        // The last scroll position this listener has seen. The bar is toggled only
                        // when the position changes, and the stored value is then updated.
                        private var scrollY = 0

                        override fun onScrollChanged() {
                            val scrollView = mainScrollView
                            if (scrollView != null && scrollView.scrollY != scrollY &&
                                activity != null && activity is HomeActivity
                            ) {
                                if (scrollView.scrollY > scrollY) {
                                    (activity as HomeActivity).setBottomBarVisible(false, true)
                                } else {
                                    (activity as HomeActivity).setBottomBarVisible(true, true)
                                }
                                scrollY = scrollView.scrollY
                            }
                        }
                    })

            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * diff is the last child's bottom minus the visible bottom edge. For example, a bottom of 3000
     * with a height of 800 and a scrollY of 2200 gives 0, meaning the end was reached. At the
     * bottom, the forum event is logged once when chat is enabled, the sheet is allowed and forum
     * questions exist. In every other case a throttled scroll event is sent.
     */
    private fun onScrollToBottom() {
        mainScrollView?.let { scrollView ->
            val diff = (scrollView.getChildAt(scrollView.childCount - 1).bottom
                    - (scrollView.height + scrollView.scrollY))

            // if diff is zero, then the bottom has been reached
            if (diff == 0 && DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.CHAT_FEATURE.name, true)
                && shouldShowBottomSheet() && forumQuestions.size > 0 && !AnalyticsStore.isForumScrollRecorded()
            ) {
                AppLog.debug(fragmentTag, "AppHomePage_forum")
                AnalyticsStore.setForumScrollRecorded(true)
                sendFirebaseEvent("AppHomePage_forum")
            } else {
                doMainScroll(false)
            }
        }
    }

    /**
     * Throttles scroll events unless a stop is signalled. Example: with a last send at 10000 ms, a
     * call at 10500 is skipped and a call at 11001 is sent. A call with scrollDone true is sent at
     * once.
     */
    private fun doMainScroll(scrollDone: Boolean) {
        if (pendingScrollEvent || scrollDone || lastScrollEventTime + scrollEventIntervalMs < System.currentTimeMillis()) {
            lastScrollEventTime = System.currentTimeMillis()
            dispatchScrollEvent(mainScrollView!!.scrollY, mainScrollView!!.scrollX)
        }
    }

    /**
     * True when any detail's featureType is enabled, with an unknown feature counting as enabled;
     * an item with no details is not eligible.
     */
    private fun isItemEligible(item: HomeGridItem): Boolean {
        for (carouselItemDetail in item.screen_details.carouselScreenDetails) {
            if (DoorUtilities.isFeatureEnabled(carouselItemDetail.featureType, true)) {
                return true
            }
        }
        return false
    }

    /**
     * Lets the next model build set up the discover list again.
     */
    fun resetCarouselLoaded() {
        carouselLoaded = false
    }

    /**
     * Runs only for a digits-only count. The bar's maximum is the count minus 1, and each second
     * the main-thread handler decrements the remaining time. Example: a count of 5 gives a maximum
     * of 4. The ticks leave 4, 3, 2, 1 and 0 with progress 0 through 4, and the next tick cancels
     * the timer. The first tick fires immediately. Handler() binds to the calling thread's looper,
     * so this must be called from the main thread.
     */
    private fun updatePinlessTimer(progressBar: ProgressBar, model: PinlessCarouselEpoxyModel, timeText: TextView) {
        pinlessTimerStarted = true
        val remainingTime2DigitCount = model.getModel().remainingTime2DigitCount
        if (remainingTime2DigitCount.isNotEmpty() && TextUtils.isDigitsOnly(remainingTime2DigitCount)) {
            remainingTime2DigitCount.toInt()
            val remainingTimeUnit = model.getModel().remainingTimeUnit
            if (remainingTimeUnit != "mins") {
                remainingTimeUnit == "hrs"
            }
            val handler = Handler()
            var remainingTime = remainingTime2DigitCount.toInt()
            timer = Timer()
            progressBar.max = remainingTime - 1
            timerTask = object : TimerTask() {
                override fun run() {
                    handler.post {
                        if (remainingTime > 0) {
                            remainingTime -= 1
                            progressBar.progress = progressBar.max - remainingTime
                            timeText.text = remainingTime.toString()
                        } else {
                            timer?.cancel()
                        }
                    }
                }
            }
            timer!!.schedule(timerTask, 0L, 1000L)
        }
    }

    /**
     * Uses the application context, so it does not need the fragment's context. With a blank
     * society id or user id, no listener is attached. Any previous value listener is removed
     * first, so repeated load callbacks do not stack listeners. A Firebase value listener fires
     * once for the current data and again on every change, and each call asks the view model to
     * refetch the home tags.
     */
    private fun listenTaskPaneEvents() {
        val societyId =
            DoorUtilities.getInstance().getSocietyId(DoorAppController.appContext())
        val userId =
            DoorUtilities.getInstance().getUserId(DoorAppController.appContext())
        if (societyId.isBlank() || userId.isBlank()) {
            return
        }
        val ref = FirebaseDatabase.getInstance().reference
            .child("events/TASK_PANE/$societyId/users/$userId")
        taskPaneRef?.let { oldRef -> taskPaneValueListener?.let { oldRef.removeEventListener(it) } }
        val listener = object : ValueEventListener {
                override fun onDataChange(dataSnapShot: DataSnapshot) {
                    viewModel.getHomeTagFromApi()
                }

                override fun onCancelled(p0: DatabaseError) {
                    AppLog.error(fragmentTag, "permission Denied")
                }
            }
        taskPaneRef = ref
        taskPaneValueListener = listener
        ref.addValueEventListener(listener)
    }

    /**
     * Handles the add actions from the home carousel card. Daily help can be marked as coming from
     * auto-onboarding. For courier and visitors, a skipped auto-onboarding leads to the
     * notify-gate screen instead of the visitors screen.
     */
    override fun onAddItem(item: String, autoOnboardSkipped: Boolean, dailyHelpFromAutoOnboard: Boolean) {
        when (item) {
            "DAILY_HELP" -> {
                val dailyHelpIntent = Intent(context, MyDailyHelpActivity::class.java)
                if (dailyHelpFromAutoOnboard) {
                    dailyHelpIntent.putExtra(
                        MyDailyHelpActivity.EXTRA_SOURCE,
                        MyDailyHelpActivity.SOURCE_AUTO_ONBOARD
                    )
                }
                startActivity(dailyHelpIntent)
            }
            "COURIER" -> {
                if (autoOnboardSkipped) {
                    val gateIntent = Intent(context, NotifyGateActivity::class.java)
                    startActivity(gateIntent)
                } else {
                    val courierIntent = Intent(context, VisitorsActivity::class.java)
                    courierIntent.putExtra("feature_name", "COURIER_MANAGE")
                    startActivity(courierIntent)
                }
            }
            "CURRENT_VISITORS" -> {
                if (autoOnboardSkipped) {
                    val gateIntent2 = Intent(context, NotifyGateActivity::class.java)
                    startActivity(gateIntent2)
                } else {
                    startActivity(Intent(context, VisitorsActivity::class.java))
                }
            }
        }
    }

    /**
     * A listener type with no members; setGridListener stores one in gridListener.
     */
    interface HomeGridListener

    /**
     * Wraps position with mod to index the adapter's tickets. For example, position 7 with mod 5
     * reads ticket 2, and the event name carries the 1-based index 3 after the click or view
     * prefix, followed by the ticket's ea value. The ticket's mode and id go into the tracking
     * parameters.
     */
    class TicketTrackingAction(
        private val ticketAdapter: TicketAdapter,
        private val position: Int,
        private val mod: Int,
        private val isViewTicketClicked: Boolean
    ) : () -> Unit {

        override fun invoke() {
            val rawEa = ticketAdapter.tickets[position % mod].ea
            val deepLinkRating = if (isViewTicketClicked)
                "dnbhc${(position % mod) + 1}_$rawEa"
            else
                "dnbhv${(position % mod) + 1}_$rawEa"
            val delinkRatingQuotes = deepLinkRating
            val eventFiredOnce = ticketAdapter.tickets[position % mod].id
            val action = if (isViewTicketClicked) "click" else "view"
            val trackingParams = DoorUtilities.getInstance().buildTrackingParams("${ticketAdapter.tickets[position % mod].mode}", eventFiredOnce, action, delinkRatingQuotes)
            DoorUtilities.getInstance().logEventWithParams(deepLinkRating, trackingParams)
        }
    }

    /**
     * Ignores the title buttons' actions; both title models in buildEpoxyModels use it.
     */
    class EmptyTextCallback : ActionHandler
    {
        override fun onAction(textView: View, text: String?) { }
    }

    /**
     * Carries the generic list-of-tickets type for Gson.
     */
    class TicketListTypeToken : TypeToken<ArrayList<Ticket?>?>()

    /**
     * Orders tickets by id with compareValues, which puts a null id before any other id.
     */
    class TicketIdComparator : Comparator<Ticket> {
        override fun compare(o1: Ticket, o2: Ticket): Int {
            val firstText = o1.id
            val secondText = o2.id
            return compareValues(firstText,secondText)
        }
    }
    /**
     * Gives the same id ordering as TicketIdComparator.
     */
    class TicketIdComparatorAlt : Comparator<Ticket> {
        override fun compare(ticket1: Ticket, ticket2: Ticket): Int {
            val idText1 = ticket1.id
            val idText2 = ticket2.id
            return compareValues(idText1,idText2)
        }
    }

    // Starts one IO job per ticket that caches its image as base64 and flags any failed conversion.
    private suspend fun kotlinx.coroutines.CoroutineScope.prefetchTickets(targetTicketList: ArrayList<Ticket>, isAnyImageFailedForBaseCalc: kotlin.jvm.internal.Ref.BooleanRef): List<Deferred<Exception?>> {
        // The jobs are started here but not awaited; a caller awaits the returned list to know
        // when every ticket is done.
        val defers = targetTicketList.map { ticket ->
            async(Dispatchers.IO) {
                runSafely {
                    val base64 = ticket.url?.let { urlToBase64(it) }
                    if (base64 == null) {
                        isAnyImageFailedForBaseCalc.element = true
                    } else {
                        ticket.base64 = base64
                    }
                }
            }
        }
        return defers
    }
    /**
     * Each run decrements the shared counter. While the counter is 0 or more, it posts
     * updateProgress to the handler; once it drops below 0, it cancels the fragment's timer and
     * task and clears them. Example: a counter of 2 posts twice and stops on the third run. The !!
     * calls require both fields to be set when the counter runs out.
     */
    class ProgressCountdownTask(counter: kotlin.jvm.internal.Ref.IntRef, private val homeGridMenuFragment: HomeGridMenuFragmentV2, private val handler: Handler, private val ticketProgressBar: ProgressBar, private val progressTimeToCheckout: TextView) : java.util.TimerTask() {
        private val counter = counter
        override fun run() {
            counter.element--
            if (counter.element <= -1) {
                homeGridMenuFragment.timer!!.cancel()
                homeGridMenuFragment.timerTask!!.cancel()
                homeGridMenuFragment.timer = null
                homeGridMenuFragment.timerTask = null
                return
            }
            handler.post(Runnable {
                updateProgress(ticketProgressBar, homeGridMenuFragment, progressTimeToCheckout, counter)
            })
        }
    }
}
