/*
 * Shows the payment transaction history for the society and apartment ids in the host activity's
 * intent, with a filter popup, a retry action and separate empty, filter-empty and error states.
 * onViewCreated builds the list and views, creates a TransactionHistoryPresenter, attaches it, and
 * loads transactions with the current filter. After that, the presenter drives the screen through
 * the TransactionHistoryView callbacks. Tapping a transaction, or a receipt_id argument after the
 * first load, requests its details, and openTransactionDetails shows them as a recharge result or
 * a maintenance status screen. The presenter is detached when the views are destroyed.
 */
package com.app.nobrokerhood.maintenance.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.ProgressDialogFragment;
import com.app.nobrokerhood.models.Transaction;
import com.app.nobrokerhood.models.TransactionDetails;

import adapters.TransactionAdapter;

import analytics.Analytics;

import app.billing.TransactionHistoryPresenter;

import app.billpayment.MaintenanceApiClient;

import java.util.List;

import app.payment2.TransactionFilter;
import app.payment2.TransactionHistoryContract;
import app.payment2.TransactionHistoryView;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.DebouncedClickListener;

public class
TransactionsHistoryFragment extends HiltFragment implements TransactionHistoryView {
    private RecyclerView transactionsRecycler;
    private TransactionAdapter transactionAdapter;
    /**
     * Replaced on each showProgress; a non-null tag is used as the sign that the current dialog
     * was shown.
     */
    private ProgressDialogFragment progressDialog = new ProgressDialogFragment();
    /**
     * Taken from the arguments in onAttach and set back to null after its details are requested
     * once.
     */
    private String receiptId = null;
    private String societyId;
    private String apartmentId = null;
    private TransactionHistoryContract presenter;
    /**
     * Current filter; it starts at ALL, and each retry and reload reuses it.
     */
    private TransactionFilter filter = TransactionFilter.ALL;
    private Analytics analytics=new Analytics();
    private View filterHeader;
    private View listingContainer;
    private View emptyView;

    private View filterEmptyView;
    private View errorView;
    private TextView errorTitle;
    private TextView filterByText;
    private TextView filterEmptyMessage;
    private TextView retryButton;

    private View filterLayout;

    /**
     * The click listeners read presenter only when clicked, so it can be assigned after this
     * method runs, as onViewCreated does.
     */
    private void initViews(View view){
        filterEmptyView = view.findViewById(R.id.view_filter_empty_ui);
        filterEmptyMessage = view.findViewById(R.id.tv_filter_transaction_empty_message);
        filterByText = view.findViewById(R.id.tv_filter_by);
        retryButton = view.findViewById(R.id.tv_retry);
        filterHeader = view.findViewById(R.id.rl_header);
        listingContainer = view.findViewById(R.id.fl_listing_ui);
        emptyView = view.findViewById(R.id.view_empty_ui);
        errorView = view.findViewById(R.id.view_error_ui);
        errorTitle = view.findViewById(R.id.tv_error_title);
        filterLayout = view.findViewById(R.id.ll_filter_view);

        ((TextView) view.findViewById(R.id.header_title)).setText("Transactions History");

        view.findViewById(R.id.header_close_button).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Closing goes through the activity's Back handling, so MaintenanceActivity's PiP
                // and instant-payment rules also apply here.
                getActivity().onBackPressed();
            }
        });

        retryButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Retry reloads with the filter last chosen, not with ALL.
                presenter.loadTransactions(societyId, apartmentId, filter);
            }
        });

        filterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                showFilterMenu();
            }
        });

        errorTitle.setText("Couldn't load the Transactions");
    }

    private void setupRecyclerView(View view) {
        transactionAdapter = new TransactionAdapter();
        transactionAdapter.setOnTransactionClickListener(new TransactionAdapter.OnTransactionClickListener() {
            @Override
            public void onTransactionClick(Transaction transaction) {
                analytics.logEvent("TransactionCard");
                analytics.logEvent("ViewReceipt");
                // Details are requested by transaction id; the result arrives through
                // openTransactionDetails.
                presenter.loadTransactionDetails(societyId, transaction.getId());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                layoutManager.getOrientation());
        // The divider uses a dedicated drawable resolved against the activity theme, so the
        // fragment must be attached when this runs.
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_recycleview_transaction_history, getActivity().getTheme()));

        transactionsRecycler = view.findViewById(R.id.rv_transactions_history);
        transactionsRecycler.setAdapter(transactionAdapter);
        transactionsRecycler.setLayoutManager(layoutManager);
        transactionsRecycler.addItemDecoration(dividerItemDecoration);

    }

    private void showFilterMenu() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), filterLayout);
        popupMenu.inflate(R.menu.transaction_history_filter_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each known item stores its filter before reloading, so a later retry keeps it.
                // Unknown items return false, leaving the click unconsumed.
                switch (item.getItemId()) {
                    case R.id.none:
                        filter = TransactionFilter.ALL;
                        presenter.loadTransactions(societyId, apartmentId, filter);
                        return true;
                    case R.id.processing:
                        filter = TransactionFilter.PROCESSING;
                        presenter.loadTransactions(societyId, apartmentId, filter);
                        return true;
                    case R.id.rejected:
                        filter = TransactionFilter.REJECTED;
                        presenter.loadTransactions(societyId, apartmentId, filter);
                        return true;
                    case R.id.paid:
                        filter = TransactionFilter.PAID;
                        presenter.loadTransactions(societyId, apartmentId, filter);
                        return true;
                    case R.id.failed:
                        filter = TransactionFilter.FAILED;
                        presenter.loadTransactions(societyId, apartmentId, filter);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    @Override
    public void showFilterEmpty(){
        filterEmptyView.setVisibility(View.VISIBLE);
    }
    @Override
    public void showHeader(){
        filterHeader.setVisibility(View.VISIBLE);
    }
    @Override
    public void setFilterText(String text){
        filterByText.setText(text);
    }
    @Override
    public void showToast(String message){
        DoorUtilities.getInstance().showToast(message, getActivity());
    }
    @Override
    public void hideEmptyView(){
        emptyView.setVisibility(View.GONE);
    }
    @Override
    public void hideFilterEmpty(){
        filterEmptyView.setVisibility(View.GONE);
    }
    @Override
    public void showListing(){
        listingContainer.setVisibility(View.VISIBLE);
    }
    @Override
    public void hideListing(){
        listingContainer.setVisibility(View.GONE);
    }
    @Override
    public String getFragmentName(){
        return "TransactionsHistoryFragment";
    }
    @Override
    public void hideProgress(){
        try {
            // A dialog is dismissed only if it was shown with a tag; state loss is allowed so that
            // this also works after the state is saved, and any failure is only logged.
            if (progressDialog != null && progressDialog.getTag() != null) {
                progressDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
    @Override
    public void showGenericError(){
        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong), getActivity());
    }
    @Override
    public void hideHeader(){
        filterHeader.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An empty receipt_id is ignored, so receiptId stays null and no receipt opens by itself.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("receipt_id"))) {
            receiptId = getArguments().getString("receipt_id");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids come straight from the host activity's intent, so they are null when the launch
        // lacked them, whatever values the activity filled in for itself.
        societyId = getActivity().getIntent().getStringExtra("societyId");
        apartmentId = getActivity().getIntent().getStringExtra("apartmentId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        analytics.logEvent("TransactionHistory");
        return inflater.inflate(R.layout.fragment_transactions_history, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onViewCreated creates and attaches a new presenter, so the one bound to the
        // destroyed views is detached here.
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The adapter and views are prepared before the first load, so onTransactionsLoaded and
        // the visibility callbacks find them in place.
        setupRecyclerView(view);
        initViews(view);
        presenter = new TransactionHistoryPresenter(new MaintenanceApiClient());
        presenter.attachView(this);
        presenter.loadTransactions(societyId, apartmentId, filter);

    }

    @Override
    public void onTransactionsLoaded(List<Transaction> transactions) {
        transactionAdapter.setTransactions(transactions);

        // open the receipt passed in the arguments once, after the first load
        if (!TextUtils.isEmpty(receiptId) && societyId != null) {
            analytics.logEvent("ViewReceipt");
            presenter.loadTransactionDetails(societyId, receiptId);
            receiptId = null;
        }
    }

    @Override
    public void showProgress() {
        final Bundle bundle = new Bundle();
        bundle.putString("TITLE", "Please wait...");
        try {
            // Any dialog already shown is dismissed before a new one titled "Please wait..." is
            // shown under a fixed tag, so only one stays on screen; failures are logged rather
            // than thrown.
            if (progressDialog != null && progressDialog.getTag() != null) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialogFragment();
            progressDialog.setArguments(bundle);
            progressDialog.show(getFragmentManager(), "TransactionsHistoryFrag");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openTransactionDetails(TransactionDetails transactionDetails) {
        // A transaction with recharge data opens PaymentResultFragment built from the recharge and
        // receipt with fixed flags; every other transaction opens the maintenance status screen.
        // Both replace the shared container and go on the back stack, so Back returns to this
        // list.
        if(transactionDetails.getRecharge()!= null){
            PaymentResultFragment fragment = PaymentResultFragment.Factory
                    .newInstance(transactionDetails.getRecharge(),
                            transactionDetails.getReceipt(),
                            false,
                            null,
                            false,
                            true);
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_maintenance_container, fragment)
                    .addToBackStack(null)
                    .commit();

        }
        else {
            MaintenancePaymentStatusFragment fragment = MaintenancePaymentStatusFragment.newInstance(transactionDetails);
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_maintenance_container, fragment)
                    .addToBackStack(null)
                    .commit();
        }

    }
}
