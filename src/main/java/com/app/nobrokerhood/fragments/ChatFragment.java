/*
 * Shows a tabbed pager of a forum page, a chat list, a polls web page and an optional chat-tile
 * web page, each present only when society feature flags, preferences or the chat configuration
 * allow it. onCreateView builds the tabs and a ChatPagerAdapter under the same conditions and in
 * the same order, so tab i and page i match. It then picks the start page from session push state
 * or the "feature_name" argument, clears chat and forum notifications, applies a "poll_id"
 * argument and requests the polls menu. A floating add button and a search bar act on whichever
 * page is current. EventBus events, received between onStart and onStop, rebuild the pages after
 * chat auth and reload the polls page after a poll is created.
 */
package com.app.nobrokerhood.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ActivityCreatePolls;
import com.app.nobrokerhood.activities.HybridGenericActivity;
import com.app.nobrokerhood.activities.SelectContactActivity;
import com.app.nobrokerhood.activities.StartNewForumActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.ChatConfiguration;
import com.app.nobrokerhood.models.MyEvent;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.StartChatModel;
import com.app.nobrokerhood.models.StartChatOptionHybridModel;
import com.app.nobrokerhood.models.UserContact;
import com.cometchat.pro.core.CometChat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.selrezo.chatSdk.ui.main.NbChatMainActivity;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.ChatEvent;
import app.api.ApiClient;
import app.core.AppSession;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.FirebaseChatManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import prefs.PrefsManager;

public class ChatFragment extends SuperFragment implements View.OnClickListener {
    private TabLayout tabLayout;
    private RelativeLayout searchRelativeLayout;
    private ChatPagerAdapter adapter;
    private ViewPager viewPager;
    private TextView title;
    private View view;
    private FloatingActionButton floatingActionButton;
    /**
     * Start-page hint for checkPushThreadId; replaced by the "feature_name" argument when present,
     * so without one the forum page at position 0 is chosen.
     */
    private String tabTitle = "FORUM";
    private EditText searchEditText;
    private ImageView searchImageView;
    /**
     * Set only when the adapter adds a polls page; stays null otherwise, which initBundle and
     * onMessageEvent check before use.
     */
    private HybridWebFragment pollsFragment;
    /**
     * Read once when the fragment is constructed; initChatView and the adapter both test the same
     * chat tile fields, so the tile's tab and its page appear together or not at all.
     */
    private ChatConfiguration chatConfiguration=DoorUtilities.getChatConfiguration();

    // enlisting title label for different features
    private enum Title {
        POLLS("Polls"),
        /**
         * Enum constants are built once per process, so this stored society name is fixed when
         * Title is first used. getValue reads the current society name instead.
         */
        FORUM(DoorUtilities.getInstance().getSelectedSocietyName(DoorAppController.getInstance())),
        CHATS("Chats");

        private String value;

        Title(String value) {
            this.value = value;
        }

        public String getValue() {
            if (this == FORUM) {
                return DoorUtilities.getInstance().getSelectedSocietyName(DoorAppController.getInstance());
            }
            return value;
        }
    }

    private String poll_id;
    /**
     * Set in onCreateView from preferences before initViews, because the adapter passes it to the
     * polls page at construction; initBundle may replace it afterwards and load it directly.
     */
    private String pollUrl;

    @Override
    public String getFragmentName() {
        return "ChatFragment";
    }

    /**
     * Needs the inflated view. Tabs are added in the order forum, chats, polls, chat tile, each
     * under the same test the adapter uses for its pages, which keeps tab positions and page
     * positions aligned.
     */
    private void initChatView() {
        floatingActionButton = view.findViewById(R.id.addFloatingButton);
        floatingActionButton.setOnClickListener(this);
        ImageView navigationDrawerButton = view.findViewById(R.id.navdrawerButton);
        navigationDrawerButton.setVisibility(View.GONE);
        searchRelativeLayout = view.findViewById(R.id.searchRelativeLayout);
        title = view.findViewById(R.id.title);
        ImageView closeImageButton = view.findViewById(R.id.closeImageButton);
        closeImageButton.setOnClickListener(this);

        searchImageView = view.findViewById(R.id.add_image_view);
        searchImageView.setVisibility(View.VISIBLE);
        searchImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black_24dp));
        searchImageView.setOnClickListener(this);


        // Default title; replaced below when only one tab is present.
        title.setText(DoorUtilities.getInstance().getSelectedApartment().getSociety().getName());

        tabLayout = view.findViewById(R.id.tabLayout);


        // Chat defaults to enabled, and the forum flag's default is the chat result, so with no
        // forum flag set the forum tab appears only when chat is enabled.
        boolean isChatFeatureEnabled = DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.CHAT_FEATURE.name(), true) ;
        if(DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.FORUM_FEATURE.name(), isChatFeatureEnabled)){
            tabLayout.addTab(tabLayout.newTab().setText("FORUM"));
        }
        if(isChatFeatureEnabled){
            tabLayout.addTab(tabLayout.newTab().setText("CHATS"));
        }
        if (isPollsEnabledForSociety())
            tabLayout.addTab(tabLayout.newTab().setText("POLLS"));

        if(chatConfiguration!=null && chatConfiguration.getChatTile()!=null && chatConfiguration.getChatTile().isVisibility()){
            tabLayout.addTab(tabLayout.newTab().setText(chatConfiguration.getChatTile().getTitle()));
        }
        // With no tabs added, the pager gets no pages, so the add and search buttons, which act on
        // the current page, are hidden.
        if (tabLayout.getTabCount() == 0) {
            floatingActionButton.setVisibility(View.GONE);
            searchImageView.setVisibility(View.GONE);
        } else if (((String) tabLayout.getTabAt(0).getText()).equalsIgnoreCase("FORUM")) {
            floatingActionButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_forum_new));
        } else if (((String) tabLayout.getTabAt(0).getText()).equalsIgnoreCase("CHATS")) {
            floatingActionButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_chat_new));
        }

        // A lone tab needs no tab strip; its label moves to the title instead. For example, with
        // only the forum enabled the title becomes the current society name through
        // Title.FORUM.getValue.
        if (tabLayout.getTabCount() == 1) {
            tabLayout.setVisibility(View.GONE);
            // Title.valueOf is used only when the lone tab's text is exactly FORUM, CHATS or
            // POLLS. A chat tile title is shown as it is.
            String onlyTabText = tabLayout.getTabAt(0).getText().toString();
            title.setText(onlyTabText.equals("FORUM") || onlyTabText.equals("CHATS") || onlyTabText.equals("POLLS")
                    ? Title.valueOf(onlyTabText).getValue() : onlyTabText);
            // A polls-only screen has no add action or search, so both controls are hidden.
            if (title.getText().toString().equalsIgnoreCase("Polls")) {
                floatingActionButton.setVisibility(View.GONE);
                searchImageView.setVisibility(View.GONE);
            } else {
                floatingActionButton.setVisibility(View.VISIBLE);
            }
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = view.findViewById(R.id.pager);

        adapter = new ChatPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps pages within two positions of the current one alive, so with three pages none are
        // destroyed when switching.
        viewPager.setOffscreenPageLimit(2);
        // Swipes update the selected tab, and the tab listener below moves the pager, keeping the
        // two in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Logging and closing search use the new position before the pager moves; the add
                // button is then shown or hidden for that page.
                sendToggleEvents(tab.getPosition());
                closeSearchBar(tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());
                // Position 2 or a "POLLS" label hides the button, because there is no add action
                // for the polls page.
                if (tab.getPosition() == 2 || ((String) tab.getText()).equalsIgnoreCase("POLLS")) {
                    floatingActionButton.hide();
                } else {
                    floatingActionButton.show();
                }


                if (((String) tab.getText()).equalsIgnoreCase("FORUM")) {
                    floatingActionButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_forum_new));
                }
                if (((String) tab.getText()).equalsIgnoreCase("CHATS")) {
                    // Without a CometChat logged-in user the handler stops here, so the chat icon
                    // is not applied and no SDK screen opens.
                    if(CometChat.getLoggedInUser()==null)return;
                    // When the chat SDK flag is on, chats open in NbChatMainActivity and the pager
                    // returns to page 0, so coming back shows the first page rather than the chat
                    // list.
                    if (DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.ENABLE_CHAT_SDK.name(),false)){
                        Intent chatIntent = new Intent(getActivity(), NbChatMainActivity.class);
                        startActivity(chatIntent);
                        viewPager.setCurrentItem(0);
                    }
                    floatingActionButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_chat_new));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        searchEditText = view.findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // getItem returns the adapter's stored instance, so the filter reaches the page on
                // screen; pages that are neither a chat list nor a forum ignore typing.
                Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
                if (fragment != null && fragment instanceof ChatListFragment) {
                    DoorUtilities.getInstance().logEventSimple("chat_search");
                    ((ChatListFragment) fragment).afterTextChange(s.toString());
                } else if (fragment != null && fragment instanceof ForumFragment) {
                    DoorUtilities.getInstance().logEventSimple("forum_search");
                    ((ForumFragment) fragment).afterTextChange(s.toString());
                }
            }
        });

    }

    /**
     * Each option first moves the pager to its page. startNewChat depends on that, since
     * it casts the current page.
     */
    public void optionClicked(StartChatModel startChatModel) {
        // Ids are compared exactly; an id that matches none of the three and has an empty URL does
        // nothing.
        if (startChatModel.getId().equals(SocietyFeatureEnum.FORUM_FEATURE.name())) {
            viewPager.setCurrentItem(0);
            startNewForum();
            DoorUtilities.getInstance().logEventSimple(ChatEvent.START_FORUM_BOTTOM.name());

        } else if (startChatModel.getId().equals(SocietyFeatureEnum.CHAT_FEATURE.name())) {
            // The chat list's position is looked up rather than fixed, since it is 0 when no forum
            // page is present.
            viewPager.setCurrentItem(pageIndexOf(ChatListFragment.class));
            startNewChat();
            DoorUtilities.getInstance().logEventSimple(ChatEvent.START_CHAT_BOTTOM.name());

        } else if (startChatModel.getId().equals("START_POLLS")) {
            viewPager.setCurrentItem(2);
            openNewPolls();
            DoorUtilities.getInstance().logEventSimple(ChatEvent.START_POLLS_BOTTOM.name());
        } else if (!TextUtils.isEmpty(startChatModel.getUrl())) {
            HybridGenericActivity.openFromContext(getContext(), startChatModel.getUrl());
            DoorUtilities.getInstance().logEventSimple(ChatEvent.START_WEB_BOTTOM.name());

        }

    }


    /**
     * Linear scan of the adapter's pages; returns the first page of the given class, or -1 when
     * there is none.
     */
    private int pageIndexOf(Class<? extends Fragment> pageClass) {
        for (int i = 0; i < adapter.fragments.size(); i++) {
            if (pageClass.isInstance(adapter.fragments.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private void startNewForum() {
        Intent forum = new Intent(getActivity(), StartNewForumActivity.class);
        startActivity(forum);
        DoorUtilities.getInstance().logEventWithExtras("Chat", "NewForum", new HashMap<String, String>());
    }

    private void openNewPolls() {
        DoorUtilities.getInstance().logEventWithExtras("Chat", "NewPolls", new HashMap<String, String>());
        Intent pooIntent = new Intent(getContext(), ActivityCreatePolls.class);
        pooIntent.putExtra("bundle_is_edit", false);
        startActivity(pooIntent);
    }

    /**
     * Checks run in order: network, then Firebase sign-in, then the native-creation preference,
     * which defaults to true. Each failure shows its own message and stops.
     */
    public void gotoSelectContact() {
        if (DoorUtilities.getInstance().hasNetworkConnection(getActivity())) {
            if (FirebaseChatManager.getInstance(getActivity()).isFirebaseSignedIn()) {

                StartChatOptionHybridModel startChatOptionHybridModel =
                        PrefsManager.getInstance().getObject(getActivity(), "startChatOptionsHybrid",
                                null, StartChatOptionHybridModel.class);

                Boolean enableNativeChatCreation = PrefsManager.getInstance().getBoolean(getActivity(),
                        "enableChatOptionNativeSupport", true);
                // Dispatch is by the current page's class. The polls page and the chat tile page
                // are both HybridWebFragment, so either one leads to openNewPolls.
                Fragment fragment = adapter.getItem(viewPager.getCurrentItem());

                if (enableNativeChatCreation) {
                    if (fragment instanceof ForumFragment) {
                        startNewForum();
                    } else if (fragment instanceof ChatListFragment) {
                        startNewChat();
                    } else if (fragment instanceof HybridWebFragment) {
                        openNewPolls();
                    }
                } else {
                    DoorUtilities.getInstance().logEventSimple(ChatEvent.CLICK_ADD_FORUM_WEB.name());
                    // The web path opens the URL from the model stored under
                    // "startChatOptionsHybrid" instead of a native screen.
                    HybridGenericActivity.openFromContext(getContext(), startChatOptionHybridModel.getUrl());
                }

            } else {
                DoorUtilities.getInstance().showChatAuthError(getActivity());
            }
        } else {
            DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), getActivity());
        }
    }

    /**
     * Both the "POLLS_ENABLE" preference and the poll feature flag must be true; each defaults to
     * true unless features are disabled by default.
     */
    public boolean isPollsEnabledForSociety() {
        return PrefsManager.getInstance().getBoolean(getContext(), "POLLS_ENABLE", !DoorUtilities.isFeatureDefaultDisabled()) && DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.POLL_FEATURE.name(), !DoorUtilities.isFeatureDefaultDisabled());
    }

    /**
     * Pages are created once, in the constructor, and getItem hands back those same instances,
     * which is what lets the outer code cast the current page and call its methods.
     */
    class ChatPagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragments = new ArrayList<>();

        public ChatPagerAdapter(FragmentManager fm) {
            super(fm);
            boolean isChatFeatureEnabled = DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.CHAT_FEATURE.name(), true);
            if(DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.FORUM_FEATURE.name(), isChatFeatureEnabled)){
                fragments.add(new ForumFragment());
            }
            if (isChatFeatureEnabled){
                fragments.add(new ChatListFragment());
            }
            // Same test as isPollsEnabledForSociety, so the polls tab and polls page agree.
            boolean isPollsEnabled = PrefsManager.getInstance().getBoolean(getContext(), "POLLS_ENABLE", !DoorUtilities.isFeatureDefaultDisabled()) && DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.POLL_FEATURE.name(), !DoorUtilities.isFeatureDefaultDisabled());
            if (isPollsEnabled) {
                // Uses pollUrl as it stands when the adapter is built; later changes reach this
                // page only through loadUrl.
                pollsFragment = HybridWebFragment.getInstance(pollUrl);
                fragments.add(pollsFragment);
            }
            if(chatConfiguration!=null && chatConfiguration.getChatTile()!=null && chatConfiguration.getChatTile().isVisibility()){
                // The chat tile page loads the URL from the chat configuration.
                HybridWebFragment chatTile = HybridWebFragment.getInstance(chatConfiguration.getChatTile().getUrl());
                fragments.add(chatTile);
            }

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        // makes the pager rebuild its pages on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Steps are ordered: tabTitle and pollUrl are set before initViews builds the pager and
        // adapter, and checkPushThreadId and initBundle run after it because they move the pager
        // and use pollsFragment. The try wraps all of them, so a failure is logged and the partly
        // set-up view is still returned.
        view = inflater.inflate(R.layout.fragment_chat_new, container, false);
        DoorUtilities.getInstance().logEventWithExtras("PageOpen", "Chat", new HashMap<String, String>());
            AppLog.verbose("processing_time_noti","ChatFragment " +
                    "onCreateView");
        try {

            // The saved contact count only feeds the log lines below.
            int totalUserSavedBeforeChat = (int) SugarRecord.count(UserContact.class);
            if(totalUserSavedBeforeChat==0){
                AppLog.verbose("contact_not_saved","not before contact::" + totalUserSavedBeforeChat);
            }else{
                AppLog.verbose("contact_not_saved","already saved contact:" + totalUserSavedBeforeChat);

            }

            Bundle bundle = getArguments();
            if(bundle!=null && bundle.containsKey("feature_name")){
                tabTitle = bundle.getString("feature_name");
            }
            pollUrl = PrefsManager.getInstance().getString(getContext(), "POLLS_URL", ApiUrls.pollWebviewUrl);
            initViews();
            checkPushThreadId();
            clearForumAndChatNotifications();
            initBundle();
            getPollsMenu();

        } catch (Exception e) {
            AppLog.logException(e);
        }

        return view;
    }
    private void initViews() {
        initChatView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyEvent event) {
        if (event != null && event.getKey() != null) {
            if (event.getKey().equalsIgnoreCase("auth_success")) {
                AppLog.verbose("contact_not_saved","ChatFrag Auth success:::");
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    AppLog.verbose("contact_not_saved","ChatFrag Auth success:::notify");

                } else {
                    AppLog.verbose("contact_not_saved","ChatFrag Auth success:::not able to notify");

                }
            } else if (event.getKey().equalsIgnoreCase("POLL_CREATE")) {
                // The polls page is reloaded only when it is on screen and its WebView exists.
                if (pollsFragment != null && viewPager.getCurrentItem() == adapter.fragments.indexOf(pollsFragment) &&
                        pollsFragment.webView != null)
                    pollsFragment.webView.reload();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events arrive only while the fragment is started.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    /**
     * An auth key in the session selects position 1 and a token selects position 0, the key taking
     * precedence. In the verified branch the verified flag and auth key are cleared afterwards, so
     * a later call falls through to the other branch; the token is not cleared. Without either,
     * tabTitle picks the page: FORUM gives 0, CHATS 1, and POLLS or the poll feature name 2.
     */
    private void checkPushThreadId() {
        AppSession appSession = AppSession.INSTANCE;
        if (appSession.isVerified()) {
            AppLog.verbose("chat_notification","ChatFrag Multiple message available");
            if (!TextUtils.isEmpty(appSession.getAuthKey())) {
                viewPager.setCurrentItem(1);
            } else if (!TextUtils.isEmpty(appSession.getToken())) {
                viewPager.setCurrentItem(0);
            }
            appSession.setVerified(false);
            appSession.setAuthKey("");
        } else {
            if (!TextUtils.isEmpty(appSession.getAuthKey())) {
                viewPager.setCurrentItem(1);
            } else if (!TextUtils.isEmpty(appSession.getToken())) {
                viewPager.setCurrentItem(0);
            } else if (!TextUtils.isEmpty(tabTitle)) {
                if ("FORUM".equalsIgnoreCase(tabTitle)) {
                    viewPager.setCurrentItem(0);
                } else if ("CHATS".equalsIgnoreCase(tabTitle)) {
                    viewPager.setCurrentItem(1);
                } else if ("POLLS".equalsIgnoreCase(tabTitle) || SocietyFeatureEnum.POLL_FEATURE.name().equalsIgnoreCase(tabTitle)) {
                    viewPager.setCurrentItem(2);
                }
            }
        }
    }

    /**
     * Precondition: the current page must be the ChatListFragment, or the cast fails;
     * optionClicked moves the pager there first. The session's thread list is replaced with a
     * fresh list holding that page's user details before the contact picker starts.
     */
    public void startNewChat() {
        int currentItem = viewPager.getCurrentItem();
        DoorUtilities.getInstance().logEventWithExtras("Chat", "NewChat", new HashMap<String, String>());
        ChatListFragment fragment = (ChatListFragment) adapter.getItem(currentItem);
        Intent intent = new Intent(getActivity(), SelectContactActivity.class);
        AppSession.INSTANCE.setThreads(new ArrayList<>());
        AppSession.INSTANCE.getThreads().addAll(fragment.getUserDetails());
        getActivity().startActivity(intent);
    }

    /**
     * Maps fixed positions to events: 1 logs a chat toggle, 0 a forum toggle, any other position a
     * web toggle.
     */
    private void sendToggleEvents(int currentItem) {
        if (currentItem == 1) {
            DoorUtilities.getInstance().logEventWithExtras("Chat", "ToggleChat", new HashMap<String, String>());
        } else if (currentItem == 0) {
            DoorUtilities.getInstance().logEventWithExtras("Chat", "ToggleForum", new HashMap<String, String>());
        } else {
            DoorUtilities.getInstance().logEventWithExtras("Chat", "ToggleWeb", new HashMap<String, String>());
        }
    }


    /**
     * Clears and hides the search bar, then hides the search icon on position 2 and shows it on
     * every other position.
     */
    private void closeSearchBar(int position) {
        closeSearchBar();
        if (position == 2) {
            searchImageView.setVisibility(View.GONE);
        } else {
            searchImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            closeSearchBar();
        } catch (Exception e) {
            AppLog.logException(e);
        }
            AppLog.verbose("processing_time_noti","ChatFragment " +
                    "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppSession appSession = AppSession.INSTANCE;
        if (appSession.isVerified()) {
            appSession.setDirty(false);
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        }
        if(getActivity()!=null){
            PrefsManager.getInstance().putBoolean(getActivity(),"forumNotificationBadge",Boolean.FALSE);
            PrefsManager.getInstance().putBoolean(getActivity(),"chatNotificationBadge",Boolean.FALSE);
            Response response = new Response();
            response.setSts(2023);
            EventBus.getDefault().post(response);
        }

    }

    /**
     * getActiveNotifications needs API 23, hence the version check. Each notification tagged
     * "chat_tag" or "forum_tag", in any letter case, is cancelled, and each match also cancels the
     * untagged notification with id 257. Any failure is only logged.
     */
    private void clearForumAndChatNotifications() {
        try {
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                for (StatusBarNotification notification :
                        activeNotifications) {
                    String tag = notification.getTag();
                    int id = notification.getId();
                    if(tag!=null && (tag.equalsIgnoreCase("chat_tag")||tag.equalsIgnoreCase("forum_tag"))){
                        notificationManager.cancel(tag, id);
                        notificationManager.cancel(257);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void closeSearchBar() {

        // Clearing the text fires afterTextChanged with an empty string, which resets the current
        // page's filter; text that is only whitespace trims to empty and is left as it is.
        if (!searchEditText.getText().toString().trim().equalsIgnoreCase("")) {
            searchEditText.setText("");
        }

        // The keyboard is hidden before the bar is hidden.
        DoorUtilities.hideKeyboardFromContext(getContext());

        searchRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Asks every forum page held by the adapter to cache its visible data; does nothing before the
     * adapter exists.
     */
    public void saveDataBeforeHidingFragment() {
        if (adapter != null && adapter.fragments != null)
            for (Fragment fragment : adapter.fragments) {
                if (fragment instanceof ForumFragment) {
                    ((ForumFragment) fragment).cacheVisibleData();
                }
            }
    }

    /**
     * Only acts on a "poll_id" argument. A non-empty id with polls enabled builds the poll URL,
     * moves to position 2 and loads the URL into the polls page if one exists.
     */
    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("poll_id")) {
            AppLog.debug("Pollsss", bundle.getString("poll_id", poll_id));
            poll_id = bundle.getString("poll_id", poll_id);
            if (!TextUtils.isEmpty(poll_id) && isPollsEnabledForSociety()) {
                pollUrl = "https://www.community-app.example/community-webview/poll?id=" + poll_id + "&openInHybrid=true";
                viewPager.setCurrentItem(2);
                if (pollsFragment != null)
                    pollsFragment.loadUrl(pollUrl);
            }
        }
    }

    private void getPollsMenu() {
        ApiClient apiClient = new ApiClient();
        apiClient.fetchPollsMenu(getActivity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addFloatingButton:
                gotoSelectContact();
                break;
            case R.id.closeImageButton:
                closeSearchBar();
                break;
            case R.id.add_image_view:
                searchRelativeLayout.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                DoorUtilities.getInstance().hideKeyboard2(getActivity());
                if (viewPager.getCurrentItem() == 1) {
                    searchEditText.setHint("Search in chat");
                    DoorUtilities.getInstance().logEventSimple("chat_search_click");
                } else if (viewPager.getCurrentItem() == 0) {
                    searchEditText.setHint("Search in forum");
                    DoorUtilities.getInstance().logEventSimple("forum_search_click");
                }
                break;
        }
    }

}
