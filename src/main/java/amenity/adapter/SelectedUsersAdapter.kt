/*
 * Shows the chosen users as a numbered list where each row has a delete icon and, for users who
 * are not family members, an optional charge amount. The constructor's list is held by reference,
 * so addUsers and clear change the caller's list too, and each redraws every row. Deleting a row
 * does not touch the list here: it tracks an analytics event and hands the row position to
 * OnUserRemoveListener, which has to do the removal and refresh. Price visibility is decided per
 * row at bind time from chargeAmount.
 */
package amenity.adapter

import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import analytics.Analytics
import analytics.AnalyticsTracker

class SelectedUsersAdapter(selectedUsersList: ArrayList<SuggestedUser>, onClickListener: OnUserRemoveListener) : androidx.recyclerview.widget.RecyclerView.Adapter<SelectedUsersAdapter.SelectedUserViewHolder>() {

    private val users: ArrayList<SuggestedUser>
    private var removeListener: OnUserRemoveListener
    /**
     * Zero, the starting value, means no charge is shown for any row.
     */
    private var chargeAmount = 0.0f
    private val analytics: AnalyticsTracker

    class SelectedUserViewHolder(itemView: android.view.View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        private val positionView: android.widget.TextView = itemView.findViewById(com.app.nobrokerhood.R.id.tvUserPosition)
        private val nameView: android.widget.TextView = itemView.findViewById(com.app.nobrokerhood.R.id.tvUserName)
        private val deleteView: android.widget.ImageView = itemView.findViewById(com.app.nobrokerhood.R.id.ivDeleteUser)
        private val chargeablePlaceholderView: android.widget.TextView = itemView.findViewById(com.app.nobrokerhood.R.id.chargeablePlaceholder)
        private val chargeAmountView: android.widget.TextView = itemView.findViewById(com.app.nobrokerhood.R.id.chargeableAmount)

        fun getChargeAmountView(): android.widget.TextView {
            return chargeAmountView
        }

        fun getChargeablePlaceholderView(): android.widget.TextView {
            return chargeablePlaceholderView
        }

        fun getDeleteView(): android.widget.ImageView {
            return deleteView
        }

        fun getNameView(): android.widget.TextView {
            return nameView
        }

        fun getPositionView(): android.widget.TextView {
            return positionView
        }
    }

    interface OnUserRemoveListener {
        fun onUserRemoved(position: Int)
    }

    override
    public fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): SelectedUsersAdapter.SelectedUserViewHolder {
        val view = android.view.LayoutInflater.from(parent.context).inflate(com.app.nobrokerhood.R.layout.item_selected_users, parent, false)
        return SelectedUserViewHolder(view)
    }

    override
    public fun onBindViewHolder(holder: SelectedUserViewHolder, position: Int) {

        // Numbering is 1-based, so position 0 shows "1.".
        holder.getPositionView().setText(("" + (position + 1)) + ".")
        val name = users[position].getName()
        // long names are cut to their first 15 characters
        if (name.length > 15) {
            holder.getNameView().setText(name.substring(0, 15))
        } else {
            holder.getNameView().setText(name)
        }
        // Reports the position this row was bound at; the listener decides what removal means.
        holder.getDeleteView().setOnClickListener {

            analytics.track("AddUser_DeleteUser")
            removeListener.onUserRemoved(position)
        }

        // Family members never show a charge whatever chargeAmount is; other users show it only
        // when non-zero, e.g. 250.0f renders as ₹250.0.
        if (users[position].isFamilyMember()) {
            holder.getChargeablePlaceholderView().setVisibility(android.view.View.GONE)
            holder.getChargeAmountView().setVisibility(android.view.View.GONE)
        } else if (chargeAmount != 0.0f) {
            holder.getChargeablePlaceholderView().setVisibility(android.view.View.VISIBLE)
            holder.getChargeAmountView().setVisibility(android.view.View.VISIBLE)
            holder.getChargeAmountView().setText("\u20b9" + chargeAmount)

        } else {
            // Both views are hidden explicitly because a recycled row may still show them from an
            // earlier bind.
            holder.getChargeablePlaceholderView().setVisibility(android.view.View.GONE)
            holder.getChargeAmountView().setVisibility(android.view.View.GONE)
        }

    }

    override
    public fun getItemCount(): Int {
        return users.size
    }

    /**
     * Appends without filtering duplicates, then redraws all rows.
     */
    public fun addUsers(list: ArrayList<SuggestedUser>) {
        users.addAll(list)
        notifyDataSetChanged()
    }

    public fun clear() {
        users.clear()
        notifyDataSetChanged()
    }

    init {
        users = selectedUsersList
        removeListener = onClickListener
        analytics = Analytics("Amenities")
    }

    /**
     * Does not call notifyDataSetChanged, so visible rows keep the old amount until something
     * rebinds them.
     */
    public fun setPrice(chargeAmount: Float) {
        this.chargeAmount = chargeAmount
    }
}
