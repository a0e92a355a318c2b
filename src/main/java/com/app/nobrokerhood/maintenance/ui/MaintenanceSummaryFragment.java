/*
 * Shows a resident's maintenance dues and runs the payment flows, acting as the view for the
 * presenter it inherits. onCreate reads society, apartment and invoice ids from the host
 * activity's intent first and the fragment arguments second, and may ask the presenter for invoice
 * details right away. onViewCreated binds views, builds the dues list, attaches itself to the
 * presenter and requests invoices and bank offers. The presenter calls the overridden methods to
 * fill the list, toggle buttons and open dialogs, while taps in the list, the rebate sheet and the
 * payment-mode dialog call back into the presenter. Rebate choices are kept per invoice id and
 * handed to the presenter, and an EventBus refresh event sets a flag that the next view creation
 * passes to the invoice load.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.activities.HybridGenericActivity;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.MaintenanceSummaryRefreshEvent;
import com.app.nobrokerhood.models.Offer;
import com.app.nobrokerhood.models.PaymentGatewayListResponse;
import com.app.nobrokerhood.models.RebateDataRequest;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.DebouncedClickListener;

import app.adapters.MaintenanceSummaryAdapter;

import app.adapters2.RebateAdapter;
import app.adapters2.RebateListener;

import analytics.Analytics;

import app.items.InvoiceListItem;

public class MaintenanceSummaryFragment extends BasePaymentFragment {
    
    // Variables de estado y datos
    private String paymentAmount;
    /**
     * Read from the intent's "selected_invoice" extra; when it stays null, showDues checks every
     * invoice, otherwise only the invoice with this id.
     */
    private String selectedInvoiceId;
    private String societyId;
    /**
     * Set by refreshEvent, passed to loadInvoices in onViewCreated and then reset, so one event
     * affects only the next view creation.
     */
    private boolean refreshRequired = false;
    /**
     * Created in onCreate; showProgress, hideProgress and showProgressMessage use it without a
     * null check, so they rely on onCreate having run.
     */
    private LoadingDialog progressDialog = null;
    private String title = null;
    private String apartmentId = null;
    /**
     * Starts as an empty string so isAlreadyPaid can call equalsIgnoreCase on it before any
     * argument replaces it.
     */
    private String extraScreen = "";
    
    // Referencias de vista UI - Listas y contenedores
    private LinearLayout duesListingLayout;
    private FrameLayout footerLayout;
    private RecyclerView duesRecyclerView;
    private LinearLayout payLayout;
    
    // Botones y acciones
    private TextView retryView;
    private TextView havePaidView;
    private TextView payDueAmountView;
    private TextView advanceAmountView;
    
    // Placeholders y estados
    private View failureView;
    private View noDuesPlaceholder;
    
    // Adaptadores y diálogos
    private MaintenanceSummaryAdapter duesAdapter;
    private BottomSheetDialog rebateDialog;
    
    // Variables auxiliares
    private Analytics analytics = new Analytics();
    private String lastSelectedValue = "";
    /**
     * Filled in onCreate from the "invoice_id" intent extra or argument; a non-empty value is one
     * of the conditions in isAlreadyPaid.
     */
    private String invoiceId = "";
    private String lastActionValue = "";
    /**
     * Chosen rebate per invoice id; passed to presenter.setRebates after each change and cleared
     * when the rebate sheet opens, when its close control is tapped and when the payment-mode
     * dialog is dismissed.
     */
    private HashMap<String, RebateDataRequest> rebateRequests = new HashMap<>();

    /**
     * setCancelable(false) blocks back presses and outside taps, so the cancel icon is the only
     * way to close this sheet.
     */
    private void showAdvanceAmountDialog(){
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_advance_amount);

        ImageView cancelIcon = dialog.findViewById(R.id.iv_cancel_dialog);
        cancelIcon.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }
    private void showPaymentModeDialog(
            float payableAmount,
            float previousAmount,
            String advanceAmount,
            int featureValue,
            List<PaymentGatewayListResponse.PaymentMode> paymentModes) {

        // Only payableAmount from the arguments is used here; previousAmount, advanceAmount,
        // featureValue and paymentModes are not read.
        PartialAmountBottomSheet bottomSheet =
                new PartialAmountBottomSheet(getActivity(), payableAmount);

        bottomSheet.setListener((selectedAmount, upiId) -> {
            // The amount is built by string concatenation, so 1500.0f is sent as "1500.0"; a null
            // UPI id from the sheet is sent as an empty string.
            presenter.initiatePayment(
                    societyId,
                    payableAmount + "",
                    upiId != null ? upiId : "",
                    true
            );
        });

        bottomSheet.show(
                getActivity().getSupportFragmentManager(),
                "payment mode"
        );
    }

    private void showPayDialog(float payableAmount, float previousAmount, String advanceAmount, List<PaymentGatewayListResponse.PaymentMode> paymentModes) {
        // A non-empty advanceAmount overrides payableAmount: "2000" shows 2000.0 even when
        // payableAmount is 1500; a non-numeric string makes parseFloat throw
        // NumberFormatException.
        float maintenancePay = !TextUtils.isEmpty(advanceAmount) ? Float.parseFloat(advanceAmount) : payableAmount;
        PaymentModeListDialog currDialog = new PaymentModeListDialog(getActivity(), maintenancePay, paymentModes);

        // The picked mode is dispatched by startPayment with the raw advanceAmount string, not the
        // float shown in the dialog.
        currDialog.setSelectionListener(paymentMode -> startPayment(advanceAmount, paymentMode));

        currDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // onDismiss runs on every dismissal of this dialog, so stored rebate choices are
                // dropped here and the cancel event is logged.
                rebateRequests.clear();
                analytics.logEvent("PayCancelButton");
            }
        });

        currDialog.show();
    }

    private boolean isAlreadyPaid(Invoice invoice) {
        // All four must hold: a non-empty invoiceId from onCreate, a non-null invoice, a non-null
        // invoice id, and extraScreen equal to "already-paid" in any letter case.
        return !TextUtils.isEmpty(invoiceId) && invoice != null && invoice.getId() != null && "already-paid".equalsIgnoreCase(extraScreen);
    }

    private void startPayment(String advanceAmount, PaymentGatewayListResponse.PaymentMode paymentMode) {
        // Names are compared case-insensitively. UPI and PAYTM get their own presenter calls,
        // PAYTM with an empty first argument; RAZORPAY and any other name go to
        // startGatewayPayment, differing only in the last flag, false for RAZORPAY and true
        // otherwise.
        if (paymentMode.getName().equalsIgnoreCase("UPI")) {
            presenter.startUpiPayment(advanceAmount, paymentMode.getInitiateApi());
        } else if (paymentMode.getName().equalsIgnoreCase("PAYTM")) {
            presenter.startPaytmPayment("", advanceAmount, paymentMode.getInitiateApi());
        } else if (paymentMode.getName().equalsIgnoreCase("RAZORPAY")) {
            presenter.startGatewayPayment(paymentMode.getName(), advanceAmount, paymentMode.getInitiateApi(), false);
        } else {
            presenter.startGatewayPayment(paymentMode.getName(), advanceAmount, paymentMode.getInitiateApi(), true);
        }
    }

    /**
     * These keys must match the ones onCreate reads; there, intent extras of the same name take
     * priority for societyId, apartmentId and invoice_id.
     */
    public static MaintenanceSummaryFragment newInstance(String title, String societyId, String apartmentId, String invoiceId, String extraScreen) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("societyId", societyId);
        args.putString("apartmentId", apartmentId);
        args.putString("invoice_id", invoiceId);
        args.putString("extra-screen", extraScreen);
        MaintenanceSummaryFragment fragment = new MaintenanceSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupDuesList(View view) {
        // The list starts empty and is replaced by showDues once the presenter delivers invoices.
        List<InvoiceListItem> summaries = new ArrayList<>();
        duesAdapter = new MaintenanceSummaryAdapter();
        duesAdapter.setSummaries(summaries);
        getResources().getDimensionPixelOffset(R.dimen.margin_16);

        duesRecyclerView = view.findViewById(R.id.rv_maintenance);
        duesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        duesRecyclerView.setAdapter(duesAdapter);
        // Viewing an invoice loads its details, selecting one with rebates opens the rebate sheet,
        // and any selection change asks the presenter to refresh the pay button.
        duesAdapter.setListener(new MaintenanceSummaryAdapter.OnSummaryActionListener() {
            @Override public void onViewInvoice(Invoice invoice) {
                analytics.logEvent("ViewInvoice");
                presenter.loadInvoiceDetails(invoice.getId(), societyId);
            }

            @Override public void onInvoiceSelected(Invoice invoice) {
                // Invoices without a rebate list do nothing here when selected.
                if(invoice != null && invoice.getRebateDetailsList() != null) {
                    showRebateDialog(invoice.getAmount(), invoice.getId(), invoice.getRebateDetailsList());
                }

            }
            @Override public void onSelectionChanged() { presenter.refreshPayButton(); }
            @Override public void onOfferClicked(Offer offer) {
                new Analytics("Offer").logEvent("OfferTnC");
                // An action type of "web" opens the action in a Chrome custom tab; any other type
                // opens it in the hybrid screen.
                switch (offer.getActionType()) {
                    case "web":
                        DoorUtilities.getInstance().openUrlInChromeTab(getActivity(),0,offer.getAction());
                        break;
                    default:
                        HybridGenericActivity.openFromActivity(requireActivity(), offer.getAction());

                }

            }
        });
    }

    private void bindViews(View view) {
        duesListingLayout = view.findViewById(R.id.ll_dues_listing);
        footerLayout = view.findViewById(R.id.fl_footer);
        failureView = view.findViewById(R.id.failure_view);
        retryView = view.findViewById(R.id.tv_retry);
        havePaidView = view.findViewById(R.id.tv_have_paid);
        payDueAmountView = view.findViewById(R.id.tv_pay_due_amount);
        noDuesPlaceholder = view.findViewById(R.id.view_no_dues_placeholder);
        payLayout = view.findViewById(R.id.ll_pay_view);
        advanceAmountView = view.findViewById(R.id.tv_pay_advance_amount);

        // The two buttons are shown or hidden only for a selected society whose type is "CLUB" in
        // any letter case; for other types, or when no society is selected, they keep the layout's
        // visibility.
        ResidentApartment apartment = DoorUtilities.getInstance().getSelectedSociety();
        if (apartment != null) {
            if(apartment.getSociety().getSocietyType()!=null){
                if(apartment.getSociety().getSocietyType().equalsIgnoreCase("CLUB")){
                    if(DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.DISABLE_OFFLINE_PAYMENT.name(), false)){
                        havePaidView.setVisibility(View.GONE);
                    }else {
                        havePaidView.setVisibility(View.VISIBLE);
                    }
                    if(DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.DISABLE_ONLINE_PAYMENT.name(), false)){
                        payDueAmountView.setVisibility(View.GONE);
                    }else {
                        payDueAmountView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        havePaidView.setOnClickListener(new DebouncedClickListener() {
            @Override public void onSafeClick(View v) {
                analytics.logEvent("IHavePaid");
                presenter.markAsPaid();
            }
        });
        payDueAmountView.setOnClickListener(new DebouncedClickListener() {
            @Override public void onSafeClick(View v) {
                // Rebates are cleared before paying the full due, so a choice left over from an
                // earlier rebate sheet does not carry into this payment; paymentAmount stays null
                // until the presenter calls setPaymentAmount.
                presenter.setRebates(null);
                presenter.initiatePayment(societyId, paymentAmount, null, false);
            }
        });
        advanceAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showAdvanceAmountDialog();

            }
        });

        retryView.setOnClickListener(new View.OnClickListener() {
            // Retry reloads with the refresh flag set to true, regardless of refreshRequired.
            @Override public void onClick(View v) { presenter.loadInvoices(true,societyId,apartmentId); }
        });



    }

    @Override
    public void showPayments(List<Offer> payments) {
        duesAdapter.setOffers(payments);
    }

    @Override
    public void showPaymentSummary(float payableAmount, float previousAmount, String advanceAmount, List<PaymentGatewayListResponse.PaymentMode> paymentModes) {
        showPayDialog(payableAmount, previousAmount, advanceAmount, paymentModes);
    }

    @Override
    public void dismissLoader() {
        payLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideUpiLoader() {
        payDueAmountView.setEnabled(true);
    }

    @Override
    public void onPaymentInitiated() {
        havePaidView.setEnabled(false);

    }

    @Override
    public void onRetryPayment() {
        payLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPaymentAmount(String paymentAmount) {
       this.paymentAmount = paymentAmount;
    }

    /**
     * Opens a sheet listing one invoice's rebates. The map is cleared first, so after opening it
     * can hold an entry for this invoice only.
     */
    public void showRebateDialog(float payableAmount,String invoiceID, List<Invoice.RebateData> rebateData) {
        rebateDialog = new BottomSheetDialog(getActivity());
        rebateDialog.setContentView(R.layout.rebate_list_dialog);
        rebateDialog.setCancelable(true);
        rebateRequests.clear();

        RecyclerView rebateListView = rebateDialog.findViewById(R.id.rebate_list);
        TextView payButton = rebateDialog.findViewById(R.id.tv_pay_dialog);
        payButton.setEnabled(true);
        // Set default selected
        Iterator<Invoice.RebateData> iterator = rebateData.iterator();
        // Only the first rebate is examined for a default, since this is an if and not a loop:
        // with two rebates where only the second is marked selected, nothing is preselected and
        // the button keeps the layout's text.
        if (iterator.hasNext()) {
            Invoice.RebateData data = iterator.next();
            if(data.isSelected()) {
                rebateRequests.put(invoiceID, new RebateDataRequest(data.getRebateCyclePeriod(), data.getRebateValidDate(), data.getRebatePercent(), data.getAmountAfterRebate(), data.getUiTextMessage()));
                // The amount is parsed before display, so "900" shows "Pay 900.0"; a null amount
                // would throw here.
                payButton.setText("Pay " + Float.parseFloat(data.getAmountAfterRebate()));
                presenter.setRebates(rebateRequests);
            }
        }

        // Adapter setup
        RebateAdapter adapter = new RebateAdapter((BaseScreenshotActivity) getActivity(), rebateData, invoiceID);
        rebateListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rebateListView.setAdapter(adapter);

        adapter.setSelectionListener(new RebateListener() {
            @Override
            public void onRebateSelected(Invoice.RebateData selectedRebate, String invoiceId) {
                payButton.setEnabled(true);
                // A rebate without an amount after rebate acts as the no-rebate choice: the
                // invoice's entry is removed and the button shows the full payableAmount again.
                if(selectedRebate.getAmountAfterRebate() != null) {
                    rebateRequests.put(invoiceId, new RebateDataRequest(selectedRebate.getRebateCyclePeriod(), selectedRebate.getRebateValidDate(), selectedRebate.getRebatePercent(), selectedRebate.getAmountAfterRebate(), selectedRebate.getUiTextMessage()));
                    presenter.setRebates(rebateRequests);
                    payButton.setText("Pay " + Float.parseFloat(selectedRebate.getAmountAfterRebate()));
                } else {
                    rebateRequests.remove(invoiceId);
                    presenter.setRebates(rebateRequests);
                    payButton.setText("Pay " + payableAmount);
                }
            }
        });

        View cancelIcon = rebateDialog.findViewById(2131363334);
        // Tapping the close control discards every stored rebate before closing the sheet.
        cancelIcon.setOnClickListener(view -> {
            rebateRequests.clear();
            rebateDialog.dismiss();
        });


        payButton.setOnClickListener(view -> {
            rebateDialog.dismiss();
            // The pre-rebate payableAmount is sent as the amount; the chosen rebate reaches the
            // presenter only through the setRebates calls made earlier.
            presenter.initiatePayment(societyId, String.valueOf(payableAmount), null, false);
        });

        rebateDialog.show();
    }
    @Override
    public void onInvoiceSelected(Invoice invoice, float totalPayableAmount) {
        // An already-paid invoice opens the mark-as-paid list with just this invoice; any other
        // opens the invoice screen with the total payable. Both replace the container and join the
        // back stack, so Back returns here.
        if (isAlreadyPaid(invoice)) {
            showInvoiceList(Collections.singletonList(invoice));
        } else {
            MaintenanceInvoiceFragment invoiceList = MaintenanceInvoiceFragment.newInstanceWithFee(invoice, true, totalPayableAmount);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_maintenance_container, invoiceList).addToBackStack(null).commit();
        }
    }

    @Override
    public void onNoPayments() {
        noDuesPlaceholder.setVisibility(View.GONE);
    }
    @Override
    public void showInvoiceList(List<Invoice> invoices) {
        // The invoices are copied into a new ArrayList, so an immutable list such as a
        // singletonList can be passed in.
        MarkAsPaidFragment showAllInvoices = MarkAsPaidFragment.newInstance(new ArrayList<>(invoices));
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_maintenance_container, showAllInvoices).addToBackStack(MarkAsPaidFragment.class.getSimpleName()).commit();
    }

    @Override
    public void showDues(List<InvoiceListItem> summaries) {
        // Non-invoice rows are never touched. With invoices A, B and C and a selected id of "B",
        // only B ends up checked; with no selected id, all three do. An invoice with a null id
        // would throw on equals.
        if (selectedInvoiceId == null) {
            for (InvoiceListItem summary : summaries) {
                if (summary instanceof Invoice) {
                    ((Invoice) summary).setChecked(true);
                }
            }
        } else {
            for (InvoiceListItem summary : summaries) {
                if (summary instanceof Invoice) {
                    Invoice invoice = (Invoice) summary;
                    if (invoice.getId().equals(selectedInvoiceId)) {
                        invoice.setChecked(true);
                    } else {
                        invoice.setChecked(false);
                    }
                }
            }
        }
        duesAdapter.setSummaries(summaries);
    }

    @Override
    public void onNoNetwork() {
        havePaidView.setEnabled(true);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        payDueAmountView.setText(errorMessage);
    }

    @Override
    public void showPaymentOptions(
            float payableAmount,
            float previousAmount,
            String advanceAmount,
            int featureValue,
            List<PaymentGatewayListResponse.PaymentMode> paymentModes) {

        showPaymentModeDialog(
                payableAmount,
                previousAmount,
                advanceAmount,
                featureValue,
                paymentModes
        );
    }


    @Override
    public void hidePaymentLoader() {
        duesRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPaymentFailed() {
        advanceAmountView.setVisibility(View.GONE);
    }

    @Override
    public void hideSummary() {
        duesRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public String getFragmentName() {
        return "MaintenanceSummaryFrag";
    }

    @Override public void onPaymentRetry() { noDuesPlaceholder.setVisibility(View.VISIBLE); }



    @Override
    public void hideProgress() {
        AppLog.debug("MaintenanceSummaryFragm", "hideProgress: ");
        // Assumes onCreate already created the dialog.
        progressDialog.dismiss();
    }

    @Override
    public void showFailureView() {
        failureView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPaymentCancel() {
        payDueAmountView.setEnabled(false);
        payDueAmountView.setText("Select invoice & Pay");
    }

    @Override
    public void hideFailureView() {
        failureView.setVisibility(View.GONE);
    }

    @Override
    public void showProgressMessage(String progressMessage) {

        progressDialog.setMessage(progressMessage);
        progressDialog.show();
    }




    @Override
    public void onDuesEmpty() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: setupPresenter must run before the invoice-details load below, which uses
        // the presenter before onViewCreated attaches this view to it.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        progressDialog = new LoadingDialog(getActivity(),"Please wait...");
        // Set up presenter.
        setupPresenter();

        // Fetch inputs.
        societyId = getActivity().getIntent().getStringExtra("societyId");
        apartmentId = getActivity().getIntent().getStringExtra("apartmentId");
        if (getArguments() != null) {
            title = getArguments().getString("title");
            if (societyId == null) {
                societyId = getArguments().getString("societyId");
            }
            if (apartmentId == null) {
                apartmentId = getArguments().getString("apartmentId");
            }

             // hasExtra decides the source, so an intent extra takes priority over the argument
             // even when its value is null or empty.
             if(getActivity().getIntent().hasExtra("invoice_id")) {
                invoiceId = getActivity().getIntent().getStringExtra("invoice_id");
                presenter.loadInvoiceDetails(invoiceId,societyId);
            } else if(!TextUtils.isEmpty(getArguments().getString("invoice_id"))) {
                 invoiceId = getArguments().getString("invoice_id");
                 presenter.loadInvoiceDetails(invoiceId,societyId);
             }
            if (getActivity().getIntent().hasExtra("selected_invoice")) {
                selectedInvoiceId = getActivity().getIntent().getStringExtra("selected_invoice");
            }
            // extraScreen is replaced only by a non-empty argument, so it never becomes null here.
            if (getArguments().containsKey("extra-screen") && !TextUtils.isEmpty(getArguments().getString("extra-screen"))) {
                extraScreen = getArguments().getString("extra-screen");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.debug("MaintenanceSummaryFragm", "onCreateView: ");
        return inflater.inflate(R.layout.fragment_maintenance_summary, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("MaintenanceSummaryFragm", "onDestroy: ");
        // Unregistering in onDestroy rather than onDestroyView means refresh events that arrive
        // while the view is torn down still set refreshRequired and apply at the next
        // onViewCreated.
        EventBus.getDefault().unregister(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        AppLog.debug("MaintenanceSummaryFragm", "onDestroyView: ");
        super.onDestroyView();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Pairs with attachView in onViewCreated, so the presenter is not attached to this
        // fragment while it has no views.
        presenter.detach();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound and the list is built before attachView, because presenter callbacks
        // write to these fields.
        bindViews(view);
        setupDuesList(view);
        presenter.attachView(this);
        // Invoices load only when both ids are known; bank offers load either way.
        if (societyId != null && apartmentId != null) {
            presenter.loadInvoices(refreshRequired,societyId,apartmentId);
        }
        presenter.loadBankOffers();
        // Cleared after use so a later view recreation without a new event does not force a
        // refresh.
        refreshRequired = false;
    }

    @Subscribe
    public void refreshEvent(MaintenanceSummaryRefreshEvent maintenanceSummaryRefreshEvent) {
        AppLog.debug("MaintenanceSummaryFragm", "refreshEvent: ");
        // Only sets the flag; nothing reloads until the view is created again.
        refreshRequired = true;
    }

    @Override
    public void showProgress() {
        AppLog.debug("MaintenanceSummaryFragm", "showProgress: ");
        // The message is reset because showProgressMessage may have left a different one on the
        // same dialog.
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }
}
