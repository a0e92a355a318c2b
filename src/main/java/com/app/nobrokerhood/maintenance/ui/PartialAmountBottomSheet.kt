/*
 * Offers a bottom sheet where the user pays either the full total or a typed partial amount, and
 * reports the choice to an AmountSelectedListener. The total is kept in the arguments, while the
 * caller sets the listener; if no listener is set when the view is created, the sheet closes
 * itself. initViews wires two radio buttons through SingleCheckGroup and setOtherAmountSelected,
 * which keeps exactly one checked and shows the amount field only for the partial choice. On
 * Continue, isValid reads the checked option, fills enteredAmount and selectedAmount, and shows a
 * toast for bad input; only after that is the listener called and the sheet dismissed.
 */
package com.app.nobrokerhood.maintenance.ui

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import prefs.PrefsManager
import app.util.CurrencyFormatter
import app.util.DoorUtilities
import app.support.SingleCheckGroup
import java.util.regex.Pattern

class PartialAmountBottomSheet() : BottomSheetDialogFragment() {

    /** Kept in the arguments, so the sheet the system makes again (after a rotation) has it too. */
    private val totalAmount: Float
        get() = requireArguments().getFloat("totalAmount")

    constructor(context: Context, totalAmount: Float) : this() {
        arguments = Bundle().apply { putFloat("totalAmount", totalAmount) }
    }

    private var selectedAmount: String? = null
    private var listener: AmountSelectedListener? = null
    /**
     * isValid overwrites this on each Continue tap, before onContinueClick parses it to a Float.
     */
    private var enteredAmount: String = "0.00"
    /**
     * initViews replaces this with the partial_payment_limit preference; only its digit count is
     * used, to build the input filter.
     */
    private var maxDigits = 6

    /*Ui Event Handlers*/

    private fun onTotalAmountClick(view: View) {
        setOtherAmountSelected(false)
    }

    private fun onOtherAmountClick(view: View) {
        setOtherAmountSelected(true)
    }

    private fun onContinueClick(view: View) {
        // isValid runs only when a listener exists. Its writes to enteredAmount and selectedAmount
        // must happen before the call below reads them.
        if (listener != null && isValid) {
            listener!!.onAmountSelected(enteredAmount.toFloat(), selectedAmount)
            dismiss()
        }
    }

    private fun onDismissClick(view: View) {
        dismiss()
    }

    /*Setup */

    private fun initViews() {
        // hideAdvanceOptions may hide the other-amount row, leaving the total as the only visible
        // choice.
        hideAdvanceOptions()
        SingleCheckGroup().also {
            it.addButtons(*arrayOf<RadioButton>(requireView().findViewById(R.id.rb_total_amount), requireView().findViewById(R.id.rb_other_amount)))
            // Total is the default choice when the sheet opens.
            requireView().findViewById<RadioButton>(R.id.rb_total_amount).isChecked = true
            DoorUtilities.applyTextAlignment(requireView().findViewById<EditText>(R.id.et_amount)
                    , context, false)
        }
        requireView().findViewById<RadioButton>(R.id.rb_other_amount).setOnCheckedChangeListener(::onOtherAmountChecked)
        requireView().findViewById<RadioButton>(R.id.rb_total_amount).setOnCheckedChangeListener(::onTotalAmountChecked)
        // Tapping either row has the same effect as tapping its radio button.
        requireView().findViewById<ConstraintLayout>(R.id.cl_upi).setOnClickListener(::onTotalAmountClick)
        requireView().findViewById<ConstraintLayout>(R.id.cl_amount_other).setOnClickListener(::onOtherAmountClick)
        requireView().findViewById<Button>(R.id.btn_continue).setOnClickListener(::onContinueClick)
        requireView().findViewById<TextView>(R.id.tv_total_amount).text = getString(R.string.total_amount, "" + CurrencyFormatter.formatAmount(totalAmount, true))
        requireView().findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener(::onDismissClick)
        maxDigits = PrefsManager.getInstance().getInt(activity, "partial_payment_limit", 999999)
        // The integer digit count comes from the length of the limit. The default 999999 gives 6
        // integer digits and 2 decimals, so 123456.78 fits but 1234567 does not.
        requireView().findViewById<EditText>(R.id.et_amount).filters = arrayOf(DecimalInputFilter(maxDigits.toString().length, 2))
    }

    private val isValid: Boolean
        get() {
            // The limit is read again here instead of using maxDigits, so the comparison uses the
            // limit value itself, for example 999999.
            val paymentlimit = PrefsManager.getInstance().getInt(activity, "partial_payment_limit", 999999)
            var isValid = true
            if (requireView().findViewById<RadioButton>(R.id.rb_other_amount).isChecked) {
                enteredAmount = requireView().findViewById<EditText>(R.id.et_amount).text.toString()
                // Checks stop at the first problem: blank, below 1 (for example 0.50), or above
                // the limit. Each one shows a toast and makes the result false.
                if (enteredAmount.isBlank()) {
                    DoorUtilities.getInstance().showToast(getString(R.string.toast_please_enter_amount), activity)
                    isValid = false
                } else {
                    if (enteredAmount.toFloat() < 1) {
                        DoorUtilities.getInstance().showToast(getString(R.string.toast_minimum_amount), activity)
                        isValid = false
                    } else if (enteredAmount.toFloat() > paymentlimit) {
                        DoorUtilities.getInstance().showToast("Please enter amount less than $paymentlimit", activity)
                        isValid = false
                    }
                }
                // This is set even when the amount is invalid, but onContinueClick ignores it in
                // that case.
                selectedAmount = enteredAmount
            } else if (requireView().findViewById<RadioButton>(R.id.rb_total_amount).isChecked) {
                // With total chosen, the listener gets the total as a float and a null
                // selectedAmount; with other, it also gets the typed string.
                enteredAmount = totalAmount.toString()
                selectedAmount = null
            }
            return isValid
        }

    private fun hideAdvanceOptions() {
        val isGlobalAdvanceEnabled = PrefsManager.getInstance().getBoolean(context, "is_global_advance_enabled", false)
        val numberOfBills = PrefsManager.getInstance().getInt(DoorAppController.getInstance(), "number_of_bills", 0)
        // Both must hold: advance payment is enabled globally and there is more than one bill.
        if (isGlobalAdvanceEnabled && numberOfBills > 1) {
            requireView().findViewById<View>(R.id.view_divider).visibility = View.GONE
            requireView().findViewById<View>(R.id.cl_amount_other).visibility = View.GONE
        }
    }

    /**
     * Checks the whole text the edit would produce, not just the characters being typed.
     */
    class DecimalInputFilter(integerDigits: Int, decimalDigits: Int) : InputFilter {
        /**
         * Matches up to integerDigits digits followed by an optional dot and up to decimalDigits
         * decimals, or an empty string, or a lone dot.
         */
        private val pattern: Pattern =
            Pattern.compile("[0-9]{0," + integerDigits + "}+((\\.[0-9]{0," + decimalDigits + "})?)||(\\.)?")

        // Rejects a lone "." and any input whose resulting text would not fit the pattern
        override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned,
            dstart: Int, dend: Int
        ): CharSequence? {
            var currentValeu = ""
            // Builds the text as it would look after the edit: the part before dstart, then the
            // new characters, then the part after dend.
            currentValeu += dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend)
            // The pattern alone would accept a lone dot, so it is checked separately. Returning
            // null keeps the edit, and an empty string drops the new characters; a deletion has an
            // empty source, so it always goes through.
            return if (currentValeu == ".") ""
            else if (pattern.matcher(currentValeu).matches()) null
            else ""
        }
    }

    /*Event Listeners*/
    private fun onOtherAmountChecked(button: CompoundButton?, isChecked: Boolean) {
        setOtherAmountSelected(isChecked)
    }

    private fun onTotalAmountChecked(button: CompoundButton?, isChecked: Boolean) {
        setOtherAmountSelected(!isChecked)
    }

    /**
     * Setting isChecked fires the radio listeners, which call back here with the same value.
     * CompoundButton only notifies on a real change, so that second call changes nothing further
     * and the recursion stops.
     */
    fun setOtherAmountSelected(isOtherAmountSelected: Boolean) {
        if (isOtherAmountSelected) {
            requireView().findViewById<View>(R.id.et_amount).visibility = View.VISIBLE
            requireView().findViewById<RadioButton>(R.id.rb_total_amount).isChecked = false
            requireView().findViewById<RadioButton>(R.id.rb_other_amount).isChecked = true
        } else {
            // Sends Done to the field before hiding it, which by default closes the soft keyboard.
            requireView().findViewById<EditText>(R.id.et_amount).onEditorAction(EditorInfo.IME_ACTION_DONE)
            requireView().findViewById<View>(R.id.et_amount).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.rb_total_amount).isChecked = true
            requireView().findViewById<RadioButton>(R.id.rb_other_amount).isChecked = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_partial_amount, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet made again after a rotation has no listener (the screen sets it when it shows
        // the sheet), so it closes and Pay opens a new one.
        if (listener == null) {
            dismiss()
            return
        }
        initViews()
    }

    fun setListener(onClickListener: AmountSelectedListener) {
        this.listener = onClickListener
    }

    interface AmountSelectedListener {
        fun onAmountSelected(amount: Float, selectedAmount: String?)
    }
}
