/*
 * Shows suggested users as rows that each have a name and a checkbox, and the adapter only passes
 * its constructor data to each holder's bind. Bind sets the checkbox from the added-users list or
 * from the item's own flag. Tapping the row flips the box and reports the new state through
 * onCheckedChange.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import common.SelectableSuggestedUser

class PrevAddedSuggestionAdapter(
    private val items: List<SelectableSuggestedUser>?,
    private var onCheckedChange: ((pos: Int, isChecked: Boolean) -> Unit)?,
    private var addedUsers: ArrayList<SuggestedUser>?,
    private var onItemClick: ((pos: Int) -> Unit)?
) : RecyclerView.Adapter<PrevAddedSuggestionAdapter.SuggestionViewHolder>(){

    class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.prev_name)
        private val checkBox: CheckBox = itemView.findViewById(R.id.prev_check_box)

        fun bind(position: Int,
                 items: List<SelectableSuggestedUser>?,
                 onCheckedChange: ((pos: Int, isChecked: Boolean) -> Unit)?,
                 addedUsers : ArrayList<SuggestedUser>? ,
                 onItemClick: ((pos: Int) -> Unit)?
        ) {

            val item = items?.get(position)
            val user = item?.suggested
            nameView.text = user?.name

            checkBox.isClickable = false // We handle clicks, not the checkbox itself

            // Users that are already added are shown checked and reported through onItemClick;
            // with no added-users list the checkbox follows the item's own state
            if (addedUsers != null) {
                // A match needs both personId and apartmentId to equal the row's user. onItemClick
                // then runs on every bind of that row, not only on a tap, so it can fire again as
                // the row scrolls back into view.
                if (addedUsers.any { it1 -> it1.personId.equals(user?.personId) && it1.apartmentId.equals(user?.apartmentId) }) {
                    onItemClick?.invoke(position)
                    checkBox.isChecked = true
                } else {
                    // Set the checkbox state
                    checkBox.isChecked = item?.isChecked == true
                }
            } else {
                checkBox.isChecked = item?.isChecked == true
            }

            // Set listener on the whole row
            itemView.setOnClickListener{
                // The callback gets the state the box is about to take, read before the toggle
                // below. For example, a checked box reports false and then becomes unchecked.
                onCheckedChange?.invoke((position),!(checkBox.isChecked))
                checkBox.isChecked = !checkBox.isChecked;
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.prev_added_suggestion_item, parent, false)
        return SuggestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        // The holder gets the current position and all shared data on every bind, so the row
        // listener it sets captures this position.
        holder.bind(position,items,onCheckedChange,addedUsers,onItemClick)
    }

    /**
     * A null list shows zero rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0
}
