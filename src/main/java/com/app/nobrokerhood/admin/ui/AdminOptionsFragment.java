/*
 * Runs the society admin dashboard screen: summary counts, a list of admin options, and entry
 * points to the approval, notice, referral and write-to-us screens, each opened by replacing the
 * content of adminFrameLayout with a back-stack entry. onViewCreated binds the views, sets up the
 * optional web header and footer banners, and shows any cached summaries from
 * AdminActivity.summaryCache at once. It then always requests fresh summaries, and each successful
 * response goes back into that cache, the horizontal dashboard list and the count labels. The
 * pending approval counts are shared state: updateCounts writes them and refreshOptionItems copies
 * them onto the approval option items before the feature filter is applied. Launch arguments such
 * as a hybrid URL or a deep-link key are handled last, because they need the bound views.
 */
package com.app.nobrokerhood.admin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.HybridGenericActivity;
import com.app.nobrokerhood.fragments.FragmentWriteToUs;
import com.app.nobrokerhood.fragments.HybridWebFragment;
import com.app.nobrokerhood.fragments.ReferSocietyFragment;
import com.app.nobrokerhood.fragments.ResidentApprovalFragment;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.AdminCardUrl;
import com.app.nobrokerhood.models.AdminOptionItem;
import com.app.nobrokerhood.models.AdminReferralData;
import com.app.nobrokerhood.models.AdminSummary;
import com.app.nobrokerhood.models.GetAdminSummaryResponse;
import com.app.nobrokerhood.models.HeaderFooterDynamicData;
import com.app.nobrokerhood.models.HeaderFooterFirebaseModel;
import com.app.nobrokerhood.models.SocietyFeature;
import com.app.nobrokerhood.models.SocietyFeatureWrapper;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import populateSuggestedUserChips.SessionCallbacks;
import network.ResponseListener;
import prefs.PrefsManager;

import app.adapters2.AdminOptionAdapter;
import app.adapters2.AdminSummaryAdapter;
import app.api.ApiClient;
import app.core.AppSession;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener, API callback, session callback, option-row listener and
 * web-banner visibility listener, so many entry points end up in the same private methods.
 */
public class AdminOptionsFragment extends SuperFragment implements View.OnClickListener, ApiClient.Callback, SessionCallbacks, AdminOptionAdapter.OnAdminOptionActionListener, HybridWebFragment.ToggleHeaderFoooterVisibility {
    public static final String TAG = AdminOptionsFragment.class.getName();
    private RelativeLayout errorView;
    private LinearLayout mainLayout;
    private RecyclerView dashboardRecyclerView;
    private AdminSummaryAdapter dashboardAdapter;
    private Button retryButton;
    /**
     * When true, the next loadAdminSummary shows a blocking "Loading.." dialog instead of relying
     * on the shimmer. A failed or empty load sets it, and showing cached summaries clears it.
     */
    private boolean isLoading = false;
    private RelativeLayout postNoticeLayout;
    private RelativeLayout referSocietyLayout;
    private RelativeLayout serviceApprovalsLayout;
    private RelativeLayout staffApprovalsLayout;
    private ShimmerFrameLayout shimmerContainer;
    /**
     * Replaced in onViewCreated by a client bound to this fragment; the retry button reuses that
     * instance to fetch notice types again.
     */
    private ApiClient referralManager = new ApiClient();
    private List<AdminSummary> summaries = new ArrayList<>();
    /**
     * Allows only one authentication-failure recovery per fragment instance. A second
     * AuthFailureError goes straight to the error view.
     */
    private boolean hasRetried = false;
    private TextView titleText;
    private TextView referMoreText;
    private TextView earnMoreDescText;
    private ImageView backgroundImage;
    /**
     * Pending approval counts as strings from the "Pending Approvals" summary. They are reset to
     * empty at the start of every updateCounts, and an empty value or "0" hides the matching
     * badge.
     */
    private String pendingResidentCount = "";
    private String pendingStaffCount = "";
    private String pendingServiceCount = "";
    private TextView currentlyInCountText;
    private TextView staffOnDutyCountText;
    private TextView totalFlatCountText;
    private TextView pendingApprovalCountText;
    private TextView allComplaintsCountText;
    private TextView residentApprovalCountText;
    private TextView staffApprovalCountText;
    private TextView serviceApprovalCountText;
    private View writeToUsLayout;
    private ImageView backButton;
    private RecyclerView optionsRecyclerView;
    private AdminOptionAdapter optionsAdapter;
    /**
     * The full option list from preferences, including disabled items. The adapter is later given
     * a filtered copy, so this list still holds the items that were filtered out.
     */
    private List<AdminOptionItem> optionItems;
    private String hybridUrl = "";
    /**
     * Passed to the staff and service approval screens under "is_from_approval_notification". Only
     * the "staff_approval" deep link sets it, and it stays true for the rest of this instance, so
     * later service approval taps pass true as well.
     */
    private boolean isFromApprovalNotification = false;
    private FragmentContainerView headerContainer;
    private FragmentContainerView footerContainer;
    /**
     * Null until getHeaderFooter finds header/footer data for this activity.
     */
    private Boolean shouldShowHeader;
    private Boolean shouldShowFooter;

    @Override
    public String getFragmentName() {
        return "AdminOptionsFragment";
    }

    @Override
    public void performAction(AdminOptionItem item) {
        // Maps an option row's action string to a screen and logs an "AdminApp" event first.
        // Actions not listed here do nothing.
        switch (item.getAction()) {
            case "POST_NOTICE":
                DoorUtilities.getInstance().logEventWithExtras("AdminApp", "PostNotice", new HashMap<>());
                openPostNotice();
                break;

            case "RESIDENT_APPROVAL":
                DoorUtilities.getInstance().logEventWithExtras("AdminApp", "ResidentApprovals", new HashMap<>());
                openResidentApproval();
                break;
            case "SERVICE_APPROVAL":
                DoorUtilities.getInstance().logEventWithExtras("AdminApp", "ServiceApprovals", new HashMap<>());
                openServiceApproval(isFromApprovalNotification);
                break;
            case "STAFF_SECURITY_APPROVAL":
                DoorUtilities.getInstance().logEventWithExtras("AdminApp", "StaffApprovals", new HashMap<>());
                openStaffApproval(isFromApprovalNotification);
                break;
        }
    }

    /**
     * Opens the write-to-us screen with an empty argument bundle. It pushes a back-stack entry so
     * Back returns here, and any exception is only logged.
     */
    private void openWriteToUs() {
        try {
            Fragment fragment = new FragmentWriteToUs();

            FragmentManager fm = getFragmentManager();
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            fm.beginTransaction()
                    .replace(R.id.adminFrameLayout, fragment, "FragmentWriteToUs")
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    private void openPostNotice() {
        try {
            Fragment fragment = new PostNoticeFragment();

            FragmentManager fm = getFragmentManager();
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            fm.beginTransaction()
                    .replace(R.id.adminFrameLayout, fragment, PostNoticeFragment.TAG)
                    .addToBackStack(PostNoticeFragment.class.getName())
                    .commit();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Unlike the other openers, this one logs only the exception message under TAG.
     */
    private void openReferSociety() {
        try {
            getFragmentManager().beginTransaction().replace(R.id.adminFrameLayout, new ReferSocietyFragment()).addToBackStack(null).commit();
        } catch (Exception e) {
            AppLog.error(TAG, e.getMessage());
        }
    }


    private void openResidentApproval() {
        try {
            getFragmentManager().beginTransaction().replace(R.id.adminFrameLayout, new ResidentApprovalFragment()).addToBackStack(null).commit();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * The parameter shadows the field with the same name; callers pass the field, so a
     * deep-link-triggered open carries the flag into the new screen's arguments.
     */
    private void openServiceApproval(boolean isFromApprovalNotification) {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            Fragment fragment = new ServiceApprovalFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_from_approval_notification", isFromApprovalNotification);
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().replace(R.id.adminFrameLayout, fragment).addToBackStack(null).commit();

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void openStaffApproval(boolean isFromApprovalNotification) {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            Fragment fragment = new StaffApprovalFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_from_approval_notification", isFromApprovalNotification);
            fragment.setArguments(bundle);

            fragmentManager.beginTransaction().replace(R.id.adminFrameLayout, fragment).addToBackStack(null).commit();

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Fetches the admin summaries for societyId. On success the same list goes to the cache, the
     * field, the dashboard adapter and the count labels. On failure or an empty list the error
     * view replaces the main layout, and isLoading is set so the next attempt shows a dialog.
     */
    private void loadAdminSummary(final String societyId) {
        ResponseListener listener = new ResponseListener<GetAdminSummaryResponse>() {
            @Override
            public void onSuccess(GetAdminSummaryResponse response) {
                AppLog.error(TAG, "onSuccess");

                // This local shadows the field, which is why the field is assigned through
                // AdminOptionsFragment.this.
                List<AdminSummary> summaries = response.getData();
                // A null or empty data list counts as a failure, and the cache keeps its previous
                // entry for this society.
                if (summaries != null && summaries.size() > 0) {
                    AdminActivity.summaryCache.setSummaries(societyId, summaries);
                    AdminOptionsFragment.this.summaries = summaries;
                    setupDashboardAdapter();
                    updateCounts(summaries);
                    mainLayout.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                } else {
                    mainLayout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    isLoading = true;
                }
                // The shimmer stops in both branches; onError stops it only on the final failure
                // path.
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.error(TAG, "onError");

                // The first authentication failure does not show the error screen. It registers
                // this fragment with DoorUtilities as a listener and leaves the shimmer running;
                // onRefresh reloads the summary.
                if (error.getClass().equals(AuthFailureError.class) && !hasRetried) {

                    hasRetried = true;
                    DoorUtilities.getInstance().setListener(AdminOptionsFragment.this);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    isLoading = true;
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                }
            }
        };

        // The society id is the only query parameter, and DoorUtilities turns it into the string
        // appended to ApiUrls.summaryUrl.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("societyId", societyId);
        String params = DoorUtilities.getInstance().toQueryString(parameters);
        String url = ApiUrls.summaryUrl + params;

        ApiRequest<GetAdminSummaryResponse> request = new ApiRequest<>(url, new HashMap<String, String>(), 0, listener, GetAdminSummaryResponse.class);

        // Chooses between a blocking dialog after an earlier failure and a silent request behind
        // the shimmer, based on isLoading.
        if (isLoading)
            request.executeWithDialog("Loading..", getFragmentManager());
        else
            request.execute();
    }


    /**
     * Gives each summary card a URL and works out how many count columns the dashboard adapter
     * should use. The result is the larger of 4 and the largest counts map among the summaries.
     */
    private void setupDashboardAdapter() {

        DoorUtilities.getInstance();

        List<AdminCardUrl> urls = DoorUtilities.getAdminCardUrls(getActivity());

        try {
            // Worked example: summaries with 3, 6 and 5 counts leave col at 4, then raise it to 6
            // (4 - 6 < 0), then keep 6 (6 - 5 >= 0).
            int col = 4;
            for (AdminSummary summary : summaries) {
                // use the largest count size, at least 4, as the column count
                int summaryColCount = summary.getCounts().size();

                if (col - summaryColCount < 0)
                    col = summaryColCount;

                // assign url
                if (TextUtils.isEmpty(summary.getUrl()) && urls != null && urls.size() > 0) {

                    for (AdminCardUrl urlItem : urls) {
                        if (urlItem.getTitle().equalsIgnoreCase(summary.getSummaryTypeDesc())) {
                            summary.setUrl(urlItem.getUrl());
                            summary.setEnable(urlItem.isEnable());
                        }
                    }
                }
            }
            // Any exception while matching or building the adapter is logged, and the dashboard
            // list then keeps its previous adapter.
            dashboardAdapter = new AdminSummaryAdapter(getActivity(), summaries, col);

            dashboardRecyclerView.setItemAnimator(new DefaultItemAnimator());
            dashboardRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            dashboardRecyclerView.setAdapter(dashboardAdapter);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Removes, from the already-filtered list, every option whose action matches a society feature
     * reported as disabled, then hands the result to the adapter. Enabled features are never put
     * in the map, so an option is removed only when an explicit disabled entry exists; with no
     * feature data nothing is removed.
     */
    private void filterOptionItems(List<AdminOptionItem> filteredList) {
        HashMap<String, Boolean> data = new HashMap<>();
        SocietyFeatureWrapper wrapper = DoorUtilities.getInstance().getSocietyFeatures();
        if (wrapper != null && wrapper.getData() != null && !wrapper.getData().isEmpty()) {
            for (SocietyFeature sf : wrapper.getData()) {
                if (!sf.isEnable()) {
                    // Example: a feature with type "POST_NOTICE" and enable false removes the
                    // option whose action is "POST_NOTICE".
                    data.put(sf.getFeatureType(), sf.isEnable());
                }
            }

        }
        // Iterates the full list but removes from the filtered copy. An item that is already
        // absent is not in the copy, so removing it has no effect.
        for (AdminOptionItem adminOptionItem : optionItems) {
            if (data.containsKey(adminOptionItem.getAction())) {
                filteredList.remove(adminOptionItem);
            }
        }
        optionsAdapter.setItems(filteredList);
    }

    /**
     * Loads the option definitions from preferences and marks as disabled every option whose
     * action isFeatureEnabled rejects; true is passed as its second argument. The adapter starts
     * with the full list, and refreshOptionItems immediately replaces it with the filtered one.
     * The counts are still empty at this point, so the approval badges fill in only after
     * updateCounts.
     */
    private void setupOptionsList() {
        optionItems = DoorUtilities.getPrefList(getActivity(), "admin_options_list", "default_admin_options", AdminOptionItem.class);
        for (int i = 0; i < optionItems.size(); i++) {
            if (!DoorUtilities.isFeatureEnabled(optionItems.get(i).getAction(), true))
                optionItems.get(i).setDisabled(true);
        }
        optionsAdapter = new AdminOptionAdapter(getContext(), optionItems, this);
        optionsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        optionsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        optionsRecyclerView.setAdapter(optionsAdapter);
        refreshOptionItems();
    }

    /**
     * Keeps the refer-society row visible only for a non-commercial society whose default country
     * code is "91"; in every other case it is hidden.
     */
    private void hideReferSocietyIfNotApplicable() {
        if (!DoorUtilities.isCommercialSociety() && DoorUtilities.getInstance().getSelectedApartment().getSociety().getDefaultCountryCode().equalsIgnoreCase("91"))
            return;
        referSocietyLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the pending approval strings and every count label from one summary list. Labels
     * with no matching summary show 0.
     */
    private void updateCounts(List<AdminSummary> summaries) {
        Map<String, Integer> summaryItems = new HashMap<>();

        pendingResidentCount = "";
        pendingStaffCount = "";
        pendingServiceCount = "";
        try {
            if (summaries != null) {
                for (int i = 0; i < summaries.size(); i++) {

                    // Keyed by the summary description, so if two summaries share a description
                    // the later one's total is used.
                    summaryItems.put(summaries.get(i).getSummaryTypeDesc(), summaries.get(i).getTotalCount());

                    if ("Pending Approvals".equalsIgnoreCase(summaries.get(i).getSummaryTypeDesc())) {
                        // Reads the "Residents", "Staffs" and "Services" entries of the pending
                        // summary. If any lookup throws, the catch logs it and every label update
                        // below is skipped.
                        pendingResidentCount = summaries.get(i).getCounts().get("Residents").getValue();
                        pendingStaffCount = summaries.get(i).getCounts().get("Staffs").getValue();
                        pendingServiceCount = summaries.get(i).getCounts().get("Services").getValue();
                    }

                }
            }

            // Runs before the labels are set so the option rows get the fresh pending counts, even
            // though the rest of this block may fail later.
            refreshOptionItems();
            currentlyInCountText.setText(String.valueOf(summaryItems.get("Currently In") == null ? 0 : summaryItems.get("Currently In")));
            staffOnDutyCountText.setText(String.valueOf(summaryItems.get("Staff on Duty") == null ? 0 : summaryItems.get("Staff on Duty")));
            totalFlatCountText.setText(String.valueOf(summaryItems.get("Total Flats") == null ? 0 : summaryItems.get("Total Flats")));
            pendingApprovalCountText.setText(String.valueOf(summaryItems.get("Pending Approvals") == null ? 0 : summaryItems.get("Pending Approvals")));
            allComplaintsCountText.setText(String.valueOf(summaryItems.get("All Complaints") == null ? 0 : summaryItems.get("All Complaints")));

            // A count of "0" is treated like a missing count and hides the badge rather than
            // showing zero.
            if (TextUtils.isEmpty(pendingResidentCount) || pendingResidentCount.equalsIgnoreCase("0")) {
                residentApprovalCountText.setVisibility(View.GONE);
            } else {
                residentApprovalCountText.setVisibility(View.VISIBLE);
                residentApprovalCountText.setText(pendingResidentCount + "");
            }

            if (TextUtils.isEmpty(pendingServiceCount) || pendingServiceCount.equalsIgnoreCase("0")) {
                serviceApprovalCountText.setVisibility(View.GONE);
            } else {
                serviceApprovalCountText.setVisibility(View.VISIBLE);
                serviceApprovalCountText.setText(pendingServiceCount + "");
            }

            if (TextUtils.isEmpty(pendingStaffCount) || pendingStaffCount.equalsIgnoreCase("0")) {
                staffApprovalCountText.setVisibility(View.GONE);
            } else {
                staffApprovalCountText.setVisibility(View.VISIBLE);
                staffApprovalCountText.setText(pendingStaffCount + "");
            }


        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * @param data {@link AdminReferralData}
     */
    private void showReferralBanner(AdminReferralData data) {

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. When
        // called from onViewCreated, that is caught by the surrounding try.
        referMoreText.setText(data.getReferalAdBannerBigText());
        earnMoreDescText.setText(data.getReferalAdBannerSmallText());

        referMoreText.setTextColor(Color.parseColor(data.getReferalAdBannerBigTextColorHex()));
        earnMoreDescText.setTextColor(Color.parseColor(data.getReferalAdBannerSmallTextColorHex()));
    }

    /**
     * Builds the adapter's visible list: options marked disabled are dropped, and the approval
     * options get the current pending counts. The action is compared ignoring case here, while
     * filterOptionItems matches feature types with an exact key lookup.
     */
    private void refreshOptionItems() {
        try {
            if (optionItems != null) {
                List<AdminOptionItem> filteredList = new ArrayList<>();
                for (int i = 0; i < optionItems.size(); i++) {
                    if (!optionItems.get(i).isDisabled()) {
                        if (optionItems.get(i).getAction().equalsIgnoreCase("RESIDENT_APPROVAL")) {
                            optionItems.get(i).setCount(pendingResidentCount);
                        }
                        if (optionItems.get(i).getAction().equalsIgnoreCase("SERVICE_APPROVAL")) {
                            optionItems.get(i).setCount(pendingServiceCount);
                        }
                        if (optionItems.get(i).getAction().equalsIgnoreCase("STAFF_SECURITY_APPROVAL")) {
                            optionItems.get(i).setCount(pendingStaffCount);
                        }
                        filteredList.add(optionItems.get(i));
                    }
                }
                // The society-feature filter runs on this copy, so an option can be hidden by its
                // own disabled flag or by the society's feature list.
                filterOptionItems(filteredList);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Handles one launch instruction from the arguments: a hybrid URL takes precedence over
     * DEEP_LINK_DATA. The handled key is removed from the arguments so a later call on the same
     * bundle does not open it again.
     */
    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("hybridUrl")) {
            hybridUrl = bundle.getString("hybridUrl");
            // URLs marked openInHybrid=true open in HybridGenericActivity after the session sync
            // time is stamped; any other URL goes to DoorUtilities.openUrl.
            if (!TextUtils.isEmpty(hybridUrl) && hybridUrl.contains("openInHybrid=true")) {
                AppSession.instance.setLastSyncTime(System.currentTimeMillis());
                HybridGenericActivity.openFromActivity(getActivity(), hybridUrl);
            } else {
                DoorUtilities.openUrl(hybridUrl, getActivity());
            }
            bundle.remove("hybridUrl");
        } else if (bundle != null && bundle.containsKey("DEEP_LINK_DATA")) {
            String deepLinkData = bundle.getString("DEEP_LINK_DATA");
            // Deep links work by simulating a tap on the matching row, so they follow the same
            // onClick path and logging as a user tap. An unknown value only clears the key.
            if ("admin_post_notice".equalsIgnoreCase(deepLinkData))
                postNoticeLayout.performClick();
            else if ("admin_request_assistance".equalsIgnoreCase(deepLinkData))
                writeToUsLayout.performClick();
            else if ("service_approval".equalsIgnoreCase(deepLinkData))
                serviceApprovalsLayout.performClick();
            else if ("staff_approval".equalsIgnoreCase(deepLinkData)) {
                // Must be set before the click, because onClick reads the field when it opens the
                // staff approval screen.
                isFromApprovalNotification = true;
                staffApprovalsLayout.performClick();
            }

            // Remove the handled deep link from the arguments
            bundle.remove("DEEP_LINK_DATA");
        }
    }

    /**
     * Loads a web banner into the header and/or footer container, sized from the configured height
     * in dp times the screen density. If the society does not qualify, the containers keep the
     * visibility set in the layout.
     */
    private void getHeaderFooter(){
        // Header and footer are shown only for Indian, non-club, non-commercial societies
        if (!DoorUtilities.getInstance().isNonIndianSociety() && !DoorUtilities.isClubApartment(DoorUtilities.getInstance().getSelectedApartment()) && !DoorUtilities.isCommercialSociety()) {
            HeaderFooterDynamicData headerAndFooterData = DoorUtilities.getInstance().getHeaderFooterData();
            if(headerAndFooterData != null){
                HeaderFooterFirebaseModel adminActivityHybridData = headerAndFooterData.getAdminActivityHybridData();
                if(adminActivityHybridData != null){
                    FragmentManager childFragmentManager = getChildFragmentManager();

                    // The flags are kept in fields because the banner visibility callbacks later
                    // combine them with the web content's own visibility request.
                    shouldShowHeader = adminActivityHybridData.getShouldShowOnHeader();
                    shouldShowFooter = adminActivityHybridData.getShouldShowOnFooter();

                    if(adminActivityHybridData.getShouldShowOnHeader()){
                        DoorUtilities.getInstance().logEventWithExtras("admin_activity_bcg", "header_shown",new HashMap<>());
                        headerContainer.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
                        float density = getActivity().getResources().getDisplayMetrics().density;
                        // Example: a header height of 60 on a screen with density 2.0 gives a
                        // container height of 120 pixels.
                        params.height = (int) (adminActivityHybridData.getHeaderHeight() * density);
                        HybridWebFragment h = HybridWebFragment.getInstance(adminActivityHybridData.getHeaderURL());
                        // The web content reports a visibility string; the container is shown only
                        // when that string is "true" and the header flag read here is also true.
                        h.settoggleVisibilityOfWebBanner(v -> toggleContainer(headerContainer, shouldShowHeader, v));
                        childFragmentManager.beginTransaction()
                                .replace(headerContainer.getId(),h)
                                .commit();

                    }else {
                        headerContainer.setVisibility(View.GONE);
                    }

                    if(adminActivityHybridData.getShouldShowOnFooter()){
                        DoorUtilities.getInstance().logEventWithExtras("admin_activity_bcg", "footer_shown",new HashMap<>());
                        footerContainer.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = footerContainer.getLayoutParams();
                        float density = getActivity().getResources().getDisplayMetrics().density;
                        params.height = (int) (adminActivityHybridData.getFooterHeight() * density);
                        HybridWebFragment h = HybridWebFragment.getInstance(adminActivityHybridData.getFooterURL());
                        h.settoggleVisibilityOfWebBanner(v -> toggleContainer(footerContainer, shouldShowFooter, v));
                        childFragmentManager.beginTransaction()
                                .replace(footerContainer.getId(),h)
                                .commit();

                    }else {
                        footerContainer.setVisibility(View.GONE);
                    }
                } else {
                    headerContainer.setVisibility(View.GONE);
                    footerContainer.setVisibility(View.GONE);
                }
            } else {
                headerContainer.setVisibility(View.GONE);
                footerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds every view this fragment uses and wires the click targets. It must run before
     * getHeaderFooter, the count updates and getBundle, since those use these fields directly.
     */
    private void initView(View view) {
        serviceApprovalsLayout = (RelativeLayout) view.findViewById(R.id.rl_service_approvals);
        staffApprovalsLayout = (RelativeLayout) view.findViewById(R.id.rl_staff_approvals);
        postNoticeLayout = view.findViewById(R.id.rl_post_notice);
        postNoticeLayout.setOnClickListener(this);
        view.findViewById(R.id.rl_resident_approvals).setOnClickListener(this);
        view.findViewById(R.id.rl_staff_approvals).setOnClickListener(this);
        view.findViewById(R.id.rl_service_approvals).setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.titleText);
        currentlyInCountText = view.findViewById(R.id.textCurrentlyInCount);
        staffOnDutyCountText = view.findViewById(R.id.textStaffOnDutyCount);
        totalFlatCountText = view.findViewById(R.id.textTotalFlatCount);
        pendingApprovalCountText = view.findViewById(R.id.textPendingApprovalCount);
        allComplaintsCountText = view.findViewById(R.id.textAllComplaintsCount);
        residentApprovalCountText = view.findViewById(R.id.textResidentApprovalCount);
        staffApprovalCountText = view.findViewById(R.id.textStaffApprovalCount);
        serviceApprovalCountText = view.findViewById(R.id.textServiceApprovalCount);

        backButton = (ImageView) view.findViewById(R.id.backButton);
        errorView = (RelativeLayout) view.findViewById(R.id.ll_error_view);
        retryButton = (Button) view.findViewById(R.id.button_retry);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        dashboardRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_admin_dashboard);
        shimmerContainer = view.findViewById(R.id.shimmer_view_container);
        referSocietyLayout = view.findViewById(R.id.rl_refer_society);
        referMoreText = view.findViewById(R.id.text_refer_more_earn_more);
        earnMoreDescText = view.findViewById(R.id.text_earn_more_desc);
        backgroundImage = view.findViewById(R.id.image_bg);
        writeToUsLayout = view.findViewById(R.id.view_write_to_us);
        optionsRecyclerView = view.findViewById(R.id.rv_dynamic_list);
        headerContainer = view.findViewById(R.id.admin_header_web_view);
        footerContainer = view.findViewById(R.id.admin_footer_web_view);
        errorView.setVisibility(View.GONE);
        writeToUsLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        referSocietyLayout.setOnClickListener(this);

        titleText.setText(getString(R.string.admin_app_title));
        // A "title" argument overrides the default admin title.
        if (getArguments() != null && getArguments().containsKey("title")) {
            titleText.setText(getArguments().getString("title"));
        }
        // The options list is built here, before any summary arrives, so its approval counts start
        // empty.
        setupOptionsList();
        hideReferSocietyIfNotApplicable();

    }

    @Override
    public void openUrl(AdminOptionItem item) {
        DoorUtilities.getInstance().logEventSimple("PageOpen_" + item.getAction());
        if (item.getUrl() != null && (item.getUrl().contains("openInHybrid=true") || item.getUrl().contains("isHybrid=true"))) {
            AppSession.instance.setLastSyncTime(System.currentTimeMillis());
            HybridGenericActivity.openFromActivity(getActivity(), item.getUrl());
        } else
            DoorUtilities.getInstance().openUrlInChromeTab(getActivity(), 1436, item.getUrl());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_admin_options, container, false);
    }

    @Override
    public void onPause() {
        // Stops the shimmer animation while the screen is not in the foreground.
        shimmerContainer.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Order matters: views are bound first, cached summaries are shown if present, a fresh summary
     * request always follows, and launch arguments are handled last so their simulated clicks find
     * the bound rows.
     */
    @Override
    public void onViewCreated(View view, Bundle args) {
        super.onViewCreated(view, args);
        initView(view);
        getHeaderFooter();
        List<AdminSummary> summaries = null;

        // With a cache present, the shimmer starts and the cached list for the current society id
        // is looked up.
        if (AdminActivity.summaryCache != null) {
            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();
            summaries = AdminActivity.summaryCache.getSummaries(DoorUtilities.getInstance().getSocietyId(getActivity()));
        }

        // Without usable cached data the shimmer stays on and the cache is replaced with a new
        // empty one, so the coming request has somewhere to store its result.
        if (summaries == null || summaries.isEmpty()) {
            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();
            AdminActivity.summaryCache = new AdminActivity.SummaryCache();
        } else {
            shimmerContainer.setVisibility(View.GONE);
            // Cached data is already on screen, so the refresh request that follows should not
            // show a blocking dialog.
            isLoading = false;
            updateCounts(summaries);
            this.summaries = summaries;
            setupDashboardAdapter();
        }

        loadAdminSummary(DoorUtilities.getInstance().getSocietyId(getActivity()));

        try {
            // Notice types and recipient types are prefetched here, and their results arrive
            // through onCallBack.
            referralManager = new ApiClient(getContext(), this, "NoticeTypes");
            referralManager.setCallback(this);
            referralManager.fetchNoticeTypes(getContext());
            referralManager.fetchNoticeRecipientTypes(getContext());

            // Use the stored referral metadata when present, otherwise request it
            if (AdminActivity.deepLinkData != null) {
                AdminReferralData data = new Gson().fromJson(AdminActivity.deepLinkData, AdminReferralData.class);
                showReferralBanner(data);
            } else {
                // The response is read by onCallBack under the "GetReferralData" type.
                new ApiClient(this, "GetReferralData").fetchReferralData(null);
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
        getBundle();

    }

    @Override
    public void onCallBack(Object data, String type) {
        if (type.equalsIgnoreCase("GetReferralData")) {
            String jsonString = PrefsManager.getInstance().getString(getContext(), "adminRefMetaData", null);
            AdminReferralData adminReferralData = new Gson().fromJson(jsonString, AdminReferralData.class);
            showReferralBanner(adminReferralData);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                getActivity().onBackPressed();
                break;
            case R.id.button_retry:
                // Retry repeats the summary load and both notice prefetches, but not the referral
                // data.
                loadAdminSummary(DoorUtilities.getInstance().getSocietyId(getActivity()));
                referralManager.fetchNoticeTypes(getActivity());
                referralManager.fetchNoticeRecipientTypes(getActivity());
                break;
            case R.id.rl_refer_society:
                openReferSociety();
                break;
            case R.id.view_write_to_us:
                DoorUtilities.getInstance().logEventWithExtras("PageOpen", "Admin-mc-request", new HashMap<>());
                openWriteToUs();
                break;
            case R.id.rl_staff_approvals:
                DoorUtilities.getInstance().logEventWithExtras("AdminApp", "StaffApprovals", new HashMap<>());
                openStaffApproval(isFromApprovalNotification);
                break;
            case R.id.rl_resident_approvals:
                DoorUtilities.getInstance().logEventWithExtras("AdminApp", "ResidentApprovals", new HashMap<>());
                openResidentApproval();
                break;
            case R.id.rl_service_approvals:
                DoorUtilities.getInstance().logEventWithExtras("AdminApp", "ServiceApprovals", new HashMap<>());
                openServiceApproval(isFromApprovalNotification);
                break;
            case R.id.rl_post_notice:
                DoorUtilities.getInstance().logEventWithExtras("AdminApp", "PostNotice", new HashMap<>());
                openPostNotice();
                break;

        }
    }
    @Override
    public void toggleVisibilityOfWebBanner(String visibility) {
        if (headerContainer != null) {
            getActivity().runOnUiThread(() -> {
                headerContainer.setVisibility(visibility.equalsIgnoreCase("true") && shouldShowHeader ? View.VISIBLE : View.GONE);
            });
        }
        if (footerContainer != null) {
            getActivity().runOnUiThread(() -> {
                footerContainer.setVisibility(visibility.equalsIgnoreCase("true") && shouldShowFooter ? View.VISIBLE : View.GONE);
            });
        }
    }
    /**
     * Same rule as toggleVisibilityOfWebBanner, applied to a single container given with its own
     * flag.
     */
    private void toggleContainer(FragmentContainerView container, Boolean shouldShow, String visibility) {
        if (container != null) {
            getActivity().runOnUiThread(() -> container.setVisibility(visibility.equalsIgnoreCase("true") && shouldShow ? View.VISIBLE : View.GONE));
        }
    }
    @Override
    public void onRefresh() {
        loadAdminSummary(DoorUtilities.getInstance().getSocietyId(getActivity()));
    }
}
