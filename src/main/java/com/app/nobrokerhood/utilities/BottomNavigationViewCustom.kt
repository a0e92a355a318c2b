/*
 * Draws a white bar behind the navigation items with a thin blurred outline as a shadow, and can
 * cut a smooth notch into the middle of its top edge. onSizeChanged works out the notch points
 * from the current size and builds two paths: one filled shape and its outline. onDraw only paints
 * those paths. setShowCurve changes the flag and rebuilds the paths straight away, so the shape
 * always matches the latest flag and size.
 */
package com.app.nobrokerhood.utilities

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomNavigationViewCustom(context: Context, attrs: AttributeSet?) :
    BottomNavigationView(context, attrs) {

    private var edgePath: Path? = null
    private var viewWidth = 0
    private var viewHeight = 0
    private var showCurve = false

    /**
     * Notch size in pixels. Every offset below comes from it with integer division, so 64 / 3 is
     * 21 and 64 / 4 is 16.
     */
    private val notchRadius = 64
    private val notchStart = Point()
    private val notchCenter = Point()
    private val controlStartLeft = Point()
    private val controlEndLeft = Point()
    /**
     * onSizeChanged points this at notchCenter, so from then on it is the same Point and has the
     * same coordinates.
     */
    private var notchPoint = Point()
    private val notchEnd = Point()
    private val controlStartRight = Point()
    private val controlEndRight = Point()
    private val shadowPath = Path()

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        setColor(Color.BLACK)
        style = Paint.Style.STROKE
        // OUTER keeps only the blur that falls outside the stroked outline, which gives a soft
        // 2-pixel edge.
        maskFilter = BlurMaskFilter(2f, BlurMaskFilter.Blur.OUTER)
    }

    init {
        initView()
    }

    private fun initView() {
        edgePath = Path()
        // The transparent background lets whatever is behind the view show through the notch. A
        // ViewGroup skips onDraw unless setWillNotDraw(false) is set.
        setBackgroundColor(Color.TRANSPARENT)
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        // The framework draws the child item views after onDraw, so both paths end up behind the
        // icons.
        super.onDraw(canvas)
        edgePath?.let {
            canvas.drawPath(it, fillPaint)
        }
        canvas.drawPath(shadowPath, shadowPaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = width
        viewHeight = height

        if (showCurve) {
            // Notch at the center
            notchStart.set(viewWidth / 2 - notchRadius * 2 - notchRadius / 3, 0)
            // With a width of 1080, notchStart.x is 540 - 128 - 21 = 391 and notchEnd.x is 689.
            // The bottom of the notch sits 64 + 16 = 80 pixels down, at x 540.
            notchCenter.set(viewWidth / 2, notchRadius + notchRadius / 4)
            notchPoint = notchCenter
            notchEnd.set(viewWidth / 2 + notchRadius * 2 + notchRadius / 3, 0)

            // The left controls, (471, 0) and (476, 80), keep the curve flat where it leaves the
            // top edge and where it reaches the bottom of the notch. The right half mirrors them
            // with (604, 80) and (609, 0).
            controlStartLeft.set(
                notchStart.x + notchRadius + notchRadius / 4,
                notchStart.y
            )
            controlEndLeft.set(
                notchCenter.x - notchRadius * 2 + notchRadius,
                notchCenter.y
            )

            controlStartRight.set(
                notchPoint.x + notchRadius * 2 - notchRadius,
                notchPoint.y
            )
            controlEndRight.set(
                notchEnd.x - (notchRadius + notchRadius / 4),
                notchEnd.y
            )
        } else {
            // No notch
            notchStart.set(0, 0)
            notchCenter.set(0, 0)
            notchPoint = notchCenter
            notchEnd.set(0, 0)
            controlStartLeft.set(0, 0)
            controlEndLeft.set(0, 0)
            controlStartRight.set(0, 0)
            controlEndRight.set(0, 0)
        }

        edgePath?.reset()
        edgePath?.moveTo(0f, 0f)
        edgePath?.lineTo(notchStart.x.toFloat(), notchStart.y.toFloat())

        edgePath?.cubicTo(
            controlStartLeft.x.toFloat(), controlStartLeft.y.toFloat(),
            controlEndLeft.x.toFloat(), controlEndLeft.y.toFloat(),
            notchCenter.x.toFloat(), notchCenter.y.toFloat()
        )

        edgePath?.cubicTo(
            controlStartRight.x.toFloat(), controlStartRight.y.toFloat(),
            controlEndRight.x.toFloat(), controlEndRight.y.toFloat(),
            notchEnd.x.toFloat(), notchEnd.y.toFloat()
        )

        edgePath?.lineTo(viewWidth.toFloat(), 0f)
        edgePath?.lineTo(viewWidth.toFloat(), viewHeight.toFloat())
        edgePath?.lineTo(0f, viewHeight.toFloat())
        edgePath?.close()

        // Outline of the same shape, stroked with an outer blur as a shadow
        shadowPath.reset()
        shadowPath.moveTo(0f, 0f)
        shadowPath.lineTo(notchStart.x.toFloat(), notchStart.y.toFloat())
        // Without the notch the cubics are skipped, so the outline runs straight along the top
        // edge.
        if (showCurve) {
            shadowPath.cubicTo(
                controlStartLeft.x.toFloat(), controlStartLeft.y.toFloat(),
                controlEndLeft.x.toFloat(), controlEndLeft.y.toFloat(),
                notchCenter.x.toFloat(), notchCenter.y.toFloat()
            )
            shadowPath.cubicTo(
                controlStartRight.x.toFloat(), controlStartRight.y.toFloat(),
                controlEndRight.x.toFloat(), controlEndRight.y.toFloat(),
                notchEnd.x.toFloat(), notchEnd.y.toFloat()
            )
        }
        shadowPath.lineTo(viewWidth.toFloat(), 0f)
        shadowPath.lineTo(viewWidth.toFloat(), viewHeight.toFloat())
        shadowPath.lineTo(0f, viewHeight.toFloat())
        shadowPath.close()

        invalidate()
    }

    // Call this to show/hide the curve
    fun setShowCurve(show: Boolean) {
        // Before the first layout, width and height are 0. The paths built here are replaced when
        // the framework later reports the real size. initView also puts in a fresh Path first.
        showCurve = show
        initView()
        // Recalculate the paths right away
        this.onSizeChanged(width, height, width, height)
    }


}
