/*
 * Shows a home-screen card with up to three tabs (daily help, visitors, courier) above a
 * six-column grid of profile tiles, and caches the card's list in preferences per apartment.
 * setViewModel must run first: it sets apartmentId, restores the cached list, then observes the
 * view model's card state. Each emission updates items, loading and hasError, resets tab styles to
 * the first tab, calls refreshCarousel and writes the list back to preferences. refreshCarousel
 * picks the loading, error, profile or empty view, and buildTabs orders the tabs by their counts
 * and makes the first one selected. Tab clicks strip the count suffix from the label text to find
 * which feature to show.
 */
package app.home.carousel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.MainCardViewBinding
import app.support.dpToPx
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.CarouselListItem
import com.app.nobrokerhood.models.CarouselProfile
import com.app.nobrokerhood.models.HomeGridItem
import com.app.nobrokerhood.viewmodels.HomeViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import prefs.PrefsManager


/**
 * setListener must be called before any profiles are shown, because showProfiles dereferences the
 * listener with !!.
 */
class HomeCarouselCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CardView(context, attrs, defStyle) {

    private val binding: MainCardViewBinding
    /**
     * Set by restoreSavedCarousel or by each state emission; while null, refreshCarousel and tab
     * clicks return without changing the view.
     */
    private var items: List<CarouselListItem>? = null
    private var loading = false
    private var hasError = false
    private var listener: CardListener? = null
    private var gridItem: HomeGridItem? = null
    /**
     * Read from "pref_manage_courier"; when false, refreshCarousel moves a selected COURIER back
     * to DAILY_HELP.
     */
    private var courierManaged = false
    /**
     * Becomes true after a restore render, and from then on a loading state no longer shows the
     * loader.
     */
    private var initialShown = false
    /**
     * Lets the loader appear only once per loading phase; refreshCarousel clears it and a retry
     * click sets it again.
     */
    private var loaderPending = true
    /**
     * Prefix of the preferences key "<apartmentId>main_card"; setViewModel assigns it before
     * anything reads it.
     */
    private lateinit var apartmentId: String

    init {
        // Applies an 8dp corner radius, converted to pixels, and a white card background before
        // the layout is inflated into this view.
        radius = 8.dpToPx
        setCardBackgroundColor(ContextCompat.getColor(context, R.color.white))

        val inflater = LayoutInflater.from(context)
        binding = MainCardViewBinding.inflate(inflater, this, true)

        // The grid has six spans and every tile overrides its width to 2 spans, so three tiles
        // fill one row.
        binding.listItems.layoutManager = GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false)

        // Listeners are bound to label positions, not features; onTabTitleClicked maps the clicked
        // label's text back to a feature.
        binding.firstLabel.setOnClickListener { onDailyHelpTabClick() }
        binding.secondLabel.setOnClickListener { onVisitorsTabClick() }
        binding.thirdLabel.setOnClickListener { onCourierTabClick() }
        // The same button triggers a retry when hasError is set, and otherwise acts as the add or
        // pre-approve action.
        binding.emptyStateButton.setOnClickListener { onActionButtonClick() }
    }

    /**
     * Keeps the grid item whose screen details supply tab labels to renderTabs and
     * onTabTitleClicked.
     */
    fun setItem(homeGridItem: HomeGridItem) {
        this.gridItem = homeGridItem
        // Only the exact string "true" hides the card, and nothing in this class makes it visible
        // again.
        if (homeGridItem.isDisabled == "true") {
            binding.root.visibility = View.GONE
        }
    }

    /**
     * Reads the cached JSON for this apartment. A missing or empty value shows the empty state for
     * the current selectedFeature. Otherwise the list is deserialized, the courier flag is read
     * and a default feature is chosen, and the list is rendered with isRestore set to true. Any
     * exception is printed and the view is left as it was.
     */
    private fun restoreSavedCarousel() {
        try {
            val saved = PrefsManager.getInstance().readString(context, apartmentId + "main_card", "")
            if (saved.isNullOrEmpty()) {
                showEmptyState()
                return
            }

            // The TypeToken carries the generic element type, so Gson builds CarouselListItem
            // elements rather than plain maps.
            val type = object : TypeToken<List<CarouselListItem>>() {}.type
            items = Gson().fromJson<Any>(saved, type) as List<CarouselListItem>
            courierManaged = PrefsManager.getInstance().readBoolean(
                DoorAppController.getInstance(),
                "pref_manage_courier",
                false
            )
            selectDefaultFeature()
            refreshCarousel(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the grid with the empty-state group showing the server error text and a refresh
     * button; while hasError is true, the button's click handler calls onRetry.
     */
    private fun showErrorState() {
        binding.loader.visibility = View.GONE
        binding.listItems.visibility = View.GONE

        binding.emptyStateText.text = context.getString(R.string.card_server_error_msg)
        binding.emptyStateButton.text = context.getString(R.string.card_refresh_txt)

        binding.grpEmptyState.visibility = View.VISIBLE
        binding.root.background = ContextCompat.getDrawable(context, R.drawable.ic_card_error_state)
        binding.emptyStateButton.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_card_refresh,
            0,
            0,
            0
        )
    }

    private fun showLoadingState() {
        binding.grpEmptyState.visibility = View.GONE
        binding.loader.visibility = View.VISIBLE
        binding.listItems.visibility = View.GONE
    }

    /**
     * The counts default to 0 when a feature is missing. For example, a list holding only
     * DAILY_HELP with total 4 gives 4, 0, 0.
     */
    private fun refreshCarousel(isRestore: Boolean) {
        val period = items ?: return

        if (selectedFeature == "COURIER" && !courierManaged) {
            selectedFeature = "DAILY_HELP"
        }

        val dailyCount = period.firstOrNull { it.feature == "DAILY_HELP" }?.total ?: 0
        val visitorCount = period.firstOrNull { it.feature == "CURRENT_VISITORS" }?.total ?: 0
        val courierCount = period.firstOrNull { it.feature == "COURIER" }?.total ?: 0

        // While loading, the loader is shown only once and only if no restore render has happened;
        // otherwise the previous content stays on screen. The method always returns here before
        // any other rendering.
        if (loading) {
            if (loaderPending && !initialShown) {
                loaderPending = false
                showLoadingState()
            }
            return
        }

        // In the error state, the tabs are still built from the last known counts before the error
        // view replaces the grid.
        if (hasError) {
            renderTabs(dailyCount, visitorCount, courierCount)
            showErrorState()
            return
        }

        binding.loader.visibility = View.GONE

        // State emissions use renderTabs with labels from the grid item. A restore uses showTabs
        // with fixed labels and forces all three labels visible.
        if (!isRestore) {
            renderTabs(dailyCount, visitorCount, courierCount)
        } else {
            showTabs(dailyCount, visitorCount, courierCount)
            initialShown = true
        }

        // After the tabs are built, selectedFeature is the first tab's type. A missing feature or
        // an empty profile list shows the empty state.
        val listItem = period.firstOrNull { it.feature == selectedFeature }
        if (listItem != null && listItem.profileList.isNotEmpty()) {
            showProfiles(listItem.profileList, listItem.total)
        } else {
            showEmptyState()
        }
    }

    /**
     * Orders the tabs by which counts are zero, and adds each tab only when its feature flag is
     * enabled (the flags default to enabled). Examples: daily 0, visitors 2, courier 5 gives
     * Visitors, Parcel, Daily Help; daily 0, visitors 0, courier 3 gives Parcel, Daily Help,
     * Visitors; daily 1 always puts Daily Help first.
     */
    private fun buildTabs(
        serviceLabel: String,
        visitorLabel: String,
        parcelLabel: String,
        dailyCount: Int,
        visitorCount: Int,
        courierCount: Int
    ) {
        // A count suffix such as " (3)" is added only for positive counts; onTabTitleClicked
        // strips it again.
        val dailySuffix = if (dailyCount > 0) " ($dailyCount)" else ""
        val visitorSuffix = if (visitorCount > 0) " ($visitorCount)" else ""
        val courierSuffix = if (courierCount > 0) " ($courierCount)" else ""

        val tabs = mutableListOf<CardSubDetails>()

        if (dailyCount < 1 && visitorCount > 0) {
            if (DoorUtilities.isFeatureEnabled("VISITORS", true)) {
                tabs.add(CardSubDetails("$visitorLabel$visitorSuffix", "CURRENT_VISITORS"))
            }
            // Since dailyCount is below 1 in this branch, any positive courier count puts Parcel
            // before Daily Help.
            if (courierCount > dailyCount) {
                if (DoorUtilities.isFeatureEnabled("COURIER_MANAGE", true)) {
                    tabs.add(CardSubDetails("$parcelLabel$courierSuffix", "COURIER"))
                }
                if (DoorUtilities.isFeatureEnabled("MY_SERVICES", true)) {
                    tabs.add(CardSubDetails("$serviceLabel$dailySuffix", "DAILY_HELP"))
                }
            } else {
                if (DoorUtilities.isFeatureEnabled("MY_SERVICES", true)) {
                    tabs.add(CardSubDetails("$serviceLabel$dailySuffix", "DAILY_HELP"))
                }
                if (DoorUtilities.isFeatureEnabled("COURIER_MANAGE", true)) {
                    tabs.add(CardSubDetails("$parcelLabel$courierSuffix", "COURIER"))
                }
            }
        } else if (dailyCount < 1 && courierCount > 0) {
            if (DoorUtilities.isFeatureEnabled("COURIER_MANAGE", true)) {
                tabs.add(CardSubDetails("$parcelLabel$courierSuffix", "COURIER"))
            }
            if (visitorCount > 0) {
                if (DoorUtilities.isFeatureEnabled("VISITORS", true)) {
                    tabs.add(CardSubDetails("$visitorLabel$visitorSuffix", "CURRENT_VISITORS"))
                }
                if (DoorUtilities.isFeatureEnabled("MY_SERVICES", true)) {
                    tabs.add(CardSubDetails("$serviceLabel$dailySuffix", "DAILY_HELP"))
                }
            } else {
                if (DoorUtilities.isFeatureEnabled("MY_SERVICES", true)) {
                    tabs.add(CardSubDetails("$serviceLabel$dailySuffix", "DAILY_HELP"))
                }
                if (DoorUtilities.isFeatureEnabled("VISITORS", true)) {
                    tabs.add(CardSubDetails("$visitorLabel$visitorSuffix", "CURRENT_VISITORS"))
                }
            }
        } else {
            if (DoorUtilities.isFeatureEnabled("MY_SERVICES", true)) {
                tabs.add(CardSubDetails("$serviceLabel$dailySuffix", "DAILY_HELP"))
            }
            if (visitorCount < 1 && courierCount > 0) {
                if (DoorUtilities.isFeatureEnabled("COURIER_MANAGE", true)) {
                    tabs.add(CardSubDetails("$parcelLabel$courierSuffix", "COURIER"))
                }
                if (DoorUtilities.isFeatureEnabled("VISITORS", true)) {
                    tabs.add(CardSubDetails("$visitorLabel$visitorSuffix", "CURRENT_VISITORS"))
                }
            } else {
                if (DoorUtilities.isFeatureEnabled("VISITORS", true)) {
                    tabs.add(CardSubDetails("$visitorLabel$visitorSuffix", "CURRENT_VISITORS"))
                }
                if (DoorUtilities.isFeatureEnabled("COURIER_MANAGE", true)) {
                    tabs.add(CardSubDetails("$parcelLabel$courierSuffix", "COURIER"))
                }
            }
        }

        // With no enabled tabs, selectedFeature keeps its previous value.
        if (tabs.isNotEmpty()) {
            selectedFeature = tabs[0].type
        }

        for (i in tabs.indices) {
            when (i) {
                0 -> binding.firstLabel.text = tabs[0].title
                1 -> binding.secondLabel.text = tabs[1].title
                2 -> binding.thirdLabel.text = tabs[2].title
            }
        }

        // For zero tabs, no label text or visibility changes here except that the first label is
        // made visible below.
        when (tabs.size) {
            1 -> {
                binding.thirdLabel.visibility = View.GONE
                binding.secondLabel.visibility = View.GONE
            }
            2 -> {
                binding.thirdLabel.visibility = View.GONE
                binding.secondLabel.visibility = View.VISIBLE
            }
            3 -> {
                binding.thirdLabel.visibility = View.VISIBLE
                binding.secondLabel.visibility = View.VISIBLE
            }
        }

        binding.firstLabel.visibility = View.VISIBLE
    }

    /**
     * Changes only the look of the labels; it does not change selectedFeature or the grid.
     */
    private fun updateTabStyles(first: Boolean, second: Boolean, third: Boolean) {
        val activeBg = ContextCompat.getDrawable(context, R.drawable.background_green_rounded_corner_14dp)
        val inactiveBg = ContextCompat.getDrawable(context, R.drawable.rounded_corner_24dp_stroke_grey)
        val activeText = ContextCompat.getColor(context, R.color.white)
        val inactiveText = ContextCompat.getColor(context, R.color.black)

        binding.firstLabel.background = if (first) activeBg else inactiveBg
        binding.secondLabel.background = if (second) activeBg else inactiveBg
        binding.thirdLabel.background = if (third) activeBg else inactiveBg

        binding.firstLabel.setTextColor(if (first) activeText else inactiveText)
        binding.secondLabel.setTextColor(if (second) activeText else inactiveText)
        binding.thirdLabel.setTextColor(if (third) activeText else inactiveText)
    }

    /**
     * An unrecognised selectedFeature hides the whole card instead of showing an empty message.
     * Courier and visitors use the same pre-approve button text.
     */
    private fun showEmptyState() {
        when (selectedFeature) {
            "DAILY_HELP" -> {
                binding.root.background = ContextCompat.getDrawable(context, R.drawable.ic_service_empty_background)
                binding.emptyStateText.text = context.getString(R.string.service_empty_state_msg)
                binding.emptyStateButton.text = context.getString(R.string.service_add_daily_help)
                binding.emptyStateButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_card_add_daily_help,
                    0,
                    0,
                    0
                )
            }
            "COURIER" -> {
                binding.root.background = ContextCompat.getDrawable(context, R.drawable.ic_package_empty_state)
                binding.emptyStateText.text = context.getString(R.string.package_empty_state_msg)
                binding.emptyStateButton.text = context.getString(R.string.visitor_pre_approve)
                binding.emptyStateButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_collect_pacakage_card,
                    0,
                    0,
                    0
                )
            }
            "CURRENT_VISITORS" -> {
                binding.root.background = ContextCompat.getDrawable(context, R.drawable.ic_visitor_empty_background)
                binding.emptyStateText.text = context.getString(R.string.visitor_empty_state_msg)
                binding.emptyStateButton.text = context.getString(R.string.visitor_pre_approve)
                binding.emptyStateButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_card_pre_approve,
                    0,
                    0,
                    0
                )
            }
            else -> binding.root.visibility = View.GONE
        }

        binding.grpEmptyState.visibility = View.VISIBLE
        binding.listItems.visibility = View.GONE
    }

    /**
     * A total of 0 shows the empty state even when the profile list has entries.
     */
    private fun showProfiles(profiles: List<CarouselProfile>, total: Int) {
        if (total == 0) {
            showEmptyState()
            return
        }

        binding.grpEmptyState.visibility = View.GONE
        binding.listItems.visibility = View.VISIBLE
        binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        binding.listItems.withModels {
            // Visitors keep room for the pre-approve tile
            val maxItems = when {
                isVisitorsSelected && total > 2 -> 1
                isVisitorsSelected -> 3
                total > 3 -> 2
                else -> 3
            }

            val overflow = total - maxItems
            var spanSize = 0

            profiles.forEachIndexed { index, profile ->
                if (index < maxItems && (profiles.size == total || index < total)) {
                    val model = CarouselCardModel()
                    // Profile ids are indexes below 3, so they never collide with the fixed ids
                    // 999997, 999998 and 999999 of the extra tiles.
                    model.id(index)
                    // spanSize here is a running count of the tiles added so far (0, 1, 2 and so
                    // on); the grid width of every tile comes from spanSizeOverride.
                    model.setSpanSize(spanSize)
                    model.setProfile(profile)
                    model.setUrl(selectedFeature)
                    model.setConfig(listener!!)
                    model.spanSizeOverride { _, _, _ -> 2 }
                    add(model)
                    spanSize++
                }
            }

            when {
                // The more tile and the add tile never both appear. The add tile appears only for
                // daily help when fewer than three profiles exist, for example total 2 gives
                // overflow -1; at exactly 3 neither appears.
                overflow > 0 -> {
                    val moreItem = CarouselCardModel()
                    moreItem.id(999999L)
                    moreItem.setSpanSize(spanSize)
                    moreItem.setProfile(CarouselProfile("+$overflow", "More", "ic_right_arrow_red", null))
                    moreItem.setUrl(selectedFeature)
                    moreItem.setShown(true)
                    moreItem.setConfig(listener!!)
                    moreItem.spanSizeOverride { totalSpanSize, position, itemCount ->
                        spanForMore(totalSpanSize, position, itemCount)
                    }
                    add(moreItem)
                    spanSize++
                }
                isDailyHelpSelected && overflow < 0 -> {
                    val addItem = CarouselCardModel()
                    addItem.id(999997L)
                    addItem.setSpanSize(spanSize)
                    addItem.setProfile(CarouselProfile("Add Daily", "Help", "ic_card_add_daily_help", null))
                    addItem.setUrl(selectedFeature)
                    addItem.setShown(true)
                    addItem.setConfig(listener!!)
                    addItem.spanSizeOverride { totalSpanSize, position, itemCount ->
                        spanForAddHelp(totalSpanSize, position, itemCount)
                    }
                    add(addItem)
                    spanSize++
                }
            }

            // The visitors tab always ends with a Pre Approve tile, whatever the overflow.
            if (isVisitorsSelected) {
                val approveItem = CarouselCardModel()
                approveItem.id(999998L)
                approveItem.setSpanSize(spanSize)
                approveItem.setProfile(CarouselProfile("Pre", "Approve", "ic_card_pre_approve", null))
                approveItem.setUrl(selectedFeature)
                approveItem.setShown(true)
                approveItem.setConfig(listener!!)
                approveItem.spanSizeOverride { totalSpanSize, position, itemCount ->
                    spanForPreApprove(totalSpanSize, position, itemCount)
                }
                add(approveItem)
            }
        }
        // Asks the list to rebuild its models, which runs the block passed to withModels.
        binding.listItems.requestModelBuild()
    }

    fun setListener(listener: CardListener) {
        this.listener = listener
    }

    /**
     * Both getters read the companion's selectedFeature, so they reflect the choice shared by
     * every instance.
     */
    private val isDailyHelpSelected: Boolean
        get() = selectedFeature == "DAILY_HELP"

    private val isVisitorsSelected: Boolean
        get() = selectedFeature == "CURRENT_VISITORS"

    /**
     * Tab clicks match label text against the labels that renderTabs uses, so these fixed labels
     * resolve only where they equal those.
     */
    private fun showTabs(dailyCount: Int, visitorCount: Int, courierCount: Int) {
        buildTabs("Daily Help", "Visitors", "Parcel", dailyCount, visitorCount, courierCount)
        binding.firstLabel.visibility = View.VISIBLE
        binding.secondLabel.visibility = View.VISIBLE
        binding.thirdLabel.visibility = View.VISIBLE
    }

    /**
     * Takes the labels from the first three screen-detail entries by position and falls back to
     * string resources; it does nothing when setItem has not been called.
     */
    private fun renderTabs(dailyCount: Int, visitorCount: Int, courierCount: Int) {
        val gridDetails = gridItem ?: return

        val carouselDetails = gridDetails.screen_details.carouselScreenDetails
        val dailyLabel = if (!carouselDetails.isNullOrEmpty()) {
            carouselDetails[0].name
        } else {
            context.getString(R.string.service)
        }
        val visitorLabel = if (!carouselDetails.isNullOrEmpty() && carouselDetails.size > 1) {
            carouselDetails[1].name
        } else {
            context.getString(R.string.visitor)
        }
        val parcelLabel = if (!carouselDetails.isNullOrEmpty() && carouselDetails.size > 2) {
            carouselDetails[2].name
        } else {
            context.getString(R.string.packages)
        }

        buildTabs(dailyLabel, visitorLabel, parcelLabel, dailyCount, visitorCount, courierCount)
    }

    /**
     * The style is updated even if the label text matches no feature, in which case the grid is
     * left unchanged.
     */
    private fun onDailyHelpTabClick() {
        onTabTitleClicked(binding.firstLabel.text.toString())
        updateTabStyles(first = true, second = false, third = false)
    }

    private fun onVisitorsTabClick() {
        onTabTitleClicked(binding.secondLabel.text.toString())
        updateTabStyles(first = false, second = true, third = false)
    }

    private fun onCourierTabClick() {
        onTabTitleClicked(binding.thirdLabel.text.toString())
        updateTabStyles(first = false, second = false, third = true)
    }

    /**
     * Needs both items and gridItem; it rebuilds the same labels as renderTabs so that the clicked
     * text can be compared with them.
     */
    private fun onTabTitleClicked(tabTitle: String) {
        val period = items ?: return
        val gridDetails = gridItem ?: return

        val carouselDetails = gridDetails.screen_details.carouselScreenDetails
        val dailyLabel = if (!carouselDetails.isNullOrEmpty()) {
            carouselDetails[0].name
        } else {
            context.getString(R.string.service)
        }
        val visitorLabel = if (!carouselDetails.isNullOrEmpty() && carouselDetails.size > 1) {
            carouselDetails[1].name
        } else {
            context.getString(R.string.visitor)
        }
        val parcelLabel = if (!carouselDetails.isNullOrEmpty() && carouselDetails.size > 2) {
            carouselDetails[2].name
        } else {
            context.getString(R.string.packages)
        }

        // Strips only a trailing count, so "Visitors (3)" becomes "Visitors".
        val baseTitle = tabTitle.replace(Regex(" \\(\\d+\\)$"), "")
        // The labels are checked in the order daily, parcel, visitor, so if two labels are equal
        // the earlier one wins.
        when {
            baseTitle.equals(dailyLabel) -> {
                DoorUtilities.getInstance().logEventSimple("AppHomePage_hm_act_daily_help_tab_select")
                selectedFeature = "DAILY_HELP"
                val listItem = period.firstOrNull { it.feature == selectedFeature }
                if (listItem != null && listItem.profileList.isNotEmpty()) {
                    showProfiles(listItem.profileList, listItem.total)
                } else {
                    showEmptyState()
                }
            }
            baseTitle.equals(parcelLabel) -> {
                DoorUtilities.getInstance().logEventSimple("AppHomePage_hm_act_parcel_tab_select")
                selectedFeature = "COURIER"
                val listItem = period.firstOrNull { it.feature == selectedFeature }
                if (listItem != null && listItem.profileList.isNotEmpty()) {
                    showProfiles(listItem.profileList, listItem.total)
                } else {
                    showEmptyState()
                }
            }
            baseTitle.equals(visitorLabel) -> {
                DoorUtilities.getInstance().logEventSimple("AppHomePage_hm_act_visitor_tab_select")
                selectedFeature = "CURRENT_VISITORS"
                val listItem = period.firstOrNull { it.feature == selectedFeature }
                if (listItem != null && listItem.profileList.isNotEmpty()) {
                    showProfiles(listItem.profileList, listItem.total)
                } else {
                    showEmptyState()
                }
            }
        }
    }

    private fun onActionButtonClick() {
        if (hasError) {
            // Allows the loader to show again during the retry's loading state, unless a restore
            // render has already set initialShown.
            loaderPending = true
            listener?.onRetry()
        } else {
            listener?.onAddItem(selectedFeature, true, isDailyHelpSelected)
            trackActionClick()
        }
    }

    /**
     * Logs "AppHomePage_" plus the action; an unknown feature logs "AppHomePage_NA".
     */
    private fun trackActionClick() {
        val action = when (selectedFeature) {
            "DAILY_HELP" -> "hm_act_help_empty_add_help"
            "COURIER" -> "hm_act_parcel_preapprove"
            "CURRENT_VISITORS" -> "hm_act_visitor_emp_preapprove"
            else -> "NA"
        }
        DoorUtilities.getInstance().logEventSimple("AppHomePage_$action")
    }

    /**
     * Priority is daily help, then visitors, then courier; if none of them is enabled, the
     * previous selection stays.
     */
    private fun selectDefaultFeature() {
        if (DoorUtilities.isFeatureEnabled("MY_SERVICES", true)) {
            selectedFeature = "DAILY_HELP"
        } else if (DoorUtilities.isFeatureEnabled("VISITORS", true)) {
            selectedFeature = "CURRENT_VISITORS"
        } else if (DoorUtilities.isFeatureEnabled("COURIER_MANAGE", true)) {
            selectedFeature = "COURIER"
        }
    }

    /**
     * The context must be a HomeActivity, otherwise the cast throws; the observer is tied to that
     * activity's lifecycle.
     */
    fun setViewModel(vm: HomeViewModel) {
        val activity = context as HomeActivity
        // Must be assigned before restoreSavedCarousel reads it to build the preferences key.
        apartmentId = vm.apartmentId()
        restoreSavedCarousel()

        vm.cardStateLiveData().observe(activity, Observer { state ->
            items = state.data
            loading = state.isLoading
            hasError = state.isError
            courierManaged = PrefsManager.getInstance().readBoolean(
                DoorAppController.getInstance(),
                "pref_manage_courier",
                false
            )
            // Matches buildTabs, which makes the first tab the selected feature.
            updateTabStyles(first = true, second = false, third = false)
            refreshCarousel(false)
            // Runs after every emission, including loading and error ones, and writes under the
            // key that restoreSavedCarousel reads.
            PrefsManager.getInstance().saveString(context, apartmentId + "main_card", Gson().toJson(items))
        })
    }

    /**
     * onAddItem receives the current selectedFeature, the value true and whether daily help is
     * selected; onRetry is called from the error state's button.
     */
    interface CardListener {
        fun onAddItem(feature: String, showAddForm: Boolean, isDailyHelp: Boolean)
        fun onRetry()
    }

    /**
     * title is the label text including any count suffix; type is the feature key that becomes
     * selectedFeature.
     */
    data class CardSubDetails(val title: String, val type: String)

    companion object {
        // Shared by every card instance
        private var selectedFeature = "DAILY_HELP"

        /**
         * Each of these helpers ignores its arguments and returns 2, the same width as a profile
         * tile.
         */
        private fun spanForMore(i: Int, i2: Int, i3: Int): Int = 2

        private fun spanForAddHelp(i: Int, i2: Int, i3: Int): Int = 2

        private fun spanForPreApprove(i: Int, i2: Int, i3: Int): Int = 2
    }
}
