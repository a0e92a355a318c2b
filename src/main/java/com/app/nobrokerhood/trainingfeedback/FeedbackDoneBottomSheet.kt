/*
 * Shows a closing bottom sheet once training feedback is done, and its single close button
 * finishes the host activity. The theme is set in onCreate, and then onCreateDialog builds the
 * dialog and, when it is shown, makes the sheet non-hideable so it cannot be dragged away.
 * onCreateView inflates the layout, and onViewCreated wires the close button to that layout.
 */
package com.app.nobrokerhood.trainingfeedback

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.nobrokerhood.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class FeedbackDoneBottomSheet : BottomSheetDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(
        ): FeedbackDoneBottomSheet {
            // The arguments bundle is empty, so the fragment needs no input to build.
            val args = Bundle()
            val fragment = FeedbackDoneBottomSheet()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog runs, so that the dialog is built
        // with this bottom sheet theme.
        setStyle(
            BottomSheetDialogFragment.STYLE_NORMAL,
            R.style.AppBottomSheetDialogTheme
        )
    }

    interface ItemClickListener {
        fun onItemClick(item: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The design_bottom_sheet container exists only once the dialog is shown, so its behavior
        // is looked up from the show listener rather than right after creation.
        dialog.setOnShowListener {
            val bottomSheet =
                dialog.findViewById(R.id.design_bottom_sheet) as FrameLayout?
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // With hiding disabled, dragging the sheet down cannot dismiss it.
                behavior.isHideable = false
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_feedback_done_bottom_sheet,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val close = view.findViewById<View>(R.id.btnClose)

        close.setOnClickListener {
            // This ends the whole host activity, not just the sheet. The safe call does nothing if
            // the fragment is no longer attached.
            activity?.finish()
        }
    }

}
