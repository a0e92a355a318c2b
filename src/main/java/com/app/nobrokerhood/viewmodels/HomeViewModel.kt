/*
 * Builds the home screen's sections and tiles, and keeps them current. Grid sections come from
 * remote config and are filtered by the user's features and admin rights. Long sections are
 * collapsed behind a "more" item, short ones are padded with blank cells, and tag counts are laid
 * over the result. Carousel cards are fetched from the API. The build in getUpdatedData stores
 * each section's full list in fullGridItems before collapsing it, and fillGridOld/fillGridNew
 * expand a section from that store. getUpdatedData starts getDataFromAPI and getHomeTagFromApi,
 * and getDataFromAPI calls getUpdatedData(false) again, so the state is shared and the ready flag
 * and gridMutex control when builds run.
 */
package com.app.nobrokerhood.viewmodels

import analytics.AnalyticsManager
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.CarouselApiData
import com.app.nobrokerhood.models.CarouselItemDetail
import com.app.nobrokerhood.models.CarouselItemResponse
import com.app.nobrokerhood.models.CarouselListItem
import com.app.nobrokerhood.models.CarouselProfile
import com.app.nobrokerhood.models.CarouselStatus
import com.app.nobrokerhood.models.ChatForumTitle
import com.app.nobrokerhood.models.ForumEmptyVIewConfig
import com.app.nobrokerhood.models.ForumQuestionModel
import com.app.nobrokerhood.models.HomeGridItem
import com.app.nobrokerhood.models.HomeItemsTagResponse
import com.app.nobrokerhood.models.HomeScreenGridItemV2
import com.app.nobrokerhood.models.HomeTileNames
import com.app.nobrokerhood.models.ResidentApartment
import com.app.nobrokerhood.models.ScreenDetails
import com.app.nobrokerhood.models.SocietyFeatureEnum
import com.app.nobrokerhood.models.ThreadDetails
import com.app.nobrokerhood.models.UserContact
import com.app.nobrokerhood.models.UserDataWrapper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orm.SugarRecord
import app.core.AppSession
import app.core.ReloadListener
import app.discover2.DiscoverRepository
import app.home.carousel.HomeCarouselHelper
import json.JsonUtils
import app.api.ApiClient
import com.android.volley.Request
import guards.directory.ResultTypes
import prefs.PrefsManager
import repository.HomeOldScreenRepository
import app.ui.guards.HomeMainCardState
import app.util.ApiUrls
import app.util.ApiRequest
import app.util.AppLog
import app.util.DoorUtilities
import app.util.LocalDataCache
import java.sql.Date
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The repository is used only in getHomeTagFromApi. Everything else reads DoorUtilities,
 * PrefsManager and remote config directly, and results reach the UI through the LiveData
 * accessors.
 */
class HomeViewModel(
    private val homeOldScreenRepository: HomeOldScreenRepository,
    application: Application
) : AndroidViewModel(application) {

    /**
     * Holds the current sections. setGridItems replaces the whole list, while the prepare, fill
     * and tag methods change each section's item list in place.
     */
    private var gridItems: List<HomeScreenGridItemV2> = ArrayList()
    private var tileNames: MutableList<HomeTileNames> = ArrayList()
    /**
     * Written with postValue from IO coroutines, so observers get the latest value on the main
     * thread, and values posted in quick succession may be merged.
     */
    private var gridItemsLiveData = MutableLiveData<List<HomeScreenGridItemV2>>()
    private val tileNamesLiveData = MutableLiveData<List<HomeTileNames>>()
    /**
     * This is the same object as tileNamesLiveData, so the postValue in updateTileTagCounts
     * reaches whoever observes homeTileNamesLiveData().
     */
    private val homeTilesLiveData: MutableLiveData<List<HomeTileNames>> = tileNamesLiveData
    /**
     * Carousel card state: loading while a carousel request runs, then either the built card list,
     * a hidden card or an error.
     */
    private var cardState = MutableLiveData<HomeMainCardState>()
    /**
     * Replaced in init() with the object read from remote config under forum_empty_config.
     */
    private var forumEmptyViewConfig: ForumEmptyVIewConfig = ForumEmptyVIewConfig()
    private val apiClient: ApiClient = ApiClient()
    /**
     * Maps a feature type or tile id to its count. The map is persisted as JSON under
     * HOME_TAG_DATA, so counts from the last session show before the API answers.
     */
    private var tagCounts: MutableMap<String, Int> = LinkedHashMap()
    private var personId: String = ""
    private var apartmentId: String = ""
    private var societyId: String = ""
    /**
     * Only stored and returned through setHomeGridFilter and gridFilter().
     */
    private var homeGridFilter: List<HomeGridItem> = emptyList()
    /**
     * Lets getUpdatedData's rebuild and getHomeTagFromApi's tag update run one at a time, so
     * counts are never written into gridItems while it is being replaced.
     */
    private val gridMutex = Mutex()
    /**
     * Resolved on first use and then reused for the preference and string reads in this class.
     */
    private val context: Context by lazy {
        getApplication<Application>().applicationContext
    }

    /**
     * Restores cached tag counts. An absent or empty string, JSON that Gson rejects, or JSON that
     * parses to null each leave an empty LinkedHashMap.
     */
    init {
        val savedTags = PrefsManager.getInstance().readString(context, "HOME_TAG_DATA", "")
            .takeIf { str -> !str.isNullOrEmpty() }

        tagCounts = if (savedTags != null) {
            try {
                // The TypeToken gives Gson the generic Map<String, Int> type, which a plain class
                // literal would lose to erasure.
                Gson().fromJson<MutableMap<String, Int>>(
                    savedTags,
                    object : TypeToken<Map<String, Int>>() {}.type
                )
            } catch (e: Throwable) {
                LinkedHashMap<String, Int>()
            }
                ?: LinkedHashMap()
        } else {
            LinkedHashMap()
        }
    }

    /**
     * Guards getUpdatedData against starting a second build. A build sets it false, and inside
     * this class only getDataFromAPI sets it back to true, just before its own
     * getUpdatedData(false).
     */
    private var ready: Boolean = true
    /**
     * The last fully built grid. getUpdatedData(false) posts it at once so the screen has content
     * while the rebuild runs.
     */
    private var cachedGridItems: List<HomeScreenGridItemV2> = ArrayList()
    /**
     * Keys have the form "GRID_<n>", where n is the section's index in gridItems. Each value is
     * that section's full filtered list from before collapsing, and the fill methods read it to
     * expand a section.
     */
    private var fullGridItems: HashMap<String, List<HomeGridItem>> = HashMap()
    /**
     * Read once at construction, this flag selects the "New" variants of prepareGridItems and
     * fillGridOld. Initializers and init blocks run in textual order, so it is set after tagCounts
     * is restored and before the second init block launches the first build.
     */
    private val enableSocietyCornerUi =
        PrefsManager.getInstance().readPreference(context, "enable_society_corner_ui", false)

    /**
     * Starts the first build off the main thread. Because ready starts as true, the getUpdatedData
     * call inside init() goes ahead.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            init()
        }
    }

    /**
     * Returns true only for a VISITORS item when the tenant is residing and the map has
     * HIDE_TENANT_VISIT_DETAILS set to something other than true. For example, a residing tenant
     * with the flag false is hidden, but with the flag true or the key absent the item stays.
     */
    private fun isHiddenVisitorItem(itm: HomeGridItem, map: Map<String, Boolean>): Boolean {
        var hidden = false
        if (itm.featureType == "VISITORS") {
            println("IS VISITOR")
            val isTenantResiding = DoorUtilities.getInstance()
                .getIsTenantResiding(getApplication<Application>().applicationContext)
            if (isTenantResiding && map.containsKey("HIDE_TENANT_VISIT_DETAILS")
                && map["HIDE_TENANT_VISIT_DETAILS"] != true
            ) {
                hidden = true
            }
        }
        return hidden
    }

    /**
     * Each visits reload signalled through DoorUtilities refetches the carousel sections through
     * getDataFromAPI.
     */
    private fun registerReloadListener() {

        DoorUtilities.getInstance().listenForVisits(object : ReloadListener {
            override fun reload() {
                getDataFromAPI()
            }
        })
    }


    /**
     * Uses the same key that the first init block reads, so the counts survive into the next
     * instance.
     */
    private fun saveTagCounts() {
        PrefsManager.getInstance().saveString(context, "HOME_TAG_DATA", JsonUtils.toJson(tagCounts))
        DoorUtilities.getInstance().logEventSimple("caching_epoxy_home_tags")
    }


    /**
     * Grid items are updated before tiles, and each step posts its own LiveData.
     */
    private fun updateTagCounts() {
        updateGridTagCounts()
        updateTileTagCounts()
    }



    /**
     * Tiles with no entry in tagCounts keep the tagCount they already had, unlike grid items,
     * which updateGridTagCounts clears to "". The list is posted even if nothing changed.
     */
    private fun updateTileTagCounts() {
        for (tile in tileNames) {
            if (tagCounts.containsKey(tile.tileid) && tagCounts[tile.tileid] != null) {
                tile.tagCount = tagCounts[tile.tileid].toString()
            }
        }
        tileNamesLiveData.postValue(tileNames)
    }

    /**
     * Chooses one status line by priority: a non-empty visitStatus, then out time, then in time
     * (with the place appended, e.g. "10:30 AM, Gate 1"), then expected in time with its date. If
     * none of these is set, it falls back to the "not yet in" string.
     */
    private fun getStatusText(carouselStatus: CarouselStatus): String {
        val statusText: String
        if (carouselStatus.visitStatus.length > 0) {
            statusText = carouselStatus.visitStatus.trim().toString()
        } else if (carouselStatus.outTime != null) {
            statusText = String.format(
                context.getString(R.string.card_out_status),
                formatTime(carouselStatus.outTime!!)
            )
        } else if (carouselStatus.inTime != null) {
            val format = formatTime(carouselStatus.inTime!!)
            val place = carouselStatus.place
            statusText = String.format(
                context.getString(R.string.card_in_status), if (place != null) "$format, $place" else format
            )
        } else if (carouselStatus.expectedInTime != null) {
            statusText = String.format(
                context.getString(R.string.card_in_status),
                formatDateTime(carouselStatus.expectedInTime!!)
            )
        } else {
            statusText = context.getString(R.string.card_not_yet_in)
        }
        return statusText
    }

    /**
     * Stores references to each section's list, not copies. When prepareGridItems pads a short
     * section in place, the padding also appears in the stored list, while a collapsed section
     * gets a new list and the stored one stays full.
     */
    private fun cacheFullGridItems(): List<HomeScreenGridItemV2> {
        var i = 0
        for (item in gridItems) {
            val list = item.item
            fullGridItems["GRID_$i"] = list
            i++
        }
        return prepareGridItems()
    }

    /**
     * Formats epoch milliseconds in the device's default time zone as month, day and 12-hour time.
     * Any exception gives an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatDateTime(time: Long): String {
        var timeString = ""
        try {
            val date = Date(time)
            val timeFormat = SimpleDateFormat("MMM dd, hh:mm a")
            timeString = timeFormat.format(date)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return timeString
    }

    /**
     * Formats epoch milliseconds as 12-hour time with AM/PM, e.g. "02:30 PM". Any exception gives
     * an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatTime(time: Long): String {
        var timeString = ""
        try {
            val date = Date(time)
            val timeFormat = SimpleDateFormat("hh:mm a")
            timeString = timeFormat.format(date)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return timeString
    }


    fun gridLiveData(): MutableLiveData<List<HomeScreenGridItemV2>> = gridItemsLiveData

    /**
     * Returns the live map, not a copy. getHomeTagFromApi clears and refills tagCounts through it.
     */
    fun tagCountMap(): MutableMap<String, Int> = tagCounts

    /**
     * Any exception from the repository becomes null and leaves the counts as they were. Success
     * needs sts == 1 and non-null data. Then the map is cleared and refilled from responseBody; if
     * that body is null the map stays empty and nothing is saved.
     */
    fun getHomeTagFromApi() {
        viewModelScope.launch {
            val itemsTagResponse: HomeItemsTagResponse? = try {
                // The apartment id is passed as an empty string when no apartment is selected.
                homeOldScreenRepository.getHomeItemsTag(
                    DoorUtilities.getInstance()
                        .getSocietyId(DoorAppController.getInstance()),
                    if (DoorUtilities.getInstance().selectedApartment != null)
                        DoorUtilities.getInstance().selectedApartment.id
                    else "",
                    DoorUtilities.getInstance()
                        .getUserId(DoorAppController.getInstance())
                ) as HomeItemsTagResponse?
            } catch (e: Exception) {
                null
            }
            // Suspends until any getUpdatedData build holding the lock has finished, so the counts
            // are applied to the finished grid.
            gridMutex.withLock {
            if (itemsTagResponse != null && itemsTagResponse.sts == 1 && itemsTagResponse.data != null) {
                tagCountMap().clear()
                itemsTagResponse.data?.responseBody?.let {
                    tagCountMap().putAll(it)
                    saveTagCounts()
                }
            }

            // Runs whatever the response was, so on failure the counts already held are applied
            // again and both LiveData are posted.
            updateTagCounts()
            }
        }
    }

    fun personId(): String = personId

    /**
     * Expands collapsed sections. This needs cacheFullGridItems to have stored "GRID_<index>" for
     * each such section, because the full list is taken from there by the section's position. The
     * position counter starts at 1, hence the "- 1" when building the key.
     */
    fun fillGridOld() {
        if (enableSocietyCornerUi) {
            fillGridNew()
            return
        }
        var position = 0
        for (gridItem in gridItems) {
            position++
            if (gridItem.type == "GRID") {
                if (gridItem.item != null && gridItem.item.isNotEmpty()) {
                    if (gridItem.item.first().action == "more_item") {
                        // The collapsed list is replaced by the stored full list, and the "less"
                        // item from remote config (index 1) is appended after it.
                        gridItem.item = fullGridItems["GRID_" + (position - 1)] as ArrayList<HomeGridItem>
                        val homeGridItemList = DoorUtilities.getFirebaseDynamic(
                            getApplication<Application>(),
                            "home_more_less_icons_v2",
                            "default_more_less_items",
                            HomeGridItem::class.java
                        ) as ArrayList<HomeGridItem>
                        gridItem.item.add(gridItem.item.size, homeGridItemList[1])
                    }

                    // Pads the last row to a full row. With spanCount 4 and 6 items, 4 - 2 = 2
                    // blanks are added, giving 8. With 8 items, remaining equals spanCount and
                    // nothing is added.
                    val remaining = gridItem.spanCount - gridItem.item.size % gridItem.spanCount
                    if (remaining > 0 && remaining != gridItem.spanCount) {
                        for (index in 1..remaining) {
                            val item = HomeGridItem()
                            item.action = ""
                            item.title = ""
                            item.background = "#ffffff"
                            item.iconUrl = ""
                            item.iconBackCenterColor = "#ffffff"
                            item.iconBackMiddleStrokeColor = "#ffffff"
                            item.iconBackOuterStrokeColor = "#ffffff"
                            gridItem.item.add(item)
                        }
                    }
                }
            }
        }
        gridItemsLiveData.postValue(gridItems)
    }

    /**
     * Expands sections for the society corner layout. prepareGridItemsNew puts the "more" item
     * second to last, so both the first and the second-to-last position are checked.
     */
    fun fillGridNew() {
        var position = 0
        for (gridItem in gridItems) {
            position++
            if (gridItem != null && gridItem.type == "GRID") {
                if (gridItem.item != null && gridItem.item.isNotEmpty()) {
                    if (gridItem.item.first().action == "more_item" || gridItem.item[gridItem.item.lastIndex - 1].action == "more_item") {
                        gridItem.item = fullGridItems["GRID_" + (position - 1)] as ArrayList<HomeGridItem>
                        val homeGridItemList = DoorUtilities.getFirebaseDynamic(
                            getApplication<Application>(),
                            "home_more_less_icons_v2",
                            "default_more_less_items",
                            HomeGridItem::class.java
                        ) as ArrayList<HomeGridItem>
                        // The "less" item is marked ignore so it takes no cell. Its title is
                        // replaced by the section's less_box_text when that is set, and it takes
                        // the section's more_box_textColor.
                        homeGridItemList[1].ignore = true
                        if (!gridItem.less_box_text.isNullOrEmpty()) {
                            homeGridItemList[1].title = gridItem.less_box_text!!
                        }
                        homeGridItemList[1].more_box_textColor = gridItem.more_box_textColor
                        gridItem.item.add(gridItem.item.size, homeGridItemList[1])
                    }
                    // Items marked as ignored do not take a cell, so more empty blocks are needed
                    var remaining = gridItem.spanCount - gridItem.item.size % gridItem.spanCount
                    // Example: spanCount 4 and 7 items, one of them ignored. remaining = 4 - 3 =
                    // 1, plus 1 for the ignored item = 2 blanks, giving 9 items that fill 8 cells.
                    for (homeGridItem in gridItem.item) {
                        if (homeGridItem.ignore) {
                            remaining++
                        }
                    }
                    if (remaining > 0 && remaining != gridItem.spanCount) {
                        for (index in 1..remaining) {
                            val item = HomeGridItem()
                            item.action = ""
                            item.isEmptyBlock = true
                            item.title = ""
                            item.background = "#ffffff"
                            item.iconUrl = ""
                            item.iconBackCenterColor = "#ffffff"
                            item.iconBackMiddleStrokeColor = "#ffffff"
                            item.iconBackOuterStrokeColor = "#ffffff"
                            gridItem.item.add(item)
                        }
                    }
                }
            }
        }
        gridItemsLiveData.postValue(gridItems)
    }

    /**
     * Collapses each GRID section longer than firstVisibleItemCount and pads shorter ones.
     * Sections are found by a 1-based counter and written back through gridItems[i - 1].
     */
    fun prepareGridItems(): List<HomeScreenGridItemV2> {
        if (enableSocietyCornerUi) {
            return prepareGridItemsNew()
        }
        var i = 0
        for (item in gridItems) {
            i++
            if (item.type == "GRID") {
                if (item.item != null && item.item.isNotEmpty()) {
                    var serverItems: ArrayList<HomeGridItem> = ArrayList<HomeGridItem>()
                    if (item.item.size > item.firstVisibleItemCount) {
                        for ((index, gridItem) in item.item.withIndex()) {
                            // Keeps firstVisibleItemCount - 1 items so that the "more" item fills
                            // the last visible cell.
                            if (index < item.firstVisibleItemCount - 1) {
                                serverItems.add(index, gridItem)
                            }
                        }
                        val homeGridItemList = DoorUtilities.getFirebaseDynamic(
                            getApplication<Application>(),
                            "home_more_less_icons_v2",
                            "default_more_less_items",
                            HomeGridItem::class.java
                        ) as ArrayList<HomeGridItem>
                        // Example: 10 items and firstVisibleItemCount 8 keep 7 items. skippedItem
                        // = 10 - 7 = 3, so the title becomes updatedTitle formatted with "+3", but
                        // only if the config title is empty.
                        val skippedItem = (item.item.size - (item.firstVisibleItemCount - 1))
                        if (homeGridItemList[0].title.length == 0) {
                            homeGridItemList[0].title = String.format(homeGridItemList[0].updatedTitle, "+$skippedItem")
                        }
                        serverItems.add(item.firstVisibleItemCount - 1, homeGridItemList[0])

                    } else {
                        // A section that fits is padded in place to a whole number of rows, and
                        // that same list becomes the section's items.
                        val remaining = item.spanCount - item.item.size % item.spanCount
                        if (remaining > 0 && remaining != item.spanCount) {
                            for (index in 1..remaining) {
                                val emptyItem = HomeGridItem()
                                item.item.add(emptyItem)
                            }
                        }
                        serverItems = item.item
                    }

                    gridItems[i - 1].item = serverItems
                }
            }
        }
        gridItemsLiveData.postValue(gridItems)
        return gridItems
    }

    /**
     * Collapses sections for the society corner layout. Unlike prepareGridItems it keeps
     * firstVisibleItemCount items and inserts an ignored "more" item before the last one, so the
     * cells shown still number firstVisibleItemCount.
     */
    fun prepareGridItemsNew(): List<HomeScreenGridItemV2> {
        var i = 0
        for (item in gridItems) {
            i++
            if (item != null && item.type == "GRID") {
                if (item.item != null && item.item.isNotEmpty()) {
                    var serverItems: ArrayList<HomeGridItem> = ArrayList<HomeGridItem>()
                    if (item.item.size > item.firstVisibleItemCount) {
                        for ((index, gridItem) in item.item.withIndex()) {
                            // With 10 items and firstVisibleItemCount 8, indices 0 to 7 are kept.
                            // The "more" item then goes in at index 7, which pushes the 8th item
                            // to index 8 and leaves "more" second to last, where fillGridNew looks
                            // for it.
                            if (index < item.firstVisibleItemCount) {
                                serverItems.add(index, gridItem)
                            }
                        }
                        val homeGridItemList = DoorUtilities.getFirebaseDynamic(
                            getApplication<Application>(),
                            "home_more_less_icons_v2",
                            "default_more_less_items",
                            HomeGridItem::class.java
                        ) as ArrayList<HomeGridItem>
                        // This equals size minus firstVisibleItemCount: for 10 items and 8
                        // visible, skippedItem is 2, and the item after "more" is one of the
                        // visible ones.
                        val skippedItem = (item.item.size - (item.firstVisibleItemCount - 1) - 1)
                        if (!item.more_box_text.isNullOrEmpty()) {
                            // A section's more_box_text replaces the format template, so it must
                            // still hold a format placeholder for the "+n" count.
                            homeGridItemList[0].updatedTitle = item.more_box_text!!
                        }
                        homeGridItemList[0].more_box_textColor = item.more_box_textColor

                        if (homeGridItemList[0].title.length == 0) {
                            homeGridItemList[0].title = String.format(homeGridItemList[0].updatedTitle, "+$skippedItem")
                        }
                        homeGridItemList[0].ignore = true
                        serverItems.add(item.firstVisibleItemCount - 1, homeGridItemList[0])

                    } else {
                        val remaining = item.spanCount - item.item.size % item.spanCount
                        if (remaining > 0 && remaining != item.spanCount) {
                            for (index in 1..remaining) {
                                val emptyItem = HomeGridItem()
                                emptyItem.isEmptyBlock = true
                                item.item.add(emptyItem)
                            }
                        }
                        serverItems = item.item
                    }

                    gridItems[i - 1].item = serverItems
                }
            }

        }
        gridItemsLiveData.postValue(gridItems)
        return gridItems
    }

    fun homeTileNamesLiveData(): MutableLiveData<List<HomeTileNames>> = homeTilesLiveData

    /**
     * Rebuilds the tile list on IO. It does not post it itself: the tiles reach tileNamesLiveData
     * through getHomeTagFromApi, which runs only when both apartmentId and societyId are set.
     */
    fun getOldHomeTilesUpdatedData() {
        viewModelScope.launch(Dispatchers.IO) {
            val featureMap =
                HashMap<String, Boolean>()

            val societyFeatureWrapper = DoorUtilities.getInstance().societyFeatures

            // Builds a map from featureType to isEnable across the society's features. Features
            // not listed stay absent and count as enabled below.
            if (societyFeatureWrapper != null && societyFeatureWrapper.data != null && societyFeatureWrapper.data.isNotEmpty()) {
                for (societyFeature in societyFeatureWrapper.data) {
                    val featureType = societyFeature.featureType
                    featureMap[featureType] = societyFeature.isEnable
                }
            }

            // The chat tile is shown when chat, polls or the forum is enabled
            if (featureMap.containsKey("CHAT_FEATURE") && featureMap["CHAT_FEATURE"]!!) {
                // Each branch only sets CHAT_FEATURE to true. When chat, polls and forum are all
                // off or absent, CHAT_FEATURE keeps its own value.
                featureMap["CHAT_FEATURE"] = true
            } else if (featureMap.containsKey("POLL_FEATURE") && featureMap["POLL_FEATURE"]!!) {
                featureMap["CHAT_FEATURE"] = true
            } else if (featureMap.containsKey("FORUM_FEATURE") && featureMap["FORUM_FEATURE"]!!) {
                featureMap["CHAT_FEATURE"] = true
            }

            val docs = DoorUtilities.getInstance().homeTileNames.values.toMutableList()
            // Keeps a tile unless its feature is explicitly false, it is marked hidden, it is
            // ADMIN_APP for a non-admin, or it is VISITORS for a residing tenant with
            // HIDE_TENANT_VISIT_DETAILS false. filter returns an ArrayList, so the MutableList
            // cast holds and listIterator().set works.
            tileNames = docs.filter { item ->
                var shouldHide = false
                if (featureMap.containsKey(item.tileid) && featureMap[item.tileid] != null && !featureMap[item.tileid]!!) {
                    shouldHide = true
                }
                val hideTile = item.isHideTile
                val isAdmin =
                    item.tileid.equals("ADMIN_APP", true) && !
                            PrefsManager.getInstance().readPreference(
                                context, "is_admin",
                                false
                            )
                if (item.tileid.equals("VISITORS", true)) {
                    val isTenantResiding = DoorUtilities.getInstance().getIsTenantResiding(context)

                    if (isTenantResiding && featureMap.containsKey("HIDE_TENANT_VISIT_DETAILS") && !featureMap["HIDE_TENANT_VISIT_DETAILS"]!!) {
                        shouldHide = true
                    }
                }
                !shouldHide && !hideTile && !isAdmin

            } as MutableList<HomeTileNames>

            // The chat tile object is replaced, not renamed, so a tagCount set on the old tile is
            // lost until updateTileTagCounts runs again.
            val updateTileName = DoorUtilities.getInstance().chatForumTitle
            val listIterator = tileNames.listIterator()

            while (listIterator.hasNext()) {
                val homeTile = listIterator.next()
                if (homeTile.tileid.equals("CHAT_FEATURE", true)) {
                    listIterator.set(chatTileFor(updateTileName))
                }
            }


            if (!TextUtils.isEmpty(apartmentId()) && !TextUtils.isEmpty(societyId())) {
                getHomeTagFromApi()
            }
        }
    }

    fun societyId(): String = societyId

    /**
     * Goes through the ready check, so it does nothing while a build has left ready false.
     */
    fun refreshData() {
        getUpdatedData()
    }

    /**
     * Builds the grid. It loads sections from remote config, disables items whose society feature
     * is off, and filters items and their child items by user features, admin rights and tenant
     * visitor rules. It then collapses sections, restores carousel details from preferences,
     * applies tag counts and posts. With callApi true and both ids set, it also starts the
     * carousel and tag fetches.
     */
    fun getUpdatedData(callApi: Boolean = true) {
        if (!ready) {
            return
        }
        // Set before the coroutine starts, so a second call made before the launched block runs
        // returns at the check above.
        ready = false
        viewModelScope.launch(Dispatchers.IO) {
            // getHomeTagFromApi, launched near the end of this block, runs as its own coroutine
            // and waits on this lock, so it applies counts only after this build is finished.
            gridMutex.withLock {

            // Posts the previous grid at once. Only the callApi = false path used by
            // getDataFromAPI does this.
            if (cachedGridItems.isNotEmpty() && !callApi) {
                DoorUtilities.getInstance().logEventSimple("epoxy_inflated_from_cache")
                gridLiveData().postValue(cachedGridItems)
            }

            // Replaces gridItems with the config list, so changes made in place during earlier
            // builds are not carried over through gridItems.
            val list =
                DoorUtilities.getFirebaseDynamic(
                    getApplication<Application>(),
                    "home_grid_list_v7",
                    "default_home_json_new",
                    HomeScreenGridItemV2::class.java
                )

            setGridItems(list)

            // A society feature that is off marks the item disabled with the string "true", which
            // the filter below reads back with toBoolean().
            for (data in gridItemsList()) {
                if (data.type == "GRID") {
                    for (gridItem in data.item) {
                        if (!DoorUtilities.isFeatureEnabled(
                                gridItem.featureType,
                                true
                            )
                        ) {
                            gridItem.isDisabled = "true"
                        }
                    }
                }
            }

            val userFeatureMap = DoorUtilities.getInstance().featureMap


            // Filters every section's items, carousel sections included. An item stays if it is
            // not disabled, its feature is available and the admin check passes.
            for (item in gridItemsList()) {
                if (item.item != null && item.item.isNotEmpty()) {

                    val filteredItems: ArrayList<HomeGridItem> =
                        ArrayList<HomeGridItem>()
                    for (gridItemV2 in item.item) {
                        // String.toBoolean() is true only for "true", ignoring case, so any other
                        // value means no admin is required.
                        val isAdminRequired =
                            gridItemV2.isAdminRequired.length > 0 && gridItemV2.isAdminRequired.toBoolean()

                        val adminCheck = if (isAdminRequired) {
                            PrefsManager.getInstance().readPreference(
                                getApplication<Application>(),
                                "is_admin",
                                false
                            )
                        } else {
                            true
                        }

                        var featureAvailable = false
                        // A feature the user map knows wins, and a null entry counts as
                        // unavailable. Otherwise the item's own defaultFeatureValue string
                        // decides.
                        if (userFeatureMap.containsKey(gridItemV2.featureType)) {
                            featureAvailable =
                                userFeatureMap[gridItemV2.featureType] ?: false
                        } else {
                            featureAvailable =
                                gridItemV2.defaultFeatureValue.toBoolean()
                        }
                        if (!gridItemV2.isDisabled.toBoolean() && featureAvailable && adminCheck
                        ) {
                            filteredItems.add(gridItemV2)
                        }
                    }
                    // The filtered list is a new ArrayList, so the section no longer shares its
                    // list with the config result.
                    item.item = filteredItems


                    // Child items under screen_details follow the same rules plus the tenant
                    // visitor rule, and their filtered list replaces childGridItem. When an item
                    // has no children, childGridItem is set to null.
                    for (homeGridItem in item.item) {
                        val screenDetails: ScreenDetails = homeGridItem.screen_details
                        val childGridItems: List<HomeGridItem>? = homeGridItem.screen_details.childGridItem
                        var childGridItemList: ArrayList<HomeGridItem>? = null

                        var adminCheck: Boolean
                        var featureAvailable: Boolean

                        if (childGridItems != null) {
                            childGridItemList = ArrayList<HomeGridItem>()
                            for (gridItemV2 in childGridItems) {
                                adminCheck = true
                                val isAdminRequired = gridItemV2.isAdminRequired

                                if (isAdminRequired.isNotEmpty() && isAdminRequired.toBoolean()) {
                                    adminCheck = PrefsManager.getInstance().readPreference(
                                        getApplication<Application>(),
                                        "is_admin",
                                        false
                                    )
                                }

                                featureAvailable = true
                                if (userFeatureMap.containsKey(
                                        gridItemV2.featureType
                                    )
                                ) {
                                    featureAvailable = userFeatureMap[gridItemV2.featureType] ?: false
                                } else {
                                    featureAvailable = gridItemV2.defaultFeatureValue.toBoolean()
                                }
                                val hiddenVisitorItem = isHiddenVisitorItem(
                                    gridItemV2,
                                    userFeatureMap
                                )

                                if (!gridItemV2.isDisabled.toBoolean() && featureAvailable && adminCheck && !hiddenVisitorItem) {
                                    childGridItemList.add(gridItemV2)
                                }
                            }
                        }

                        screenDetails.childGridItem = childGridItemList
                    }

                    AppLog.error("HomeViewModel", HomeViewModel::class.java.simpleName)

                }

            }

            // From here gridItems holds the collapsed lists, and fullGridItems holds the full
            // ones.
            setGridItems(cacheFullGridItems())

            // Restores carousel counts and details written by getCarouselItemThroughApi. The
            // "<action>_count" string sets the count first, and a cached detail under
            // "<featureName>v1" then overrides it with detail.count.
            for (gridItem in gridItemsList()) {
                if (gridItem.type == "CAROUSEL") {
                    for (item in gridItem.item) {
                        val carouselScreenDetailsString =
                            PrefsManager.getInstance().readString(
                                getApplication<Application>(),
                                item.featureName + "v1",
                                ""
                            )

                        val strCount =
                            PrefsManager.getInstance().readString(
                                getApplication<Application>(),
                                item.action + "_count",
                                ""
                            )

                        if (!strCount.isNullOrBlank()) {
                            item.count = strCount
                        }


                        // A blank string counts as no cached detail; getCarouselItemThroughApi
                        // writes that for details without a name.
                        if (!carouselScreenDetailsString.isNullOrBlank()) {

                            val detail = Gson().fromJson<CarouselItemDetail?>(
                                carouselScreenDetailsString,
                                object : TypeToken<CarouselItemDetail?>() {}.type
                            ) as CarouselItemDetail

                            item.count = detail.count.toString() + ""
                            item.screen_details.carouselScreenDetails = arrayListOf(detail)

                        }
                    }
                }
            }
            // Counts are applied here when no API call follows or cached counts exist. Otherwise
            // getHomeTagFromApi applies them once it answers.
            if (!callApi || tagCountMap().isNotEmpty()) {
                DoorUtilities.getInstance().logEventSimple("epoxy_updating_without_api")

                updateTagCounts()
            }
            gridLiveData().postValue(gridItemsList())
            // The listener runs on the main thread after the grid has been posted.
            onLoadedListener?.let { runOnUi(it) }
            // Both fetches need an apartment and a society. getDataFromAPI later calls
            // getUpdatedData(false), which posts the cached grid first and then rebuilds it.
            if (!TextUtils.isEmpty(apartmentId()) && !TextUtils.isEmpty(societyId()) && callApi) {
                getDataFromAPI()
                getHomeTagFromApi()

            }
            // This holds the same list as gridItems, so changes made in place later, such as tag
            // counts, also show when the cache is posted.
            cachedGridItems = gridItemsList()
            }
        }
    }

    fun runInBackground(block: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            block()
        }
    }

    /**
     * uiBlock is launched on the main thread only after block returns. If block throws, uiBlock
     * does not run.
     */
    fun runInBackgroundThenOnUi(block: () -> Unit, uiBlock: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            block()
            viewModelScope.launch(Dispatchers.Main) {
                uiBlock()
            }
        }
    }



    /**
     * Refreshes the discover repository only when the DISCOVER_CARDS feature is on and the
     * home_native_discover_carousel_V2 preference, true by default, is set.
     */
    fun loadDiscoverCarousel() {
        if (!DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.DISCOVER_CARDS.name, true)) {
            return
        }
        val isFeatured = PrefsManager.getInstance().readPreference(
            context,
            "home_native_discover_carousel_V2", true
        )
        if (isFeatured) {
            DiscoverRepository.refresh()
        }
    }


    /**
     * Builds up to three card groups, in the order DAILY_HELP, CURRENT_VISITORS, COURIER, skipping
     * keys the data lacks. Null or empty data posts a state with no cards.
     */
    fun updateCarouselData(apiData: CarouselApiData) {

        if (apiData.data.isNullOrEmpty()) {
            cardState.postValue(HomeMainCardState(false))
            return
        }
        val dailyHelpData =
            apiData.data["DAILY_HELP"] as CarouselItemResponse?
        val visitorsData =
            apiData.data["CURRENT_VISITORS"] as CarouselItemResponse?
        val courierData =
            apiData.data["COURIER"] as CarouselItemResponse?
        val listItems: ArrayList<CarouselListItem> =
            ArrayList<CarouselListItem>()

        if (dailyHelpData != null) {
            val profiles =
                ArrayList<CarouselProfile>()
            for (item in dailyHelpData.data) {
                // The subtitle defaults to "type,sub1,sub2" and is replaced by getStatusText when
                // a status exists. inside is false with an out time, true with only an in time,
                // and null otherwise.
                var subText: String =
                    (item.type) + "," + item.subTitle.joinToString(",")

                item.status?.let {
                    subText = getStatusText(it)
                }
                var inside: Boolean? = null
                if (item.status?.outTime != null) {
                    inside = false
                } else if (item.status?.inTime != null) {
                    inside = true
                }
                val userItem = CarouselProfile(
                    item.title,
                    subText,
                    item.image,
                    item.type,
                    inside
                )
                profiles.add(userItem)
            }
            val dailyHelpItems =
                CarouselListItem(
                    "DAILY_HELP",
                    dailyHelpData.total,
                    profiles
                )
            listItems.add(dailyHelpItems)
        }
        if (visitorsData != null) {
            val userItems =
                ArrayList<CarouselProfile>()
            for (item in visitorsData.data) {
                var subText: String =
                    (item.type) + "," + item.subTitle.joinToString(",")

                item.status?.let {
                    subText = getStatusText(it)
                }
                var inside: Boolean? = null
                if (item.status?.outTime != null) {
                    inside = false
                } else if (item.status?.inTime != null) {
                    inside = true
                }
                val userItem = CarouselProfile(
                    item.title,
                    subText,
                    item.image,
                    item.type,
                    inside
                )
                userItems.add(userItem)
            }
            val visitorItems =
                CarouselListItem(
                    "CURRENT_VISITORS",
                    visitorsData.total,
                    userItems
                )
            listItems.add(visitorItems)
        }
        // Courier entries use no status text: the subtitle is always type plus subtitles, the
        // fourth field is bottomRight, and inside comes straight from status.isInside.
        if (courierData != null) {
            val userItems =
                ArrayList<CarouselProfile>()
            for (item in courierData.data) {
                val userItem = CarouselProfile(
                    item.title,
                    item.type + "," + item.subTitle.joinToString(","),
                    item.image,
                    item.bottomRight,
                    item.status?.isInside
                )
                userItems.add(userItem)
            }
            val courierItems =
                CarouselListItem("COURIER", courierData.total, userItems)
            listItems.add(courierItems)
        }
        cardState.postValue(
            HomeMainCardState(
                false,
                listItems.toList()
            )
        )
    }

    /**
     * Marks the chosen apartment selected in the cached user data and stores its society, name and
     * admin flag. The caller's block runs once the society's configuration has synced.
     */
    fun selectApartment(
        selectedApartment: String,
        societyId: String?,
        block: (ResidentApartment, Boolean) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val userData = LocalDataCache.load(
                context,
                "user_data",
                UserDataWrapper::class.java
            )
            var selectedResident: ResidentApartment? = null
            var isAdmin = false

            // Every apartment is first deselected. When societyId is given, matching is by society
            // id, ignoring case. Otherwise selectedApartment must equal one of three display
            // forms, e.g. "A-101, Area, Society", "A-101 (Society)" or "A-101, Society".
            for (apartment in userData.data.apartments) {
                if (apartment.isSelected) {
                    apartment.isSelected = false
                }
                var isRightSelectedOne = false

                if (!TextUtils.isEmpty(societyId)) {

                    isRightSelectedOne =
                        societyId.equals(apartment.society.id, true)
                } else if (selectedApartment == (apartment.apartment.name + ", "
                            + apartment.area.name + ", " + apartment.society.name)
                    || selectedApartment == (apartment.apartment.name + " (" + apartment.society.name + ")")
                    || selectedApartment == (apartment.apartment.name + ", " + apartment.society.name)
                ) {
                    isRightSelectedOne = true
                }

                if (isRightSelectedOne) {
                    selectedResident = apartment
                    val currentApartment = AppSession.apartment
                    if (currentApartment?.name == selectedApartment) {
                        Log.d(HomeViewModel::class.java.simpleName, "selectApartment: is same")
                    } else {
                        Log.d(HomeViewModel::class.java.simpleName, "selectApartment: is different")
                    }
                    // On a match, the locally stored threads, forum questions and contacts are
                    // deleted from their Sugar tables, so the new society starts with none of
                    // them.
                    SugarRecord.deleteAll(ThreadDetails::class.java)
                    SugarRecord.deleteAll(ForumQuestionModel::class.java)
                    SugarRecord.deleteAll(UserContact::class.java)

                    apartment.isSelected = true

                    // The SELECTED string is stored as "Society, Area - Apartment", which is a
                    // different order from the forms matched above.
                    LocalDataCache.save(getApplication<Application>(), "user_data", userData)
                    PrefsManager.getInstance().saveString(
                        context,
                        "SELECTED",
                        apartment.society.name
                                + ", " + apartment.area.name + " - " + apartment.apartment.name
                    )
                    AppSession.apartment = apartment.apartment
                    PrefsManager.getInstance().saveString(
                        context,
                        "society_id",
                        apartment.society.id
                    )

                    AppLog.error("Jordan", "onMenuItemClick: " + apartment.society.id)

                    AppLog.error("chat_society_changed", "fetchSocietyFeature Gridemenu")

                    isAdmin = userData.data.user.isAdminOfSelectedSociety
                    PrefsManager.getInstance().saveBoolean(
                        context,
                        "is_admin",
                        isAdmin
                    )
                }
            }

            // Saved again after the loop, so the deselection persists even when nothing matched.
            // The block is skipped when there is no match.
            LocalDataCache.save(getApplication<Application>(), "user_data", userData)
            // block runs on the main thread once the features of the society now selected are loaded.
            selectedResident?.let { resident ->
                DoorUtilities.getInstance().syncSecuredConfiguration { block(resident, isAdmin) }
            }
            DoorUtilities.getInstance().getSocietyId(context)
            var myApartmentId = ""
            if (DoorUtilities.getInstance().selectedApartment != null) {
                myApartmentId = DoorUtilities.getInstance().selectedApartment.id
            }
            // The analytics user id is set only when both an apartment id and a person id exist.
            if (!TextUtils.isEmpty(
                    myApartmentId
                ) && userData.data.user != null && userData.data.user.person != null
                && !TextUtils.isEmpty(userData.data.user.person.id)
            ) {
                // The id takes the form "<personId>_<apartmentId>".
                val s = String.format(
                    "%s_%s",
                    userData.data.user.person.id, myApartmentId
                )
                AnalyticsManager.getInstance(DoorAppController.getInstance())
                    .setUserId(s)
            }
        }
    }

    fun setApartmentId(apartmentId: String) {
        this.apartmentId = apartmentId
    }

    /**
     * Setting true lets the next getUpdatedData or refreshData call start a build.
     */
    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun setHomeGridFilter(homeGridFilter: List<HomeGridItem>) {
        this.homeGridFilter = homeGridFilter
    }

    fun setGridItems(items: List<HomeScreenGridItemV2>) {
        gridItems = items
    }

    fun setPersonId(personId: String) {
        this.personId = personId
    }

    fun setSocietyId(societyId: String) {
        this.societyId = societyId
    }

    /**
     * Held by the ViewModel and invoked after every build that reaches the post at the end of
     * getUpdatedData.
     */
    private var onLoadedListener: (() -> Unit)? = null

    /**
     * The listener runs on the main thread each time a built grid has been posted.
     */
    fun setOnLoadedListener(listener: () -> Unit) {
        onLoadedListener = listener
    }

    /**
     * The chat tile's name depends on which of chat, forum and polls the society has, for example
     * "Forum & Polls" without chat.
     */
    private fun chatTileFor(titles: ChatForumTitle): HomeTileNames {
        val chat = DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.CHAT_FEATURE.name, true)
        val forum = DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.FORUM_FEATURE.name, true)
        val polls = DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.POLL_FEATURE.name, true)
        // The cases run from most to fewest features, so three enabled features are caught before
        // any pair. With none enabled, the plain chat title is used.
        return when {
            chat && forum && polls -> titles.chat_forum_polls
            chat && forum -> titles.chat_forum
            chat && polls -> titles.chat_polls
            forum && polls -> titles.forum_polls
            forum -> titles.forum
            polls -> titles.polls
            else -> titles.chat
        }
    }

    /**
     * Sets counts on grid items and their children. A child's count comes from tagCounts by
     * featureType, or "" when it has none. A parent takes its own count, but "-1" replaces it when
     * any child got a count. For example, two children with counts turn the parent's "5" into
     * "-1".
     */
    fun updateGridTagCounts() {
        var tagCount: Int
        for (item in gridItems) {
            if (item.type == "GRID") {
                for (item3 in item.item) {
                    val childGridItems = item3.screen_details.childGridItem
                    if (childGridItems != null) {
                        // The counter is reset for each grid item, so only that item's own
                        // children can mark it with "-1".
                        tagCount = 0
                        for (item4 in childGridItems) {
                            if (!TextUtils.isEmpty(item4.featureType) && tagCounts.containsKey(
                                    item4.featureType
                                )
                            ) {
                                item4.tagCount = tagCounts[item4.featureType].toString()
                                tagCount++
                            } else {
                                item4.tagCount = ""
                            }
                            Log.d("COUNT", "nestedItemTagCount: $tagCount")
                        }
                    } else {
                        tagCount = 0
                    }
                    if (!TextUtils.isEmpty(item3.featureType) && tagCounts.containsKey(
                            item3.featureType
                        )
                    ) {
                        item3.tagCount = tagCounts[item3.featureType].toString()
                    } else {
                        item3.tagCount = ""
                    }
                    if (tagCount > 0) {
                        item3.tagCount = "-1"
                    }
                }
            }
        }
        gridItemsLiveData.postValue(gridItems)
    }

    fun runOnUi(block: () -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            block()
        }
    }

    fun apartmentId(): String = apartmentId

    /**
     * Posts the loading state, then fetches the carousel for the given enums. Spaces are removed
     * from the enum list, so "DAILY_HELP, COURIER" becomes "DAILY_HELP,COURIER". The request's
     * callback resumes the suspended coroutine with its result.
     */
    suspend fun getCarouselItemThroughApi(apiEnums: String, items: ArrayList<HomeGridItem>) {
        cardState.postValue(HomeMainCardState(true, isError = false))

        val carouselUrl =
            String.format(
                ApiUrls.carouselUrl, societyId, apartmentId,
                apiEnums.replace(" ", "")
            )

        val method = Request.Method.GET

        val result = suspendCoroutine<ResultTypes.Result<Any?>> { continuation ->
            val hashMap = LinkedHashMap<String, String>()
            // Asks for the first page with at most three entries per group.
            hashMap["page"] = "0"
            hashMap["pageSize"] = "3"
            hashMap["personId"] = personId()

            val url = DoorUtilities.buildUrl(carouselUrl, hashMap)

            ApiRequest(
                url,
                hashMap, method, ResultCallbackAdapter(continuation),
                CarouselApiData::class.java
            ).execute()
        }

        // On success the cards are posted and each built detail is saved under "<featureName>v1",
        // where getUpdatedData reads it back. Success with null data hides the card, an error
        // posts the error state, and any other result posts nothing.
        if (result is ResultTypes.Result.Success) {
            if (result.data != null) {
                updateCarouselData(result.data as CarouselApiData)
                val details = HomeCarouselHelper().buildCarouselItems(
                    result.data as CarouselApiData,
                    apiEnums,
                    items
                )
                for (detail in details) {
                    if (!TextUtils.isEmpty(detail.name)) {
                        PrefsManager.getInstance().saveObject(
                            getApplication<Application>(),
                            detail.featureName + "v1",
                            detail
                        )
                    } else {
                        // A detail without a name is stored as an empty string, which the readers
                        // treat as no detail.
                        PrefsManager.getInstance().saveString(
                            getApplication<Application>(),
                            detail.featureName + "v1",
                            ""
                        )
                    }
                }
            } else {
                cardState.postValue(HomeMainCardState(false))
            }
        } else if (result is ResultTypes.Result.Error) {
            cardState.postValue(HomeMainCardState(false, isError = true))
        }
    }

    fun cardStateLiveData(): MutableLiveData<HomeMainCardState> = cardState

    fun gridFilter(): List<HomeGridItem> = homeGridFilter

    /**
     * For each CAROUSEL section, fetches its data, reloads counts and details from preferences,
     * and saves the section's items under the apartment id. It then allows and starts a
     * cache-first rebuild. Any exception stops the loop and is logged.
     */
    fun getDataFromAPI() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                for (gridItem in gridItemsList()) {
                    if (gridItem.type == "CAROUSEL") {

                        val filterFunTypes =
                            ArrayList<HomeGridItem>()
                        for (item in gridItem.item) {
                            // Only items with an apiEnum are sent to the API, but all of the
                            // section's items are passed on for building the details.
                            if (item.apiEnum.isNotEmpty()) {
                                filterFunTypes.add(item)
                            }
                        }
                        // joinToString uses ", " as separator, which getCarouselItemThroughApi
                        // strips to plain commas.
                        val carouselParams =
                            filterFunTypes.joinToString(transform = { it.apiEnum })
                        getCarouselItemThroughApi(carouselParams, gridItem.item)

                        Log.d("HomeViewModel", "getDataFromAPI: posted")
                        for (item in gridItem.item) {
                            val str = PrefsManager.getInstance().readString(
                                getApplication<Application>(),
                                item.featureName + "v1",
                                ""
                            )
                            val strCount = PrefsManager.getInstance().readString(
                                getApplication<Application>(), item.action + "_count",
                                ""
                            )
                            if (!strCount.isNullOrBlank()) {
                                item.count = strCount
                            }
                            if (!str.isNullOrBlank()) {
                                val token = object : TypeToken<CarouselItemDetail>() {}
                                item.screen_details.carouselScreenDetails =
                                    arrayListOf(Gson().fromJson<CarouselItemDetail>(str, token.type))
                            }
                        }
                        // The key is the apartment id, so with no apartment set the key is an
                        // empty string.
                        PrefsManager.getInstance().saveObject(
                            getApplication<Application>(),
                            apartmentId(),
                            gridItem.item
                        )
                        // Sets ready to true so the rebuild that follows runs even if an earlier
                        // build left ready false. That rebuild reads the same preference keys
                        // again, so the fetched details reach the posted grid.
                        setReady(true)
                        getUpdatedData(false)
                        DoorUtilities.getInstance().logEventSimple("epoxy_updating_society_change")
                    }
                }
            } catch (e2: Exception) {
                AppLog.logException(e2)
            }
        }
    }

    fun gridItemsList(): List<HomeScreenGridItemV2> = gridItems

    /**
     * Runs on IO from the constructor. The reload listener is registered before the first build,
     * so a visits reload can already trigger getDataFromAPI.
     */
    private fun init() {
        loadDiscoverCarousel()
        forumEmptyViewConfig = DoorUtilities.getFirebaseDynamicObject(
            getApplication<Application>(),
            "forum_empty_config",
            "default_forum_empty_config",
            ForumEmptyVIewConfig::class.java
        )
        registerReloadListener()
        getUpdatedData()

    }

    companion object
}
