/*
 * Shows directory entries as rows with an icon and a title, and passes taps back to a
 * DirectoryActionListener. Each icon comes from one iconUrl string: it is either loaded from the
 * network with Glide or mapped to a bundled drawable by DoorUtilities.getDirectoryIcon. openItem
 * sends a tap to openHybrid when the item has a non-blank url and to openAction otherwise.
 * updateItems swaps in a whole new list and redraws every row.
 */
package app.adapters2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.DirectoryItem
import com.bumptech.glide.Glide
import app.util.AppLog
import app.util.DoorUtilities

class DirectoryAdapter(
    private var context: Context,
    private var directoryItems: List<DirectoryItem>,
    private val listener: DirectoryActionListener
) : RecyclerView.Adapter<DirectoryAdapter.DirectoryViewHolder>() {

    override fun getItemCount(): Int = directoryItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectoryViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.directory_item, parent, false)
        return DirectoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: DirectoryViewHolder, position: Int) {
        try {
            val item = directoryItems[position]

            // Remote icons are loaded with Glide, anything else maps to a bundled drawable
            if (!item.iconUrl.isBlank() && item.iconUrl.startsWith("http")) {
                Glide.with(holder.itemView.findViewById<ImageView>(R.id.iv_icon))
                    .load(item.iconUrl)
                    .into(holder.itemView.findViewById<ImageView>(R.id.iv_icon))
            } else {
                // Any pending Glide load on this recycled view is cancelled first, so an image
                // from an earlier binding can't arrive later and cover the bundled drawable.
                Glide.with(holder.itemView.findViewById<ImageView>(R.id.iv_icon))
                    .clear(holder.itemView.findViewById<ImageView>(R.id.iv_icon))
                holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(
                    DoorUtilities.getInstance().getDirectoryIcon(item.iconUrl)
                )
            }

            holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title

            holder.itemView.findViewById<RelativeLayout>(R.id.rl_main_layout).setOnClickListener {
                openItem(item)
            }

        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    inner class DirectoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun openItem(item: DirectoryItem) {
        /**
         * A null url and a blank url both go to openAction.
         */
        if (item.url != null && !item.url.isBlank())
            listener.openHybrid(item)
        else
            listener.openAction(item)
    }

    fun updateItems(navItems: List<DirectoryItem>) {
        // The passed list is stored as it is, and notifyDataSetChanged rebinds all rows, because
        // no per-item change is worked out.
        this.directoryItems = navItems
        notifyDataSetChanged()
    }

    interface DirectoryActionListener {
        fun openAction(item: DirectoryItem)

        fun openHybrid(item: DirectoryItem)
    }
}
