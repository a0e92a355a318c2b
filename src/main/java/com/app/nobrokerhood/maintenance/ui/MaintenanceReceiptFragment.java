/*
 * Shows a maintenance payment receipt. It reads TransactionDetails from the arguments and the
 * society and apartment ids from the host activity's intent. It then builds a breakup list
 * (header, line items, footer total), shows the receipt number, and offers share and download
 * through a DownloadPresenter. The presenter is attached once the views exist and detached in
 * onDestroyView; it reports back through the DownloadView methods below. Share and download need
 * write-external-storage permission, and onRequestPermissionsResult retries the same action once
 * the permission is granted.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ReceiptBreakupAdapter;
import analytics.Analytics;
import app.billing.InvoiceDownloadPresenter;
import app.payment2.DownloadPresenter;
import app.payment2.DownloadView;
import app.support.DocumentFileStore;
import app.util.AppLog;
import app.util.DebouncedClickListener;
import app.util.DoorUtilities;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.ProgressDialogFragment;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.InvoiceBreakupFooter;
import com.app.nobrokerhood.models.InvoiceBreakupHeader;
import com.app.nobrokerhood.models.Receipt;
import com.app.nobrokerhood.models.TransactionDetails;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import listitems.BreakupRow;

public class MaintenanceReceiptFragment extends SuperFragment implements DownloadView {
    private TextView receiptNumberView;
    private ImageView shareButton;
    private ImageView downloadButton;
    private Analytics analytics = new Analytics();
    private TransactionDetails transactionDetails = null;
    /**
     * A single dialog instance is reused by every showProgress and hideProgress call.
     */
    private ProgressDialogFragment pbfDialog = new ProgressDialogFragment();
    private String apartmentId = null;
    private RecyclerView billsView;

    private DownloadPresenter presenter;
    private String societyId;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Expects creation through newInstance, which stores the details under this same "invoice"
        // key.
        transactionDetails = getArguments().getParcelable("invoice");
        presenter = new InvoiceDownloadPresenter(new DocumentFileStore(getActivity()));
        // Both ids come from the activity intent, not the arguments; if the society id is null,
        // share and download do nothing.
        societyId = getActivity().getIntent().getStringExtra("societyId");
        apartmentId = getActivity().getIntent().getStringExtra("apartmentId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return inflater.inflate(R.layout.fragment_maintenance_reciept, container, false);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the attach call in onViewCreated, so the presenter is bound only while the
        // view exists.
        presenter.detach();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View v, Bundle b) {
        super.onViewCreated(v, b);
        initViews(v);
        setupBreakupList(v);
        setDataInUi();
        // Attached last, after initViews, so any callback finds the views and click handlers
        // already set up.
        presenter.attach(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 34 comes from downloadReceipt and 68 from shareReceipt. On a grant, the
        // same method is called again and now passes the permission check. An empty grantResults
        // array, as from a cancelled request, counts as denied.
        switch(requestCode) {
            case 34:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadReceipt(transactionDetails.getReceipt().getId(), societyId);
                } else {
                    DoorUtilities.getInstance().showToast("Permission denied", getActivity());
                }
                break;

            case 68:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareReceipt(transactionDetails.getReceipt().getId(), societyId);
                } else {
                    DoorUtilities.getInstance().showToast("Permission denied", getActivity());
                }
                break;
        }
    }

    private void setupBreakupList(View view) {
        // With no details, rv_bills gets no adapter at all.
        if(transactionDetails == null) return;

        List<BreakupRow> breakupItems = new ArrayList<>();
        breakupItems.add(new InvoiceBreakupHeader());

        List<Invoice> invoices = transactionDetails.getInvoices();
        List<BreakupRow> invoiceLineItems = new ArrayList<>();
        float amount = 0.0f;

        // Advance payments add no line items, so the list is only header and footer. The total is
        // parsed from the string: "1500.50" gives 1500.5, while an unparseable value leaves 0.
        if(transactionDetails.isTransactionForAdvancePayment()) {
            try {
                amount = Float.parseFloat(transactionDetails.getAdvanceAmountPaid());
            } catch(Exception e) {}
        } else {
            // Otherwise, line items are concatenated in invoice order and the amounts summed;
            // invoices of 1000 and 250 give a footer of 1250.
            for (int i = 0; i < invoices.size(); i++) {
                invoiceLineItems.addAll(invoices.get(i).getLineItems());
                amount += invoices.get(i).getAmount();
            }
        }

        // Final row order is header, then every line item, then the footer.
        breakupItems.addAll(invoiceLineItems);
        breakupItems.add(new InvoiceBreakupFooter(amount));

        ReceiptBreakupAdapter adapter = new ReceiptBreakupAdapter();
        adapter.setItems(breakupItems);
        billsView = view.findViewById(R.id.rv_bills);
        billsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        billsView.setAdapter(adapter);
    }

    private void initViews(View view) {
        receiptNumberView = (TextView) view.findViewById(R.id.tv_receipt_no);
        shareButton = (ImageView) view.findViewById(R.id.iv_share);
        downloadButton = (ImageView) view.findViewById(R.id.iv_download);

        view.findViewById(R.id.iv_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                MaintenanceReceiptFragment.this.getActivity().onBackPressed();
            }
        });

        shareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                analytics.logEvent("ReceiptPageShare");
                // With no receipt, the tap only logs the analytics event.
                if (transactionDetails.getReceipt() != null)
                    shareReceipt(transactionDetails.getReceipt().getId(), societyId);
            }
        });

        downloadButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                analytics.logEvent("ReceiptPageDownload");
                if (transactionDetails.getReceipt() != null)
                    downloadReceipt(transactionDetails.getReceipt().getId(), societyId);
            }
        });

    }

    /**
     * The only shown path that fills the "invoice" argument read in onCreate.
     */
    public static MaintenanceReceiptFragment newInstance(TransactionDetails transactionDetails) {
        Bundle arg = new Bundle();
        arg.putParcelable("invoice", transactionDetails);

        MaintenanceReceiptFragment maintenanceReceiptFragment = new MaintenanceReceiptFragment();
        maintenanceReceiptFragment.setArguments(arg);

        return maintenanceReceiptFragment;
    }

    private void setDataInUi() {
        if (transactionDetails == null) {
            AppLog.debug("MaintenanceInvoiceFragm", "setDataInUi: invoice is null");
            return;
        }
        // Assumes getTransaction() is non-null; without a society, the receipt number is never
        // shown.
        if (transactionDetails.getTransaction().getSociety() == null) {
            AppLog.debug("MaintenanceInvoiceFragm", "setDataInUi: society is null");
            return;
        }

        Receipt receipt = transactionDetails.getReceipt();

        if (receipt!= null) {
            receiptNumberView.setText("Receipt No: " + receipt.getReceiptNumber());
        }
    }

    private void shareReceipt(String id, String societyId) {
        // A null receipt id or society id makes the call do nothing, with no message.
        if (id != null && societyId != null) {
            // With permission held, share goes to downloadAndOpen, while downloadReceipt uses
            // downloadAndSave.
            if(DoorUtilities.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                presenter.downloadAndOpen(id, societyId);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 68);
            }

        }
    }

    private void downloadReceipt(String id, String societyId) {
        if (id != null && societyId != null) {
            if(DoorUtilities.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                presenter.downloadAndSave(id, societyId);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34);
            }
        }
    }

    @Override
    public String getFragmentName() {
        return "MaintenanceRecieptFragment";
    }

    @Override
    public void showProgress() {
        Bundle b = new Bundle();
        b.putString("TITLE", "Please wait...");
        // show throws IllegalStateException once the fragment manager's state is saved; that
        // exception is logged and the operation continues without a dialog.
        try {
            pbfDialog.setArguments(b);
            pbfDialog.show(getFragmentManager(), "MaintenanceInvoiceFragm");
        } catch (IllegalStateException e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void hideProgress() {
        // The tag is set only by show, so calling this before any show is a no-op;
        // dismissAllowingStateLoss also works after state is saved.
        if (pbfDialog.getTag() != null) pbfDialog.dismissAllowingStateLoss();
    }

    @Override
    public void showError() {
        DoorUtilities.getInstance().showToast(getString(com.app.nobrokerhood.R.string.something_went_wrong), getActivity());
    }

    @Override
    public void shareFile(File file) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        // The authority has to match a FileProvider declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.app.nobrokerhood.provider", file);
        // The type is guessed from the file extension and is null when the extension is unknown.
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        i.setType(mime);
        i.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(i,"Share File"));
    }

    @Override
    public void openPdf(File pdfFile) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.app.nobrokerhood.provider", pdfFile);
        String mime = "application/pdf";
        intent.setDataAndType(uri, mime);
        // Lets the receiving viewer read the content URI, which it could not open otherwise.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PackageManager pm = getActivity().getPackageManager();
        // Checks for a handler first, because startActivity with no match would throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(pm) != null) {
            startActivity(intent);
        } else {
            DoorUtilities.getInstance().showToast("PDF reader app not available", getActivity());
        }
    }
}
