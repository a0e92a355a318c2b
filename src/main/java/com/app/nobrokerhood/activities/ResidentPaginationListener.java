/*
 * Pages the resident list when the user scrolls to the bottom, but only while the label shows
 * alphabetical view: it sets loading, advances currentPage and refetches, reading lastPage and
 * loading from the activity.
 */
package com.app.nobrokerhood.activities;

import androidx.recyclerview.widget.LinearLayoutManager;

 class ResidentPaginationListener extends ResidentDirectoryActivity.EndlessScrollListener {

     final ResidentDirectoryActivity activity;

     ResidentPaginationListener(ResidentDirectoryActivity activity, LinearLayoutManager layoutManager) {
         // The qualified super call supplies the enclosing activity instance that the inner
         // EndlessScrollListener class requires.
         activity.super(layoutManager);
         this.activity = activity;
     }

     @Override
     protected void loadMoreItems() {
         if (activity.viewByText.getText().toString().toUpperCase().contains("ALPHABETICAL")) {
             activity.loading = true;
             activity.currentPage += 1;
             activity.reloadCurrentPage();
         }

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
