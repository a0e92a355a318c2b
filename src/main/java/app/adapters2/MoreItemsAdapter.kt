/*
 * Shows a menu of MoreItem rows, some of them footers, and hands taps back to the host through
 * OnActionListener. A row whose action equals the FOOTER enum name gets the footer layout and is
 * left unbound; every other row gets an icon, a title and a click handler. Icons load through
 * Glide when iconUrl starts with "http" and otherwise come from a drawable looked up by name. A
 * tap goes to openHybrid when the item has a non-empty url and to openAction otherwise.
 */
package app.adapters2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.MoreItem
import com.bumptech.glide.Glide
import app.util.AppLog
import app.util.DoorUtilities


 class MoreItemsAdapter(
    private val context: Context, private var moreItems: List<MoreItem>, private val onActionListener: OnActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The ItemType ordinal is used as the view type, 1 for footer rows and 0 for all others, so
     * onCreateViewHolder can pick the layout from it.
     */
    override fun getItemViewType(position: Int): Int {
        return if (moreItems[position].action.equals(MoreItem.Action.FOOTER.name)) ItemType.FOOTER.ordinal else ItemType.NORMAL.ordinal
    }

    /**
     * Swaps in the new list reference and rebinds every row without diffing.
     */
    fun setItems(navItems: List<MoreItem>) {
        moreItems = navItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return moreItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val moreItem = moreItems[position]
            // Footer rows get no icon, text or click listener.
            if (moreItem.action.equals(MoreItem.Action.FOOTER.name)) {
                return
            }
            AppLog.error("moreItem", "" + moreItem.iconUrl)
            // Check if the icon is a URL or a local resource
            if (!moreItem.iconUrl.isNullOrEmpty() && moreItem.iconUrl!!.startsWith("http")) {
                // URL case: Load image using Glide
                Glide.with(holder.itemView.findViewById<ImageView>(R.id.imageViewFaq)).load(moreItem.iconUrl).into(holder.itemView.findViewById<ImageView>(R.id.imageViewFaq))
            } else {
                // Local resource case: Set drawable from resource name
                val resourceId: Int = DoorUtilities.getInstance().getSettingsIconRes(moreItem.iconUrl)
                holder.itemView.findViewById<ImageView>(R.id.imageViewFaq).setImageResource(resourceId)
            }
            // These built-in icon names are tinted with color_DDDDDD. The tint is applied
            // whichever load path ran above.
            if (moreItem.iconUrl.contentEquals("share") || moreItem.iconUrl.contentEquals("how_it_works") || moreItem.iconUrl.contentEquals("settings") || moreItem.iconUrl.contentEquals("version") || moreItem.iconUrl.contentEquals("logout") || moreItem.iconUrl.contentEquals("ic_notifications_black_24dp")) holder.itemView.findViewById<ImageView>(R.id.imageViewFaq).setColorFilter(ContextCompat.getColor(context, R.color.color_DDDDDD))
            // training_feedback overrides whatever icon was resolved above with the reviews
            // drawable.
            if (moreItem.iconUrl.contentEquals("training_feedback")) holder.itemView.findViewById<ImageView>(R.id.imageViewFaq).setImageResource(R.drawable.ic_reviews_black_24dp)
            holder.itemView.findViewById<TextView>(R.id.supportTextView).text = moreItem.title
            // The VERSION row shows the app version instead of its title.
            if (moreItem.action.equals("VERSION")) {
                holder.itemView.findViewById<TextView>(R.id.supportTextView).text = "Version " + context.packageManager.getPackageInfo(context.packageName, 0).versionName
            }

            holder.itemView.findViewById<RelativeLayout>(R.id.rl_main_view).setOnClickListener {
                handleClick(moreItem)
            }


        } catch (e: Exception) {
            // Any failure while binding, such as getPackageInfo throwing, is only logged. The row
            // then keeps whatever was set before the failure.
            AppLog.logException(e)
        }
    }

    private fun handleClick(moreItem: MoreItem) {
        openItem(moreItem)
    }

    /**
     * Items with a url open through openHybrid. Items whose url is null or empty go to openAction.
     */
    private fun openItem(moreItem: MoreItem) {
        if (moreItem.url != null && !moreItem.url.isNullOrEmpty()) {
            onActionListener.openHybrid(moreItem)
        } else {
            onActionListener.openAction(moreItem)
        }
    }

    /**
     * Any view type other than NORMAL inflates the footer layout. Both layouts share one holder
     * class that caches no views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        if (viewType == ItemType.NORMAL.ordinal) {
            itemView = LayoutInflater.from(context).inflate(R.layout.more_item, parent, false)
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.more_item_footer, parent, false)
        }
        return MoreItemViewHolder(itemView)
    }

    /**
     * The declaration order fixes the ordinals used as view types, so reordering these changes
     * which layout each row gets.
     */
    enum class ItemType {
        NORMAL, FOOTER
    }

    interface OnActionListener {
        fun openAction(moreItem: MoreItem)
        fun openHybrid(moreItem: MoreItem)
    }

    inner class MoreItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
