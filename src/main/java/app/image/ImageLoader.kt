package app.image

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/**
 * Loads a picture from an address into an image view; the placeholder shows while it loads, when
 * it fails and when there is no address.
 */
object ImageLoader {
    fun load(imageView: ImageView, url: String?, @DrawableRes placeholder: Int) {
        if (url.isNullOrEmpty()) {
            Glide.with(imageView).clear(imageView)
            imageView.setImageResource(placeholder)
            return
        }
        Glide.with(imageView)
            .load(url)
            .placeholder(placeholder)
            .error(placeholder)
            .into(imageView)
    }
}
