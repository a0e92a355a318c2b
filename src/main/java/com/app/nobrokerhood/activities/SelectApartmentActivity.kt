/*
 * Lets the user pick blocks or apartments from a paged, searchable two-column grid, then hands the
 * choice back through AppSession. The TYPE extra picks the mode. onCreate sets up the ApiClient,
 * adapter and listeners, and fetches page 1. Scroll and search listeners change the shared fields
 * page, loading, searchQuery and endReached, then send requests. The answers come back through
 * onCallBack, which fills the adapter. Selections come back through onSelectionChanged, which
 * turns the proceed button on or off.
 */
package com.app.nobrokerhood.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters2.PostNoticeAdapter
import app.api.ApiClient
import app.core.AppSession
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.PostNoticeApartment
import com.app.nobrokerhood.models.PostNoticeApartmentResponse
import com.app.nobrokerhood.models.PostNoticeBlocks
import com.app.nobrokerhood.models.PostNoticeBlocksResponse

/**
 * Serves as both the adapter's selection listener and the ApiClient callback, so fetch results and
 * selection changes both arrive on this instance.
 */
class SelectApartmentActivity : BaseActivity4(), PostNoticeAdapter.OnSelectionChangedListener, ApiClient.Callback {
    private lateinit var apiUtil: ApiClient
    /**
     * Set when a page comes back null or shorter than pageSize. Cleared whenever a debounced
     * search runs. While true, scrolling requests nothing.
     */
    private var endReached: Boolean = false
    /**
     * Set just before a scroll-triggered fetch and cleared by onCallBack for any result. It stops
     * the listener from asking for another page while one is pending.
     */
    private var loading: Boolean = false
    lateinit var gridlayoutManager: GridLayoutManager
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    private lateinit var adapterAdminRecipientSelected: PostNoticeAdapter
    /**
     * Both lists are handed to the adapter at creation, and this class never adds to them itself.
     */
    private var blocks = mutableListOf<PostNoticeBlocks>()
    private var apartments = mutableListOf<PostNoticeApartment>()
    /**
     * Holds "BLOCKS" or "APARTMENT". Any other value matches no branch, so no fetch is made and no
     * hint is set.
     */
    private var type = ""
    /**
     * Used only to detect the last page. The fetch calls pass the literal 20, which equals this
     * value.
     */
    private var pageSize = 20
    private var searchQuery: String = ""
    /**
     * One-based. Every text change resets it to 1, and scrolling increments it. onCallBack uses it
     * to choose between replacing and appending.
     */
    private var page: Int = 1
    private val loadThreshold = 10
    private var prefetchCount = 5
    /**
     * Holds the last map reported by the adapter. Proceed copies it into AppSession.
     */
    private var selectedIds: MutableMap<String, Boolean> = mutableMapOf<String, Boolean>()

    override fun getActivityName(): String {
        return "SelectApartmentActivity"
    }

    override fun getLayoutResourceId(): Int = R.layout.activity_select_block_apartment

    private fun setupPagination() {
        findViewById<RecyclerView>(R.id.rv_blocks_apartment)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    totalItemCount = gridlayoutManager.itemCount
                    lastVisibleItem = gridlayoutManager.findLastVisibleItemPosition()

                    // Load the next page once the last visible item is within prefetchCount of the end
                    if (!endReached && !loading) {
                        // For example, with 20 items loaded (positions 0 to 19) and position 15
                        // the last visible, 20 <= 15 + 5 holds, so page 2 is requested.
                        if (totalItemCount <= lastVisibleItem + prefetchCount) {
                            // Set before the increment and fetch, so further scroll events during
                            // the request cannot skip pages.
                            loading = true
                            page++
                            loadNextPage()
                        }
                    }
                }
            })
    }

    private fun readIntentExtras() {
        if (intent != null) {

            if (intent.hasExtra("TITLE"))
                findViewById<TextView>(R.id.tv_subTitle).text = intent.getStringExtra("TITLE")

            if (intent.hasExtra("TOOLBAR_TITLE"))
                findViewById<View>(R.id.toolbar)
                    .findViewById<TextView>(R.id.title_text_view).text =
                    intent.getStringExtra("TOOLBAR_TITLE")

            if (intent.hasExtra("TYPE"))
                // toString turns a missing extra into the text "null", which matches neither type.
                type = intent.getStringExtra("TYPE").toString()

            if (type == "BLOCKS")
                findViewById<AppCompatAutoCompleteTextView>(R.id.searchTextView).setHint("Search by block name")
            else if (type == "APARTMENT")
                findViewById<AppCompatAutoCompleteTextView>(R.id.searchTextView).setHint("Search by flat name")

        }

    }


    private fun setupSearchWatcher() {
        findViewById<View>(R.id.toolbar)
            .findViewById<AppCompatAutoCompleteTextView>(R.id.searchTextView)!!.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        charSequence: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                    }

                    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    }

                    // Text of three or more characters is searched as typed. Shorter text,
                    // including a cleared field, runs an unfiltered search. Both branches reset
                    // page to 1, so the result replaces the grid rather than extending it.
                    override fun afterTextChanged(editable: Editable) {
                        if (editable.length > 2) {
                            page = 1
                            searchQuery = editable.toString()
                            scheduleSearch(searchQuery)
                        } else {
                            page = 1
                            searchQuery = ""
                            scheduleSearch("")
                        }
                    }

                })
    }

    /**
     * Called only from the scroll listener after page has been incremented. The bottom spinner
     * shows only for pages after the first, and onCallBack hides it again.
     */
    private fun loadNextPage() {
        if (page > 1)
            findViewById<ProgressBar>(R.id.pbar_loading_bottom).visibility = View.VISIBLE

        if (type == "BLOCKS")
            apiUtil.fetchNoticeBlocks(this, 20, page, searchQuery, supportFragmentManager)
        else if (type == "APARTMENT")
            apiUtil.fetchNoticeApartments(this, 20, page, searchQuery, supportFragmentManager)
    }

    /**
     * A non-empty selection turns proceed on with the green background. An empty one turns it off
     * with the disabled background.
     */
    override fun onSelectionChanged(ids: Map<String, Boolean>) {

        selectedIds = ids as MutableMap<String, Boolean>
        if (ids.isNotEmpty()) {

            findViewById<Button>(R.id.btn_proceed).setBackground(getDrawable(R.drawable.green_button))
            findViewById<Button>(R.id.btn_proceed).setClickable(true)
            findViewById<Button>(R.id.btn_proceed).setEnabled(true)

        } else {

            findViewById<Button>(R.id.btn_proceed).setBackground(getDrawable(R.drawable.disable_cell))
            findViewById<Button>(R.id.btn_proceed).setClickable(false)
            findViewById<Button>(R.id.btn_proceed).setEnabled(false)

        }

    }

    // Runs the debounced search request posted by scheduleSearch
    private val searchHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            endReached = false
            if (type == "BLOCKS")
                apiUtil.fetchNoticeBlocks(this@SelectApartmentActivity, 20, page, searchQuery, supportFragmentManager)
            else if (type == "APARTMENT")
                apiUtil.fetchNoticeApartments(this@SelectApartmentActivity, 20, page, searchQuery, supportFragmentManager)
        }
    }

    /**
     * Removing any pending message 100 before posting means fast typing sends one request, 350 ms
     * after the last change.
     */
    protected fun scheduleSearch(sequence: CharSequence) {
        searchHandler.removeMessages(100)
        val msg = searchHandler.obtainMessage(100, sequence)
        searchHandler.sendMessageDelayed(msg, 350)
    }

    /**
     * Any reply clears loading and hides the spinner. A result whose type does not match its tag
     * changes nothing but still triggers a redraw.
     */
    override fun onCallBack(result: Any?, tag: String?) {
        loading = false
        findViewById<ProgressBar>(R.id.pbar_loading_bottom).visibility = View.GONE
        if (tag == "BLOCKS") {

            if (result is PostNoticeBlocksResponse) {
                val items = result.data
                // For example, 12 items against a pageSize of 20 marks the end, while exactly 20
                // allows one more request, which may come back empty.
                endReached = items == null || items.size < pageSize
                if (::adapterAdminRecipientSelected.isInitialized && items != null) {
                    // Later pages are appended to the grid, while page 1 replaces its contents.
                    if (page > 1) adapterAdminRecipientSelected.addBlocks(items)
                    else if (page == 1) adapterAdminRecipientSelected.setBlocks(items)
                }
            }
        } else if (tag == "APARTMENT") {
            if (result is PostNoticeApartmentResponse) {

                val items = result.data
                endReached = items == null || items.size < pageSize
                if (::adapterAdminRecipientSelected.isInitialized && items != null) {
                    if (page > 1) adapterAdminRecipientSelected.addApartments(items)
                    else if (page == 1) adapterAdminRecipientSelected.setApartments(items)
                }
            }

        }

        // Runs for every reply so the grid redraws with whatever the adapter now holds.
        adapterAdminRecipientSelected.notifyDataSetChanged()

    }

    override fun onPause() {
        // Hides the keyboard before the activity loses focus.
        DoorUtilities.hideKeyboard(this@SelectApartmentActivity)
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first, because type decides which client and first request are used below.
        readIntentExtras()
        if (type == "BLOCKS") {
            apiUtil = ApiClient(this, this, "BLOCKS")
            // The first request is always page 1 with no query.
            apiUtil.fetchNoticeBlocks(this, 20, 1, "", supportFragmentManager)
        } else if (type == "APARTMENT") {
            apiUtil = ApiClient(this, this, "APARTMENT")
            apiUtil.fetchNoticeApartments(this, 20, 1, "", supportFragmentManager)
        }
        // Built after the first request is sent. onCallBack checks isInitialized before handing
        // data to the adapter.
        adapterAdminRecipientSelected = PostNoticeAdapter(
            this, this.blocks, this.apartments, this.type, this
        )
        gridlayoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv_blocks_apartment).apply {
            layoutManager = gridlayoutManager
            adapter = adapterAdminRecipientSelected
        }

        setupPagination()
        setupSearchWatcher()

    }

    override fun onStart() {
        super.onStart()
        // Swaps the toolbar title and search icon for the search field, then focuses it.
        findViewById<ImageView>(R.id.search_image_view).setOnClickListener {
            findViewById<View>(R.id.toolbar)
                .findViewById<TextView>(R.id.title_text_view).visibility = View.GONE
            findViewById<View>(R.id.toolbar)
                .findViewById<AppCompatAutoCompleteTextView>(R.id.searchTextView)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.toolbar).findViewById<ImageView>(R.id.search_image_view).visibility = View.GONE
            DoorUtilities.getInstance().showPopupAt(this, findViewById<AppCompatAutoCompleteTextView>(R.id.searchTextView)!!.id, 1, true, true)
            findViewById<View>(R.id.toolbar).findViewById<AppCompatAutoCompleteTextView>(R.id.searchTextView)!!.requestFocus()
            DoorUtilities.getInstance().hideKeyboard2(this)
        }
        findViewById<ImageView>(R.id.back_image_view).setOnClickListener { onBackPressed() }
        // Proceed starts off disabled on every start, until the adapter next reports a selection.
        findViewById<Button>(R.id.btn_proceed).setClickable(false)
        findViewById<Button>(R.id.btn_proceed).setEnabled(false)
        findViewById<Button>(R.id.btn_proceed).setOnClickListener {

            // With a selection, the map goes into AppSession.flags and the count is logged. For
            // example, three blocks give an event ending in "$3".
            if (selectedIds.isNotEmpty()) {
                val appSession: AppSession = AppSession
                appSession.flags = selectedIds as HashMap<String, Boolean>
                if (type.equals("BLOCKS", ignoreCase = true))
                    DoorUtilities.getInstance()
                        .logEventSimple("NOTICE_RECIPIENT_TYPE_SELECTED_BLOCK_\$" + appSession.flags.size)
                else
                    DoorUtilities.getInstance()
                        .logEventSimple("NOTICE_RECIPIENT_TYPE_SELECTED_APARTMENT_\$" + appSession.flags.size)
            }

            // The result intent carries no data, so the caller reads the choice from AppSession.
            // RESULT_OK is returned even when nothing was stored.
            val intent: Intent = Intent()
            setResult(RESULT_OK, intent)
            finish()

        }
    }
}
