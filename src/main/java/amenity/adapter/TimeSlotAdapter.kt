/*
 * Displays bookable time slots and tracks which one the user picked. Slots are loaded with
 * setSlots, which clears any earlier pick. A slot can be restored as the pick by passing it to
 * setSelectedSlot and calling setRestoreSelection(true), after which the matching row becomes the
 * pick when it is bound. Taps only record selectedPosition and slotSelected; onBindViewHolder
 * applies them. When the selected row binds, it clears every slot's checked flag and sets its own,
 * calls the listener, and draws the selected look. getSelectedSlot reads those checked flags back.
 */
package amenity.adapter

import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.TimeSlot
import prefs.PrefsManager

class TimeSlotAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder>() {

    /**
     * setSlots copies references into this list, so later changes to the caller's list are not
     * seen, but setChecked alters the shared TimeSlot objects.
     */
    private val timeSlots = ArrayList<TimeSlot>()
    private lateinit var onItemClickListener: OnItemClickListener

    /**
     * Meaningful only while slotSelected is true; 0 is just the start value.
     */
    private var selectedPosition = 0
    private var slotSelected = false
    /**
     * A restore needs both this flag and pendingSlot; the first bound slot equal to pendingSlot
     * clears both, so it happens once.
     */
    private var preselectPending = false
    private var pendingSlot: TimeSlot? = null

    class TimeSlotViewHolder(itemView: android.view.View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val timeView: android.widget.TextView = itemView.findViewById(com.app.nobrokerhood.R.id.tvAvailableTimeSlot)
        private val circleView: android.widget.ImageView = itemView.findViewById(com.app.nobrokerhood.R.id.ivTimeSlotCircle)

        fun getTimeView(): android.widget.TextView {
            return timeView
        }

        fun getCircleView(): android.widget.ImageView {
            return circleView
        }
    }

    interface OnItemClickListener {

        public fun onItemClick(slot: TimeSlot)
    }

    override
    public fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): TimeSlotAdapter.TimeSlotViewHolder {
        val view = android.view.LayoutInflater.from(parent.context).inflate(com.app.nobrokerhood.R.layout.item_amenity_slots, parent, false)
        return TimeSlotViewHolder(view)
    }

    override
    public fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {

        val slot = timeSlots[position]
        // When ENABLE_AMENITY_SLOT_FILTER is true (its default when unset), each time is cut at
        // its first space, so "10:00 AM" and "11:00 AM" show as "10:00 - 11:00". In that mode each
        // time must contain a space, or substring(0, -1) throws.
        val slotLabel: String = if (!PrefsManager.getInstance().getBoolean(
                DoorAppController.getInstance().getApplicationContext(),
                "ENABLE_AMENITY_SLOT_FILTER", true
            )
        ) {
            slot.getStartTime() + " - " + slot.getEndTime()
        } else {
            slot.getStartTime().substring(
                0,
                slot.getStartTime().indexOf(' ')
            ) + " - " + slot.getEndTime().substring(
                0,
                slot.getEndTime().indexOf(' ')
            )
        }
        val isSlotAvailable = slot.isAvailability()
        holder.getTimeView().setText(slotLabel)
        // a slot handed to setPendingSlot becomes the selection once it is bound
        if (preselectPending && pendingSlot != null && slot == pendingSlot) {
            slotSelected = true
            selectedPosition = holder.getBindingAdapterPosition()
            preselectPending = false
            pendingSlot = null
        }
        // A tap records the position and redraws all rows; the checked flag and listener call
        // happen when that row is rebound. Unavailable rows are disabled below, so they do not
        // receive these clicks.
        holder.itemView.setOnClickListener {

            slotSelected = true
            selectedPosition = holder.getBindingAdapterPosition()
            notifyDataSetChanged()

        }
        if (isSlotAvailable) {
            holder.itemView.setEnabled(true)
            // Until a slot is picked, every available row is drawn unselected.
            if (slotSelected) {
                if (selectedPosition == position) {

                    // Clears every slot first, so among these slots getSelectedSlot finds only
                    // this one.
                    for (sl: TimeSlot in timeSlots) {
                        sl.setChecked(false)
                    }
                    timeSlots[holder.getAdapterPosition()].setChecked(true)
                    // Fires on each bind of the selected row, not only on the tap, so it runs
                    // again whenever that row is redrawn, such as after notifyDataSetChanged or
                    // scrolling back.
                    onItemClickListener.onItemClick(slot)
                    holder.itemView.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                            holder.itemView.getContext(),
                            com.app.nobrokerhood.R.drawable.amenity_timeslot_select_background
                        )
                    )
                    holder.getCircleView().setImageDrawable(
                        androidx.core.content.ContextCompat.getDrawable(
                            holder.itemView.getContext(),
                            com.app.nobrokerhood.R.drawable.ic_check_circle_green_24dp
                        )
                    )
                    holder.getTimeView().setTextColor(
                        android.content.res.ColorStateList.valueOf(
                            holder.itemView.getResources()
                                .getColor(com.app.nobrokerhood.R.color.color_0cb88f)
                        )
                    )

                } else {
                    // Other available rows are reset explicitly because a recycled view may still
                    // carry the selected styling.
                    holder.itemView.setBackground(
                        androidx.core.content.ContextCompat.getDrawable(
                            holder.itemView.getContext(),
                            com.app.nobrokerhood.R.drawable.amenity_time_slot_grey_border
                        )
                    )
                    holder.getCircleView().setImageDrawable(
                        androidx.core.content.ContextCompat.getDrawable(
                            holder.itemView.getContext(),
                            com.app.nobrokerhood.R.drawable.gray_circle_with_stroke
                        )
                    )
                    holder.getTimeView().setTextColor(
                        android.content.res.ColorStateList.valueOf(
                            holder.itemView.getResources()
                                .getColor(com.app.nobrokerhood.R.color.color_363636)
                        )
                    )

                }

            } else {
                holder.itemView.setBackground(
                    androidx.core.content.ContextCompat.getDrawable(
                        holder.itemView.getContext(),
                        com.app.nobrokerhood.R.drawable.amenity_time_slot_grey_border
                    )
                )
                holder.getCircleView().setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(
                        holder.itemView.getContext(),
                        com.app.nobrokerhood.R.drawable.gray_circle_with_stroke
                    )
                )
                holder.getTimeView().setTextColor(
                    android.content.res.ColorStateList.valueOf(
                        holder.itemView.getResources()
                            .getColor(com.app.nobrokerhood.R.color.color_363636)
                    )
                )

            }

        } //not available
        else {

            // Disabled so taps on a slot that is not available are ignored.
            holder.itemView.setEnabled(false)
            holder.itemView.setBackground(
                androidx.core.content.ContextCompat.getDrawable(
                    holder.itemView.getContext(),
                    com.app.nobrokerhood.R.drawable.amenity_time_slot_grey_border
                )
            )
            holder.getCircleView().setImageDrawable(
                androidx.core.content.ContextCompat.getDrawable(
                    holder.itemView.getContext(),
                    com.app.nobrokerhood.R.drawable.gray_circle_with_stroke
                )
            )
            holder.getTimeView().setTextColor(
                androidx.core.content.ContextCompat.getColor(
                    holder.getTimeView().getContext(),
                    com.app.nobrokerhood.R.color.color_EBEBEB_grey
                )
            )

        }
    }

    override
    public fun getItemCount(): Int {

        return timeSlots.size
    }

    public fun setSlots(timeSlots: List<TimeSlot>) {

        this.timeSlots.clear()
        this.timeSlots.addAll(timeSlots)
        // Drops the pick so an index from the old list does not select a row in the new one;
        // pendingSlot and preselectPending are left as they were.
        slotSelected = false
        notifyDataSetChanged()
    }

    /**
     * Only stores the slot; nothing happens until setRestoreSelection(true) arms it and the
     * matching row binds.
     */
    public fun setSelectedSlot(timeSlot: TimeSlot?) {
        this.pendingSlot = timeSlot
    }

    /**
     * Returns the first checked slot, or null if none is checked, e.g. before the selected row has
     * been bound.
     */
    public fun getSelectedSlot(): TimeSlot? {

        for (slot: TimeSlot in timeSlots) {
            if (slot.isChecked()) {
                return slot
            }
        }
        return null
    }

    /**
     * Must be called before any selected row binds, or the lateinit access throws.
     */
    public fun setOnSlotClickListener(onItemClickListener: OnItemClickListener) {

        this.onItemClickListener = onItemClickListener
    }

    public fun setRestoreSelection(value: Boolean) {
        preselectPending = value
    }
}
