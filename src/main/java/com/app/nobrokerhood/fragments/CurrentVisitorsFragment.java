/*
 * Shows the visitors who are currently inside as a paged list, and lets a row place a phone call.
 * getData takes the first page from its caller, resets the paging state, and installs a new
 * adapter and scroll listener. When the list is scrolled, the listener raises currentPage and
 * calls loadNextPage, which fetches five more CURRENT visitors and appends them. isLoading,
 * isLastPage and currentPage are shared between the scroll listener and the response callbacks. A
 * call starts in doCall, which stores the number and then either dials or shows a permission
 * dialog; onRequestPermissionsResult dials when permission is granted, or records a never-ask
 * flag.
 */
package com.app.nobrokerhood.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseScreenshotActivity;
import com.app.nobrokerhood.activities.NotifyGateActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prefs.PrefsManager;

public class CurrentVisitorsFragment extends SuperFragment implements View.OnClickListener, CallHandler {
    private static final String TAG = CurrentVisitorsFragment.class.getName();
    /**
     * Set by doCall and read when dialing, so it must be stored before callToNumber or
     * checkIfAlreadyhavePermission runs.
     */
    String number;
    private ProgressBar bottomProgressBar;
    private RecyclerView recyclerView;
    private VisitorListAdapter recyclerViewAdapter;
    private LinearLayoutManager mLayoutManager;
    private View view;
    private final int UPCOMING_VISITORS = 0;
    private final int PAST_VISITORS = 1;
    /**
     * Of these modes, only VISITORS_IN is handed to the adapter, in getData.
     */
    private final int VISITORS_IN = 2;
    private LinearLayout linearLayout;
    private RelativeLayout relativeLayoutHeader;

    /**
     * Holds the first page. getData empties and refills it, then passes it to each new adapter.
     */
    private List list = new ArrayList<>();
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Reported to the scroll listener through getTotalPageCount and never changed here.
     */
    private int TOTAL_PAGES = 3;
    /**
     * One-based page index. getData resets it to 1 because the caller supplies the first page. It
     * is raised before each fetch and lowered again on error, so the failed page is asked for
     * again.
     */
    private int currentPage = 1;
    /**
     * Kept up to date by setUserVisibleHint. loadNextPage uses it to choose whether to show any
     * progress indicator.
     */
    private boolean isVisibleToUser;
    private EndlessScrollListener endlessScrollListener;

    @Override
    public String getFragmentName() {
        return "CurrentVisitorsFragment";
    }

    /**
     * Returns null until getData has run for the first time.
     */
    public VisitorListAdapter getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }

    @Override
    public void onClick(View view) {
        // The switch has only a default branch, so clicks routed here do nothing.
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_current_visitors, container, false);
        recyclerView = view.findViewById(R.id.pre_visit_recycler_view);
        linearLayout = view.findViewById(R.id.linear_layout);
        relativeLayoutHeader = view.findViewById(R.id.relativeLayoutHeader);
        bottomProgressBar = view.findViewById(R.id.progressbar_app);

        // The host activity is sent back first, then NotifyGateActivity opens with request code
        // 300 and bundleHideGuest set to true.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array ends here, because the checks below read permissions[0]; only that
        // first permission is ever examined.
        if (permissions.length == 0) {
            return;
        }


        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
            // user denied permission + didn't select "Don't ask again":
            AppLog.error("PERM denied", permissions[0]);
        } else if (ContextCompat.checkSelfPermission(getContext(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            // Granted
            AppLog.error("onReq callPerm", permissions[0]);
            callToNumber();
        } else {
            // user denied permission + selected "Don't ask again"
            AppLog.error("PERM set to never ask again", permissions[0]);
            // This flag makes checkIfAlreadyhavePermission show the "denied" dialog instead of the
            // request dialog on later calls.
            PrefsManager.getInstance().putBoolean(getActivity(), "permission_call", true);
        }
    }

    /**
     * Dials the stored number through the host activity. If the host is not a
     * BaseScreenshotActivity the cast throws, and that error is logged along with any dialing
     * error.
     */
    public void callToNumber() {
        Log.i(TAG, "callToNumber: callPerm");
        try {

            DoorUtilities.dialNumberFromActivity(number, (BaseScreenshotActivity) getActivity());
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * If CALL_PHONE is granted, it dials at once and returns true. Otherwise it shows a
     * PermissionDialogFragment and returns false in both branches. doCall ignores the return
     * value.
     */
    private boolean checkIfAlreadyhavePermission() {

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {
            DoorUtilities.dialNumberFromActivity(number, (BaseScreenshotActivity) getActivity());
            return true;
        } else {
            // True only after the user chose never ask again. The dialog then gets bundle_key
            // "denied" and no task to run.
            if (PrefsManager.getInstance().getBoolean(getActivity(), "permission_call", false)) {
                PermissionDialogFragment permissionDialog = new PermissionDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "denied");
                bundle.putString("bundleTitleKey", "permission_call");
                permissionDialog.setArguments(bundle);
                permissionDialog.show(getFragmentManager(), PermissionDialogFragment.class.getName());
            } else {
                PermissionDialogFragment permissionDialog = new PermissionDialogFragment();
                // The task given to the dialog calls callToNumber, which dials the number stored
                // by doCall.
                permissionDialog.setPermissionHelper(new PermissionTask() {
                    @Override
                    public void runTask() {
                        callToNumber();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "permission");
                bundle.putString("bundleTitleKey", "permission_call");
                permissionDialog.setArguments(bundle);
                permissionDialog.show(getFragmentManager(), PermissionDialogFragment.class.getName());
                return false;
            }

        }
        return false;
    }

    /**
     * Must run after onCreateView, since it uses the views found there. Each call replaces the
     * list contents, the adapter and the layout manager, and resets paging to page 1 with
     * isLastPage false.
     */
    public void getData(VisitorWrapper visitorWrapper) {
        currentPage = 1;
        isLastPage = false;
        list.clear();
        list.addAll(visitorWrapper.getData().getCurrent());
        recyclerViewAdapter = new VisitorListAdapter(this, list, VISITORS_IN);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerViewAdapter);
        // The previous listener is removed so that repeated getData calls do not stack listeners,
        // each of which would trigger its own loadNextPage.
        if (endlessScrollListener != null) {
            recyclerView.removeOnScrollListener(endlessScrollListener);
        }
        endlessScrollListener = new EndlessScrollListener(mLayoutManager) {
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
                // Setting isLoading before the request makes isLoading() report true until
                // onSuccess or onError clears it.
                isLoading = true;
                currentPage = currentPage + 1;
                loadNextPage();
            }
        };
        recyclerView.addOnScrollListener(endlessScrollListener);
        // With no current visitors, the header is hidden and linearLayout is shown instead.
        if (list.isEmpty()) {
            relativeLayoutHeader.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutHeader.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a GET for currentPage with a page size of 5. For example, after the first scroll it
     * sends page=2, pageSize=5, visitorCategory=CURRENT, and apartmentId when the session has an
     * apartment.
     */
    private void loadNextPage() {
        ResponseListener<VisitorWrapper> responseListener = new ResponseListener<VisitorWrapper>() {
            @Override
            public void onError(VolleyError error) {
                hideBottomProgressBar();
                // Lowered so that the next loadMoreItems asks for the same page again.
                currentPage = currentPage - 1;
                isLoading = false;
            }

            @Override
            public void onSuccess(VisitorWrapper visitorWrapper) {
                try {
                    hideBottomProgressBar();
                    isLoading = false;
                    // This local name shadows the field list; only the new page is handed to the
                    // adapter.
                    List<Visitor> list = visitorWrapper.getData().getCurrent();
                    recyclerViewAdapter.addVisitors(list);
                    // A page shorter than the requested size of 5 ends paging. For example, 3
                    // returned visitors set isLastPage, and the listener stops loading.
                    if (list == null || list.size() < 5 || list.size() == 0)
                        isLastPage = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The capacity of 1 is only a starting size; the map grows to hold the four entries.
        Map<String, String> mParams = new HashMap<>(1);
        mParams.put("page", "" + currentPage);
        mParams.put("pageSize", "5");
        mParams.put("visitorCategory", "CURRENT");

        AppSession appSession = AppSession.INSTANCE;
        if (appSession.getApartment() != null) {
            mParams.put("apartmentId", appSession.getApartment().getId());
        }
        String params = DoorUtilities.getInstance().toQueryString(mParams);

        Map<String, String> headers = new HashMap<>();
        ApiRequest<VisitorWrapper> request = new ApiRequest<>(ApiUrls.baseUrl + "api/v2/secured/visit/all?"
                + params,
                headers,
                Request.Method.GET,
                responseListener,
                VisitorWrapper.class);
        // When the fragment is visible, later pages show the bottom bar and page 1 shows a
        // blocking "Please wait..." dialog. When it is hidden, the request runs with no indicator.
        if (isVisibleToUser) {
            if (currentPage > 1) {
                request.execute();
                bottomProgressBar.setVisibility(View.VISIBLE);
            } else
                request.executeWithDialog("Please wait...", getActivity().getSupportFragmentManager());
        } else {
            request.execute();
        }


    }

    /**
     * The null check covers calls made before onCreateView has found the bar.
     */
    private void hideBottomProgressBar() {
        if (bottomProgressBar != null && bottomProgressBar.getVisibility() == View.VISIBLE) {
            bottomProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point from CallHandler: it stores the number first, because every dialing path reads
     * the field.
     */
    @Override
    public void doCall(String number) {
        this.number = number;
        checkIfAlreadyhavePermission();
    }

    /**
     * Records visibility for loadNextPage as well as passing it to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }
}
