/*
 * Shows the details of one maintenance payment. The transaction comes from the fragment arguments,
 * and the society and apartment ids come from the host activity's intent. On view creation it
 * binds the views, sets up the invoice list, and fills in the status headline, amounts, dates and
 * the offline approval timeline. For UPI_SUBMITTED payments it may also show an info dialog, then
 * attaches the presenter. Invoice loading and receipt share or download go through
 * PaymentDetailsPresenter, which can call back through the MaintenancePaymentView methods here
 * (progress, messages, openInvoice, shareFile, openPdf). Receipt actions need the storage write
 * permission: request codes 34 and 68 bring onRequestPermissionsResult back into the matching
 * action once permission is granted.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MaintenanceChargeAdapter;

import analytics.Analytics;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.ProgressDialogFragment;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.Receipt;
import com.app.nobrokerhood.models.Transaction;
import com.app.nobrokerhood.models.TransactionDetails;
import com.app.nobrokerhood.models.UpiSubmitData;
import com.google.gson.Gson;

import prefs.PrefsManager;

import app.payment2.MaintenancePaymentView;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.billing.PaymentDetailsPresenter;

import app.billpayment.MaintenanceApiClient;

import app.support.DocumentFileStore;

import app.util.AppLog;
import app.util.CurrencyFormatter;
import app.util.DebouncedClickListener;
import app.util.DoorUtilities;
import app.util.StatusColorResolver;

public class MaintenancePaymentStatusFragment extends SuperFragment implements MaintenancePaymentView {

    final SimpleDateFormat timeFormat = new SimpleDateFormat("KK:mm aa  dd MMM", Locale.ENGLISH);
    private TextView creditSocietyMessageView;
    private TextView initiateDateView;
    private TextView approvedDateView;
    private TextView paymentStatusView;
    private ImageView paymentStatusIcon;
    private TextView billStatusView;
    private RecyclerView invoicesRecyclerView;
    private MaintenanceChargeAdapter invoiceAdapter;
    private String societyId;
    private View footerLayout;
    private LinearLayout shareReceiptLayout;
    private LinearLayout downloadReceiptLayout;
    private View progressLayout;
    private TextView amountView;
    private TextView dateView;
    private TextView timeView;
    private TextView timeLabelView;
    private TextView transactionIdView;
    private TextView statusView;
    private TextView receiptNumberView;
    private TransactionDetails transactionDetails;
    private TextView summaryAmountView;
    private ImageView initiatedIcon;
    private ImageView societyApprovalIcon;
    private ImageView societyCreditIcon;
    /**
     * Created in onCreate, attached at the end of onViewCreated and detached in onDestroyView, so
     * view callbacks only arrive while the views exist.
     */
    private PaymentDetailsPresenter presenter;
    /**
     * One dialog instance is reused by every showProgress and hideProgress call.
     */
    private ProgressDialogFragment progressDialog = new ProgressDialogFragment();
    private TextView viewReceiptButton;
    private String apartmentId = null;
    private Analytics analytics = new Analytics();

    /**
     * The key "transaction" must match the one onCreate reads back.
     */
    public static MaintenancePaymentStatusFragment newInstance(TransactionDetails transactionDetails) {

        Bundle args = new Bundle();
        args.putParcelable("transaction", transactionDetails);
        MaintenancePaymentStatusFragment fragment = new MaintenancePaymentStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a host activity whose intent may carry these extras. A missing societyId stays
        // null, and then shareReceipt and downloadReceipt return without doing anything.
        societyId = getActivity().getIntent().getStringExtra("societyId");
        apartmentId = getActivity().getIntent().getStringExtra("apartmentId");
        transactionDetails = getArguments().getParcelable("transaction");
        invoiceAdapter = new MaintenanceChargeAdapter();
        // The presenter gets an API client and a file store tied to the host activity, and uses
        // them for invoice and receipt requests.
        presenter = new PaymentDetailsPresenter(new MaintenanceApiClient(), new DocumentFileStore(getActivity()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maintenance_payment_status, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching stops the presenter from calling show or hide methods on views that no longer
        // exist.
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews fills the view fields that setupInvoices, populateViews and the
        // dialog use. The presenter is attached last so its callbacks never reach unbound views.
        initViews(view);
        setupInvoices(view);
        populateViews();
        showUpiSubmittedDialog();
        presenter.attachView(this);
    }

    // True when the timestamp falls exactly on 00:00
    public boolean isStartOfDay(String millis) {
        if (millis != null) {
            try {
                long time = Long.parseLong(millis);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                if (calendar.get(Calendar.HOUR_OF_DAY) == 0) {
                    if (calendar.get(Calendar.MINUTE) == 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
        return false;
    }

    /**
     * Returns an empty string for null or non-numeric input, so the caller's text becomes, for
     * example, "Paid on " with no date rather than failing.
     */
    private String formatTimestamp(final String timestamp, String formatter) {
        SimpleDateFormat format = new SimpleDateFormat(formatter, Locale.ENGLISH);
        if (timestamp != null) {
            try {
                long millis = Long.parseLong(timestamp);
                Date date = new Date(millis);
                return format.format(date);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        return "";
    }

    private void populateViews() {

        // Without details there is nothing to show, and the views keep their layout defaults.
        if (transactionDetails == null) {
            return;
        }

        Transaction transaction = transactionDetails.getTransaction();

        // Unlike formatTimestamp, this parse is not guarded: a null or non-numeric transaction
        // date throws a NumberFormatException here.
        long milliSeconds = Long.parseLong(transaction.getTransactionDate());
        Date date = new Date(milliSeconds);

        // When the time is exactly midnight it is treated as missing: the time row is hidden
        // below, and the offline initiate date shows no time.
        boolean startOfDay = isStartOfDay(transaction.getTransactionDate());

        // Format the date and time into a readable format
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        // hh is the 1-12 hour, so 12:30 PM prints as "12:30 PM".
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        final String formattedDate = dateFormat.format(date);
        final String formattedTime = timeFormat.format(date);

        Transaction.PaymentStatus status = transaction.getPaymentStatus();

        Receipt receipt = transactionDetails.getReceipt();

        if (receipt != null) {
            receiptNumberView.setText(receipt.getReceiptNumber());
        }

        // Sets the headline, icon and bill status line. Online payments use the transaction date,
        // while offline ones use the society's approval date. A status not listed here leaves
        // these views as the layout defines them.
        if (status != null) {
            String paidDate;
            switch (status.getEnumValue()) {
                case "FAILED":
                    paymentStatusView.setText("Payment Failed");
                    paymentStatusIcon.setImageResource(R.drawable.ic_rejected);
                    if (transaction.isOnlinePayment()) {
                        paidDate = formatTimestamp(transaction.getTransactionDate(), "dd MMM yyyy");
                        billStatusView.setText("Payment failed on " + paidDate);
                    } else {
                        paidDate = formatTimestamp(transaction.getApprovalDate(), "dd MMM yyyy");
                        billStatusView.setText("Rejected on " + paidDate);
                        creditSocietyMessageView.setText("Payment Rejected");
                    }
                    break;
                case "REJECTED":
                    paymentStatusView.setText("Payment Failed");
                    paymentStatusIcon.setImageResource(R.drawable.ic_rejected);
                    paidDate = formatTimestamp(transaction.getApprovalDate(), "dd MMM yyyy");
                    billStatusView.setText("Rejected on " + paidDate);
                    creditSocietyMessageView.setText("Payment Rejected");
                    break;
                // Three server states share one "processing" display. Online payments leave the
                // bill status line unchanged.
                case "PENDING":
                case "INITIATED":
                case "PENDING_APPROVAL":
                    paymentStatusView.setText("Payment Processing");
                    paymentStatusIcon.setImageResource(R.drawable.ic_pending_approval);
                    if (!transaction.isOnlinePayment()) {
                        billStatusView.setText("Pending Approval");
                    }
                    break;
                case "SUCCESS":
                    paymentStatusView.setText("Payment Successful");
                    paymentStatusIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
                    if (transaction.isOnlinePayment()) {
                        paidDate = formatTimestamp(transaction.getTransactionDate(), "dd MMM yyyy");
                        billStatusView.setText("Paid on " + paidDate);
                    } else {
                        paidDate = formatTimestamp(transaction.getApprovalDate(), "dd MMM yyyy");
                        billStatusView.setText("Paid on " + paidDate);
                    }
                    break;
                case "REVERTED":
                    paymentStatusView.setText("Payment Reverted");
                    paymentStatusIcon.setImageResource(R.drawable.ic_rejected);
                    billStatusView.setText("Payment Reverted");
                    break;
                case "UPI_SUBMITTED":
                    paymentStatusView.setText("Payment Submitted");
                    paymentStatusIcon.setImageResource(R.drawable.ic_pending_approval);
                    billStatusView.setText("Payment Submitted");
                    break;
            }
        }

        // Both amount views show the same value, formatted with the same flag.
        amountView.setText(CurrencyFormatter.formatAmount(transaction.getAmount(), true));
        summaryAmountView.setText(CurrencyFormatter.formatAmount(transaction.getAmount(), true));
        if (status != null) {
            // The label comes from the status value, while the colour is chosen from the enum
            // value.
            statusView.setText(status.getValue());
            statusView.setTextColor(StatusColorResolver.getStatusColor(getActivity(), status.getEnumValue()));
        }
        dateView.setText(formattedDate);
        timeView.setText(formattedTime);
        if (startOfDay) {
            timeView.setVisibility(View.GONE);
            timeLabelView.setVisibility(View.GONE);
        }

        transactionIdView.setText(transaction.getTransactionNumber());

        invoiceAdapter.setInvoices(transactionDetails.getInvoices());

        // If the receipt cannot be viewed, both the view button and the footer (which holds the
        // share and download actions) are hidden.
        if (!transactionDetails.getTransaction().isCanViewReceipt()) {
            viewReceiptButton.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
        }

        // Only offline payments show the three-step timeline: initiated, society approval,
        // credited to society.
        if (!transactionDetails.getTransaction().isOnlinePayment()) {
            if (startOfDay) {
                initiateDateView.setText(formatTimestamp(transaction.getTransactionDate(), "dd MMM"));

            } else {
                initiateDateView.setText(formatTimestamp(transaction.getTransactionDate(), "hh:mm aa  dd MMM"));
            }
            approvedDateView.setText(formatTimestamp(transaction.getApprovalDate(), "hh:mm aa  dd MMM"));

            // Reaching this switch needs a non-null status, because getEnumValue is called here
            // directly.
            switch (status.getEnumValue()) {
                // Failed and rejected offline payments show the first two steps as done and mark
                // the credit step as rejected.
                case "FAILED": {
                    initiatedIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
                    societyApprovalIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
                    societyCreditIcon.setImageResource(R.drawable.ic_rejected);
                    break;
                }

                case "REJECTED":
                    initiatedIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
                    societyApprovalIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
                    societyCreditIcon.setImageResource(R.drawable.ic_rejected);
                    break;
                // Pending states mark only the first step as done and leave the other two as open
                // circles.
                case "PENDING":
                case "INITIATED":
                case "PENDING_APPROVAL":
                    initiatedIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
                    societyApprovalIcon.setImageResource(R.drawable.green_border_status_circle);
                    societyCreditIcon.setImageResource(R.drawable.green_border_status_circle);
                    break;
                case "SUCCESS":
                    initiatedIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
                    societyApprovalIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
                    societyCreditIcon.setImageResource(R.drawable.ic_check_circle_green_24dp);
                    break;

                // For UPI_SUBMITTED and REVERTED the timeline is hidden rather than partly filled.
                case "UPI_SUBMITTED":
                    progressLayout.setVisibility(View.GONE);
                    break;

                case "REVERTED":
                    progressLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Online payments never show the approval timeline.
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void setupInvoices(View rootView) {
        // Replaces the adapter made in onCreate, so the list, listener and later setInvoices call
        // all use this one.
        invoiceAdapter = new MaintenanceChargeAdapter();
        invoicesRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_invoices);
        invoicesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        invoicesRecyclerView.setAdapter(invoiceAdapter);
        invoiceAdapter.setListener(new MaintenanceChargeAdapter.OnInvoiceClickListener() {
            @Override
            public void onInvoiceSelected(Invoice invoice) {
                analytics.logEvent("ViewInvoice");
                // The presenter loads the invoice by invoice id and society id, and openInvoice is
                // the view method that shows an invoice screen.
                presenter.loadInvoice(
                        invoice.getId(),
                        invoice.getSociety().getId()
                );
            }
        });
    }

    /**
     * A null receipt id or society id silently does nothing. Without the write permission, it asks
     * for it with code 68, and onRequestPermissionsResult calls this method again after a grant.
     */
    private void shareReceipt(String receiptId, String societyId) {
        if (receiptId == null) {
            return;
        }
        if (societyId == null) {
            return;
        }

        if (DoorUtilities.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            presenter.shareReceipt(receiptId, societyId);
        } else {
            // The result is delivered to this fragment's onRequestPermissionsResult, not to the
            // activity's.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 68);
        }
    }

    /**
     * Same flow as shareReceipt, but it uses request code 34 and the presenter's download path.
     */
    private void downloadReceipt(String receiptId, String societyId) {

        if (receiptId == null) {
            return;
        }
        if (societyId == null) {
            return;
        }

        if (DoorUtilities.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            presenter.downloadReceipt(receiptId, societyId);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34);
        }

    }

    /**
     * An empty grantResults array (an interrupted request) counts as denied. After a grant, the
     * receipt id is read again from transactionDetails, so a receipt must be present there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 34: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadReceipt(transactionDetails.getReceipt().getId(), societyId);
                } else {
                    DoorUtilities.getInstance().showToast("Permission denied", getActivity());
                }
                break;
            }

            case 68: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareReceipt(transactionDetails.getReceipt().getId(), societyId);
                } else {
                    DoorUtilities.getInstance().showToast("Permission denied", getActivity());
                }
                break;
            }
        }
    }

    /**
     * Every lookup expects these ids in fragment_maintenance_payment_status. A missing id leaves
     * its field null, and any later use of that field then fails.
     */
    private void initViews(View rootView) {
        creditSocietyMessageView = (TextView) rootView.findViewById(R.id.tv_amount_credit_society_message);
        initiateDateView = (TextView) rootView.findViewById(R.id.tv_payment_initiate_date);
        approvedDateView = (TextView) rootView.findViewById(R.id.tv_payment_approved_date);
        paymentStatusView = (TextView) rootView.findViewById(R.id.tv_payment_status);
        billStatusView = (TextView) rootView.findViewById(R.id.tv_bill_status);
        paymentStatusIcon = (ImageView) rootView.findViewById(R.id.iv_payment_status_icon);
        shareReceiptLayout = (LinearLayout) rootView.findViewById(R.id.ll_share_receipt);
        downloadReceiptLayout = (LinearLayout) rootView.findViewById(R.id.ll_download_receipt);
        progressLayout = rootView.findViewById(R.id.rl_payment_progress_layout);
        footerLayout = rootView.findViewById(R.id.rl_footer);
        amountView = (TextView) rootView.findViewById(R.id.tv_amount);
        statusView = (TextView) rootView.findViewById(R.id.tv_transaction_status);
        dateView = (TextView) rootView.findViewById(R.id.tv_transaction_date);
        timeView = (TextView) rootView.findViewById(R.id.tv_transaction_time);
        timeLabelView = (TextView) rootView.findViewById(R.id.tv_transaction_time_label);
        transactionIdView = (TextView) rootView.findViewById(R.id.tv_transaction_id);
        receiptNumberView = (TextView) rootView.findViewById(R.id.tv_receipt_no);
        viewReceiptButton = (TextView) rootView.findViewById(R.id.tv_view_receipt);
        summaryAmountView = (TextView) rootView.findViewById(R.id.tv_amount_summary);
        initiatedIcon = (ImageView) rootView.findViewById(R.id.iv_payment_initiated);
        societyApprovalIcon = (ImageView) rootView.findViewById(R.id.iv_society_approval);
        societyCreditIcon = (ImageView) rootView.findViewById(R.id.iv_payment_society_credit);
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back arrow does the same as the system back button, which pops this fragment if
                // it was added to the back stack.
                getActivity().onBackPressed();
            }
        });

        // DebouncedClickListener passes taps to onSafeClick, which opens the receipt screen.
        viewReceiptButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                analytics.logEvent("ViewReceipt");
                showReceiptFragment();
            }
        });

        shareReceiptLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                analytics.logEvent("ShareReceipt");
                // Share and download both read the receipt when tapped and ignore the tap if there
                // is no receipt.
                Receipt receipt = transactionDetails.getReceipt();
                if (receipt == null) {
                    return;
                }
                shareReceipt(receipt.getId(), societyId);
            }
        });

        downloadReceiptLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                analytics.logEvent("DownloadReceipt");
                Receipt receipt = transactionDetails.getReceipt();
                if (receipt == null) {
                    return;
                }

                downloadReceipt(receipt.getId(), societyId);
            }
        });

    }

    private void showReceiptFragment() {
        if (transactionDetails == null) {
            return;
        }

        MaintenanceReceiptFragment fragment = MaintenanceReceiptFragment.newInstance(transactionDetails);
        // Replacing the container and adding to the back stack lets back return to this status
        // screen.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_maintenance_container, fragment)
                .addToBackStack(MaintenanceReceiptFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void showMessage(String message) {
        DoorUtilities.getInstance().showToast(message, getActivity());
    }

    @Override
    public void showGenericError() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }

    @Override
    public void showProgress() {
        // The "TITLE" argument is set on the shared dialog before it is shown.
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "Please wait...");
        try {
            progressDialog.setArguments(bundle);
            // Showing after the activity has saved its state throws IllegalStateException. That is
            // caught and logged, so the progress dialog is just skipped.
            progressDialog.show(getFragmentManager(), "MaintenancePaymentStatu");
        } catch (IllegalStateException exc) {
            AppLog.logException(exc);
        }
    }

    @Override
    public void hideProgress() {
        // Dismissing only a resumed dialog avoids dismissing one that was never shown or is
        // already gone.
        if (progressDialog.isResumed()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public String getFragmentName() {
        return "MaintenancePaymentStatusFragment";
    }

    @Override
    public void openInvoice(Invoice invoice) {
        MaintenanceInvoiceFragment fragment = MaintenanceInvoiceFragment.newInstance(invoice, false);
        // Adding to the back stack returns here when the user goes back from the invoice screen.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_maintenance_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void shareFile(File file) {

        Intent share = new Intent(Intent.ACTION_SEND);

        // FileProvider turns the file into a content URI. The authority string must match the
        // provider declared by the app, or getUriForFile throws IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.app.nobrokerhood.provider", file);
        // The MIME type is guessed from the file extension. An unknown extension gives null.
        share.setType(URLConnection.guessContentTypeFromName(file.getName()));
        share.putExtra(Intent.EXTRA_STREAM, photoURI);

        startActivity(Intent.createChooser(share, "Share File"));
    }

    @Override
    public void openPdf(File file) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.app.nobrokerhood.provider", file);
        target.setDataAndType(photoURI, "application/pdf");
        // Grants the chosen viewer read access to the content URI, since it cannot open the app's
        // private file otherwise.
        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Checks for a PDF viewer first, so startActivity is never called when none can handle the
        // intent; a toast is shown instead.
        if (target.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(target);
        } else {
            DoorUtilities.getInstance().showToast("PDF reader app not available", getActivity());
        }
    }


    /**
     * Runs only for a UPI_SUBMITTED status, compared without regard to case. The dialog text comes
     * from JSON: a message read through DoorUtilities is the fallback, and a stored
     * "upiCompleteDialog" preference replaces it when present.
     */
    private void showUpiSubmittedDialog() {
        if (transactionDetails == null) {
            return;
        }

        if (transactionDetails.getTransaction().getPaymentStatus() == null || !transactionDetails.getTransaction().getPaymentStatus().getEnumValue().equalsIgnoreCase("UPI_SUBMITTED")) {
            return;
        }

        String data = DoorUtilities.getInstance().readUpiSubmitMessage();
        String name = DoorUtilities.getInstance().getSelectedSocietyName(getActivity());
        String type = DoorUtilities.getInstance().getApartment2().getName();
        AppLog.debug("MaintenancePaymentStatu", data);

        // The stored preference wins, and the earlier message is used only when the preference has
        // no value.
        data = PrefsManager.getInstance().getString(getActivity(), "upiCompleteDialog", data);
        AppLog.debug("MaintenancePaymentStatu", data);

        Gson gson = new Gson();
        // The JSON must parse into UpiSubmitData with a message and contact email, because both
        // are used below without null checks.
        UpiSubmitData upiSubmitData = gson.fromJson(data, UpiSubmitData.class);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_upi_payment_submit_info, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView submitTextView = (TextView) dialogView.findViewById(R.id.submitTextView);


        submitTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
            }
        });

        final TextView titleView = dialogView.findViewById(R.id.title);
        final TextView messageView = dialogView.findViewById(R.id.tv_info_message);
        final TextView pointsView = dialogView.findViewById(R.id.tv_points);

        String message = upiSubmitData.getMessage();
        final String contactEmail = upiSubmitData.getContactEmail();
        int color = ContextCompat.getColor(getActivity(), R.color.green);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(message);
        ssBuilder.append(contactEmail);

        int start = message.length();
        int end = start + contactEmail.length();
        // The mail subject is filled from the apartment name and the society name, in that order.
        final String subject = getString(R.string.upi_submit_email_subject, type, name);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent email = new Intent(Intent.ACTION_SEND);

                // The "message/rfc822" type limits the chooser to apps that handle email.
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{contactEmail});
                email.putExtra(Intent.EXTRA_SUBJECT, subject);

                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    // When no app can take the email intent, a toast is shown instead of the
                    // error.
                    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Clickable and colour spans share the same range, so only the email text is green and
        // tappable.
        ssBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        titleView.setText(upiSubmitData.getTitle());
        messageView.setText(ssBuilder);
        // Without LinkMovementMethod the TextView ignores taps on the ClickableSpan.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        pointsView.setText(upiSubmitData.getPoints());

        dialog.show();
        // The analytics event is logged only after the dialog has been shown.
        new Analytics().logEvent("UpiSubmittedWarning");
    }

}
