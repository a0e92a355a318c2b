/*
 * Shows the result of a payment: a success or failure title, icon and colour, the amount formatted
 * as currency, and on success a note naming the user's society. onViewCreated reads the success
 * flag and the amount from the arguments. Missing keys leave the defaults, false and 0, so the
 * failure layout is shown. rootView is set in onCreateView and used for every view lookup, and the
 * Okay text is the only view whose click closes the dialog.
 */
package com.app.nobrokerhood.maintenance.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.SuperDialogFragment
import app.util.CurrencyFormatter
import app.util.DoorUtilities

class PaymentStatusDialogFragment : SuperDialogFragment(), View.OnClickListener {
    lateinit var rootView: View
    private var amount: Float = 0f
    private var success: Boolean = false

    override fun onClick(view: View?) {
        // Only clicks whose view id matches the Okay text close the dialog; any other click routed
        // here is ignored.
        if (view != null && view.id == rootView.findViewById<TextView>(R.id.okayTextView).id) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_payment_success_failure_dialog, container, false)
        // Stored so that onClick and onViewCreated can find child views; this must run before
        // onViewCreated does.
        rootView = view
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            if (it.containsKey("success")) {
                success = it.getBoolean("success")
            }
            if (it.containsKey("amount")) {
                amount = it.getFloat("amount")
            }
        }
        rootView.findViewById<TextView>(R.id.okayTextView).setOnClickListener(this)
        if (success) {
            rootView.findViewById<TextView>(R.id.paymentStatusTextView).text = "Payment Successful"
            rootView.findViewById<ImageView>(R.id.paymentStatusImageView)
                .setImageDrawable(resources.getDrawable(R.drawable.ic_check_circle_black_24dp))
            rootView.findViewById<ImageView>(R.id.paymentStatusImageView)
                .setColorFilter(resources.getColor(R.color.green))
            rootView.findViewById<TextView>(R.id.paymentInfoTextView).visibility = View.VISIBLE
            // The society name is looked up from the activity at display time.
            rootView.findViewById<TextView>(R.id.paymentInfoTextView).text =
                "Your Payment will be updated in your account ledger within 24 Hrs. Kindly Contact " +
                        DoorUtilities.getInstance().getSocietyName(activity) +
                        " accounts team in case of any discrepancy."
        } else {
            rootView.findViewById<TextView>(R.id.paymentStatusTextView).text = "Payment Failed"
            rootView.findViewById<ImageView>(R.id.paymentStatusImageView)
                .setImageDrawable(resources.getDrawable(R.drawable.ic_cancel_button))
            rootView.findViewById<ImageView>(R.id.paymentStatusImageView)
                .setColorFilter(resources.getColor(R.color.color_primary))
            // paidTextView changes only on failure, so on success it keeps the text from the
            // layout.
            rootView.findViewById<TextView>(R.id.paidTextView).text = "Failed"
            rootView.findViewById<TextView>(R.id.paidTextView).setTextColor(resources.getColor(R.color.red))
            rootView.findViewById<TextView>(R.id.paymentInfoTextView).visibility = View.GONE
        }
        // Set in both branches; it shows 0 when no amount argument was passed.
        rootView.findViewById<TextView>(R.id.amountTextView).text = CurrencyFormatter.formatAmount(amount, true)
    }
}
