/*
 * Shows the signed-in user's chat threads for the current society in a searchable RecyclerView,
 * fed by a Firebase child query and a SugarRecord cache of ThreadDetails rows. On view creation
 * the cached rows are loaded into messagelist, then a background task builds the query and
 * attaches a listener. Its callbacks turn each thread snapshot into a ThreadDetails through
 * snapShotToThreadDetail, which updates or appends the entry, sorts the list newest first and
 * refreshes the adapter. The filter swaps messagelist for a matching subset while copyList keeps
 * the full set, and onPause writes the longer of the two back to the local table.
 */
package com.app.nobrokerhood.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ChatActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.HeaderFooterDynamicData;
import com.app.nobrokerhood.models.HeaderFooterFirebaseModel;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.ThreadDetails.Details;
import com.app.nobrokerhood.models.ThreadDetails.LastMessage;
import com.app.nobrokerhood.models.ThreadDetails.Updated;
import com.app.nobrokerhood.models.ThreadDetails.Users;
import com.app.nobrokerhood.models.UserContact;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.orm.SugarRecord;
import com.vanniktech.emoji.EmojiTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.util.AppLog;
import app.util.FirebaseChatManager;
import app.util.DoorUtilities;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.AppSession;

import prefs.PrefsManager;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Implements ToggleHeaderFoooterVisibility so the HybridWebFragment instances placed in the header
 * and footer containers can hide or show those containers through toggleVisibilityOfWebBanner.
 */
public class ChatListFragment extends SuperFragment implements HybridWebFragment.ToggleHeaderFoooterVisibility {
    /**
     * Static, so every instance shares it. Each getChatList call replaces it; each instance
     * attaches and detaches its own listener.
     */
    public static ChildEventListener childEventListener;
    private final String TAG = ChatListFragment.class.getName();
    /**
     * Backing list for the adapter and the target of every listener callback. It is raw-typed and
     * holds ThreadDetails. publishResults replaces this reference with the filter's result list,
     * so the object it points to can change while the fragment is alive.
     */
    ArrayList messagelist = new ArrayList<>();
    /**
     * Unfiltered thread list that the filter reads from. getFilter points it at messagelist
     * whenever messagelist is at least as long, so the two often share one object until a
     * non-empty search replaces messagelist with a subset.
     */
    ArrayList copyList = new ArrayList<>();
    HashMap<String, UserContact> map = new HashMap<>();
    LinearLayoutManager mLayoutManager;
    /**
     * Set to true once any child arrives from the listener. onPause uses it so that, after live
     * data has arrived, the stored table is cleared even when there is nothing to save.
     */
    boolean dataRefreshed = false;
    private RecyclerView chatListRecyclerView;
    private View view, container, emptyView;
    private String userId, societyId;
    /**
     * The query and the listener this instance attached to it are kept as a pair, so getChatList
     * and onDestroy detach exactly the listener that was added to that query.
     */
    private Query query;
    private ChildEventListener ownListener;
    private ChatUsersAdapter chatUsersAdapter;
    private NestedScrollView chatNestedScrollView;
    private ProgressBar progressBar;
    private FragmentContainerView headerWebView;
    private FragmentContainerView footerWebView;
    /**
     * One map shared by every row bind and passed to replaceMentionIdsWithNames when a text
     * preview is rendered.
     */
    private HashMap<String, String> mentionsUserIdMapping = new HashMap<>();
    /**
     * Copied from the hybrid config in getHeaderFooter. toggleVisibilityOfWebBanner combines them
     * with the banner's own request, so a container shows only when both the config and the banner
     * allow it.
     */
    private Boolean shouldShowHeader;
    private Boolean shouldShowFooter;
    /**
     * Created in onCreateView on the main thread. attachListener can run on the background thread
     * used by readLocalDbAndAddToList, and its delayed post still runs on the main thread through
     * this handler.
     */
    private Handler uiThreadHandler;

    /**
     * Adds ownListener to the query, then schedules a check of whether anything arrived. Both
     * fields must already be set by getChatList, or nothing is attached and only the delayed check
     * runs.
     */
    private void attachListener() {
        if (query != null && ownListener != null)
            query.addChildEventListener(ownListener);
        // Four seconds after attaching, an adapter that is still empty means no thread child has
        // arrived. The spinner shown by readLocalDbAndAddToList is then swapped for the empty
        // state. A non-empty adapter leaves the screen as it is.
        uiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatUsersAdapter != null && chatUsersAdapter.getItemCount() == 0) {
                    showEmptyView(SCREEN_STATUS.EMPTY_STATE);
                }
            }
        }, 4000);
    }

    /**
     * Called after the cached rows are loaded. When AppSession reports getMigrated as true, it
     * resets the verified flag in AppSession to false. Otherwise it only logs.
     */
    private void checkPushThreadId() {
        AppLog.verbose("processing_time_noti", "ChatListFragment checkPushThreadId:::22222");
        if (AppSession.INSTANCE.getMigrated()) {
            AppLog.verbose("chat_notification", "Multiple message available");
            AppSession.INSTANCE.setVerified(false);
        }
    }

    /**
     * Sets up the optional web banners above and below the list from getChatHybridData. When
     * isNonIndianSociety, isClubApartment or isCommercialSociety is true, the whole block is
     * skipped and the containers keep their layout visibility.
     */
    private void getHeaderFooter() {
        if (!DoorUtilities.getInstance().isNonIndianSociety() && !(DoorUtilities.isClubApartment(DoorUtilities.getInstance().getSelectedApartment())) && !(DoorUtilities.isCommercialSociety())) {
            HeaderFooterDynamicData headerFooterData = DoorUtilities.getInstance().getHeaderFooterData();
            if (headerFooterData != null) {
                HeaderFooterFirebaseModel headerFooterModel = headerFooterData.getChatHybridData();
                if (headerFooterModel != null) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    // The flags are stored before the containers are shown, so a banner callback
                    // that arrives later can be checked against them in
                    // toggleVisibilityOfWebBanner.
                    shouldShowHeader = headerFooterModel.getShouldShowOnHeader();
                    shouldShowFooter = headerFooterModel.getShouldShowOnFooter();
                    if (headerFooterModel.getShouldShowOnHeader()) {
                        DoorUtilities.getInstance().logEventWithExtras("chat_bcg", "header_shown", new HashMap());
                        headerWebView.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = headerWebView.getLayoutParams();
                        float scale = getResources().getDisplayMetrics().density;
                        // The configured height is treated as dp and scaled by screen density. For
                        // example, 60 at density 2.75 gives (int) 165.0 = 165 px.
                        layoutParams.height = (int) (headerFooterModel.getHeaderHeight() * scale);
                        HybridWebFragment hybridWebFragment = HybridWebFragment.getInstance(headerFooterModel.getHeaderURL());
                        // The banner gets a callback into this fragment so it can collapse its own
                        // container, for example when its page asks to be hidden.
                        hybridWebFragment.settoggleVisibilityOfWebBanner(this::toggleVisibilityOfWebBanner);
                        // replace swaps out any banner already in the container, so calling this
                        // setup again leaves one banner per container rather than stacking them.
                        fragmentManager.beginTransaction()
                                .replace(headerWebView.getId(), hybridWebFragment)
                                .commit();
                    } else {
                        headerWebView.setVisibility(View.GONE);
                    }
                    if (headerFooterModel.getShouldShowOnFooter()) {
                        DoorUtilities.getInstance().logEventWithExtras("chat_bcg", "footer_shown", new HashMap());
                        footerWebView.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = footerWebView.getLayoutParams();
                        float scale = getResources().getDisplayMetrics().density;
                        layoutParams.height = (int) (headerFooterModel.getFooterHeight() * scale);
                        HybridWebFragment hybridWebFragment = HybridWebFragment.getInstance(headerFooterModel.getFooterURL());
                        hybridWebFragment.settoggleVisibilityOfWebBanner(this::toggleVisibilityOfWebBanner);
                        fragmentManager.beginTransaction()
                                .replace(footerWebView.getId(), hybridWebFragment)
                                .commit();
                    } else {
                        footerWebView.setVisibility(View.GONE);
                    }
                } else {
                    // Hides both containers when there is no chat config. This covers both a
                    // missing model here and missing header/footer data in the next branch.
                    headerWebView.setVisibility(View.GONE);
                    footerWebView.setVisibility(View.GONE);
                }
            } else {
                headerWebView.setVisibility(View.GONE);
                footerWebView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the current messagelist reference, which may be a filtered subset after
     * publishResults. getFilter compares its size with copyList to decide whether copyList should
     * follow it.
     */
    private ArrayList<ThreadDetails> getList() {
        return messagelist;
    }

    /**
     * Order matters: setEmptyView must run before readLocalDbAndAddToList, because that method
     * calls showEmptyView, which needs emptyView to be assigned.
     */
    private void initViews() {
        headerWebView = view.findViewById(R.id.chat_header_web_view);
        footerWebView = view.findViewById(R.id.chat_footer_web_view);
        chatNestedScrollView = view.findViewById(R.id.chatNestedScrollView);
        container = view.findViewById(R.id.container);
        chatListRecyclerView = (RecyclerView) view.findViewById(R.id.chatListRecyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        chatListRecyclerView.setLayoutManager(mLayoutManager);
        chatListRecyclerView.setVisibility(View.VISIBLE);
        chatUsersAdapter = new ChatUsersAdapter();
        chatListRecyclerView.setAdapter(chatUsersAdapter);
        setEmptyView();
        // The cached rows and the Firebase listener are loaded only when the ENABLE_CHAT_SDK
        // feature is off (false by default). When it is on, this fragment shows an empty adapter
        // and no listener is attached.
        if (!DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.ENABLE_CHAT_SDK.name(), false))
            readLocalDbAndAddToList();
    }

    /**
     * Resets dataRefreshed and builds a new listener on each call. getChatList stores the result
     * in both the static field and ownListener. Each callback edits messagelist and then picks the
     * screen state.
     */
    public ChildEventListener getValueEventListener() {
        dataRefreshed = false;
        return new ChildEventListener() {
            @Override
            public void onChildAdded(final DataSnapshot snapshot, String previousChildName) {
                dataRefreshed = true;
                // For the first child in query order the SDK passes a null previous name. The list
                // is cleared at that point, so a freshly attached listener rebuilds it from the
                // server instead of mixing in stale cached rows.
                if (previousChildName == null) {
                    AppLog.error(TAG, "alex_chat previousChildName is null");
                    messagelist.clear();
                }
                // The screen state is decided from this single snapshot: a non-empty child shows
                // the list, an empty one shows the empty state, whatever the list already holds.
                if (snapshot.getChildrenCount() != 0 && snapshot.getValue() != null) {
                    showEmptyView(SCREEN_STATUS.SHOW_LIST);
                } else {
                    showEmptyView(SCREEN_STATUS.EMPTY_STATE);
                }
                // Linear search by Firebase key, ignoring case. The index found is passed as text
                // so that snapShotToThreadDetail replaces that entry; otherwise an empty string
                // makes it append.
                int pos = -1;
                if (messagelist.size() > 0) {
                    for (int i = 0; i < messagelist.size(); i++) {
                        if (((ThreadDetails) messagelist.get(i)).getFirebaseKey().equalsIgnoreCase(snapshot.getKey())) {
                            pos = i;
                            AppLog.verbose("new_way_chat", "onChildChanged: key matched" + snapshot.getKey());
                            break;
                        }
                    }
                }
                if (pos != -1) {
                    // The key comparison only drives a log line for one specific thread and does
                    // not change which path is taken.
                    if (snapshot.getKey().equalsIgnoreCase("-LWFPTcoTE7ByyS210N_")) {
                        AppLog.verbose("thread_found", "if   yes found::");
                    }
                    snapShotToThreadDetail(snapshot, pos + "");
                } else {
                    if (snapshot.getKey().equalsIgnoreCase("-LWFPTcoTE7ByyS210N_")) {
                        AppLog.verbose("thread_found", "else yes found::");
                    }
                    snapShotToThreadDetail(snapshot, "");
                }
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                AppLog.error(TAG, "onChildChanges");
                // A changed thread that is not in the list (for example, one dropped earlier or
                // filtered out of messagelist) is appended instead of being ignored.
                boolean processed = false;
                for (int i = 0; i < messagelist.size(); i++) {
                    if (((ThreadDetails) messagelist.get(i)).getFirebaseKey().equalsIgnoreCase(snapshot.getKey())) {
                        AppLog.verbose("new_way_chat", "onChildChanged: key matched" + snapshot.getKey());
                        processed = true;
                        snapShotToThreadDetail(snapshot, i + "");
                        break;
                    }
                }
                if (!processed) {
                    snapShotToThreadDetail(snapshot, "");
                }
                // Unlike onChildAdded, the state here is decided from the whole list size after
                // the update rather than from the snapshot.
                if (messagelist != null && messagelist.size() > 0) {
                    showEmptyView(SCREEN_STATUS.SHOW_LIST);
                } else {
                    showEmptyView(SCREEN_STATUS.EMPTY_STATE);
                }

            }

            @Override
            public void onChildRemoved(final DataSnapshot snapshot) {
                AppLog.error(TAG, "alex_chat onChildRemoved");
                ThreadDetails whichChatRemoved = null;
                // Finds the removed thread by key. If messagelist is a filtered subset, a thread
                // outside the filter is not found and nothing is removed here.
                for (int i = 0; i < messagelist.size(); i++) {
                    if (((ThreadDetails) messagelist.get(i)).getFirebaseKey().equalsIgnoreCase(snapshot.getKey())) {
                        whichChatRemoved = (ThreadDetails) messagelist.get(i);
                        break;
                    }
                }
                if (whichChatRemoved != null) {
                    if (messagelist.contains(whichChatRemoved)) {
                        messagelist.remove(whichChatRemoved);
                    }
                    // After a matched removal the adapter is refreshed, and the activity held in
                    // ChatActivity.currentActivity is finished.
                    chatUsersAdapter.notifyDataSetChanged();
                    ChatActivity.currentActivity.finish();
                }
                // The empty state is shown once no thread remains, whether or not a match was
                // found.
                if (messagelist == null || messagelist.size() == 0) {
                    showEmptyView(SCREEN_STATUS.EMPTY_STATE);
                }
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
                AppLog.error(TAG, "alex_chat onChildMoved");
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                AppLog.error(TAG, "alex_chat onCancelled");
            }
        };
    }

    /**
     * Search entry point: text is handed to the adapter's filter, which runs on a worker thread
     * and publishes back to messagelist. getFilter also syncs copyList before filtering.
     */
    public void afterTextChange(String text) {
        if (chatUsersAdapter != null && chatUsersAdapter.getFilter() != null)
            chatUsersAdapter.getFilter().filter(text);
    }

    @Override
    public String getFragmentName() {
        return "ChatListFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Moves the date forward one day and asks whether it then falls today. For example, 23:00
     * yesterday plus 24 h lands at 23:00 today, so the result is true, while the same hour two
     * days ago lands yesterday, so the result is false.
     */
    public static boolean isYesterday(Date date) {
        return DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Setup order: the layout is inflated, the ids are read, and the handler is created before
     * processDeepLink and initViews. This is because getChatList, started from initViews, reads
     * userId and societyId and uses uiThreadHandler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            AppLog.verbose("time_taking_process", "ChatListFragment onCreateView Start");
            view = inflater.inflate(R.layout.fragment_chat_list, container, false);
            progressBar = view.findViewById(R.id.progressBar);
            userId = DoorUtilities.getInstance().getAuthUserId(getActivity());
            societyId = DoorUtilities.getInstance().getSocietyId(getActivity());
            uiThreadHandler = new Handler();
            // May open ChatActivity, after a short delay, before the list has even loaded.
            processDeepLink();
            initViews();
            getHeaderFooter();
            AppLog.verbose("processing_time_noti", "ChatListFragment onCreateView ENd");
            AppLog.verbose("contact_not_saved", "local db after:::" + societyId);
            AppLog.verbose("time_taking_process", "ChatListFragment onCreateView End");
        } catch (Exception e) {
            // Any setup failure is logged and the partly set-up view is still returned, so later
            // calls may find some fields unset.
            AppLog.logException(e);
        }
        return view;
    }

    /**
     * Opens a chat. With a thread, it is passed as the "user_details" extra and started at once.
     * With null, it starts ChatActivity without extras after 150 ms. Without a network it shows a
     * toast; without a chat sign-in it returns silently.
     */
    private void openChatActivity(ThreadDetails msg) {
        AppLog.verbose("processing_time_noti", "openChatActivity call");
        if (!DoorUtilities.getInstance().hasNetworkConnection(getActivity())) {
            DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), getActivity());
            return;
        }
        if (!FirebaseChatManager.getInstance(getActivity()).isFirebaseSignedIn())
            return;
        final Intent gotoChat = new Intent(getActivity(), ChatActivity.class);
        if (msg != null) {
            gotoChat.putExtra("user_details", msg);
            getActivity().startActivity(gotoChat);
        } else {
            // The delayed start checks that the activity is still attached and not finishing,
            // because the fragment may be gone after the 150 ms wait.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().startActivity(gotoChat);
                }
            }, 150);
        }
        AppLog.verbose("processing_time_noti", "openChatActivity call End");
    }

    /**
     * Runs from onCreateView. When AppSession holds both an auth key and a session id, it opens
     * ChatActivity with no thread. With no network it only shows a toast.
     */
    private void processDeepLink() {
        if (!DoorUtilities.getInstance().hasNetworkConnection(getActivity())) {
            DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), getActivity());
            return;
        }
        if (!(TextUtils.isEmpty(AppSession.INSTANCE.getAuthKey()))
                && !(TextUtils.isEmpty(AppSession.INSTANCE.getSessionId())))
            openChatActivity(null);
    }

    /**
     * Loads every cached ThreadDetails row and rebuilds its nested fields from the stored JSON
     * with mapJsonStringToModel, so the list can show before Firebase answers.
     */
    private void readLocalDbAndAddToList() {
        Iterator<ThreadDetails> iterateList = SugarRecord.findAll(ThreadDetails.class);
        while (iterateList.hasNext()) {
            ThreadDetails threadDetails = iterateList.next();
            threadDetails.mapJsonStringToModel();
            messagelist.add(threadDetails);
        }

        checkPushThreadId();
        // Cached rows show the list at once; with no cache the spinner stays until
        // attachListener's timeout or the first child arrives.
        if (messagelist.size() > 0) {
            chatUsersAdapter.notifyDataSetChanged();
            showEmptyView(SCREEN_STATUS.SHOW_LIST);
        } else {
            showEmptyView(SCREEN_STATUS.LOADING);
        }
        // getChatList is started off the main thread. It only proceeds when a user id is known and
        // chat sign-in succeeded; otherwise no listener is attached and the spinner stays.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(userId)
                        && FirebaseChatManager.getInstance(getActivity()).isFirebaseSignedIn()) {
                    AppLog.verbose("createUserId", "chat list frag==if getChatList call");
                    getChatList();
                } else {
                    AppLog.verbose("createUserId", "chat list frag==else");
                }
            }
        });
    }

    /**
     * Rebuilds the thread query and attaches a new listener. Any listener this instance attached
     * before is removed first, so repeated calls do not deliver each snapshot twice.
     */
    public void getChatList() {
        AppLog.error("convert_json_to_list", "======call getchatlist23233===============");
        if (query != null && ownListener != null)
            query.removeEventListener(ownListener);
        // Threads under chat/<societyId>/threads are ordered by this user's status string and
        // limited to the range "member" through "owner", inclusive. Under string ordering, a
        // thread whose status is "member" or "owner" is delivered, while one with no entry for
        // this user or a status outside the range is not.
        query = FirebaseDatabase.getInstance().getReference().child("chat/" + societyId + "/threads").orderByChild("users/" + userId + "/status").startAt("member").endAt("owner");
        childEventListener = getValueEventListener();
        ownListener = childEventListener;
        // The listener is attached at once only when token, auth key and phone are all empty in
        // AppSession. Otherwise attaching waits 3500 ms.
        if (TextUtils.isEmpty(AppSession.INSTANCE.getToken())
                && TextUtils.isEmpty(AppSession.INSTANCE.getAuthKey())
                && TextUtils.isEmpty(AppSession.INSTANCE.getUserPhone())) {
            attachListener();
        } else {
            AppLog.error(TAG, "came from push notification so don't attach listener");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the wait the listener is attached only if the fragment is not
                    // destroyed, because onDestroy has already run its detach and would not catch
                    // a later attach.
                    if (getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED)
                        attachListener();
                }
            }, 3500);
        }
    }

    /**
     * Returns the live messagelist reference, not a copy, so callers see later filter swaps and
     * listener updates.
     */
    public ArrayList<ThreadDetails> getUserDetails() {
        AppLog.verbose("getUserDetails_chat", "click user_details");
        return messagelist;
    }

    /**
     * Detaches the listener so Firebase stops calling into this destroyed fragment's views.
     * Exceptions are logged rather than thrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.verbose("processing_time_noti", "ChatList ondestroy");
        try {
            if (query != null && ownListener != null)
                query.removeEventListener(ownListener);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        AppLog.verbose("check_runtime", "on Destroy.....::");
    }


    /**
     * EventBus delivers on the main thread. Only a Response with status 2456 refreshes the rows,
     * and only while the adapter exists and the fragment has an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Response response) {
        try {
            if (response != null) {
                if (response.getSts() == 2456) {
                    if (chatUsersAdapter != null && getActivity() != null)
                        chatUsersAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Saves the thread list to the local table on a background thread and posts a Response with
     * status 2023.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            AppLog.error("time_taking_process", "ChatListFragment onPause Start");
            // copyList can be longer than a filtered messagelist, so the longer list is saved. It
            // is copied into a new ArrayList first, so later edits on the main thread do not
            // change what the background task writes.
            final ArrayList listToSave = new ArrayList(copyList.size() > messagelist.size() ? copyList : messagelist);
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Nothing is touched when the list is empty and no live data has arrived. When
                    // dataRefreshed is true but the list is empty, all rows are deleted and none
                    // are saved.
                    if ((listToSave != null && listToSave.size() > 0) || dataRefreshed) {
                        AppLog.verbose("", "");
                        // Delete-all then saveInTx replaces the table contents. Each entry's
                        // nested fields are packed by createJsonString first, so that
                        // mapJsonStringToModel can restore them on the next load.
                        AppLog.verbose("on_pause_saved", "On Pause Deleted status::" + SugarRecord.deleteAll(ThreadDetails.class));
                        if (listToSave != null && listToSave.size() > 0) {
                            for (int i = 0; i < listToSave.size(); i++) {
                                ((ThreadDetails) listToSave.get(i)).createJsonString();
                            }
                            AppLog.verbose("on_pause_saved", "save done===");
                            SugarRecord.saveInTx(listToSave);
                        }
                    }
                }
            });
            AppLog.verbose("time_taking_process", "ChatListFragment onPause End");
            AppLog.error(TAG, "onpause end");
            Response response = new Response();
            response.setSts(2023);
            EventBus.getDefault().post(response);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.verbose("check_runtime", "on resume::");
    }

    /**
     * Clears the badge, which posts status 2023, then posts status 2023 again. After that it
     * registers for EventBus, so neither post reaches this fragment's own subscriber.
     */
    @Override
    public void onStart() {
        super.onStart();
        AppLog.verbose("check_runtime", "pause");
        resetChatNotificationBadge();
        Response response = new Response();
        response.setSts(2023);
        EventBus.getDefault().post(response);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with the register in onStart. Registering twice without this
        // step would make EventBus throw.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores false under "chatNotificationBadge" and posts a Response with status 2023. It does
     * nothing when the fragment has no activity.
     */
    private void resetChatNotificationBadge() {
        if (getActivity() != null) {
            PrefsManager.getInstance().putValue(getActivity(), "chatNotificationBadge", Boolean.FALSE);
            Response response = new Response();
            response.setSts(2023);
            EventBus.getDefault().post(response);

        }
    }

    /**
     * When shown in a pager, each time the page becomes visible the chat badge flag is cleared
     * again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLog.verbose("check_runtime", "setUserVisibleHint::" + isVisibleToUser);
        if (isVisibleToUser) {
            resetChatNotificationBadge();
        }

    }

    /**
     * Fills in the empty-state texts and wires its button. The view starts hidden; showEmptyView
     * later decides whether it is visible.
     */
    private void setEmptyView() {
        emptyView = view.findViewById(R.id.emptyState);
        TextView textView4 = (TextView) emptyView.findViewById(R.id.textView4);
        textView4.setText("No Chats Yet");
        TextView startChatTextView = (TextView) emptyView.findViewById(R.id.startChatTextView);
        startChatTextView.setText("Start a Chat");
        TextView textView5 = (TextView) emptyView.findViewById(R.id.textView5);
        textView5.setText(R.string.you_dont_have_any_conversation_yet);
        startChatTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DoorUtilities.getInstance().logEventWithExtras("Chat", "NewChat-emptyScreen", new HashMap<String, String>());
                // The button opens contact selection through the parent ChatFragment only when
                // signed in to chat; with any other parent the tap only logs the event.
                if (FirebaseChatManager.getInstance(getActivity()).isFirebaseSignedIn()) {
                    if (getParentFragment() != null && getParentFragment() instanceof ChatFragment)
                        ((ChatFragment) getParentFragment()).gotoSelectContact();
                } else {
                    DoorUtilities.getInstance().showChatAuthError(getActivity());
                }
            }
        });
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Sets the visibility of the empty view, RecyclerView, NestedScrollView and ProgressBar
     * together, so that exactly one of spinner, empty view or list area is visible per state.
     */
    private void showEmptyView(SCREEN_STATUS mSCREEN_STATUS) {
        switch (mSCREEN_STATUS) {
            case LOADING:
                emptyView.setVisibility(View.GONE);
                chatListRecyclerView.setVisibility(View.GONE);
                chatNestedScrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case EMPTY_STATE:
                emptyView.setVisibility(View.VISIBLE);
                chatListRecyclerView.setVisibility(View.GONE);
                chatNestedScrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case SHOW_LIST:
                emptyView.setVisibility(View.GONE);
                chatListRecyclerView.setVisibility(View.VISIBLE);
                chatNestedScrollView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a ThreadDetails from a thread snapshot and merges it into messagelist.
     * previousChildName here carries either a list index as decimal text, which replaces or
     * removes that entry, or an empty string, which appends. The list is then sorted and the
     * adapter refreshed. Any exception is logged and leaves the list as it was at that point.
     */
    private void snapShotToThreadDetail(DataSnapshot ds, String previousChildName) {
        try {
            if (ds.hasChild("users")) {
                // Each key under "users" is a participant id mapped to a map that may hold count,
                // deleted and status.
                HashMap hash = (HashMap) ds.child("users").getValue();//converts the snapshot to a hashMap
                Iterator it = hash.keySet().iterator();
                ThreadDetails threadDetails = new ThreadDetails();
                threadDetails.setFirebaseKey(ds.getKey());
                ArrayList<Users> userList = new ArrayList<Users>();
                boolean isDeleted = false;
                boolean userIdFound = false;
                while (it.hasNext()) {
                    String userUID = it.next().toString();
                    HashMap hashList = (HashMap) hash.get(userUID);
                    Users users = new Users();
                    users.setUserId(userUID);
                    try {
                        // A count that is missing or not a Long (the cast throws) falls back to 0,
                        // so the unread badge is hidden rather than the whole thread being lost.
                        if (hashList.containsKey("count")) {
                            users.setCount((Long) hashList.get("count"));
                        } else {
                            users.setCount(0l);
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                        users.setCount(0l);
                    }
                    // A "deleted" marker takes priority over any status. When the marker belongs
                    // to the current user, the thread is flagged so that it is removed or not
                    // inserted below.
                    if (hashList.containsKey("deleted")) {
                        users.setStatus("deleted");
                        AppLog.verbose("delete_issue", "Deleted:::" + ds.getKey() + ", UserId:" + userUID);
                        if (userId.equalsIgnoreCase(userUID)) {
                            AppLog.error("delete_issue", "found and removed from list::" + previousChildName);
                            isDeleted = true;
                            userIdFound = true;
                        }
                    } else if (hashList.containsKey("status")) {
                        users.setStatus((String) hashList.get("status"));
                        if (!userId.equalsIgnoreCase(userUID)) {
                            if (ds.hasChild("details") && ds.child("details").hasChild("type_v4")) {
                                // the thread type is read but not used
                                ds.child("details").child("type_v4").getValue(Long.class).longValue();
                            }
                        }
                    }
                    // Every participant is added, including deleted ones, so adapter lookups and
                    // mention replacement still see the full member set.
                    userList.add(users);
                }
                threadDetails.setUsersList(userList);
                // Each details field is copied only when present, so missing fields stay at the
                // model's defaults rather than being overwritten with null.
                if (ds.hasChild("details")) {
                    DataSnapshot details = ds.child("details");
                    Details detailsMap = new Details();
                    if (details.hasChild("pictureURL")) {
                        detailsMap.setPictureURL(details.child("pictureURL").getValue(String.class));
                    }
                    if (details.hasChild("creation-date")) {
                        detailsMap.setCreation_date(details.child("creation-date").getValue(Long.class));
                    }
                    if (details.hasChild("groupDescription")) {
                        detailsMap.setGroupDescription(details.child("groupDescription").getValue(String.class));
                    }
                    if (details.hasChild("type")) {
                        detailsMap.setType(details.child("type").getValue(Long.class));
                    }
                    if (details.hasChild("type_v4")) {
                        detailsMap.setType_v4(details.child("type_v4").getValue(Long.class));
                    }
                    if (details.hasChild("name")) {
                        detailsMap.setName(details.child("name").getValue(String.class));
                    }
                    threadDetails.setDetails(detailsMap);
                }
                if (ds.hasChild("lastMessage")) {
                    DataSnapshot lastMessage = ds.child("lastMessage");
                    LastMessage lastMessageMap = new LastMessage();
                    if (lastMessage.hasChild("date")) {
                        lastMessageMap.setDate(lastMessage.child("date").getValue(Long.class));
                    }
                    if (lastMessage.hasChild("JSON")) {
                        lastMessageMap.setJSON(lastMessage.child("JSON").getValue(String.class));
                    }
                    if (lastMessage.hasChild("payload")) {
                        lastMessageMap.setPayload(lastMessage.child("payload").getValue(String.class));
                    }
                    if (lastMessage.hasChild("type")) {
                        lastMessageMap.setType(lastMessage.child("type").getValue(Long.class));
                    }
                    if (lastMessage.hasChild("user-firebase-id")) {
                        lastMessageMap.setUser_firebase_id(lastMessage.child("user-firebase-id").getValue(String.class));
                    }
                    threadDetails.setLastMessage(lastMessageMap);
                }
                // Errors while reading "updated" are caught on their own, so the thread is still
                // kept without that part.
                if (ds.hasChild("updated")) {
                    try {
                        Updated updatedMap = new Updated();
                        if (ds.child("updated").hasChild("details")) {
                            updatedMap.setDetails(ds.child("updated").child("details").getValue(Long.class));
                        }
                        if (ds.child("updated").hasChild("users")) {
                            updatedMap.setUsers(ds.child("updated").child("users").getValue(Long.class));
                        }
                        threadDetails.setUpdated(updatedMap);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
                // A thread with no lastMessage is never inserted, replaced or removed here, even
                // when an index was passed. It is only re-sorted with the rest.
                if (threadDetails.getLastMessage() != null) {
                    // The thread is skipped when the contact's blocked lists contain the current
                    // auth user id, either as blocked or as blocker.
                    if (threadDetails.getUserContact() != null && (((threadDetails.getUserContact().getBlockedId() != null
                            && threadDetails.getUserContact().getBlockedId().contains(DoorUtilities.getInstance().getAuthUserId(getActivity())) ||
                            (threadDetails.getUserContact().getBlockedBy() != null
                                    && threadDetails.getUserContact().getBlockedBy().contains(DoorUtilities.getInstance().getAuthUserId(getActivity()))))))) {
                        AppLog.error("alex blocked", "account removed from lsit");
                    } else if (!TextUtils.isEmpty(previousChildName)) {
                        if (!isDeleted && !userIdFound) {
                            // Replaces the existing entry at the matched index in place, so the
                            // row keeps its slot until the sort below moves it.
                            messagelist.set(Integer.valueOf(previousChildName), threadDetails);
                        } else {
                            AppLog.error("delete_issue", "removed from Index:" + previousChildName + ", before size:" + messagelist.size());
                            // indexOf finds the first entry equal to the one at the given index,
                            // and that position is removed. For example, with an index of "3" and
                            // no earlier equal entry, entry 3 is removed.
                            int index = messagelist.indexOf(messagelist.get(Integer.valueOf(previousChildName)));
                            AppLog.error("delete_issue", "removed from Index:" + previousChildName + ", After size:" + messagelist.size());
                            messagelist.remove(index);
                        }
                    } else if (!isDeleted && !userIdFound) {
                        messagelist.add(threadDetails);
                    } else {
                        AppLog.error("delete_issue", "=============User deleted not insert");
                    }
                }
            }
            if (messagelist.size() > 0) {
                // Sorts newest first by last message date. For example, obj1 dated 200 and obj2
                // dated 100 give 100.compareTo(200) < 0, so obj1 comes first. A missing date
                // counts as 0, which puts that thread last.
                Collections.sort(messagelist, new Comparator<ThreadDetails>() {
                    @Override
                    public int compare(ThreadDetails obj1, ThreadDetails obj2) {
                        // A thread without lastMessage gets one built from updated.details, so it
                        // has a date to sort by. The synthetic message then stays on the entry.
                        if (obj1.getLastMessage() == null) {
                            LastMessage lastMessage = new LastMessage();
                            lastMessage.setDate(obj1.getUpdated().getDetails());
                            obj1.setLastMessage(lastMessage);
                        }
                        if (obj2.getLastMessage() == null) {
                            if (obj2.getUpdated() != null && obj2.getDetails() != null) {
                                LastMessage lastMessage = new LastMessage();
                                lastMessage.setDate(obj2.getUpdated().getDetails());
                                obj2.setLastMessage(lastMessage);
                            }
                        }
                        Long date1 = new Long(0);
                        Long date2 = new Long(0);
                        if (obj2.getLastMessage() != null && obj2.getLastMessage().getDate() != null) {
                            date1 = obj2.getLastMessage().getDate();
                        }
                        if (obj1.getLastMessage() != null && obj1.getLastMessage().getDate() != null) {
                            date2 = obj1.getLastMessage().getDate();
                        }
                        return date1.compareTo(date2);
                    }
                });
                // The list is written to the local table only when that table is empty, which
                // seeds the cache on first load. Otherwise persistence is left to onPause.
                if (SugarRecord.count(ThreadDetails.class) == 0) {
                    SugarRecord.saveInTx(messagelist);
                }
                chatUsersAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Opens a translucent dialog with the share icon hidden, and zoomImageFromView enlarges the
     * tapped view into it. An empty URL returns without a dialog.
     */
    private void zoomImage(View v, String profileUrl) {
        if (profileUrl.isEmpty()) {
            return;
        }
        final Dialog builder = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        builder.setContentView(R.layout.dialog_profile_zoom);
        builder.setCancelable(true);
        ImageView fullScreenImageView = (ImageView) builder.findViewById(R.id.fullScreenImageView);
        builder.findViewById(R.id.facebook_share_icon).setVisibility(View.GONE);
        builder.show();
        DoorUtilities.getInstance().zoomImageFromView(getActivity(), v, container, profileUrl, fullScreenImageView, builder);
    }

    /**
     * Callback from the banner fragments. Each container shows only when the banner passes "true"
     * (any case) and its config flag is set. Updates are posted to the UI thread because the
     * caller may be on another thread.
     */
    @Override
    public void toggleVisibilityOfWebBanner(String shouldShow) {
        if (headerWebView != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    headerWebView.setVisibility((shouldShow.equalsIgnoreCase("true") && shouldShowHeader) ? View.VISIBLE : View.GONE);
                }
            });

        }
        if (footerWebView != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    footerWebView.setVisibility((shouldShow.equalsIgnoreCase("true") && shouldShowFooter) ? View.VISIBLE : View.GONE);
                }
            });

        }
    }

    /**
     * The three view states handled by showEmptyView.
     */
    enum SCREEN_STATUS {
        LOADING, EMPTY_STATE, SHOW_LIST
    }

    /**
     * Adapter over messagelist that also provides the search filter. Rows are bound from
     * ThreadDetails, and tapping a row opens its chat.
     */
    class ChatUsersAdapter extends RecyclerView.Adapter<ChatUsersAdapter.MyViewHolder> implements Filterable {

        private final String TAG = ChatUsersAdapter.class.getName();
        private Filter fRecords;

        public ChatUsersAdapter() {
        }

        /**
         * Lazily creates one filter and, before each use, points copyList at messagelist when
         * messagelist is at least as long. This keeps copyList as the full set while messagelist
         * may be a search subset.
         */
        @Override
        public Filter getFilter() {
            try {
                if (fRecords == null) {
                    fRecords = new ChatListFilter();
                }

                if (getList().size() >= copyList.size()) {
                    copyList = getList();
                }
                return fRecords;
            } catch (Exception e) {
                AppLog.logException(e);
                return null;
            }
        }

        @Override
        public int getItemCount() {
            // Counts the current messagelist, which is the filtered subset while a search is
            // active.
            return messagelist.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_chat_sdk_row_contact, parent, false);

            return new MyViewHolder(view);
        }

        /**
         * Binds one thread row. Every visibility, text and click listener is set again on each
         * branch because holders are recycled. Exceptions are logged, leaving the row with
         * whatever it showed before.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            try {
                final ThreadDetails threadDetails = (ThreadDetails) messagelist.get(position);
                if (threadDetails.getFirebaseKey().equalsIgnoreCase("-LWFPTcoTE7ByyS210N_")) {
                    AppLog.verbose("thread_found", "in adapter   yes found::");
                }
                // Hidden first, so a recycled holder that showed the badge for a type_v4 1 or 3
                // thread does not keep it on another type.
                holder.groupImageView.setVisibility(View.GONE);
                // type_v4 1 and 3 use the details name and picture. The unread count is hidden,
                // and the small icon is picked by type: 1 gets private_chat_orange_icon, 3 gets
                // public_group_icon.
                if ((threadDetails.getDetails() != null) && (threadDetails.getDetails().getType_v4() == 3 || threadDetails.getDetails().type_v4 == 1)) {
                    holder.messageCountTextView.setVisibility(View.GONE);
                    if (threadDetails.getDetails().getName() != null) {
                        holder.nameTextView.setText(threadDetails.getDetails().getName());
                    } else {
                        holder.nameTextView.setText("");
                    }
                    if (threadDetails.getDetails().getPictureURL() != null) {
                        final String pictureURl = threadDetails.getDetails().getPictureURL();
                        if (!TextUtils.isEmpty(pictureURl)) {
                            Glide.with(holder.profileImageView.getContext())//pass context
                                    .applyDefaultRequestOptions(new RequestOptions()
                                            .placeholder(R.drawable.private_group)
                                            .error(R.drawable.private_group))
                                    .load(pictureURl).apply(RequestOptions.circleCropTransform()).into(holder.profileImageView);
                            holder.profileImageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    zoomImage(v, pictureURl);
                                }
                            });
                        } else {
                            // An empty listener replaces any zoom listener left on this recycled
                            // view, so tapping a placeholder does nothing.
                            holder.profileImageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });
                            Glide.with(holder.profileImageView.getContext())//pass context
                                    .load(R.drawable.private_group)
                                    .into(holder.profileImageView);
                        }
                    } else {
                        holder.profileImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        });
                        Glide.with(holder.profileImageView.getContext())//pass context
                                .load(R.drawable.private_group)
                                .into(holder.profileImageView);
                    }
                    holder.groupImageView.setVisibility(View.VISIBLE);
                    if (threadDetails.getDetails().getType_v4() == 1) {
                        holder.groupImageView.setImageResource(R.drawable.private_chat_orange_icon);
                    } else if (threadDetails.getDetails().getType_v4() == 3) {
                        holder.groupImageView.setImageResource(R.drawable.public_group_icon);
                    }
                } else if ((threadDetails.getDetails() != null) && (threadDetails.getDetails().type_v4 == 2)) {
                    // Looks up a contact in the local table by FIREBASE_ID for each participant
                    // other than the current user. The last match wins and is cached on the
                    // thread, so later binds skip the query.
                    if (threadDetails.getUserContact() == null) {
                        try {
                            for (Users user : threadDetails.getUsersList()) {
                                if (user != null && user.getUserId() != null && !user.getUserId().equalsIgnoreCase(userId)) {
                                    List contactList = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", user.getUserId());
                                    if (contactList != null && contactList.size() > 0) {
                                        UserContact tContact = (UserContact) contactList.get(0);
                                        threadDetails.setUserContact(tContact);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                    // Only the current user's entry drives the badge. For example, count 150 shows
                    // "100+", 100 shows "100", and 0 or null hides it.
                    if (threadDetails.getUsersList() != null) {
                        for (Users user : threadDetails.getUsersList()) {
                            if (userId.equalsIgnoreCase(user.getUserId())) {
                                if (user.getCount() != null) {
                                    if (user.getCount() != 0l) {
                                        if (user.getCount() > 100l) {
                                            holder.messageCountTextView.setText("100+");
                                        } else {
                                            holder.messageCountTextView.setText(user.getCount() + "");
                                        }
                                        holder.messageCountTextView.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.messageCountTextView.setVisibility(View.GONE);
                                    }
                                } else {
                                    holder.messageCountTextView.setVisibility(View.GONE);
                                }
                                break;
                            }
                        }
                    }
                    if (threadDetails.getUserContact() != null) {
                        holder.nameTextView.setText(threadDetails.getUserContact().getName());
                        final String profileUrl = threadDetails.getUserContact().getPictureURL();

                        // With no contact picture, a default user drawable is loaded through the
                        // application context and the zoom tap is cleared. Otherwise the picture
                        // is loaded and tapping it zooms.
                        if (TextUtils.isEmpty(profileUrl)) {
                            holder.profileImageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });
                            Glide.with(DoorAppController.getInstance().getApplicationContext()).load(R.drawable.ic_chat_user).apply(new RequestOptions().circleCrop().error(R.drawable.ic_services_profile_placeholder).placeholder(R.drawable.ic_services_profile_placeholder)).into(holder.profileImageView);
                        } else {
                            holder.profileImageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    zoomImage(v, profileUrl);
                                }
                            });
                            Glide.with(holder.profileImageView.getContext())//pass context
                                    .applyDefaultRequestOptions(new RequestOptions()
                                            .placeholder(R.drawable.ic_services_profile_placeholder)
                                            .error(R.drawable.ic_services_profile_placeholder))
                                    .load(profileUrl).apply(RequestOptions.circleCropTransform()).into(holder.profileImageView);
                        }
                    } else {
                        holder.nameTextView.setText("");
                        holder.profileImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
                        Glide.with(DoorAppController.getInstance().getApplicationContext()).load(R.drawable.ic_chat_user).apply(new RequestOptions().circleCrop().error(R.drawable.ic_services_profile_placeholder).placeholder(R.drawable.ic_services_profile_placeholder)).into(holder.profileImageView);
                    }
                }


                // The preview uses a fixed label for message types 2, 7, 4, 9, 11, 10 and 8, and
                // the payload text for any other type. The date is set only when a payload exists.
                if (threadDetails.getLastMessage() != null) {
                    if (threadDetails.getLastMessage().getPayload() != null) {
                        if ((threadDetails.getLastMessage().getType() != null) && (threadDetails.getLastMessage().getType() == 2)) {
                            holder.messageTextView.setText("Image");
                        } else if ((threadDetails.getLastMessage().getType() != null) && (threadDetails.getLastMessage().getType() == 7)) {
                            holder.messageTextView.setText("GIF");
                        } else if ((threadDetails.getLastMessage().getType() != null) && (threadDetails.getLastMessage().getType() == 4)) {
                            holder.messageTextView.setText("Video");
                        } else if ((threadDetails.getLastMessage().getType() != null) && (threadDetails.getLastMessage().getType() == 9)) {
                            holder.messageTextView.setText("DOCUMENT");
                        } else if ((threadDetails.getLastMessage().getType() != null) && (threadDetails.getLastMessage().getType() == 11)) {
                            holder.messageTextView.setText("AUDIO");
                        } else if ((threadDetails.getLastMessage().getType() != null) && (threadDetails.getLastMessage().getType() == 10)) {
                            holder.messageTextView.setText("LOCATION");
                        } else if ((threadDetails.getLastMessage().getType() != null) && (threadDetails.getLastMessage().getType() == 8)) {
                            holder.messageTextView.setText("CONTACT");
                        } else {
                            // Java-style escapes in the stored payload are turned back into
                            // characters, so an escaped newline becomes a real line break. Then
                            // mention ids are swapped for names and text styles are applied.
                            String unsecured = StringEscapeUtils.unescapeJava(threadDetails.getLastMessage().getPayload());
                            holder.messageTextView.setText(unsecured);
                            SpannableStringBuilder spannableBody = new SpannableStringBuilder(unsecured);
                            DoorUtilities.getInstance().replaceMentionIdsWithNames(spannableBody, threadDetails.getUsersList(), holder.messageTextView, mentionsUserIdMapping);
                            DoorUtilities.applyTextStyles(holder.messageTextView);
                        }
                        if (threadDetails.getLastMessage().date != null) {
                            // Today shows the time as hh:mm a, yesterday shows "Yesterday", and
                            // older messages show dd/MM/yyyy. When there is no date, the date view
                            // keeps whatever a recycled holder showed before.
                            if (DateUtils.isToday(threadDetails.getLastMessage().date)) {
                                holder.dateTimeTextView.setText(new SimpleDateFormat("hh:mm a").format(new Date(threadDetails.getLastMessage().date)));
                            } else if (ChatListFragment.isYesterday(new Date(threadDetails.getLastMessage().date))) {
                                holder.dateTimeTextView.setText("Yesterday");
                            } else {
                                try {
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                                    holder.dateTimeTextView.setText((formatter.format(new Date(threadDetails.getLastMessage().date))));
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }
                            }
                        }
                    } else {
                        holder.messageTextView.setText("");
                    }
                } else {
                    holder.messageTextView.setText("");
                }

                // The click handler captures this row's thread, so the chat opened is the one
                // bound here even if the list changes later.
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openChatActivity(threadDetails);
                        AppLog.verbose("checking_key", "OnCLick:" + threadDetails.getFirebaseKey() + ", Type:" + threadDetails.getLastMessage().getType());
                    }
                });
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        /**
         * Filters copyList on the filter's worker thread. publishResults then swaps the matches
         * into messagelist on the main thread.
         */
        private class ChatListFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new Filter.FilterResults();
                // An empty or null query returns copyList itself, so clearing the search makes
                // messagelist and copyList the same object again.
                if (constraint != null && constraint.length() != 0) {
                    List filteredList = new ArrayList();
                    for (Object o : copyList) {
                        if (o instanceof ThreadDetails) {
                            ThreadDetails threadDetails = (ThreadDetails) o;
                            // A thread matches when its name, group description, last payload or
                            // contact name contains the trimmed query, ignoring case. For example,
                            // " tow" matches a name "Tower Talk". Entries that are not
                            // ThreadDetails are skipped.
                            if ((threadDetails.getDetails() != null && threadDetails.getDetails().getName() != null && threadDetails.getDetails()
                                    .getName().toLowerCase().trim()
                                    .contains(constraint.toString().toLowerCase().trim())) ||

                                    (threadDetails.getDetails() != null && threadDetails.getDetails()
                                            .getGroupDescription() != null && threadDetails
                                            .getDetails().getGroupDescription().toLowerCase()
                                            .trim().contains(
                                                    constraint.toString().toLowerCase().trim()))

                                    || (threadDetails.getLastMessage() != null
                                    && threadDetails.getLastMessage().getPayload() != null
                                    && threadDetails.getLastMessage().getPayload().toLowerCase()
                                    .trim().contains(
                                            constraint.toString().toLowerCase().trim()))
                                    ||
                                    (threadDetails.getUserContact() != null
                                            && threadDetails.getUserContact().getName() != null
                                            && threadDetails.getUserContact().getName().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {

                                filteredList.add(threadDetails);
                            }
                        }
                    }
                    results.values = filteredList;
                    results.count = filteredList.size();
                } else {
                    results.values = copyList;
                    results.count = copyList.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence contraint, FilterResults result) {
                // The adapter's list is replaced by the result, not copied into, so later listener
                // updates go to this list object.
                messagelist = (ArrayList) result.values;
                notifyDataSetChanged();
                // Scrolls back to the top after a search when the first visible row is not row 0,
                // so the best matches are not left off screen.
                if (mLayoutManager != null && mLayoutManager.findFirstVisibleItemPosition() != 0) {
                    chatListRecyclerView.scrollToPosition(0);
                }
            }
        }


        // View lookup cache
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView nameTextView;
            public EmojiTextView messageTextView;
            public TextView dateTimeTextView;
            public ImageView profileImageView;
            public ImageView groupImageView;
            public TextView messageCountTextView;

            /**
             * Looks up each row view once so binds reuse the references. messageTextView is an
             * EmojiTextView, so previews can render emoji.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                this.nameTextView = (TextView) itemView.findViewById(com.app.nobrokerhood.R.id.nameTextView);
                this.messageTextView = (EmojiTextView) itemView.findViewById(R.id.flatTextView);
                this.dateTimeTextView = (TextView) itemView.findViewById(R.id.dateTimeTextView);
                this.profileImageView = (ImageView) itemView.findViewById(R.id.img_profile_picture);
                this.groupImageView = (ImageView) itemView.findViewById(R.id.groupImageView);
                this.messageCountTextView = (TextView) itemView.findViewById(R.id.messageCountTextView);
            }
        }


    }


}
