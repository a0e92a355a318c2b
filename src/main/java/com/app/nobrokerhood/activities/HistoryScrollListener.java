/*
 * Wires the activity's endless-scroll base listener to that activity's paging state: it reads
 * lastPage and loading, and on reaching the end it flags loading, advances page and fetches.
 */
package com.app.nobrokerhood.activities;

import androidx.recyclerview.widget.LinearLayoutManager;

class HistoryScrollListener extends ServiceTransactionHistoryActivity.EndlessRecyclerScrollListener {
    final ServiceTransactionHistoryActivity activity;

    HistoryScrollListener(ServiceTransactionHistoryActivity activity, LinearLayoutManager linearLayoutManager) {
        // A qualified super call is needed because the base listener is an inner class that
        // requires an enclosing activity instance.
        activity.super(linearLayoutManager);
        this.activity = activity;
    }

    @Override
    public boolean isLastPage() {
        return activity.lastPage;
    }

    @Override
    public boolean isLoading() {
        return activity.loading;
    }

    @Override
    protected void loadMoreItems() {
        // Set before the fetch so later scroll events return early until onSuccess clears it.
        activity.loading = true;
        activity.page++;
        activity.loadCurrentPage();
    }
}
