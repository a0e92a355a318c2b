/*
 * Shows a paged, searchable list of a society's residents fetched from the API with Volley.
 * onCreate binds the views, attaches a search text watcher and builds the RecyclerView, then
 * requests page 1. Each call to loadResidents sends one GET for a page. Page 1 replaces the
 * adapter's items and later pages append to them. The fields searchQuery, currentPage, loading and
 * lastPage are shared by the text watcher, the scroll listener and the response callback. A search
 * bar is revealed and hidden with a circular animation from the toolbar's search icon.
 */
package com.app.nobrokerhood.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ResidentResponse;

import network.ResponseListener;

import app.adapters2.SocietyCommitteeAdapter;
import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocietyCommiteeActivity extends PromotionCardActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SocietyCommitteeAdapter adapter;
    /**
     * Holds the list last handed to the adapter; loadResidents reassigns it to each response's
     * data, so it is not a running total of all loaded pages.
     */
    private List residents;
    /**
     * Current search text, rewritten on every edit; while empty, no query parameter is sent and
     * page 1 loads behind a blocking dialog.
     */
    private String searchQuery = "";
    private ProgressBar progressBar;
    /**
     * Paging flags read by the scroll listener; lastPage is set when a response is short and
     * cleared whenever the search text changes.
     */
    boolean loading = false;
    boolean lastPage = false;
    private int pageSize = 10;
    int currentPage = 1;
    private RelativeLayout searchContainer;
    private ImageView backSearchButton;
    private EditText searchEditText;
    private String societyId;
    /**
     * Serves both as the page length sent to the server and as the full-page threshold: a response
     * of 5 items leaves more pages possible, while one of 4 marks the last page.
     */
    private final int minResultsPerPage = 5;
    /**
     * Default toolbar title, replaced in bindViews by a "screen_title" intent extra when one is
     * present.
     */
    private String screenTitle = "Society Committee";

    @Override
    public String getActivityName() {
        return "SocietyCommiteeActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_society_commitee;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the floating promotion card, then an open search bar, and only after
        // that leaves the activity.
        if (isPipVisible()) {
            closeCardView();
        } else if (searchContainer.getVisibility() == View.VISIBLE) {
            // Going through performClick runs the same onClick branch as a tap, so the query is
            // cleared and the bar animates closed.
            backSearchButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_back:
                finish();
                break;
            case R.id.add_image_view:
                Map map = new HashMap();
                DoorUtilities.getInstance().logEventWithExtras("SocietyDirectory", "SearchResidents", map);
                revealView(searchContainer.getId(), 1, true, true);
                searchEditText.requestFocus();
                DoorUtilities.getInstance().hideKeyboard2(this);
                break;
            case R.id.back_search_image_view:
                // Clearing the text fires afterTextChanged, which resets paging and reloads page 1
                // of the unfiltered list before the bar hides.
                searchEditText.setText("");
                revealView(searchContainer.getId(), 1, true, false);
                DoorUtilities.hideKeyboardIfFocused(this);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views and the adapter must exist before the first load, because the response callback
        // writes to progressBar and adapter.
        bindViews();
        setupSearch();
        setupRecyclerView();
        loadResidents(1);
    }

    /**
     * Requests whatever page number currentPage holds; currentPage is reset to 1 on every search
     * edit.
     */
    final void loadCurrentPage() {
        loadResidents(this.currentPage);
    }

    private void fetchSocietyId() {
        societyId = DoorUtilities.getInstance().getSocietyId(this);
    }

    private void setupRecyclerView() {
        this.residents = new ArrayList();
        adapter = new SocietyCommitteeAdapter(this.residents, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new CommitteePaginationListener(this, linearLayoutManager));
    }

    private void setupSearch() {
        EditText searchEditText = findViewById(R.id.edit_text_search);
        this.searchEditText = searchEditText;
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke restarts at page 1 with a new request. Responses still in flight
                // for older text are dropped in loadResidents, because their captured query no
                // longer matches.
                searchQuery = s.toString();
                currentPage = 1;
                lastPage = false;
                loadResidents(1);
            }
        });
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.residentRecyclerView);
        progressBar = findViewById(R.id.progress);
        View toolbarView = findViewById(R.id.toolbar_conatiner3);
        TextView screenNameTextView = toolbarView.findViewById(R.id.text_view_title);
        // The extra overrides the title only when present, so launching without it keeps "Society
        // Committee".
        if (getIntent() != null && getIntent().hasExtra("screen_title")) {
            screenTitle = getIntent().getStringExtra("screen_title");
        }
        screenNameTextView.setText(screenTitle);
        ImageView imageView = toolbarView.findViewById(R.id.add_image_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black_24dp));
        imageView.setColorFilter(getResources().getColor(R.color.colorAccent));
        imageView.setOnClickListener(this);
        searchContainer = findViewById(R.id.relativeLayout);
        toolbarView.findViewById(R.id.image_view_back).setOnClickListener(this);
        backSearchButton = findViewById(R.id.back_search_image_view);
        backSearchButton.setOnClickListener(this);
    }

    /**
     * Circle centre x is the view width minus half an action button and, with padding, an overflow
     * button; centre y is mid-height. For example, at width 1000 with buttons of 96 and 72 px, x =
     * 1000 - 48 - 72 = 880. The radius grows from 0 to x when showing and shrinks from x to 0 when
     * hiding.
     */
    public void revealView(int id, int position, boolean padding, boolean isVisible) {
        final View view = findViewById(id);
        int width = view.getWidth();
        if (position > 0) {
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)
                    - getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2;
        }
        if (padding) {
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);
        }
        int height = view.getHeight() / 2;

        Animator anim;
        if (isVisible)
            anim = ViewAnimationUtils.createCircularReveal(view, width, height, 0, width);
        else
            anim = ViewAnimationUtils.createCircularReveal(view, width, height, width, 0);

        anim.setDuration(220);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Only hiding sets GONE, and only after the animation ends, so the shrinking
                // circle stays visible; showing sets VISIBLE before start so the growing circle is
                // drawn.
                if (!isVisible) {
                    super.onAnimationEnd(animator);
                    view.setVisibility(View.GONE);
                }
            }
        });
        // make the view visible and start the animation
        if (isVisible)
            view.setVisibility(View.VISIBLE);
        anim.start();
    }

    //================================    Rest - Calls    =================================================================================================================

    public void loadResidents(int page) {
        // Only later pages show the inline spinner; page 1 runs either silently for a search or
        // behind the "Loading..." dialog.
        if (page > 1) progressBar.setVisibility(View.VISIBLE);
        // The society id is read once, on the first load, and reused for every later page and
        // search.
        if (societyId == null) {
            fetchSocietyId();
        }

        // The query is snapshotted so the callback can tell whether the user typed again while
        // this request was pending.
        final String requestQuery = searchQuery;
        ResponseListener<ResidentResponse> listener = new ResponseListener<ResidentResponse>() {
            @Override
            public void onSuccess(ResidentResponse residentResponse) {
                if (!requestQuery.equals(searchQuery)) {
                    return;
                }
                try {
                    // A null or short page ends paging. For example, 3 items is fewer than 5, so
                    // lastPage becomes true and scrolling stops requesting pages until the search
                    // changes.
                    if (residentResponse.getData() == null || residentResponse.getData().size() < minResultsPerPage) {
                        lastPage = true;
                    }
                    loading = false;
                    residents = residentResponse.getData();
                    progressBar.setVisibility(View.GONE);
                    // Later pages are appended to what is shown, while page 1 replaces it, which
                    // also clears results from a previous query.
                    if (page > 1) {
                        adapter.addItems(residents);
                    } else {
                        adapter.setItems(residents);
                    }
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while applying the response only hides the spinner, leaving the
                    // current list as it was.
                    if (progressBar != null && progressBar.isEnabled())
                        progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (progressBar != null && progressBar.isEnabled())
                    progressBar.setVisibility(View.GONE);
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("page", page + "");
        // The page length is minResultsPerPage (5), not pageSize.
        params.put("length", minResultsPerPage + "");
        if (searchQuery.length() > 0) {
            // The search text is URL-encoded before being joined into the query string appended to
            // the endpoint path.
            params.put("query", URLEncoder.encode(searchQuery));
        }
        String param = DoorUtilities.getInstance().toQueryString(params);

        ApiRequest request = new ApiRequest(ApiUrls.encodedPathC + param, new HashMap(), Request.Method.GET, listener, ResidentResponse.class);
        // The blocking dialog is used only for the first unfiltered load, so typing and scrolling
        // never interrupt the user with it.
        if (searchQuery.length() > 0 || page > 1)
            request.execute();
        else
            request.executeWithDialog("Loading...", getSupportFragmentManager());
    }


    /**
     * Base scroll listener that asks subclasses for paging state and triggers loadMoreItems when
     * the list end becomes visible.
     */
    public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
        LinearLayoutManager layoutManager;

        public EndlessScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // request the next page once the end of the list is reached
            if (!isLoading() && !isLastPage()) {
                // Fires once the last item is on screen: with 10 items and 4 visible starting at
                // position 6, 4 + 6 = 10 >= 10. When the list is empty,
                // findFirstVisibleItemPosition returns -1, so the second check blocks loading.
                // Because this is tested on every scroll event, only the isLoading and isLastPage
                // guards prevent repeat requests.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    AppLog.error(getTAG(), "onScrolled() loadMoreItems()");
                    loadMoreItems();
                }
            }
        }

        /**
         * Subclasses supply the fetch to run and the flags that gate it.
         */
        protected abstract void loadMoreItems();

        public abstract boolean isLastPage();

        public abstract boolean isLoading();
    }

}
