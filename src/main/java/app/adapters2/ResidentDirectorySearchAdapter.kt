/*
 * Shows resident search results as checkable rows, each with a trimmed person name, a trimmed
 * apartment name and a circle-cropped photo that falls back to a person icon. Each bind sets the
 * box from a suggested-user match or from the model's selected flag. Row taps flip the flag and
 * the box together, then report the row through onItemChecked. A row that matches a suggested user
 * is reported through onAutoSelected on each bind, so scrolling it back into view reports it
 * again.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.ResidentModel
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import com.bumptech.glide.Glide

/**
 * Any of the four arguments may be null. A null callback is skipped, and a null suggestion list
 * means the boxes follow only the model's selected flag.
 */
class ResidentDirectorySearchAdapter(
    private var residents: List<ResidentModel>?,
    private var onItemChecked: ((Int, Boolean) -> Unit)?,
    private var suggestedUsers: ArrayList<SuggestedUser>?,
    private var onAutoSelected: ((Int) -> Unit)?
) : RecyclerView.Adapter<ResidentDirectorySearchAdapter.ResidentViewHolder>() {
    /**
     * A null resident list shows no rows.
     */
    override fun getItemCount(): Int {
        return residents?.size ?: 0
    }

    override fun onBindViewHolder(holder: ResidentViewHolder, position: Int) {
        // residents?.get yields null only when the list is null, and getItemCount already turns
        // that case into zero rows.
        holder.bind(
            residents?.get(position), onItemChecked, position, suggestedUsers, onAutoSelected
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResidentViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.resident_directory_search_item, parent, false)
        return ResidentViewHolder(view)
    }

    class ResidentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.resident_name)
        private val photoView: ImageView = itemView.findViewById(R.id.photo)
        private val addressView: TextView = itemView.findViewById(R.id.resident_address)
        private val checkBox: CheckBox = itemView.findViewById(R.id.check_box)

        fun bind(
            model: ResidentModel?, onItemChecked: ((Int, Boolean) -> Unit)?, position: Int,
            suggestedUsers: ArrayList<SuggestedUser>?, onAutoSelected: ((Int) -> Unit)?
        ) {
            nameView
                .setText(model?.person?.getName()?.trim())
            addressView
                .setText(model?.apartment?.getName()?.trim())
            Glide.with(itemView.context)
                .load(model?.person?.getPhoto())
                .circleCrop()
                .placeholder(R.drawable.ic_person)
                .into(photoView)
            // Taps on the box itself are ignored so that toggling only goes through the row click
            // listener, which keeps model.selected and onItemChecked in step with the box.
            checkBox.setClickable(false)
            // A match needs both the person id and the apartment id, so the same person listed
            // under another apartment stays unchecked unless it is already selected.
            if (suggestedUsers != null) {
                // A resident that is among the suggested users is checked automatically
                if (suggestedUsers.isNotEmpty() && suggestedUsers.any { user ->
                    user.personId.equals(model?.person?.getId(), ignoreCase = false) &&
                            user.apartmentId.equals(model?.apartment?.getId(), ignoreCase = false)
                }) {
                    // model.selected is not set here, so an auto-checked row can still have
                    // selected false. The first tap on it then sets selected to false, unchecks
                    // the box and reports (position, false).
                    onAutoSelected?.invoke(position)
                    checkBox.setChecked(true)
                } else {
                    checkBox.setChecked(model?.selected == true)
                }
            } else {
                checkBox.setChecked(model?.selected == true)
            }
            // The listener is replaced on every bind, so a recycled row view acts on its latest
            // model and position.
            itemView.setOnClickListener { view ->
                model?.selected = !checkBox.isChecked()
                checkBox.setChecked(!checkBox.isChecked())
                // Reports the position captured at bind time together with the new checked state.
                onItemChecked?.invoke(position, checkBox.isChecked())
            }
        }
    }
}
