/*
 * Shows one maintenance payment transaction: its amount, status, date, time, transaction number
 * and list of invoices, all read from the TransactionDetails given as arguments. onCreate builds a
 * PaymentDetailsPresenter and reads the arguments. onViewCreated finds the views, sets up the
 * invoice list, binds the transaction and then attaches the presenter. onDestroyView detaches it.
 * Tapping an invoice asks the presenter to load it. The presenter drives this fragment through the
 * MaintenancePaymentView methods for progress, messages, opening invoices and PDFs, and sharing
 * files.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.ProgressDialogFragment;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.Transaction;
import com.app.nobrokerhood.models.TransactionDetails;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.adapters.MaintenanceChargeAdapter;
import analytics.Analytics;
import analytics.AnalyticsTracker;
import app.billing.PaymentDetailsPresenter;
import app.billpayment.MaintenanceApiClient;
import app.payment2.MaintenancePaymentView;
import app.support.DocumentFileStore;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.CurrencyFormatter;
import app.util.DebouncedClickListener;

public class MaintenancePaymentFailureFragment extends SuperFragment implements MaintenancePaymentView {
    private static final String TRANSACTION_KEY = "transaction";

    private String societyId;

    /**
     * One dialog instance is reused by every showProgress and hideProgress call.
     */
    private ProgressDialogFragment progressDialog = new ProgressDialogFragment();

    private TextView amountView, dateView, timeView, statusView, transactionIdView, amountLabelView;
    private MaintenanceChargeAdapter invoiceAdapter;
    private TransactionDetails transactionDetails;
    private RecyclerView invoicesView;
    private PaymentDetailsPresenter presenter;
    private String apartmentId = null;
    private AnalyticsTracker analytics = new Analytics();

    private void initViews(View view) {
        View homebutton = view.findViewById(R.id.iv_maintenance_back);
        homebutton.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
        amountView = view.findViewById(R.id.tv_amount);
        statusView = view.findViewById(R.id.tv_transaction_status);
        dateView = view.findViewById(R.id.tv_transaction_date);
        timeView = view.findViewById(R.id.tv_transaction_time);
        transactionIdView = view.findViewById(R.id.tv_transaction_id);
        amountLabelView = view.findViewById(R.id.mf_tv_label_amount_paid);
    }

    /**
     * Build the fragment through this factory, because onCreate reads the transaction back from
     * these arguments under TRANSACTION_KEY.
     */
    public static MaintenancePaymentFailureFragment newInstance(TransactionDetails details) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(TRANSACTION_KEY, details);

        MaintenancePaymentFailureFragment fragment = new MaintenancePaymentFailureFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    private void bindTransaction() {
        // With no details, the views keep their layout text and the invoice list stays empty.
        if (transactionDetails == null) return;

        Transaction transaction = transactionDetails.getTransaction();

        // The date is held as a string of epoch milliseconds, and a non-numeric value throws
        // NumberFormatException here.
        long longDate = Long.parseLong(transaction.getTransactionDate());
        Date date = new Date(longDate);
        // Locale.ENGLISH keeps month names and AM/PM markers in English whatever the device locale
        // is, while the time zone stays the device default.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        // "hh" is the 1-12 hour, so half past noon prints as "12:30 PM".
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);

        String formattedDate = dateFormat.format(date);
        String formattedTime = timeFormat.format(date);

        Transaction.PaymentStatus paymentStatus = transaction.getPaymentStatus();

        amountView.setText(CurrencyFormatter.formatAmount(transaction.getAmount(), true));
        // The same formatted amount fills both the headline and the labelled amount view.
        amountLabelView.setText(CurrencyFormatter.formatAmount(transaction.getAmount(), true));

        // A null status leaves the status view's layout text unchanged.
        if (paymentStatus != null) {
            statusView.setText(paymentStatus.getValue());
        }
        dateView.setText(formattedDate);
        timeView.setText(formattedTime);
        transactionIdView.setText(transaction.getTransactionNumber());

        // This adapter is the one created in setupInvoicesList, so binding must run after that
        // method or the invoices would go to an adapter the list does not show.
        invoiceAdapter.setInvoices(transactionDetails.getInvoices());
    }

    private void setupInvoicesList(View view) {
        // This replaces the adapter made in onCreate, so the RecyclerView and bindTransaction
        // share this instance.
        invoiceAdapter = new MaintenanceChargeAdapter();
        invoicesView = view.findViewById(R.id.rv_invoices);
        invoicesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        invoicesView.setAdapter(invoiceAdapter);

        invoiceAdapter.setListener(new MaintenanceChargeAdapter.OnInvoiceClickListener() {
            @Override
            public void onInvoiceSelected(Invoice invoice) {
                analytics.trackEvent("ViewInvoice");
                // The invoice's own society id is sent, not the societyId read from the intent.
                presenter.loadInvoice(invoice.getId(), invoice.getSociety().getId());
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        DoorUtilities.getInstance().showToast(msg, getActivity());
    }

    @Override
    public void showGenericError() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }

    @Override
    public String getFragmentName() {
        return "MaintenancePaymentFailureFragment";
    }

    @Override
    public void shareFile(File file) {
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        // The authority must match a FileProvider declared by the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.app.nobrokerhood.provider", file);
        // The MIME type is guessed from the file extension and is null for extensions it does not
        // recognise.
        intentShareFile.setType(URLConnection.guessContentTypeFromName(file.getName()));
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intentShareFile, "Share File"));
    }

    @Override
    public void hideProgress() {
        // The tag is set only once show() succeeds, so this skips dismissing a dialog that was
        // never shown. dismissAllowingStateLoss also works after the state has been saved.
        if (progressDialog.getTag() != null) progressDialog.dismissAllowingStateLoss();
    }

    @Override
    public void openPdf(File file) {
        Intent viewPdf = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.app.nobrokerhood.provider", file);
        viewPdf.setDataAndType(uri, "application/pdf");
        // The viewer app needs this grant to read the content URI handed out by the FileProvider.
        viewPdf.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Checking for a handler first turns a missing PDF viewer into a toast instead of an
        // ActivityNotFoundException.
        if (viewPdf.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(viewPdf);
        } else {
            DoorUtilities.getInstance()
                    .showToast("PDF reader app not available", getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();

        // The society and apartment ids come from the host activity's intent, not from the
        // fragment arguments.
        Intent intent = activity.getIntent();
        societyId = intent.getStringExtra("societyId");
        apartmentId = intent.getStringExtra("apartmentId");
        // getParcelable gives null when the key is absent, and bindTransaction handles that case.
        transactionDetails = getArguments().getParcelable(TRANSACTION_KEY);
        invoiceAdapter = new MaintenanceChargeAdapter();
        MaintenanceApiClient apiClient = new MaintenanceApiClient();
        DocumentFileStore fileStore = new DocumentFileStore(getActivity());

        presenter = new PaymentDetailsPresenter(apiClient, fileStore);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maintenance_payment_failed, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching stops the presenter from calling into views that no longer exist.
        presenter.detachView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupInvoicesList(view);
        bindTransaction();

        // The presenter is attached only after the views are found and bound, so any callback it
        // makes can touch them.
        presenter.attachView(this);
    }

    @Override
    public void showProgress() {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "Please wait...");
        try {
            progressDialog.setArguments(bundle);
            // show() throws IllegalStateException once the host state is saved. The exception is
            // logged and no dialog appears, and because the tag stays unset, hideProgress then
            // does nothing.
            progressDialog.show(getFragmentManager(), "MaintenancePaymentStatu");
        } catch (IllegalStateException e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void openInvoice(Invoice invoice) {
        MaintenanceInvoiceFragment invoiceFragment = MaintenanceInvoiceFragment.newInstance(invoice, false);
        // The invoice screen replaces this one in the shared container. The back stack entry lets
        // Back return to the payment details.
        getFragmentManager().beginTransaction()
                .replace(R.id.frame_maintenance_container, invoiceFragment)
                .addToBackStack(null)
                .commit();
    }
}
