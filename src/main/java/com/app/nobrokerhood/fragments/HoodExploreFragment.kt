/*
 * Shows a paged set of explore cards for the user's society. The cards come first from a JSON copy
 * kept in preferences, then from a fresh network response. onViewCreated builds the
 * ViewPagerAdapter, restores the cached list when one exists and the session is not flagged
 * offline, and then calls fetchDataFromApi. A successful, non-empty response replaces the adapter
 * list and rewrites the cache; a failed or empty response deletes the cache and hides the pager.
 * showList and hideList both read the shared AppSession.isOffline flag, which the failure path of
 * onSuccess sets to true, so after that showList returns without doing anything.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HybridGenericActivity
import com.app.nobrokerhood.models.HomeExploreResponse
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.core.AppSession
import network.ResponseListener
import prefs.PrefsManager
import app.util.ApiUrls
import app.util.ApiRequest
import app.util.AppLog
import app.util.DoorUtilities
import java.util.ArrayList
import java.util.HashMap

class HoodExploreFragment : SuperFragment(), ViewPagerAdapter.OnCrossClickedListener,
    ViewPagerAdapter.SeeAllTextClickedListener {

    private val TAG = "HoodExploreFragment"
    /**
     * Preference key for the last good data list, stored as a Gson JSON array. It is written only
     * in onSuccess and removed on every failure path.
     */
    private var PREF_EXPLORE_LIST = "prefHoodExploreList"

    lateinit var rootView: View
    lateinit var adapter: ViewPagerAdapter

    override fun getFragmentName(): String {
        return "HoodExploreFragment"
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_hood_explore, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // fragmentManager!! throws when the fragment is detached. The outer catch then logs
            // the exception and skips both the cache restore and the network fetch.
            adapter = ViewPagerAdapter(fragmentManager!!, this, this)
            view.findViewById<ViewPager>(R.id.viewPager).adapter = adapter
            // Show the cached list first, then refresh it from the API
            val jsonList = PrefsManager.getInstance()
                .getString(context, PREF_EXPLORE_LIST, "")
            // An empty string means nothing is cached. When the session is already marked offline,
            // the cache is ignored and hideList hides the pager.
            if (!TextUtils.isEmpty(jsonList) && !AppSession.instance.isOffline) {
                try {
                    // The TypeToken keeps the generic element type, so Gson builds
                    // HomeExploreResponse.Data objects rather than plain maps.
                    val list = Gson().fromJson<ArrayList<HomeExploreResponse.Data>>(
                        jsonList,
                        object : TypeToken<ArrayList<HomeExploreResponse.Data>>() {}.type
                    )
                    adapter.updateList(list)
                    showList()
                } catch (e: Exception) {
                    // A cache that cannot be parsed is logged and deleted, so later launches do
                    // not hit the same exception.
                    AppLog.logException(e)
                    PrefsManager.getInstance()
                        .remove(context, PREF_EXPLORE_LIST)
                }
            } else hideList()

            // Runs whether or not the cache was shown, so cached cards are replaced once the
            // response arrives.
            fetchDataFromApi()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun fetchDataFromApi() {
        val listener = object : ResponseListener<HomeExploreResponse?> {
            override fun onError(error: VolleyError?) {
                AppLog.error(TAG,TAG)
                PrefsManager.getInstance()
                    .remove(context, PREF_EXPLORE_LIST)
                // The response can arrive after the view is destroyed; view is then null and only
                // the cache removal takes effect.
                val root = view ?: return
                root.findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE
                root.findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
            }

            override fun onSuccess(response: HomeExploreResponse?) {
                // Success needs a non-null response, sts equal to 1 and at least one item;
                // anything else counts as no data.
                if (response != null && response.sts == 1 && response.data.size > 0) {
                    PrefsManager.getInstance()
                        .putString(context, PREF_EXPLORE_LIST, Gson().toJson(response.data).toString())
                    adapter.updateList(response.data)
                    showList()
                } else {
                    // Setting the shared offline flag makes hideList actually hide the views, and
                    // makes later showList calls and cache restores return early.
                    AppSession.instance.isOffline = true
                    hideList()
                    PrefsManager.getInstance()
                        .remove(context, PREF_EXPLORE_LIST)
                }

            }

        }
        var url = ApiUrls.hoodNotificationTrayUrl
        // The society id is concatenated straight onto the base URL, so that URL must already end
        // where a query parameter can begin.
        url += "societyId=" + DoorUtilities.getInstance()
            .getSocietyId(context)

        ApiRequest<HomeExploreResponse>(
            url, HashMap<String, String>(), 0,
            listener, HomeExploreResponse::class.java
        ).execute()
    }

    fun showList() {
        if (AppSession.instance.isOffline) return
        val root = view ?: return
        val viewPager = root.findViewById<ViewPager>(R.id.viewPager)
        viewPager.visibility = View.VISIBLE
        val tabLayout = root.findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.visibility = View.VISIBLE
        // Passing true lets the tabs rebuild themselves whenever the adapter's page set changes.
        tabLayout.setupWithViewPager(viewPager, true)
        // One page needs no page indicator, so the tabs are hidden; with two or more pages they
        // stay visible.
        if (adapter.list.size == 1)
            tabLayout.visibility = View.GONE;
    }

    fun hideList() {
        // Views are hidden only while the offline flag is set; otherwise this call, including the
        // one from onCrossClicked, leaves visibility unchanged.
        if (AppSession.instance.isOffline) {
            val root = view ?: return
            root.findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE
            root.findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
        }
    }

    override fun onCrossClicked() {
        hideList()
    }

    override fun onSeeAllClicked(data: String) {
        // A link containing openInHybrid=true anywhere in the string opens in
        // HybridGenericActivity; every other link goes to DoorUtilities.openUrl.
        if (data.contains("openInHybrid=true")) {
            HybridGenericActivity.openFromContext(context, data)
        } else {
            DoorUtilities.openUrl(data, activity)
        }
    }
}
