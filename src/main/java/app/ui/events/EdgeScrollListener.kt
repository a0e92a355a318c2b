/*
 * Watches touches on a RecyclerView and, when a scroll gesture lands on a child view, passes a
 * neighbouring item index to the callback, then ignores gestures for one second. The
 * GestureDetector's onScroll records the horizontal direction in a shared flag, and
 * onInterceptTouchEvent reads that flag to choose the index. The listener never claims the touch
 * stream, so the list keeps scrolling normally.
 */
package app.ui.events

import android.content.Context
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import carousel.ui.runSafely

public class EdgeScrollListener(
    context: Context,
    val listener: (index: Int) -> Unit
) : RecyclerView.OnItemTouchListener {
    private var scrolling = false
    var enabled = true

    val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                return super.onFling(e1, e2, velocityX, velocityY)
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // True when distanceX is negative, and it picks which edge of the visible range is
                // used below.
                scrolling = distanceX < 0
                return true
            }

            override fun onLongPress(e: MotionEvent?) = Unit
        })

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        runSafely {
            if (enabled && gestureDetector.onTouchEvent(e) && rv.findChildViewUnder(
                    e.x,
                    e.y
                ) != null
            ) {
                val runnable = Runnable {
                    enabled = true
                }
                // Example: with items 3 to 5 visible, a true flag gives 5 - 1 = 4 and a false one
                // gives 3 + 1 = 4; the cast requires a LinearLayoutManager.
                listener(if (scrolling) (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    .dec() else (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    .inc())
                enabled = false
                scrolling = false
                // The delayed runnable re-enables the listener after 1000 ms, so one gesture fires
                // the callback once.
                Handler().postDelayed(runnable, 1000)
            }
        }
        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
}
