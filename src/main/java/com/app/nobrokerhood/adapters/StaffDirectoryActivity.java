/*
 * Shows a server-backed staff list that loads in pages and can be searched, lets the user call an
 * entry, and opens or closes the search bar with a circular reveal animation. onCreate finds the
 * views, attaches the adapter, the paging scroll listener and the search watcher, and then
 * requests page 1. The scroll listener increases currentPage and calls loadResidents, and each
 * response either replaces the adapter contents (page 1) or adds to them (later pages). The fields
 * isLoading, isLastPage, currentPage and searchQuery are shared by the watcher, the scroll
 * listener and the response callbacks, and each callback drops a response whose query no longer
 * matches the current search. makeCall stores the number so that onRequestPermissionsResult can
 * dial it once the call permission is granted.
 */
package com.app.nobrokerhood.adapters;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.PackageManager;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.PromotionCardActivity;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.ResidentResponse;

import app.adapters2.StaffAdapter;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

import listeners.PermissionTask;
import network.ResponseListener;

import prefs.PrefsManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class StaffDirectoryActivity extends PromotionCardActivity implements View.OnClickListener {

    private final String tag = StaffDirectoryActivity.class.getName();
    /**
     * Sent as the pageSize request parameter on every page request.
     */
    private final int pageSize = 20;
    private RecyclerView recyclerView;
    private EditText searchEditText;
    private ProgressBar progressBar;
    private View errorView;
    /**
     * Starts as the list handed to the adapter, but each successful response puts that page's list
     * here, so later size checks look at the most recent response rather than at everything loaded
     * so far.
     */
    private List residents = new ArrayList<>();
    private StaffAdapter adapter;
    private RelativeLayout searchContainer;
    private String societyId;
    private ImageView backSearchButton;
    private int visibleThreshold = 10;
    /**
     * Both flags are read by PagingScrollListener; a scroll only asks for another page while both
     * are false.
     */
    boolean isLoading = false, isLastPage = false;
    /**
     * Raised by the scroll listener before a request and moved back by onError when a later page
     * fails.
     */
    int currentPage = 1;
    /**
     * Compared with the query captured by each request so that responses for an older search are
     * dropped.
     */
    private String searchQuery = "";
    /**
     * Holds the number from makeCall until onRequestPermissionsResult can dial it.
     */
    private String phoneNumber = null;
    /**
     * Used as the header text unless the starting intent has a "screen_title" extra.
     */
    private String screenTitle = "Service Directory";

    private void setupRecyclerView() {
        residents = new ArrayList<>();
        // The adapter gets a new empty list; rows come later from setStaffList or addStaff in the
        // response callback.
        adapter = new StaffAdapter((ArrayList) residents, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PagingScrollListener(linearLayoutManager));
    }

    private void setupSearch() {
        searchEditText = findViewById(R.id.search_et);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the clear done by the back-search button, restarts paging
                // from page 1 with the new text.
                searchQuery = s.toString();
                currentPage = 1;
                isLastPage = false;
                loadResidents(1);
            }
        });

    }

    private void initViews() {
        recyclerView = findViewById(R.id.staffRecyclerView);
        View header = findViewById(R.id.tab_layout);
        TextView mHeaderText = header.findViewById(R.id.header);
        if (getIntent() != null) {
            if (getIntent().hasExtra("screen_title")) {
                screenTitle = getIntent().getStringExtra("screen_title");
            }
        }
        // The header is found before the extra is read, so the intent title or the default is
        // always applied here.
        mHeaderText.setText(screenTitle);
        ImageView addImageView = header.findViewById(R.id.add_image_view);
        errorView = findViewById(R.id.errorView);
        progressBar = findViewById(R.id.progress_bar);
        addImageView.setVisibility(View.VISIBLE);
        addImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black_24dp));
        addImageView.setColorFilter(getResources().getColor(R.color.colorAccent));
        addImageView.setOnClickListener(this);
        header.findViewById(R.id.back_image_view).setOnClickListener(this);
        backSearchButton = findViewById(R.id.back_search_image_view);
        backSearchButton.setOnClickListener(this);
        searchContainer = findViewById(R.id.relativeLayout);
        searchEditText = findViewById(R.id.search_et);
    }

    /**
     * The paging listener calls this after it has already increased currentPage, so this fetches
     * the next page.
     */
    final void reloadPage() {
        loadResidents(currentPage);
    }

    private void loadSocietyId() {
        societyId = DoorUtilities.getInstance().getSocietyId(this);
    }

    public boolean hasCallPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    /**
     * The number is stored first because the permission callback may dial it later, after this
     * method has returned.
     */
    public void makeCall(final String phone) {
        phoneNumber = phone;
        if (hasCallPermission()) {
            DoorUtilities.getInstance().dialNumberFromActivity(phone, this);
        } else {
            // The "permission_call" preference is set to true by onRequestPermissionsResult when
            // the request is refused and no rationale is offered.
            if (PrefsManager.getInstance().getBoolean(this, "permission_call", false)) { // this user denied permission with never ask again
                //open a dialog box to ask permission
                PermissionDialogFragment dialog = new PermissionDialogFragment();
                //not necessary to pass permission callback
                Bundle data = new Bundle();
                data.putString("bundle_key", "denied");
                data.putString("bundleTitleKey", "permission_call");
                dialog.setArguments(data);
                dialog.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
            } else {
                //simply ask for permission
                PermissionDialogFragment dialog = new PermissionDialogFragment();
                // The task is given to the dialog so the number can be dialled once the permission
                // is obtained through it.
                dialog.setPermissionHelper(new PermissionTask() {
                    @Override
                    public void runTask() {
                        DoorUtilities.getInstance().dialNumberFromActivity(phone, StaffDirectoryActivity.this);
                    }
                });
                Bundle data = new Bundle();
                data.putString("bundle_key", "permission");
                data.putString("bundleTitleKey", "permission_call");
                dialog.setArguments(data);
                dialog.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
            }
        }


    }

    @Override
    public String getActivityName() {
        return "StaffDirectoryActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_staff_directory;
    }

    @Override
    public void onBackPressed() {

        // A visible card from the superclass takes the back press first, then an open search bar,
        // and only after that is the activity closed.
        if (isPipVisible())
            closeCardView();
        else if (searchContainer.getVisibility() == View.VISIBLE) {//search is shown
            // Reuses the onClick path, so the text is cleared (which reloads page 1) and the
            // search bar is hidden with the animation.
            backSearchButton.performClick();
        } else
            super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.add_image_view:
                DoorUtilities.getInstance()
                        .logEventWithExtras("SocietyDirectory", "SearchStaff", new HashMap<>());
                // Reveals the search container from a point near its right edge; see
                // animateCircularReveal for how the centre is computed.
                animateCircularReveal(searchContainer.getId(), 1, true, true);
                searchEditText.requestFocus();
                DoorUtilities.getInstance().hideKeyboard2(this);
                break;
            case R.id.back_search_image_view:
                // Clearing the text fires afterTextChanged, which resets paging and reloads the
                // unfiltered list.
                searchEditText.setText("");
                animateCircularReveal(searchContainer.getId(), 1, true, false);
                DoorUtilities.getInstance().hideKeyboard(this);
                DoorUtilities.hideKeyboardIfFocused(this);
                break;
            case R.id.back_image_view:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: setupRecyclerView and setupSearch use views found by initViews, and
        // loadResidents needs the adapter and progress bar.
        initViews();
        setupRecyclerView();
        setupSearch();
        loadResidents(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 12 with at least one permission is handled, and only permissions[0] is
        // checked.
        if (requestCode == 12 /*permission request*/ && permissions.length > 0) {
            // If a rationale can still be shown, the user refused but may be asked again, so the
            // refusal is only logged.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                //deny
                AppLog.error("denied", permissions[0]);
            } else {
                if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    AppLog.error("allowed", permissions[0]);
                    // Dials the number saved by makeCall.
                    DoorUtilities.getInstance().dialNumberFromActivity(phoneNumber, this);
                } else {
                    AppLog.error("set to never ask again", permissions[0]);
                    // Refused with no rationale available is treated as never ask again, which
                    // sends later makeCall calls to the "denied" dialog.
                    PrefsManager.getInstance().setBoolean(this, "permission_call", Boolean.TRUE);
                }
            }
        }
    }

    /**
     * The centre x and the radius are both the view width minus half a standard action button
     * minimum width, and minus the overflow button width when isOverflowShowing is true. For
     * example, with a width of 1080 px, a minimum of 96 px and an overflow of 72 px, the result is
     * 1080 - (96 - 48) - 72 = 960. Showing grows the circle from 0 to 960 and hiding shrinks it
     * from 960 to 0, at half the view height.
     */
    public void animateCircularReveal(int viewRootId, int numActions, boolean isOverflowShowing, final boolean show) {
        final View myView = findViewById(viewRootId);

        // get the final radius for the clipping circle
        int actionButtonWidth = myView.getWidth();

        // Take off half of a standard action button width when actions are present.

        if (numActions > 0) {
            // Subtracting w - w/2 removes the upper half of w under integer division; for an odd w
            // of 97 that is 49.
            actionButtonWidth -= (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) -
                    (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2));
        }

        // From the available width based on the number of the last visible
        // action buttons, we need to account for the width used by the
        // overflow button, if present.

        if (isOverflowShowing) {
            actionButtonWidth -= getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material);
        }

        final int finalRadius = actionButtonWidth;
        final int cx = actionButtonWidth;
        final int cy = myView.getHeight() / 2;

        Animator anim;
        if (show) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0);
        }

        anim.setDuration(220);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the hide animation sets the view to GONE at the end; the show animation
                // leaves it visible.
                if (!show) {
                    super.onAnimationEnd(animation);
                    myView.setVisibility(View.GONE);
                }
            }
        });

        // make the view visible and start the animation
        if (show) {
            // The view is made visible before the animation starts so that the reveal can be seen.
            myView.setVisibility(View.VISIBLE);
        }

        // start the animation
        anim.start();
    }

    class PagingScrollListener extends EndlessScrollListener {
        PagingScrollListener(LinearLayoutManager linearLayoutManager) {
            super(linearLayoutManager);
        }

        public boolean isLastPage() {
            return isLastPage;
        }

        @Override
        public boolean isLoading() {
            return isLoading;
        }

        @Override
        protected void loadMoreItems() {
            // isLoading is set right away so that further scroll events do nothing until the
            // response callback clears it.
            isLoading = true;
            currentPage += 1;
            reloadPage();
        }
    }

    public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

        LinearLayoutManager layoutManager;

        public EndlessScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        public abstract boolean isLastPage();

        public abstract boolean isLoading();

        protected abstract void loadMoreItems();

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!isLoading() && !isLastPage()) {
                // Fires once the last laid-out child reaches the end of the list. For example,
                // with 20 items, the first visible at 12 and 8 visible, 12 + 8 >= 20 triggers a
                // load. The check firstVisibleItemPosition >= 0 skips the case where no position
                // is found.
                if ((visibleItemCount + firstVisibleItemPosition) >=
                        totalItemCount && firstVisibleItemPosition >= 0) {
                    AppLog.error("StaffDirectoryActivity", "onScrolled() loadMoreItems()");
                    loadMoreItems();
                }
            }

        }
    }

    public void loadResidents(final int pageNumber) {
        // Only later pages show the inline progress bar; page 1 without a query uses the loading
        // dialog further down instead.
        if (pageNumber > 1)
            progressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        if (societyId == null)
            loadSocietyId();
        // Captures the query this request was made with, so its callbacks can tell whether the
        // user has typed something else since.
        final String requestQuery = searchQuery;

        ResponseListener residentResponseListener = new ResponseListener<ResidentResponse>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(ResidentResponse data) {
                // A stale response returns without changing any state; the newer request has
                // already set isLoading.
                if (!requestQuery.equals(searchQuery))
                    return;
                try {


                    // An empty or null page ends paging, so the scroll listener stops asking for
                    // more.
                    if (data.getData() == null || data.getData().size() == 0)
                        isLastPage = true;
                    isLoading = false;
                    progressBar.setVisibility(View.GONE);

                    // If the page is null, the size call below throws, and the catch block only
                    // hides the progress bar because residents is null.
                    residents = data.getData();
                    if (residents.size() > 0) {
                        // Later pages are added after the rows already shown, while page 1
                        // replaces them, which also covers a new search.
                        if (pageNumber > 1) {
                            adapter.addStaff(residents);
                        } else
                            adapter.setStaffList(residents);
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    } else if (pageNumber == 1)
                        if (searchQuery.length() > 0) { //no results found
                            recyclerView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }


                } catch (Exception e) {
                    e.printStackTrace();
                    if (residents != null)
                        if (residents.size() == 0 && pageNumber == 1) {
                            recyclerView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }
                    if (progressBar != null && progressBar.isEnabled())
                        progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(VolleyError error) {
                if (!requestQuery.equals(searchQuery))
                    return;
                isLoading = false;
                // Moving currentPage back means the next scroll that reaches the end asks for the
                // same failed page again.
                if (pageNumber > 1)
                    currentPage = pageNumber - 1;
                // residents holds the last successful page, so the error view is shown only when
                // that page was empty and the request that failed was page 1.
                if (residents != null)
                    if (residents.size() == 0 && pageNumber == 1) {
                        recyclerView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                if (progressBar != null && progressBar.isEnabled())
                    progressBar.setVisibility(View.GONE);
            }
        };


        Map params = new HashMap<>();
        // societyId comes from DoorUtilities the first time loadResidents runs without one.
        params.put("societyId", societyId);
        params.put("page", pageNumber + "");
        params.put("pageSize", pageSize + "");
        // The query parameter is sent only for a non-empty search and is URL-encoded first.
        if (searchQuery.length() > 0)
            params.put("query", URLEncoder.encode(searchQuery));

        String url = ApiUrls.staffDirectoryUrl + DoorUtilities.getInstance().toQueryString(params);

        ApiRequest<ResidentResponse> residentResponseApiRequest = new ApiRequest<ResidentResponse>(url, new HashMap(), Request.Method.GET, residentResponseListener, ResidentResponse.class);
        // The blocking loading dialog is used only for page 1 of the unfiltered list (at start and
        // after the search is cleared); searches and later pages run without it.
        if (searchQuery.length() > 0 || pageNumber > 1)
            residentResponseApiRequest.execute();
        else
            residentResponseApiRequest.executeWithDialog("Loading...", getSupportFragmentManager());
    }
}
