/*
 * Shows local image files, one per row, taking each string in images as a file path.
 * onBindViewHolder loads it with Glide as a File and center-crops it into the holder's image view.
 * The list is fixed at construction.
 */
package app.adapters2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File

class MultipleImagesAdapter(private val context: Context, private val images: List<String>): RecyclerView.Adapter<MultipleImagesAdapter.Companion.ImageViewHolder>() {
    override fun getItemCount() = images.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // The load is tied to the adapter's context rather than to the row's view.
        Glide.with(context)
            .load(File(images[position]))
            .apply(RequestOptions.centerCropTransform())
            .into(holder.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_multiple_image, parent, false)
        return ImageViewHolder(view)
    }

    companion object {
        class ImageViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            /**
             * The view is found on first access and then reused for the holder's lifetime; its id
             * comes from com.hbb20.R, not the app's R.
             */
            val image by lazy { itemView.findViewById<ImageView>(com.hbb20.R.id.image) }
        }
    }
}
