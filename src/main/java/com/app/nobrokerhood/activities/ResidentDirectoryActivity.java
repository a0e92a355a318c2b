/*
 * Shows a society's residents either as a list of blocks (or areas) or as an alphabetical, paged
 * list of residents, swapping one RecyclerView between two adapters. On create it loads cached
 * notification settings, wires the views and the search box, then fetches blocks. If exactly one
 * block comes back it opens that block's resident screen and finishes; otherwise it shows the
 * blocks and fetches the first page of residents. Search typing is debounced through a Handler and
 * restarts paging at page 1. Scrolling to the end pages further through a listener that reads and
 * writes the shared loading, lastPage and currentPage fields.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.BlockModel;
import com.app.nobrokerhood.models.BlockResponse;
import com.app.nobrokerhood.models.ResidentResponse;
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettings;

import network.ResponseListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

import app.adapters2.BlockAdapter;
import app.adapters2.ResidentDirectoryAdapter;

/**
 * Handles clicks for the toolbar search icon, the toolbar back arrow and the close-search arrow;
 * the view-by row has its own listener.
 */
public class ResidentDirectoryActivity extends ResidentDirectoryHiltBase implements View.OnClickListener {
    private RelativeLayout searchLayout;
    private RecyclerView recyclerView;
    private ImageView searchIcon, backSearchView;

    private EditText searchEditText;

    private ResidentDirectoryAdapter residentAdapter;
    private BlockAdapter blockAdapter;
    TextView viewByText;
    private LinearLayout viewByLayout;
    private View errorView;
    private ProgressBar progressBar;
    private NotificationSettings notificationSettings;
    /**
     * Holds only the latest response's residents, not the running total; the adapter accumulates
     * pages itself through addResidents.
     */
    private List residents = new ArrayList();
    private List<BlockModel> blocks = new ArrayList<>();
    private String societyId;

    /**
     * Package-private so ResidentPaginationListener can read and set them; loading is cleared on
     * success or error, and lastPage is set from each response's size.
     */
    boolean loading = false;
    boolean lastPage = false;
    private int initialPageSize = 10;
    /**
     * Sent as the request page size and also used by the scroll listener as the minimum item count
     * before paging starts.
     */
    private final int pageSize = 20;
    /**
     * Starts at 1, is reset to 1 by every debounced search, and is incremented by the pagination
     * listener before reloadCurrentPage.
     */
    int currentPage = 1;
    private String searchQuery = "";
    private String screenTitle = "Residents Directory";

    /**
     * Must run before setupRecyclerView, because the resident adapter is constructed with these
     * settings.
     */
    private void loadNotificationSettings() {
        Context context = DoorAppController.getInstance2().getApplicationContext();
        notificationSettings = LocalDataCache.INSTANCE.load(context, "notification_settings_list", NotificationSettings.class);
    }

    private void fetchSocietyId() {
        this.societyId = DoorUtilities.getInstance().getSocietyId(this);
    }

    @Override
    public String getActivityName() {
        return "ResidentDirectoryActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_resident_directory;
    }

    /**
     * The block adapter is attached first because the screen opens in block view; the resident
     * adapter is only attached later by showResidentView.
     */
    private void setupRecyclerView() {

        residents = new ArrayList();
        residentAdapter = new ResidentDirectoryAdapter(residents, this, notificationSettings);
        blockAdapter = new BlockAdapter(blocks, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(blockAdapter);

        // The listener gets the activity itself so it can reach the shared paging fields and
        // reloadCurrentPage.
        recyclerView.addOnScrollListener(new ResidentPaginationListener(this, linearLayoutManager));
    }

    private void setupSearch() {
        searchEditText = findViewById(R.id.searchPeople);
        if (DoorUtilities.isCommercialSociety()) {
            searchEditText.setHint(getString(R.string.search_by_name));
        }
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit stores the query in the field that fetchResidents reads, then
                // schedules a delayed search instead of fetching at once.
                searchQuery = s.toString();
                scheduleSearch(searchQuery);
            }
        });
    }

    private void initViews() {
        recyclerView = findViewById(R.id.residentRecyclerView);
        View toolbarLayout = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbarLayout.findViewById(R.id.toolbar_tittle);
        TextView searchPeople = findViewById(R.id.searchPeople);
        // A caller-supplied "screen_title" extra replaces the default toolbar title.
        if (getIntent() != null && getIntent().hasExtra("screen_title")) {
            screenTitle = getIntent().getStringExtra("screen_title");
        }

        if (DoorUtilities.isCommercialSociety()) {
            searchPeople.setHint(getString(R.string.search_by_name));
        }

        toolbarTitle.setText(screenTitle);
        searchIcon = toolbarLayout.findViewById(R.id.add_image_view);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black_24dp));
        searchIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        searchIcon.setOnClickListener(this);
        searchLayout = findViewById(R.id.relativeLayout);
        viewByText = findViewById(R.id.textViewby);
        toolbarLayout.findViewById(R.id.imgBack).setOnClickListener(this);
        backSearchView = findViewById(R.id.back_search_image_view);
        backSearchView.setOnClickListener(this);
        errorView = findViewById(R.id.errorView);
        progressBar = findViewById(R.id.resident_List_Progress_Bar);
        viewByLayout = findViewById(R.id.viewByLayout);
        if (DoorUtilities.isCommercialSociety()) {
            viewByText.setText(getString(R.string.in_areaWise));
        }
        viewByLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupMenu popup = new PopupMenu(ResidentDirectoryActivity.this, view);
                // The current label decides the only option offered: from block or area view the
                // menu offers alphabetical; from alphabetical it offers area for commercial
                // societies, else block.
                if (viewByText.getText().toString().toUpperCase().contains("BLOCK") || viewByText.getText().toString().toUpperCase().contains("AREAS")) {
                    popup.getMenu().add(getString(R.string.alphabetical));
                } else {
                    if (DoorUtilities.isCommercialSociety()) popup.getMenu().add(getString(R.string.area));
                    else
                        popup.getMenu().add(getString(R.string.block));
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Titles are matched by text, so switching works only when the string
                        // resources read "ALPHABETICAL ORDER" or "BLOCK/FLATWISE" (any case) or
                        // equal the area string.
                        if (item.getTitle().toString().equalsIgnoreCase("ALPHABETICAL ORDER")) {
                            viewByText.setText("VIEW BY:  " + item.getTitle());
                            showResidentView();
                        } else if (item.getTitle().toString().equalsIgnoreCase("BLOCK/FLATWISE") || item.getTitle().toString().equalsIgnoreCase(getString(R.string.area))) {
                            viewByText.setText("VIEW BY:  " + item.getTitle());
                            showBlockView();
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Fetches whatever currentPage holds; the pagination listener advances the page before calling
     * this.
     */
    final void reloadCurrentPage() {
        fetchResidents(currentPage);
    }

    /**
     * An inner (non-static) class, so each subclass needs an enclosing activity instance and reads
     * the activity's pageSize.
     */
    public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
        LinearLayoutManager mLayoutManager;

        public EndlessScrollListener(LinearLayoutManager layoutManager) {
            this.mLayoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading() && !isLastPage()) {
                // Fires when the last visible row reaches the end of a non-empty list of at least
                // pageSize items. Example: 20 items, first visible 14, 6 visible gives 14 + 6 = 20
                // >= 20, so it loads more; with 15 items it never pages.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= pageSize) {
                    AppLog.error(getTAG(), "onScrolled() loadMoreItems()");
                    loadMoreItems();
                }
            }
        }

        protected abstract void loadMoreItems();

        public abstract boolean isLastPage();

        public abstract boolean isLoading();

    }

    /**
     * An empty block list shows the error view instead of an empty list.
     */
    private void showBlockView() {
        if (blocks.size() > 0) {
            // adapter has some items; let's show them
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(blockAdapter);
        } else {
            // adapter empty. show error page
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also brings back the toolbar search icon; with no residents loaded the error view is shown.
     */
    private void showResidentView() {
        searchIcon.setVisibility(View.VISIBLE);
        if (residents.size() > 0) {
            // adapter has some items; let's show them
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(residentAdapter);
        } else {
            // adapter empty. show error page
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the floating card first, then an open search bar, and only then leaves the
        // screen.
        if (isPipVisible()) {
            closeCardView();
        } else if (searchLayout.getVisibility() == View.VISIBLE) {
            backSearchView.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Plays a circular reveal centred near the target's right edge at half its height, growing
     * from 0 to cx when showing and shrinking from cx to 0 when hiding.
     */
    public void animateReveal(int id, int menuButtonSize, boolean isSecondAnim, final boolean visible) {
        int cx;
        int cy;
        View targetView = findViewById(id);

        cx = targetView.getWidth();
        if (menuButtonSize > 0) {
            // Subtracts W - W/2, about half the action button minimum width W. With a 1080 px wide
            // target, W = 48 and an overflow width of 36, cx = 1080 - 24 - 36 = 1020.
            cx -= getResources()
                    .getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) -
                    getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2;
        }

        if (isSecondAnim) {
            cx -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);
        }
        cy = targetView.getHeight() / 2;

        Animator anim;
        if (visible) {
            anim =
                    ViewAnimationUtils.createCircularReveal(targetView, cx, cy, 0, cx);
        } else {
            anim =
                    ViewAnimationUtils.createCircularReveal(targetView, cx, cy, cx, 0);
        }

        anim.setDuration((long) 220);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a hiding animation changes visibility at its end, so a shown view stays
                // visible after the reveal.
                if (!visible) {
                    super.onAnimationEnd(animation);
                    targetView.setVisibility(View.GONE);
                }
            }
        });

        // make the view visible and start the animation
        if (visible) {
            // Made visible before the animation starts, otherwise the growing reveal would be
            // drawn on a hidden view.
            targetView.setVisibility(View.VISIBLE);
        }

        anim.start();
    }

    /**
     * Requests one page of residents, filtered by the current search text when there is one, and
     * shows the result in the resident adapter.
     */
    public void fetchResidents(final int page) {
        if (societyId == null) {
            fetchSocietyId();
        }

        final ResponseListener responseListener = new ResponseListener<ResidentResponse>() {
            @Override
            public void onSuccess(ResidentResponse residentResponse) {
                try {
                    // Fewer than 20 rows, or no data, marks the last page, which stops the scroll
                    // listener from paging further.
                    if (residentResponse.getData() != null && residentResponse.getData().size() >= 20) {
                        lastPage = false;
                    } else {
                        lastPage = true;
                    }
                    progressBar.setVisibility(View.GONE);
                    loading = false;
                    residents = residentResponse.getData() != null ? residentResponse.getData() : new ArrayList();
                    if (residents.size() > 0) {
                        // adapter has some items; let's show them
                        recyclerView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        // Later pages are appended; page 1 replaces the list, and during a search
                        // it also switches the screen to the resident view.
                        if (page > 1) {
                            residentAdapter.addResidents(residents);
                        } else {
                            residentAdapter.setResidents(residents);
                            if (!TextUtils.isEmpty(searchQuery)) showResidentView();
                        }
                        residentAdapter.notifyDataSetChanged();
                    } else {
                        // adapter empty. show error page
                        if (page == 1 && searchQuery.length() > 0) {
                            recyclerView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);
                loading = false;
            }
        };

        Map params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        if (searchQuery.length() > 0) {
            // The query is URL-encoded here before being joined into the query string.
            params.put("query", URLEncoder.encode(searchQuery));
        }

        String queryString = DoorUtilities.getInstance().toQueryString(params);

        ApiRequest request = new ApiRequest<>(ApiUrls.encodedPathT + queryString, new HashMap<>(), Request.Method.GET, responseListener, ResidentResponse.class);

        // The spinner is shown only for searches and later pages; an unfiltered first page loads
        // without it because the block list is usually on screen. Both branches send the request.
        if (searchQuery.length() > 0 || page > 1) {
            progressBar.setVisibility(View.VISIBLE);
            request.execute();
        } else {
            progressBar.setVisibility(View.GONE);
            request.execute();
        }
    }

    /**
     * Loads the society's blocks behind a "Loading..." dialog, narrowed by any search text.
     */
    public void fetchBlocks() {
        if (societyId == null) {
            fetchSocietyId();
        }
        final ResponseListener responseListener = new ResponseListener<BlockResponse>() {
            @Override
            public void onSuccess(BlockResponse blockResponse) {
                try {

                    errorView.setVisibility(View.GONE);
                    blocks = blockResponse.getData();
                    // A society with a single block skips this screen: it opens that block's
                    // residents and finishes this activity.
                    if (blocks.size() == 1) {
                        BlockModel block = blocks.get(0);
                        Intent intent = new Intent(ResidentDirectoryActivity.this, ResidentByBlockActivity.class);
                        intent.putExtra("Block_id", block.getId());
                        intent.putExtra("Block_name", block.getName());
                        startActivity(intent);
                        finish();
                    } else {
                        blockAdapter.setBlocks(blocks);
                        blockAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        // Resident page 1 is fetched only after blocks load, so the alphabetical
                        // view is ready before the user switches to it.
                        fetchResidents(1);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                    // A null data list throws on size() above and lands here, where the error view
                    // is shown only when blocks is non-null and empty.
                    if (blocks != null && blocks.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // The error view is shown only when no blocks are loaded, so a failure leaves any
                // list already on screen.
                if (blocks != null && blocks.size() == 0) {
                    // adapter empty. show error page
                    recyclerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }

            }
        };

        Map params = new HashMap<>();
        params.put("societyId", societyId);
        if (searchQuery.length() > 0) {
            params.put("query", URLEncoder.encode(searchQuery));
        }

        String queryString = DoorUtilities.getInstance().toQueryString(params);
        ApiRequest request = new ApiRequest<>(ApiUrls.residentBlocksUrl + queryString, new HashMap<>(), Request.Method.GET, responseListener, BlockResponse.class);
        request.executeWithDialog("Loading...", getSupportFragmentManager());
    }

    /**
     * Debounces typing: any pending search message is dropped and a new one is posted 350 ms
     * later. Typing "a" at 0 ms and "b" at 200 ms sends one fetch at 550 ms.
     */
    protected void scheduleSearch(CharSequence text) {
        searchHandler.removeMessages(100);
        searchHandler.sendMessageDelayed(searchHandler.obtainMessage(100, text), 350);
    }

    // Returns true when RECORD_AUDIO has not been granted.
    public boolean hasAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Created on the activity's thread, so searches run there; the handler ignores the message
     * text and always refetches page 1 using the searchQuery field.
     */
    private final Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            currentPage = 1;
            fetchResidents(1);
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_image_view) {
            DoorUtilities.getInstance().logEventWithExtras("SocietyDirectory", "SearchResidents", new HashMap<>());
            // Opening search reveals the search bar and hides the view-by row so the two do not
            // overlap.
            animateReveal(searchLayout.getId(), 1, true, true);
            searchEditText.requestFocus();
            viewByLayout.setVisibility(View.INVISIBLE);
            DoorUtilities.getInstance().hideKeyboard2(this);
        } else if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.back_search_image_view) {
            // Clearing the text fires the text watcher, which schedules a fetch of page 1 with no
            // query.
            searchEditText.setText("");
            animateReveal(searchLayout.getId(), 1, true, false);
            viewByLayout.setVisibility(View.VISIBLE);
            // Only a label containing "BLOCK" or "AREAS" brings back the block list.
            if (viewByText.getText().toString().toUpperCase().contains("BLOCK") || viewByText.getText().toString().toUpperCase().contains("AREAS")) showBlockView();
            DoorUtilities.hideKeyboardIfFocused(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: settings before the adapters that use them, views before the RecyclerView
        // setup, and the adapters before fetchBlocks and loadThreadsFromDb use them.
        super.onCreate(savedInstanceState);
        loadNotificationSettings();
        initViews();
        setupSearch();
        setupRecyclerView();
        fetchBlocks();

        residentAdapter.loadThreadsFromDb();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // hasAudioPermission returns true when the mic is not granted, so its negation here means
        // granted, and the pending call is started.
        if (requestCode == 1254 && !hasAudioPermission(this)) {
            if (residentAdapter != null) residentAdapter.startVoipCall();
        } else if (requestCode == 1254 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When no rationale should be shown, a dialog with "denied" arguments is shown;
            // otherwise a toast explains that the mic is needed.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                PermissionDialogFragment permissionDialog = new PermissionDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "denied");
                bundle.putString("bundleTitleKey", "permission_voice");
                permissionDialog.setArguments(bundle);
                permissionDialog.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
            } else {
                DoorUtilities.getInstance().showToast("Mic permission required to make call.", this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        residentAdapter.loadThreadsFromDb();
        residentAdapter.loadLocalData();
    }
}
