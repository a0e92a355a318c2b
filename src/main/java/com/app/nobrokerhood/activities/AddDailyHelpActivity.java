/*
 * Shows the daily helps of one service type for the current apartment, with paging, a rating sort,
 * a gender or currently-inside filter and a text search, and adds a chosen help with a POST.
 * onCreate wires the views, reads the service type from the intent and loads page 1.
 * loadDailyHelps appends each page to dailyHelpsList, which backs the adapter. searchDailyHelp
 * swaps search results into the adapter without touching that list, and clearing the query swaps
 * the list back. The loading, lastPageReached and currentPage fields gate the scroll listener, and
 * sort or filter changes restart at page 1.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.DailyHelps;
import com.app.nobrokerhood.models.DailyHelpsWrapper;
import com.app.nobrokerhood.models.HelpApartmentModel;
import com.app.nobrokerhood.models.MyDailyHelpInviteModel;
import com.app.nobrokerhood.models.ResidentApartment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.adapters2.DailyHelpAdapter;
import listeners.PermissionTask;
import network.ResponseListener;
import prefs.PrefsManager;
import app.core.AppSession;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AddDailyHelpActivity extends PromotionCardActivity implements
        View.OnClickListener {
    private final String TAG = AddDailyHelpActivity.class.getName();
    private RelativeLayout addNewHelpLayout, recyclerViewLayout, searchLayout;
    private RecyclerView recyclerView;
    private DailyHelpAdapter dailyHelpsAdapter;
    /**
     * Accumulates every loaded page in order and is the list the adapter is built on. Page 1
     * results clear it first. Search results never go here; they are passed to the adapter through
     * setHelps and replaced by this list again when the query is cleared.
     */
    private List<DailyHelps> dailyHelpsList = new ArrayList<>();
    private Spinner sortSpinner;
    private LinearLayout filterSpinner;
    private TextView titleTextView, emptyMessageTextView, addTextView, availableTextView, filterTextView;
    private EditText searchEditText;
    private ImageView backImageView, searchImageView, backSearchImageView;
    private boolean searchActive = false;
    /**
     * Trimmed search box text, set on every edit. While it is non-empty, scroll paging stops and a
     * filter change re-runs the search instead of reloading pages.
     */
    private String searchQuery;
    /**
     * Display name taken from the "bundleItem" extra, empty when absent. loadDailyHelps maps it to
     * a type id through the invite list, and searchDailyHelp normalises it through DoorUtilities.
     */
    private String serviceType = "";
    private boolean openMyService = false;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * A new Timer is made on every edit and the previous one is cancelled in onTextChanged, so at
     * most one pending search exists; onDestroy cancels the last one.
     */
    Timer searchTimer;
    LinearLayoutManager layoutManager;
    private View searchBarView;
    /**
     * True from the moment a page request is built until its callback runs, so the scroll listener
     * cannot fire a second request for the same page.
     */
    private boolean loading = false;
    /**
     * Set when a page comes back shorter than pageSize and reset whenever page 1 is requested, so
     * a new sort or filter can page again.
     */
    private boolean lastPageReached = false;
    private boolean isSearching = false;
    /**
     * One-based page index. The scroll listener increments it before loading, and onError steps it
     * back so the same page is retried.
     */
    private int currentPage = 1;
    private ImageView ratingSortImageView;
    /**
     * Null means no sort parameter is sent. Otherwise it holds "rating,asc" or "rating,desc",
     * toggled by the sort button.
     */
    private String currentSort;
    /**
     * Sort in force before the last tap, used to restore the icon when the reload fails or returns
     * nothing.
     */
    private String previousSort;
    /**
     * Null or "BOTH" sends no filter. "currentlyInside" is sent as its own flag, and any other
     * value is sent as the gender parameter.
     */
    private String genderFilter;
    /**
     * Also the page-end test: a page of 12 with a size of 30 marks the last page.
     */
    private final int pageSize = 30;
    private LinearLayout ratingSortLayout;


    private void setClickListeners() {

        ratingSortLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        addTextView.setOnClickListener(this);
        searchImageView.setOnClickListener(this);
        // Closes the search bar with a shrinking reveal. Clearing the text fires the watcher with
        // an empty query, which puts the paged list back in the adapter.
        backSearchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateReveal(R.id.relativeLayout, 1, true, false);
                searchEditText.setText("");
                if (searchImageView.getVisibility() == View.GONE)
                    searchImageView.setVisibility(View.VISIBLE);
                DoorUtilities.hideKeyboard(AddDailyHelpActivity.this);
            }
        });

    }

    /**
     * The popup is rebuilt on every tap, so the "Currently Inside" entry follows the preference
     * flag as it stands at that moment.
     */
    private void setupFilterMenu() {
        filterSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(AddDailyHelpActivity.this, v);
                popup.getMenu().add("Female");
                popup.getMenu().add("Male");
                if (PrefsManager.getInstance().getBoolean(AddDailyHelpActivity.this, "DAILY_HELP_INSIDE_SOCIETY_FILTER", false))
                    popup.getMenu().add("Currently Inside");
                popup.getMenu().add("Any");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The picked title becomes the filter label. "Any" and any unmatched title
                        // fall to the last branch and become "BOTH".
                        filterTextView.setText(item.getTitle().toString());

                        if (item.getTitle().toString().equalsIgnoreCase("Female")) {
                            DoorUtilities.getInstance().trackEvent("DomesticStaff", "FilterNewHelp-FEMALE", new HashMap<>());
                            genderFilter = "FEMALE";
                        } else if (item.getTitle().toString().equalsIgnoreCase("Male")) {
                            DoorUtilities.getInstance().trackEvent("DomesticStaff", "FilterNewHelp-MALE", new HashMap<>());

                            genderFilter = "MALE";
                        } else if (item.getTitle().toString().equalsIgnoreCase("Currently Inside")) {
                            DoorUtilities.getInstance().trackEvent("DomesticStaff", "FilterNewHelp-currentlyInside", new HashMap<>());

                            genderFilter = "currentlyInside";
                        } else {
                            DoorUtilities.getInstance().trackEvent("DomesticStaff", "FilterNewHelp-BOTH", new HashMap<>());

                            genderFilter = "BOTH";
                        }

                        // Without a query, paging restarts at page 1, whose success clears
                        // dailyHelpsList before appending. With a query, the search is re-sent
                        // with the new filter and the paged list is left as it is.
                        if (TextUtils.isEmpty(searchQuery)) {
                            currentPage = 1;
                            loadDailyHelps(serviceType, currentPage);
                        } else {
                            searchDailyHelp(searchQuery);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Called after each non-empty page. The adapter, layout manager and scroll listener are
     * created only on the first call; later calls just show the list and refresh it.
     */
    private void setupList() {
        if (dailyHelpsAdapter == null) {
            dailyHelpsAdapter = new DailyHelpAdapter(dailyHelpsList, this, serviceType);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(dailyHelpsAdapter);
            recyclerView.getAdapter().notifyDataSetChanged();
            // Requests the next page once the last item is on screen. Example: 30 items, 8
            // children visible, first visible at 22; 8 + 22 = 30 ≥ 30, so currentPage goes to 2
            // and page 2 loads.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    if (!isLoading() && !isLastPageReached()) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // findFirstVisibleItemPosition gives -1 when nothing is laid out, and
                            // paging is skipped while the adapter shows search results.
                            if (pastVisibleItems >= 0 && TextUtils.isEmpty(searchQuery)) {
                                currentPage++;
                                loadDailyHelps(serviceType, currentPage);
                            }
                        }
                    }
                }
            });
        }
        // loadDailyHelps hides the recycler before calling here, so this makes it visible again
        // and hides the empty placeholder.
        recyclerView.setVisibility(View.VISIBLE);
        addNewHelpLayout.setVisibility(View.GONE);
        dailyHelpsAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after initViews because it writes the title, the "Available" label and the empty
     * message from the service type.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("bundleItem")) {
                serviceType = intent.getStringExtra("bundleItem");
                titleTextView.setText(serviceType);
                availableTextView.setText("Available " + serviceType);
                emptyMessageTextView.setText("Sorry, No " + serviceType + " are listed" + "\n" + "in your society");
            }
            if (intent.hasExtra("openMyService")) {
                openMyService = intent.getBooleanExtra("openMyService", false);
            }
        }

    }

    /**
     * Sends one unpaged GET with no sort parameter. Non-empty results replace the adapter
     * contents. Empty or missing data empties the adapter and toasts the server message, or a
     * default text when there is none.
     */
    private void searchDailyHelp(String query) {
        try {
            AppLog.error("jordan", "AddDailyHelpActivity searchDailyHelp text " + query);
            ResponseListener<DailyHelpsWrapper> listener = new ResponseListener<DailyHelpsWrapper>() {
                @Override
                public void onSuccess(DailyHelpsWrapper response) {
                    if (dailyHelpsAdapter != null && response != null && response.getData() != null && response.getData().size() > 0) {
                        dailyHelpsAdapter.setHelps(response.getData());
                        dailyHelpsAdapter.notifyDataSetChanged();
                    } else {
                        if (dailyHelpsAdapter != null) {
                            List<DailyHelps> finalHelps = new ArrayList<>();
                            dailyHelpsAdapter.setHelps(finalHelps);
                            dailyHelpsAdapter.notifyDataSetChanged();
                        }
                        if (response == null || TextUtils.isEmpty(response.getMsg())) {
                            DoorUtilities.getInstance().showToast(getString(R.string.no_serach_title), AddDailyHelpActivity.this);
                        } else {
                            DoorUtilities.getInstance().showToast(response.getMsg(), AddDailyHelpActivity.this);
                        }
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    DoorUtilities.getInstance().showToast("Something went wrong", AddDailyHelpActivity.this);
                }

            };
            // Encodes the query so spaces or '&' in the typed text cannot split the query string.
            String encodedQuery = URLEncoder.encode(query);
            // Base form without a filter; the apartment id is empty when the session has no
            // apartment. Example: query "ram" with filter "FEMALE" becomes
            // "?type=<id>&query=ram&gender=FEMALE&apartmentId=<id>".
            String param = "?type=" + DoorUtilities.getInstance().normalizeTypeId(serviceType) + "&query=" + encodedQuery
                    + "&apartmentId=" + (AppSession.instance.getApartment() != null ? AppSession.instance.getApartment().getId() : "");

            if (genderFilter != null && !genderFilter.equalsIgnoreCase("both")) {
                if (genderFilter.equalsIgnoreCase("currentlyInside"))
                    param = "?type=" + DoorUtilities.getInstance().normalizeTypeId(serviceType) + "&query=" + encodedQuery + "&"
                            + genderFilter + "=true" + "&apartmentId=" + (AppSession.instance.getApartment() != null ? AppSession.instance.getApartment().getId() : "");
                else
                    param = "?type=" + DoorUtilities.getInstance().normalizeTypeId(serviceType) + "&query=" + encodedQuery + "&gender=" + genderFilter
                            + "&apartmentId=" + (AppSession.instance.getApartment() != null ? AppSession.instance.getApartment().getId() : "");

            }

            ApiRequest request = new ApiRequest(ApiUrls.dailyHelpsPath + param, null, Request.Method.GET, listener, DailyHelpsWrapper.class);
            request.execute();

        } catch (Exception e) {
            // Failures while building the request are only logged; no toast is shown.
            AppLog.logException(e);
        }
    }

    private void setupSearchWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels the pending search so only the final edit in a burst reaches the server.
                if (searchTimer != null)
                    searchTimer.cancel();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // debounce: the search runs 600 ms after the last edit
                searchTimer = new Timer();
                // Stored in the field so the timer task reads the latest text when it fires.
                searchQuery = s.toString().trim();
                // Needs at least two characters. "a" restores the full paged list; "ab" schedules
                // a search.
                if (searchQuery.length() > 1) {
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread, not the UI thread, and reads the
                            // field at fire time.
                            searchDailyHelp(searchQuery);
                        }
                    }, 600);
                    isSearching = true;
                } else {
                    isSearching = false;
                    if (dailyHelpsAdapter != null) {
                        // Hands the adapter back the accumulated pages that search results had
                        // replaced.
                        dailyHelpsAdapter.setHelps(dailyHelpsList);
                        dailyHelpsAdapter.notifyDataSetChanged();
                    }

                }

            }

        });

    }

    /**
     * True picks the icon from currentSort after a non-empty load. False picks it from
     * previousSort after an error or an empty first page. Example: from no sort, one tap sets asc,
     * and an empty result shows the default icon while currentSort stays asc.
     */
    private void updateSortIcon(boolean isResult) {
        if (isResult) {
            if (currentSort == null) {
                ratingSortImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_default));
            } else {
                if (currentSort.equalsIgnoreCase("rating,asc")) {
                    ratingSortImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_low_to_high));
                } else {
                    ratingSortImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_high_to_low));
                }
            }

        } else {
            if (previousSort == null) {
                ratingSortImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_default));
            } else {
                if (previousSort.equalsIgnoreCase("rating,asc")) {
                    ratingSortImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_low_to_high));
                } else {
                    ratingSortImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_high_to_low));
                }
            }

        }
    }

    /**
     * Must run before every other setup step. Title, add, back and search views come from the
     * included top bar, not from the activity root.
     */
    private void initViews() {
        emptyMessageTextView = (TextView) findViewById(R.id.placeHolderTextView);
        availableTextView = (TextView) findViewById(R.id.text_view_availabale);
        ratingSortImageView = (ImageView) findViewById(R.id.ratingSortImageView);
        ratingSortLayout = (LinearLayout) findViewById(R.id.ratingSortLinearLayout);
        sortSpinner = (Spinner) findViewById(R.id.sortSpinner);
        filterSpinner = (LinearLayout) findViewById(R.id.filterSpinner);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_add_daily_help);
        searchBarView = findViewById(R.id.include_layout);
        titleTextView = (TextView) searchBarView.findViewById(R.id.txt_top_bar);
        addTextView = (TextView) searchBarView.findViewById(R.id.add_text_view);
        backImageView = (ImageView) searchBarView.findViewById(R.id.back_image_view);
        searchImageView = (ImageView) searchBarView.findViewById(R.id.add_image_view);
        searchImageView = (ImageView) searchBarView.findViewById(R.id.add_image_view);
        // The top bar's add icon is reused as the search button and tinted.
        searchImageView.setImageResource(R.drawable.ic_search_black_24dp);
        searchImageView.setColorFilter(ContextCompat.getColor(this, R.color.gradient_end_color));

        searchEditText = (EditText) findViewById(R.id.editView);
        searchImageView.setVisibility(View.VISIBLE);
        backSearchImageView = (ImageView) findViewById(R.id.back_search_image_view);
        backSearchImageView.setVisibility(View.VISIBLE);
        addNewHelpLayout = (RelativeLayout) findViewById(R.id.addNewHelpRelativeLayout);
        recyclerViewLayout = (RelativeLayout) findViewById(R.id.recyclerViewRelativeLayout);
        searchLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        filterTextView = findViewById(R.id.filter_text);
    }

    /**
     * POSTs the help's type, its person id and the current apartment id behind a blocking dialog.
     * Status 1 stores the returned helps in the session, flags a refresh and finishes with result
     * 1276; any other status toasts the server message.
     */
    public void selectDailyHelp(DailyHelps dailyHelpsReq) {
        ResponseListener<DailyHelpsWrapper> listener = new ResponseListener<DailyHelpsWrapper>() {
            @Override
            public void onSuccess(DailyHelpsWrapper response) {
                try {
                    if (response != null) {
                        if (response.getSts() == 1) {
                            AppSession.instance.setDailyHelps(response.getData());
                            AppSession.instance.setRefreshing(true);
                            setResult(1276);
                            finish();
                            // The intent's openMyService flag makes the finishing screen open
                            // MyDailyHelpActivity in its place.
                            if (openMyService) {
                                startActivity(new Intent(AddDailyHelpActivity.this, MyDailyHelpActivity.class));
                            }
                        } else
                            DoorUtilities.getInstance().showToast(response.getMsg(), AddDailyHelpActivity.this);
                    } else
                        DoorUtilities.getInstance().showToast("Something went wrong", AddDailyHelpActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                DoorUtilities.getInstance().showToast("Something went wrong", AddDailyHelpActivity.this);
            }
        };
        Map<String, String> param = new HashMap<>();
        param.put("type", dailyHelpsReq.getAttributes().getType());
        param.put("personId", dailyHelpsReq.getPerson().getId());
        param.put("apartmentId", AppSession.instance.getApartment() != null ? AppSession.instance.getApartment().getId() : "");
        AppLog.error("ADD DAILY HELP API PARAM", dailyHelpsReq.getAttributes().getType() + " :: " + dailyHelpsReq.getId());
        ApiRequest<DailyHelpsWrapper> apiRequest = new ApiRequest(ApiUrls.addDailyHelpUrl, param, Request.Method.POST, listener, DailyHelpsWrapper.class);
        apiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());

    }

    /**
     * Kept so onRequestPermissionsResult can dial the number once the permission is granted.
     */
    String phoneNumber;


    /**
     * Dials directly when CALL_PHONE is held. If the "permission_call" preference is set (saved
     * after a permanent denial), it shows the dialog in "denied" mode. Otherwise it shows the
     * request dialog, whose task dials on success.
     */
    public void callNumber(final String number) {
        phoneNumber = number;
        if (hasCallPermission()) {
            DoorUtilities.getInstance().dialNumberFromActivity(number, AddDailyHelpActivity.this);
        } else {
            if (PrefsManager.getInstance().getBoolean(AddDailyHelpActivity.this, "permission_call", false)) {
                PermissionDialogFragment fragment = new PermissionDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "denied");
                bundle.putString("bundleTitleKey", "permission_call");
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
            } else {
                PermissionDialogFragment fragment = new PermissionDialogFragment();
                fragment.setPermissionHelper(new PermissionTask() {
                    @Override
                    public void runTask() {
                        DoorUtilities.getInstance().trackEvent("SocietyCommiteeDirectory", "CallSocietyCommitee", new HashMap<String, String>());
                        DoorUtilities.getInstance().dialNumberFromActivity(number, AddDailyHelpActivity.this);
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "permission");
                bundle.putString("bundleTitleKey", "permission_call");
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
            }
        }

    }


    /**
     * Plays a circular reveal centred at the right of the view, vertically centred, growing from 0
     * to the centre x when show is true and shrinking back otherwise. The view reports a width
     * only after layout, so the effect needs a measured view.
     */
    public void animateReveal(int viewId, int dontAnimateMenuCount, final boolean changeSearchPadding, final boolean show) {
        final View v = findViewById(viewId);
        int width = v.getWidth();
        if (dontAnimateMenuCount > 0) {
            // Any positive count takes away half the minimum action button width (min - min/2),
            // however large the count is. Example: width 1080, min width 144 px, overflow 108 px
            // gives centre x 1080 - 72 - 108 = 900 and radius 900.
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2;
        }
        if (changeSearchPadding) {
            width -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);
        }
        int cy = v.getHeight() / 2;
        Animator anim;
        if (show) {
            anim = ViewAnimationUtils.createCircularReveal(v, width,
                    cy, 0, width);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(v, width,
                    cy, width, 0);
        }
        anim.setDuration(220);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a hide sets GONE, and only at the end, so the view stays drawn while it
                // shrinks.
                if (!show) {
                    super.onAnimationEnd(animation);
                    v.setVisibility(View.GONE);
                }
            }
        });
        // make the view visible and start the animation
        if (show) {
            v.setVisibility(View.VISIBLE);
        }
        anim.start();
    }

    /**
     * The parameter shadows the field. Success appends non-empty pages or shows the empty
     * placeholder for an empty page 1. A short page marks the end. Error rolls back currentPage
     * and reverts the sort icon.
     */
    public void loadDailyHelps(String serviceType, int page) {
        loading = true;
        // A fresh first page re-enables paging that an earlier short page had stopped.
        if (page == 1) lastPageReached = false;
        ResponseListener<DailyHelpsWrapper> listener = new ResponseListener<DailyHelpsWrapper>() {
            @Override
            public void onSuccess(DailyHelpsWrapper response) {
                try {
                    loading = false;
                    // A null response throws inside the try and ends in the generic toast.
                    if (response.getSts() == 1) {
                        if (response.getSts() == 1 && response.getData().size() > 0) {
                            updateSortIcon(true);
                            recyclerView.setVisibility(View.GONE);
                            recyclerViewLayout.setVisibility(View.VISIBLE);
                            if (page == 1) {
                                dailyHelpsList.clear();
                            }
                            dailyHelpsList.addAll(response.getData());
                            setupList();

                        } else if (page == 1) {
                            updateSortIcon(false);
                            recyclerView.setVisibility(View.GONE);
                            addNewHelpLayout.setVisibility(View.VISIBLE);
                        }
                        // A page of exactly 30 leaves paging open, so one more request follows and
                        // comes back empty to close it.
                        if (response.getSts() == 1 && (response.getData().size() == 0 || response.getData().size() < pageSize)) {
                            lastPageReached = true;
                        }
                    } else {
                        DoorUtilities.getInstance().showToast(response.getMsg(), AddDailyHelpActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DoorUtilities.getInstance().showToast("Something went wrong", AddDailyHelpActivity.this);
                }
            }

            @Override
            public void onError(VolleyError error) {
                loading = false;
                // Steps back only if no newer page has been requested since. Example: a scroll
                // moves currentPage to 3 and page 3 fails, so it returns to 2 and the next scroll
                // asks for 3 again.
                if (page > 1 && page == currentPage) currentPage--;
                updateSortIcon(false);
            }
        };
        Map<String, String> param = new HashMap<>();
        // Default type used when no invite display name matches the service type,
        // case-insensitively.
        param.put("type", "SPORT");
        for (MyDailyHelpInviteModel myDailyHelpInviteModel : DoorUtilities.getInstance().getDailyHelpInvites()) {
            if (myDailyHelpInviteModel.getDisplay_name().equalsIgnoreCase(serviceType)) {
                param.put("type", myDailyHelpInviteModel.getTypeId());
                break;
            }
        }
        param.put("size", pageSize + "");
        param.put("selfExclude", "true");
        param.put("page", "" + page);
        if (currentSort != null)
            param.put("sort", currentSort);
        if (genderFilter != null && !genderFilter.equalsIgnoreCase("both")) {
            if (genderFilter.equalsIgnoreCase("currentlyInside"))
                param.put("currentlyInside", "true");
            else
                param.put("gender", genderFilter);
        }
        param.put("apartmentId", (AppSession.instance.getApartment() != null ? AppSession.instance.getApartment().getId() : ""));

        // Joins the map as key=value pairs separated by '&'. HashMap gives no fixed order, so the
        // parameter order can vary between calls.
        StringBuilder paramString = new StringBuilder();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            if (paramString.length() > 0) paramString.append('&');
            paramString.append(entry.getKey() + "=" + entry.getValue());
        }

        ApiRequest request = new ApiRequest(ApiUrls.dailyHelpsPath + "?" + paramString.toString(), new HashMap<>(), Request.Method.GET, listener, DailyHelpsWrapper.class);
        // Reloading page 1 over an existing list, after a sort or filter change, runs quietly. The
        // first load and every later page show the "Please wait" dialog.
        if (page == 1 && dailyHelpsList != null && dailyHelpsList.size() > 0) {
            request.execute();
        } else {

            request.executeWithDialog("Please wait...", getSupportFragmentManager());
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            DoorUtilities.hideKeyboard(this);
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean hasCallPermission() {
        boolean result = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    @Override
    public String getActivityName() {
        return "AddDailyHelpActivity";
    }

    public boolean isLastPageReached() {
        return lastPageReached;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_daily_help;
    }


    public boolean isLoading() {
        return loading;
    }


    /**
     * Handles the adapter's request code. Finds the help whose person id matches the returned one.
     * Only when the returned apartment id is the current apartment does it record the link
     * locally, then refresh the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        if (requestCode == DailyHelpAdapter.requestCode) {
            String iD = data.getStringExtra("personID");
            String selectedApartmentID = data.getStringExtra("apartmentId");
            for (DailyHelps dailyHelps : dailyHelpsList) {
                if (dailyHelps.getPerson().getId().equals(iD)) {
                    Apartment apartment = DoorUtilities.getInstance().getCurrentApartment();
                    ResidentApartment selectApartment = DoorUtilities.getInstance().getSelectedApartment();

                    if (selectedApartmentID.equals(apartment.getId())) {
                        if (dailyHelps.getApartments() != null && dailyHelps.getApartments().size() > 0) {
                            // Appends to the first apartment group when one exists. Otherwise it
                            // builds a single group labelled with the selected apartment's society
                            // name.
                            dailyHelps.getApartments().get(0).getApartments().add(apartment);

                        } else {
                            List<Apartment> apartments = new ArrayList<Apartment>();
                            apartments.add(apartment);

                            List<HelpApartmentModel> apartmentsHelp = new ArrayList<HelpApartmentModel>();
                            HelpApartmentModel model = new HelpApartmentModel();
                            model.setApartments(apartments);
                            model.setSociety(selectApartment.getSociety().getName());
                            apartmentsHelp.add(model);

                            dailyHelps.setApartments(apartmentsHelp);
                        }
                        dailyHelpsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            // Unlike the back-search arrow, this hides the bar at once without the reveal. Setting
            // the text fires the watcher, which restores the paged list.
            searchQuery = "";
            searchEditText.setText("");
            searchLayout.setVisibility(View.GONE);
            searchEditText.clearFocus();
            if (searchImageView.getVisibility() == View.GONE)
                searchImageView.setVisibility(View.VISIBLE);
            DoorUtilities.hideKeyboard(this);

        } else if (isPipVisible()) {
            closeCardView();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.add_text_view:
                if (bottomSheetBehavior != null)
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.action_search:
                animateReveal(R.id.relativeLayout, 1, true, true);
                break;
            case R.id.add_image_view:
                DoorUtilities.getInstance().trackEvent("DomesticStaff", "SearchNewHelp", new HashMap<String, String>());
                animateReveal(R.id.relativeLayout, 1, true, true);
                AppLog.error("morgan", "onClick: ");
                searchEditText.requestFocus();
                searchImageView.setVisibility(View.GONE);
                DoorUtilities.getInstance().showKeyboard(this);
                break;

            case R.id.back_search_image_view:
                searchEditText.clearFocus();
                DoorUtilities.hideKeyboard(this);
                break;
            case R.id.ratingSortLinearLayout:
                DoorUtilities.getInstance().trackEvent("DomesticStaff", "SortNewHelp-rating", new HashMap<String, String>());
                // Cycles no sort to asc, then toggles between asc and desc; it never returns to no
                // sort. The old value is kept for the icon, and the reload restarts at page 1.
                previousSort = currentSort;
                if (currentSort == null) {
                    currentSort = "rating,asc";
                } else if (currentSort.equalsIgnoreCase("rating,asc")) {
                    currentSort = "rating,desc";
                } else if (currentSort.equalsIgnoreCase("rating,desc")) {
                    currentSort = "rating,asc";
                }
                currentPage = 1;
                loadDailyHelps(serviceType, currentPage);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        setClickListeners();
        setupSearchWatcher();
        readIntentExtras();
        setupFilterMenu();
        currentPage = 1;
        loadDailyHelps(serviceType, currentPage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 12 is checked against permissions[0]. When a rationale is still due, the
        // denial is only logged. A grant dials the stored number. A denial with no rationale is
        // treated as permanent and saved, so callNumber shows the "denied" dialog next time.
        if (requestCode == 12) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(AddDailyHelpActivity.this, permissions[0])) {
                AppLog.error("denied", permissions[0]);
            } else {
                if (ContextCompat.checkSelfPermission(AddDailyHelpActivity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    AppLog.error("allowed", permissions[0]);
                    DoorUtilities.getInstance().dialNumberFromActivity(phoneNumber, AddDailyHelpActivity.this);
                } else {
                    AppLog.error("set to never ask again", permissions[0]);
                    PrefsManager.getInstance().saveValue(AddDailyHelpActivity.this, "permission_call", Boolean.TRUE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Cancels a pending debounced search so it cannot fire after the activity is gone.
        if (searchTimer != null)
            searchTimer.cancel();
        super.onDestroy();
    }
}
