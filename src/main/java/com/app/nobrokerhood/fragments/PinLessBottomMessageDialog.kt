/*
 * A bottom sheet explaining pin-less entry, with a continue action and a close action. Pressing
 * continue stores a preference flag, dismisses the sheet and opens the scanning dialog. Once the
 * flag is set, every later opening auto-clicks continue right after the view is built, so the user
 * goes straight to scanning. Commercial societies see different item and message texts.
 * showMessageDialog is the entry point and logs an analytics event each time it shows the sheet.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import prefs.PrefsManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PinLessBottomMessageDialog : BottomSheetDialogFragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pin_less_message_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only wires the click listener when the layout contains the continue view.
        if (requireView().findViewById<AppCompatTextView>(R.id.continueTextView) != null) requireView().findViewById<AppCompatTextView>(R.id.continueTextView).setOnClickListener(this)
        var textView = requireView().findViewById<View?>(R.id.continueTextView) as AppCompatTextView?
        if (DoorUtilities.isCommercialSociety()) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_item_1).text = getString(R.string.reception)
            requireView().findViewById<AppCompatTextView>(R.id.tv_item_2).text = getString(R.string.entry_exit_gates)
            requireView().findViewById<AppCompatTextView>(R.id.tv_pinless_entry__message).text = getString(R.string.commercial_pin_less_entry)
        }
        requireView().findViewById<AppCompatImageView>(R.id.closeImageView).setOnClickListener(this)
        // Once the user has continued before, skip straight to scanning
        if (requireView().findViewById<AppCompatTextView>(R.id.continueTextView) != null) {
            // Defaults to false, so the sheet is shown normally until continue has been pressed
            // once.
            val commercialPinLessEntryType = PrefsManager.getInstance().readPreference(context, "IS_PINLESS_ENTRY_CLICKED", false)
            if (commercialPinLessEntryType) {
                // performClick goes through onClick, so it saves, dismisses and opens scanning
                // exactly as a tap would.
                requireView().findViewById<AppCompatTextView>(R.id.continueTextView).performClick()
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.continueTextView -> {
                // Saved before dismissing, so later openings take the auto-continue path in
                // onViewCreated.
                PrefsManager.getInstance().savePreference(context, "IS_PINLESS_ENTRY_CLICKED", true)
                dismiss()
                val fragmentManager = fragmentManager
                // The scanning dialog opens only when a fragment manager is available; otherwise
                // the sheet just closes.
                if (null != fragmentManager) {
                    PinLessBottomScanningDialog.showScanningDialog(fragmentManager, "")
                }
            }

            R.id.closeImageView -> dismiss()
            else -> {}
        }
    }

    companion object {
        val BUNDLE_VIEW_TYPE_MESSAGE: String = "bundleViewTypeMessage"
        private val BUNDLE_VIEW_TYPE_SCANNING = "bundleViewTypeScanning"

        fun showMessageDialog(fragmentManager: FragmentManager, tag: String) {
            val fragment = PinLessBottomMessageDialog()
            val bundle = Bundle()
            // The key is stored as its own value.
            bundle.putString(BUNDLE_VIEW_TYPE_MESSAGE, BUNDLE_VIEW_TYPE_MESSAGE)
            fragment.arguments = bundle
            fragment.show(fragmentManager, tag)
            // Logged after show is requested, once for each call.
            DoorUtilities.getInstance().logEvent("beacon", "beacon_message")
        }
    }
}
