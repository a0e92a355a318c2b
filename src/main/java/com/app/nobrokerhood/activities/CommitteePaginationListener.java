/*
 * Pages the committee list: when the scroll listener asks for more items, it flags the activity as
 * loading, moves to the next page and has the activity load it.
 */
package com.app.nobrokerhood.activities;

import androidx.recyclerview.widget.LinearLayoutManager;

class CommitteePaginationListener extends SocietyCommiteeActivity.EndlessScrollListener {

    CommitteePaginationListener(SocietyCommiteeActivity activity, LinearLayoutManager linearLayoutManager) {
        // The listener class is an inner class of the activity, so its constructor needs this
        // activity as the enclosing instance.
        activity.super(linearLayoutManager);
        this.activity = activity;
    }

    private final SocietyCommiteeActivity activity;

    @Override
    protected void loadMoreItems() {
        // Set before loading, so isLoading stops further requests until the activity clears the
        // flag.
        activity.loading = true;
        activity.currentPage += 1;

        activity.loadCurrentPage();
    }

    @Override
    public boolean isLastPage() {
        return activity.lastPage;
    }

    @Override
    public boolean isLoading() {
        return activity.loading;
    }
}
