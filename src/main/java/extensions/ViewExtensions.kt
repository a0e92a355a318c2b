package extensions

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView

/** True when some part of this view lies inside the visible area of the scroll view. */
fun View.isVisibleInScrollView(scrollView: NestedScrollView): Boolean {
    if (!isShown) return false
    val scrollBounds = Rect()
    scrollView.getDrawingRect(scrollBounds)
    val location = IntArray(2)
    val scrollLocation = IntArray(2)
    getLocationInWindow(location)
    scrollView.getLocationInWindow(scrollLocation)
    val top = location[1] - scrollLocation[1] + scrollView.scrollY
    val bottom = top + height
    return bottom > scrollBounds.top && top < scrollBounds.bottom
}
