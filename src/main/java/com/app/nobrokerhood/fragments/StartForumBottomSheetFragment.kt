/*
 * Builds the list of options for a modal bottom sheet and shows it in a RecyclerView. onCreateView
 * inflates the layout and passes the result of getListFromPref to MyItemRecyclerViewAdapter,
 * together with the fragment manager and this sheet. getListFromPref parses a JSON list stored in
 * preferences, with a default JSON as fallback. It then drops entries by the society's polls
 * setting and by feature flags.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.StartChatModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import prefs.PrefsManager

/**
 *
 * A fragment that shows a list of items as a modal bottom sheet.
 */
class StartForumBottomSheetFragment : BottomSheetDialogFragment(){

    /**
     * Returns the stored list minus entries that must not appear. If several ChatFragment
     * instances sit in the same fragment manager, the polls flag of the last one wins; with none,
     * polls count as disabled.
     */
    fun getListFromPref(): Any? {
        var isPollsEnabledForSociety = false
        for (fragment in fragmentManager?.fragments!!) {
            if (fragment is ChatFragment) {
                isPollsEnabledForSociety = fragment.isPollsEnabledForSociety
            }
        }
        val DEFAULT = DoorUtilities.getInstance()
            .readCreateForumDefaultJson()
        // "PREF_START_FORUM_LIST" holds the JSON list, and the bundled default JSON is used when
        // that preference is absent.
        val THIS_CLASS =
            PrefsManager.getInstance().readPreference(
            DoorAppController.getInstance(),
            "PREF_START_FORUM_LIST", DEFAULT
        )
        val type = object : TypeToken<List<StartChatModel>?>() {}.type
        val listFromPref = Gson().fromJson<List<StartChatModel>>(THIS_CLASS, type) as ArrayList<StartChatModel>
        val toRemove = java.util.ArrayList<StartChatModel>()
        var foundChat = false
        for (model in listFromPref) {
            // START_POLLS is dropped whenever polls are off for the society, whatever its feature
            // flag says.
            if (model?.id == "START_POLLS" && !isPollsEnabledForSociety) {
                toRemove.add(model)
            }
            // Flags default to enabled (the true argument), so an id with no flag set stays in the
            // list.
            if(model!= null &&  !DoorUtilities.isFeatureEnabled(model?.id, true)) {
                toRemove.add(model)
                if(model?.id == "CHAT_FEATURE"){
                    foundChat = true
                }
            }
        }
        // Removal happens after the loop, because removing inside the for loop over the same list
        // would fail during iteration.
        listFromPref.removeAll(toRemove)
        // A disabled CHAT_FEATURE also hides FORUM_FEATURE. For example, with CHAT_FEATURE off and
        // FORUM_FEATURE on, both entries leave the list.
        if(foundChat){
            toRemove.clear()
            for(model in listFromPref){
                if(model?.id == "FORUM_FEATURE"){
                    toRemove.add(model)
                }
            }
        }
        listFromPref.removeAll(toRemove)

        return listFromPref
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
     }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_start_forum_bottom_sheet_list, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.list)
        if (recyclerView != null) {
            with(recyclerView) {
                layoutManager = LinearLayoutManager(context)
                this.adapter = MyItemRecyclerViewAdapter(getListFromPref() as ArrayList<StartChatModel>, fragmentManager, this@StartForumBottomSheetFragment)
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
     }




}
