/*
 * Shows the residents of one block as a paged list grouped under floor and apartment headers; in a
 * commercial society it shows employees instead. onCreate reads the block from the intent, builds
 * the header, list and search views, then requests page 1. Scrolling near the end makes
 * LoadMoreScrollListener bump currentPage and call loadCurrentPage, and typing in the search box
 * schedules a delayed reload from page 1. loadResidents turns each response into header and
 * resident rows, replacing the adapter's list on page 1 and appending to it on later pages. The
 * isLoadingPage, isLastPageReached and currentPage fields are paging state shared with the scroll
 * listener.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.Details;
import com.app.nobrokerhood.models.Parking;
import com.app.nobrokerhood.models.ResidentByBlockApartmentHeader;
import com.app.nobrokerhood.models.ResidentByBlockApartmentResident;
import com.app.nobrokerhood.models.ResidentByBlockHeader;
import com.app.nobrokerhood.models.ResidentByBlockModel;
import com.app.nobrokerhood.models.ResidentByBlockResponse;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettings;
import com.taltefen.utils.VoipConfiguration;

import app.adapters2.ResidentListAdapter;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

import interfaces.ListItem;
import network.ResponseListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResidentByBlockActivity extends ResidentByBlockHiltBase implements View.OnClickListener {

    private TextView floorLabel;
    private String societyId;
    private String blockId, blockName;
    private List<ListItem> items = new ArrayList<>();
    private ResidentListAdapter mAdapter;
    private RecyclerView residentRecycler;
    private ProgressBar progressBar;
    private View errorView;
    private RelativeLayout searchContainer;
    private EditText searchEditText;
    private ImageView backSearchImageView;
    private NotificationSettings settings;

    /**
     * These three fields are package-private so LoadMoreScrollListener can read and change them.
     * isLoadingPage is set when a later page is requested and cleared by either response callback.
     * isLastPageReached is set whenever a response carries no data. currentPage is incremented by
     * the listener and reset to 1 by a search.
     */
    boolean isLoadingPage = false;
    boolean isLastPageReached = false;
    private int pageSize = 10;
    int currentPage = 1;
    /**
     * This value, not pageSize, is what loadResidents sends as the pageSize parameter.
     */
    private final int pageSizeLimit = 20;


    private void loadSocietyId() {
        societyId = DoorUtilities.getInstance().getSocietyId(this);
    }

    private void setupRecycler() {
        // The adapter gets the notification settings when it is built, so onCreate has to load
        // them before setupHeader reaches this method.
        mAdapter = new ResidentListAdapter(items, this, this.settings);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        residentRecycler.setLayoutManager(layoutManager);
        residentRecycler.setItemAnimator(new DefaultItemAnimator());
        residentRecycler.setAdapter(mAdapter);

        // Two listeners are attached. The first requests further pages, and the second keeps the
        // floating floor label in step with the rows on screen.
        residentRecycler.addOnScrollListener(new LoadMoreScrollListener(this,
                layoutManager));
        residentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The label follows the first row that is fully on screen. When the adapter
                // returns no item for that position, the label text is left as it was.
                int visibility = ((LinearLayoutManager) residentRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                floorLabel.setVisibility(View.VISIBLE);
                ListItem item = mAdapter.getItem(visibility);
                if (item != null) {
                    String lastVisibleItem = item.getFloorNumber();
                    floorLabel.setText("FLOOR " + lastVisibleItem);
                }
            }
        });
    }

    private void setupSearch() {
        searchEditText = findViewById(R.id.search_edit_text);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The query is kept in a field because loadResidents reads searchQuery when the
                // delayed search fires, not the message payload.
                searchQuery = editable.toString();
                scheduleSearch(searchQuery);
            }
        });
    }

    /**
     * Besides the title, this binds the view fields used later, so it must run before any
     * loadResidents call. It ends with setupRecycler, which needs residentRecycler already bound.
     */
    private void setupHeader() {
        View headerView = findViewById(R.id.headerLayout);
        TextView headerText = (TextView) headerView.findViewById(R.id.textHeaderTitle);
        headerText.setText("Residents of " + blockName);
        // In a commercial society the title is replaced by the bare block name.
        if (DoorUtilities.isCommercialSociety()) {
            headerText.setText(blockName);
        }

        ImageView addImageView = (ImageView) headerView.findViewById(R.id.add_image_view);
        addImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black_24dp));
        addImageView.setColorFilter(getResources().getColor(R.color.colorAccent));

        residentRecycler = (RecyclerView) findViewById(R.id.footerRecycler);
        errorView = findViewById(R.id.errorView);

        View recyleHeaderLayout = findViewById(R.id.layoutRecyleHeader);

        TextView headerTextView = findViewById(R.id.headerTextView);
        TextView betaTextView = findViewById(R.id.betaTextView);
        View blueView = findViewById(R.id.blueView);

        if (DoorUtilities.isCommercialSociety()) {
            recyleHeaderLayout.setVisibility(View.GONE);
        } else {
            recyleHeaderLayout.setVisibility(View.VISIBLE);
        }

        VoipConfiguration voipConfiguration = DoorUtilities.getVoipConfiguration();

        // The call header follows the VoIP configuration. The beta badge shows only when both the
        // header flag and the beta flag are on.
        if (voipConfiguration != null) {
            headerTextView.setText(voipConfiguration.getHeaderText());
            headerTextView.setVisibility(voipConfiguration.isShowHeader() ? View.VISIBLE : View.GONE);
            betaTextView.setVisibility(voipConfiguration.isShowHeader() && voipConfiguration.isShowBeta() ? View.VISIBLE : View.GONE);
            blueView.setVisibility(voipConfiguration.isShowHeader() ? View.VISIBLE : View.GONE);
        }

        // This runs after the configuration step, so with peer-to-peer calling off the call header
        // views end up hidden whatever the configuration says.
        if (!DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.P2P_CALLING.name(), false)) {
            headerTextView.setVisibility(View.GONE);
            betaTextView.setVisibility(View.GONE);
            blueView.setVisibility(View.GONE);
        }

        searchContainer = findViewById(R.id.relativeLayout);
        View textViewByLayout = findViewById(R.id.textViewby);

        View imgHeaderBack = headerView.findViewById(R.id.imgHeaderBack);
        imgHeaderBack.setOnClickListener(this);

        backSearchImageView = findViewById(R.id.back_search_image_view);
        backSearchImageView.setOnClickListener(this);

        floorLabel = findViewById(R.id.textFloorNumber);
        floorLabel.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        addImageView.setOnClickListener(this);
        addImageView.setVisibility(View.GONE);
        setupRecycler();
    }

    /**
     * The scroll listener calls this after incrementing currentPage, so it loads the page that
     * follows the last one requested.
     */
    final void loadCurrentPage() {
        loadResidents(currentPage);
    }

    private void loadNotificationSettings() {
        settings = LocalDataCache.INSTANCE.load(DoorAppController.getInstance2().getApplicationContext(), "notification_settings_list", NotificationSettings.class);
    }

    private String searchQuery = "";
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. Each
     * delivered message restarts paging at page 1, so its response replaces the list rather than
     * appending to it.
     */
    private final Handler searchHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // its time to make the api requests...
            currentPage = 1;
            isLastPageReached = false;
            loadResidents(1);
        }
    };

    protected void scheduleSearch(CharSequence cs) {
        final int SEARCH_TIMER = 100;
        final int SEARCH_DELAY_MS = 350; // miliseconds

        // Any pending search is dropped before the new one is queued. For example, typing "abc"
        // quickly leaves one message, which fires 350 ms after the last key.
        searchHandler.removeMessages(SEARCH_TIMER);
        // memorize the search string
        Message msg = searchHandler.obtainMessage(SEARCH_TIMER, cs);
        searchHandler.sendMessageDelayed(msg, SEARCH_DELAY_MS);
    }

    /**
     * Returns true whenever RECORD_AUDIO is not granted. onRequestPermissionsResult uses it to
     * decide whether to retry the call.
     */
    public boolean isRecordAudioDenied() {
        return ContextCompat.checkSelfPermission(ResidentByBlockActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String getActivityName() {
        return "ResidentByBlockActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_resident_by_block_activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgHeaderBack:
                finish();
                break;
            case R.id.add_image_view:
                DoorUtilities.getInstance().logEventWithExtras("SocietyDirectory", "SearchBlockResidents", new HashMap<>());
                // The search bar grows in a circular reveal; see animateReveal for how the centre
                // and radius follow from these arguments.
                animateReveal(searchContainer.getId(), 1, true, true);
                searchEditText.requestFocus();
                DoorUtilities.getInstance().hideKeyboard2(ResidentByBlockActivity.this);
                break;
            case R.id.back_search_image_view:
                // Clearing the text fires afterTextChanged, which schedules a search with an empty
                // query. That reloads the unfiltered list from page 1 after the delay.
                searchEditText.setText("");
                animateReveal(searchContainer.getId(), 1, true, false);
                DoorUtilities.hideKeyboardIfFocused(this);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before setupHeader because the title uses blockName, and every
        // request sends blockId.
        Intent intent = getIntent();
        if (intent != null) {
            blockId = intent.getStringExtra("Block_id");
            blockName = intent.getStringExtra("Block_name");
        }
        loadNotificationSettings();
        setupHeader();
        setupSearch();
        // mAdapter exists by this point because setupHeader built it. Page 1 is loaded behind a
        // blocking dialog.
        loadResidents(1);
        mAdapter.loadFromDatabase();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 1254 are handled. If the mic is now granted, the adapter
        // is asked to place its call.
        if (requestCode == 1254 && !isRecordAudioDenied()) {
            if (mAdapter != null) {
                mAdapter.callResident();
            }
        } else if (requestCode == 1254 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
            if (!showRationale) {
                PermissionDialogFragment dialogFragment = new PermissionDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "denied");
                bundle.putString("bundleTitleKey", "permission_voice");
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
            } else {
                DoorUtilities.getInstance().showToast("Mic permission required to make call.", ResidentByBlockActivity.this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter reloads its data and settings each time the screen comes back to the
        // foreground. On first start this runs right after the same load in onCreate.
        mAdapter.loadFromDatabase();
        mAdapter.loadSettings();
    }

    public void animateReveal(int resId, int tabSize, boolean containActionMenu, final boolean reveal) {
        final View target = findViewById(resId);

        //compute the final radius
        int finalRadius = target.getWidth();
        // The radius starts at the view width, minus half the action button width, minus the
        // overflow width. For example, a 1080 px view with a 96 px button and a 72 px overflow
        // gives 1080 - (96 - 48) - 72 = 960. Odd button widths lose the remainder to integer
        // division.
        if (tabSize > 0) {
            finalRadius -= getResources().getDimensionPixelSize(
                    R.dimen.abc_action_button_min_width_material) -
                    getResources().getDimensionPixelSize(
                            R.dimen.abc_action_button_min_width_material) / 2;
        }
        if (containActionMenu) {
            finalRadius -= getResources().getDimensionPixelSize(
                    R.dimen.abc_action_button_min_width_overflow_material);
        }
        // The circle is centred at x = finalRadius and at half the view's height.
        int finalY = target.getHeight() / 2;
        Animator anim;
        if (reveal) {
            anim = ViewAnimationUtils.createCircularReveal(target, finalRadius, finalY, 0.0F, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(target, finalRadius, finalY, finalRadius, 0.0F);
        }
        anim.setDuration(220);
        anim.addListener(new android.animation.AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                // When hiding, the view is set to GONE only after the shrink finishes, so the
                // closing circle stays visible.
                if (!reveal) {
                    super.onAnimationEnd(animation);
                    target.setVisibility(View.GONE);
                }
            }
        });
        // A reveal must make the view visible before starting, or the growing circle would not be
        // drawn.
        if (reveal)
            target.setVisibility(View.VISIBLE);
        anim.start();
    }

    public void loadResidents(int currentPage) {
        if (societyId == null) {
            loadSocietyId();
        }

        // The listener uses page to choose between replacing and appending, and to decide whether
        // to show the error view for this request.
        final int page = currentPage;

        ResponseListener<ResidentByBlockResponse> responseListener = new ResponseListener<ResidentByBlockResponse>() {
            @Override
            public void onSuccess(ResidentByBlockResponse response) {
                try {

                    // A null or empty data list marks the last page, which stops the scroll
                    // listener from asking for more. Any non-empty page clears the mark again.
                    if (response.getData() == null || response.getData().size() == 0)
                        isLastPageReached = true;
                    else
                        isLastPageReached = false;

                    // Clearing the flag here lets the next scroll near the end request another
                    // page.
                    isLoadingPage = false;

                    List<ListItem> items = new ArrayList<>();

                    List<ResidentByBlockModel> residentModels = response.getData();
                    List residents;
                    Details details;

                    // Later pages are seeded from the adapter's last row so that a page continuing
                    // the same floor does not repeat the floor header. "0" is used on page 1, which
                    // replaces the list, and when the list is empty.
                    String lastFloor = "";

                    if (page > 1 && mAdapter != null && mAdapter.getItemCount() > 0) {
                        lastFloor = mAdapter.getItem(mAdapter.getItemCount() - 1).getFloorNumber();
                    } else {
                        lastFloor = "0";
                    }

                    for (int i = 0; residentModels != null && i < residentModels.size(); i++) {
                        residents = residentModels.get(i).getResidents();
                        details = residentModels.get(i).getDetails();
                        List<Parking> parkings = residentModels.get(i).getParkings();
                        List<String> parkingName = new ArrayList<>();
                        if (parkings != null && parkings.size() > 0) {
                            for (Parking p : parkings) {
                                parkingName.add(p.getName());
                            }
                        }

                        // For example, on page 1 lastFloor starts at "0", so an apartment on floor
                        // "1" adds header "1" and sets lastFloor to "1". A later apartment on
                        // floor "2" resets lastFloor to the last built row's floor, "1", and the
                        // check below then adds header "2".
                        if (!TextUtils.isEmpty(lastFloor) && !lastFloor.equals(details.getFloor())) {
                            if (items.size() > 0) {
                                lastFloor = items.get(items.size() - 1).getFloorNumber();
                            } else {
                                items.add(new ResidentByBlockHeader(details.getFloor(), details.getName()));
                                lastFloor = details.getFloor();

                                if (TextUtils.isEmpty(lastFloor) && DoorUtilities.isCommercialSociety()) {
                                    floorLabel.setVisibility(View.GONE);
                                } else {
                                    floorLabel.setVisibility(View.VISIBLE);
                                    floorLabel.setText("FLOOR " + lastFloor);
                                }

                            }
                        }
                        // This adds the header when the floor changes after rows were already
                        // built in this page. It is skipped when the branch above just added the
                        // header for this floor.
                        if (TextUtils.isEmpty(lastFloor) || !lastFloor.equals(details.getFloor())) {
                            lastFloor = details.getFloor();
                            items.add(new ResidentByBlockHeader(details.getFloor(), details.getName()));
                        }

                        String apartmentName = "";

                        // On later pages the apartment name is compared case-insensitively with
                        // the adapter's last row, not with the rows built in this page.
                        if (page > 1 && mAdapter != null && mAdapter.getItemCount() > 0) {
                            apartmentName = mAdapter.getItem(mAdapter.getItemCount() - 1).getApartmentName();
                        } else {
                            apartmentName = "0";
                        }

                        // On page 1 the seed "0" means an apartment header is added for every
                        // apartment whose name is not "0", ignoring case.
                        if (!apartmentName.equalsIgnoreCase(details.getName())) {
                            items.add(new ResidentByBlockApartmentHeader(details.getName(), parkingName, details.getExt(), details.getFloor()));
                        }
                        // Each resident row gets the apartment's floor, occupancy and name. The
                        // floor label and the next page's floor and apartment seeding read these
                        // from the last row.
                        for (int j = 0; j < residents.size(); j++) {
                            if (!DoorUtilities.isCommercialSociety())
                                ((ResidentByBlockApartmentResident) residents.get(j)).setApartmentId(details.getId());
                            ((ResidentByBlockApartmentResident) residents.get(j)).setFloorNumber(details.getFloor());
                            ((ResidentByBlockApartmentResident) residents.get(j)).setOccupancyStatus(details.getOccupancyStatus());
                            ((ResidentByBlockApartmentResident) residents.get(j)).setApartmentName(details.getName());
                            items.add((ListItem) residents.get(j));
                        }
                    }



                    // The field now holds only this page's rows, not everything the adapter shows.
                    ResidentByBlockActivity.this.items = items;

                    progressBar.setVisibility(View.GONE);

                    if(ResidentByBlockActivity.this.items.size() > 0) {
                        errorView.setVisibility(View.GONE);

                        // Later pages are appended to what the adapter already holds. Page 1,
                        // whether first load or search, replaces it.
                        if (page > 1) {
                            mAdapter.addItems(ResidentByBlockActivity.this.items);
                        } else {
                            mAdapter.setItems(ResidentByBlockActivity.this.items);
                        }

                        mAdapter.notifyDataSetChanged();
                    } else if(page == 1) {
                        mAdapter.setItems(ResidentByBlockActivity.this.items);
                        mAdapter.notifyDataSetChanged();
                        errorView.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // An exception while building rows, such as a failed cast, is logged, and the
                    // adapter keeps its previous rows.
                    AppLog.logException(e);
                }

            }

            @Override
            public void onError(VolleyError error) {
                // The error view appears only when page 1 failed and the last built rows are
                // empty. Failures on later pages just hide the inline progress bar.
                isLoadingPage = false;
                progressBar.setVisibility(View.GONE);
                if(ResidentByBlockActivity.this.items.size() == 0 && page == 1) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        };


        Map<String, String> params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("blockId", blockId);
        params.put("page", currentPage + "");
        // The server is asked for pageSizeLimit rows per page.
        params.put("pageSize", pageSizeLimit + "");
        if (searchQuery.length() > 0)
            params.put("query", URLEncoder.encode(searchQuery));
        ApiRequest<ResidentByBlockResponse> request = null;
        String queryString = DoorUtilities.getInstance().toQueryString(params);

        String url = ApiUrls.residentByBlockUrl + queryString;
        // Commercial societies use the employee endpoint with the same query string.
        if (DoorUtilities.isCommercialSociety()) {
            url = ApiUrls.employeeByBlockUrl + queryString;
        }

        request = new ApiRequest<>(
                url, new HashMap<String, String>(), Request.Method.GET, responseListener, ResidentByBlockResponse.class);

        // Later pages show the inline progress bar, which both callbacks hide. Page 1 runs behind
        // a blocking loading dialog instead.
        if (currentPage > 1) {
            progressBar.setVisibility(View.VISIBLE);
            request.execute();
        } else {
            request.executeWithDialog("Loading...", getSupportFragmentManager());
        }
    }

    /**
     * This is an inner, non-static class, so it can log with the activity's tag. Subclasses supply
     * the three hooks that read and advance the paging state.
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

            // A load starts when the last item is on screen. For example, with 20 items, 8 visible
            // and the first at position 12, 8 + 12 >= 20 triggers it. The position check skips an
            // empty list, where no first position exists. The loading flag keeps repeated scroll
            // events from requesting the same page twice.
            if (!isLoading()
                    && !isLastPage()
                    && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                AppLog.error(ResidentByBlockActivity.this.getTAG(), "onScrolled() loadMoreItems()");
                loadMoreItems();
            }
        }

        abstract protected void loadMoreItems();

        abstract public boolean isLastPage();

        abstract public boolean isLoading();
    }
}
