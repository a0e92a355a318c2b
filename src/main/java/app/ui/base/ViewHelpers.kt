/*
 * Gives a TextView a rounded solid background from a colour string and loads a profile image URL
 * with Glide; null or empty input leaves the view unchanged.
 */
@file:JvmName("ViewHelpers")

package app.ui.base

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.app.nobrokerhood.R
import com.bumptech.glide.Glide

fun setRoundedColorBackground(view: TextView, colorString: String?) {
    // 12dp converted to pixels, e.g. 24px at density 2.0; the eight values are x and y radii for
    // four corners.
    val radius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12f, view.context.resources.displayMetrics
    )
    val radii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
    if (!colorString.isNullOrEmpty()) {
        val shapeDrawable = ShapeDrawable(RoundRectShape(radii, null, null))
        // Color.parseColor throws IllegalArgumentException for an unparseable string.
        shapeDrawable.paint.color = Color.parseColor(colorString)
        view.background = shapeDrawable
    }

}

fun loadProfileImage(view: AppCompatImageView, profileUrl: String?) {
    if (!profileUrl.isNullOrEmpty()) {
        // The same drawable shows while loading and on failure.
        Glide.with(view.context)
            .load(profileUrl)
            .placeholder(R.drawable.profile_null_background)
            .error(R.drawable.profile_null_background)
            .into(view)
    }
}
