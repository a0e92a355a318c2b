/*
 * Shows a paged list of expected visitors in a RecyclerView and lets the user call a visitor's
 * phone number behind the CALL_PHONE permission. A filter choice comes from the popup menu, the
 * date-range picker result or the activity's date listener; each one clears the items and calls
 * getExpectedVisitors. That call uses getFilter to build fromTime, toTime and query, then asks
 * ApiClient for one page. ApiClient returns the response to onCallBack with the same "from" tag,
 * and the tag decides whether the page rebuilds the list, is appended to it or replaces its items.
 * The fields currentPage, isLoading and isLastPage are shared by these steps and by the scroll
 * listener, and onCreateView must run before any fetch because the views are used throughout.
 */
package com.app.nobrokerhood.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.activities.DateRangePickerActivity;
import com.app.nobrokerhood.activities.NotifyGateActivity;
import com.app.nobrokerhood.activities.VisitorsActivity;
import com.app.nobrokerhood.models.FrequentVisitorResponse;
import com.app.nobrokerhood.models.GetFrequentResponse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import listeners.PermissionTask;
import listeners.CallHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.util.AppLog;
import app.util.ItemClickListener;
import app.util.DoorUtilities;

import app.api.ApiClient;

import app.adapters2.UpcomingVisitorAdapter;

import helpers.PermissionCallback;
import helpers.PermissionRunner;
import prefs.PrefsManager;

public class UpcomingVisitorFragment extends SuperFragment implements View.OnClickListener, VisitorsActivity.DateRangeListener, CallHandler, ApiClient.Callback, ItemClickListener<Object> {


    private final int UPCOMING_VISITORS = 0;
    private final int PAST_VISITORS = 1;
    private final int VISITORS_IN = 2;
    private LinearLayoutManager mLayoutManager;
    /**
     * Raw list given to every adapter that getData creates; getData clears it and refills it with
     * the first page, and later pages go through the adapter's addItems.
     */
    private List list = new ArrayList<GetFrequentResponse>();
    private UpcomingVisitorAdapter expectedAdapter;
    /**
     * Set by the scroll listener just before it requests the next page, so further scroll events
     * do not send more requests while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Set once a later page returns fewer than five items, which stops the scroll listener from
     * paging further; cleared by getData and resetState.
     */
    private boolean isLastPage = false;
    /**
     * Used by the scroll listener as a minimum item count, not as a page limit: with fewer than 3
     * items in the list, scrolling never loads another page.
     */
    private int TOTAL_PAGES = 3;
    /**
     * 1-based page sent to the server; a response that arrives while this is 1 rebuilds the list,
     * and any higher value appends to it.
     */
    private int currentPage = 1;
    private String query = "";
    /**
     * Passed to the next adapter that getData creates, then cleared, so it affects only one
     * rebuild.
     */
    private String visitorId = "";
    private ProgressBar bottomProgressBar;
    private LinearLayout linearLayout;
    private RelativeLayout relativeLayout, relativeLayoutHeader;
    /**
     * Date bounds in dd/MM/yyyy form, with an optional " HH:mm" part; a value with a space is
     * URL-encoded by getFilter, and both are empty when no filter is chosen.
     */
    String fromTime, toTime;
    private TextView textViewFilterBy;
    private RecyclerView recyclerView;
    private FloatingActionButton addFloatingButton;
    private View view;
    private PermissionRunner doorCoreRunTP;
    /**
     * Phone number set by doCall and read later by the permission paths, which may dial after a
     * dialog or a permission result.
     */
    String number;


    /**
     * Dials at once if CALL_PHONE is granted. Otherwise it shows PermissionDialogFragment: the
     * "denied" variant when onRequestPermissionsResult has stored the permission_call flag, or
     * else the "permission" variant with a task that dials. The result is true only if the
     * permission was already granted.
     */
    private boolean checkIfAlreadyhavePermission() {
        final boolean res = androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        if (res) {
            callToNumber();
        } else {
            if (PrefsManager.getInstance().getBoolean(getActivity(), "permission_call", false)) {
                PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "denied");
                bundle.putString("bundleTitleKey", "permission_call");
                permissionDialogFragment.setArguments(bundle);
                permissionDialogFragment.show(getFragmentManager(), PermissionDialogFragment.class.getName());
            } else {
                PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                    @Override
                    public void runTask() {
                        callToNumber();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "permission");
                bundle.putString("bundleTitleKey", "permission_call");
                permissionDialogFragment.setArguments(bundle);
                permissionDialogFragment.show(getFragmentManager(), PermissionDialogFragment.class.getName());
            }
        }
        return res;
    }

    /**
     * Any exception from dialing, including a failed cast of the host activity to BaseActivity5,
     * is logged and not rethrown.
     */
    public void callToNumber() {
        AppLog.info("UpcomingVisitorFragment", "callToNumber: callPerm");
        try {
            DoorUtilities.dialNumberFromActivity(number, (BaseActivity5) getActivity());
        } catch (Exception e) {
            AppLog.logException(e);

        }

    }

    /**
     * The number is stored before the permission check because every dial path reads the field,
     * not a parameter.
     */
    @Override
    public void doCall(String phoneNumber) {
        this.number = phoneNumber;
        checkIfAlreadyhavePermission();

    }

    /**
     * Builds the request bounds from the filter label. Today: fromTime is the bare date and toTime
     * gets " 23:59". Tomorrow: both get "00:00"/"23:59". Custom keeps the picker's values. "Filter
     * By" clears both, and any other label leaves them as they were. A value that contains a space
     * is URL-encoded, so "dd/MM/yyyy 23:59" is sent with %2F for each slash, + for the space and
     * %3A for the colon.
     */
    private void getFilter() {

        if (textViewFilterBy.getText().toString().equalsIgnoreCase("Today")) {

            DoorUtilities.getInstance().logEventWithExtras("Visitors", "Filter-Today", new HashMap<String, String>());
            Calendar calendar = Calendar.getInstance();
            fromTime = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
            toTime = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());

            toTime = toTime + " " + "23:59";
            try {
                if (toTime.contains(" ")) {
                    toTime = URLEncoder.encode(toTime, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if (textViewFilterBy.getText().toString().equalsIgnoreCase("Tomorrow")) {

            DoorUtilities.getInstance().logEventWithExtras("Visitors", "Filter-Tomorrow", new HashMap<String, String>());
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            fromTime = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
            fromTime = fromTime + " " + "00:00";
            toTime = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
            toTime = toTime + " " + "23:59";
            // The formatter and the calendar changes below are not used after this point; only the
            // two strings built above reach the request.
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.add(Calendar.MINUTE, -1);
            try {
                if (toTime.contains(" ")) {
                    toTime = URLEncoder.encode(toTime, "utf-8");

                }
                if (fromTime.contains(" ")) {
                    fromTime = URLEncoder.encode(fromTime, "utf-8");

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if (textViewFilterBy.getText().toString().equalsIgnoreCase("Custom")) {

            DoorUtilities.getInstance().logEventWithExtras("Visitors", "Filter-Custom", new HashMap<String, String>());
            // Only a value that still has a space is encoded, so paging again with the Custom
            // filter does not encode toTime twice: after the first pass its space is already a +.
            // fromTime from the picker is sent as it came.
            try {
                if (toTime.contains(" ")) {
                    toTime = URLEncoder.encode(toTime, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if (textViewFilterBy.getText().toString().equalsIgnoreCase("Filter By")) {

            DoorUtilities.getInstance().logEventWithExtras("Visitors", "Filter-None", new HashMap<String, String>());
            fromTime = "";
            toTime = "";
        }

        // When the host is a VisitorsActivity, its search box decides the query, and its trimmed
        // text or "" replaces any textSearch passed to getExpectedVisitors.
        if (getActivity() != null && getActivity() instanceof VisitorsActivity) {
            if (((VisitorsActivity) getActivity()).getSearchQuery() != null && ((VisitorsActivity) getActivity()).getSearchQuery().length() > 0) {
                query = ((VisitorsActivity) getActivity()).getSearchQuery().trim();
            } else {
                query = "";
            }
        }
    }

    /**
     * The "from" tag is handed to ApiClient and comes back in onCallBack, where it chooses how the
     * response is applied. The tags PauseEntry, ResumeEntry, cancel and expectedRefresh restart at
     * page 1. The bottom spinner shows only for later pages, because page 1 redraws the whole
     * list.
     */
    public void getExpectedVisitors(String from, String textSearch) {
        if (!TextUtils.isEmpty(textSearch)) {
            query = textSearch;
        }

        if (from.equalsIgnoreCase("PauseEntry") || from.equalsIgnoreCase("ResumeEntry") || from.equalsIgnoreCase("cancel") || from.equalsIgnoreCase("expectedRefresh")) {
            currentPage = 1;
        }
        getFilter();
        if (currentPage != 1) {
            bottomProgressBar.setVisibility(View.VISIBLE);
        }

        ApiClient apiClient = new ApiClient(getActivity(), this, from);

        // Sends the apartment id, the signed-in user id, the query, the page number and the
        // already-encoded date bounds.
        apiClient.fetchPendingVisitors(getActivity().getSupportFragmentManager(), DoorUtilities.getInstance().getApartment2().getId(), DoorUtilities.getInstance().getAuthUserId(getActivity()), query, currentPage, fromTime, toTime);

    }

    /**
     * Null-safe, because a response can arrive before onCreateView has bound the view.
     */
    private void hideBottomProgressBar() {
        if (bottomProgressBar != null && bottomProgressBar.getVisibility() == View.VISIBLE) {
            bottomProgressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the list for a fresh first page: it resets the paging flags, refills the list,
     * creates a new adapter and layout manager, and swaps in a new scroll listener.
     * clearOnScrollListeners is needed because each rebuild adds a listener; without it, older
     * listeners would keep requesting pages too.
     */
    public void getData(FrequentVisitorResponse frequentVisitorResponse) {
        currentPage = 1;
        isLastPage = false;

        list.clear();
        list.addAll(frequentVisitorResponse.getData().getPending());
        expectedAdapter = new UpcomingVisitorAdapter(list, this, getActivity(), this, visitorId);
        visitorId = "";
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(expectedAdapter);
        recyclerView.clearOnScrollListeners();
        // The anonymous listener reads the fragment's fields live, so changes from resetState or
        // onCallBack take effect on the next scroll event.
        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            protected void loadMoreItems() {
                // isLoading is raised before the request so further scroll events do not request
                // another page. It is cleared in the paging branch of onCallBack, or when that
                // page's request fails.
                isLoading = true;
                // The page is advanced before the request; if the request fails, the null branch
                // of onCallBack steps it back.
                currentPage += 1;
                getExpectedVisitors("ExpectedVisitors", "");
            }
        });
        if (list.isEmpty()) {
            relativeLayoutHeader.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutHeader.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Calls loadMoreItems when the last item scrolls into view, and hides or shows the floating
     * add button with the scroll direction.
     */
    public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
        LinearLayoutManager layoutManager;

        /**
         * Supporting only LinearLayoutManager for now.
         *
         * @param layoutManager
         */
        public PaginationScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            // Example: 10 items, 6 on screen, first visible position 4; 6 + 4 >= 10, so the next
            // page loads. firstVisibleItemPosition >= 0 excludes the -1 that the layout manager
            // returns when nothing is shown.
            if (!isLoading() && !isLastPage()) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= getTotalPageCount()) {
                    loadMoreItems();
                }
            }

            // Runs on every scroll, whether or not a page is loading: scrolling down hides the
            // button and scrolling up shows it.
            if (dy > 0 && addFloatingButton.getVisibility() == View.VISIBLE) {
                addFloatingButton.hide();
            } else if (dy < 0 && addFloatingButton.getVisibility() != View.VISIBLE) {
                addFloatingButton.show();
            }

        }

        protected abstract void loadMoreItems();

        public abstract int getTotalPageCount();

        public abstract boolean isLastPage();

        public abstract boolean isLoading();
    }

    @Override
    public String getFragmentName() {
        return "UpcomingVisitorFragment";
    }

    public UpcomingVisitorFragment() {
        // Required empty public constructor
    }

    public UpcomingVisitorAdapter getRecyclerViewAdapter() {
        return expectedAdapter;
    }


    /**
     * The host must be a VisitorsActivity, because the cast that registers this fragment as its
     * date listener throws otherwise.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_upcoming_visitor, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.immediate_recyclrView);
        linearLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        relativeLayoutHeader = (RelativeLayout) view.findViewById(R.id.relativeLayoutHeader);
        addFloatingButton = (FloatingActionButton) view.findViewById(R.id.addFloatingButton);
        addFloatingButton.setOnClickListener(this);
        textViewFilterBy = (TextView) view.findViewById(R.id.textViewFilterBy);
        textViewFilterBy.setOnClickListener(this);
        bottomProgressBar = (ProgressBar) view.findViewById(R.id.bottomProgressBar);
        // Kept hidden until getExpectedVisitors requests a page after the first one.
        bottomProgressBar.setVisibility(View.GONE);
        ((VisitorsActivity) getActivity()).dateUpdateListener = this;
        doorCoreRunTP = new PermissionRunner(this, new PermissionCallback() {
            @Override
            public void doTaskAfterPermission() {
                DoorUtilities.dialNumberFromActivity(number, (BaseActivity5) getActivity());
            }
        });
        // The add layout and the floating button share one click path in onClick.
        view.findViewById(R.id.addLinearLayout).setOnClickListener(this);
        return view;
    }

    /**
     * Called by the activity with a new range. The label becomes the given text, so getFilter
     * keeps frmDate and toDate as passed unless that text matches one of its own labels.
     */
    @Override
    public void updateDate(String date, String frmDate, String toDate) {
        fromTime = frmDate;
        toTime = toDate;
        textViewFilterBy.setText(date);
        if (expectedAdapter != null) {
            expectedAdapter.clearItems();
        }
        resetState();
        getExpectedVisitors("ExpectedVisitors", "");

    }

    /**
     * Request 100 is the date-range picker: its START_DATE and END_DATE are used with the Custom
     * label, so getFilter encodes toTime. Only currentPage is reset here. Request 300 is the
     * gate-notify screen: it clears the items and resets the page but starts no fetch.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 100) {
            fromTime = data.getStringExtra("START_DATE");
            toTime = data.getStringExtra("END_DATE");
            textViewFilterBy.setText("Custom");
            if (expectedAdapter != null) {
                expectedAdapter.clearItems();
            }
            currentPage = 1;
            getExpectedVisitors("ExpectedVisitors", "");
        } else if (requestCode == 300) {
            if (expectedAdapter != null)
                expectedAdapter.clearItems();

            currentPage = 1;
        }
    }

    /**
     * A null object means the request failed. Otherwise the object is cast to
     * FrequentVisitorResponse and routed by its tag: pause, resume and cancel replace the items in
     * the existing adapter; page 1 rebuilds the list through getData; later pages are appended.
     */
    @Override
    public void onCallBack(final Object object, String from) {
        if (object != null) {
            FrequentVisitorResponse frequentVisitorResponse = (FrequentVisitorResponse) object;
            hideBottomProgressBar();
            // expectedRefresh is not in this list, so its response goes through the page-1 branch
            // below and rebuilds the adapter, unlike the other tags that restart at page 1.
            if (from.equalsIgnoreCase("PauseEntry") || from.equalsIgnoreCase("ResumeEntry") || from.equalsIgnoreCase("cancel")) {
                List<GetFrequentResponse> pendingVisitorList = frequentVisitorResponse.getData().getPending();
                if (pendingVisitorList.size() > 0) {
                    if (expectedAdapter != null) {
                        expectedAdapter.clearItems();
                        expectedAdapter.addItems(pendingVisitorList);
                    }
                    linearLayout.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    relativeLayoutHeader.setVisibility(View.VISIBLE);
                } else {
                    relativeLayoutHeader.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (currentPage == 1) {
                    if (frequentVisitorResponse.getData().getPending().size() > 0) {
                        getData(frequentVisitorResponse);
                        linearLayout.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        relativeLayoutHeader.setVisibility(View.VISIBLE);
                    } else {
                        relativeLayoutHeader.setVisibility(View.VISIBLE);
                        relativeLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                    }

                } else {

                    try {
                        isLoading = false;
                        List<GetFrequentResponse> getFrequentResponseList = frequentVisitorResponse.getData().getPending();
                        if (expectedAdapter != null)
                            expectedAdapter.addItems(getFrequentResponseList);

                        // Fewer than five items ends paging. For example, a third page of 4 items
                        // sets isLastPage, while a page of 5 lets the next scroll request page 4.
                        if (getFrequentResponseList == null || getFrequentResponseList.size() < 5 || getFrequentResponseList.size() == 0) {
                            isLastPage = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideBottomProgressBar();
                    }
                }

            }

        } else {
            // A null response hides the bottom progress bar. A failed next-page request also
            // clears the loading flag and steps back to the previous page so it can be retried.
            hideBottomProgressBar();
            // The page is stepped back only when a next-page request was pending, so a failed
            // first-page request leaves currentPage at 1.
            if (isLoading && currentPage > 1) {
                isLoading = false;
                currentPage -= 1;
            }
        }
    }

    @Override
    public void onItemClick(final Object object, final View view, final int pos) {

    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {
            case R.id.textViewFilterBy:
                // The choice is matched by item title, so these strings must equal the case labels
                // below.
                PopupMenu popup = new PopupMenu(getContext(), textViewFilterBy);
                popup.getMenu().add("None");
                popup.getMenu().add("Today");
                popup.getMenu().add("Tomorrow");
                popup.getMenu().add("Custom");

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getTitle().toString()) {
                            case "None":
                                // The label "Filter By" is the one getFilter reads as no filter,
                                // and it clears both date bounds.
                                resetState();
                                textViewFilterBy.setText("Filter By");
                                if (expectedAdapter != null)
                                    expectedAdapter.clearItems();
                                getExpectedVisitors("ExpectedVisitors", "");
                                break;
                            case "Today":
                                resetState();
                                textViewFilterBy.setText(item.getTitle().toString());
                                if (expectedAdapter != null)
                                    expectedAdapter.clearItems();
                                getExpectedVisitors("ExpectedVisitors", "");
                                break;
                            case "Tomorrow":
                                resetState();
                                textViewFilterBy.setText(item.getTitle().toString());
                                if (expectedAdapter != null)
                                    expectedAdapter.clearItems();
                                getExpectedVisitors("ExpectedVisitors", "");
                                break;
                            case "Custom":
                                // Nothing is fetched here; onActivityResult handles request 100
                                // once the picker returns a range.
                                currentPage = 1;
                                Intent intent = new Intent(getContext(), DateRangePickerActivity.class);
                                intent.putExtra("FROM", "EXPECTED");
                                startActivityForResult(intent, 100);

                                break;

                            default:
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
                break;
            // With no break here, the floating button runs the same steps as the add layout.
            case R.id.addFloatingButton:

            case R.id.addLinearLayout:
                getActivity().onBackPressed();
                Intent intent = new Intent(getActivity(), NotifyGateActivity.class);
                intent.putExtra("bundleHideGuest", true);
                startActivityForResult(intent, 300);
                break;
        }

    }

    /**
     * Returns paging to its start state before a new filter fetch, so a previous last page or a
     * pending load cannot block scrolling.
     */
    private void resetState() {
        currentPage = 1;
        isLoading = false;
        isLastPage = false;
    }

    /**
     * Only the first permission in the result is checked. If no rationale is to be shown, the
     * permission is either granted, and the call goes ahead, or permanently denied, which sets the
     * flag that makes checkIfAlreadyhavePermission show the "denied" dialog next time. A plain
     * denial is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission[0])) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), permission[0]) == PackageManager.PERMISSION_GRANTED) {
                AppLog.error("onReq callPerm", permission[0]);
                callToNumber();

            } else {
                AppLog.error("PERM set to never ask again", permission[0]);

                PrefsManager.getInstance().saveValue(getActivity(), "permission_call", Boolean.TRUE);
            }
        } else {
            AppLog.error("PERM denied", permission[0]);
        }
    }

    /**
     * The id is held until the next getData, which passes it to the new adapter and then clears
     * it.
     */
    public void setVisitId(String id) {
        this.visitorId = id;
    }

}
