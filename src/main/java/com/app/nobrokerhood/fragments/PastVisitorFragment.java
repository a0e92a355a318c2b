/*
 * Shows a paged list of either expired ("past") or denied visitors and lets the user call a
 * visitor or filter the list by date. getData seeds the list from an already loaded VisitorWrapper
 * and installs an adapter plus an endless scroll listener. Each scroll step raises currentPage and
 * calls loadNextPage, which appends the server's page to the adapter. The filter is kept only as
 * the text of textViewFilterBy, and loadNextPage reads that text to pick date bounds. The filter
 * popup, the date picker result and the host activity's updateDate callback all clear the adapter
 * and change that label; all but updateDate also reset the paging state. Calls go through doCall,
 * then a CALL_PHONE permission check, then either a direct dial or a PermissionDialogFragment.
 */
package com.app.nobrokerhood.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.activities.DateRangePickerActivity;
import com.app.nobrokerhood.activities.NotifyGateActivity;
import com.app.nobrokerhood.activities.VisitorsActivity;
import com.app.nobrokerhood.models.Visitor;
import com.app.nobrokerhood.models.VisitorWrapper;

import app.adapters2.VisitorListAdapter;
import app.core.AppSession;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.EndlessScrollListener;

import listeners.CallHandler;
import listeners.PermissionTask;
import network.ResponseListener;

import prefs.PrefsManager;
import helpers.PermissionRunner;
import helpers.PermissionCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PastVisitorFragment extends SuperFragment implements View.OnClickListener, CallHandler,VisitorsActivity.DateRangeListener {
    private static final String TAG = PastVisitorFragment.class.getName();
    /**
     * Visitor number saved by doCall. callToNumber and the PermissionRunner callback both dial
     * whatever value is stored here, so it must be set before either runs.
     */
    String number;
    /**
     * Custom range bounds, filled from the date picker result or from updateDate. loadNextPage
     * sends them only while the label reads "Custom".
     */
    String fromTime;
    String toTime;
    /**
     * getData tests this for "denied" and treats anything else as past. loadNextPage tests it for
     * "past" and treats anything else as denied.
     */
    String listType;
    private View view;
    private RecyclerView recyclerView;
    private VisitorListAdapter recyclerViewAdapter;

    private LinearLayoutManager mLayoutManager;
    private RelativeLayout relativeLayout;
    private RelativeLayout relativeLayoutHeader;
    private LinearLayout linearLayout;
    private TextView textViewFilterBy;
    private TextView headerTitleTextView;
    /**
     * View types handed to VisitorListAdapter; getData passes PAST_VISITORS or DENIED_VISITORS.
     */
    private final int UPCOMING_VISITORS = 0;
    private final int PAST_VISITORS = 1;
    private final int VISITORS_IN = 2;
    private final int DENIED_VISITORS = 3;
    /**
     * Raw list handed to each new adapter in getData. loadNextPage checks whether it is empty to
     * choose between the empty view and the list.
     */
    private List list = new ArrayList<>();

    /**
     * Paging state that the endless scroll listener reads live through its overrides. currentPage
     * is the page number sent in the next request.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 3;
    private int currentPage = 1;
    private PermissionRunner doorCoreRunTP;

    /**
     * Returns true and dials at once when CALL_PHONE is granted. Otherwise it shows a
     * PermissionDialogFragment and returns false. If the "permission_call" pref is true (set in
     * onRequestPermissionsResult), the dialog uses the "denied" variant, whose second button opens
     * app settings. If not, it uses the "permission" variant, whose Continue button runs
     * callToNumber through the PermissionTask.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);

        if (result == PackageManager.PERMISSION_GRANTED) {
            callToNumber();
            return true;
        } else {

            boolean callPermDenied = PrefsManager.getInstance().getBoolean(getActivity(), "permission_call", false);

            if (callPermDenied) {
                PermissionDialogFragment fragment = new PermissionDialogFragment();


                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "denied");
                bundle.putString("bundleTitleKey", "permission_call");
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), PermissionDialogFragment.class.getName());
            } else {

                PermissionDialogFragment fragment = new PermissionDialogFragment();
                fragment.setPermissionHelper(new PermissionTask() {
                    @Override
                    public void runTask() {
                        callToNumber();
                    }
                });


                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "permission");
                bundle.putString("bundleTitleKey", "permission_call");
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), PermissionDialogFragment.class.getName());
            }
            return false;

        }
    }


    @Override
    public String getFragmentName() {
        return "PastVisitorFragment";
    }

    private ProgressBar bottomProgressBar;

    /**
     * The host must be a VisitorsActivity, because this fragment registers itself as that
     * activity's dateUpdateListener for updateDate. getData uses the views found here, so it may
     * only run after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_past_visitor, container, false);
        recyclerView = view.findViewById(R.id.list);
        linearLayout = view.findViewById(R.id.linear_layout);
        relativeLayoutHeader = view.findViewById(R.id.relativeLayoutHeader);
        relativeLayout = view.findViewById(R.id.relativeLayout);
        textViewFilterBy = view.findViewById(R.id.textViewFilterBy);
        textViewFilterBy.setOnClickListener(this);
        headerTitleTextView = view.findViewById(R.id.textView);
        bottomProgressBar = view.findViewById(R.id.progressBarBottom);
        ((VisitorsActivity) getActivity()).dateUpdateListener = this;

        // The runner is built with this fragment and a callback that dials the stored number on
        // the host activity.
        doorCoreRunTP = new PermissionRunner(this, new PermissionCallback() {
            @Override
            public void doTaskAfterPermission() {
                DoorUtilities.dialNumberFromActivity(number, (BaseScreenshotActivity) getActivity());
            }
        });

        // The add button first triggers back navigation, then opens NotifyGateActivity with guest
        // hidden and request code 300.
        view.findViewById(R.id.addLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
                Intent intent = new Intent(getActivity(), NotifyGateActivity.class);
                intent.putExtra("bundleHideGuest", true);
                startActivityForResult(intent, 300);
            }
        });


        return view;
    }


    /**
     * Resets paging to page 1, refills the list from the wrapper and builds a new adapter and
     * layout manager. Denied mode also hides the filter label. clearOnScrollListeners ensures
     * repeated calls leave exactly one endless listener. The last step switches between the empty
     * view and the header.
     */
    public void getData(VisitorWrapper visitorWrapper, String listType) {
        this.listType = listType;
        currentPage = 1;
        isLastPage = false;
        list.clear();
        if ("denied".equalsIgnoreCase(listType)) {
            list.addAll(visitorWrapper.getData().getDenied());
            recyclerViewAdapter = new VisitorListAdapter(this, list, DENIED_VISITORS);
            textViewFilterBy.setVisibility(View.GONE);
            headerTitleTextView.setText("Denied visitors by you or guard");
        } else {
            headerTitleTextView.setText("Past visitors");
            list.addAll(visitorWrapper.getData().getExpired());
            recyclerViewAdapter = new VisitorListAdapter(this, list, PAST_VISITORS);
        }
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.clearOnScrollListeners();
        // The overrides below read the fragment's fields each time, so changes made by resetState
        // or the response callbacks take effect at once.
        recyclerView.addOnScrollListener(new EndlessScrollListener(mLayoutManager) {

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

            // isLoading is set before the request is sent and is cleared in onSuccess or onError.
            // Until then the listener reports a load in progress and does not call this again.
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // The page is advanced before the request is sent, and onError undoes it. For
                // example, a failed load of page 2 sets currentPage back to 1, so the next scroll
                // asks for page 2 again.
                currentPage += 1;
                loadNextPage();
            }
        });
        // With nothing to show, the header and filter are hidden and linear_layout is displayed
        // instead.
        if (list.isEmpty()) {
            AppLog.error("Alex", "getData: show empty state");
            relativeLayoutHeader.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            AppLog.error("Alex", "getData: show fill state");
            linearLayout.setVisibility(View.GONE);
            relativeLayoutHeader.setVisibility(View.VISIBLE);
        }
    }

    public VisitorListAdapter getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }

    /**
     * Only the first permission is examined. If a rationale should be shown, the user denied
     * without "never ask again" and the result is only logged. If the permission is granted, the
     * dial proceeds. Any other outcome is treated as a permanent denial and stored in
     * "permission_call", so the next doCall shows the settings variant of the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
            AppLog.error("PERM denied", permissions[0]);
        } else if (ContextCompat.checkSelfPermission(getContext(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            AppLog.error("onReq callPerm", permissions[0]);
            callToNumber();
        } else {
            AppLog.error("PERM set to never ask again", permissions[0]);
            PrefsManager.getInstance().putBoolean(getActivity(), "permission_call", Boolean.TRUE);
        }
    }

    /**
     * Any exception while dialing is logged and not rethrown, including a failed cast when the
     * host is not a BaseScreenshotActivity.
     */
    public void callToNumber() {
        AppLog.info(TAG, "callToNumber: callPerm");
        try {
            DoorUtilities.dialNumberFromActivity(number, (BaseScreenshotActivity) getActivity());
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }


    /**
     * Entry point for a call request from the list. It stores the number first because every later
     * dial path reads the field.
     */
    @Override
    public void doCall(String number) {
        this.number = number;

        checkIfAlreadyhavePermission();

    }

    /**
     * The chosen popup item is matched by its title string. The first four items reset paging, set
     * the label, clear the adapter and load page 1. The label must be set before loadNextPage,
     * because loadNextPage reads its date bounds from it. "None" writes "Filter by", which
     * loadNextPage matches case-insensitively and sends no dates for. "Custom" only resets paging
     * and opens the picker; the label and the load happen in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.textViewFilterBy) {
            PopupMenu popup = new PopupMenu(getContext(), textViewFilterBy);
            popup.getMenu().add("None");
            popup.getMenu().add("Today");
            popup.getMenu().add("Yesterday");
            popup.getMenu().add("Last Week");
            popup.getMenu().add("Custom");
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getTitle().toString()) {
                        case "Today": {
                            DoorUtilities.getInstance().logEventWithExtras("Visitors", "Filter-today", new HashMap<>());
                            resetState();
                            textViewFilterBy.setText("Today");
                            recyclerViewAdapter.clearVisitors();
                            loadNextPage();
                            break;
                        }
                        case "Yesterday": {
                            DoorUtilities.getInstance().logEventWithExtras("Visitors", "Filter-yesterday", new HashMap<>());
                            resetState();
                            textViewFilterBy.setText("Yesterday");
                            recyclerViewAdapter.clearVisitors();
                            loadNextPage();
                            break;
                        }

                        case "Last Week": {
                            DoorUtilities.getInstance().logEventWithExtras("Visitors", "Filter-LastWeek", new HashMap<>());
                            resetState();
                            textViewFilterBy.setText("Last Week");
                            recyclerViewAdapter.clearVisitors();
                            loadNextPage();
                            break;
                        }
                        case "None": {
                            DoorUtilities.getInstance().logEventWithExtras("Visitors", "Filter-None", new HashMap<>());
                            resetState();
                            textViewFilterBy.setText("Filter by");
                            recyclerViewAdapter.clearVisitors();
                            loadNextPage();
                            break;
                        }
                        case "Custom": {
                            DoorUtilities.getInstance().logEventWithExtras("Visitors", "Filter-Custom", new HashMap<>());
                            resetState();
                            Intent intent = new Intent(getContext(), DateRangePickerActivity.class);
                            intent.putExtra("PAST", "PAST");
                            startActivityForResult(intent, 100);
                        }
                    }

                    return true;
                }
            });
            popup.show();

        }
    }

    /**
     * Called at the start of both response callbacks, so the bar shown for pages after the first
     * is always removed.
     */
    private void hideBottomProgressBar() {
        if (bottomProgressBar != null && bottomProgressBar.getVisibility() == View.VISIBLE) {
            bottomProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // START_DATE and END_DATE are read from any result that carries data, whatever its request
        // code. Paging is reset before the page-1 load.
        if (data != null) {
            fromTime = data.getStringExtra("START_DATE");
            toTime = data.getStringExtra("END_DATE");

            textViewFilterBy.setText("Custom");
            recyclerViewAdapter.clearVisitors();
            resetState();
            loadNextPage();
        }

    }

    private void loadNextPage() {
        // Both callbacks clear isLoading, which lets the scroll listener ask for the next page
        // again.
        ResponseListener responseListener = new ResponseListener<VisitorWrapper>() {
            @Override
            public void onSuccess(VisitorWrapper visitorWrapper) {
                try {
                    hideBottomProgressBar();
                    isLoading = false;
                    List<Visitor> visitors;
                    // The page's visitors are taken from the expired or the denied list according
                    // to listType, then appended to the adapter.
                    if ("past".equalsIgnoreCase(listType)) {
                        visitors = visitorWrapper.getData().getExpired();
                        recyclerViewAdapter.addVisitors(visitorWrapper.getData().getExpired());
                    } else {
                        visitors = visitorWrapper.getData().getDenied();
                        recyclerViewAdapter.addVisitors(visitorWrapper.getData().getDenied());
                    }
                    // pageSize is 5, so a short page marks the end. For example, a reply of 3
                    // visitors sets isLastPage, and the listener stops requesting more.
                    if (visitors == null || visitors.size() < 5 || visitors.size() == 0)
                        isLastPage = true;
                    if (list.isEmpty()) {
                        relativeLayoutHeader.setVisibility(View.VISIBLE);
                        relativeLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        relativeLayoutHeader.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideBottomProgressBar();
                isLoading = false;
                if (currentPage > 1)
                    currentPage -= 1;
            }
        };


        Map<String, String> params = new HashMap<>();
        params.put("page", "" + currentPage);
        // The page size must stay equal to the short-page threshold in onSuccess.
        params.put("pageSize", "5");
        if ("past".equalsIgnoreCase(listType)) {
            params.put("visitorCategory", "EXPIRED");
        } else {
            params.put("visitorCategory", "DENIED");
        }

        // apartmentId is sent only when the session holds an apartment.
        if (AppSession.INSTANCE.getApartment() != null) {
            params.put("apartmentId", AppSession.INSTANCE.getApartment().getId());
        }

        // Bounds are dd/MM/yyyy strings, with toTime set to today and fromTime seven days earlier.
        // On the 15th, for example, this sends from the 8th to the 15th.
        if (textViewFilterBy.getText().toString().equalsIgnoreCase("Last Week")) {
            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String to = sdf.format(calendar.getTime());

            calendar.add(Calendar.DAY_OF_YEAR, -7);


            String from = sdf.format(calendar.getTime());


            params.put("toTime", to);
            params.put("fromTime", from);
        } else if (textViewFilterBy.getText().toString().equalsIgnoreCase("Yesterday")) {

            Calendar calendar = Calendar.getInstance();


            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String to = sdf.format(calendar.getTime());

            calendar.add(Calendar.DAY_OF_YEAR, -1);


            String from = sdf.format(calendar.getTime());


            params.put("toTime", to);
            params.put("fromTime", from);
        } else if (textViewFilterBy.getText().toString().equalsIgnoreCase("Custom")) {

            try {

                // toTime is URL-encoded only when it contains a space. fromTime is sent unchanged.
                if (toTime.contains(" "))
                    toTime = URLEncoder.encode(toTime, "utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("toTime", toTime);

            params.put("fromTime", fromTime);
        } else if (textViewFilterBy.getText().toString().equalsIgnoreCase("Today")) {

            //just adding +1 to populate today's data as well

            Calendar calendar = Calendar.getInstance();


            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String from = sdf.format(calendar.getTime());

            // On the 15th, for example, this sends fromTime the 15th and toTime the 16th.
            calendar.add(Calendar.DAY_OF_YEAR, 1);


            String to = sdf.format(calendar.getTime());


            params.put("toTime", to);
            params.put("fromTime", from);
        } else if (textViewFilterBy.getText().toString().equalsIgnoreCase("Filter By")) {
            params.remove("toTime");
            params.remove("fromTime");
        }

        // Only later pages show the bottom spinner; page 1 replaces the whole list.
        if (currentPage > 1) {
            bottomProgressBar.setVisibility(View.VISIBLE);
        }
        String queryParams = DoorUtilities.getInstance().toQueryString(params);
        // The request URL is the base URL plus the visits path plus the encoded params; the reply
        // is parsed as a VisitorWrapper.
        ApiRequest apiRequest = new ApiRequest<>(ApiUrls.baseUrl + "api/v2/secured/visit/all?" + queryParams, new HashMap<String, String>(), 0, responseListener, VisitorWrapper.class);
        apiRequest.execute();
    }

    /**
     * This does not touch the adapter, so callers clear the visitors themselves.
     */
    private void resetState() {
        currentPage = 1;
        isLoading = false;
        isLastPage = false;
    }

    /**
     * Called by VisitorsActivity as DateRangeListener. It stores the range, sets the label and
     * clears the visitors shown. The adapter is null until getData has run. It neither resets the
     * page number nor loads data.
     */
    @Override
    public void updateDate(String text, String from, String to) {


        fromTime = from;
        toTime = to;



        textViewFilterBy.setText(text);
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.clearVisitors();

        }

        isLoading = false;


    }
}
