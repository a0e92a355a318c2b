/*
 * Shows the user's call logs as a paged list. onStart asks ApiClient for page 1, and ApiClient
 * reports back to onCallBack. The first page replaces the adapter's contents and later pages are
 * added to it. EndlessScrollListener calls loadMoreItems when the list is scrolled to its end.
 * That raises page and sets loading, so no second request starts until onCallBack clears it. The
 * listener and the callback share the page, loading and lastPage fields. An empty or failed first
 * page swaps the list for a placeholder.
 */
package com.app.nobrokerhood.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters2.CallLogAdapter
import app.api.ApiClient
import app.util.AppLog
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.CallLogData
import com.app.nobrokerhood.models.CallLogResponse
import java.util.HashMap

class ActivityCallLogs : BaseActivity4(), ApiClient.Callback {
    /**
     * Each response's data replaces this in onCallBack, so it holds only the latest page and not
     * the whole list.
     */
    private var callLogs: ArrayList<CallLogData>? = ArrayList()
    private var loading = false
    /**
     * Set once a page comes back null or shorter than pageSize, after which the scroll listener
     * stops asking for more.
     */
    private var lastPage = false
    private var totalItems = 0
    /**
     * Number of the latest requested page, starting at 1. loadMoreItems raises it before the
     * request, and a failed later page lowers it again.
     */
    private var page = 1
    /**
     * Sent with every request and compared with each response's size to tell when the final page
     * has arrived.
     */
    private var pageSize = 20
    private lateinit var adapterCallLogs: CallLogAdapter
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_call_log
    }

    override fun getActivityName(): String {
        return "ActivityCallLogs"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title: TextView = findViewById(R.id.title_text_view)
        title.text = getString(R.string.call_logs)
        findViewById<ImageView>(R.id.back_image_view).setOnClickListener { v -> onBackClicked(v) }
        setupRecyclerView()
        DoorUtilities.getInstance().logEventWithExtras("PageOpen", "CALL_LOGS", HashMap())
    }

    private fun setupRecyclerView() {
        try {
            // The adapter starts from the still-empty list and gets results later through
            // setCallLogs or addCallLogs.
            adapterCallLogs = CallLogAdapter(this@ActivityCallLogs, callLogs ?: ArrayList())
            // The list is shown and the placeholder hidden from the start; only an empty or failed
            // first page reverses this in onCallBack.
            findViewById<RecyclerView>(R.id.rv_call_logs).visibility = View.VISIBLE
            findViewById<View>(R.id.rl_placeholder).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_call_logs).itemAnimator = DefaultItemAnimator()
            val linearLayoutManager = LinearLayoutManager(this@ActivityCallLogs)
            findViewById<RecyclerView>(R.id.rv_call_logs).layoutManager = linearLayoutManager
            findViewById<RecyclerView>(R.id.rv_call_logs).adapter = adapterCallLogs
            findViewById<RecyclerView>(R.id.rv_call_logs).addOnScrollListener(object : EndlessScrollListener(linearLayoutManager) {
                override fun isLastPage(): Boolean {
                    return lastPage
                }

                override fun isLoading(): Boolean {
                    return loading
                }

                override fun loadMoreItems() {
                    // Set before the request so that further scroll events see isLoading as true
                    // and don't start a duplicate request.
                    loading = true
                    loadPage(++page)
                }
            })
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    private fun onBackClicked(v: View) {
        onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the activity becomes visible and requests the first page again while no
        // later page has been loaded.
        if (page == 1) loadPage(page)
    }

    private fun loadPage(page: Int) {
        // Only later pages show the bottom progress bar, and onCallBack hides it again on each of
        // its paths.
        if (page > 1) findViewById<ProgressBar>(R.id.bottomProgressBar).visibility = View.VISIBLE
        // The activity is passed as the callback, so the result arrives in onCallBack.
        ApiClient(this, this, "Call Logs").fetchCallLogs(supportFragmentManager, page, pageSize)
    }

    override fun onCallBack(data: Any?, tag: String?) {
        try {
            if (data is CallLogResponse) {
                callLogs = data.data
                // With pageSize 20, a page of 20 items leaves lastPage false and allows another
                // request, while 13 items or a null list set it true.
                lastPage = callLogs == null || callLogs!!.size < pageSize
                findViewById<ProgressBar>(R.id.bottomProgressBar).visibility = View.GONE
                loading = false
                totalItems = callLogs?.size ?: 0
                if (callLogs != null && callLogs!!.size > 0) {
                    // This checks the field page, so page 1 (including the request from onStart)
                    // replaces the contents and any higher page is added to them.
                    if (page > 1) {
                        adapterCallLogs.addCallLogs(callLogs!!)
                    } else {
                        adapterCallLogs.setCallLogs(callLogs!!)
                    }
                    adapterCallLogs.notifyDataSetChanged()
                } else {
                    // An empty later page only ends paging through lastPage; just an empty first
                    // page brings up the placeholder.
                    if (page == 1) {
                        findViewById<RecyclerView>(R.id.rv_call_logs).visibility = View.GONE
                        findViewById<View>(R.id.rl_placeholder).visibility = View.VISIBLE
                    }
                }
            } else {
                // Any response that is not a CallLogResponse ends the current load. On the first
                // page it hides the list and shows the placeholder.
                findViewById<ProgressBar>(R.id.bottomProgressBar).visibility = View.GONE
                loading = false
                if (page == 1) {
                    findViewById<RecyclerView>(R.id.rv_call_logs).visibility = View.GONE
                    findViewById<View>(R.id.rl_placeholder).visibility = View.VISIBLE
                } else {
                    // The failed page is asked for again on the next scroll instead of skipped.
                    page--
                }
            }
        } catch (e: Exception) {
            // A failure while handling a response only hides the bottom progress bar and is
            // logged.
            findViewById<ProgressBar>(R.id.bottomProgressBar).visibility = View.GONE
            AppLog.logException(e)
        }
    }

    // Requests the next page once the list is scrolled to its end and holds at least 20 items.
    abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val visibleItemCount = layoutManager.getChildCount()
            val totalItemCount = layoutManager.getItemCount()
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            if (!isLoading() && !isLastPage()) {
                // Fires once the last item is on screen. For example, 5 children from position 15
                // out of 20 items gives 20 >= 20. A first position of -1, when nothing is laid
                // out, or fewer than 20 items blocks the request.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 20) {
                    loadMoreItems()
                }
            }
        }

        /**
         * The activity supplies these: loadMoreItems starts the next request, and the two checks
         * read lastPage and loading.
         */
        protected abstract fun loadMoreItems()
        abstract fun isLastPage(): Boolean
        abstract fun isLoading(): Boolean
    }
}
