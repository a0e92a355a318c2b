/*
 * Bottom sheet that collects a star rating. Ratings above 3 are saved and handed to the Play
 * review flow, while lower ones open NbWhatWentWrongFragment with the rating as an argument.
 * Closing the sheet saves a dismissal record instead. onDismissCallback is passed to whichever
 * step finishes the flow.
 */
package com.app.nobrokerhood.inappreview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.InAppReviewEvents
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class NbReviewFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "NbReviewFragment"
    }

    /**
     * The host sets this before showing the sheet, and the default does nothing.
     */
    var onDismissCallback: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nb_review, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatButton>(R.id.btnSubmit).setOnClickListener {
            val rating = view.findViewById<AppCompatRatingBar>(R.id.ratingBar).progress
            // A 4 or 5 goes to Play, and 0 to 3 opens the follow-up sheet under the "rating" key.
            // In both branches the callback is only passed on, to run when that later step ends.
            if (rating > 3) {
                InAppReviewManager.saveAppReview(rating)
                InAppReviewManager.requestPlayReview(activity!!, onDismissCallback)
                InAppReviewEvents.AppFeedbackSubmit.sendEvent()
            } else {
                NbWhatWentWrongFragment().apply {
                    arguments = Bundle().apply {
                        putInt("rating", rating)
                    }
                }.apply {
                    onDismissCallback = this@NbReviewFragment.onDismissCallback
                }.show(
                    requireFragmentManager(), "NbWhatWentWrongFragment"
                )
            }
            // The sheet closes right after the next step starts, because the Play flow is bound to
            // the activity and the follow-up sheet is shown through the fragment manager.
            dismiss()
        }
        view.findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener {
            InAppReviewManager.saveAppReviewIfDialogClosed()
            InAppReviewEvents.AppFeedbackClose.sendEvent()
            dismiss()
            // No further step follows a close, so the callback is called here directly.
            onDismissCallback()
        }
        // Sent each time the view is created, including after recreation.
        InAppReviewEvents.AppFeedbackOpen.sendEvent()
    }

}
