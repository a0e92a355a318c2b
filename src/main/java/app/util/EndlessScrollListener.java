/*
 * Calls loadMoreItems once the last adapter item of a list laid out by a LinearLayoutManager
 * scrolls into view. Subclasses report whether a load is already running, whether the last page
 * was reached, and a minimum item count, and all three gate the trigger.
 */
package app.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager){
        this.layoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = this.layoutManager.getChildCount();
        int totalItemCount = this.layoutManager.getItemCount();
        int firstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        boolean isLoading = this.isLoading();
        boolean isLastPage = this.isLastPage();
        int currentTotalPageCount = this.getTotalPageCount();

        // visibleItemCount + firstVisibleItemPosition reaching totalItemCount means the last item
        // is on screen. For example, 5 visible items with the first at 15 gives 20 >= 20 total, so
        // it fires. A first position of -1, meaning nothing is visible, is rejected, and no load
        // happens until the list holds at least getTotalPageCount() items.
        if (!isLoading() && !isLastPage() && (visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                && firstVisibleItemPosition >= 0 && totalItemCount >= getTotalPageCount()) {
            loadMoreItems();
        }

    }

    protected abstract void loadMoreItems();
    public abstract int getTotalPageCount();
    public abstract boolean isLastPage();
    public abstract boolean isLoading();

}
