/*
 * Lets the user pick one rejection reason, either one of five preset labels or a free-text option,
 * and passes it to SubmitClickCallback when submit is pressed. selectedReasonView tracks the
 * single current choice, and picking a new one flips the previous one off. reason holds the preset
 * label or the typed text and is rewritten on each selection, deselection and edit.
 * toggleSubmitButton runs after every change and enables submit only when something is selected,
 * and for free text only when it has 1 to 200 characters.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.databinding.RejectionBottomSheetBinding
import com.app.nobrokerhood.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ForumRejectionBottomSheetDialog(
    private val listener: SubmitClickCallback
) : BottomSheetDialogFragment() {

    private lateinit var binding: RejectionBottomSheetBinding
    /**
     * Assigned only by a selection, a deselection or typing, so it is uninitialized if submit is
     * pressed before any of these.
     */
    lateinit var reason: String
    /**
     * Holds at most one selected view, and null means nothing is chosen.
     */
    private var selectedReasonView: View? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = RejectionBottomSheetBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.sheetTitleText.isSelected = false
        binding.offensiveText.isSelected = false
        binding.misplacedText.isSelected = false
        binding.misinformationText.isSelected = false
        binding.misleadingText.isSelected = false
        binding.inappropriateText.isSelected = false

        // The title acts as the free-text option: selecting it shows the edit box and counter and
        // takes the box's current text as the reason.
        binding.sheetTitleText.setOnClickListener {
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                binding.reasonEditText.visibility = View.VISIBLE
                binding.counterText.visibility = View.VISIBLE
                reason = binding.reasonEditText.text.toString()
                // The safe-call assignment is skipped, right side included, when nothing was
                // selected, so the !! is never reached on null.
                selectedReasonView?.isSelected = !selectedReasonView?.isSelected!!
                selectedReasonView = it
                toggleSubmitButton()
            } else {
                // The typed text stays in the box while only the counter is reset, so selecting
                // the option again restores that text as the reason.
                reason = ""
                binding.counterText.visibility = View.GONE
                binding.reasonEditText.visibility = View.GONE
                binding.counterText.text = "0/200"
                selectedReasonView = null
                toggleSubmitButton()
            }
        }

        binding.offensiveText.setOnClickListener {
            toggleSelectedReason(binding, it)
        }

        binding.misplacedText.setOnClickListener {
            toggleSelectedReason(binding, it)
        }

        binding.misinformationText.setOnClickListener {
            toggleSelectedReason(binding, it)
        }

        binding.misleadingText.setOnClickListener {
            toggleSelectedReason(binding, it)
        }

        binding.inappropriateText.setOnClickListener {
            toggleSelectedReason(binding, it)
        }

        binding.submitButton.setOnClickListener {
            listener.onSubmitClick(reason)
            dismiss()
        }

        binding.reasonEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // For example, 37 typed characters show "37/200".
                binding.counterText.text =
                    StringBuilder().append(s?.length).append("/200").toString()
                reason = s.toString()
                toggleSubmitButton()
            }
        })
    }

    /**
     * Shared by all five presets. Say offensive is selected and misplaced is tapped: misplaced
     * becomes selected, reason becomes its label, offensive is flipped off, and selectedReasonView
     * becomes misplaced. If the previous choice was the free-text option, its box and counter are
     * hidden.
     */
    private fun toggleSelectedReason(binding: RejectionBottomSheetBinding, view: View) {
        view.isSelected = !view.isSelected
        if (view.isSelected) {
            reason = (view as AppCompatTextView).text.toString()
            selectedReasonView?.isSelected = !selectedReasonView?.isSelected!!

            if (selectedReasonView == binding.sheetTitleText) {
                binding.reasonEditText.visibility = View.GONE
                binding.counterText.visibility = View.GONE
            }

            selectedReasonView = view
            toggleSubmitButton()
        } else {
            reason = ""
            selectedReasonView = null
            toggleSubmitButton()
        }
    }


    /**
     * Disabled is shown at alpha 0.4. A preset choice always enables submit, while free text is
     * checked by finding views by ID, which needs the view to exist. For example, 0 or 201
     * characters disable submit and 150 characters enable it.
     */
    fun toggleSubmitButton() {
        if (selectedReasonView != null) {

            // The free-text reason must be between 1 and 200 characters
            if (selectedReasonView == view!!.findViewById<TextView>(R.id.tvSheetTitle)) {

                if (view!!.findViewById<EditText>(R.id.reasonEditText).text.isEmpty() || view!!.findViewById<EditText>(
                        R.id.reasonEditText
                    ).text.length > 200
                ) {
                    binding.submitButton.isEnabled = false
                    binding.submitButton.alpha = 0.4f
                    return
                }
            }
            binding.submitButton.isEnabled = true
            binding.submitButton.alpha = 1f
        } else {
            binding.submitButton.isEnabled = false
            binding.submitButton.alpha = 0.4f
        }
    }
}
