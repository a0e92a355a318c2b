/*
 * Shows an advance-payment screen where the user types an amount, may pick a bill type, and hands
 * both to a presenter that loads bill types and payment modes and starts the payment. onCreate
 * builds the presenter from the activity's intent extras. onViewCreated sets up the amount filter,
 * the spinner and the watchers, then asks the presenter to load data. The presenter calls back
 * into the view methods to fill bill types, offer payment modes, show progress and switch between
 * the pay and error groups. The amount watcher and spinner listener keep the presenter's amount
 * and bill type in step with the fields.
 */
package com.app.nobrokerhood.maintenance.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.Selection
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import analytics.Analytics
import adapters.BaseBindingAdapter
import app.billing.BillPaymentPresenter
import app.databinding.BillPaymentBinding
import app.databinding.TextBindingBase
import app.payment2.BillPaymentView
import app.payment2.PaymentModeListener
import prefs.PrefsManager
import app.util.AppLog
import app.util.DoorUtilities
import app.util.CurrencyFormatter
import com.app.nobrokerhood.models.BillType
import com.app.nobrokerhood.models.PaymentGatewayListResponse
import java.util.regex.Pattern

class AdvancePaymentFragment : BasePaymentFragment(),PaymentModeListener {

    /**
     * Created in onCreate, so the progress callbacks and onDestroyView rely on onCreate having run
     * first.
     */
    private lateinit var progressDialog: LoadingDialog
    private var societyId: String? = null
    private var apartmentId: String? = null
    private lateinit var advancePayPresenter: BillPaymentView
    private var statusMessage: String? = null
    private lateinit var binding: BillPaymentBinding
    private lateinit var adapter: BillTypeAdapter
    private val tracker: Analytics = Analytics()

    /**
     * When filled here, index 0 is always the "Select Bill Type" placeholder and real types start
     * at 1, so a spinner position is also a list index.
     */
    private val billTypes = ArrayList<BillType>()
    private val paymentModes = ArrayList<PaymentGatewayListResponse.PaymentMode>()

    /**
     * Each row stores its binding in the root tag so onItemSelected can get it back from the
     * selected view. While spinnerReady is true, rows get only vertical padding; after it is
     * cleared, rows bound later get padding on all four sides.
     */
    inner class BillTypeAdapter(context: Context, list: ArrayList<BillType>) : BaseBindingAdapter<TextBindingBase, BillType>(context, list, R.layout.row_bill_type) {
        override fun bindItem(binding: TextBindingBase, i: Int, mList: List<BillType>) {
            binding.root.tag = binding
            binding.tvBillType.text = mList[i].display_name
            if (spinnerReady)
                binding.tvBillType.setPadding(0, context.resources.getDimensionPixelSize(R.dimen._10sdp), 0, context.resources.getDimensionPixelSize(R.dimen._10sdp))
            else
                binding.tvBillType.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen._10sdp),
                    context.resources.getDimensionPixelSize(R.dimen._10sdp),
                    context.resources.getDimensionPixelSize(R.dimen._10sdp),
                    context.resources.getDimensionPixelSize(R.dimen._10sdp)
                )
        }
    }

    /**
     * The field holds the currency symbol, a space, then digits; the symbol is stripped before
     * parsing. For example, the symbol, a space and "250" gives amountText "250", so the presenter
     * gets 250.0 and the button shows the formatted 250.
     */
    private val amountWatcher = object : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
        override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            if (sequence != null) {
                var amount = 0.0

                // A text of zero or one character cannot hold a number after the prefix, so the
                // label and amount are cleared.
                if (sequence.length <= 1) {
                    binding.btnPay.text = String.format(getString(R.string.pay), "")

                    advancePayPresenter.amount = amount
                } else {
                    val etText: String = binding.etAmount.getText().toString()
                    val symbol = DoorUtilities.getCurrencySymbol(context)
                    val replace = etText.replace(symbol, "")
                    val amountText = replace.trim()

                    if (amountText.isEmpty()) {
                        binding.btnPay.text = String.format(getString(R.string.pay), "")

                        advancePayPresenter.amount = amount
                    } else {
                        // On a parse failure, such as a lone ".", the last character is dropped
                        // and amount stays 0.0, so the below-one branch also runs. setText here
                        // runs while this watcher is still attached, so the watcher fires again on
                        // the shorter text.
                        try {
                            amount = amountText.toDouble()
                        } catch (e: Exception) {
                            binding.etAmount.setText(etText.substring(0, etText.length - 1))
                            binding.etAmount.setSelection(etText.length - 1)
                        }
                        // Amounts below 1 are refused: typing "0" after the prefix gives 0.0,
                        // which sets amount to 0.0 and removes the "0" again.
                        if (amount >= 1) {
                            advancePayPresenter.amount = amount

                            binding.btnPay.text = String.format(getString(R.string.pay), CurrencyFormatter.formatAmount(amountText.toFloat(), true))
                        } else {
                            binding.btnPay.text = String.format(getString(R.string.pay), "")

                            advancePayPresenter.amount = 0.0
                            binding.etAmount.setText(etText.substring(0, etText.length - 1))
                            binding.etAmount.setSelection(etText.length - 1)
                        }
                    }
                }
            }
        }

        // Uses contains, not startsWith. If the symbol-and-space prefix is gone, it is put back
        // only while the field has focus; the cursor is moved to the end either way.
        override fun afterTextChanged(editable: Editable?) {
            val etText = editable.toString()
            val symbol = DoorUtilities.getCurrencySymbol(context)
            if (!etText.contains("$symbol ")) {
                if (binding.etAmount.isFocused)
                    binding.etAmount.setText("${DoorUtilities.getCurrencySymbol(context)} ")

                Selection.setSelection(binding.etAmount.text, binding.etAmount.text.length)
            }
        }
    }

    /**
     * True while the spinner is being built. It is cleared by the first selection that has a view,
     * or 100 ms after setup by scheduleSpinnerReset.
     */
    private var spinnerReady = true

    /**
     * A single mode skips the dialog. Any other count, including zero, opens the dialog with the
     * current amount. Selection flags are cleared first so an earlier choice is not shown as
     * selected.
     */
    private fun selectPaymentMode() {

        if (paymentModes.size == 1) {
            advancePayPresenter.showPaymentOptions(paymentModes[0].name, paymentModes[0].initiateApi)
        } else {

            //clear before show selection dialog
            for (mode in paymentModes) mode.isSelected = false

            val paymentModeDialog = PaymentModeListDialog(requireContext(), advancePayPresenter.amount.toFloat(), paymentModes)
            paymentModeDialog.setSelectionListener { paymentMode -> advancePayPresenter.showPaymentOptions(paymentMode.name, paymentMode.initiateApi) }
            paymentModeDialog.setOnDismissListener { tracker.track("PayCancelButton") }
            paymentModeDialog.show()
        }
    }

    /**
     * Returns the spinner to the placeholder and empties the amount field.
     */
    override fun clearPaymentState() {
        binding.spBillType.setSelection(0)
        resetAmountField()
    }

    /**
     * The watcher is removed so that clearing the text does not run it. It is added back at the
     * end, so only one instance is ever attached.
     */
    private fun resetAmountField() {
        binding.etAmount.removeTextChangedListener(amountWatcher)
        Selection.setSelection(binding.etAmount.text, 0)
        binding.etAmount.setText("")
        binding.etAmount.clearFocus()
        binding.etAmount.addTextChangedListener(amountWatcher)
    }

    /**
     * A missing preference reads as false, which keeps the bill-type spinner visible.
     */
    private fun isGlobalAdvanceEnabled(): Boolean {
        return PrefsManager.getInstance().getBoolean(context, "is_global_advance_enabled", false)
    }

    private fun setupAmountField() {
        resetAmountField()

        // On focus, an empty field gets the symbol-and-space prefix that the watcher and the input
        // filter expect.
        binding.etAmount.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (binding.etAmount.text.toString().isEmpty())
                    binding.etAmount.setText("${DoorUtilities.getCurrencySymbol(context)} ")
                binding.tiAmount.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL))
            } else {
                binding.tiAmount.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
            }
        }
    }

    // Resets the spinner to its placeholder shortly after it is attached
    private fun scheduleSpinnerReset() {
        // The no-argument Handler posts to the calling thread's looper, which is the main thread
        // here.
        Handler().postDelayed({
            binding.spBillType.setSelection(0)
            spinnerReady = false
        }, 100)
    }

    /**
     * Runs from onViewCreated and again each time showBillTypes fills the list, and each run
     * builds a new adapter and listener. The placeholder is added only to an empty list, so it is
     * not added twice.
     */
    private fun setupBillTypeSpinner() {
        spinnerReady = true
        if (billTypes.isEmpty()) {
            billTypes.add(BillType("", "", "", "", "", "", "Select Bill Type", ""))
        }

        adapter = BillTypeAdapter(requireContext(), billTypes)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spBillType.adapter = adapter

        binding.spBillType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A selection can arrive with no view. In that case only the placeholder position
                // changes the label.
                if (view != null) {
                    spinnerReady = false
                    val itemBinding = view.tag as TextBindingBase
                    // Position 0 is the placeholder, so it clears the bill type in the presenter
                    // and hides the label.
                    if (position > 0) {
                        advancePayPresenter.setBillType(billTypes[position])
                        binding.tvSelectBill.visibility = View.VISIBLE
                    } else {
                        advancePayPresenter.setBillType(null)
                        binding.tvSelectBill.visibility = View.INVISIBLE
                    }
                    // Restyles the collapsed view with no horizontal padding, unlike the dropdown
                    // rows.
                    itemBinding.tvBillType.setTextColor(ResourcesCompat.getColor(resources, R.color.advance_pay_hint_text, null))
                    itemBinding.tvBillType.setPadding(
                            0,
                            requireContext().resources.getDimensionPixelSize(R.dimen._10sdp),
                            0,
                            requireContext().resources.getDimensionPixelSize(R.dimen._10sdp))
                } else if (position == 0)
                    binding.tvSelectBill.visibility = View.INVISIBLE
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // The empty selection is only logged.
                AppLog.error("", "")
            }
        }
        scheduleSpinnerReset()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears any focus so the amount field does not start focused and get its prefix at once.
        requireActivity().window.decorView.clearFocus()
        setupPresenter()
        progressDialog = LoadingDialog(activity, "Please wait...")
        // Wraps the base class's presenter, which must be prepared by setupPresenter before this
        // line.
        advancePayPresenter = BillPaymentPresenter(presenter, this)
        // getStringExtra returns null when an extra is missing, so both ids may reach the
        // presenter as null.
        societyId = requireActivity().intent.getStringExtra("societyId")
        apartmentId = requireActivity().intent.getStringExtra("apartmentId")
        advancePayPresenter.showError(societyId, apartmentId)
    }

    override fun getFragmentName(): String {
        return "MaintenanceAdvancePaymentFrag"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.frag_maintenance_advance_payment, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses a dialog that is still showing before the view goes away.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // Form state is cleared only if the presenter was ever assigned, and the presenter is
        // detached to match attachView in onViewCreated.
        if (::advancePayPresenter.isInitialized)
            advancePayPresenter.clearForm()
        presenter.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the digit count of the limit is used: the default 999999 allows 6 integer digits
        // and 2 decimals.
        val amountLimit = PrefsManager.getInstance().getInt(activity, "partial_payment_limit", 999999)
        binding.etAmount.filters = arrayOf<InputFilter>(AmountInputFilter(amountLimit.toString().length, 2))
        if (::advancePayPresenter.isInitialized)
            advancePayPresenter.setListener(this)
        presenter.attachView(this)
        if (!isGlobalAdvanceEnabled()) {
            setupBillTypeSpinner()
        } else {
            binding.billTypeGroup.visibility = View.GONE
        }
        setupAmountField()

        // Fewer than two entries means no real bill type is loaded yet: size 1 is the placeholder
        // alone, and size 0 is the global-advance case. Then the presenter is asked to load.
        if (billTypes.size < 2) {
            advancePayPresenter.onSubmit()
        }
        binding.btnPay.setOnClickListener { advancePayPresenter.onBack() }
        // Retry returns to the pay group and repeats the load.
        binding.tvRetry.setOnClickListener {
            hideFailureView()
            advancePayPresenter.onSubmit()
        }
    }

    /**
     * The button is disabled and drawn at half opacity when the flag is false.
     */
    override fun setRefreshing(length: Boolean) {
        binding.btnPay.isEnabled = length
        binding.btnPay.alpha = if (length) 1f else 0.5f
    }

    override fun setPaymentAmount(message: String?) {
        statusMessage = message
    }

    override fun showProgress() {
        progressDialog.setMessage("Please wait...")
        progressDialog.show()
    }

    /**
     * Replaces the modes on each call before offering them.
     */
    override fun showPaymentModes(gateways: List<PaymentGatewayListResponse.PaymentMode>) {
        paymentModes.clear()
        paymentModes.addAll(gateways)
        selectPaymentMode()
    }

    override fun showProgressMessage(message: String?) {
        // A null message falls back to the default "Please wait..." text.
        if (message == null) {
            showProgress()
            return
        }
        progressDialog.setMessage(message)
        progressDialog.show()
    }

    override fun onDuesEmpty() {}

    override fun hideProgress() {
        progressDialog.dismiss()
    }

    /**
     * Rebuilds the list with the placeholder first, then either picks the first real type silently
     * or rebuilds the spinner.
     */
    override fun showBillTypes(bill: List<BillType>) {
        billTypes.clear()
        billTypes.add(BillType("", "", "", "", "", "", "Select Bill Type", ""))
        billTypes.addAll(bill)
        if (isGlobalAdvanceEnabled()) {
            binding.billTypeGroup.visibility = View.GONE
            // Index 1 is the first real entry after the placeholder; with no bill type from the
            // server, none is set.
            advancePayPresenter.setBillType(billTypes.getOrNull(1))
        } else {
            setupBillTypeSpinner()
        }
    }

    /**
     * Shows the error group in place of the pay group; hideFailureView does the reverse.
     */
    override fun onDone() {
        binding.errorGroup.visibility = View.VISIBLE
        binding.payGroup.visibility = View.GONE
    }

    override fun hideFailureView() {
        binding.errorGroup.visibility = View.GONE
        binding.payGroup.visibility = View.VISIBLE
    }

    /**
     * Checks the whole text the edit would produce, not only the inserted part.
     */
    class AmountInputFilter(amountLength: Int, decimalLength: Int) : InputFilter {
        // Currency symbol and spaces, then the integer digits and an optional decimal part
        private val amountPattern: Pattern = Pattern.compile("[" + DoorUtilities.getCurrencySymbol(DoorAppController.getAppContext()) + "\\s]+[0-9]{0," + amountLength + "}+((\\.[0-9]{0," + decimalLength + "})?)||(\\.)?")

        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // Example: the destination holds the symbol, a space and "12", and "3" is typed at the
            // end. The result is the symbol, a space and "123", which matches, so null keeps the
            // edit.
            val res = "" + dest.subSequence(0, dstart) + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
            // A lone "." is rejected before the pattern is tried; an empty string return rejects
            // the edit.
            return if (res == ".") {
                ""
            } else {
                // The pattern also has an empty alternative, so clearing the whole field is
                // allowed. With 6 digits, the symbol plus "1234567" fails and the keystroke is
                // dropped.
                if (amountPattern.matcher(res).matches()) null else {
                    ""
                }
            }
        }
    }
}
