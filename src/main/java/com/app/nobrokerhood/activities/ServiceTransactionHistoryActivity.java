/*
 * Shows a paged list of transactions for one service, titled with the person named in the
 * launching intent. onCreate reads the intent extras, wires the views and the RecyclerView, logs
 * an analytics event and requests page 1. Each successful response fills the list, shows the empty
 * view or appends to the list. The paging state (page, loading, lastPage) lives on the activity
 * and is shared with the scroll listener, which bumps page and calls loadCurrentPage once the user
 * reaches the end. A failed first page shows the error view, whose retry button asks for the
 * current page again.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.GetTransactionsResponse;
import com.app.nobrokerhood.models.ServicePaymentResponseData;

import app.adapters2.ServiceTransactionAdapter;
import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.DebouncedClickListener;

import network.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceTransactionHistoryActivity extends BaseActivity4{

    private RecyclerView transactionsRecyclerView;
    private View errorView, emptyView;
    private TextView errorTitleView, retryButton, emptyMessageView;
    private ServiceTransactionAdapter adapter;
    /**
     * Starts empty so the adapter built in setupRecyclerView has a list; each successful fetch
     * reassigns this field to that response's data.
     */
    private List<ServicePaymentResponseData> transactions = new ArrayList<>();
    /**
     * Empty defaults keep both values non-null when the intent lacks the extras.
     */
    private String serviceId="", personName = "";

    @Override
    public String getActivityName() {
        return "ServiceTransactionHistoryActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_service_transaction_history;
    }

    private void setupRecyclerView(){
        adapter = new ServiceTransactionAdapter(this, transactions);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        transactionsRecyclerView = (RecyclerView) findViewById(R.id.rv_transactions_history);
        transactionsRecyclerView.setAdapter(adapter);
        transactionsRecyclerView.setVisibility(View.VISIBLE);
        transactionsRecyclerView.setLayoutManager(linearLayoutManager);
        // Paging is driven from here: the listener mutates this activity's page and loading fields
        // and calls loadCurrentPage.
        transactionsRecyclerView.addOnScrollListener(new HistoryScrollListener(this,linearLayoutManager));
    }

    private void setupViews(){
        retryButton = findViewById(R.id.tv_retry);
        emptyView = findViewById(R.id.view_empty_ui);
        errorView = findViewById(R.id.view_error_ui);
        errorTitleView = (TextView) findViewById(R.id.tv_error_title);
        TextView tvTitle = (TextView) findViewById(R.id.tv_item_title);
        final TextView tv_title_empty_view = (TextView) findViewById(R.id.tv_title_empty_view);
        tv_title_empty_view.setVisibility(View.GONE);
        retryButton = findViewById(R.id.tv_retry);
        emptyMessageView = findViewById(R.id.tv_empty_view_message);
        // personName fills the resource's format slot, so readIntentExtras must run before
        // setupViews.
        String message = String.format(getString(R.string.you_dont_have_any_transaction),personName);
        emptyMessageView.setText(message);
        tvTitle.setText(getString(R.string.transaction_history)+" "+ DoorUtilities.capitalizeWords(personName));

        findViewById(R.id.iv_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                onBackPressed();
            }
        });
        retryButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Retries whatever page is current, which is page 1 when the first load failed.
                fetchTransactions(page,serviceId);
            }
        });
        errorTitleView.setText("Couldn't load the Transactions");
    }

    /**
     * 1-based page number, sent as the start parameter; page 1 rebuilds the visible state and
     * higher pages append.
     */
    int page = 1;
    /**
     * Items requested per page; a response with fewer items than this marks the last page.
     */
    private int pageLength=20;
    Boolean lastPage = false;
    /**
     * Set by the scroll listener before a page request and cleared in onSuccess; while it is true,
     * scrolling triggers no further loads.
     */
    boolean loading = false;

    /**
     * Entry point for the scroll listener, fetching the page it has just set.
     */
    final void loadCurrentPage() {
        fetchTransactions(page,serviceId);
    }

    /**
     * Scroll listener that asks for more items once the end of the list is in view, unless a load
     * is running or the last page was reached; subclasses supply those two checks and the load
     * action.
     */
    public abstract class EndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {

        LinearLayoutManager layoutManager;

        public EndlessRecyclerScrollListener(LinearLayoutManager linearLayoutManager) {
            this.layoutManager = linearLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Worked case: 8 visible children, the first at position 12 and 20 items in total
            // gives 8 + 12 >= 20, so more items load; findFirstVisibleItemPosition returns -1 when
            // nothing is laid out, and the second check excludes that.
            super.onScrolled(recyclerView, dx, dy);
            // Number of active views which we have on screen
            int visibleItemCount = layoutManager.getChildCount();
            // Number of total views
            // (not just visible items on screen but views which can be displayed on screen when scrolling)
            int totalItemCount = layoutManager.getItemCount();
            // Number of views which are above current screen and out of user's view
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // Checking if we can load more items
            if (isLoading() || isLastPage())
                return;

            // As soon as the number of active views
            // and the number of invisible views can cross the total number of views
            // We load more items
            if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0) {
                AppLog.error("ServiceTransactionHistoryActivity","onScrolled() loadMoreItems()");
                loadMoreItems();
            }
        }

        public abstract boolean isLastPage();

        public abstract boolean isLoading();

        /**
         * onScrolled calls this on every scroll event at the end until isLoading returns true, so
         * an implementation flags the load before doing anything else.
         */
        protected abstract void loadMoreItems();
    }

    /**
     * Copies only extras that are present, leaving the empty-string defaults otherwise.
     */
    private void readIntentExtras(){
        Intent intent = getIntent();
        if(intent.hasExtra("service_id")){
            serviceId = intent.getStringExtra("service_id");
        }
        if(intent.hasExtra("person_name")){
            personName = intent.getStringExtra("person_name");
        }
    }


    private int defaultPageSize= 10;

    /**
     * Builds a GET URL from the transaction list endpoint with serviceId, societyId, apartmentId,
     * start=page and length=pageLength as query parameters, then runs it behind a "Loading..."
     * dialog; the listener below handles the result for this page.
     */
    private void fetchTransactions(final int page,String serviceId){
        ResponseListener<GetTransactionsResponse> responseListener = new ResponseListener<GetTransactionsResponse>() {
            @Override
            public void onSuccess(GetTransactionsResponse response) {
                AppLog.error("ServiceTransactionHistoryActivity", "success");

                // The response's data replaces the field, so after a later page it holds only that
                // page's items.
                transactions = response.getData();
                // Example: 20 items with pageLength 20 leave more pages possible, while 7 items or
                // a null list mark the last page and stop scroll loading.
                if (response.getData() != null && response.getData().size() >= pageLength)
                    lastPage = false;
                else
                    lastPage = true;
                loading = false;

                // Later pages append; page 1 hides the error view and chooses between the empty
                // view and the filled list.
                if (page > 1) {
                    adapter.appendTransactions(transactions);
                } else if (page == 1) {
                    errorView.setVisibility(View.GONE);
                    if (transactions == null || transactions.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        transactionsRecyclerView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        transactionsRecyclerView.setVisibility(View.VISIBLE);
                        adapter.setTransactions(transactions);
                    }
                }
                // Runs after both branches so the list redraws whichever path was taken.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.error("ServiceTransactionHistoryActivity", "onError");
                // A failure on a later page leaves the current list on screen with no error view.
                if (page == 1)
                    errorView.setVisibility(View.VISIBLE);
            }
        };

        StringBuilder uri = new StringBuilder(ApiUrls.servantTransactionListUrl);

        HashMap<String, String> params = new HashMap<>();
        params.put("serviceId", serviceId);
        params.put("societyId",DoorUtilities.getInstance().getSocietyId(ServiceTransactionHistoryActivity.this));
        params.put("apartmentId",DoorUtilities.getInstance().getApartment2().getId());
        params.put("start", page+"");
        params.put("length",pageLength+"");

        String paramsString = DoorUtilities.getInstance().toQueryString(params);
        String url = uri.append("?").append(paramsString).toString();

        new ApiRequest<>(url, new HashMap<>(), Request.Method.GET, responseListener, GetTransactionsResponse.class).
                executeWithDialog("Loading...", getSupportFragmentManager());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setupViews();
        setupRecyclerView();
        // An empty extras map is logged with the open event.
        HashMap<String,String> params = new HashMap<>();
        DoorUtilities.getInstance().logEventWithExtras("ServicePayment", "Open Transaction History", params);
        // The first request uses the field's initial value, page 1.
        fetchTransactions(page,serviceId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
