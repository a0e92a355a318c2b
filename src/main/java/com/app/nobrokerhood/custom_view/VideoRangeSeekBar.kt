/*
 * Draws a horizontal range selector: two thumb drawables mark an integer span between 0 and max, a
 * stroked rectangle fills the span, and an optional vertical ticker line can be shown. Styled
 * attributes and resource defaults are read once in init. onDraw and onTouchEvent then map values
 * to pixels with the same formula: xStart plus value over max times the usable width. A touch down
 * chooses what to drag (the min edge, the max edge or the whole span), moves keep that choice
 * within 0..max, and each event checks the span against minRange and maxRange before the listener
 * is told of a change.
 */
package com.app.nobrokerhood.custom_view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.app.nobrokerhood.R
import views.CustomImageView

/**
 * Width follows the parent's measure spec, height follows the thumb size unless fixed, and all
 * selection values share the units of max.
 */
class VideoRangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Left edge of the selection in value units, drawn at xStart + selectedMin / max * xRange.
     */
    private var selectedMin: Int = 0

    /** Gets/sets the current maximum selected value.  */
    private var selectedMax: Int = 0
    /**
     * Span selectedMax - selectedMin, recomputed at the end of each touch event and read by both
     * clamp methods.
     */
    private var selectedRange: Int = 0

    /**
     * 0 means no drag, 1 the min edge, 2 the max edge and 3 the whole span. It is set on
     * ACTION_DOWN, reset to 0 on up or cancel, and passed to the clamps.
     */
    private var dragState: Int = 0
    /**
     * Distance in value units between the finger and the dragged edge at touch down, so the edge
     * follows the finger instead of jumping to it. State 1 subtracts it from the finger value and
     * state 2 adds it.
     */
    private var dragOffset: Int = 0

    var seekBarChangeListener: OnRangeSeekBarChangeListener? = null

    val img: CustomImageView = CustomImageView(context).apply {
        setImageResource(R.drawable.ic_college_id)
    }

    /**
     * Ticker position in value units, where -1 hides the line; the setter redraws at once.
     */
    var ticker: Float = -1F
        set(value) {
            field = value
            invalidate()
        }

    /** Set the range to be no less than 1.  */
    var minRange: Int = 1
        set(minRange) {
            field = Math.max(minRange, 1)
        }

    var maxRange: Int = 3
        set(maxRange) {
            field = Math.max(maxRange, 1)
        }

    /**
     * Setting max resets the selection to start at 0 with a span of at most maxRange, so max 100
     * with maxRange 3 gives 0..3. In init this runs before the styled maxRange is read, so it uses
     * the default 3.
     */
    var max: Int = 100
        set(value) {
            field = value
            selectedMin = 0
            selectedMax = Math.min(maxRange, value)
        }

    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8F
    }
    private val tickerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2F
    }

    /**
     * Last values reported to the listener, and the rollback point when a touch leaves the span
     * under minRange. They are captured before init sets max, so both start at 0.
     */
    private var lastMin: Int = selectedMin
    private var lastMax: Int = selectedMax

    private var minThumb: Drawable

    private var maxThumb: Drawable

    private var selectedColor = 0
    private var tickerColor = 0

    /**
     * Pixels kept free at each end of the track inside the padding; the same amount is added to
     * the thumb height when measuring.
     */
    private var thumbInset = 0

    /**
     * Pixel shifts for the thumbs: the min thumb moves left by x, the max thumb moves right by x,
     * and both move down by y.
     */
    var minThumbOffset: Point
    var maxThumbOffset: Point

    /**
     * Radius in pixels around a thumb's centre within which a touch down grabs that thumb.
     */
    var touchRadius = 0

    interface OnRangeSeekBarChangeListener {
        fun onRangeStart()
        fun onRangeEnd()
        fun onRangeChanged(min: Int, max: Int)
    }

    companion object {}

    init {
        // Raw pixel padding set after the superclass constructor, so it replaces any padding given
        // in XML.
        setPadding(16, 0, 16, 0)
        val array =
            context.theme.obtainStyledAttributes(
                attrs, R.styleable.VideoRangeSeekBar, 0, 0
            )

        // Resource defaults are loaded first; each read below keeps its default when the attribute
        // is absent.
        minThumb = ContextCompat.getDrawable(context, R.drawable.default_min_range)!!
        maxThumb = ContextCompat.getDrawable(context, R.drawable.default_max_range)!!
        thumbInset = resources.getDimensionPixelSize(R.dimen._16sdp)
        selectedColor = ContextCompat.getColor(context, R.color.white)
        tickerColor = ContextCompat.getColor(context, R.color.white)
        touchRadius = resources.getDimensionPixelSize(R.dimen.default_touch_radius)

        // max is read before maxRange, so the max setter sizes the first selection with the
        // default maxRange.
        max = readMax(array)
        maxRange = readMaxRange(array)
        minRange = readMinRange(array)
        minThumb = readMinThumbDrawable(array, minThumb)
        maxThumb = readMaxThumbDrawable(array, maxThumb)
        selectedColor = readSelectedColor(array, selectedColor)
        tickerColor = readTickerColor(array, tickerColor)
        thumbInset = readThumbInset(array, thumbInset)
        minThumbOffset = readMinThumbOffset(array)
        maxThumbOffset = readMaxThumbOffset(array)
        touchRadius = readTouchRadius(array, touchRadius)
        // The TypedArray must be recycled after the last read, and nothing reads it after this.
        array.recycle()
    }

    /**
     * Centres the drawable horizontally on x - offset.x and vertically in the view plus offset.y,
     * using its intrinsic size for the bounds.
     */
    private fun drawMinThumb(
        thumbDrawable: Drawable,
        canvas: Canvas,
        x: Int,
        offset: Point
    ) {
        val xPos = x - offset.x
        val yPos = (this.height - thumbDrawable.intrinsicHeight) / 2 + offset.y
        (xPos - (thumbDrawable.intrinsicWidth / 2)).also {
            thumbDrawable.setBounds(
                it,
                yPos,
                xPos + (thumbDrawable.intrinsicWidth / 2),
                yPos + thumbDrawable.intrinsicHeight
            )
        }
        thumbDrawable.draw(canvas)
    }

    /**
     * The bounds run from xPos + w/2 to xPos + 1.5w, so onDraw passes maxX - w to centre the thumb
     * on maxX. For example, maxX 500, width 40 and offset 0 give xPos 460 and bounds 480..520.
     */
    private fun drawMaxThumb(
        thumbDrawable: Drawable,
        canvas: Canvas,
        x: Int,
        offset: Point
    ) {
        val xPos = x + offset.x
        val yPos = (this.height - thumbDrawable.intrinsicHeight) / 2 + offset.y
        (xPos + (thumbDrawable.intrinsicWidth / 2)).also {
            thumbDrawable.setBounds(
                it,
                yPos,
                xPos + thumbDrawable.intrinsicWidth + (thumbDrawable.intrinsicWidth / 2),
                yPos + thumbDrawable.intrinsicHeight
            )
        }
        thumbDrawable.draw(canvas)
    }

    /**
     * Each index is a position in R.styleable.VideoRangeSeekBar and must match that styleable's
     * attribute order; the second argument is used when the attribute is unset.
     */
    private fun readSelectedColor(array: TypedArray, defaultColor: Int): Int =
        array.getColor(0, defaultColor)

    private fun readMax(array: TypedArray): Int =
        array.getInteger(1, 100)

    /**
     * The unset default here is 5, unlike the property's own initial value of 3.
     */
    private fun readMaxRange(array: TypedArray): Int =
        array.getInteger(2, 5)

    private fun readMaxThumbDrawable(array: TypedArray, default: Drawable): Drawable =
        array.getDrawable(3) ?: default

    private fun readMaxThumbOffset(array: TypedArray) =
        Point(
            array.getDimensionPixelSize(4, 0),
            array.getDimensionPixelSize(5, 0)
        )

    private fun readMinRange(array: TypedArray): Int =
        array.getInteger(6, 1)

    private fun readMinThumbDrawable(array: TypedArray, default: Drawable): Drawable =
        array.getDrawable(7) ?: default

    private fun readMinThumbOffset(array: TypedArray) =
        Point(
            array.getDimensionPixelSize(8, 0),
            array.getDimensionPixelSize(9, 0)
        )

    private fun readThumbInset(array: TypedArray, default: Int): Int =
        array.getDimensionPixelSize(10, default)

    private fun readTickerColor(array: TypedArray, default: Int): Int =
        array.getColor(11, default)

    private fun readTouchRadius(array: TypedArray, default: Int): Int =
        array.getDimensionPixelSize(12, default)

    /**
     * Comparing squared distances avoids a square root; a touch exactly on the radius counts as
     * outside.
     */
    private fun isTouchWithinRadius(touch: MotionEvent, x: Int, y: Int, radius: Int): Boolean {
        val dx = touch.x - x
        val dy = touch.y - y
        return dx * dx + dy * dy < radius * radius
    }

    /**
     * Enforces maxRange by moving the edge that was not dragged. Dragging min (state 1) to
     * selectedMin 10 with maxRange 5 and a span of 8 sets selectedMax to 15, and state 2 pulls
     * selectedMin to selectedMax - maxRange. States 0 and 3 change nothing.
     */
    private fun clampMaxToMin(state: Int) {
        when (state) {
            1 -> {
                if (selectedRange > maxRange) {
                    selectedMax = selectedMin + maxRange
                }
            }
            2 -> {
                if (selectedRange > maxRange) {
                    selectedMin = selectedMax - maxRange
                }
            }
        }
    }

    /**
     * Same pattern for minRange: the other edge is pushed out to selectedMin + minRange or
     * selectedMax - minRange.
     */
    private fun clampMinToMax(state: Int) {
        when (state) {
            1 -> {
                if (selectedRange < minRange) {
                    selectedMax = selectedMin + minRange
                }
            }
            2 -> {
                if (selectedRange < minRange) {
                    selectedMin = selectedMax - minRange
                }
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    private fun measureHeight(measureSpec: Int): Int {
        val height = Math.max(minThumb.intrinsicHeight, maxThumb.intrinsicHeight)
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        return when (specMode) {
            MeasureSpec.EXACTLY -> specSize
            else -> height + thumbInset
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With width 1000, padding 16 and thumbInset 32, xStart is 48 and xRange is 904, so
        // selectedMin 25 of max 100 draws at 274.
        val xStart = paddingLeft + thumbInset
        val xRange = width - paddingRight - thumbInset - xStart
        val minX = selectedMin / max.toFloat() * xRange + xStart
        val maxX = selectedMax / max.toFloat() * xRange + xStart
        // The value -1 is kept so the check below can skip the line.
        val tickerX = if (ticker != -1F) ticker / max.toFloat() * xRange + xStart else -1F

        selectedPaint.color = selectedColor
        tickerPaint.color = tickerColor
        // The rectangle spans the full view height and is drawn under the ticker and the thumbs.
        canvas.drawRect(
            minX,
            0F,
            maxX,
            this.height.toFloat(),
            selectedPaint
        )
        if (tickerX != -1F) {
            canvas.drawLine(
                tickerX,
                0F,
                tickerX,
                height.toFloat(),
                tickerPaint
            )
        }

        drawMinThumb(minThumb, canvas, minX.toInt(), minThumbOffset)
        drawMaxThumb(maxThumb, canvas, maxX.toInt() - maxThumb.intrinsicWidth, maxThumbOffset)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSize = measureHeight(heightMeasureSpec)
        setMeasuredDimension(
            View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            heightSize
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view consumes no touches, so no drag can start.
        if(!isEnabled) return false
        val xStart = paddingLeft + thumbInset
        val xEnd = width - paddingRight - thumbInset
        val xRange = xEnd - xStart
        // Maps the finger to a value in 0..max. With xStart 48 and xRange 904, a touch at 500
        // gives 50, anything left of 48 gives 0 and anything past the track end gives max.
        val xSrc =
            if (event.x < xStart) 0
            else if (xStart <= event.x && event.x <= xEnd) ((event.x - xStart) / xRange * max).toInt()
            else max
        val minX = (selectedMin / max.toFloat() * xRange + xStart).toInt()
        val maxX = (xStart + selectedMax / max.toFloat() * xRange).toInt()
        // With minX 100 and maxX 200, midX is 150. Touches left of 150 grab min and touches right
        // of 200 grab max.
        val midX = (minX + maxX) / 2

        var active: Boolean

        // The first matching branch picks dragState. Each starting branch stops the parent from
        // intercepting later moves, calls onRangeStart and sets the pressed state.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (event.x < 0) {
                    dragState = 1
                    dragOffset = xSrc
                    parent.requestDisallowInterceptTouchEvent(true)
                    seekBarChangeListener?.onRangeStart()
                    isPressed = true
                    active = true
                } else if ((event.x > maxX)) {
                    dragState = 2
                    dragOffset = 0
                    parent.requestDisallowInterceptTouchEvent(true)
                    seekBarChangeListener?.onRangeStart()
                    isPressed = true
                    active = true
                } else if (isTouchWithinRadius(event, minX, height / 2, touchRadius) ||
                    (event.x < midX) || (event.x < minX)
                ) {
                    // A touch near the min thumb or left of the midpoint grabs min; the offset is
                    // measured from selectedMin and is never negative.
                    dragState = 1
                    dragOffset = Math.max(xSrc - selectedMin, 0)
                    parent.requestDisallowInterceptTouchEvent(true)
                    seekBarChangeListener?.onRangeStart()
                    isPressed = true
                    active = true
                } else if (isTouchWithinRadius(event, maxX, height / 2, touchRadius) ||
                    (event.x > midX * 2) || (event.x > maxX)
                ) {
                    // The offset is added back on move, so selectedMax keeps its distance from the
                    // finger.
                    dragState = 2
                    dragOffset = selectedMax - xSrc
                    parent.requestDisallowInterceptTouchEvent(true)
                    seekBarChangeListener?.onRangeStart()
                    isPressed = true
                    active = true
                } else if (event.x > minX && event.x < maxX) {
                    // A touch between the thumbs and outside both radii moves the whole span, with
                    // the offset measured from selectedMin.
                    dragState = 3
                    dragOffset = xSrc - selectedMin
                    parent.requestDisallowInterceptTouchEvent(true)
                    seekBarChangeListener?.onRangeStart()
                    isPressed = true
                    active = true
                } else {
                    // No branch matched, so the event is not consumed.
                    active = false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                when (dragState) {
                    1 -> {
                        // Keeps the min edge in 0..max - minRange, leaving room for the smallest
                        // span.
                        selectedMin = Math.max(
                            Math.min(xSrc - dragOffset, max - minRange),
                            0
                        )
                        active = true
                    }
                    2 -> {
                        // Keeps the max edge in minRange..max.
                        selectedMax = Math.min(
                            Math.max(xSrc + dragOffset, minRange),
                            max
                        )
                        active = true
                    }
                    3 -> {
                        // The span stays fixed during a whole-range drag; clamping selectedMin to
                        // 0..max - span keeps selectedMax at or below max.
                        val span = selectedMax - selectedMin
                        selectedMin = Math.max(
                            Math.min(xSrc - dragOffset, max - span),
                            0
                        )
                        selectedMax = selectedMin + span
                        active = true
                    }
                    else -> {
                        active = false
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Resetting dragState makes the clamps below do nothing for this event.
                dragState = 0
                seekBarChangeListener?.onRangeEnd()
                isPressed = false
                active = false
            }
            else -> {
                active = false
            }
        }
        // A span under minRange rolls back to the last reported selection and refuses the event.
        // Otherwise the clamps fit the span to maxRange for the edge being dragged.
        selectedRange = selectedMax - selectedMin
        if (selectedRange < minRange) {
            selectedMin = lastMin
            selectedMax = lastMax
            return false
        } else {
            clampMinToMax(dragState)
            clampMaxToMin(dragState)
        }
        // Inactive events return here after the range checks, without a redraw or a listener call.
        if (!active) {
            return false
        }
        invalidate()

        // The listener hears only real changes, and the reported values become the new rollback
        // point.
        if (lastMin != selectedMin || lastMax != selectedMax) {
            lastMin = selectedMin
            lastMax = selectedMax
            seekBarChangeListener?.onRangeChanged(lastMin,lastMax)
        }
        return true
    }

    /**
     * Sets the selection without clamping, without updating lastMin and lastMax, and without
     * calling the listener. A later touch that drops below minRange therefore rolls back to the
     * older reported values.
     */
    fun setSelectedRange(min: Int, max: Int) {
        selectedMin = min
        selectedMax = max
        invalidate()
    }
}
