/*
 * Scroll listener that asks the subclass to load the next page once the end of a
 * LinearLayoutManager list is on screen. It does this only while the subclass reports no load in
 * progress and no last page.
 */
package app.support

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    companion object {
        /**
         * Lists with fewer than 20 items never page. For example, 5 visible items from position 15
         * out of 20 gives 5 + 15 >= 20, so the next page loads.
         */
        private const val PAGINATION_LIMIT = 20
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = layoutManager.getChildCount()
        val totalItemCount = layoutManager.getItemCount()
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        if (!isLoading() && !isLastPage()) {

            // Request the next page once the end of the list is on screen
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGINATION_LIMIT) {
                loadMoreItems()
            }
        }
    }

    abstract fun loadMoreItems()
    abstract fun isLastPage(): Boolean
    abstract fun isLoading(): Boolean
}
