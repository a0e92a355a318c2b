/*
 * Shows admin options as rows with an icon, an optional count badge and a title, and hands a
 * tapped row's item to the listener. An icon loads from the network through Glide when iconUrl
 * contains "http"; otherwise DoorUtilities.getNoticeIcon maps iconUrl to a bundled image. The
 * holder keeps no view references, so each bind looks views up with findViewById. setItems swaps
 * in a whole new list and redraws every row.
 */
package app.adapters2

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.AppLog
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.AdminOptionItem
import com.bumptech.glide.Glide

class AdminOptionAdapter(
    private var context: Context,
    private var adminOptionItems: List<AdminOptionItem>,
    private val onActionListener: OnAdminOptionActionListener,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A url that is non-null and not blank routes the tap to openUrl; a null, empty or
     * whitespace-only url goes to performAction instead.
     */
    private fun handleOption(item: AdminOptionItem) {
        if (item.url != null && !item.url.isBlank()) {
            onActionListener.openUrl(item)
        } else {
            onActionListener.performAction(item)
        }
    }

    override fun getItemCount(): Int {
        return adminOptionItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val item = adminOptionItems[position]
            // iconUrl is used either as a remote image address or as a key for a local icon,
            // depending on whether it contains "http".
            if (!item.iconUrl.isBlank() && item.iconUrl.contains("http")) {
                Glide.with(holder.itemView.findViewById<ImageView>(R.id.iv_icon))
                    .load(item.iconUrl)
                    .into(holder.itemView.findViewById<ImageView>(R.id.iv_icon))
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_icon)
                    .setImageResource(DoorUtilities.getInstance().getNoticeIcon(item.iconUrl))
            }
            // Only these five keys get the grey tint. Every other row clears the filter so that a
            // recycled view does not keep the tint from a row it showed earlier.
            if (item.iconUrl.contentEquals("share") || item.iconUrl.contentEquals("how_it_works") || item.iconUrl.contentEquals(
                    "settings"
                ) || item.iconUrl.contentEquals("version") || item.iconUrl.contentEquals("logout")
            ) {
                holder.itemView.findViewById<ImageView>(R.id.iv_icon).setColorFilter(
                    ContextCompat.getColor(
                        context, R.color.color_DDDDDD
                    )
                )
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_icon).clearColorFilter()
            }
            // The badge is hidden for an empty count or "0"; any other value, such as "3", is
            // shown as given.
            if (TextUtils.isEmpty(item.count) || item.count.equals("0", true)) {
                holder.itemView.findViewById<TextView>(R.id.tv_count).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_count).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_count).text = item.count
            }
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
            holder.itemView.findViewById<RelativeLayout>(R.id.rl_main_layout)
                .setOnClickListener { handleOption(item) }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(
            R.layout.item_admin_option, parent, false
        )
        val rcvh = AdminOptionViewHolder(inflate)
        return rcvh
    }

    fun setItems(navItems: List<AdminOptionItem>) {
        // Keeps the passed list itself and then redraws all rows rather than computing a diff.
        adminOptionItems = navItems
        notifyDataSetChanged()
    }

    internal inner class AdminOptionViewHolder(view: View) : RecyclerView.ViewHolder(view)
    /**
     * handleOption always passes a non-null item, even though the parameters allow null.
     */
    interface OnAdminOptionActionListener {
        fun performAction(item: AdminOptionItem?)
        fun openUrl(item: AdminOptionItem?)
    }
}
