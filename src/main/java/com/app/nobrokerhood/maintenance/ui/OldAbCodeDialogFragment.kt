/*
 * Shows a dialog that asks for last month's AB Code, plus a DG AB Code when the dual-source flag
 * is set, and passes both strings to a verify callback once they pass length checks. newInstance
 * packs the message, dual-source flag, code length and payment flag into the arguments. onCreate
 * reads them back, and onViewCreated uses them to cap the field lengths and to hide the DG row,
 * the message or the Skip button. The skip and verify callbacks are plain fields set through their
 * setters, not arguments, so they must be set on each instance before it is shown.
 */
package com.app.nobrokerhood.maintenance.ui

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.app.nobrokerhood.R
import app.util.DoorUtilities

class OldAbCodeDialogFragment : DialogFragment() {
    private lateinit var skipVerificationButton: Button
    private lateinit var verifyAbCode: Button
    private lateinit var dgAbCodeContainer: View
    private lateinit var dgAbCodeEditText: EditText
    private lateinit var abCodeEditText: EditText
    private lateinit var oldAbCodeMessageTextView: TextView
    private var message: String? = null
    private var dualSource: Boolean = false
    /**
     * The default of 20 applies when there are no arguments or the key is absent; it is both the
     * maximum field length and the exact length onVerifyClick demands.
     */
    private var abCodeLength: Int = 20
    private var skipCallback: (() -> Unit)? = null
    private var verifyCallback: ((String, String) -> Unit)? = null
    private var paymentAbCode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            message = it.getString("android.extras.msg")
            dualSource = it.getBoolean("android.extra.dual.source", false)
            abCodeLength = it.getInt("ab_code_length", 20)
            paymentAbCode = it.getBoolean("payment_ab_code", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_last_month_ab_code, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dgAbCodeContainer = view.findViewById(R.id.ll_dg_ab_code_container)
        dgAbCodeEditText = view.findViewById(R.id.dg_ab_code_edit_text)
        abCodeEditText = view.findViewById(R.id.ab_code_edit_text)
        verifyAbCode = view.findViewById(R.id.verify_old_ab_code_button)
        oldAbCodeMessageTextView = view.findViewById(R.id.ab_code_message_text_view)
        skipVerificationButton = view.findViewById(R.id.skip_verify_old_ab_code_button)

        // Both fields are capped at abCodeLength, so the length checks in onVerifyClick only catch
        // codes that are too short, such as 19 characters when the length is 20.
        dgAbCodeEditText.filters = arrayOf(InputFilter.LengthFilter(abCodeLength))
        abCodeEditText.filters = arrayOf(InputFilter.LengthFilter(abCodeLength))

        if (!dualSource) {
            dgAbCodeContainer.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(message)) {
            oldAbCodeMessageTextView.text = message
        } else {
            oldAbCodeMessageTextView.visibility = View.GONE
        }

        skipVerificationButton.setOnClickListener(::onSkipClick)
        verifyAbCode.setOnClickListener(::onVerifyClick)
        view.findViewById<View>(R.id.iv_cross_last_month_ab_code).setOnClickListener(::onCloseClick)
        // In the payment flow there is no Skip, so the user can only verify or close.
        if (paymentAbCode)
            skipVerificationButton.visibility = View.GONE
    }

    /**
     * Checks run in order and stop at the first failure, showing a toast: AB Code empty, then AB
     * Code of the wrong length, then the same two checks for the DG code only when dualSource is
     * set.
     */
    private fun onVerifyClick(view: View) {
        val abCode = abCodeEditText.text.toString()
        val dgAbCode = dgAbCodeEditText.text.toString()
        if (abCode.isEmpty()) {
            showToast("Please enter old AB Code")
            return
        }
        if (abCode.length != abCodeLength) {
            showToast("Please enter $abCodeLength-digit old AB Code")
            return
        }
        if (dualSource) {
            if (dgAbCode.isEmpty()) {
                showToast("Please enter old DG AB Code")
                return
            }
            if (dgAbCode.length != abCodeLength) {
                showToast("Please enter $abCodeLength-digit old DG AB Code")
                return
            }
        }
        // When dualSource is false the DG text is still passed, normally empty because its row is
        // hidden. The dialog is not dismissed here, and a null callback means nothing happens
        // after validation.
        verifyCallback?.let { it(abCodeEditText.text.toString(), dgAbCodeEditText.text.toString()) }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Dismisses first, then runs the skip callback if one is set.
     */
    private fun onSkipClick(view: View) {
        dismiss()
        skipCallback?.invoke()
    }

    private fun showToast(message: String) {
        DoorUtilities.getInstance().showToast(message, activity)
    }

    fun setSkipCallback(skipCallback: (() -> Unit)?) {
        this.skipCallback = skipCallback
    }

    fun setVerifyCallback(verifyCallback: ((String, String) -> Unit)?) {
        this.verifyCallback = verifyCallback
    }

    companion object Factory {
        /**
         * These keys must match the ones read in onCreate; paymentAbCode defaults to false, which
         * leaves Skip visible.
         */
        fun newInstance(message: String?, dualSource: Boolean, abCodeLength: Int, paymentAbCode: Boolean = false): OldAbCodeDialogFragment {
            val args = Bundle()
            args.putString("android.extras.msg", message)
            args.putBoolean("android.extra.dual.source", dualSource)
            args.putInt("ab_code_length", abCodeLength)
            args.putBoolean("payment_ab_code", paymentAbCode)
            val fragment = OldAbCodeDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
