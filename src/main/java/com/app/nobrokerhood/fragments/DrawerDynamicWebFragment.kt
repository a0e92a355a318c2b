/*
 * Keeps one drawer web fragment per URL in a shared map. Each fragment starts loading its page as
 * soon as its view is created, with the progress bar hidden and scroll effects turned off.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.view.View

class DrawerDynamicWebFragment : HybridWebFragment() {
    override fun getFragmentName(): String
        = "DrawerDynamicWebFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar.visibility = View.GONE
        webView.overScrollMode = View.OVER_SCROLL_NEVER
        webView.isVerticalScrollBarEnabled = false
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        loadWebViewData()
    }

    fun init(url: String) {
        // A new URL triggers a reload. The same URL only hides the loader, and only once the page
        // has finished loading.
        if (this.url != url) {
            this.url = url
            loadWebViewData()
        } else if (isPageFinishedLoading) {
            hideLoader()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * A shared cache of fragments by URL. This class never removes entries from it.
         */
        val map = HashMap<String, DrawerDynamicWebFragment>()

        fun getInstance(url: String): DrawerDynamicWebFragment {
            // Only a missing entry is created under the lock
            val fragment: DrawerDynamicWebFragment = map[url] ?: synchronized(this) {
                create(url).also { map[url] = it }
            }
            // The url is set on every call, so a cached fragment holds the URL it was requested
            // with.
            fragment.url = url
            return fragment
        }

        private fun create(url: String): DrawerDynamicWebFragment {
            return DrawerDynamicWebFragment()
        }
    }
}
