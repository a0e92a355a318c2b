/*
 * Runs a dialog with two modes, chosen by generate_bill. In generate mode it shows the old and new
 * AB codes and a button that calls onGenerateBill without checking anything. In verify mode it
 * asks for the latest AB code, plus a DG AB code when dual source is on. Each code must have
 * exactly abCodeLength characters before onSubmit receives both. Settings flow from newInstance
 * into the arguments bundle, then onCreate copies them into fields. onViewCreated binds the views
 * and calls updateViewState to set text and visibility. The two callbacks live only in fields set
 * through the setters, not in the arguments.
 */
package com.app.nobrokerhood.maintenance.ui

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.util.DoorUtilities
import com.app.nobrokerhood.R

class LatestAbCodeDialog : DialogFragment() {

    private lateinit var dialogTitleTextView: TextView
    private lateinit var oldAbCodeContainer: View
    private lateinit var oldABCodeTextView: TextView
    private lateinit var oldDgAbCodeContainer: View
    private lateinit var oldDgABCodeTextView: TextView
    private lateinit var newAbCodeEditText: android.widget.EditText
    private lateinit var newAbCodeTextView: TextView
    private lateinit var newAbCodeLabelTextView: TextView
    private lateinit var newDgAbCodeContainer: View
    private lateinit var newDgAbCodeEditTextView: android.widget.EditText
    private lateinit var newDgAbCodeTextView: TextView
    private lateinit var newDgAbCodeLabelTextView: TextView
    private lateinit var abCodeMessageTextView: TextView
    private lateinit var generateBillButton: Button

    /**
     * Any of these codes may be null; updateViewState treats null and empty the same when choosing
     * between read-only text and an input field.
     */
    private var oldAbCode: String? = null
    private var oldDgAbCode: String? = null
    private var newAbCode: String? = null
    private var newDgAbCode: String? = null
    /**
     * Hides both old-code containers early in updateViewState, but later steps there can make them
     * visible again.
     */
    private var oldAbCodeSkip = false

    private var generateBill = false
    private var latestAbCodeMsg = ""
    private var dualSource = false
    /**
     * Serves both as the input length cap and as the exact length onSubmitClick requires; 20
     * applies when no argument is given.
     */
    private var abCodeLength = 20

    private var onGenerateBill: (() -> Unit)? = null
    private var onSubmit: ((abCode: String, dgAbCode: String) -> Unit)? = null

    companion object {
        /**
         * The bundle keys here must match the ones read in onCreate; a key written under a
         * different name silently falls back to its default.
         */
        fun newInstance(
            skipOldAbCode: Boolean,
            dualSource: Boolean,
            abCodeLength: Int,
            oldAbCode: String?,
            oldDgAbCode: String?,
            newAbCode: String?,
            newDgAbCode: String?,
            generateBill: Boolean,
            latestAbCodeMsg: String,
        ): LatestAbCodeDialog {
            val fragment = LatestAbCodeDialog()
            val args = Bundle().apply {
                putBoolean("old_ab_code_skip", skipOldAbCode)
                putBoolean("dual_source", dualSource)
                putInt("ab_code_length", abCodeLength)
                putString("old_ab_code", oldAbCode)
                putString("old_dg_ab_code", oldDgAbCode)
                putString("new_ab_code", newAbCode)
                putString("new_dg_ab_code", newDgAbCode)
                putBoolean("generate_bill", generateBill)
                putString("latest_ab_code_msg", latestAbCodeMsg)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private fun showMessage(message: String) {
        DoorUtilities.getInstance().showToast(message, activity)
    }

    /**
     * In generate mode the button skips all checks. In verify mode, with abCodeLength 20, a
     * 19-character AB code gets the 20-digit message and onSubmit is not called.
     */
    private fun onSubmitClick(view: View) {
        if (generateBill) {
            onGenerateBill?.invoke()
        } else {
            val abCode = newAbCodeEditText.text.toString()
            val dgAbCode = newDgAbCodeEditTextView.text.toString()
            if (abCode.isEmpty()) {
                showMessage("Please enter latest AB Code")
                return
            } else if (abCode.length != abCodeLength) {
                showMessage("Please enter $abCodeLength-digit latest AB Code")
                return
            }

            // The DG code is checked only for dual source; otherwise whatever the hidden DG field
            // holds is still passed to onSubmit.
            if (dualSource) {
                if (dgAbCode.isEmpty()) {
                    showMessage("Please enter latest DG AB Code")
                    return
                } else if (dgAbCode.length != abCodeLength) {
                    showMessage("Please enter $abCodeLength-digit latest DG AB Code")
                    return
                }
            }
            onSubmit?.invoke(newAbCodeEditText.text.toString(), newDgAbCodeEditTextView.text.toString())
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun updateViewState() {
        // The filters are set before the setText calls below, and TextView applies input filters
        // in setText, so a preset code longer than abCodeLength is cut to that length.
        newAbCodeEditText.filters = arrayOf(InputFilter.LengthFilter(abCodeLength))
        newDgAbCodeEditTextView.filters = arrayOf(InputFilter.LengthFilter(abCodeLength))
        if (oldAbCodeSkip) {
            oldAbCodeContainer.visibility = View.GONE
            oldDgAbCodeContainer.visibility = View.GONE
        }
        // Runs after the skip step, so skip with dual source shows the old DG container again; in
        // generate mode it stays visible unless oldDgAbCode is empty.
        if (dualSource) {
            oldDgAbCodeContainer.visibility = View.VISIBLE
            newDgAbCodeContainer.visibility = View.VISIBLE
        } else {
            oldDgAbCodeContainer.visibility = View.GONE
            newDgAbCodeContainer.visibility = View.GONE
        }
        oldABCodeTextView.text = oldAbCode
        oldDgABCodeTextView.text = oldDgAbCode

        // A known new code is shown as read-only text with its input hidden; otherwise the input
        // stays and the text view is hidden.
        if (newAbCode.isNullOrEmpty()) {
            newAbCodeTextView.visibility = View.GONE
        } else {
            newAbCodeEditText.visibility = View.GONE
            newAbCodeTextView.text = newAbCode
        }
        if (newDgAbCode.isNullOrEmpty()) {
            newDgAbCodeTextView.visibility = View.GONE
        } else {
            newDgAbCodeEditTextView.visibility = View.GONE
            newDgAbCodeTextView.text = newDgAbCode
        }
        // The hidden inputs still get the preset codes, which is how a preset reaches onSubmit
        // through the same text reads as typed input.
        newAbCodeEditText.setText(newAbCode)
        newDgAbCodeEditTextView.setText(newDgAbCode)

        // Generate mode hides both inputs even when no new code was given, so that case shows no
        // new-code value at all.
        if (generateBill) {
            generateBillButton.text = getString(R.string.generate_bill)
            generateBillButton.isEnabled = true
            generateBillButton.isClickable = true
            abCodeMessageTextView.visibility = View.GONE
            newAbCodeEditText.visibility = View.GONE
            newDgAbCodeEditTextView.visibility = View.GONE
            dialogTitleTextView.visibility = View.GONE
            if (TextUtils.isEmpty(oldAbCode)) {
                oldAbCodeContainer.visibility = View.GONE
            }
            if (TextUtils.isEmpty(oldDgAbCode)) {
                oldDgAbCodeContainer.visibility = View.GONE
            }
        } else {
            // Verify mode hides both old-code containers and both labels whatever the skip flag
            // says, leaving only the inputs and the optional message.
            if (TextUtils.isEmpty(latestAbCodeMsg)) {
                abCodeMessageTextView.visibility = View.GONE
            } else {
                abCodeMessageTextView.text = latestAbCodeMsg
            }
            oldAbCodeContainer.visibility = View.GONE
            oldDgAbCodeContainer.visibility = View.GONE
            newAbCodeLabelTextView.visibility = View.GONE
            newDgAbCodeLabelTextView.visibility = View.GONE
            dialogTitleTextView.visibility = View.VISIBLE
            generateBillButton.isEnabled = true
            generateBillButton.isClickable = true
            generateBillButton.text = getString(R.string.verify_latest_ab_code)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Without arguments, every field keeps its declared default: a single source, generate
        // mode off, and a length of 20.
        if (arguments != null) {
            dualSource = arguments.getBoolean("dual_source", false)
            oldAbCodeSkip = arguments.getBoolean("old_ab_code_skip", false)
            abCodeLength = arguments.getInt("ab_code_length", 20)
            oldAbCode = arguments.getString("old_ab_code")
            oldDgAbCode = arguments.getString("old_dg_ab_code")
            newAbCode = arguments.getString("new_ab_code")
            newDgAbCode = arguments.getString("new_dg_ab_code")
            generateBill = arguments.getBoolean("generate_bill", false)
            // A missing message becomes an empty string, which hides the message view in verify
            // mode.
            latestAbCodeMsg = arguments.getString("latest_ab_code_msg") ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val v = inflater.inflate(R.layout.dialog_generate_bill, container, false)


        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * All lateinit views are bound here before updateViewState runs, because that method touches
     * each of them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialogTitleTextView = view.findViewById(R.id.enter_latest_ab_code_dialog_title)
        oldAbCodeContainer = view.findViewById(R.id.ll_old_ab_code_container)
        oldABCodeTextView = view.findViewById(R.id.old_ab_code_text_view)
        oldDgAbCodeContainer = view.findViewById(R.id.ll_old_dg_ab_code_container)
        oldDgABCodeTextView = view.findViewById(R.id.old_dg_ab_code_text_view)

        newAbCodeLabelTextView = view.findViewById(R.id.new_ab_code_label)
        newAbCodeEditText = view.findViewById(R.id.new_ab_code_edit_text)
        newAbCodeTextView = view.findViewById(R.id.new_ab_code_text_view)
        newDgAbCodeContainer = view.findViewById(R.id.ll_new_db_ab_code_container)
        newDgAbCodeLabelTextView = view.findViewById(R.id.new_dg_ab_code_label)
        newDgAbCodeEditTextView = view.findViewById(R.id.new_dg_ab_code_edit_text)
        newDgAbCodeTextView = view.findViewById(R.id.new_dg_ab_code_text_view)
        abCodeMessageTextView = view.findViewById(R.id.ab_code_message_text_view)

        generateBillButton = view.findViewById(R.id.generate_bill_button)
        generateBillButton.setOnClickListener { this.onSubmitClick(it) }
        view.findViewById<View>(R.id.close_button_generate_bill)
            .setOnClickListener { this.onCloseClick(it) }
        updateViewState()
    }

    /**
     * Only generate mode calls this callback, from onSubmitClick.
     */
    fun setOnGenerateBillListener(listener: (() -> Unit)?) {
        onGenerateBill = listener
    }

    /**
     * Receives both edit texts' contents only after the verify-mode length checks pass.
     */
    fun setOnSubmitListener(listener: ((abCode: String, dgAbCode: String) -> Unit)?) {
        onSubmit = listener
    }
}
