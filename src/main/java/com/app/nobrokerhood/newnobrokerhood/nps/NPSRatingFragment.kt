/*
 * Shows a survey rating in a bottom sheet and reports the result to the host activity through
 * NPSSubmitListener. onCreateView binds the first survey from the "NPSData" argument, and
 * onViewCreated sizes the rating bar from the first question. onRatingChanged enables submit and
 * picks the remark rule and hint, and onSubmitClick sends one QuestionResponse. Close, or any
 * dismissal before a send, sends a skip request with an empty response list. The submitted flag,
 * shared by onSubmitClick, onCloseClick and onDismiss, keeps a dismissal from adding a skip after
 * a request has already gone out.
 */
package com.app.nobrokerhood.newnobrokerhood.nps

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.databinding.NpsRatingFragmentBinding
import app.util.DoorUtilities
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPS
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPSQuestion
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPSRequest
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.QuestionResponse
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import rating.RatingPresenter

class NPSRatingFragment : BottomSheetDialogFragment(), RatingPresenter {
    
    
    /**
     * Assigned in onCreateView by casting the host activity, so hosting this sheet in anything
     * other than NPSActivity throws ClassCastException there.
     */
    lateinit var onFragmentCallback: NPSSubmitListener
    private var binding: NpsRatingFragmentBinding? = null
    /**
     * Chosen by onRatingChanged from the good or bad feedback flag of the first question, and read
     * by onSubmitClick.
     */
    private var remarkMandatory: Boolean = false
    private var submitted: Boolean = false
    /**
     * Binds only the first entry of surveyDetailsList, and only when the "NPSData" key exists and
     * the list is non-empty; otherwise nothing is written to the binding.
     */
    private fun getBundle() {
        arguments.also { bundle ->
            bundle.takeIf {
                bundle != null && bundle.containsKey("NPSData")
            }?.run {
                val obj = requireArguments().get("NPSData") as NPS
                if (obj.surveyDetailsList.isNullOrEmpty().not()) {
                    binding!!.surveyDetails = obj.surveyDetailsList[0]
                    binding!!.setViewModel(this@NPSRatingFragment)
                }
            }
        }

    }
    
    /**
     * Builds a single response from the bar's integer progress and the comment, which becomes ""
     * when null or empty. If a remark is mandatory and missing, it only shows a toast, leaving the
     * sheet open and submitted false.
     */
    private fun onSubmitClick(view: View) {
        DoorUtilities.getInstance().logEventSimple("nbh_nps_submit_rating")
        val ratingBar = requireView().findViewById<RatingBar>(R.id.ratingBar_nps)
        val rating = ratingBar!!.progress
        val surveyId = binding!!.surveyDetails.surveyId
        val userId = DoorUtilities.getInstance().getUserId3(DoorAppController.getInstance().applicationContext)
        val questionNumber = (binding!!.surveyDetails.templateDetails.questionList[0] as NPSQuestion).questionNumber
        val edt_Comment = binding!!.commentInput.text
        val finalEdt_comment = if (edt_Comment.isNullOrEmpty() ) { "" }else{edt_Comment.toString()}
        
        val questionResponse = QuestionResponse(
                questionNumber!!,
                rating,
                finalEdt_comment,
                false
                )
        
        val questionResponses = mutableListOf<QuestionResponse>()
        questionResponses.add(0, questionResponse)
        if (remarkMandatory && edt_Comment.isNullOrEmpty()) {
            DoorUtilities.getInstance().showToast( getString(R.string.please_fill_your_remark) ,activity)
        }else{
            // Set only when the answer is sent, so a sheet dismissed after the toast still sends
            // a skip.
            submitted = true
            // The flag is false here, while sendSkippedResponse passes true together with an empty
            // list.
            val npsRequest = NPSRequest(questionResponses, false, surveyId!!, userId)
            onFragmentCallback.submitNps(npsRequest)
            // dismiss() triggers onDismiss, which sends nothing more because submitted is already
            // true.
            dismiss()
        }
    }
    
    private fun onCloseClick(view: View) {
        // Set before dismiss() so onDismiss does not send a second skip after this one.
        submitted = true
        sendSkippedResponse()
        dismiss();
    }
    
    /**
     * Reached from the close button and from onDismiss when nothing was sent, and reads
     * surveyDetails from the binding, so it must run before onDestroyView clears it.
     */
    private fun sendSkippedResponse() {
        val surveyId = binding!!.surveyDetails.surveyId
        val userId = DoorUtilities.getInstance().getUserId3(DoorAppController.getInstance().applicationContext)
        val emptyList = emptyList<QuestionResponse>()
        val npsRequest = NPSRequest(emptyList, true, surveyId!!, userId)
        onFragmentCallback.skipNps(npsRequest)
    }
    
    /**
     * A positive rating enables submit and colours it from the template; a zero rating disables it
     * and restores the default hint. A rating at the full scale counts as good feedback: with
     * maxStars 5, rating 5 takes the good-feedback flag and hint, while 4 takes the bad ones.
     */
    override fun onRatingChanged(view: RatingBar, rating: Float, maxStars: Int) {
        if (rating > 0) {
            DoorUtilities.getInstance().logEventSimple("nbh_nps_select_rating")
            requireView().findViewById<AppCompatButton>(R.id.btnSubmit)!!.isClickable = true
            requireView().findViewById<AppCompatButton>(R.id.btnSubmit)!!.isEnabled = true
            requireView().findViewById<AppCompatButton>(R.id.btnSubmit)!!.setTextColor(
                        Color.parseColor(binding!!.surveyDetails.templateDetails.submitButtonTextColor))
            // mutate() gives this button its own drawable state, so the colour filter does not
            // tint other views that load the same resource.
            val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.border_rounded_corner_transparent)
            if (drawable != null) {
                drawable.mutate()?.run {
                    setColorFilter(Color.parseColor(binding!!.surveyDetails.templateDetails.submitButtonColor), PorterDuff.Mode.SRC_IN)
                }
                
            }
            requireView().findViewById<AppCompatButton>(R.id.btnSubmit)!!.background = drawable

            if (rating >= maxStars) {
                remarkMandatory = (binding!!.surveyDetails.templateDetails.questionList[0] as NPSQuestion).remarkMandateIfGoodFeedback
                requireView().findViewById<AppCompatEditText>(R.id.edt_Comment)!!.hint =
                        (binding!!.surveyDetails.templateDetails.questionList[0] as NPSQuestion).remarkBoxHintIfGoodFeedback
            } else {
                remarkMandatory = (binding!!.surveyDetails.templateDetails.questionList[0] as NPSQuestion).remarkMandateIfBadFeedback
                requireView().findViewById<AppCompatEditText>(R.id.edt_Comment)!!.hint =
                        (binding!!.surveyDetails.templateDetails.questionList[0] as NPSQuestion).remarkBoxHintIfBadFeedback

            }
        } else {
            requireView().findViewById<AppCompatEditText>(R.id.edt_Comment)?.setHint(R.string.please_give_your_remark)
            requireView().findViewById<AppCompatButton>(R.id.btnSubmit)!!.isClickable = false
            requireView().findViewById<AppCompatButton>(R.id.btnSubmit)!!.isEnabled = false
            requireView().findViewById<AppCompatButton>(R.id.btnSubmit)!!
                    .setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.grey_rounded_button_nps))

        }
    }
    
    /**
     * Opens fully expanded with zero peek height and dragging off, so the sheet has no partial
     * state to slide into.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.behavior.peekHeight = 0
        bottomSheetDialog.behavior.setDraggable(false)
        bottomSheetDialog.behavior.addBottomSheetCallback(bottomSheetCallback)
        return bottomSheetDialog
    }
    
    /**
     * Finishes the host activity whenever the sheet collapses or hides; this property is
     * initialised at construction, before onCreateDialog adds it.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            
            when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    activity?.finish();
                }
                
                BottomSheetBehavior.STATE_HIDDEN -> {
                    activity?.finish();
                }
                
            }
        }
        
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        
        }
    }
    
    /**
     * The binding must be inflated before getBundle, which writes surveyDetails and the presenter
     * into it.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        DoorUtilities.getInstance().logEventSimple("nbh_nps_view_sleeve")
        binding = NpsRatingFragmentBinding.inflate(inflater, container, false)
        onFragmentCallback = activity as NPSActivity
        getBundle()
        return binding?.root;
    }
    
    /**
     * After this, every binding!! access throws, so callbacks that use the binding must not run
     * once the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    
    /**
     * Runs on every dismissal, including those started by submit and close, so the event is logged
     * each time and the flag alone decides whether a skip is sent.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        
        DoorUtilities.getInstance().logEventSimple("nbh_nps_outside_dismiss")
        if(!submitted){
             sendSkippedResponse()
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDialog()?.setCanceledOnTouchOutside(true)
        binding?.commentInput?.setHint(R.string.please_give_your_remark)
        // A ratingBarScale of 0 falls back to 5 stars, while any other value is used directly, so
        // a scale of 10 shows 10 stars.
        binding!!.ratingBar.numStars = if ((binding!!.surveyDetails
                        .templateDetails.questionList[0] as NPSQuestion).ratingBarScale == 0
        ) 5
        else (binding!!.surveyDetails.templateDetails.questionList[0] as NPSQuestion).ratingBarScale

        requireView().findViewById<AppCompatButton>(R.id.btnSubmit)!!.setOnClickListener {
            onSubmitClick(it)
        }
        requireView().findViewById<AppCompatImageView>(R.id.imgClose)!!.setOnClickListener {
            onCloseClick(it)
        }
    }

    companion object

    /**
     * Implemented by the host activity: submitNps receives answered ratings and skipNps receives
     * requests with an empty response list.
     */
    interface NPSSubmitListener {
        fun submitNps(npsRequest: NPSRequest)

        fun skipNps(npsRequest: NPSRequest?)
    }
}
