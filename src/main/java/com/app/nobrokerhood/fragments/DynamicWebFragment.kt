/*
 * Keeps one web fragment per URL, with the progress bar hidden and scrolling off, and lets the
 * page ask a Parent to resize its container. This class starts loading only from init, and only
 * when init gets a URL that differs from the current one. resizeWebViewBanner waits until the
 * fragment is resumed and then calls the Parent on the main dispatcher.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DynamicWebFragment : HybridWebFragment() {
    override fun getFragmentName(): String
        = "DynamicWebFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar.visibility = View.GONE
        webView.overScrollMode = View.OVER_SCROLL_NEVER
        webView.isVerticalScrollBarEnabled = false
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun init(url: String) {
        // With the same URL, a finished page only hides the loader, and a page that is still
        // loading leaves everything unchanged.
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

    fun resizeWebViewBanner(width: Double?, height: Double, shouldExpand: Boolean?) {
        // launchWhenResumed suspends the block until the lifecycle is at least resumed. A null
        // parent turns the call into a no-op.
        lifecycleScope.launchWhenResumed {
            withContext(Dispatchers.Main) { parent?.resizeLayout(width, height, shouldExpand) }
        }
    }

    /**
     * This receives resize requests. While it is null, requests are dropped.
     */
    var parent: Parent? = null

    fun interface Parent {
        fun resizeLayout(width: Double?, height: Double, isDraggable: Boolean?)
    }

    companion object {
        val map = HashMap<String, DynamicWebFragment>()

        fun clear() {
            // Empties the cache, so the next getInstance for any URL creates a new fragment.
            map.clear()
        }

        fun getInstance(url: String): DynamicWebFragment {
            // Only a missing entry is created under the lock
            return map[url] ?: synchronized(this) {
                create(url).also { map[url] = it }
            }
        }

        private fun create(url: String): DynamicWebFragment {
            return DynamicWebFragment()
        }
    }
}
