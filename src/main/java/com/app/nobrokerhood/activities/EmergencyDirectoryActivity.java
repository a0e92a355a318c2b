/*
 * Shows a paged, searchable list of contacts for the current society in a RecyclerView, fetched
 * from the residents endpoint ten rows at a time. onCreate wires the views, the search watcher and
 * the list, then requests page 1. ResidentScrollListener asks for more pages by bumping page and
 * calling reloadCurrentPage when the last row is on screen. The page, loading and lastPage fields
 * are shared with that listener, and each search edit resets paging to page 1. Each request
 * captures the query it was made for, and a response is dropped once searchQuery has changed, so
 * only the latest search updates the list.
 */
package com.app.nobrokerhood.activities;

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
import com.app.nobrokerhood.models.ResidentResponse;

import app.adapters2.CommitteeDirectoryAdapter;

import network.ResponseListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prefs.PrefsManager;

import app.util.AppLog;
import app.util.ApiRequest;
import app.util.ApiUrls;
import app.util.DoorUtilities;

public class EmergencyDirectoryActivity extends BaseActivity4 implements View.OnClickListener {
    private RecyclerView recyclerView;
    private View errorView;
    private ProgressBar progressBar;
    private ImageView  backSearchButton;

    private RelativeLayout searchLayout;

    private String societyId;

    private EditText searchEditText;

    /**
     * Set true when a request starts and false when a current request completes; ResidentScrollListener reads it so
     * scroll events don't fire another page request meanwhile.
     */
    boolean loading = false;//flag to decide to load data

    /**
     * Becomes true when a response carries null data or fewer than minPageSize rows. Only a search
     * edit sets it back to false, after which scrolling can request pages again.
     */
    boolean lastPage = false; //flag to decide to fire next page request call

    private int pageSize = 10;
    /**
     * Threshold for spotting the end of the data. With "length" fixed at 10, a reply of 4 rows
     * marks the last page, while a reply of 5 or more does not.
     */
    private final int minPageSize = 5;
    /**
     * One-based number of the page last requested. ResidentScrollListener increments it and a
     * search edit resets it to 1.
     */
    int page = 1;

    /**
     * Holds only the rows of the latest successful response, not the whole list. The adapter is
     * handed each page through setResidents or addResidents.
     */
    private List residents;

    /**
     * Current search text; empty means an unfiltered listing with no "query" parameter. Each
     * request snapshots this value so that a late response can be matched against it.
     */
    private String searchQuery = "";

    private CommitteeDirectoryAdapter adapter;

    /**
     * Default title, replaced by the "screen_title" intent extra when that extra is present.
     */
    private String screenTitle ="Emergency Contacts";

    /**
     * Needs recyclerView from initViews, so onCreate runs it after that. The adapter starts with
     * an empty list, and the scroll listener measures through the same layout manager the list
     * uses.
     */
    private void initRecyclerView() {

        residents = new ArrayList<>();

        adapter = new CommitteeDirectoryAdapter((ArrayList) residents, this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        this.recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);

        ResidentScrollListener residentScrollListener = new ResidentScrollListener(this, layoutManager);
        recyclerView.addOnScrollListener(residentScrollListener);
    }

    private void initSearchWatcher()
    {
        this.searchEditText = this.findViewById(R.id.search_edit_text);
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                // Every text change, including the clear done when search closes, restarts paging
                // at page 1 and fires a fresh request. Typing "ab" therefore sends one request for
                // "a" and one for "ab", and the reply for "a" is later ignored by the query check.
                searchQuery = editable.toString();

                page =1;
                lastPage = false;
                loadResidents(page);

            }
        });



    }

    private void initViews()
    {
        this.recyclerView = this.findViewById(R.id.residentRecyclerView);
        View topLayout = this.findViewById(R.id.include);
        TextView titleTextView = topLayout.findViewById(R.id.titleTextView);

        if(getIntent() !=null && getIntent().hasExtra("screen_title"))
        {
            screenTitle = getIntent().getStringExtra("screen_title");
        }
       titleTextView.setText(screenTitle);


        // The header's add icon is reused as the search button: it is made visible, given a search
        // drawable tinted with the accent colour, and routed to onClick.
        ImageView searchImageView = topLayout.findViewById(R.id.add_image_view);
        this.progressBar = this.findViewById(R.id.progressBarElement);
        this.errorView = this.findViewById(R.id.errorView);
        searchImageView.setVisibility(View.VISIBLE);
        searchImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black_24dp));
        searchImageView.setColorFilter(getResources().getColor(R.color.colorAccent));
        searchImageView.setOnClickListener(this);

        searchLayout = this.findViewById(R.id.relativeLayout);
        topLayout.findViewById(R.id.back_image_view).setOnClickListener(this);
        backSearchButton = this.findViewById(R.id.back_search_image_view);
        backSearchButton.setOnClickListener(this);

    }

    /**
     * Reissues the request for the current page number. ResidentScrollListener calls this after
     * incrementing page.
     */
    final void reloadCurrentPage() {
        loadResidents(page);
    }

    @Override
    public String getActivityName() {
        return "EmergencyDirectoryActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_emergency_directory;
    }

    @Override
    public void onBackPressed() {
        // Back handles things in a fixed order: first the card reported by isPipVisible, then an
        // open search bar, and only after both does it leave the screen.
        if (isPipVisible()){
            closeCardView();
        } else if (searchLayout.getVisibility() == View.VISIBLE) {
            // Goes through the same click path as the on-screen button, so the search text is
            // cleared and the bar is hidden exactly as a tap would do.
            backSearchButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_image_view:
                this.finish();
                break;

            case R.id.add_image_view:

                DoorUtilities.getInstance().logEventWithExtras("SocietyDirectory","SearchResidents",new HashMap<>());
                // Reveals the search bar with the circular animation, then moves focus into the
                // input field.
                EmergencyDirectoryActivity.this.animateReveal(searchLayout.getId(), 1, true,
                        true);
                this.searchEditText.requestFocus();

                DoorUtilities.getInstance().hideKeyboard2(this);


                break;

            case R.id.back_search_image_view:
                // Clearing the text fires the watcher, which reloads page 1 unfiltered. Because
                // that request has an empty query and page 1, it shows the "Loading..." dialog.
                searchEditText.setText("");
                EmergencyDirectoryActivity.this.animateReveal(searchLayout.getId(), 1, true,
                        false);
                DoorUtilities.hideKeyboard(this);


                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initViews();

        initSearchWatcher();

        initRecyclerView();
        // The first page is loaded at once, and with an empty query it runs behind the blocking
        // dialog.
        loadResidents(1);
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Each returned permission is handled in turn. One whose rationale should be shown is logged
     * as denied, a granted CALL_PHONE sets the flag, and a CALL_PHONE that is neither is stored as
     * "permission_call" in preferences. The adapter places its pending call only when CALL_PHONE
     * was granted.
     */
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean callPermissionGranted = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
                AppLog.error("denied", permission);
            }
            else if (ContextCompat.checkSelfPermission(this,
                    permission) == PackageManager.PERMISSION_GRANTED) {
                if (permission.equals(Manifest.permission.CALL_PHONE)) {
                    callPermissionGranted = true;
                }
            } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
                // Denied without a rationale to show: remember it for the call feature
                PrefsManager.getInstance().put(this, "permission_call", Boolean.TRUE);
            }
        }

        if (callPermissionGranted) {
            adapter.callSelectedPhone();
        }
    }


    /**
     * Runs a 220 ms circular reveal centred at x = the adjusted width and vertically at
     * mid-height. When iSFadeIn is true the radius grows from 0 to that width; otherwise it
     * shrinks from that width to 0.
     */
    public void animateReveal(int layoutId, int pattern, boolean isShowOverflowIcon,
                              boolean iSFadeIn) {
        final View view = findViewById(layoutId);
        int width = view.getWidth();

        // The first subtraction is min − min/2 of the same dimension, which removes about half a
        // button width: for a 48 px dimension that is 48 − 24 = 24 px. Adding a 36 px overflow
        // allowance would then bring a 1080 px view down to 1020.
        if (pattern > 0) {
            width -= getResources().getDimensionPixelSize(
                    R.dimen.abc_action_button_min_width_material) - getResources(
            ).getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2;
        }

        if (isShowOverflowIcon) {
            width -= getResources().getDimensionPixelSize(
                    R.dimen.abc_action_button_min_width_overflow_material);
        }

        int centerX = width;
        int centerY = view.getHeight() / 2;
        Animator animator;
        if (iSFadeIn) {
            animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, width);
        } else {
            animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, width, 0);
        }

        animator.setDuration(220);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding waits until the shrink has finished, because making the view GONE earlier
                // would cut the animation off.
                if (!iSFadeIn) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                }
            }
        });
        // The view has to be visible before a fade-in starts, otherwise the reveal would have
        // nothing to draw.
        if (iSFadeIn) {
            view.setVisibility(View.VISIBLE);
        }
        animator.start();
    }



    /**
     * Shows the bottom progress bar only for pages after the first, marks loading, and fills
     * societyId lazily. It then builds a GET URL with societyId, page, length 10, and the
     * URL-encoded query when one is set.
     */
    public void loadResidents(final int pageNo) {

        if(pageNo>1)
        {
            this.progressBar.setVisibility(View.VISIBLE);
        }

        this.loading = true;

        if(this.societyId == null)
            this.loadSocietyId();


        // Snapshot of the query this request was made for; both callbacks compare it with the live
        // searchQuery.
        final String requestQuery = searchQuery;

        ResponseListener<ResidentResponse> residentListener = new ResponseListener<ResidentResponse>() {
            @Override
            public void onSuccess(ResidentResponse response) {
                // A response for text the user has since changed is dropped without touching any
                // views, because a newer request has already set loading.
                if (!requestQuery.equals(searchQuery))
                    return;


                try {


                    // For example, a page of 10 rows keeps paging open, while a page of 3 rows, or
                    // no data at all, stops further scroll loads.
                    if(response.getData() == null || response.getData().size() < minPageSize)
                        lastPage = true;

                    loading = false;

                    progressBar.setVisibility(View.GONE);
                    residents = response.getData();
                    //set the adapter the first callback time ,and add element to adapter for other call
                    if(EmergencyDirectoryActivity.this.residents.size()>0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        if(pageNo>1)
                            adapter.addResidents(residents);
                        else
                            adapter.setResidents(residents);


                        adapter.notifyDataSetChanged();
                    }else if(pageNo==1 && searchQuery.length()>0){
                        recyclerView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // If applying the response fails, the error view replaces the list only when
                    // no rows are held and this was page 1.
                    if((EmergencyDirectoryActivity.this.residents == null ||  EmergencyDirectoryActivity.this.residents.size()==0) && pageNo == 1) {
                        recyclerView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                    if(progressBar!= null && progressBar.isEnabled()) {
                        progressBar.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!requestQuery.equals(searchQuery))
                    return;
                // Clearing loading lets scrolling try again. The error view is shown only for an
                // empty first page.
                loading = false;

                if(EmergencyDirectoryActivity.this.residents != null && EmergencyDirectoryActivity.this.residents.size()==0 && pageNo == 1) {
                    recyclerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }

                if(progressBar!= null && progressBar.isEnabled())
                    progressBar.setVisibility(View.GONE);


            }
        };
        Map<String, String> param = new HashMap<>();
        param.put("societyId", societyId);

        param.put("page", pageNo + "");
        param.put("length", "10");

        if(searchQuery.length()>0) {
            param.put("query", URLEncoder.encode(searchQuery));
        }

        String getParam = DoorUtilities.getInstance().toQueryString(param);

        ApiRequest apiRequest = new ApiRequest<ResidentResponse>(ApiUrls.residentsUrl +getParam, new HashMap<String, Object>(), Request.Method.GET,residentListener  , ResidentResponse.class);

         // Searches and later pages load silently and rely on the progress bar. Only the
         // unfiltered first page uses the "Loading..." dialog shown through the support fragment
         // manager.
         if( searchQuery.length()>0 || pageNo>1 )
        {
            apiRequest.execute();
        }
         else
             apiRequest.executeWithDialog("Loading...", this.getSupportFragmentManager());
    }

    /**
     * Copies the society id kept by DoorUtilities into the field. loadResidents calls this only
     * while societyId is still null.
     */
    private void loadSocietyId() {

        String storedSocietyId = DoorUtilities.getInstance().getSocietyId(this);

        societyId =storedSocietyId;

    }


    /**
     * A non-static inner class, so every instance needs an enclosing EmergencyDirectoryActivity.
     * It asks for more items when the last row becomes visible and nothing is loading or already
     * finished.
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

            if (!isLoading() && !isLastPage()) {
                // Fires when the last visible row is the last item. For example, with 10 items,
                // first visible 6 and 4 on screen, 6 + 4 >= 10 triggers a load.
                // firstVisibleItemPosition is −1 when nothing is laid out, and the second check
                // rules that case out.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    //bottom of list!
                    AppLog.error(getTAG(), "onScrolled() loadMoreItems()");

                    loadMoreItems();
                }
            }
        }

        protected abstract void loadMoreItems();

        public abstract boolean isLastPage();

        public abstract boolean isLoading();

    }

}
