/*
 * Renders profile options as rows with an icon, a title and an optional count badge, and reports
 * taps through a ProfileActionListener. The icon is loaded from the network when iconUrl starts
 * with "http". Otherwise it is mapped to a bundled drawable by DoorUtilities.getProfileOptionIcon.
 * A tap on the row goes to openHybrid when the option has a non-blank url and to openAction
 * otherwise. updateOptions replaces the whole list and redraws every row. Binding errors are
 * logged and swallowed per row.
 */
package app.adapters2

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.ProfileOptionItem
import com.bumptech.glide.Glide
import app.util.AppLog
import app.util.DoorUtilities

class ProfileOptionsAdapter(
    private var context: Context,
    private var profileOptions: List<ProfileOptionItem>,
    private val listener: ProfileActionListener
) : RecyclerView.Adapter<ProfileOptionsAdapter.ProfileViewHolder>() {

    override fun getItemCount(): Int = profileOptions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_profile_screen, parent, false)
        return ProfileViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        try {
            val item = profileOptions[position]

            // The test is a prefix check, so both http and https URLs load remotely; a blank or
            // any other value selects a bundled icon.
            if (!item.iconUrl.isBlank() && item.iconUrl.startsWith(
                    "http"
                )
            ) {
                Glide.with(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_icon_profile))
                    .load(item.iconUrl)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_icon_profile))
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_icon_profile)
                    .setImageResource(
                        DoorUtilities.getInstance().getProfileOptionIcon(item.iconUrl)
                    )
            }

            // The badge is only shown for a non-zero count
            if (!TextUtils.isEmpty(item.count) && !item.count.equals("0", ignoreCase = true)) {
                // A count of "12" shows the badge with text 12. A null, empty or "0" count goes to
                // the else branch and hides it, so a recycled row never keeps an old badge.
                holder.itemView.findViewById<TextView>(R.id.tv_count_profile).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_count_profile).text = item.count
            } else
                holder.itemView.findViewById<TextView>(R.id.tv_count_profile).visibility =
                    View.GONE

            holder.itemView.findViewById<TextView>(R.id.tv_title_profile).text = item.title

            // The whole row is the tap target, and each bind replaces the listener with one bound
            // to this row's option.
            holder.itemView.setOnClickListener {
                openOption(item)
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    inner class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun openOption(item: ProfileOptionItem) {
        /**
         * A null url and a blank url both fall through to openAction.
         */
        if (item.url != null && !item.url.isBlank())
            listener.openHybrid(item)
        else
            listener.openAction(item)
    }

    fun updateOptions(navItems: List<ProfileOptionItem>) {
        // The new list is stored by reference, and every row is rebound since no item-level diff
        // is computed.
        this.profileOptions = navItems
        notifyDataSetChanged()
    }

    interface ProfileActionListener {
        fun openAction(item: ProfileOptionItem)

        fun openHybrid(item: ProfileOptionItem)
    }
}
