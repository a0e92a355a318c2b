/*
 * Hosts the visitor lists as tabs in a ViewPager. The tabs are Current, plus, unless the intent
 * has bundle_key, Expected, Packages when the pref_manage_courier preference is on, Past and
 * Denied. loadVisitors fetches one VisitorWrapper, passes it to the current, past and denied
 * fragments, then has the expected fragment refresh with the same query. Search typing, AppSession
 * reloads, GENERAL bus events and request code 300 all lead into loadVisitors. Packages shifts
 * later tab indexes by one, so each index jump checks the courier preference.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.CollectCourierFragment;
import com.app.nobrokerhood.fragments.CurrentVisitorsFragment;
import com.app.nobrokerhood.fragments.InviteGuestFragment;
import com.app.nobrokerhood.fragments.PastVisitorFragment;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.fragments.UpcomingVisitorFragment;
import com.app.nobrokerhood.models.Contact;
import com.app.nobrokerhood.models.MyEvent;
import com.app.nobrokerhood.models.ReviewList;
import com.app.nobrokerhood.models.VisitorWrapper;
import com.google.android.material.tabs.TabLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapters2.ServicePagerAdapter;
import app.core.AppSession;
import app.core.ReloadListener;
import network.ResponseListener;
import prefs.PrefsManager;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitorsActivity extends BaseActivity4 implements View.OnClickListener, ReloadListener {

    /**
     * Receives a date range returned to onActivityResult as a label plus start and end dates,
     * through whatever object is stored in dateUpdateListener.
     */
    public interface DateRangeListener {

        void updateDate(String value, String startDate, String endDate);
    }

    private TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Holds the last response with sts 1 from loadVisitors; it stays null until the first one
     * arrives.
     */
    public VisitorWrapper visitorWrapper;
    private CurrentVisitorsFragment currentVisitorsFragment;
    private UpcomingVisitorFragment upcomingVisitorFragment;
    private PastVisitorFragment pastVisitorFragment;
    /**
     * A second PastVisitorFragment instance; loadVisitors gives it the same response in "denied"
     * mode instead of "past".
     */
    private PastVisitorFragment deniedVisitorFragment;

    private CollectCourierFragment collectCourierFragment;
    public ArrayList<Contact> selectedContacts = new ArrayList<>();
    public FrameLayout frameLayout;
    private TextView titleView;
    private ImageView searchIcon;
    private SearchView searchView;
    /**
     * True while the search field replaces the title. onClick uses it to decide whether back
     * closes the search or finishes the activity.
     */
    private boolean searching;
    public DateRangeListener dateUpdateListener;
    /**
     * Tab index as a string, taken from the tab extra or mapped from the screen extra. onCreate
     * parses it with Integer.parseInt. A non-numeric value throws into onCreate's catch, which
     * also skips the initial loadVisitors call.
     */
    String initialTab = "";
    public Contact selectedContact = null;
    /**
     * Raw, unencoded text last typed. onMessageEvent encodes it again to repeat the same search.
     */
    private String searchQuery = "";
    private String featureName;
    private String screenName;

    /**
     * Passed to the Expected fragment in setupTabs; it stays empty unless the visitor_id extra is
     * present.
     */
    private String visitId = "";

    /**
     * Called back through AppSession's reload listener. It always fetches the unfiltered first
     * page, whatever the current search text.
     */
    @Override
    public void reload() {
        loadVisitors(null);
    }

    /**
     * Runs on every text change, including clearing the field. Empty text encodes to an empty
     * string, so loadVisitors falls back to the default first page and shows the wait dialog.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String s) {
            AppLog.error("Ravi", "onQueryTextChange: " + s.toString().trim());
            searchQuery = s;
            // The text is URL-encoded here because loadVisitors appends q to the URL unchanged;
            // the courier refresh gets the raw text.
            loadVisitors(URLEncoder.encode(s));
            refreshCourierData(s);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submit to the SearchView default, since searching already
            // happens on each change.
            return false;
        }

    };

    /**
     * Acts only when a Packages tab can exist, meaning not single-tab mode and the courier
     * preference on. It resets the courier fragment's state before fetching with the raw text.
     * Failures are logged and swallowed.
     */
    private void refreshCourierData(String s) {

        try {

            if (!singleTabMode && collectCourierFragment != null && PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "pref_manage_courier", false)) {
                collectCourierFragment.resetState();
                collectCourierFragment.getCourierData(s);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public String getSearchQuery() {

        return searchQuery;
    }

    ImageView backButton;

    @Override
    public String getActivityName() {
        return "VisitorsActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_visitors;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 300 reloads the default list. Separately, any returned data goes to
        // dateUpdateListener, so both can happen for one result.
        if (requestCode == 300) {

            loadVisitors(null);
        }

        if (data != null) {

            if (dateUpdateListener != null) {
                dateUpdateListener.updateDate(data.getStringExtra("A"), data.getStringExtra("START_DATE")
                        , data.getStringExtra("END_DATE"));

                AppLog.error("Ravi", "onActivityResult: " + data.getStringExtra("A") + " " + data.getStringExtra("START_DATE") +
                        " " + data.getStringExtra("END_DATE"));
            }

        }
    }

    /**
     * Uses "My Visitors" unless the intent has a title extra.
     */
    private void setupTitle() {
        titleView = findViewById(R.id.titleView);
        titleView.setText("My Visitors");
        if (getIntent() != null && getIntent().hasExtra("title")) {
            titleView.setText(getIntent().getStringExtra("title"));

        }
    }

    /**
     * Removes the magnifier icon from its parent, so only the text field and tinted close button
     * stay. setIconifiedByDefault(false) keeps the field expanded whenever the search view is
     * shown.
     */
    private void setupSearchView() {
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);

        closeButton.setColorFilter(ContextCompat.getColor(this, R.color.gradient_end_color), PorterDuff.Mode.MULTIPLY);


        searchView.setIconifiedByDefault(false);

        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);

        searchIcon.setColorFilter(ContextCompat.getColor(this, R.color.gradient_end_color));
        ViewGroup searchIconParent = (ViewGroup) searchIcon.getParent();
        searchIconParent.removeView(searchIcon);

        backButton = findViewById(R.id.backBtnSearch);
        backButton.setOnClickListener(this);

        searchView.setQueryHint("Enter Name");

        searchView.setOnQueryTextListener(queryListener);
    }

    /**
     * Set in onCreate from the bundle_key extra before setupTabs runs. When true, only the Current
     * tab and fragment exist, and loadVisitors skips the past and denied fragments.
     */
    private boolean singleTabMode = false;

    /**
     * Tabs and the fragment list follow the same order and the same courier check, because the
     * pager maps positions to fragments by index. With courier on, the positions are Current 0,
     * Expected 1, Packages 2, Past 3, Denied 4. With courier off, Past is 2 and Denied is 3.
     */
    private void setupTabs() {
        tabLayout = findViewById(R.id.tab_layout);

        tabLayout.addTab(tabLayout.newTab().setText("Current"));
        if (!singleTabMode) {
            tabLayout.addTab(tabLayout.newTab().setText("Expected"));

            if (PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "pref_manage_courier", false)) {
                tabLayout.addTab(tabLayout.newTab().setText("Packages"));
            }
            tabLayout.addTab(tabLayout.newTab().setText("Past"));
            tabLayout.addTab(tabLayout.newTab().setText("Denied"));
        }

        // All fragments are created in every mode, so the fields used elsewhere are never null;
        // only those added to the list appear in the pager.
        currentVisitorsFragment = new CurrentVisitorsFragment();

        upcomingVisitorFragment = new UpcomingVisitorFragment();
        upcomingVisitorFragment.setVisitId(visitId);
        pastVisitorFragment = new PastVisitorFragment();
        deniedVisitorFragment = new PastVisitorFragment();
        collectCourierFragment = new CollectCourierFragment();
        List<SuperFragment> fragments = new ArrayList<>();
        fragments.add(currentVisitorsFragment);

        if (!singleTabMode) {
            fragments.add(upcomingVisitorFragment);

            if (PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "pref_manage_courier", false)) {

                fragments.add(collectCourierFragment);
            }

            fragments.add(pastVisitorFragment);
            fragments.add(deniedVisitorFragment);
        }


        viewPager = findViewById(R.id.pager);

        // A limit of 5 keeps every page alive, so each fragment can take data from loadVisitors
        // while off screen.
        viewPager.setOffscreenPageLimit(5);
        // The tab count passed here equals fragments.size(), because both were built by the same
        // rules.
        ServicePagerAdapter pagerAdapter = new ServicePagerAdapter(getSupportFragmentManager(),
                tabLayout.getTabCount(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Swiping the pager updates the tab strip; the tab listener below moves the pager when a
        // tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // The courier preference moves Past from 2 to 3 and Denied from 3 to 4. Selecting
                // Packages logs no event.
                int pastPosition = PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "pref_manage_courier", false) ? 3 : 2;

                if (tab.getPosition() == 0) {
                    DoorUtilities.getInstance()
                            .logEventWithExtras("Visitors", "CurrentVisitors", new HashMap<>());

                } else if (tab.getPosition() == 1) {
                    DoorUtilities.getInstance()
                            .logEventWithExtras("Visitors", "ExpectedVisitors", new HashMap<>());

                } else if (tab.getPosition() == pastPosition) {
                    DoorUtilities.getInstance()
                            .logEventWithExtras("Visitors", "PastVisitors", new HashMap<>());

                } else if (tab.getPosition() == pastPosition + 1) {
                    DoorUtilities.getInstance()
                            .logEventWithExtras("Visitors", "DeniedVisitors", new HashMap<>());

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        Intent intent = getIntent();

        // A true boolean under bundleTitleKey opens the Expected tab.
        if (intent != null && intent.hasExtra("bundleTitleKey") && intent.getBooleanExtra("bundleTitleKey", false)) {

            viewPager.setCurrentItem(1);
        }
        // bundle_key also hides the tab strip, matching the single-tab mode set in onCreate.
        if (intent != null && intent.hasExtra("bundle_key")) {

            tabLayout.setVisibility(View.GONE);
        }
    }

    // update badge count
    private void updateCourierBadge() {

        try {
            // Shows the AppSession retry count on tab 2 only when that tab is Packages and the
            // count is positive. Otherwise the badge on tab 2, which is Past when courier is off,
            // is hidden.
            int counts = AppSession.INSTANCE.getRetryCount();

            // With fewer than three tabs, getTabAt(2) returns null, and the resulting exception is
            // caught and logged below.
            if (PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "pref_manage_courier", false) && tabLayout.getTabAt(2).getText().toString().equalsIgnoreCase("Packages") && counts > 0) {
                tabLayout.getTabAt(2).getOrCreateBadge().setNumber(counts);
                tabLayout.getTabAt(2).getOrCreateBadge().setBackgroundColor(ContextCompat.getColor(this, R.color.green));
                tabLayout.getTabAt(2).getOrCreateBadge().setBadgeTextColor(ContextCompat.getColor(this, R.color.white));
                tabLayout.getTabAt(2).getOrCreateBadge().setVisible(true);
            } else {
                tabLayout.getTabAt(2).getOrCreateBadge().setVisible(false);

            }


        } catch (Exception exception) {
            AppLog.logException(exception);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.backBtnSearch) {

            // While searching, back closes the search. setQuery("", true) fires onQueryTextChange
            // with empty text, which reloads the default list and clears the courier search. When
            // not searching, back finishes the activity.
            if (searching) {
                searchIcon.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                searching = false;
                searchView.setQuery("", true);
                searchView.clearFocus();
            } else {
                finish();
            }

        } else if (id == R.id.imageViewSearch) {
            // Hides the search icon and swaps the title for the search field.
            searchIcon.setVisibility(View.GONE);
            DoorUtilities.getInstance().logEventWithExtras("Visitors", "SearchVisitor", new HashMap<>());

            searchView.requestFocus();
            searching = true;
            searchView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);

            DoorUtilities.getInstance().hideKeyboard2(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            searchView = findViewById(R.id.searchView);

            searchIcon = findViewById(R.id.imageViewSearch);
            searchIcon.setOnClickListener(this);
            searchIcon.setColorFilter(ContextCompat.getColor(this, R.color.gradient_end_color));

            frameLayout = findViewById(R.id.frame_layout);

            // Must be set before setupTabs, which reads singleTabMode and visitId.
            if (getIntent() != null && getIntent().hasExtra("bundle_key")) {

                singleTabMode = true;
            }

            if (getIntent() != null && getIntent().hasExtra("visitor_id")) {

                visitId = getIntent().getStringExtra("visitor_id");
            }

            // setupTabs must run before updateCourierBadge and before the pager jumps below, which
            // all need tabLayout and viewPager.
            setupTitle();
            setupTabs();

            setupSearchView();
            updateCourierBadge();

            // Registers for AppSession reloads; onDestroy clears the listener so the destroyed
            // activity is not called.
            AppSession.INSTANCE.setReloadListener(this);

            AppLog.error("Meera", "VisitorsActivity onCreate --- " + getIntent().getStringExtra("tab"));


            // diverts to particular screen as per intent value
            Intent intentBroadCast = getIntent();

            if (intentBroadCast != null) {

                // The screen extra overrides the tab extra. For example, VISITOR_PAST gives "3"
                // with courier on and "2" with it off.
                initialTab = getIntent().getStringExtra("tab");

                screenName = getIntent().getStringExtra("screen");
                if ("VISITOR_PAST".equalsIgnoreCase(screenName)) {

                    if (PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "pref_manage_courier", false)) {
                        initialTab = "3";
                    } else {
                        initialTab = "2";

                    }

                }
                if ("VISITOR_DENIED".equalsIgnoreCase(screenName)) {

                    if (PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "pref_manage_courier", false)) {
                        initialTab = "4";
                    } else {
                        initialTab = "3";

                    }

                }

            }


            if (intentBroadCast.hasExtra("feature_name")) {

                featureName = intentBroadCast.getStringExtra("feature_name");
            }

            // Jumps by feature_name, shifting Past and Denied by one when courier is on.
            // COURIER_MANAGE moves only when the Packages tab exists.
            if ("CURRENT".equalsIgnoreCase(featureName)) {

                viewPager.setCurrentItem(0);

            } else if ("EXPECTED".equalsIgnoreCase(featureName)) {

                viewPager.setCurrentItem(1);

            } else if ("PAST".equalsIgnoreCase(featureName)) {

                if (PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "pref_manage_courier", false)) {
                    viewPager.setCurrentItem(3);

                } else {
                    viewPager.setCurrentItem(2);
                }
            } else if ("DENIED".equalsIgnoreCase(featureName)) {

                if (PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "pref_manage_courier", false)) {
                    viewPager.setCurrentItem(4);

                } else {
                    viewPager.setCurrentItem(3);
                }

            } else if ("COURIER_MANAGE".equalsIgnoreCase(featureName) && PrefsManager.getInstance().getBoolean(DoorAppController.getInstance(), "pref_manage_courier", false)) {

                viewPager.setCurrentItem(2);
            }

            // Runs last, so initialTab wins over a feature_name jump. For example, screen
            // VISITOR_DENIED with courier on sets 4 even if feature_name is CURRENT.
            if (!TextUtils.isEmpty(initialTab))
                viewPager.setCurrentItem(Integer.parseInt(initialTab));

            // The first load uses no query, so it fetches page 1 behind the wait dialog.
            loadVisitors(null);

        } catch (Exception exception) {
            AppLog.logException(exception);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppSession.INSTANCE.setReloadListener(null);
    }

    /**
     * Delivered only between onStart and onStop, when the bus registration is active. A GENERAL
     * event repeats the current search; an empty query falls back to the default page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyEvent event) {
        if (event != null && event.getKey() != null) {
            String key = event.getKey();
            if (key.equalsIgnoreCase("GENERAL")) {
                loadVisitors(URLEncoder.encode(searchQuery));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Dismisses any open row popup menu in the current, past and upcoming lists when the
            // activity pauses.
            if (currentVisitorsFragment != null && currentVisitorsFragment.getRecyclerViewAdapter() != null && currentVisitorsFragment.getRecyclerViewAdapter().getPopupMenu() != null)
                currentVisitorsFragment.getRecyclerViewAdapter().getPopupMenu().dismiss();

            if (pastVisitorFragment != null && pastVisitorFragment.getRecyclerViewAdapter() != null && pastVisitorFragment.getRecyclerViewAdapter().getPopupMenu() != null)
                pastVisitorFragment.getRecyclerViewAdapter().getPopupMenu().dismiss();

            if (upcomingVisitorFragment != null && upcomingVisitorFragment.getRecyclerViewAdapter() != null && upcomingVisitorFragment.getRecyclerViewAdapter().getPopupMenu() != null)
                upcomingVisitorFragment.getRecyclerViewAdapter().getPopupMenu().dismiss();
        } catch (Exception exception) {
            AppLog.logException(exception);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.error(getTAG(), getTAG());

        if (!AppSession.INSTANCE.getMigrated()) AppSession.INSTANCE.setMigrated(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing before setupTabs has created the fragment.
     */
    public void refreshExpectedVisitors(String q) {
        if (upcomingVisitorFragment != null)
            upcomingVisitorFragment.getExpectedVisitors("expectedRefresh", q);
    }

    /**
     * A null or empty q fetches page 1 with page size 5 behind a wait dialog. A non-empty q,
     * already URL-encoded, searches with no paging and no dialog. Example: q null with apartment
     * id 42 builds api/v2/secured/visit/all?apartmentId=42&pageSize=5&page=1.
     */
    public void loadVisitors(String q) {

        try {
            // q is search query
            ResponseListener<VisitorWrapper> responseListener = new ResponseListener<VisitorWrapper>() {
                @Override
                public void onSuccess(VisitorWrapper response) {
                    // sts 1 stores and distributes the response. sts 0 clears the COLLECT_GATE
                    // preference and shows the server message. Other values change nothing.
                    if (response.getSts() == 1) {

                        visitorWrapper = response;

                        // Runs in order: past, denied, current, expected, then ratings. If one
                        // step throws, the later steps are skipped, but visitorWrapper is already
                        // stored.
                        try {
                            if (!singleTabMode)
                                pastVisitorFragment.getData(response, "past");
                            if (!singleTabMode)
                                deniedVisitorFragment.getData(response, "denied");
                            currentVisitorsFragment.getData(response);
                            refreshExpectedVisitors(q);

                            // Caches each expired visit's rating in AppSession, keyed by its
                            // identifier.
                            for (ReviewList reviewList : response.getData().getExpiredVisitRatings()) {

                                AppSession.INSTANCE.getReviews().put(reviewList.getIdentifier(), reviewList);
                            }

                        } catch (Exception exception) {

                            exception.printStackTrace();
                        }

                    } else if (response.getSts() == 0) {

                        PrefsManager.getInstance().putString(DoorAppController.getInstance(), "COLLECT_GATE", "");

                        DoorUtilities.getInstance().showMessage(response.getMsg(), VisitorsActivity.this);
                    }
                }

                @Override
                public void onError(VolleyError error) {


                }
            };

            // Without an apartment id, no request is sent and the missing id is logged instead.
            if (DoorAppController.getInstance() != null && AppSession.INSTANCE.getApartment() != null && AppSession.INSTANCE.getApartment().getId() != null) {
                // passing query value in url to search visitors
                String url;

                if (TextUtils.isEmpty(q))
                    url = "api/v2/secured/visit/all?apartmentId=" + AppSession.INSTANCE.getApartment().getId() + "&pageSize=" + 5 + "&page=" + 1;
                else
                    url = "api/v2/secured/visit/all?apartmentId=" + AppSession.INSTANCE.getApartment().getId() + "&query=" + q;

                ApiRequest<VisitorWrapper> visitorApiRequest = new ApiRequest<VisitorWrapper>(ApiUrls.baseUrl + url, new HashMap<>(), Request.Method.GET, responseListener, VisitorWrapper.class);

                if (!TextUtils.isEmpty(q)) {
                    visitorApiRequest.execute();
                } else {

                    visitorApiRequest.executeWithDialog("Please wait...", getSupportFragmentManager());
                }
            } else
                AppLog.logException(new Throwable("apartment id is null"));
        } catch (Exception exception) {
            AppLog.logException(exception);

        }

    }

    public void hideFrameLayout() {
        frameLayout.setVisibility(View.GONE);
    }

    /**
     * Resets the selection to selectedContact alone, if set. Then it shows the fragment in the
     * overlay frame and adds it to the back stack, so back pops it. hideFrameLayout hides the
     * frame again.
     */
    public void showInviteGuest(InviteGuestFragment inviteGuestFragment) {
        selectedContacts.clear();
        if (selectedContact != null) {
            selectedContacts.add(selectedContact);
        }
        frameLayout.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, inviteGuestFragment).addToBackStack("inviteGuestFragment").commit();
    }

    /**
     * Returns the field itself, so changes made by callers show up here and are cleared by
     * showInviteGuest.
     */
    public ArrayList<Contact> getSelectedContacts() {
        return selectedContacts;
    }
}
