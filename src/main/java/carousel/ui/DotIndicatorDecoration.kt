/*
 * Draws a centered row of dotCount dots near the bottom of a RecyclerView, over its items. The
 * first visible position modulo dotCount picks the active dot, and the share of that item scrolled
 * past the left edge cross-fades colour from it to the next dot. Sizes are converted from dp once
 * at construction, while the paint, colour evaluator and interpolator are created lazily and
 * reused on every draw.
 */
package carousel.ui

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DotIndicatorDecoration(private val context: Context,
                             private val dotCount : Int) : RecyclerView.ItemDecoration() {

    private val activeColor = ContextCompat.getColor(context, com.app.nobrokerhood.R.color.black)
    private val inactiveColor = ContextCompat.getColor(context, com.app.nobrokerhood.R.color.background)
    private val smallDotRadius = dpToPx(context, 1.5f)
    private val dotRadius = dpToPx(context, 2.5f)
    private val dotSpacing = dotRadius + dpToPx(context, 8f)

    private val paint by lazy { Paint().apply {
        color = inactiveColor
        style = Paint.Style.FILL
    } }

    private val argbEvaluator by lazy { ArgbEvaluator() }

    private val interpolator by lazy { AccelerateDecelerateInterpolator() }

    fun dpToPx(context: Context, dp: Float) : Float {
        val density = context.resources.displayMetrics.densityDpi
        // The scale factor is densityDpi divided by 160: at 480 dpi it is 3, so 2.5dp becomes
        // 7.5px.
        return dp * (density.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        parent.adapter?.itemCount?.takeIf { it > 0 } ?: return
        (parent.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val dotActivePosition = firstVisibleItem % dotCount
            layoutManager.findViewByPosition(firstVisibleItem)?.run {
                // This is the left dot's centre, chosen so the row is centred: width 1080 with 4
                // dots spaced 31.5 gives 492.75.
                val startingX = (parent.width - (dotSpacing * (dotCount -1))) / 2
                val dotY = parent.height - dotSpacing
                // This is the share of the item scrolled off the left edge: left -270 with width
                // 1080 gives 0.25 before easing.
                val interpolatedPosition = interpolator.getInterpolation(((left * -1).toFloat() / width))
                repeat(dotCount) {
                    paint.run {
                        color = when(it) {
                            dotActivePosition -> argbEvaluator.evaluate(1 - interpolatedPosition, inactiveColor, activeColor) as Int
                            (dotActivePosition + 1) % dotCount -> argbEvaluator.evaluate(interpolatedPosition, inactiveColor, activeColor) as Int
                            else -> inactiveColor
                        }
                    }
                    canvas.drawCircle((it * dotSpacing) + startingX, dotY, dotRadius, paint)
                }
            }
        }
    }
}
