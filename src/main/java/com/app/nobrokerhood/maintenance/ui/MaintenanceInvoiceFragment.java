/*
 * Displays one invoice passed in as arguments and drives two presenters from it: the presenter
 * inherited from BasePaymentFragment, which receives the pay tap, and an
 * AttachmentDownloadPresenter, which is asked to open or share the invoice's file. onCreate reads
 * the arguments and the society id and builds the progress dialog and download presenter.
 * onViewCreated binds the views and attaches both presenters, and onDestroyView detaches them and
 * closes the dialog. In between, the presenters call back through the view methods here: progress,
 * payment amount, empty dues, the failure view and the downloaded file.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.InvoiceBreakupFooter;
import com.app.nobrokerhood.models.InvoiceBreakupHeader;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.adapters.InvoiceBreakupAdapter;
import app.billing.AttachmentDownloadPresenter;
import app.payment2.AttachmentDownloadView;
import app.support.DocumentFileStore;
import app.util.CurrencyFormatter;
import app.util.DebouncedClickListener;
import app.util.DoorUtilities;
import listitems.BreakupRow;

/**
 * One invoice: its number, due date and status, the breakup of its charges with the total, and
 * the processing fee of an online payment. A payable invoice (opened from the dues) can be paid
 * here; the invoice's PDF can be opened or shared.
 */
public class MaintenanceInvoiceFragment extends BasePaymentFragment implements AttachmentDownloadView {

    /**
     * Argument keys; newInstanceWithFee writes them and onCreate reads them back.
     */
    private static final String ARG_INVOICE = "invoice";
    private static final String ARG_PAYABLE = "payable";
    private static final String ARG_FEE = "processing_fee";

    private Invoice invoice;
    private boolean payable;
    private float processingFee;
    private String societyId;
    private LoadingDialog progressDialog;
    private AttachmentDownloadPresenter downloadPresenter;
    private TextView payButton;
    private View errorView;

    /**
     * Same as newInstanceWithFee with a fee of 0, so the fee row stays hidden even for a payable
     * invoice.
     */
    public static MaintenanceInvoiceFragment newInstance(Invoice invoice, boolean payable) {
        return newInstanceWithFee(invoice, payable, 0f);
    }

    public static MaintenanceInvoiceFragment newInstanceWithFee(Invoice invoice, boolean payable, float processingFee) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_INVOICE, invoice);
        args.putBoolean(ARG_PAYABLE, payable);
        args.putFloat(ARG_FEE, processingFee);
        MaintenanceInvoiceFragment fragment = new MaintenanceInvoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, invoice stays null, payable false and processingFee 0, and
        // onViewCreated then shows only the error view.
        if (getArguments() != null) {
            invoice = getArguments().getParcelable(ARG_INVOICE);
            payable = getArguments().getBoolean(ARG_PAYABLE, false);
            processingFee = getArguments().getFloat(ARG_FEE, 0f);
        }
        // The society id from the hosting activity's intent wins; DoorUtilities supplies it only
        // when the intent has no "societyId" extra.
        societyId = getActivity().getIntent().getStringExtra("societyId");
        if (societyId == null) {
            societyId = DoorUtilities.getInstance().getSocietyId(getActivity());
        }
        // One dialog is built here and reused for every progress message; showProgressMessage only
        // swaps its text.
        progressDialog = new LoadingDialog(getActivity(), "Please wait...");
        downloadPresenter = new AttachmentDownloadPresenter(new DocumentFileStore(getActivity()));
        setupPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maintenance_invoice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> getActivity().onBackPressed());
        errorView = view.findViewById(R.id.tv_invoice_error);
        payButton = view.findViewById(R.id.tv_pay_invoice);
        // A missing invoice shows the error text, hides pay, and returns before any click listener
        // is set or either presenter is attached.
        if (invoice == null) {
            errorView.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
            return;
        }
        bindInvoice(view);
        view.findViewById(R.id.iv_share).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                downloadPresenter.downloadInvoice(invoice.getId(), societyId);
            }
        });
        view.findViewById(R.id.iv_download).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                downloadPresenter.openInvoice(invoice.getId(), societyId);
            }
        });
        payButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                presenter.payInvoice(societyId, invoice);
            }
        });
        // Both presenters are attached only after the views are found and bound, so their
        // callbacks can use payButton and errorView.
        presenter.attachView(this);
        downloadPresenter.attachView(this);
    }

    /**
     * Fills the header texts, the breakup list and the fee row, then sets the pay button's
     * visibility and label; reached only with a non-null invoice.
     */
    private void bindInvoice(View view) {
        ((TextView) view.findViewById(R.id.tv_invoice_title)).setText(invoice.getTitle());
        ((TextView) view.findViewById(R.id.tv_invoice_number)).setText(invoice.getInvoiceNumber());
        ((TextView) view.findViewById(R.id.tv_invoice_status)).setText(invoice.getStatus());
        // A due date of 0 counts as none and shows empty; otherwise the epoch milliseconds are
        // shown as two-digit day, short English month name and four-digit year.
        String dueDate = invoice.getDueDate() == 0 ? ""
                : new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(invoice.getDueDate()));
        ((TextView) view.findViewById(R.id.tv_due_date)).setText(dueDate);

        // Rows are one header, then the invoice's line items in their order (none when the list is
        // null), then a footer carrying the total amount; an invoice with two line items gives
        // four rows.
        List<BreakupRow> rows = new ArrayList<>();
        rows.add(new InvoiceBreakupHeader());
        if (invoice.getLineItems() != null) {
            rows.addAll(invoice.getLineItems());
        }
        rows.add(new InvoiceBreakupFooter(invoice.getAmount()));
        InvoiceBreakupAdapter adapter = new InvoiceBreakupAdapter();
        adapter.setItems(rows);
        RecyclerView breakupView = view.findViewById(R.id.rv_invoice_breakup);
        breakupView.setLayoutManager(new LinearLayoutManager(getActivity()));
        breakupView.setAdapter(adapter);

        View feeRow = view.findViewById(R.id.ll_processing_fee);
        // The fee row appears only for a payable invoice with a positive fee, so an invoice opened
        // through newInstance, which passes 0, never shows it.
        if (payable && processingFee > 0) {
            feeRow.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_processing_fee)).setText(CurrencyFormatter.formatAmount(processingFee, true));
        } else {
            feeRow.setVisibility(View.GONE);
        }
        payButton.setVisibility(payable ? View.VISIBLE : View.GONE);
        // The amount goes through a String because setPaymentAmount is an overridden method that
        // takes text.
        setPaymentAmount(String.valueOf(invoice.getAmount()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching both presenters stops their calls into views that are going away, and a dialog
        // still showing is dismissed so it does not outlive the view.
        presenter.detach();
        downloadPresenter.detachView();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public String getFragmentName() {
        return "MaintenanceInvoiceFragment";
    }

    @Override
    public void setPaymentAmount(String amount) {
        // A numeric amount is formatted as currency inside the pay label; text that is not a
        // number is put in the same label as it came.
        try {
            payButton.setText(getString(R.string.pay_amount, CurrencyFormatter.formatAmount(Float.parseFloat(amount), true)));
        } catch (NumberFormatException e) {
            payButton.setText(getString(R.string.pay_amount, amount));
        }
    }

    @Override
    public void onDuesEmpty() {
        // Called when nothing is due: only the pay button is hidden, and the invoice stays on
        // screen.
        payButton.setVisibility(View.GONE);
    }

    @Override
    public void hideFailureView() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        showProgressMessage("Please wait...");
    }

    @Override
    public void showProgressMessage(String message) {
        // setMessage changes the visible text once the dialog has been created, and before that
        // stores it for onCreate.
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void openFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is exposed through the app's FileProvider authority and the viewer gets a read
        // grant. When no app handles PDFs, a toast is shown instead, since startActivity would
        // throw ActivityNotFoundException.
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.app.nobrokerhood.provider", file);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            DoorUtilities.getInstance().showToast("PDF reader app not available", getActivity());
        }
    }

    @Override
    public void onDownloaded(File file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.app.nobrokerhood.provider", file);
        // The MIME type is guessed from the file name's extension, and the chooser lets the user
        // pick the app to share to.
        share.setType(URLConnection.guessContentTypeFromName(file.getName()));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share File"));
    }

    @Override
    public void onDownloadFailed() {
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }
}
