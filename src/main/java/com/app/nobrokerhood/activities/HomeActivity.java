package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.epoxy.drawer.DrawerViewModel;
import com.app.nobrokerhood.epoxy.drawer.EpoxyDrawerController;
import com.app.nobrokerhood.epoxy.drawer.GroupItemsModel;
import com.app.nobrokerhood.epoxy.drawer.GroupModel;
import com.app.nobrokerhood.fragments.ChangeSocietyDialog;
import com.app.nobrokerhood.fragments.ChatFragment;
import com.app.nobrokerhood.fragments.HomeScreenGridFragment;
import com.app.nobrokerhood.fragments.HoodExploreFragment;
import com.app.nobrokerhood.fragments.HybridWebFragment;
import com.app.nobrokerhood.fragments.MoreFragmentNew;
import com.app.nobrokerhood.fragments.ProfileDetail;
import com.app.nobrokerhood.inappreview.InAppReviewManager;
import com.app.nobrokerhood.models.BottomNavigationEnum;
import com.app.nobrokerhood.models.DrawerModel;
import com.app.nobrokerhood.models.HomeScreenGridItemV2;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.RetrieveShortUrlResponse;
import com.app.nobrokerhood.models.ShortUrlNoticeResponse;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.User;
import com.app.nobrokerhood.newnobrokerhood.nps.NPSActivity;
import com.app.nobrokerhood.newnobrokerhood.nps.NPSViewModel;
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPS;
import com.app.nobrokerhood.viewmodels.HomeViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.HashMap;
import java.util.List;

import app.api.ApiClient;
import app.home.carousel.HomeCarouselHelper;
import app.home.carousel.HomeGridMenuFragmentV2;
import app.routing.DeeplinkRouter;
import app.util.AppLog;
import app.util.DoorUtilities;
import deeplink.SplashEvent;
import listeners.DrawerActionListener;
import listeners.GridClickHandler;
import prefs.PrefsManager;
import resource.Status;

/**
 * The home screen. A bottom bar switches between the tabs: the home grid, the community (forum,
 * chats, polls), explore, the profile and More; which of them the bar offers depends on the
 * society (BottomNavigationEnum). The toolbar names the selected flat and society and lets the
 * user switch to another of their flats; the side drawer lists the configured drawer entries.
 * Deeplinks and events handed over by the splash screen (or a new intent) are routed from here.
 */
public class HomeActivity extends HomeBaseActivity implements ApiClient.Callback, DrawerActionListener,
        GridClickHandler {

    public static final String TAG = "HomeActivity";

    /**
     * Set while the WhatsApp consent is being asked for (the consent deeplink opens the profile tab
     * with it set); cleared once the choice has been saved.
     */
    public static boolean isActive = false;

    private static final String PREF_QUICK_LINKS_URL = "quick_links_url";
    private static final int CAPTURE_REQUEST = 1202;
    private static final int GALLERY_REQUEST = 1203;

    private static final String TAB_HOME = "tab_home";
    private static final String TAB_COMMUNITY = "tab_community";
    private static final String TAB_EXPLORE = "tab_explore";
    private static final String TAB_PROFILE = "tab_profile";
    private static final String TAB_MORE = "tab_more";
    private static final String QUICK_LINKS = "quick_links";

    /** The bottom bar. Other screens select a tab through it (setSelectedItemId). */
    public BottomNavigationView bottomNavigation;
    /**
     * The sub-tab the community tab opens on ("FORUM", "CHATS" or "POLLS"), set before the
     * community item is selected; empty opens the forum.
     */
    public String featureName = "";
    /** The poll the community tab opens, when a deeplink named one. */
    public String pollId = "";

    private DrawerLayout drawerLayout;
    private View toolbar;
    private TextView societyNameText;
    private TextView flatNameText;
    private BottomSheetBehavior<View> quickLinksSheet;
    private HomeViewModel homeViewModel;
    private DrawerViewModel drawerViewModel;
    private NPSViewModel npsViewModel;
    private EpoxyDrawerController drawerController;
    private String currentTab = "";
    private boolean switchingSociety = false;
    private long createdAt;
    private Uri deepLinkUri;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_home;
    }

    @Override
    protected String getActivityName() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createdAt = SystemClock.elapsedRealtime();
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.home_toolbar);
        societyNameText = findViewById(R.id.society_name_text);
        flatNameText = findViewById(R.id.flat_name_text);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        quickLinksSheet = BottomSheetBehavior.from(findViewById(R.id.quick_links_sheet));
        quickLinksSheet.setHideable(true);
        quickLinksSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        findViewById(R.id.drawer_button).setOnClickListener(v -> setDrawerOpen(true));
        findViewById(R.id.society_switch_view).setOnClickListener(this::showFlatChooser);
        // the flat home starts with: whether the user administers its society, as a switch saves it
        User user = DoorUtilities.getInstance().getStoredUser(this);
        PrefsManager.getInstance().saveBoolean(this, "is_admin", user != null && user.isAdminOfSelectedSociety());

        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        ResidentApartment selected = DoorUtilities.getInstance().getSelectedApartment();
        setViewModelIds(selected);
        homeViewModel.homeTileNamesLiveData().observe(this, tiles -> {
            Fragment home = getSupportFragmentManager().findFragmentByTag(TAB_HOME);
            if (home instanceof HomeScreenGridFragment) {
                ((HomeScreenGridFragment) home).setList(tiles);
                ((HomeScreenGridFragment) home).updateView();
            }
        });

        setUpBottomNavigation();
        setUpDrawer();
        showSelectedFlat(selected);
        DoorUtilities.getInstance().syncSecuredConfiguration();
        // the in-app review: its categories, and the server's trigger to ask for a review
        InAppReviewManager.INSTANCE.preload();
        InAppReviewManager.INSTANCE.startReviewTrigger();
        try {
            app.util.FirebaseChatManager.getInstance(this).login(); // chat and forum sign-in
            String personId = DoorUtilities.getInstance().getUserId2(this); // voice calls: signed in and hearing calls
            if (personId != null) com.taltefen.utils.CometUtils.Companion.getMyCometUtils().signIn(personId,
                    String.valueOf(DoorUtilities.getInstance().getUserName(this)), () -> kotlin.Unit.INSTANCE);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        if (savedInstanceState == null) {
            bottomNavigation.setSelectedItemId(R.id.action_item1);
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        homeViewModel.getOldHomeTilesUpdatedData();
    }

    // ------------------------------------------------------------------ tabs

    /**
     * Picks the bottom bar for the society: a club gets the club bar; otherwise the community tab
     * comes with the chat feature, the explore tab with the MARKET_PLACE feature and the quick
     * links with the QUICK_LINKS feature.
     */
    private BottomNavigationEnum bottomBarFor() {
        if (DoorUtilities.isClubApartment(DoorUtilities.getInstance().getSelectedApartment())) {
            return BottomNavigationEnum.CLUB;
        }
        boolean chat = DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.CHAT_FEATURE.name(), true);
        boolean market = DoorUtilities.isFeatureEnabled(BottomNavigationEnum.MARKET_PLACE.name(), false);
        boolean quickLinks = DoorUtilities.isFeatureEnabled("QUICK_LINKS", false);
        if (quickLinks) {
            if (chat && market) return BottomNavigationEnum.QUICK_LINKS_CHAT_MARKET_PLACE;
            if (chat) return BottomNavigationEnum.QUICK_LINKS_CHAT;
            if (market) return BottomNavigationEnum.QUICK_LINKS_MARKETPLACE;
            return BottomNavigationEnum.QUICK_LINKS_NOTHING;
        }
        if (chat && market) return BottomNavigationEnum.CHAT_AND_MARKET_PLACE;
        if (chat) return BottomNavigationEnum.CHAT;
        if (market) return BottomNavigationEnum.MARKET_PLACE;
        return BottomNavigationEnum.NOTHING;
    }

    private void setUpBottomNavigation() {
        bottomNavigation.getMenu().clear();
        bottomNavigation.inflateMenu(bottomBarFor().getBottomMenuItem());
        bottomNavigation.setOnItemSelectedListener(this::onBottomItemSelected);
    }

    private boolean onBottomItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_quick_links) {
            openQuickLinks();
            return false;
        }
        collapseBottomSheet(true);
        if (id == R.id.action_item1) {
            showTab(TAB_HOME);
        } else if (id == R.id.action_item2) {
            DoorUtilities.getInstance().logEventSimple("bottom_nav_community");
            showTab(TAB_COMMUNITY);
        } else if (id == R.id.action_item3) {
            showTab(TAB_PROFILE);
        } else if (id == R.id.action_item4) {
            showTab(TAB_EXPLORE);
        } else if (id == R.id.action_item5) {
            showTab(TAB_MORE);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Shows the tab's fragment and hides the others. The community tab is made anew each time, so
     * it opens on the sub-tab that featureName names (and the poll pollId names).
     */
    private void showTab(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (TAB_COMMUNITY.equals(tag) && fragment != null) {
            transaction.remove(fragment);
            fragment = null;
        }
        for (String other : new String[]{TAB_HOME, TAB_COMMUNITY, TAB_EXPLORE, TAB_PROFILE, TAB_MORE}) {
            Fragment shown = manager.findFragmentByTag(other);
            if (shown != null && !other.equals(tag) && !shown.isHidden()) {
                transaction.hide(shown);
            }
        }
        if (fragment == null) {
            transaction.add(R.id.home_fragment_container, newTab(tag), tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        currentTab = tag;
        setToolbarVisible(TAB_HOME.equals(tag));
        setBottomBarVisible(true, false);
    }

    private Fragment newTab(String tag) {
        switch (tag) {
            case TAB_COMMUNITY: {
                ChatFragment chat = new ChatFragment();
                Bundle args = new Bundle();
                args.putString("feature_name", TextUtils.isEmpty(featureName) ? "FORUM" : featureName);
                if (!TextUtils.isEmpty(pollId)) {
                    args.putString("poll_id", pollId);
                }
                chat.setArguments(args);
                featureName = "";
                pollId = "";
                return chat;
            }
            case TAB_EXPLORE:
                return new HoodExploreFragment();
            case TAB_PROFILE:
                return new ProfileDetail();
            case TAB_MORE:
                return new MoreFragmentNew();
            default:
                return newHomeGrid();
        }
    }

    /** The configurable grid (HomeGridMenuFragmentV2) when the remote configuration lists it, else the tile grid. */
    private Fragment newHomeGrid() {
        if (!DoorUtilities.getFirebaseDynamic(this, "home_grid_list_v7", null, HomeScreenGridItemV2.class).isEmpty()) {
            HomeGridMenuFragmentV2 grid = new HomeGridMenuFragmentV2();
            grid.setHandleGridClick(this);
            return grid;
        }
        HomeScreenGridFragment grid = new HomeScreenGridFragment();
        grid.setHandleGridClick(this);
        return grid;
    }

    /** Goes back to the home tab. */
    public void selectHomeTab() {
        bottomNavigation.setSelectedItemId(R.id.action_item1);
    }

    public void setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Slides the bottom bar out of view (on scrolling down) or back in (on scrolling up). */
    public void setBottomBarVisible(boolean visible, boolean animate) {
        float target = visible ? 0f : bottomNavigation.getHeight();
        if (animate) {
            bottomNavigation.animate().translationY(target).setDuration(200).start();
        } else {
            bottomNavigation.animate().cancel();
            bottomNavigation.setTranslationY(target);
        }
    }

    /** A web page of the home screen asks to hide the bottom bar (or to show it again). */
    public void setBottomNavHidden(boolean hide) {
        bottomNavigation.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setDrawerOpen(boolean open) {
        if (open) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    // ------------------------------------------------------------------ quick links

    private void openQuickLinks() {
        String url = PrefsManager.getInstance().getString(this, PREF_QUICK_LINKS_URL, "");
        if (TextUtils.isEmpty(url)) {
            DoorUtilities.getInstance().showToast(getString(R.string.home_quick_links_unavailable), this);
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(QUICK_LINKS) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.quick_links_container, HybridWebFragment.getInstance(url), QUICK_LINKS)
                    .commitNowAllowingStateLoss();
        }
        quickLinksSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /** Closes the quick links sheet (close true) or leaves it as it is. */
    public void collapseBottomSheet(boolean close) {
        if (close && quickLinksSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            quickLinksSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /** Shows or hides the quick links item of the bottom bar, where the bar has one. */
    public void setQuickActionVisibility(boolean visible) {
        MenuItem item = bottomNavigation.getMenu().findItem(R.id.action_quick_links);
        if (item != null) {
            item.setVisible(visible);
        }
        if (!visible) {
            collapseBottomSheet(true);
        }
    }

    /** Loads the web pages this screen hosts again (after the connection came back). */
    public void reloadHybridFragment() {
        Fragment quickLinks = getSupportFragmentManager().findFragmentByTag(QUICK_LINKS);
        if (quickLinks instanceof HybridWebFragment && ((HybridWebFragment) quickLinks).webView != null) {
            ((HybridWebFragment) quickLinks).webView.reload();
        }
    }

    /** The web part of the home grid has loaded: how long the home screen took is reported. */
    public void onHybridHomeLoaded() {
        HashMap<String, String> params = new HashMap<>();
        params.put("millis", String.valueOf(SystemClock.elapsedRealtime() - createdAt));
        DoorUtilities.getInstance().logEventWithParams("home_hybrid_loaded", params);
    }

    // ------------------------------------------------------------------ flat and society

    private void setViewModelIds(ResidentApartment selected) {
        homeViewModel.setApartmentId(selected != null && selected.getApartment() != null ? selected.getApartment().getId() : "");
        homeViewModel.setSocietyId(selected != null && selected.getSociety() != null
                ? selected.getSociety().getId() : DoorUtilities.getInstance().getSocietyId(this));
        homeViewModel.setPersonId(DoorUtilities.getInstance().getPersonId(this));
    }

    /** The toolbar names the flat's society and the flat. */
    private void showSelectedFlat(ResidentApartment selected) {
        if (selected == null) {
            return;
        }
        societyNameText.setText(selected.getSociety() != null ? selected.getSociety().getName() : "");
        flatNameText.setText(selected.getApartment() != null ? selected.getApartment().getName() : "");
    }

    /** Lists the user's other flats; choosing one asks (ChangeSocietyDialog) before switching. */
    private void showFlatChooser(View anchor) {
        List<ResidentApartment> apartments = DoorUtilities.getInstance().getUserData(this) != null
                ? DoorUtilities.getInstance().getUserData(this).getApartments() : null;
        if (apartments == null || apartments.size() < 2) {
            return;
        }
        PopupMenu popup = new PopupMenu(this, anchor);
        Menu menu = popup.getMenu();
        for (int i = 0; i < apartments.size(); i++) {
            ResidentApartment apartment = apartments.get(i);
            menu.add(Menu.NONE, i, i, apartment.getApartment().getName() + ", " + apartment.getSociety().getName());
        }
        popup.setOnMenuItemClickListener(item -> {
            ResidentApartment chosen = apartments.get(item.getItemId());
            if (!chosen.isSelected()) {
                showChangeSociety(chosen.getSociety().getId(), chosen.getApartment().getId());
            }
            return true;
        });
        popup.show();
    }

    private void showChangeSociety(String societyId, String apartmentId) {
        ChangeSocietyDialog dialog = new ChangeSocietyDialog();
        Bundle args = new Bundle();
        if (societyId != null) args.putString("societyId", societyId);
        if (apartmentId != null) args.putString("apartmentId", apartmentId);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "ChangeSocietyDialog");
    }

    /**
     * Makes the named flat ("flat, area, society" or "flat, society") of the society the selected
     * one, then rebuilds the screen for it: bar, drawer, title and tabs. A deeplink that waited for
     * the switch is routed afterwards.
     */
    public void switchSociety(String apartmentName, String societyId) {
        switchingSociety = true;
        DoorUtilities.getInstance().logEventSimple("switch_society");
        homeViewModel.selectApartment(apartmentName, societyId, (resident, isAdmin) -> {
            switchingSociety = false;
            PrefsManager.getInstance().putString(this, "society_id", resident.getSociety().getId());
            setViewModelIds(resident);
            showSelectedFlat(resident);
            setUpBottomNavigation();
            reloadTabs();
            drawerViewModel.reloadDrawerView();
            homeViewModel.refreshData();
            homeViewModel.getOldHomeTilesUpdatedData();
            String deeplink = getIntent().getStringExtra("deeplink");
            if (!TextUtils.isEmpty(deeplink) && !"null".equals(deeplink)) {
                new DeeplinkRouter(this, deeplink, getIntent()).routeDeeplink();
                getIntent().removeExtra("deeplink");
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    private void reloadTabs() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (String tag : new String[]{TAB_HOME, TAB_COMMUNITY, TAB_EXPLORE, TAB_PROFILE, TAB_MORE}) {
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment != null) transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        bottomNavigation.setSelectedItemId(R.id.action_item1);
        showTab(TAB_HOME);
    }

    // ------------------------------------------------------------------ drawer

    private void setUpDrawer() {
        drawerViewModel = new ViewModelProvider(this).get(DrawerViewModel.class);
        User user = DoorUtilities.getInstance().getStoredUser(this);
        drawerController = new EpoxyDrawerController(user, DoorUtilities.getInstance().getOccupancyType(),
                DoorUtilities.getInstance().getApartmentPassCode(), this, getSupportFragmentManager(), this);
        EpoxyRecyclerView drawerList = findViewById(R.id.drawer_recycler);
        drawerList.setController(drawerController);
        drawerViewModel.getDrawerListLiveData().observe(this, drawerController::setData);
    }

    @Override
    public void onDrawerItemClick(View view, DrawerModel model) {
        GroupModel group = model != null ? model.getGroup() : null;
        if (group == null) {
            return;
        }
        openDrawerEntry(group.getId(), group.getWebUrl());
    }

    @Override
    public void onGroupItemClick(View view, GroupItemsModel item) {
        if (item != null) {
            openDrawerEntry(item.getId(), item.getWebUrl());
        }
    }

    @Override
    public void onHeaderActionIconClick(View view) {
        setDrawerOpen(false);
        bottomNavigation.setSelectedItemId(R.id.action_item3);
    }

    /** Runs what a drawer entry names (its id); entries with a page open it instead. */
    private void openDrawerEntry(String id, String webUrl) {
        setDrawerOpen(false);
        if (!TextUtils.isEmpty(webUrl)) {
            new HomeCarouselHelper().openDeeplink(webUrl, this);
            return;
        }
        if (id == null) {
            return;
        }
        DoorUtilities.getInstance().logEventSimple("drawer_" + id.toLowerCase());
        switch (id) {
            case "PROFILE":
            case "MY_DETAILS":
                bottomNavigation.setSelectedItemId(R.id.action_item3);
                break;
            case "SUPPORT":
                startActivity(new Intent(this, SupportActivity.class));
                break;
            case "FEEDBACK":
                InAppReviewManager.INSTANCE.requestReview();
                break;
            case "TROUBLESHOOT":
                startActivity(new Intent(this, ActivityNotificationTroubleshoot.class));
                break;
            case "SHARE": {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, null));
                break;
            }
            case "HOW_IT_WORKS": {
                Intent intro = new Intent(this, OnBoardingActivity.class);
                intro.putExtra("bundle_from", TAG);
                startActivity(intro);
                break;
            }
            case "LOGOUT":
                DoorUtilities.getInstance().logout(this);
                break;
            default:
                AppLog.info(TAG, "drawer entry without action: " + id);
        }
    }

    // ------------------------------------------------------------------ home grid host

    @Override
    public boolean isBlocked() {
        return switchingSociety;
    }

    @Override
    public boolean isEnabled() {
        return DoorUtilities.isApartmentActive();
    }

    /** The search tile opens the explore tab (local services and offers around the society). */
    @Override
    public void openSearch() {
        showTab(TAB_EXPLORE);
    }

    @Override
    public void onAccessRestricted() {
        DoorUtilities.getInstance().showFlatNotVerifiedDialog(this);
    }

    @Override
    public void onApartmentInactive() {
        DoorUtilities.getInstance().showFlatNotVerifiedDialog(this);
    }

    // ------------------------------------------------------------------ deeplinks and events

    /**
     * Routes what the splash screen (or a notification) handed over: a society change asks first,
     * an event selects its tab (or opens the NPS survey), a deeplink opens its screen.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("fromEmailOtpLogin", false)) { // signed in with an e-mail OTP: a new password
            com.app.nobrokerhood.fragments.ResetPasswordSheetFragment sheet = new com.app.nobrokerhood.fragments.ResetPasswordSheetFragment();
            Bundle args = new Bundle();
            args.putString("emailStr", PrefsManager.getInstance().getString(this, "user_email", ""));
            sheet.setArguments(args);
            sheet.show(getSupportFragmentManager(), "ResetPasswordSheetFragment");
        }
        String deeplink = intent.getStringExtra("deeplink");
        if ("null".equals(deeplink)) {
            deeplink = null;
        }
        Object event = intent.getSerializableExtra("event");
        if (event == SplashEvent.SOCIETY_CHANGE) {
            new DeeplinkRouter(this, deeplink == null ? "" : deeplink, intent)
                    .handleSocietyChange(intent.getStringExtra("societyId"), intent.getStringExtra("apartmentId"));
            return;
        }
        if (event == SplashEvent.FORUM || event == SplashEvent.CHATS || event == SplashEvent.POLLS) {
            featureName = ((SplashEvent) event).name();
            String poll = intent.getStringExtra("pollId");
            pollId = poll == null ? "" : poll;
            bottomNavigation.setSelectedItemId(R.id.action_item2);
            return;
        }
        if (event == SplashEvent.HOME_PROFILE || event == SplashEvent.PROFILE_WHATSAPP_CONSENT) {
            isActive = event == SplashEvent.PROFILE_WHATSAPP_CONSENT;
            bottomNavigation.setSelectedItemId(R.id.action_item3);
            return;
        }
        if (event == SplashEvent.SHOW_NPS_SHEET) {
            showNpsSurvey();
            return;
        }
        if (event == SplashEvent.CHROME_TAB && !TextUtils.isEmpty(deeplink)) {
            new HomeCarouselHelper().openDeeplink(deeplink, this);
            return;
        }
        if (!TextUtils.isEmpty(deeplink)) {
            new DeeplinkRouter(this, deeplink, intent).routeDeeplink();
        }
    }

    /** Fetches the user's NPS survey and opens it (NPSActivity) when one waits. */
    private void showNpsSurvey() {
        if (npsViewModel == null) { // observed once, so each fetch opens the survey at most once
            npsViewModel = new ViewModelProvider(this).get(NPSViewModel.class);
            npsViewModel.getNpsResponse().observe(this, answer -> {
                NPS survey = answer.getStatus() == Status.SUCCESS && answer.getData() != null ? answer.getData().getData() : null;
                if (survey != null && survey.getSurveyDetailsList() != null && !survey.getSurveyDetailsList().isEmpty()) {
                    startActivity(new Intent(this, NPSActivity.class).putExtra("NPSData", survey));
                }
            });
        }
        npsViewModel.getNpsData(homeViewModel.societyId(), homeViewModel.apartmentId(), DoorUtilities.getInstance().getUserId3(this));
    }

    /**
     * Answers of the short links that DeeplinkRouter resolves with this screen as the callback: a
     * shared notice, or any other short link, which is then routed like a deeplink.
     */
    @Override
    public void onCallBack(Object response, String apiName) {
        if (response == null) {
            DoorUtilities.getInstance().showToast(getString(R.string.home_link_expired), this);
            return;
        }
        Intent intent = new Intent();
        String deeplink;
        String societyId;
        String apartmentId;
        if ("FetchExternalNotices".equals(apiName) && response instanceof ShortUrlNoticeResponse) {
            ShortUrlNoticeResponse notice = (ShortUrlNoticeResponse) response;
            deeplink = "tenant/notice";
            societyId = notice.getData().getSocietyId();
            apartmentId = notice.getData().getApartmentId();
            intent.putExtra("noticeId", notice.getData().getNoticeId());
        } else if ("retrieveShortUrl".equals(apiName) && response instanceof RetrieveShortUrlResponse) {
            RetrieveShortUrlResponse link = (RetrieveShortUrlResponse) response;
            if (link.getData() == null || TextUtils.isEmpty(link.getData().getUrl())) {
                DoorUtilities.getInstance().showToast(getString(R.string.home_link_expired), this);
                return;
            }
            deeplink = link.getData().getUrl();
            societyId = link.getData().getSocietyId();
            apartmentId = link.getData().getApartmentId();
            if (link.getData().getVisitId() != null) intent.putExtra("visitId", link.getData().getVisitId());
            if (link.getData().getVisitProfileJson() != null) {
                intent.putExtra("profileAndVisitJson", link.getData().getVisitProfileJson());
            }
        } else {
            return;
        }
        intent.putExtra("deeplink", deeplink);
        if (societyId != null) intent.putExtra("societyId", societyId);
        if (apartmentId != null) intent.putExtra("apartmentId", apartmentId);
        setIntent(intent);
        new DeeplinkRouter(this, deeplink, intent).handleSocietyChange(societyId, apartmentId);
    }

    // ------------------------------------------------------------------ profile photo

    /** The photo picked or taken for the profile picture, once there is one. */
    public Uri getDeepLinkUri() {
        return deepLinkUri;
    }

    /** The profile picture has been uploaded: the profile tab shows and saves its URL. */
    public void onFileUploaded(String url) {
        Fragment profile = getSupportFragmentManager().findFragmentByTag(TAB_PROFILE);
        if (profile instanceof ProfileDetail) {
            ((ProfileDetail) profile).fileUploadSuccess(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || (requestCode != CAPTURE_REQUEST && requestCode != GALLERY_REQUEST)) {
            return;
        }
        if (data != null && data.getData() != null) {
            deepLinkUri = data.getData();
        }
        Fragment profile = getSupportFragmentManager().findFragmentByTag(TAB_PROFILE);
        if (profile instanceof ProfileDetail) {
            if (requestCode == GALLERY_REQUEST) {
                ((ProfileDetail) profile).onSelectFromGalleryResult(data);
            } else {
                ((ProfileDetail) profile).onCaptureImageResult(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            setDrawerOpen(false);
        } else if (quickLinksSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            collapseBottomSheet(true);
        } else if (!TAB_HOME.equals(currentTab)) {
            selectHomeTab();
        } else {
            super.onBackPressed();
        }
    }
}
