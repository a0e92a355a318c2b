/*
 * Shows a bottom sheet where the user picks one of three preset amounts or types an amount, then
 * hands that amount on to payment. Every control shares one click handler, and the amount always
 * travels through the edit text: presets write into it, and Continue reads it back. On a positive
 * amount, Continue dismisses the sheet and searches the same fragment manager for a
 * ClubMaintenanceFragment. It stores the amount on that fragment and opens a PaymentMethodDialog
 * wired to that fragment's payment listener.
 */
package com.app.nobrokerhood.maintenance.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.util.AppLog
import com.app.nobrokerhood.R

class ClubPayNowDialog : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView; every view lookup below goes through it, so nothing here may run
     * before the view is inflated.
     */
    private lateinit var rootView: View
    private val TAG = "ClubPayNowDialog"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_club_pay_now_dialog, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All five controls use this fragment as listener, and onClick tells them apart by view
        // id.
        rootView.findViewById<ImageView>(R.id.closeImageView).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.firstAmountTextView).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.secondAmountTextView).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.thirdAmountTextView).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.continueTextView).setOnClickListener(this)
    }

    /**
     * Overwrites whatever the user typed, so the last preset tapped or text typed wins.
     */
    private fun setPayNowAmount(amount: String) {
        val amountEditText = rootView.findViewById<EditText>(R.id.payNowEditText)
        amountEditText.setText(amount)
    }

    override fun onClick(view: View?) {
        var viewId = view?.id
        when (viewId) {
            // Each branch compares the clicked id with the id of the matching view in rootView;
            // tapping the second amount puts "5000" in the field.
            rootView.findViewById<ImageView>(R.id.closeImageView).id -> {
                dismiss()
            }

            rootView.findViewById<TextView>(R.id.firstAmountTextView).id -> {
                setPayNowAmount("2000")
            }

            rootView.findViewById<TextView>(R.id.secondAmountTextView).id -> {
                setPayNowAmount("5000")
            }

            rootView.findViewById<TextView>(R.id.thirdAmountTextView).id -> {
                setPayNowAmount("10000")
            }

            rootView.findViewById<TextView>(R.id.continueTextView).id -> {
                val amount =
                    rootView.findViewById<EditText>(R.id.payNowEditText).text.toString()
                // The length check comes before parsing, so an empty field goes to the error
                // branch; "0" parses to 0.0 and also gets the error.
                if (amount.length > 0 && amount.toFloat() > 0) {
                    AppLog.debug(TAG, "process with flow")
                    dismiss()
                    val fragmentManager = fragmentManager
                    val list = fragmentManager!!.fragments


                    var maintenanceFragment: ClubMaintenanceFragment? = null
                    // If several ClubMaintenanceFragment instances are present, the last one in
                    // the list is kept.
                    list.forEach {
                        if (it is ClubMaintenanceFragment) {
                            maintenanceFragment = it
                        }
                    }

                    // With no context, no payment dialog is built, but a found fragment still gets
                    // the amount below.
                    val paymentMethodDialog = context?.let {
                        PaymentMethodDialog(
                            it,
                            rootView.findViewById<EditText>(R.id.payNowEditText).text.toString()
                                .toFloat()
                        )
                    }

                    // Without a ClubMaintenanceFragment the payment dialog still shows, but no
                    // listener is set on it.
                    maintenanceFragment?.let {
                        it.amount = (
                            rootView.findViewById<EditText>(R.id.payNowEditText).text.toString()
                                .toFloat()
                        )
                        paymentMethodDialog?.setListener(it.getPaymentMethodListener())
                    }

                    paymentMethodDialog?.show()

                } else {
                    rootView.findViewById<EditText>(R.id.payNowEditText)
                        .setError("Amount is required")
                }
            }
        }
    }
}
