/*
 * Describes one list row holding an icon and a name view, which are looked up once when the holder
 * is built and handed to the adapter that fills them.
 */
package app.adapters2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R

class AppItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // Make views private for encapsulation
    private val iconView: ImageView? = itemView.findViewById(R.id.appIconImageView)
    /**
     * Either view is null when the inflated layout lacks its id, so callers must check before use.
     */
    private val nameView: TextView? = itemView.findViewById(R.id.appNameTextView)

    // Accessors for the bound views

    fun getNameView(): TextView? {
        return nameView
    }

    fun getIconView(): ImageView? {
        return iconView
    }
}
