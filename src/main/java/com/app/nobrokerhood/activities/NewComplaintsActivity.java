/*
 * Shows complaint tickets in a ViewPager with up to two ComplaintsFragment pages, personal and
 * community, and each fragment learns its role from a "screenType" argument. onCreate reads the
 * society feature flags, then runs readIntentExtras, bindViews, setupUi and setClickListeners in
 * that order, because building the tabs needs both the flags and the bound views. The filter popup
 * and the created-by-me switch store the chosen filter id, hasFilter and createdByMe here and pass
 * them to the fragments' getTicketList. A ticket id that arrives with a deeplink is opened in the
 * personal fragment on the first onResume and then cleared.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.TooltipCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.DoorUtilities;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.ComplaintsFragment;
import com.app.nobrokerhood.models.FilterNames;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.TicketList;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import tooltip.TooltipHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import prefs.PrefsManager;

public class NewComplaintsActivity extends BaseActivity4 implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private FloatingActionButton createTicketFab;
    private ImageView backButton;
    private RelativeLayout errorLayout, mainLayout;
    private View progressLayout;
    public TextView filterText;
    public RelativeLayout filterLayout;
    public List<String> filterNames;
    private LinearLayout filterSpinner;
    public TextView titleText;
    public ArrayList<TicketList> ticketList = new ArrayList<>();
    public boolean isFirstLoad = true;
    /**
     * Pager position of the selected page rather than a fixed tab identity, so when only one tab
     * exists it stays 0; logging, tab titles and the tooltip logic all branch on it.
     */
    public int currentTab = 0;
    private TicketPagerAdapter pagerAdapter;
    public String selectedFilterName, selectedFilterId;
    public int personalCount,communityCount;
    private SwitchCompat myIssueSwitch;
    private TooltipHelper tooltipHelper;
    private ConstraintLayout createdByMeLayout;
    private ComplaintsFragment personalFragment,communityFragment;
    /**
     * skipRefresh, isToggling and forceRefresh are put back to false, false and true by resetFlags
     * after every page change and every filter pick.
     */
    public boolean skipRefresh = false;
    public boolean isToggling = false;
    public boolean hasFilter = false;
    /**
     * Request code for CreateTicketActivity; its result comes back through onActivityResult.
     */
    private final int createTicketRequestCode = 1131;
    public boolean forceRefresh = true;
    /**
     * Empty means no ticket is waiting to open; onResume sets it to null after the first resume,
     * so a deeplinked ticket opens at most once.
     */
    public String pendingTicketId = "";
    /**
     * Both default to false, so both tabs are shown unless the feature map in onCreate says
     * otherwise.
     */
    boolean personalDisabled = false,communityDisabled = false;
    public boolean createdByMe = false;
    public boolean createdByMeChanged = false;
    /**
     * ViewPager keeps a single listener set this way, so calling this again replaces the earlier
     * one.
     */
    private void setupPageChangeListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentTab must be updated before updateTabTitles and the logging in
                // onToggleComplete, because both branch on it.
                currentTab = position;
                Log.v("not_refresh_data","Tab Changed:"+currentTab);

                updateTabTitles();
                // The created-by-me controls belong to the community page only, so their
                // first-time hint is checked only at position 1.
                if(currentTab == 1) {
                    updateToggleVisibility();
                }
                onToggleComplete();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager id>:<position>",
     * so after the activity is recreated this finds the fragment the FragmentManager restored, and
     * setupTabs can reuse it instead of making a second copy.
     */
    private Fragment findPagerFragment(int position) {
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }
    private void setMargins(ViewGroup.MarginLayoutParams params, int start, int end) {
        params.setMarginStart(start);
        params.setMarginEnd(end);
    }
    /**
     * Builds the adapter with the enabled pages in a fixed order, personal first, so a page's
     * position depends on which pages are disabled.
     */
    private void setupTabs() {
        tabTitles.clear();
        List<String> tabs = Arrays.asList(getResources().getStringArray(R.array.complaints_tab_arrays));
        tabTitles.addAll(tabs);
        String title="";

        Bundle bundle = new Bundle();
        pagerAdapter = new TicketPagerAdapter(getSupportFragmentManager());
        if(!personalDisabled){
            bundle.putString("screenType","personal");
            Fragment restoredPersonal = findPagerFragment(0);
            if (restoredPersonal instanceof ComplaintsFragment) {
                personalFragment = (ComplaintsFragment) restoredPersonal;
            } else {
                personalFragment = new ComplaintsFragment();
                personalFragment.setArguments(bundle);
            }
            pagerAdapter.addFragment(personalFragment,"PERSONAL");
            title="Personal Complaints and Tickets";
        }
        if(!communityDisabled){
            // With personal disabled, community is added first and sits at position 0, so the
            // restored lookup must use that same position.
            Fragment restoredCommunity = findPagerFragment(personalDisabled ? 0 : 1);
            communityFragment = restoredCommunity instanceof ComplaintsFragment
                    ? (ComplaintsFragment) restoredCommunity : new ComplaintsFragment();
            bundle=new Bundle();
            bundle.putString("screenType","community");
            // Only a newly made fragment gets the bundle; a restored one already carries its own
            // arguments.
            if (communityFragment != restoredCommunity) {
                communityFragment.setArguments(bundle);
            }
            pagerAdapter.addFragment(communityFragment,"COMMUNITY");
            title="Community Complaints and Tickets";
        }

        // The tab strip appears only when both pages exist; with a single page the screen title
        // names that page instead, replacing any title set in setupUi.
        if(!personalDisabled && !communityDisabled){tabLayout.setVisibility(View.VISIBLE);}else {tabLayout.setVisibility(View.GONE);titleText.setText(title);}
        viewPager.setAdapter(pagerAdapter);
        // There are at most two pages, so a limit of 1 keeps both alive while either is shown.
        viewPager.setOffscreenPageLimit(1);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must follow
        // setAdapter, and applyTabPadding must come after it so the tab views already exist.
        tabLayout.setupWithViewPager(viewPager);
        // Convert 15dp to pixels
        int paddingPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15f, getResources().getDisplayMetrics());

        // Apply a margin only to the left of the first tab and right of the last tab
        applyTabPadding(tabLayout, paddingPx,0);
        createTicketFab.setVisibility(View.VISIBLE);
        hideProgress();
        // The listener is attached before selectInitialTab, so a jump to the community page fires
        // onPageSelected and runs the title and toggle updates.
        setupPageChangeListener();
        selectInitialTab();
    }
    /**
     * Lists each complaint filter by display name; a click turns the chosen title back into a
     * filter id and reloads every enabled page with it.
     */
    private void showFilterMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        final Map<String, FilterNames> filterMap = DoorUtilities.getInstance().loadComplaintFilters();
        Collection<FilterNames> filterOptions = filterMap.values();

        for (FilterNames option : filterOptions) {
            popupMenu.getMenu().add(option.getDisplay_name());
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                selectedFilterName = item.getTitle().toString();
                // The lookup uses the clicked title as the key, so it works only when
                // loadComplaintFilters keys each entry by its display name.
                selectedFilterId = filterMap.get(selectedFilterName).getId();
                hasFilter = true;
                if (communityFragment != null) {
                    communityFragment.setTabIndex();
                }
                // Picking "All" clears the id and hasFilter after the lookup, so the reload that
                // follows is unfiltered.
                if(selectedFilterName.equalsIgnoreCase("All")){
                    selectedFilterId = "";
                    hasFilter = false;
                }
                filterText.setText(selectedFilterName);
                skipRefresh = false;
                isToggling = false;
                forceRefresh = true;
                if (!communityDisabled && !personalDisabled) {
                    pagerAdapter.getFragments().get(0);
                    if (personalFragment != null) {
                        // Unlike the created-by-me switch, which passes hasFilter, this path
                        // always passes true as the second argument.
                        personalFragment.getTicketList(selectedFilterId, true, createdByMe);
                    }
                    pagerAdapter.getFragments().get(1);
                    if (communityFragment != null) {
                        communityFragment.getTicketList(selectedFilterId, true, createdByMe);
                    }
                } else {
                    if (!personalDisabled) {
                        pagerAdapter.getFragments().get(0);
                        if (personalFragment != null) {
                            personalFragment.getTicketList(selectedFilterId, true, createdByMe);
                        }
                    }
                    if (!communityDisabled) {
                        pagerAdapter.getFragments().get(0);
                        if (communityFragment != null) {
                            communityFragment.getTicketList(selectedFilterId, true, createdByMe);
                        }
                    }
                }
                logFilterEvent("Filter - " + selectedFilterName);
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Asks the personal fragment to load the ticket's details; nothing happens when the personal
     * page is disabled and personalFragment was never set.
     */
    private void openPendingTicket() {
        if(!TextUtils.isEmpty(pendingTicketId)) {
            pagerAdapter.getFragments().get(0);
            if(personalFragment!=null) {
                personalFragment.getTicketDetails(pendingTicketId, true);
                Log.e("tester","ticket id "+pendingTicketId);
            }
        }
    }
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Both extras must be present; only the ticket id is kept, and the deeplink value is only
        // logged.
        if (intent.hasExtra("deeplink") && intent.hasExtra("ticketId")) {
            Log.v("notification_check", "deeplink:" + intent.getStringExtra("deeplink") + " ticketId:" + intent.getStringExtra("ticketId"));

            pendingTicketId = intent.getStringExtra("ticketId");
        }

    }
    /**
     * The "feature_name" extra chooses the starting page; any other value leaves the pager on
     * position 0, and ViewPager moves an out-of-range position to its last page.
     */
    private void selectInitialTab() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("feature_name")) {
            String featureName = intent.getStringExtra("feature_name");
            if (viewPager != null) {
                if ("PERSONAL_COMPLAINTS".equalsIgnoreCase(featureName)) {
                    viewPager.setCurrentItem(0); // Personal tab
                } else if ("COMMUNITY_COMPLAINTS".equalsIgnoreCase(featureName)) {
                    viewPager.setCurrentItem(1); // Community tab
                }
            }
        }
    }


    /**
     * Keeps fragments and titles in parallel lists in insertion order, so position n is the nth
     * addFragment call; the "PERSONAL" and "COMMUNITY" titles are later replaced with counted
     * labels by updateTabTitles.
     */
    class TicketPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TicketPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<Fragment> getFragments(){
            return fragments ;
        }

        @Override
        public int getCount() { return fragments.size(); }

        @Override
        public Fragment getItem(int position) { return fragments.get(position); }

        @Override
        public CharSequence getPageTitle(int position) { return titles.get(position); }
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        createTicketFab.setOnClickListener(this);
        filterSpinner.setOnClickListener(this);
    }
    /**
     * Sets the filter to "All" with an empty id before setupTabs, so filter state is already in
     * place when the pages are created.
     */
    private void setupUi() {
        errorLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        filterNames = Arrays.asList(getResources().getStringArray(R.array.filter_complaints_arrays));
        selectedFilterId = "";
        selectedFilterName = "All";
        titleText.setText(R.string.title_complaints);
        if (getIntent() != null && getIntent().hasExtra("title")) {
            titleText.setText(getIntent().getStringExtra("title"));
        }
        backButton.setColorFilter(ContextCompat.getColor(this, R.color.text_color), PorterDuff.Mode.SRC_IN);
        filterText.setText("All");
        setupTabs();
    }
    private void bindViews() {
        titleText = findViewById(R.id.tvScreenTitle);
        backButton = findViewById(R.id.ivBack);
        tabLayout = findViewById(R.id.tablayout_complaints);
        viewPager = findViewById(R.id.viewpager_complaints);
        createTicketFab = findViewById(R.id.fabCreateTicketButton);
        // The create button stays hidden until setupTabs has built the pages.
        createTicketFab.setVisibility(View.GONE);
        errorLayout = findViewById(R.id.rlErrorView);
        mainLayout = findViewById(R.id.rlMainAllLayout);
        progressLayout = findViewById(R.id.progressbar_layout);
        filterText = findViewById(R.id.tvFilterText);
        filterLayout = findViewById(R.id.rlFilterLayout);
        filterSpinner = findViewById(R.id.filterSpinner);
        tooltipHelper = new TooltipHelper(this);
        myIssueSwitch = findViewById(R.id.switchMyIssue);
        createdByMeLayout = findViewById(R.id.created_by_me_launch_layout);
        // The listener runs after the switch has flipped, so isChecked already holds the new
        // state.
        myIssueSwitch.setOnClickListener(view->{
            onCreatedByMeToggled(view);
        });

    }

    /**
     * Acts only when a community fragment exists and reloads only that page, keeping the current
     * filter and hasFilter with the new createdByMe value; the personal page is not reloaded.
     */
    private void onCreatedByMeToggled(View view) {
        if (communityFragment != null) {
            createdByMe = myIssueSwitch.isChecked();
            createdByMeChanged = true;
            pagerAdapter.getFragments().get(1);
            communityFragment.setTabIndex();
            communityFragment.getTicketList(selectedFilterId, hasFilter, createdByMe);
            DoorUtilities.getInstance().logEventSimple("helpdesk_filter");
        }
    }


    private void showCreatedByMeTooltip() {
        String tooltipText = getResources().getString(R.string.toggle_created_by_me_hint);
        // Sets both the framework tooltip, shown on long press or hover, and the TooltipHelper
        // popup shown straight away, which closes on touch.
        TooltipCompat.setTooltipText(createdByMeLayout, tooltipText);

        tooltipHelper.setText(tooltipText);
        tooltipHelper.setDismissOnTouch(true);
        tooltipHelper.show(createdByMeLayout);
    }

    private void resetFlags() {
        isToggling = false;
        skipRefresh = false;
        forceRefresh = true;
    }
    /**
     * The toggle event is logged before the flags reset, using the currentTab that onPageSelected
     * has just set.
     */
    private void onToggleComplete() {
        logToggleEvent();
        isToggling = false;
        isFirstLoad = false;
        resetFlags();
    }
    /**
     * Sends the same event for positions 0 and 1; any other position logs nothing.
     */
    public void logFilterEvent(String type){
        int index = currentTab;
        if(index==0){
            Log.v("sending_events_info","Filter currentIndex:" + currentTab+type);
            HashMap<String, Object> valueMap = new HashMap<>();
            DoorUtilities.getInstance().logEventWithExtras("Ticketing", type, valueMap);
        }else if(index == 1){
            HashMap<String, Object> valueMap = new HashMap<>();
            DoorUtilities.getInstance().logEventWithExtras("Ticketing", type, valueMap);
        }
    }
    /**
     * The event name depends on the pager position: "Toggle-personal" for 0 and "Toggle-community"
     * for 1.
     */
    public void logToggleEvent(){
        int index = currentTab;
        if(index==0){
            HashMap<String, Object> valueMap = new HashMap<>();
            DoorUtilities.getInstance().logEventWithExtras("Ticketing", "Toggle-personal", valueMap);
        }else if(index == 1){
            Log.v("sending_events_info","currentIndex:" + currentTab+"Toggle community");
            HashMap<String, Object> valueMap = new HashMap<>();
            DoorUtilities.getInstance().logEventWithExtras("Ticketing", "Toggle-community", valueMap);
        }
    }
    /**
     * Saves the pref that updateToggleVisibility reads, so from then on the plain switch replaces
     * the hint layout; it does nothing unless the community position is showing.
     */
    public void markTooltipShown() {
        if (currentTab == 1) {
            PrefsManager.getInstance()
                    .setBoolean(NewComplaintsActivity.this, "enableCreatedByMeTooltip", true);
            myIssueSwitch.setVisibility(View.VISIBLE);
            createdByMeLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Until the pref is true, the hint layout takes the switch's place and shows its tooltip.
     */
    public void updateToggleVisibility() {
        boolean isTooltipShown = PrefsManager.getInstance()
                .getBoolean(NewComplaintsActivity.this, "enableCreatedByMeTooltip", false);

        if (!isTooltipShown) {
            myIssueSwitch.setVisibility(View.GONE);
            createdByMeLayout.setVisibility(View.VISIBLE);
            // post defers the tooltip until the layout has been laid out, so it is anchored to the
            // view's real position and size.
            createdByMeLayout.post(() -> showCreatedByMeTooltip());
        } else {
            myIssueSwitch.setVisibility(View.VISIBLE);
            createdByMeLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Writes personalCount and communityCount into both tab labels through format strings;
     * position 0 also hides the created-by-me controls and any open tooltip, because they apply
     * only to the community page.
     */
    public void updateTabTitles() {
        int index = currentTab;
        if(index==0) {
            tabLayout.getTabAt(0).setText(String.format(getString(R.string.help_desk_personal),personalCount));
            tabLayout.getTabAt(1).setText(String.format(getString(R.string.help_desk_community), communityCount));
            myIssueSwitch.setVisibility(View.GONE);
            createdByMeLayout.setVisibility(View.GONE);
            tooltipHelper.dismiss();
        } else if(index == 1) {
            tabLayout.getTabAt(0).setText(String.format(getString(R.string.help_desk_personal), personalCount));
            tabLayout.getTabAt(1).setText(String.format(getString(R.string.help_desk_community), communityCount));
            myIssueSwitch.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public String getActivityName() {
        return "NewComplaintsActivity";
    }

    @Override
    protected int getLayoutResourceId() { return R.layout.activity_complaints_new; }
    /**
     * The first child of a TabLayout is its strip of tab views; each tab loses its minimum width
     * and side padding and gets margins instead. As called from setupTabs with 15dp and 0 on two
     * tabs, tab 0 gets start 15dp and end 0, and tab 1, the last, gets start 0 and end 15dp; a
     * single tab falls into the first branch only.
     */
    public void applyTabPadding(TabLayout tabLayout, int paddingStartPx, int paddingEndPx) {
        View root = tabLayout.getChildAt(0);

        if (root instanceof ViewGroup) {
            ViewGroup tabBar = (ViewGroup) root;
            int tabCount = tabBar.getChildCount();

            for (int i = 0; i < tabCount; i++) {
                View tab = tabBar.getChildAt(i);

                tab.setMinimumWidth(0); // Optional: minimize width constraint
                tab.setPadding(0, tab.getPaddingTop(), 0, tab.getPaddingBottom());

                // Set margins
                if (tab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();

                    if (i == 0) {
                        // First tab: start margin
                        setMargins(params, paddingStartPx, paddingEndPx);
                    } else if (i == tabCount - 1) {
                        // Last tab: end margin
                        setMargins(params, paddingEndPx, paddingStartPx);
                    } else {
                        setMargins(params, paddingEndPx, paddingEndPx);
                    }
                }
            }

            // Margin changes on existing layout params take effect only after a new layout pass.
            tabLayout.requestLayout();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("on_activity_res","New complaint::"+requestCode);
        // A created ticket is only logged here; any list refresh comes from the forwarding below.
        if (data!=null && resultCode == RESULT_OK && data.hasExtra("new_ticket_created")) {
            Log.e("on_activity_res","new ticket created, refresh list");

        }
        // Results of startActivityForResult calls made by the activity reach the activity, not its
        // fragments, so each attached fragment is handed the result too.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragments){
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.filterSpinner:
                showFilterMenu(v);
                break;
            case R.id.fabCreateTicketButton:
                HashMap<String, Object> postParams = new HashMap<>();
                DoorUtilities.getInstance().logEventWithExtras("Ticketing", "AddTicket", postParams);
                startActivityForResult(new Intent(this, CreateTicketActivity.class), createTicketRequestCode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags must be read before setupUi, because setupTabs decides which pages to add from
        // them; a missing key leaves that page enabled.
        HashMap<String, Boolean> features = DoorUtilities.getInstance().getFeatureMap();
        if (features != null) {
            if (features.containsKey(SocietyFeatureEnum.DISABLE_COMMUNITY_COMPLAINT.name())) {
                communityDisabled = features.get(SocietyFeatureEnum.DISABLE_COMMUNITY_COMPLAINT.name());
            }
            if (features.containsKey(SocietyFeatureEnum.DISABLE_PERSONAL_COMPLAINT.name())) {
                personalDisabled = features.get(SocietyFeatureEnum.DISABLE_PERSONAL_COMPLAINT.name());
            }
        }
        DoorUtilities.getInstance().setTranslucentStatusBar(this, getResources().getColor(R.color.color_e3324a));

        readIntentExtras();
        bindViews();
        setupUi();
        setClickListeners();
        DoorUtilities.getInstance().logEventWithExtras("PageOpen", "Ticketing-home", new HashMap<>());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TextUtils.isEmpty also covers null, which is the value after the first resume.
        if (!TextUtils.isEmpty(pendingTicketId)) {
            openPendingTicket();
        }
        pendingTicketId = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override public void onStop() { super.onStop(); }




}
