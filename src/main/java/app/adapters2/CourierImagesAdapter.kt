/*
 * Binds courier items to item_courier_images rows, one row per item, and shows each item's
 * picture. For each row, onBindViewHolder first shows or hides the collection details by comparing
 * the item's status with ConfigKey.collected.value. It then loads imageUrl with Glide into the
 * large image and sets a tap on that image that opens a zoomed view of the same URL. The list is
 * set once in the constructor and nothing here replaces it or notifies changes. Any exception
 * during binding is logged and swallowed, so that row may stay only partly bound.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.Item
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.util.AppLog
import app.util.DoorUtilities

class CourierImagesAdapter(
    private var items: List<Item>,
) : RecyclerView.Adapter<CourierImagesAdapter.CourierImageViewHolder>() {

    /**
     * The row count is the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourierImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_courier_images, parent, false)
        return CourierImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: CourierImageViewHolder, position: Int) {
        val item = items[position]
        try {
            // Collected couriers show who handed them over, who received them and when
            if (item.status.equals(ConfigKey.collected.value)) {
                holder.itemView.findViewById<ImageView>(R.id.iv_collected_mark).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_guard_name).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_resident_name).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_collected_date).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_collected).visibility =
                    View.GONE
                // The guard line is built as the sender name plus " (Security)", so a receivedFrom
                // of A shows as "A (Security)".
                holder.itemView.findViewById<TextView>(R.id.tv_guard_name).text = "${item.receivedFrom} (Security)"
                holder.itemView.findViewById<TextView>(R.id.tv_resident_name).text = item.receivedBy
                // The timestamp is shown as text produced by DoorUtilities.formatShortTimestamp
                // from receivedOn.
                holder.itemView.findViewById<TextView>(R.id.tv_collected_date).text = DoorUtilities.getInstance().formatShortTimestamp(item.receivedOn)
            } else {
                // Every detail view is hidden explicitly because holders are recycled: a row last
                // bound to a collected item would otherwise keep its guard, resident and date
                // views visible for an uncollected one.
                holder.itemView.findViewById<TextView>(R.id.tv_collected).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.iv_collected_mark).visibility =
                    View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_guard_name).visibility =
                    View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_resident_name).visibility =
                    View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_collected_date).visibility = View.GONE
            }

            // The same drawable serves as placeholder and error image, so it shows while loading
            // and stays if the URL fails to load.
            Glide.with(holder.itemView.findViewById<ImageView>(R.id.iv_courier_big).context)
                .applyDefaultRequestOptions(
                    RequestOptions()
                        .placeholder(R.drawable.ic_placeholder_id)
                        .error(R.drawable.ic_placeholder_id)
                )
                .load(item.imageUrl)
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_courier_big))
            // The listener is replaced on every bind and captures this bind's item, so a recycled
            // row opens its current image, not the earlier one.
            holder.itemView.findViewById<ImageView>(R.id.iv_courier_big).setOnClickListener {
                DoorUtilities.getInstance().showProfileImageZoom(holder.itemView.findViewById<ImageView>(
                    R.id.iv_courier_big).context, item.imageUrl)
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * The holder keeps no view references, so onBindViewHolder looks up every view with
     * findViewById each time.
     */
    class CourierImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
