/*
 * Bottom sheet that collects a feedback category and written feedback after the user gives a
 * rating, which arrives in the arguments under "rating". Submit first validates the spinner and
 * text box, then saves the rating, the category key and the text through InAppReviewManager, sends
 * a submit event, shows a thank-you toast and dismisses. The close icon sends a close event, saves
 * the closed state through InAppReviewManager and dismisses. Because the sheet is not cancelable,
 * these two buttons are the user's only ways out. Host code can set onDismissCallback to learn
 * when the sheet goes away.
 */
package com.app.nobrokerhood.inappreview

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.FeedbackCategory
import com.app.nobrokerhood.models.InAppReviewEvents
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.util.DoorUtilities

class NbWhatWentWrongFragment : BottomSheetDialogFragment() {


    /**
     * Read when the fragment is constructed, before any arguments or context are available.
     */
    val feedbackCategories: List<FeedbackCategory> = InAppReviewManager.getFeedbackCategories()
    /**
     * Falls back to 0 when there are no arguments or no "rating" key.
     */
    private val rating by lazy {
        arguments?.getInt("rating", 0) ?: 0
    }

    /**
     * Lazy because requireContext() needs an attached fragment; it is first touched in
     * onViewCreated, when the spinner gets it.
     */
    private val adapter by lazy {
        CategoryDropdownAdapter(requireContext(), feedbackCategories).apply {
            setHintColor(Color.parseColor("#989898"))
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatSpinner>(R.id.spCategory).adapter = adapter

        requireView().findViewById<AppCompatButton>(R.id.btnSubmit).setOnClickListener {
            // doValidation has already shown its own toast when it fails, so the click just stops
            // here.
            if (!doValidation()) return@setOnClickListener
            // Saves the category key, not the value text the spinner shows.
            val category= adapter.getSelectedItem(requireView().findViewById<AppCompatSpinner>(R.id.spCategory)).key
            InAppReviewManager.saveAppReview(rating,category,requireView().findViewById<AppCompatEditText>(R.id.edtReview).text.toString())
            InAppReviewEvents.AppFeedbackSubmit.sendEvent()
            DoorUtilities.getInstance().showGreenToast("Thank you for your feedback",activity)
            dismiss()
        }
        requireView().findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener {
            InAppReviewEvents.AppFeedbackClose.sendEvent()
            InAppReviewManager.saveAppReviewIfDialogClosed()
            dismiss()
            onDismissCallback()
        }
    }

    /**
     * Defaults to a no-op, so dismissing works even if no host sets it.
     */
    var onDismissCallback:()->Unit={

    }

    /**
     * Returns false on the first failed check and shows its toast, so the user sees one message at
     * a time.
     */
    private fun doValidation(): Boolean {
        if (adapter.isHintSelected(requireView().findViewById<AppCompatSpinner>(R.id.spCategory))) {
            DoorUtilities.getInstance().showToast("Please Select Category", context)
            return false
        }
        // Trimming makes whitespace-only feedback count as empty.
        val feedback=requireView().findViewById<AppCompatEditText>(R.id.edtReview).text?.trim()
        if (feedback.isNullOrEmpty()) {
            DoorUtilities.getInstance().showToast("Please enter your feedback", context)
            return false
        }
        return true
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // Stops the back button and taps outside the sheet from dismissing it.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nb_what_went_wrong, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TAG = "NbWhatWentWrongFragment"
    }
}
