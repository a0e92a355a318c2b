/*
 * Drives a horizontal ticket carousel. autoScroll either snaps the first fully visible item to the
 * list start, or advances by a dp distance and logs an analytics event for that item.
 * resetScrollListener installs a listener that keeps the first visible position wrapped back into
 * a low range. The singleton holds one cached OrientationHelper and one listener, which is
 * replaced on each reset, and every operation runs inside runSafely so that exceptions are logged.
 */
package carousel.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.discover.TicketAdapter
import app.util.AppLog
import app.util.DoorUtilities
import app.support.dpToPx

object AutoScrollHelper {

    private var helper : OrientationHelper? = null

    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * The helper is cached and rebuilt whenever a different layout manager is passed.
     */
    fun getHelper(layoutManager: RecyclerView.LayoutManager) : OrientationHelper? {
        if(helper == null || helper?.layoutManager !== layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return helper
    }

    fun getDistanceFromStart(targetView: View, helper: OrientationHelper) : Int {
        return helper.getDecoratedStart(targetView) - helper.startAfterPadding
    }

    private fun sendScrollEvent(adapter: TicketAdapter, position: Int) {
        adapter.tickets ?: return
        runSafely {
            val size = adapter.tickets.size
            // The range is inclusive and positions are wrapped by modulo: with 5 tickets, position
            // 7 logs number 3 using tickets[2].
            if(position in (0..(size * 2))) {
                val ea = "dnbhv${(position % size) + 1}_${adapter.tickets[position % size].ea}"
                DoorUtilities.getInstance().logEventWithParams(ea, HashMap())
            }
        }.ifError { AppLog.info("auto_scroll_ga_event_error", it.message) }
    }

    fun resetScrollListener(view: RecyclerView, size : Int) {
        runSafely {
            scrollListener?.let { view.removeOnScrollListener(it) }
            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    runSafely {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                        when {
                            // This case is checked first because 1 % size is also 1 when size is
                            // above 1, so otherwise the list would rescroll to position 1 on every
                            // callback.
                            firstVisibleItemPosition == 1 -> { }

                            firstVisibleItemPosition % size == 1 -> {
                                layoutManager.scrollToPosition(1)
                                return@runSafely
                            }

                            // With size 5, position 8 jumps to 3, while multiples of size such as
                            // 10 leave remainder 0 and are not moved.
                            firstVisibleItemPosition > size && firstVisibleItemPosition % size > 1 -> {
                                layoutManager.scrollToPosition(firstVisibleItemPosition % size)
                                return@runSafely
                            }
                        }
                        // This is reached only when no branch returned: at position 0 the list
                        // jumps forward to position size, shifted by the negated current
                        // horizontal scroll offset.
                        if (firstVisibleItemPosition == 0) {
                            layoutManager.scrollToPositionWithOffset(
                                size,
                                -recyclerView.computeHorizontalScrollOffset())
                        }
                    }
                }
            }
            scrollListener?.let { view.addOnScrollListener(it) }
        }.ifError { AppLog.info("infinite_scroll_error", it.message) }
    }

    fun autoScroll(view: RecyclerView, context: Context, scrollDis : Float, adapter: TicketAdapter) {
        runSafely {
            val layoutManager = view.layoutManager as LinearLayoutManager
            val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            layoutManager.findViewByPosition(firstCompletelyVisibleItemPosition)?.let { targetView ->
                getHelper(layoutManager)?. let { helper ->
                    val distanceInPixel = getDistanceFromStart(targetView, helper)
                    // A partly scrolled item is first snapped to the start, and only an already
                    // aligned item advances by scrollDis dp and sends the event.
                    if (distanceInPixel > 0) {
                        view.smoothScrollBy(distanceInPixel,0)
                    } else {
                        view.smoothScrollBy(scrollDis.dpToPx.toInt(), 0)
                        sendScrollEvent(adapter, firstCompletelyVisibleItemPosition)
                    }
                }
            }
        }.ifError { AppLog.info("auto scroll", it.message) }
    }
}
