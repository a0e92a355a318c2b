/*
 * Bottom sheet that only inflates a fixed layout for wear watch connection. It takes no arguments
 * and keeps no state or callbacks, and its onDestroyView and empty companion object add nothing
 * beyond the superclass.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.nobrokerhood.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet shown while connecting to a wear watch.
 */
class WearWatchConnectingDialogFragment : BottomSheetDialogFragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        return inflater.inflate(R.layout.fragment_wear_watch_connecting_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
     }



    companion object {
    }

}
