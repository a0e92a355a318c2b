/*
 * Feeds ServiceApprovalFragment's paging state to the endless-scroll check, and when a load is
 * due, marks the fragment as loading, advances its page and requests that page.
 */
package com.app.nobrokerhood.admin.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

class ApprovalScrollListener extends ServiceApprovalFragment.EndlessScrollListener {
    final ServiceApprovalFragment fragment;

    ApprovalScrollListener(ServiceApprovalFragment fragment, LinearLayoutManager layoutManager) {
        // EndlessScrollListener is an inner class, so its constructor needs the fragment as the
        // enclosing instance.
        fragment.super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public boolean isLastPage() {
        return fragment.lastPage;
    }

    @Override
    public boolean isLoading() {
        return fragment.loading;
    }

    @Override
    protected void loadMoreItems() {
        fragment.loading = true; //set loading false after response
        fragment.page += 1;
        fragment.loadNextPage();
    }
}
