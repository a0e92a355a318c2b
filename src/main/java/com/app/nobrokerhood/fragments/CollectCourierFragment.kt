/*
 * Loads the current user's collected couriers in pages of ITEM_PER_PAGE from the server and shows
 * them in a list that grows as the user scrolls. A scroll listener increments currentPage and
 * calls getCourierData, and the response handler either replaces the list (page 1) or appends to
 * it (later pages). isLoading and isLastPage are the state shared between the handler and the
 * scroll listener. Failed or empty results step currentPage back down, and an empty first page
 * shows a no-courier view. Tapping an item opens its details screen.
 */
package com.app.nobrokerhood.fragments

import app.adapters2.CourierAdapter
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.CourierDetailsActivity
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.CourierData
import com.app.nobrokerhood.models.CourierWrapper
import app.core.AppSession
import android.widget.ProgressBar
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import network.ResponseListener
import prefs.PrefsManager
import app.util.ApiUrls
import app.util.ApiRequest
import app.util.AppLog
import app.util.DoorUtilities
import app.util.EndlessScrollListener
import app.util.ItemClickListener

class CollectCourierFragment : SuperFragment(), ItemClickListener<Any?> {
    /**
     * Each access looks the view up again through requireView, which throws when the fragment has
     * no view; this is why onError checks view first.
     */
    private val recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
    private val grp_no_courier: Group get() = requireView().findViewById(R.id.grp_no_courier)
    private val bottomProgressBar: ProgressBar get() = requireView().findViewById(R.id.bottomProgressBar)

    var isLoading = false
    var isLastPage = false
    /**
     * This value is only handed to the scroll listener as its total page count.
     */
    val TOTAL_PAGES = 3

    private var courierList = ArrayList<CourierData>()
    private var courierAdapter = CourierAdapter(courierList, this)

    var currentPage = 1
    /**
     * Sent as pageSize, and also used to spot the last page: a reply shorter than this means no
     * more pages.
     */
    private val ITEM_PER_PAGE = 5
    var searchQuery: String = ""


    override fun getFragmentName(): String {
        return "CollectCourierFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(
            R.layout.fragment_visitors_courier,
            container, false
        )

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        initScrollListener()
        getCourierData(searchQuery)
    }

    /**
     * Returns paging to page 1 without touching the adapter; the next page-1 success then replaces
     * the list through setCourierList.
     */
    fun resetState() {
        isLoading = false
        isLastPage = false
        currentPage = 1
    }

    private fun initAdapter() {
        recycler_view.adapter = courierAdapter
    }

    private fun initScrollListener() {
        recycler_view.addOnScrollListener(object :
            EndlessScrollListener((recycler_view.layoutManager as LinearLayoutManager)) {
            override fun loadMoreItems() {
                // The page is incremented before the request is sent; if the request fails or
                // returns nothing, decrementPage rolls it back.
                this@CollectCourierFragment.isLoading = true
                currentPage += 1
                getCourierData(searchQuery)
            }

            override fun getTotalPageCount(): Int {
                return TOTAL_PAGES
            }

            override fun isLastPage(): Boolean {
                return this@CollectCourierFragment.isLastPage
            }

            override fun isLoading(): Boolean {
                return this@CollectCourierFragment.isLoading
            }
        })
    }

    fun getCourierData(searchQuery: String) {
        // The query is stored so that later pages loaded by scrolling reuse the same search.
        this.searchQuery = searchQuery

        val listener = object :
            ResponseListener<CourierWrapper> {

            override fun onError(error: VolleyError) {
                isLoading = false
                if (view != null) {
                    // The no-data view is shown only when the first page fails; a failure on a
                    // later page keeps the items already shown.
                    if (currentPage <= 1) {
                        displayNoDataView()
                    }
                    displayLoadingState(false)
                }
                decrementPage()
                AppLog.logException(error)
            }

            override fun onSuccess(response: CourierWrapper) {
                try {
                    displayLoadingState(false)
                    isLoading = false

                    if (response.sts == 1) {

                        val visitorList = response.data

                        // With ITEM_PER_PAGE = 5, a reply of 3 items sets isLastPage and stops
                        // further loads, while a reply of 5 leaves paging open.
                        if (visitorList.size == 0 || visitorList.size < ITEM_PER_PAGE) {
                            isLastPage = true
                        }
                        if (visitorList.size > 0) {
                            // Page 1 replaces the adapter contents, so results from an earlier
                            // search do not remain; later pages append.
                            if (currentPage == 1) {
                                courierAdapter.setCourierList(visitorList)
                                recycler_view.visibility = View.VISIBLE
                                grp_no_courier.visibility = View.GONE
                            } else {
                                courierAdapter.addCourierData(visitorList)
                            }

                        } else {
                            if (currentPage <= 1) {
                                // An empty first page also clears the COLLECT_GATE preference.
                                PrefsManager.getInstance().putString(
                                    DoorAppController.getInstance(),
                                    "COLLECT_GATE",
                                    ""
                                )
                                displayNoDataView()
                                decrementPage()
                            }
                        }
                    } else {
                        // On a non-1 status the server message is shown, or a generic message if
                        // that is empty.
                        var msg = response.msg
                        if (TextUtils.isEmpty(msg)) {
                            msg = getString(R.string.something_went_wrong_please_try_again_in_some_time)
                        }
                        DoorUtilities.getInstance().showToast(msg, activity)
                        displayNoDataView()
                        decrementPage()
                    }
                } catch (e: Exception) {
                    // requireView inside the helpers would throw without a view, so the UI updates
                    // here run only while the view exists.
                    if (view != null) {
                        displayNoDataView()
                        displayLoadingState(false)
                    }
                    decrementPage()
                    AppLog.logException(e)
                }
            }
        }

        val params = java.util.HashMap<String, String>()
        // search is added only when it is not empty; page and pageSize are always sent.
        params["personId"] = DoorUtilities.getInstance().getUserId2(DoorAppController.getInstance())
        if (!TextUtils.isEmpty(searchQuery)) {
            params["search"] = searchQuery
        }
        params["page"] = currentPage.toString() + ""
        params["pageSize"] = ITEM_PER_PAGE.toString() + ""
        val url = String.format(
            ApiUrls.courierCollectedUrl,
            DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance()),
            AppSession.apartment?.id
        )
        val queryString = DoorUtilities.getInstance().toQueryString(params)
        AppLog.info(
            CollectCourierFragment::class.java.name,
            "courier URL : ${ApiUrls.courierCollectedUrl}$queryString"
        )
        val request = ApiRequest(
            url + queryString, HashMap<String, String>(), Request.Method.GET, listener,
            CourierWrapper::class.java
        )
        request.execute()
        // The bottom progress bar is shown as soon as the request is started, and both listener
        // paths hide it again.
        displayLoadingState(true)
    }


    override fun onItemClick(item: Any?, view: View?, position: Int) {
        val intent = Intent(activity, CourierDetailsActivity::class.java)
        // The item is cast to CourierData, so the adapter must pass a CourierData here.
        intent.putExtra("courierData", item as CourierData)
        startActivity(intent)
    }

    private fun decrementPage() {
        // currentPage never goes below 1, so decrementing after a failure on page 1 leaves it at
        // 1.
        if (currentPage > 1) {
            currentPage -= 1
        }
    }

    fun displayLoadingState(show: Boolean) {
        if (show) {
            bottomProgressBar.visibility = View.VISIBLE
        } else {
            bottomProgressBar.visibility = View.GONE
        }
    }

    private fun displayNoDataView() {
        if (currentPage <= 1) {
            recycler_view.visibility = View.GONE
            grp_no_courier.visibility = View.VISIBLE
        }
    }


}
