/*
 * Lists family members as rows with a checkbox and keeps the caller's selected-members list in
 * step with what the user ticks. Both lists are held by reference, so adds and removes made here
 * are seen by the caller. Each bind sets the checkbox from list membership, then wires two paths
 * that change the selection: the checkbox's own listener and a row click. The two paths share the
 * suppressListener flag so that one tap changes the list, and is tracked, once.
 */
package amenity.adapter

import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import listeners.UserSelectionListener
import analytics.Analytics
import analytics.AnalyticsTracker

class FamilyMemberAdapter(familyUsersList: ArrayList<SuggestedUser>,
                          selectedFamilyMembers: ArrayList<SuggestedUser>,
                          selectedUserInterface: UserSelectionListener) : androidx.recyclerview.widget.RecyclerView.Adapter<FamilyMemberAdapter.FamilyMemberViewHolder>() {
    private val familyUsers: ArrayList<SuggestedUser>
    /**
     * Same list object the caller passed in; entries are added and removed in place.
     */
    private val selectedMembers: ArrayList<SuggestedUser>
    private val analytics: AnalyticsTracker
    private var selectionListener: UserSelectionListener
    // While a row click toggles the checkbox itself, the checkbox listener does not change the selection
    private var suppressListener = false

    class FamilyMemberViewHolder(itemView: android.view.View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val nameView: android.widget.TextView = itemView.findViewById(com.app.nobrokerhood.R.id.name)
        private val checkBox: android.widget.CheckBox = itemView.findViewById(com.app.nobrokerhood.R.id.nameCheckbox)

        fun getNameView(): android.widget.TextView {
            return nameView
        }

        fun getCheckBox(): android.widget.CheckBox {
            return checkBox
        }
    }

    init {
        familyUsers = familyUsersList
        selectedMembers = selectedFamilyMembers
        selectionListener = selectedUserInterface
        analytics = Analytics("Amenities")
    }

    override
    public fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): FamilyMemberAdapter.FamilyMemberViewHolder {
        val itemView = android.view.LayoutInflater.from(parent.context).inflate(com.app.nobrokerhood.R.layout.amenity_family_member_item, parent, false)
        return FamilyMemberViewHolder(itemView)
    }

    override
    public fun onBindViewHolder(holder: FamilyMemberViewHolder, position: Int) {
        holder.getNameView().setText(familyUsers.get(position).getName())

        // Detaches the listener from this holder's previous binding, so the setChecked below,
        // which restores state on a possibly recycled view, does not add or remove the user that
        // old listener captured.
        holder.getCheckBox().setOnCheckedChangeListener(null)
        // Ticked state comes from membership by SuggestedUser equality, not from the view.
        holder.getCheckBox().setChecked(selectedMembers.contains(familyUsers.get(position)))
        holder.getCheckBox().setOnCheckedChangeListener { _, isChecked ->
            if (!suppressListener) {
                // Without the flag, a row tap would add the user a second time (ArrayList keeps
                // duplicates) and track the event twice.
                if (isChecked) {
                    analytics.track("AddUser_SelectFamily")
                    selectedMembers.add(familyUsers.get(position))
                } else {
                    // remove drops only the first equal entry.
                    selectedMembers.remove(familyUsers.get(position))
                }
            }

        }

        // Updates the list first, then the checkbox, while suppressListener is raised; the flag is
        // lowered afterwards so later direct checkbox taps count again.
        holder.itemView.setOnClickListener { view ->
            suppressListener = true
            if (holder.getCheckBox().isChecked()) {
                selectedMembers.remove(familyUsers.get(position))
                holder.getCheckBox().setChecked(false)
            } else {
                analytics.track("AddUser_SelectFamily")
                selectedMembers.add(familyUsers.get(position))
                holder.getCheckBox().setChecked(true)
            }
            suppressListener = false
        }
    }

    override
    public fun getItemCount(): Int {
        return familyUsers.size
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public fun getSelectedUsers(): ArrayList<SuggestedUser> {
        return selectedMembers
    }
}
