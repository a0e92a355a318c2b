/*
 * Shows GuardOutside entries as rows with a name and a round photo, reusing the guard row layout
 * with its call button always hidden. Rows bind straight from items, which replaceItems swaps out
 * wholesale.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.support.orDefault
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.BaseScreenshotActivity
import com.app.nobrokerhood.models.GuardOutside
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GuardListAdapter(
    private val activity: BaseScreenshotActivity
) : RecyclerView.Adapter<GuardListViewHolder>() {

    /**
     * Keeps its own list, so later changes to the list passed to replaceItems do not affect the
     * rows.
     */
    private val items = ArrayList<GuardOutside>()

    fun replaceItems(newItems: List<GuardOutside>) {
        items.clear()
        items.addAll(newItems)
        // Every row is redrawn after each swap.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuardListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_guard_list, parent, false)
        // GuardListViewHolder looks up the same view ids as GuardViewHolder, which the shared
        // layout requires.
        return GuardListViewHolder(view)
    }

    override fun onBindViewHolder(holder: GuardListViewHolder, position: Int) {
        val item = items[position]

        // Null or blank names both show "--".
        holder.nameText.text = item.name.orDefault("--").takeIf { !it.isBlank() } ?: "--"

        // A null or empty URL loads the placeholder drawable instead, with the same circle crop.
        if (!item.photo.isNullOrEmpty()) {
            Glide.with(holder.itemView.context)
                .applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions())
                .load(item.photo)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.photoImage)

            DoorUtilities.getInstance()
                .setClickListenerNoIndex(item.photo, activity, holder.photoImage, true)
        } else {
            Glide.with(holder.itemView.context)
                .applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions())
                .load(R.drawable.ic_services_profile_placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.photoImage)

            DoorUtilities.getInstance()
                .setClickListenerNoIndex(null, activity, holder.photoImage, false)
        }

        // This list never offers calling
        holder.callButton.visibility = View.GONE
    }

    override fun getItemCount(): Int = items.size
}
