/*
 * Ties the activity's endless scroll listener to the activity's own paging fields, and asks the
 * activity for the next page.
 */
package com.app.nobrokerhood.activities;

import androidx.recyclerview.widget.LinearLayoutManager;

class LoadMoreScrollListener extends ResidentByBlockActivity.EndlessScrollListener {
    private final ResidentByBlockActivity activity;

    LoadMoreScrollListener(ResidentByBlockActivity activity, LinearLayoutManager layoutManager) {
        activity.super(layoutManager);
        this.activity = activity;
    }

    @Override
    public boolean isLastPage() {
        return activity.isLastPageReached;
    }

    @Override
    public boolean isLoading() {
        return this.activity.isLoadingPage;
    }

    @Override
    protected void loadMoreItems() {
        // The flag is set before the request starts, so later scroll events do not request the
        // same page again until a response clears it.
        activity.isLoadingPage = true;
        this.activity.currentPage++;
        activity.loadCurrentPage();
    }
}
