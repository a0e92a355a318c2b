/*
 * Dialog that shows one ledger entry, passed by newInstance as a parcelable under
 * "ledger_details", and can download its receipt. onCreate reads the entry and builds a
 * FileDownloadPresenter. onViewCreated binds the views, fills them, and only then attaches this
 * fragment as the presenter's view; onDestroyView detaches it. A download click logs an analytics
 * event and checks write-storage permission, requesting it with code 39305 if it is missing and
 * retrying once it is granted. The presenter then reports back through showProgress, hideProgress,
 * showError and openPdf, and openPdf hands the file to an external PDF viewer.
 */
package com.app.nobrokerhood.maintenance.ui

import analytics.Analytics
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.LedgerDetails
import app.payment2.FileDownloadContract
import app.payment2.FileDownloadView
import app.adapters.LedgerAdapter
import app.billing.FileDownloadPresenter
import app.support.DocumentFileStore
import app.util.DoorUtilities
import app.util.CurrencyFormatter
import java.io.File

class LedgerReceiptDialogFragment : DialogFragment(), View.OnClickListener,FileDownloadView {
    /**
     * Stays null when the arguments lack the entry; then nothing is bound and download clicks do
     * nothing.
     */
    private var ledgerDetails:LedgerDetails?=null
    private var presenter:FileDownloadContract?=null
    private lateinit var titleTextView: TextView
    private lateinit var voucherNumberTextView: TextView
    private lateinit var voucherDateTextView: TextView
    private lateinit var referenceNumberTextView: TextView
    private lateinit var invoiceNumberTextView: TextView
    private lateinit var narrationTextView: TextView
    private lateinit var downloadTextView: TextView
    private lateinit var totalAmountTextView: TextView
    private lateinit var downloadFrameLayout: FrameLayout
    private lateinit var downloadProgressBar: ProgressBar
    private lateinit var invoiceNumberLabel: TextView
    private lateinit var voucherNumberLinearLayout: View
    private lateinit var voucherDateLinearLayout: View
    private lateinit var invoiceNumberLinearLayout: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ledgerDetails=arguments?.getParcelable("ledger_details")
        // Built in onCreate, but attached only after the views are bound, because its callbacks
        // touch the lateinit views.
        presenter= FileDownloadPresenter(DocumentFileStore(activity))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_ledger_receipt,container,false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        requireView().findViewById<ImageView>(R.id.iv_cross).setOnClickListener(this)
        bindLedgerDetails()
        presenter?.attachView(this@LedgerReceiptDialogFragment)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_cross->dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog window exists by then; this makes the dialog full
        // width and as tall as its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    private fun bindViews(view: View) {
        invoiceNumberLabel = view.findViewById(R.id.tv_invoice_no_label)
        downloadProgressBar = view.findViewById(R.id.downloadProgressBar)
        downloadFrameLayout = view.findViewById(R.id.downloadFrameLayout)
        voucherNumberTextView = view.findViewById(R.id.tv_voucher_no)
        voucherDateTextView = view.findViewById(R.id.tv_date)
        referenceNumberTextView = view.findViewById(R.id.tv_refernce_no)
        invoiceNumberTextView = view.findViewById(R.id.tv_invoice_no)
        narrationTextView = view.findViewById(R.id.tv_narration)
        downloadTextView = view.findViewById(R.id.tv_download)
        totalAmountTextView = view.findViewById(R.id.tv_total_amount)
        titleTextView = view.findViewById(R.id.tv_bank_receipt_title)
        voucherNumberLinearLayout = view.findViewById(R.id.ll_voucher_number)
        voucherDateLinearLayout = view.findViewById(R.id.ll_date)
        invoiceNumberLinearLayout = view.findViewById(R.id.ll_invoice_number)
        // The download click listener is set here, while the views are bound.
        downloadTextView.setOnClickListener { onDownloadClick(it) }

    }

    private fun bindLedgerDetails() {
        // Example: an entry with dc "c" hides the voucher rows and shows its cheque number under
        // the label "Cheque No".
        ledgerDetails?.let { it ->
            val dateValue = LedgerAdapter.isoDateFormat.parse(it.tran_date)
            // tran_date is parsed with the adapter's ISO format and shown in its display format;
            // only the non-credit branch uses it.
            val dateFormatted = LedgerAdapter.displayDateFormat.format(dateValue)
            titleTextView.text = it.voucher_name
            // Credit entries (dc "C", any case) hide the voucher number and date rows and reuse
            // the invoice row for the cheque number. That row is hidden when there is no cheque
            // number. Every other entry shows the voucher number, the date and bill_id.
            if (it.dc.equals("C", true)) {
                voucherNumberTextView.visibility = View.GONE
                voucherDateTextView.visibility = View.GONE
                voucherNumberLinearLayout.visibility = View.GONE
                voucherDateLinearLayout.visibility = View.GONE
                if (it.cheque_number != null) {
                    invoiceNumberTextView.text = it.cheque_number
                } else invoiceNumberLinearLayout.visibility = View.GONE
                invoiceNumberLabel.text = "Cheque No"
            } else {
                voucherNumberTextView.text = it.voucher_no
                voucherDateTextView.text = dateFormatted
                invoiceNumberTextView.text = it.bill_id
            }
            referenceNumberTextView.text = it.reference_no
            narrationTextView.text = it.small_narration ?: ""
            // The amount is turned into a Float and formatted, then tagged "(Cr)" for credit
            // entries or "(Dr)" for all others.
            if (it.dc.equals("C", true)) {
                totalAmountTextView.text =
                    CurrencyFormatter.formatAmount(it.amount.toFloat(), true) + "(Cr)"
            }
            else totalAmountTextView.text =
                CurrencyFormatter.formatAmount(it.amount.toFloat(), true) + "(Dr)"
            // The download area is shown only when is_url() returns exactly "1".
            if (it.is_url() != "1") downloadFrameLayout.visibility = View.GONE
        }
    }

    private fun onDownloadClick(view: View) {
        Analytics("Payment - Ledger View").logEvent("LedgerDownloadButton")
        downloadReceipt()
    }

    private fun downloadReceipt() {
        // The permission is checked again on each attempt, so a retry after the user grants it
        // goes straight to the download.
        val writePermissionGranted = DoorUtilities.hasPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (writePermissionGranted) {
            ledgerDetails?.let {
                // The presenter receives the voucher name, the receipt number and the receipt URL.
                presenter?.downloadFile(it.voucher_name, it.receipt_no, it.url)
            }
        } else {
            // request code of the storage permission for the receipt download
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                39305
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 39305) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            val writePermissionGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (writePermissionGranted) {
                // Calls downloadReceipt again, which now finds the permission and starts the
                // download.
                downloadReceipt()
            } else
                DoorUtilities.getInstance().showToast("Permission denied",activity)
        }
    }

    companion object {

        /**
         * Builds the dialog with the entry in its arguments, so onCreate can read it back after
         * the fragment is recreated.
         */
        fun newInstance(ledgerDetails: LedgerDetails):LedgerReceiptDialogFragment{
            val bundle= Bundle()
            bundle.putParcelable("ledger_details",ledgerDetails)

            return LedgerReceiptDialogFragment().apply { arguments=bundle }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching stops the presenter from calling back into views that no longer exist.
        presenter?.detachView()
    }

    override fun showError() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong),activity)
    }

    override fun showProgress() {
        // The spinner takes the place of the download link while a download runs; hideProgress
        // swaps them back.
        downloadProgressBar.visibility=View.VISIBLE
        downloadTextView.visibility=View.GONE
    }

    override fun hideProgress() {
        downloadProgressBar.visibility=View.GONE
        downloadTextView.visibility=View.VISIBLE
    }

    override fun openPdf(file: File?) {
        val target = Intent(Intent.ACTION_VIEW)
        // Throws if the fragment is no longer attached when the file arrives, and the file!! below
        // throws if the presenter passes null.
        val context = activity!!
        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws.
        target.setDataAndType(
            FileProvider.getUriForFile(
                context,
                "com.app.nobrokerhood.provider",
                file!!
            ), "application/pdf"
        )
        // Lets the viewer app read the content URI without any storage permission of its own.
        target.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // resolveActivity returns null when no installed app handles PDFs, and a toast is shown
        // instead of starting the intent.
        if (target.resolveActivity(context.packageManager) != null) {
            startActivity(target)
        } else {
            DoorUtilities.getInstance().showToast("PDF reader app not available",activity)
        }
    }
}
