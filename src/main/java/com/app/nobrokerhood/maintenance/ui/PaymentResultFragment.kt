/*
 * Renders the outcome of a payment and, when recharge details are present, the meter recharge that
 * followed it, then lets the user poll for a late recharge result. Arguments from one of the two
 * factory methods are read in onCreate, views are bound in onViewCreated, and
 * bindTransactionDetails picks one of several screen states from the payment status and then the
 * recharge status. A fetch button drives retryFetch, which calls the view model and starts a
 * timeout timer; the observed LiveData result lands in handleStatusResult, which switches the
 * screen to success, failure or meter unreachable. The class also acts as the DownloadView for
 * receipt download, sharing and PDF viewing.
 */
package com.app.nobrokerhood.maintenance.ui

import analytics.Analytics
import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.ui.support.ImageRotator
import app.billing.InvoiceDownloadPresenter
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.ProgressDialogFragment
import com.app.nobrokerhood.models.Receipt
import com.app.nobrokerhood.models.RechargeDetails
import com.app.nobrokerhood.models.Transaction
import com.app.nobrokerhood.newnobrokerhood.meterrefresh.RechargeStatusViewModel
import com.app.nobrokerhood.newnobrokerhood.meterrefresh.data.model.RechargeStatus
import app.payment2.DownloadPresenter
import app.payment2.DownloadView
import java.io.File
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.payment.PaymentStatus
import prefs.PrefsManager
import resource.Resource
import resource.Status
import app.forum2.insertDashEvery
import app.support.DocumentFileStore
import app.support.orDefault
import app.util.AppLog
import app.util.DoorUtilities
import app.util.CurrencyFormatter
import app.util.StatusColorResolver

/**
 * Shows the payment and meter recharge status of a transaction.
 */
class PaymentResultFragment : HiltBaseFragment(), DownloadView {
    /**
     * Each of these getters runs findViewById on requireView() at every access, so they work only
     * while the view exists; requireView throws IllegalStateException before onCreateView returns
     * and after onDestroyView.
     */
    private val iv_payment_or_recharge_status_icon: ImageView get() = requireView().findViewById(R.id.iv_payment_or_recharge_status_icon)
    private val tv_payment_or_recharge_status: TextView get() = requireView().findViewById(R.id.tv_payment_or_recharge_status)
    private val iv_payment_status_1: ImageView get() = requireView().findViewById(R.id.iv_payment_status_1)
    private val paymentStatus1: TextView get() = requireView().findViewById(R.id.paymentStatus1)
    private val paymentStatus1Date: TextView get() = requireView().findViewById(R.id.paymentStatus1Date)
    private val iv_payment_status_2: ImageView get() = requireView().findViewById(R.id.iv_payment_status_2)
    private val paymentStatus2: TextView get() = requireView().findViewById(R.id.paymentStatus2)
    private val paymentStatus2Date: TextView get() = requireView().findViewById(R.id.paymentStatus2Date)
    private val payment_journey_line_2: View get() = requireView().findViewById(R.id.payment_journey_line_2)
    private val iv_recharge_status: ImageView get() = requireView().findViewById(R.id.iv_recharge_status)
    private val rechargeStatusDate: TextView get() = requireView().findViewById(R.id.rechargeStatusDate)
    private val rechargeStatus: TextView get() = requireView().findViewById(R.id.rechargeStatus)
    private val paymentJourneysCard: View get() = requireView().findViewById(R.id.paymentJourneysCard)

    /**
     * Both factories store their inputs under the same bundle keys that onCreate reads back, so a
     * key renamed here must also be renamed there.
     */
    companion object Factory {
        // Stores a standalone transaction but not the fromTransactionHistoryFragment flag, so
        // onCreate reads that flag as false and the countdown path in bindTransactionDetails is
        // used when the recharge is still pending.
        fun newInstanceFromTransaction(
            transaction: Transaction?,
            rechargeDetails: RechargeDetails?,
            receipt: Receipt?,
            paymentProcessing: Boolean,
            processingAmount: String?,
            rechargeOrigin: Boolean
        ): PaymentResultFragment {
            val args = Bundle().apply {
                putParcelable("transaction", transaction)
                putParcelable("recharge_details", rechargeDetails)
                putParcelable("receipt_details", receipt)
                putBoolean("payment_processing", paymentProcessing)
                putString("processing_amount", processingAmount)
                putBoolean("recharge_origin", rechargeOrigin)
            }
            return PaymentResultFragment().apply {
                arguments = args
            }
        }

        // Stores no transaction, so onCreate reads it as null and bindTransactionDetails takes its
        // transaction from rechargeDetails; when rechargeDetails is also null, no transaction
        // fields are bound.
        fun newInstance(
            rechargeDetails: RechargeDetails?,
            receipt: Receipt?,
            paymentProcessing: Boolean,
            processingAmount: String?,
            rechargeOrigin: Boolean,
            fromTransactionHistoryFragment: Boolean
        ): PaymentResultFragment {
            val args = Bundle().apply {
                putParcelable("recharge_details", rechargeDetails)
                putParcelable("receipt_details", receipt)
                putBoolean("payment_processing", paymentProcessing)
                putString("processing_amount", processingAmount)
                putBoolean("recharge_origin", rechargeOrigin)
                putBoolean("fromTransactionHistoryFragment", fromTransactionHistoryFragment)
            }
            return PaymentResultFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * The lateinit views below are assigned in initViews, so any code that reads them must run
     * after onViewCreated has called it.
     */
    private lateinit var paymentStatusIconImageView: ImageView
    private lateinit var paymentStatusTextView: TextView
    private lateinit var statusTextView: TextView
    private lateinit var tokenNumberLayout: View
    private lateinit var rechargeStatusTextView: TextView
    private lateinit var copyTokenNumberImageView: ImageView
    private lateinit var shareTokenNumberImageView: ImageView
    private lateinit var tokenNumberContainerLinearLayout: View
    private lateinit var viewReceiptTextView: View
    private lateinit var processingProgressBar: ProgressBar
    private lateinit var paymentProcessingLinearLayout: View
    private lateinit var paymentProcessingAmount: TextView
    private lateinit var paymentDetailsView: View
    private var rechargeDetails: RechargeDetails? = null
    private var transaction: Transaction? = null
    private var receipt: Receipt? = null
    /**
     * While true, the processing layout replaces the payment details and the back button does
     * nothing.
     */
    private var paymentProcessing = false
    private var processingAmount: String? = null
    private var receiptPresenter: DownloadPresenter? = null
    private var societyId: String? = null
    private var rechargeOrigin = false

    private var statusResolved = false
    /**
     * Assigned only when bindTransactionDetails finds a transaction object; fetchRechargeStatus
     * reads both, and reading a lateinit property before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var transactionId: String
    private lateinit var apartmentId: String
    private lateinit var headerAmountTextView: TextView
    private lateinit var transactionStatusTextView: TextView
    private lateinit var transactionDateTextView: TextView
    private lateinit var transactionTimeTextView: TextView
    private lateinit var transactionIdTextView: TextView
    private lateinit var voucherCodeTextView: TextView
    private lateinit var tokenNumberTextView: TextView
    private lateinit var totalAmountTextView: TextView
    private lateinit var billTypeTextView: TextView
    /**
     * Starts as the argument flag; handleStatusResult on ERROR and the API timeout both set it to
     * true, which turns on the per-second countdown text in later timeout ticks.
     */
    private var fromTransactionHistory: Boolean = false
    /**
     * Counts down before the fetch button is enabled on the pending-recharge path; it is cancelled
     * when a result arrives, when the meter is unreachable and when the view is destroyed.
     */
    private var fetchEnabledTimer: CountDownTimer? = null
    private var apiTimeoutTimer: CountDownTimer? = null

    /**
     * Locale.ENGLISH keeps month names in English whatever the device locale, e.g. "05 Mar 2024".
     */
    private val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
    /**
     * Uses the same hh 1–12 hour as simpleDateFormatPattern.
     */
    private val timeFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
    /**
     * Scoped to this fragment by viewModels(), so its LiveData lives as long as the fragment
     * instance rather than just the view.
     */
    val viewModel: RechargeStatusViewModel by viewModels()
    /**
     * A single dialog instance shared by showProgress and hideProgress; its tag is non-null only
     * after show has been called.
     */
    private val progressDialog = ProgressDialogFragment()
    private val analytics: Analytics = Analytics("MeterRecharge")

    /**
     * hh is the 1–12 hour, so half past noon prints as "12:30 PM". Locale.ENGLISH keeps month and
     * AM/PM text in English whatever the device locale.
     */
    private val simpleDateFormatPattern = "hh:mm aa  dd MMM"
    /**
     * In milliseconds: 20000 gives a 20-second wait before the fetch button is enabled, and 10000
     * gives a 10-second limit on a status call before the meter is reported unreachable.
     */
    private var FETCH_ENABLE_DURATION = 20000L
    private var API_TIMEOUT_DURATION = 10000L
    /**
     * True while a status call is outstanding; the timeout timer reads it so that a response
     * arriving first cancels the unreachable message.
     */
    private var isApiInProgress = true
    private val TAG = "RechargePaymentStatusFragment"

    // Token from the last successful status fetch, used when the recharge details carry none
    private var fetchedTokenNumber = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_meter_recharge_payment_status, container, false)
    }

    /**
     * Reads arguments here rather than in onViewCreated so the fields are set before any view
     * binding; a missing boolean argument is read as false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        societyId = activity?.intent?.getStringExtra("societyId")
        // The presenter is created with a store bound to the host activity and attached to this
        // view only in onViewCreated, then detached in onDestroyView.
        receiptPresenter = InvoiceDownloadPresenter(DocumentFileStore(activity))
        // Get arguments
        arguments?.let { args ->
            transaction = args.getParcelable("transaction")
            rechargeDetails = args.getParcelable("recharge_details")
            receipt = args.getParcelable("receipt_details")
            paymentProcessing = args.getBoolean("payment_processing", false)
            processingAmount = args.getString("processing_amount")
            rechargeOrigin = args.getBoolean("recharge_origin", false)
            fromTransactionHistory = args.getBoolean("fromTransactionHistoryFragment")
        }
    }

    /**
     * Order matters: initViews assigns the lateinit views that bindTransactionDetails writes to,
     * and observing with viewLifecycleOwner stops updates once the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        observeRechargeStatus()
        bindTransactionDetails()
        receiptPresenter?.attach(this)
    }

    /**
     * show can throw IllegalStateException once the host state has been saved; the exception is
     * logged and no dialog appears.
     */
    override fun showProgress() {
        val bundle = Bundle()
        bundle.putString("TITLE", "Please wait...")
        try {
            progressDialog.arguments = bundle
            progressDialog.show(fragmentManager!!, ProgressDialogFragment::class.java.simpleName)
        } catch (e: IllegalStateException) {
            AppLog.logException(e)
        }
    }

    /**
     * A tag is only set by show, so a dialog that was never shown is not dismissed;
     * dismissAllowingStateLoss avoids the saved-state exception that dismiss would raise.
     */
    override fun hideProgress() {
        try {
            if (progressDialog.tag != null) progressDialog.dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            AppLog.logException(e)
        }
    }

    override fun showError() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), activity)
    }

    /**
     * The file is exposed through the app FileProvider authority, and its MIME type is guessed
     * from the file name, e.g. "receipt.pdf" gives "application/pdf"; a name with no known
     * extension leaves the type null.
     */
    override fun shareFile(file: File?) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        val fileUri = FileProvider.getUriForFile(activity!!, "com.app.nobrokerhood.provider", file!!)
        shareIntent.setType(URLConnection.guessContentTypeFromName(file.getName()))
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        startActivity(Intent.createChooser(shareIntent, "Share File"))
    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the provider URI; resolveActivity
     * returns null when no installed app handles PDFs, and a toast is shown in that case.
     */
    override fun openPdf(file: File?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(FileProvider.getUriForFile(activity!!, "com.app.nobrokerhood.provider", file!!), "application/pdf")
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (intent.resolveActivity(activity!!.packageManager) != null) {
            startActivity(intent)
        } else {
            DoorUtilities.getInstance().showToast("PDF reader app not available", activity)
        }
    }

    /**
     * Binds every lateinit view and the click handlers; it must run once per view, before any
     * binding method.
     */
    private fun initViews(view: View) {
        processingProgressBar = view.findViewById(R.id.processingProgressbar)
        // Tints the indeterminate spinner drawable with the app colour resource.
        DrawableCompat.setTint(
            processingProgressBar.indeterminateDrawable,
            ContextCompat.getColor(activity!!, R.color.color_f5a623)
        )
        paymentProcessingLinearLayout = view.findViewById(R.id.paymentProcessingLinearLayout)
        paymentProcessingAmount = view.findViewById(R.id.tv_payment_processing_amount)
        paymentDetailsView = view.findViewById(R.id.paymentLayout)
        viewReceiptTextView = view.findViewById(R.id.tv_view_receipt)
        headerAmountTextView = view.findViewById(R.id.tv_amount)
        transactionStatusTextView = view.findViewById(R.id.tv_transaction_status)
        rechargeStatusTextView = view.findViewById(R.id.rechargeStatus)
        transactionDateTextView = view.findViewById(R.id.tv_transaction_date)
        transactionTimeTextView = view.findViewById(R.id.tv_transaction_time)
        transactionIdTextView = view.findViewById(R.id.tv_transaction_id)
        voucherCodeTextView = view.findViewById(R.id.tv_voucher_code)
        tokenNumberTextView = view.findViewById(R.id.tv_token_number)
        totalAmountTextView = view.findViewById(R.id.tv_total_amount)
        billTypeTextView = view.findViewById(R.id.tv_bill_type)
        paymentStatusIconImageView = view.findViewById(R.id.iv_payment_or_recharge_status_icon)
        paymentStatusTextView = view.findViewById(R.id.tv_payment_or_recharge_status)
        statusTextView = view.findViewById(R.id.tv_transaction_status)

        tokenNumberLayout = view.findViewById(R.id.ll_token_number)
        copyTokenNumberImageView = view.findViewById(R.id.iv_copy_token_number)
        shareTokenNumberImageView = view.findViewById(R.id.iv_share_token_number)
        tokenNumberContainerLinearLayout = view.findViewById(R.id.ll_token_number_container)

        // Copies first and then confirms with a toast; the copy itself does nothing when
        // rechargeDetails is null, although the toast still shows.
        copyTokenNumberImageView.setOnClickListener {
            copyTokenToClipboard()
            DoorUtilities.getInstance().showGreenToast("Token number copied", view.context)
        }
        shareTokenNumberImageView.setOnClickListener { shareTokenNumber() }
        // downloadReceipt ignores the tap when either the receipt id or the society id is null.
        viewReceiptTextView.setOnClickListener {
            downloadReceipt(receipt?.id, societyId)
        }
        // Back navigation is blocked while a payment is still processing, so the user stays on
        // this screen until it is built without that flag.
        view.findViewById<View>(R.id.ib_back).setOnClickListener {
            if (!paymentProcessing) {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Fills the screen from arguments alone: processing versus details layout, the transaction
     * fields, a state chosen from the payment status and then the recharge status, and the receipt
     * number. It wires the fetch button listener at the end in every case.
     */
    private fun bindTransactionDetails() {
        // Show/hide payment processing layout based on payment status
        if (paymentProcessing) {
            paymentDetailsView.visibility = View.GONE
            // Show processing amount if available, otherwise zero
            val amountToShow = processingAmount?.toFloatOrNull() ?: 0f
            paymentProcessingAmount.text = CurrencyFormatter.formatAmount(amountToShow, true)
            paymentProcessingLinearLayout.visibility = View.VISIBLE
        } else {
            paymentDetailsView.visibility = View.VISIBLE
            paymentProcessingLinearLayout.visibility = View.GONE
        }

        // Set transaction details if available
        val transactionObj = if(rechargeDetails == null){
            tokenNumberContainerLinearLayout.visibility = View.GONE
            transaction
        }else{
            rechargeDetails!!.transaction
        }

        transactionObj?.let {
            transactionId = it.id
            apartmentId = it.apartment.id
            headerAmountTextView.text = CurrencyFormatter.formatAmount(it.amount, true)
            totalAmountTextView.text = CurrencyFormatter.formatAmount(it.amount, true)

            if (it.isCanViewReceipt) {
                viewReceiptTextView.visibility = View.VISIBLE
            }else{
                viewReceiptTextView.visibility = View.GONE
            }
            transactionIdTextView.text = it.transactionNumber
            // A non-numeric date falls back to the current time here only; formatDate below calls
            // toLong on the same string and needs it to hold epoch milliseconds.
            val transactionDateMillis = it.transactionDate.toLongOrNull() ?: System.currentTimeMillis()
            val transactionDateObj = Date(transactionDateMillis)
            transactionDateTextView.text = dateFormat.format(transactionDateObj)
            transactionTimeTextView.text = timeFormat.format(transactionDateObj)
            // Set transaction status
            it.paymentStatus?.let { paymentStatus ->
                transactionStatusTextView.text = paymentStatus.value
                transactionStatusTextView.setTextColor(StatusColorResolver.getStatusColor(context, paymentStatus.enumValue))
            }
            // The payment status string picks one of three groups; a null or unlisted status only
            // logs and leaves the layout defaults in place.
            when (it.paymentStatus?.enumValue) {
                "SUCCESS" -> {
                    paymentStatus1.setText(getString(R.string.payment_initiated))
                    iv_payment_status_1.setImageResource(R.drawable.ic_check_circle_green_24dp)
                    paymentStatus1Date.setText(
                        formatDate(transactionObj!!.transactionDate,simpleDateFormatPattern))

                    paymentStatus2.setText(getString(R.string.payment_received))
                    iv_payment_status_2.setImageResource(R.drawable.ic_check_circle_green_24dp)
                    paymentStatus2Date.setText(
                        formatDate(transactionObj!!.transactionDate, simpleDateFormatPattern))

                    if (rechargeDetails != null) {
                        // A null recharge status is treated as FAILED; a non-null one must match a
                        // PaymentStatus constant name exactly, since valueOf throws
                        // IllegalArgumentException otherwise.
                        val rechargeStatus = if (rechargeDetails!!.rechargeStatus != null) PaymentStatus.valueOf(rechargeDetails!!.rechargeStatus.toString()) else(PaymentStatus.FAILED)

                        // Constants not named in any branch of this when leave the recharge
                        // section untouched.
                        when (rechargeStatus) {
                            PaymentStatus.SUCCESS, PaymentStatus.SUCCESS_BUT_TOKEN_NUMBER_NOT_GET_FROM_ERP ->{
                                tv_payment_or_recharge_status.setText(getString(R.string.recharge_successful))
                                iv_payment_or_recharge_status_icon.setImageResource(R.drawable.ic_check_circle_green_24dp)
                                transactionStatusTextView.setText(getString(R.string.success_message))
                                transactionStatusTextView.setTextColor(StatusColorResolver.getStatusColor(context, "SUCCESS"))

                                rechargeStatusTextView.text = getString(R.string.recharge_successful)
                                iv_recharge_status.setImageResource(R.drawable.ic_check_circle_green_24dp)
                                rechargeStatusDate.setText(
                                    formatDate(rechargeDetails!!.lastUpdatedOn, simpleDateFormatPattern))

                                billTypeTextView.text = orDefault(rechargeDetails!!.displayName, getString(R.string.not_available_message))
                                // The token row is shown only for a non-empty token; a token
                                // without a dash is passed through insertDashEvery(4), and one
                                // that already has a dash is shown as is.
                                if (rechargeDetails!!.rechargeTokenNumber != null && rechargeDetails!!.rechargeTokenNumber.isNotEmpty()) {
                                    tokenNumberContainerLinearLayout.visibility = View.VISIBLE
                                    tokenNumberTextView.text = if (!rechargeDetails!!.rechargeTokenNumber.contains("-", ignoreCase = false)) rechargeDetails!!.rechargeTokenNumber.insertDashEvery(4) else rechargeDetails!!.rechargeTokenNumber
                                    requireView().findViewById<LinearLayout>(R.id.tokenNumberOptions).visibility = View.VISIBLE
                                } else {
                                    tokenNumberContainerLinearLayout.visibility = View.GONE
                                }
                                // Stores the refresh flag as true in preferences after a confirmed
                                // recharge; handleStatusResult stores the same flag when a fetch
                                // returns a token.
                                PrefsManager.getInstance().saveBoolean(context, "refresh_meter_recharge_details_tab", true)
                            }
                            PaymentStatus.FAILED, PaymentStatus.PAYMENT_SUCCESS_RECHARGE_IN_FAILED ->{
                                tv_payment_or_recharge_status.setText(getString(R.string.recharge_failed))
                                iv_payment_or_recharge_status_icon.setImageResource(R.drawable.ic_rejected)
                                transactionStatusTextView.setText(getString(R.string.failed_message))
                                transactionStatusTextView.setTextColor(StatusColorResolver.getStatusColor(context, "FAILED"))

                                rechargeStatusTextView.setText(getString(R.string.recharge_failed))
                                iv_recharge_status.setImageResource(R.drawable.ic_rejected)
                                rechargeStatusDate.setText(
                                    formatDate(
                                        if (rechargeDetails!!.lastUpdatedOn != null) rechargeDetails!!.lastUpdatedOn else transactionObj!!.transactionDate,
                                        simpleDateFormatPattern
                                    )
                                )
                                billTypeTextView.text = orDefault(rechargeDetails!!.displayName, getString(R.string.not_available_message))
                                tokenNumberContainerLinearLayout.visibility = View.GONE

                                // The title and message are captured now, so the report dialog
                                // always shows the values present when this screen was bound.
                                val errorTitle = rechargeDetails!!.errorDetails?.title ?: "Error"
                                val errorDesc = rechargeDetails!!.errorDetails?.message ?: getString(R.string.error_occurred)

                                val seeReportButton = requireView().findViewById<TextView>(R.id.seeReportButton)
                                seeReportButton.visibility = View.VISIBLE
                                seeReportButton.setOnClickListener {
                                    showErrorDialog(errorTitle, errorDesc)
                                }
                            }
                            PaymentStatus.INITIATE, PaymentStatus.PENDING,
                            PaymentStatus.IN_PROGRESS, PaymentStatus.UPI_SUBMITTED,
                            PaymentStatus.PAYMENT_SUCCESS_RECHARGE_INITIATE,
                            PaymentStatus.PAYMENT_SUCCESS_RECHARGE_IN_PROGRESS ->{

                                tv_payment_or_recharge_status.setText(getString(R.string.recharge_processing))
                                iv_payment_or_recharge_status_icon.setImageResource(R.drawable.ic_meter_recharge_processing)
                                transactionStatusTextView.setText(getString(R.string.awaiting_vendor_confirmation))
                                transactionStatusTextView.setTextColor(StatusColorResolver.getStatusColor(context, "INITIATED"))

                                billTypeTextView.text = orDefault(rechargeDetails!!.displayName, getString(R.string.not_available_message))
                                // Colours the second journey line to show the payment step is done
                                // while the recharge step is still waiting.
                                payment_journey_line_2.setBackgroundColor(resources.getColor(R.color.color_0cb88f))

                                rechargeStatusTextView.setText(getString(R.string.awaiting_confirmation))
                                iv_recharge_status.setImageResource(R.drawable.grey_border_status_circle)

                                // Coming from transaction history, the fetch button is enabled at
                                // once with no countdown; otherwise the fetching animation runs
                                // and the button waits for the timer.
                                if (fromTransactionHistory) {
                                    val fetchButton = requireView().findViewById<Button>(R.id.fetchStatusButton)
                                    fetchButton.visibility = View.VISIBLE
                                    fetchButton.isEnabled = true
                                    fetchButton.background = ResourcesCompat.getDrawable(
                                        resources, R.drawable.fetch_button_background_green, null
                                    )
                                    analytics.track("FetchEnabled")
                                    rechargeStatusDate.text = getString(R.string.tap_fetch_to_update_status)
                                    tokenNumberTextView.text = getString(R.string.please_tap_fetch_to_get_token)
                                    requireView().findViewById<LinearLayout>(R.id.tokenNumberOptions).visibility = View.GONE
                                } else {
                                    // Only visibility is set here; the enabled state comes from
                                    // the layout until the timer's onFinish sets it to true.
                                    requireView().findViewById<Button>(R.id.fetchStatusButton).visibility = View.VISIBLE
                                    tokenNumberTextView.text = getString(R.string.token_after_recharge_confirmation)
                                    requireView().findViewById<LinearLayout>(R.id.tokenNumberOptions).visibility = View.GONE

                                    showFetchingState()
                                    // Enables the fetch button once the countdown ends
                                    fetchEnabledTimer = object : CountDownTimer(FETCH_ENABLE_DURATION, 1000) {
                                        override fun onFinish() {
                                            requireView().findViewById<Button>(R.id.fetchStatusButton).apply {
                                                isEnabled = true
                                                background = ResourcesCompat.getDrawable(
                                                    resources, R.drawable.fetch_button_background_green, null
                                                )
                                            }
                                            analytics.track("FetchEnabledCountEnd")
                                        }
                                        override fun onTick(millisUntilFinished: Long) {
                                            // Integer division truncates, e.g. 19,998 ms remaining
                                            // shows "Please wait 19 seconds".
                                            val seconds = (millisUntilFinished / 1000).toInt()
                                            AppLog.debug("countdown seconds remaining", seconds.toString())
                                            rechargeStatusDate.text = "Please wait $seconds seconds"
                                        }
                                    }.start()
                                }
                            }
                        }

                    }
                }
                "NO_GATEWAY_REFERENCE","REJECTED","REVERTED","SUCCESS_TO_FAILED","FAILED" -> {
                    tv_payment_or_recharge_status.setText(getString(R.string.payment_failed))
                    iv_payment_or_recharge_status_icon.setImageResource(R.drawable.ic_rejected)
                    paymentJourneysCard.visibility = View.GONE
                    billTypeTextView.text = getString(R.string.not_available_message)
                    tokenNumberContainerLinearLayout.visibility = View.GONE
                }
                "INITIATED","PENDING_APPROVAL","IN_PROGRESS","PENDING","UPI_SUBMITTED" -> {
                    tv_payment_or_recharge_status.setText(getString(R.string.payment_processing))
                    iv_payment_or_recharge_status_icon.setImageResource(R.drawable.ic_meter_recharge_processing)
                    paymentJourneysCard.visibility = View.GONE
                    billTypeTextView.text = getString(R.string.not_available_message)
                    tokenNumberContainerLinearLayout.visibility = View.GONE
                }
                else ->{
                    AppLog.debug(TAG, "Payment State Not Mapped")
                }
            }
        }

        // Set receipt details if available
        if (receipt?.receiptNumber == null || receipt!!.receiptNumber.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.voucherCodeLayout).visibility = View.GONE
        } else {
            receipt?.let {
                requireView().findViewById<LinearLayout>(R.id.voucherCodeLayout).visibility = View.VISIBLE
                voucherCodeTextView.text = it.receiptNumber
            }
        }

        // Set on every bind, so each press of the fetch button starts a new status call through
        // retryFetch.
        requireView().findViewById<Button>(R.id.fetchStatusButton).setOnClickListener {
            retryFetch()
            analytics.track("FetchButtonClicked")
        }
    }

    private fun observeRechargeStatus() {
        viewModel.rechargeStatusLiveData.observe(viewLifecycleOwner, Observer { resource ->
            handleStatusResult(resource)
        })
    }

    /**
     * Only SUCCESS and ERROR change the screen; any other status falls into the empty branch and
     * leaves the fetching state as it is.
     */
    private fun handleStatusResult(resource: Resource<RechargeStatus>) {
        when (resource.status) {
            Status.SUCCESS -> {
                // Clearing the in-progress flag and cancelling both timers first keeps a late
                // timeout from replacing this result with the unreachable message.
                isApiInProgress = false
                statusResolved = true
                fetchEnabledTimer?.cancel()
                apiTimeoutTimer?.cancel()

                val status = resource.data
                val tokenNumber = status?.tokenNumber
                val displayName = status?.displayName
                val voucherId = status?.voucherId

                // A non-empty token means the recharge went through; a response without one is
                // shown as a recharge failure with a report button.
                if (tokenNumber != null && tokenNumber.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.fetchingText).setVisibility(View.GONE)
                    requireView().findViewById<ImageView>(R.id.fetchingImage).apply {
                        setVisibility(View.GONE)
                        clearAnimation()
                    }
                    requireView().findViewById<ImageView>(R.id.fetchingImageBackground).setVisibility(View.GONE)
                    requireView().findViewById<Button>(R.id.fetchStatusButton).setVisibility(View.GONE)
                    // The current time becomes the recharge date because the response is not read
                    // for a timestamp here.
                    rechargeStatusDate.text = formatDate(System.currentTimeMillis().toString(), simpleDateFormatPattern)
                    payment_journey_line_2.setBackgroundColor(resources.getColor(R.color.color_0cb88f))
                    rechargeStatusDate.setTextColor(resources.getColor(R.color.color_999999))
                    tv_payment_or_recharge_status.setText(getString(R.string.recharge_successful))
                    paymentStatusIconImageView.setImageResource(R.drawable.ic_check_circle_green_24dp)
                    iv_recharge_status.setImageResource(R.drawable.ic_check_circle_green_24dp)
                    rechargeStatus.setText(getString(R.string.recharge_successful))
                    transactionStatusTextView.text = getString(R.string.success_message)
                    transactionStatusTextView.setTextColor(
                        StatusColorResolver.getStatusColor(context, "SUCCESS")
                    )
                    tokenNumberContainerLinearLayout.visibility = View.VISIBLE
                    // Same dash rule as the bound token, and the raw token is kept for copy and
                    // share when the recharge details hold none.
                    tokenNumberTextView.text = if (tokenNumber.contains("-")) tokenNumber else tokenNumber.insertDashEvery(4)
                    fetchedTokenNumber = tokenNumber
                    requireView().findViewById<LinearLayout>(R.id.tokenNumberOptions).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.voucherCodeLayout).visibility = View.VISIBLE
                    voucherCodeTextView.text = voucherId
                    PrefsManager.getInstance().saveBoolean(context, "refresh_meter_recharge_details_tab", true)
                    analytics.track("FetchSuccessTokenFetched")
                } else {
                    // Error case — show error report button
                    val errorTitle = status?.errorDetails?.title ?: "Error"
                    val errorDesc = status?.errorDetails?.message ?: getString(R.string.error_occurred)

                    paymentStatusIconImageView.setImageResource(R.drawable.ic_rejected)
                    transactionStatusTextView.text = getString(R.string.failed_message)
                    transactionStatusTextView.setTextColor(StatusColorResolver.getStatusColor(context, "FAILED"))
                    tv_payment_or_recharge_status.setText(getString(R.string.recharge_failed))
                    rechargeStatus.setText(getString(R.string.recharge_failed))
                    rechargeStatusDate.setText(getString(R.string.error_occurred))
                    payment_journey_line_2.setBackgroundColor(resources.getColor(R.color.color_0cb88f))
                    rechargeStatusDate.setTextColor(resources.getColor(R.color.color_999999))
                    iv_recharge_status.setImageResource(R.drawable.ic_rejected)
                    requireView().findViewById<TextView>(R.id.fetchingText).setVisibility(View.GONE)
                    requireView().findViewById<ImageView>(R.id.fetchingImage).apply {
                        setVisibility(View.GONE)
                        clearAnimation()
                    }
                    requireView().findViewById<ImageView>(R.id.fetchingImageBackground).setVisibility(View.GONE)
                    requireView().findViewById<Button>(R.id.fetchStatusButton).setVisibility(View.GONE)
                    tokenNumberContainerLinearLayout.visibility = View.GONE

                    val seeReportButton = requireView().findViewById<TextView>(R.id.seeReportButton)
                    seeReportButton.visibility = View.VISIBLE
                    seeReportButton.setOnClickListener {
                        showErrorDialog(errorTitle, errorDesc)
                    }
                    analytics.track("FetchSuccessErrorReport")
                }
                // Runs for both the token and no-token branches, so the bill type shows the
                // response display name or the not-available text.
                billTypeTextView.text = orDefault(displayName, getString(R.string.not_available_message))
            }
            Status.ERROR -> {
                isApiInProgress = false
                apiTimeoutTimer?.cancel()
                // Setting this flag means the countdown text in a later timeout tick is shown no
                // matter how the screen was opened.
                fromTransactionHistory = true
                showMeterUnreachable()
                DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), context)
                analytics.track("FetchStatusApiFailed")
            }
            else -> {}
        }
    }

    /**
     * A null timestamp gives an empty string; otherwise the string must be epoch milliseconds,
     * e.g. "1700000000000", and a new formatter is built for each call.
     */
    private fun formatDate(timestamp: String?, pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.ENGLISH)
        return if (timestamp != null) format.format(Date(timestamp.toLong())) else ""
    }

    private fun copyTokenToClipboard() {
        analytics.track("TokenCopy")
        if(rechargeDetails != null) {
            // Prefers the token from the recharge details and falls back to the fetched one when
            // that is null or empty.
            val copyTokenNumber = rechargeDetails!!.rechargeTokenNumber?.takeIf { it.isNotEmpty() } ?: fetchedTokenNumber
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", copyTokenNumber)
            clipboard.setPrimaryClip(clip)
        }
    }

    private fun shareTokenNumber() {
        analytics.track("TokenShare")
        if(rechargeDetails != null) {
            // Uses the same token choice as copy; the same text goes into both the body and the
            // subject of the share intent.
            val token = rechargeDetails!!.rechargeTokenNumber?.takeIf { it.isNotEmpty() } ?: fetchedTokenNumber
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Token Number : $token")
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Token Number : $token")
            startActivity(Intent.createChooser(sharingIntent, "Share Token"))
        }
    }

    /**
     * Ticks every second for 10 seconds; onFinish reports the meter unreachable only if no SUCCESS
     * or ERROR has cleared isApiInProgress by then.
     */
    private fun startApiTimeout() {
        apiTimeoutTimer = object : CountDownTimer(API_TIMEOUT_DURATION, 1000) {
            override fun onFinish() {
                if (isApiInProgress) {
                    fromTransactionHistory = true
                    showMeterUnreachable()
                    analytics.track("FetchStatusApiTimeout")
                }
            }
            override fun onTick(millisUntilFinished: Long) {
                val totalSeconds = (millisUntilFinished / 1000).toInt()
                AppLog.debug("timeout seconds remaining", totalSeconds.toString())
                // The countdown text shows only when fromTransactionHistory is set, so on the
                // first fetch from a fresh payment the fetching animation is shown without a
                // number.
                if (fromTransactionHistory && isApiInProgress) {
                    requireView().findViewById<TextView>(R.id.rechargeStatusDate).text = "Please wait $totalSeconds seconds"
                }
            }
        }.start()
    }

    private fun fetchRechargeStatus() {
        val body = HashMap<String, String>()
        body["transactionId"] = transactionId
        body["apartmentId"] = apartmentId
        // The flag is set before the timer starts so that the timer's checks see this call as
        // outstanding.
        isApiInProgress = true
        startApiTimeout()
        viewModel.fetchRechargeStatus(transactionId, apartmentId)
    }

    /**
     * Stops the fetch-enable countdown and re-enables the fetch button so the user can retry at
     * once, replacing the animation with the unreachable message.
     */
    private fun showMeterUnreachable() {
        statusResolved = true
        fetchEnabledTimer?.cancel()
        paymentStatusIconImageView.setImageResource(R.drawable.ic_meter_recharge_processing)
        requireView().findViewById<TextView>(R.id.rechargeStatusDate).apply {
            text = getString(R.string.unable_to_connect_with_meter)
            setTextColor(resources.getColor(R.color.color_999999))
        }
        transactionStatusTextView.text = getString(R.string.meter_unreachable)
        transactionStatusTextView.setTextColor(StatusColorResolver.getStatusColor(context, "INITIATED"))
        requireView().findViewById<TextView>(R.id.fetchingText).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.fetchingImage).apply {
            visibility = View.GONE
            clearAnimation()
        }
        requireView().findViewById<ImageView>(R.id.fetchingImageBackground).visibility = View.GONE
        requireView().findViewById<Button>(R.id.fetchStatusButton).apply {
            visibility = View.VISIBLE
            isEnabled = true
            background = ResourcesCompat.getDrawable(resources, R.drawable.fetch_button_background_green, null)
        }
        tokenNumberTextView.text = getString(R.string.please_tap_fetch_to_get_token)
        requireView().findViewById<LinearLayout>(R.id.tokenNumberOptions).visibility = View.GONE
    }

    /**
     * The dialog reads its text from these two argument keys.
     */
    private fun showErrorDialog(title: String, description: String) {
        val bundle = Bundle()
        bundle.putString("meterApiErrorTitle", title)
        bundle.putString("meterApiErrorDescription", description)
        val dialog = ErrorDialogFragment()
        dialog.arguments = bundle
        // requireFragmentManager throws IllegalStateException if the fragment is not attached at
        // the time of the tap.
        dialog.show(requireFragmentManager(), ErrorDialogFragment::class.java.name)
    }

    /**
     * Shows the rotating image and its background; the rotation is stopped by clearAnimation in
     * the result and unreachable handlers.
     */
    private fun showFetchingState() {
        val fetchingImage = requireView().findViewById<ImageView>(R.id.fetchingImage)
        val fetchingBg = requireView().findViewById<ImageView>(R.id.fetchingImageBackground)
        fetchingImage.visibility = View.VISIBLE
        fetchingBg.visibility = View.VISIBLE
        ImageRotator.startRotation(fetchingImage)
    }

    /**
     * Hiding the fetch button blocks repeat taps until a result or timeout shows it again.
     */
    private fun retryFetch() {
        showFetchingState()
        requireView().findViewById<TextView>(R.id.fetchingText).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.fetchStatusButton).visibility = View.GONE
        fetchRechargeStatus()
    }

    /**
     * Timer callbacks call requireView, which would throw once the view is gone, so both timers
     * are cancelled here along with the presenter detach.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        fetchEnabledTimer?.cancel()
        apiTimeoutTimer?.cancel()
        receiptPresenter?.detach()
    }

    /**
     * Cancels the timers again in case onDetach runs without a matching onDestroyView having
     * cleared them.
     */
    override fun onDetach() {
        super.onDetach()
        fetchEnabledTimer?.cancel()
        apiTimeoutTimer?.cancel()
    }

    /**
     * Does nothing when either id is null; without write permission it requests it under code 34,
     * and onRequestPermissionsResult repeats this call when it is granted.
     */
    private fun downloadReceipt(receiptId: String?, societyId: String?) {
        if (receiptId != null && societyId != null) {
            if (DoorUtilities.hasPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                receiptPresenter?.downloadAndSave(receiptId, societyId)
            } else {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 34)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == 34) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadReceipt(receipt?.id, societyId)
            } else {
                DoorUtilities.getInstance().showToast("Permission denied", activity)
            }
        }
    }
}
