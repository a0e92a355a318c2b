/*
 * Shows a mixed list where Area entries render as gate header rows and Guard entries as guard rows
 * with a name, a round photo and an optional call button. Callers fill the list through
 * replaceItems and receive call-button taps through the setOnGuardSelected callback. Calling
 * availability is read from DoorUtilities once, when the adapter is built, so later configuration
 * changes do not reach an existing adapter.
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
import com.app.nobrokerhood.models.Area
import com.app.nobrokerhood.models.Guard
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GuardAreaAdapter(
    private val activity: BaseScreenshotActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries of any type; getItemViewType picks the row kind per position.
     */
    private val items = ArrayList<Any?>()
    /**
     * Both flags are captured at construction, and the call button can show only when both are
     * true.
     */
    private val voipEnabled = DoorUtilities.isP2PCallingEnabled()
    private val residentCallEnabled = isResidentCallEnabled()
    private var onGuardSelected: ((Guard?) -> Unit)? = null

    companion object {
        private const val VIEW_TYPE_GATE_HEADER = 0
        private const val VIEW_TYPE_GUARD = 1
    }

    private fun isResidentCallEnabled(): Boolean {
        val voipConfiguration = DoorUtilities.getVoipConfiguration()
        // A missing VoIP configuration counts as disabled.
        return voipConfiguration?.isEnableResidentToGuardCall ?: false
    }

    private fun onItemClick(
        holder: RecyclerView.ViewHolder,
        view: View
    ) {
        // layoutPosition is read at tap time, so the lookup uses the item the row shows now; a
        // non-Guard entry reaches the listener as null.
        onGuardSelected?.invoke(items[holder.layoutPosition] as? Guard)
    }

    override fun getItemViewType(position: Int): Int {
        // Anything that is neither Guard nor Area, null included, becomes a guard row, which then
        // binds with "--" and the placeholder photo.
        return when (items[position]) {
            is Guard -> VIEW_TYPE_GUARD
            is Area -> VIEW_TYPE_GATE_HEADER
            else -> VIEW_TYPE_GUARD
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_GATE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_guard_gate_header, parent, false)
                GateHeaderViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_guard_list, parent, false)
                GuardViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GateHeaderViewHolder -> {
                // A header slot that does not hold an Area is left unbound.
                val header = items[position] as? Area ?: return
                holder.gateNameText.text = header.name
            }

            is GuardViewHolder -> {
                val guardData = items[position] as? Guard

                // Blank names are replaced as well, so "  " shows "--".
                holder.nameText.text =
                    guardData?.person?.name.orDefault("--")
                        .takeIf { !it.isBlank() } ?: "--"

                val photo = guardData?.person?.photo
                // A null or empty URL loads the placeholder drawable instead; both branches use
                // the same profile options and circle crop, so only the image source and the
                // setClickListenerNoIndex arguments differ.
                if (!photo.isNullOrEmpty()) {
                    Glide.with(holder.itemView.context)
                        .applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions())
                        .load(photo)
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.photoImage)

                    DoorUtilities.getInstance().setClickListenerNoIndex(
                        photo,
                        activity,
                        holder.photoImage,
                        true
                    )
                } else {
                    Glide.with(holder.itemView.context)
                        .applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions())
                        .load(R.drawable.ic_services_profile_placeholder)
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.photoImage)

                    DoorUtilities.getInstance().setClickListenerNoIndex(
                        null,
                        activity,
                        holder.photoImage,
                        false
                    )
                }
                // Call button only for logged-in guards when guard calling is enabled
                if (voipEnabled && residentCallEnabled) {
                    // A guard whose loggedIn is null or false gets no button.
                    if (guardData?.loggedIn == true) {
                        holder.callButton.visibility = View.VISIBLE
                    } else {
                        holder.callButton.visibility = View.GONE
                    }
                } else {
                    holder.callButton.visibility = View.GONE
                }
                // Set even when the button is GONE; a GONE view receives no taps.
                holder.callButton.setOnClickListener {
                    onItemClick(holder,it)
                }
            }

        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Swaps the whole list and redraws every row, with no diffing.
     */
    fun replaceItems(newItems: List<Any?>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Passing null removes the callback, so call taps then do nothing.
     */
    fun setOnGuardSelected(listener: ((Guard?) -> Unit)?) {
        onGuardSelected = listener
    }
}
