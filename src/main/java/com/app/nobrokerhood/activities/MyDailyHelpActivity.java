/*
 * Shows a list of daily helps loaded from the daily-help list endpoint for the session's
 * apartment, drawn by MyDailyHelpAdapter over the dailyHelps list. That list is refilled in place,
 * and unless the intent carries bundle_key it ends with one extra view-type-2 item. onResume first
 * draws any list that the last fetch cached in AppSession, clears that cache and then fetches
 * again, and AppSession's refresh listener triggers the same fetch while the activity lives. The
 * public methods removeDailyHelp, setNotificationLevel2 and callNumber take a single item or
 * number, post a change to the server or dial, and update the shared list. Optional header and
 * footer web banners load into fragment containers when the feature flag and hybrid data allow.
 */
package com.app.nobrokerhood.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.AddNewHelpDialogFragment;
import com.app.nobrokerhood.fragments.HybridWebFragment;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.DailyHelps;
import com.app.nobrokerhood.models.DailyHelpsWrapper;
import com.app.nobrokerhood.models.HeaderFooterDynamicData;
import com.app.nobrokerhood.models.HeaderFooterFirebaseModel;
import com.app.nobrokerhood.models.MyDailyHelpInviteModel;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SocietyFeatureEnum;

import app.adapters2.MyDailyHelpAdapter;
import listeners.PermissionTask;
import network.ResponseListener;
import app.core.AppSession;
import app.core.RefreshListener;
import prefs.PrefsManager;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDailyHelpActivity extends PromotionCardActivity implements View.OnClickListener, RefreshListener, HybridWebFragment.ToggleHeaderFoooterVisibility {
    public static String startFragmentExtra = "start_fragment";
    public static String  addDailyHelpFragment = "add_daily_help";
    /** Extra naming where the screen was opened from; SOURCE_AUTO_ONBOARD is the home's onboarding prompt. */
    public static final String EXTRA_SOURCE = "source";
    public static final String SOURCE_AUTO_ONBOARD = "auto_onboard";
    /**
     * The adapter is built over the dailyHelps list itself, so changes made to that list show up
     * after notifyDataSetChanged.
     */
    private RecyclerView recyclerView;
    private View headerLayout;
    private TextView titleText;
    private ImageView add, back;
    private RelativeLayout addNewHelpLayout;
    private MyDailyHelpAdapter adapter;
    private LinearLayout headerAddNewHelp;
    /**
     * Set only by the presence of the bundle_key extra, whatever its value. When it is true no
     * add-new item is appended, and the empty-list threshold in removeDailyHelp drops from 1 to 0.
     */
    private boolean fromBundle;
    /**
     * Filled in place with clear and addAll and never reassigned, because the adapter keeps the
     * same reference.
     */
    private List<DailyHelps> dailyHelps = new ArrayList<>();
    private List<MyDailyHelpInviteModel> inviteList = new ArrayList<>();
    /**
     * Read from the intent before setupRecyclerView runs, because the adapter receives the value
     * only when it is constructed.
     */
    private boolean inviteHelp = false;
    /**
     * Holds the number from the last callNumber call, so a permission grant in
     * onRequestPermissionsResult can still dial it.
     */
    private String pendingPhone = null;

    /**
     * Kept so that onActivityResult can dismiss the dialog it opened. Each showAddHelpDialog call
     * replaces it.
     */
    private AddNewHelpDialogFragment addHelpDialog;
    private FragmentContainerView headerWebView, footerWebView;
    /**
     * Boxed flags set in loadBannerWebViews and read later by the banner visibility callbacks.
     * They stay null if the banners were never configured.
     */
    private Boolean showHeader, showFooter;
    private NestedScrollView scrollView;

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        headerLayout = findViewById(R.id.toolbar);
        titleText = headerLayout.findViewById(R.id.text_header);
        // Default title. readIntentExtras overrides it when the intent has a "title" extra.
        titleText.setText("My Services");
        add = headerLayout.findViewById(R.id.add_image_view);
        back = headerLayout.findViewById(R.id.back_image_view);
        // Shown by default. readIntentExtras hides it again for invite mode, which is why it must
        // run after this method.
        add.setVisibility(View.VISIBLE);
        addNewHelpLayout = findViewById(R.id.addNewHelpRelativeLayout);
        headerAddNewHelp = findViewById(R.id.addNewHelpLinearLayout);
        headerWebView = findViewById(R.id.daily_help_header_web_view);
        footerWebView = findViewById(R.id.daily_help_footer_web_view);
        scrollView = findViewById(R.id.scroll_view);
    }

    /**
     * Returns early for the society kinds that DoorUtilities flags as non-Indian, club apartment
     * or commercial, leaving both containers in their layout state. In every other case each
     * container is either loaded or set to GONE.
     */
    private void loadBannerWebViews() {
        if (DoorUtilities.getInstance().isNonIndianSociety()
                || DoorUtilities.isClubApartment(DoorUtilities.getInstance().getSelectedApartment())
                || DoorUtilities.isCommercialSociety()) {
            return;
        }
        HeaderFooterDynamicData sdata = DoorUtilities.getInstance().getHeaderFooterData();
        if (sdata != null) {
            HeaderFooterFirebaseModel dailyHelpHybridData = sdata.getBGCHybridData();
            if (dailyHelpHybridData != null) {
                FragmentManager fm = getSupportFragmentManager();
                // Stored in the fields because the web fragments' toggle callbacks and
                // toggleVisibilityOfWebBanner later combine these flags with the value the page
                // reports.
                showHeader = dailyHelpHybridData.getShouldShowOnHeader();
                showFooter = dailyHelpHybridData.getShouldShowOnFooter();
                if (dailyHelpHybridData.getShouldShowOnHeader()) {
                    DoorUtilities.getInstance().logEventWithExtras("daily_helps_bcg", "header_shown", new HashMap<>());
                    headerWebView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = headerWebView.getLayoutParams();
                    float scale = getResources().getDisplayMetrics().density;
                    // Converts the configured dp height to pixels and truncates it. For example,
                    // 100 dp at density 2.625 gives 262.5, which becomes 262 px.
                    int dpAsPixels = (int) (dailyHelpHybridData.getHeaderHeight() * scale);
                    params.height = dpAsPixels;
                    HybridWebFragment fragment = HybridWebFragment.getInstance(dailyHelpHybridData.getHeaderURL());
                    // The banner page can hide its own container. The container stays visible only
                    // when the reported value is "true", ignoring case, and the header flag is
                    // set, and the change is posted to the UI thread.
                    fragment.settoggleVisibilityOfWebBanner(value -> runOnUiThread(() -> headerWebView.setVisibility((value.equalsIgnoreCase("true") && showHeader) ? View.VISIBLE : View.GONE)));
                    // Uses replace rather than add, so calling this again swaps the fragment in
                    // the container instead of stacking a second one.
                    fm.beginTransaction().replace(headerWebView.getId(), fragment).commit();
                } else {
                    headerWebView.setVisibility(View.GONE);
                }
                if (dailyHelpHybridData.getShouldShowOnFooter()) {
                    DoorUtilities.getInstance().logEventWithExtras("daily_helps_bcg", "footer_shown", new HashMap<>());
                    footerWebView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = footerWebView.getLayoutParams();
                    float scale = getResources().getDisplayMetrics().density;
                    int dpAsPixels = (int) (dailyHelpHybridData.getFooterHeight() * scale);
                    params.height = dpAsPixels;
                    HybridWebFragment fragment = HybridWebFragment.getInstance(dailyHelpHybridData.getFooterURL());
                    // Same rule as the header: the footer stays visible only for "true" plus the
                    // footer flag.
                    fragment.settoggleVisibilityOfWebBanner(value -> runOnUiThread(() -> footerWebView.setVisibility((value.equalsIgnoreCase("true") && showFooter) ? View.VISIBLE : View.GONE)));
                    fm.beginTransaction().replace(footerWebView.getId(), fragment).commit();
                } else {
                    footerWebView.setVisibility(View.GONE);
                }
            } else {
                headerWebView.setVisibility(View.GONE);
                footerWebView.setVisibility(View.GONE);
            }
        } else {
            headerWebView.setVisibility(View.GONE);
            footerWebView.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        headerAddNewHelp.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        // The adapter keeps a reference to dailyHelps, so the fetch and remove paths can refresh
        // it by mutating that list and calling notifyDataSetChanged.
        adapter = new MyDailyHelpAdapter(dailyHelps, this, inviteHelp);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void readIntentExtras(){
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("bundleInviteHelp")) {
                // Only runs when the extra is present, and then the header add button is hidden
                // whatever boolean the extra holds.
                inviteHelp = intent.getBooleanExtra("bundleInviteHelp", false);
                add.setVisibility(View.GONE);
            }
            if (intent.hasExtra("bundle_key")) {
                fromBundle = true;
            }

            if (intent.hasExtra("title")) {
                titleText.setText(intent.getStringExtra("title"));
            }
            // Opens the add-help dialog right away when start_fragment equals add_daily_help.
            // fetchDailyHelps also reads this extra so that it skips its blocking progress dialog
            // in that case.
            if (intent.hasExtra(startFragmentExtra) && intent.getStringExtra(startFragmentExtra).equals(addDailyHelpFragment)){
                showAddHelpDialog();
            }
        }
    }

    /**
     * When empty, the scroll view and the list are hidden and only the add-new-help layout shows.
     * Otherwise the reverse applies.
     */
    private void toggleEmptyState(boolean isEmpty) {
        if (isEmpty) {
            scrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            addNewHelpLayout.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            addNewHelpLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        AppLog.error("Alex", "refreshService: called");
        fetchDailyHelps();
    }

    public void showAddHelpDialog(){
        addHelpDialog = new AddNewHelpDialogFragment();
        addHelpDialog.show(getSupportFragmentManager(),"AddNewHelpDialogFragment");
    }

    @Override
    public String getActivityName() {
        return "MyDailyHelpActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_daily_help;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact result code dismisses the open add-help dialog. Any exception from the
        // dismiss is logged so it cannot crash the activity.
        if(resultCode==1276){
            try {
                if (addHelpDialog!=null){
                    addHelpDialog.dismiss();
                }
            }catch (Exception e){
                AppLog.logException(e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both add controls open the same dialog and differ only in the analytics event name they
        // log.
        if (id == R.id.addNewHelpLinearLayout) {
            DoorUtilities.getInstance().logEventWithExtras("DomesticStaff", "AddNewHelp", new HashMap<>());
            showAddHelpDialog();
        } else if (id == R.id.add_image_view) {
            Map<String, String> paramsadd = new HashMap<>();
            DoorUtilities.getInstance().logEventWithExtras("DomesticStaff", "AddNewHelp-headerButton", paramsadd);
            showAddHelpDialog();
        } else if (id == R.id.back_image_view) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setClickListeners();
        readIntentExtras();
        setupRecyclerView();
        // Banners are skipped entirely when the society feature flag is off. The flag is taken as
        // enabled when it is not set.
        if (DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.MY_DAILY_HELP_ADS.name(), true)) {
            loadBannerWebViews();
        }
        DoorUtilities.getInstance().refreshServicesDefault();
        // Registers this activity for session refreshes. onDestroy clears the registration so the
        // session does not keep calling a finished activity.
        AppSession.INSTANCE.setRefreshListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSession.INSTANCE.setRefreshListener(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles request code 12 only. When a rationale can still be shown the user simply
        // denied, so nothing more happens beyond a log entry.
        if (requestCode == 12 && permissions.length > 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                AppLog.error("denied", permissions[0]);
            } else {
                if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    AppLog.error("allowed", permissions[0]);
                    // The permission was granted, so the number saved by callNumber is dialled
                    // now.
                    DoorUtilities.getInstance().dialNumberFromActivity(pendingPhone, this);
                } else {
                    AppLog.error("set to never ask again", permissions[0]);
                    // Denied without a rationale, which means the user chose never to ask again.
                    // The stored flag makes callNumber open the "denied" dialog instead of asking
                    // again.
                    PrefsManager.getInstance().putValue(this, "permission_call", true);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Uses the list that the last successful fetch stored in AppSession, so the screen
            // draws at once. The cache is set to null afterwards so it is used once only.
            if (AppSession.INSTANCE.getDailyHelps()!=null && AppSession.INSTANCE.getDailyHelps().size()>0) {
                if (dailyHelps != null && AppSession.INSTANCE.getDailyHelps() != null) {
                    dailyHelps.clear();
                    dailyHelps.addAll(AppSession.INSTANCE.getDailyHelps());

                    if(!fromBundle) {
                        DailyHelps addNewHelpItem = new DailyHelps();
                        addNewHelpItem.setViewType(2);
                        // Same trailing view-type-2 item that fetchDailyHelps appends, which keeps
                        // both paths giving the adapter the same shape of list.
                        dailyHelps.add(addNewHelpItem);
                    }
                    adapter.setItems(dailyHelps);
                    adapter.notifyDataSetChanged();

                }
                if (AppSession.INSTANCE.getDailyHelps() != null && AppSession.INSTANCE.getDailyHelps().size() != 0) {
                    toggleEmptyState(false);
                } else {
                    toggleEmptyState(true);
                }
                AppSession.INSTANCE.setDailyHelps(null);
            }
            // Runs on every resume. Because the cache above may have filled dailyHelps, the fetch
            // then goes without a blocking dialog.
            fetchDailyHelps();
        }catch (Exception e){
            AppLog.logException(e);
        }
    }

    /**
     * Posts status=false with the item's id. The row is removed from the local list only when the
     * response has sts 1, and any other status shows the server's message.
     */
    public void removeDailyHelp(DailyHelps dailyHelp) {
        ResponseListener<Response> inviteListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response != null) {
                    if (response.getSts() == 1) {
                        dailyHelps.remove(dailyHelp);
                        adapter.notifyDataSetChanged();
                        DoorUtilities.getInstance().showGreenToast(dailyHelp.getPerson().getName() + getString(R.string.has_been_removed_from_your_flat), MyDailyHelpActivity.this);
                        // With the trailing add-new item still in the list, a size of 1 means no
                        // helps remain; without it (fromBundle), a size of 0 does.
                        if (dailyHelps.size()==(fromBundle ? 0 : 1)){
                            toggleEmptyState(true);
                        }
                    } else {
                        DoorUtilities.getInstance().showGreenToast(response.getMsg(), MyDailyHelpActivity.this);
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                // On a network error the list is left unchanged and only rebound.
                adapter.notifyDataSetChanged();
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("status", "false");
        map.put("id", dailyHelp.getId());

        ApiRequest<Response> request = new ApiRequest<>(ApiUrls.dailyHelpStatusUrl,
                map,
                Request.Method.POST,
                inviteListener,
                Response.class);
        // Blocks the screen with a progress dialog while the removal runs.
        request.executeWithDialog("Please wait...", getSupportFragmentManager());
    }

    public void fetchDailyHelps() {
        ResponseListener<DailyHelpsWrapper> inviteListener = new ResponseListener<DailyHelpsWrapper>() {
            @Override
            public void onSuccess(DailyHelpsWrapper response) {
                AppLog.error("TAG", "TAG");
                // A null data payload leaves the current list as it is. The empty-state check
                // below still treats it as empty.
                if (dailyHelps != null && response.getData() != null) {
                    // Caches the fresh list so the next onResume can draw it before its own fetch
                    // finishes.
                    AppSession.INSTANCE.setDailyHelps(response.getData());
                    dailyHelps.clear();
                    dailyHelps.addAll(response.getData());

                    // extra item with view type 2 appended after the fetched helps
                    if (!fromBundle) {
                        DailyHelps addNewHelpItem = new DailyHelps();
                        addNewHelpItem.setViewType(2);
                        dailyHelps.add(addNewHelpItem);
                    }

                    // Always true when the add-new item was appended. With fromBundle it skips
                    // setItems for an empty result, but the list is still rebound.
                    if (dailyHelps.size() > 0) {
                        adapter.setItems(dailyHelps);
                    }

                    adapter.notifyDataSetChanged();
                }
                // Emptiness is judged on the server data, not on dailyHelps. For example, a
                // response of zero helps leaves one add-new item in the list yet still shows the
                // empty state.
                if (response.getData() != null && response.getData().size() != 0) {
                    toggleEmptyState(false);
                } else {
                    toggleEmptyState(true);
                }
                AppLog.error("TAG", "TAG");
            }

            @Override
            public void onError(VolleyError error) {
            }
        };

        if (DoorAppController.getInstance() != null) {
            AppSession session = AppSession.INSTANCE;
            // No request is made without an apartment id in the session, so the list keeps its
            // previous contents.
            if (session.getApartment() != null && session.getApartment().getId() != null) {

                ApiRequest<DailyHelpsWrapper> request = new ApiRequest<>(ApiUrls.dailyHelpListUrl + "?apartmentId=" + session.getApartment().getId(),
                        new HashMap<>(),
                        Request.Method.GET,
                        inviteListener,
                        DailyHelpsWrapper.class);
                String strFragment = "";
                if (getIntent().hasExtra(startFragmentExtra)) {
                    Bundle bundle = getIntent().getExtras();
                    strFragment = bundle.getString(startFragmentExtra, "");
                }
                // The progress dialog is used only for a first load. For example, an empty list
                // opened normally shows "Please wait...", while a list already holding items, or a
                // launch into the add-help dialog, fetches silently.
                if ((dailyHelps != null && dailyHelps.size() > 0) || strFragment.equals(addDailyHelpFragment)){
                    request.execute();
                }
                else {
                    request.executeWithDialog("Please wait...", getSupportFragmentManager());
                }
            }
        }
    }

    @Override
    public void toggleVisibilityOfWebBanner(String value) {
        if (headerWebView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    headerWebView.setVisibility((value.equalsIgnoreCase("true") && showHeader) ? View.VISIBLE : View.GONE);
                }
            });
        }
        if (footerWebView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    footerWebView.setVisibility((value.equalsIgnoreCase("true") && showFooter) ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public boolean hasCallPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Saves the number first so that onRequestPermissionsResult can use it. It then dials directly
     * with permission, shows the "denied" dialog if never-ask-again was recorded earlier, and
     * otherwise shows the permission dialog with a task that dials after grant.
     */
    public void callNumber(final String phone) {
        pendingPhone = phone;
        if (hasCallPermission()) {
            DoorUtilities.getInstance().dialNumberFromActivity(phone, MyDailyHelpActivity.this);
        } else if (PrefsManager.getInstance().getBoolean(this, "permission_call", false)) {
            PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key", "denied");
            bundle.putString("bundleTitleKey", "permission_call");
            permissionDialogFragment.setArguments(bundle);
            permissionDialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
        } else {
            PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
            permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                @Override
                public void runTask() {
                    DoorUtilities.getInstance().dialNumberFromActivity(phone, MyDailyHelpActivity.this);
                }
            });
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key", "permission");
            bundle.putString("bundleTitleKey", "permission_call");
            permissionDialogFragment.setArguments(bundle);
            permissionDialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
        }
    }

    /**
     * Sends the requested state as the string "true" or "false" with the item's id. On success it
     * stores "APARTMENT" for notify or null for mute.
     */
    public void setNotificationLevel2(DailyHelps dailyHelp, boolean notify) {
        ResponseListener<Response> inviteListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response != null) {
                    if (response.getSts() == 1) {
                        if (notify) {
                            dailyHelp.getAttributes().setNotificationLevel("APARTMENT");
                        } else {
                            DoorUtilities.getInstance().showGreenToast(getString(R.string.muted_gate_entry_notification_for) + dailyHelp.getPerson().getName(), MyDailyHelpActivity.this);
                            dailyHelp.getAttributes().setNotificationLevel(null);
                        }
                    } else {
                        // On any failure, including a null response or a network error, the level
                        // is set to the opposite of what was requested. A failed notify=true
                        // therefore leaves null.
                        if (notify) {
                            dailyHelp.getAttributes().setNotificationLevel(null);
                        } else {
                            dailyHelp.getAttributes().setNotificationLevel("APARTMENT");
                        }
                        DoorUtilities.getInstance().showToast(response.getMsg(), MyDailyHelpActivity.this);
                    }
                } else {
                    if (notify) {
                        dailyHelp.getAttributes().setNotificationLevel(null);
                    } else {
                        dailyHelp.getAttributes().setNotificationLevel("APARTMENT");
                    }
                    DoorUtilities.getInstance().showToast("Something went wrong", MyDailyHelpActivity.this);
                }
                // Rebinds every row after success or failure, so the row's notification control
                // matches the stored level.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                if (notify) {
                    dailyHelp.getAttributes().setNotificationLevel(null);
                } else {
                    dailyHelp.getAttributes().setNotificationLevel("APARTMENT");
                }
                adapter.notifyDataSetChanged();
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("notification", notify + "");
        map.put("id", dailyHelp.getId());


        ApiRequest<Response> request = new ApiRequest<>(ApiUrls.dailyHelpNotificationUrl,
                map,
                Request.Method.POST,
                inviteListener,
                Response.class);
        // Runs without a progress dialog, unlike the removal request.
        request.execute();
    }
}
