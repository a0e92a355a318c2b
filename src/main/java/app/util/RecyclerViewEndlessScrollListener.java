package app.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page (onLoadMore) when the list is scrolled to within visibleThreshold rows of
 * its end. Pages are counted from startingPageIndex; when the list shrinks (a new query) the
 * count starts again.
 */
public abstract class RecyclerViewEndlessScrollListener extends RecyclerView.OnScrollListener {

    private final int visibleThreshold = 5;
    private final int startingPageIndex = 1;
    private int currentPage = startingPageIndex;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private final LinearLayoutManager layoutManager;

    public RecyclerViewEndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();

        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        // A grown list means the page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && dy > 0 && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
