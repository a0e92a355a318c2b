/*
 * Lets the user pick family members to add to an amenity booking. The family list and the users
 * already selected come in through arguments. Only family members who are already selected start
 * out checked in FamilyMemberAdapter. On the add tap, the adapter's selection minus the already
 * selected users is forwarded one by one to the listener given to the constructor. The sheet also
 * passes itself to the adapter as a listener, and selectedUser forwards each user and dismisses
 * the sheet.
 */
package com.app.nobrokerhood.fragments

import amenity.adapter.FamilyMemberAdapter
import analytics.Analytics
import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import listeners.UserSelectionListener

class SelectFamilyMemberBottomSheet(private var selectedUserInterface: UserSelectionListener) :
    BottomSheetDialogFragment(), UserSelectionListener {

    private lateinit var familyList: ArrayList<SuggestedUser>
    private lateinit var selectedUsers: ArrayList<SuggestedUser>
    private lateinit var amenityFamilyUsersAdapter: FamilyMemberAdapter
    private lateinit var familyUsersRecyclerView: RecyclerView
    private lateinit var selectedFamilyMembers: ArrayList<SuggestedUser>
    private val trackingEvents: AnalyticsTracker = Analytics("Amenities")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_select_family_member_bottom_sheet,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both keys must hold a serialized ArrayList<SuggestedUser>; if one is missing, the cast
        // of null throws.
        familyList =
            arguments?.getSerializable("familyList") as ArrayList<SuggestedUser>
        selectedUsers =
            arguments?.getSerializable("selectedUsers") as ArrayList<SuggestedUser>

        // This works on a copy so selectedUsers is not changed. retainAll keeps only users equal
        // to a family member; selectedUsers [A, X] with familyList [A, B] gives [A].
        selectedFamilyMembers = ArrayList(selectedUsers)
        selectedFamilyMembers.retainAll(familyList)

        // With no family members, a placeholder is shown and both the list and the add button are
        // hidden.
        if (familyList.isEmpty()) {
            requireView().findViewById<TextView>(R.id.noFamilyUsersView).visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvFamilyUsers).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tvAddFamilyUsers).visibility = View.GONE
        } else {
            setupFamilyMemberRecyclerView(view)
            requireView().findViewById<TextView>(R.id.tvAddFamilyUsers).setOnClickListener {
                selectedFamilyMembers = amenityFamilyUsersAdapter.getSelectedUsers()

                // The event is tracked whenever anything is checked, even if every checked user
                // was already selected.
                if (selectedFamilyMembers.size != 0) {
                    trackingEvents.trackEvent("AddUser_AddFamily")
                }

                // This drops users who were selected before; adapter selection [A, B] with
                // selectedUsers [A] leaves [B].
                selectedFamilyMembers.removeAll(selectedUsers)
                if (selectedFamilyMembers.size == 0)
                    dismiss()

                // Each call forwards one user and calls dismiss, so two new users give two
                // forwards and two dismiss calls.
                for (user in selectedFamilyMembers) {
                    selectedUser(user)
                }
            }
        }

    }

    private fun setupFamilyMemberRecyclerView(view: View) {
        amenityFamilyUsersAdapter =
            FamilyMemberAdapter(familyList, selectedFamilyMembers, this)
        familyUsersRecyclerView = view.findViewById(R.id.rvFamilyUsers)
        familyUsersRecyclerView.layoutManager = LinearLayoutManager(context)
        familyUsersRecyclerView.adapter = amenityFamilyUsersAdapter
        // setHasFixedSize tells the RecyclerView that adapter changes will not change its size.
        familyUsersRecyclerView.setHasFixedSize(true)
    }

    /**
     * Used both by the add button loop and by the adapter. It forwards one user and then closes
     * the sheet.
     */
    override fun selectedUser(selectedUser: SuggestedUser) {
        selectedUserInterface.selectedUser(selectedUser)
        this.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
