/*
 * Connects EmergencyDirectoryActivity.EndlessScrollListener to the activity's paging fields, so
 * scrolling to the end loads the next page.
 */
package com.app.nobrokerhood.activities;

import androidx.recyclerview.widget.LinearLayoutManager;

class ResidentScrollListener extends  EmergencyDirectoryActivity.EndlessScrollListener {


    final EmergencyDirectoryActivity activity;

    ResidentScrollListener(EmergencyDirectoryActivity activity,LinearLayoutManager layoutManager) {
        // The superclass is a non-static inner class, so the activity is passed in as its
        // enclosing instance.
        activity.super(layoutManager);
        this.activity = activity;
    }

    @Override
    public boolean isLastPage() {
        return this.activity.lastPage;
    }

    @Override
    public boolean isLoading() {
        return this.activity.loading;
    }

    @Override
    protected void loadMoreItems() {

        this.activity.loading = true;

        // page is advanced before reloadCurrentPage, which requests the new number; for example,
        // page 1 becomes a request for page 2.
        this.activity.page++;
        this.activity.reloadCurrentPage();
    }


}
