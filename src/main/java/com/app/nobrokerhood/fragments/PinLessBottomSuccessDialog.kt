/*
 * Shows a bottom sheet confirming a successful beacon check with the user's name. It closes on a
 * done or close tap, or by itself after 5000 ms. The auto-dismiss runnable is posted when the view
 * is created and removed when the view is destroyed, so it never outlives the view.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.app.nobrokerhood.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.util.DoorUtilities

class PinLessBottomSuccessDialog : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Held per instance, so onDestroyView removes only this sheet's own pending runnable.
     */
    private val handler = Handler()
    private val autoDismiss = Runnable { this.dismissAllowingStateLoss() }

    //region Lifecycle Overrides
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pin_less_success_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.userNameTextView).text =
            DoorUtilities.getInstance().getUserName(activity)

        requireView().findViewById<AppCompatTextView>(R.id.doneTextView)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.closeSuccessImageView)
            .setOnClickListener(this)
        // Auto-dismiss after 5000 ms, also when the app was left meanwhile. The callback is
        // removed when the view goes, so a sheet closed by a tap is not dismissed again.
        handler.postDelayed(autoDismiss, 5000)
    }

    override fun onDestroyView() {
        handler.removeCallbacks(autoDismiss)
        super.onDestroyView()
    }

    //endregion

    //region Other Functions

    override fun onClick(view: View?) {
        // Both buttons only dismiss; the pending auto-dismiss is then removed in onDestroyView.
        if (view != null && view.id == R.id.doneTextView) {
            this.dismiss()
        } else if (view != null && view.id == R.id.closeSuccessImageView) {
            this.dismiss()
        }
    }
    //endregion

    companion object {
        /**
         * Shows a new sheet under the given tag and logs the beacon_success event.
         */
        fun showSuccessDialog(fragmentManager: FragmentManager, tag: String) {
            PinLessBottomSuccessDialog().show(fragmentManager, tag)
            DoorUtilities.getInstance().logEvent("beacon", "beacon_success")
        }
    }
}
