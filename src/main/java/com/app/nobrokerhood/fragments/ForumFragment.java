/*
 * Shows a society's forum posts as a paged list fed by a Firebase Realtime Database query, with a
 * local Sugar ORM cache so earlier posts appear before the network answers. On view creation it
 * loads cached rows, then fetchData builds a query ordered by updatedOn, and attachListener passes
 * each added or changed child through fetchCommonDataForFollowFollowing into the adapter.
 * Scrolling near the end asks for the next older page, using lastUpdatedDate as the cursor, and
 * the loading flag allows one page request at a time. The popup filter and the title search change
 * what the adapter holds, onPause writes up to 30 visible posts back to the cache, and onDestroy
 * detaches every listener recorded in attachedListeners. An optional web banner header slides away
 * while scrolling and takes its visibility and height from a HybridWebFragment.
 */
package com.app.nobrokerhood.fragments;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ForumDetailOrReplyActivity;
import com.app.nobrokerhood.activities.StartNewForumActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.ForumQuestionModel;
import com.app.nobrokerhood.models.ForumReplyModel;
import com.app.nobrokerhood.models.HeaderFooterDynamicData;
import com.app.nobrokerhood.models.HeaderFooterFirebaseModel;
import com.app.nobrokerhood.models.Reaction;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.UserContact;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.orm.SugarRecord;

import app.adapters2.ForumRecyclerAdapter;
import app.api.ApiClient;
import app.core.AppSession;
import app.forum2.ForumUtils;
import prefs.PrefsManager;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.FirebaseChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements both HybridWebFragment callbacks so the embedded banner can hide itself or report its
 * content height back to this fragment.
 */
public class ForumFragment extends SuperFragment implements HybridWebFragment.ToggleHeaderFoooterVisibility,
       HybridWebFragment.SetHeightOfWebBanner {
    private final String TAG = ForumFragment.class.getName();
    private ForumRecyclerAdapter adapter;
    private RecyclerView forumRecyclerView;
    private View emptyView;
    private View rootView;
    /**
     * Backing list handed to the adapter in initViews; getLocalData fills it from the cache, and
     * onChildChanged checks membership in it.
     */
    private ArrayList list = new ArrayList<>();
    /**
     * Reused modal spinner; its title argument is set once in initViews.
     */
    private ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
    private ProgressBar progressBar;
    private ProgressBar paginationProgressBar;
    private LinearLayoutManager mLayoutManager;
    /**
     * Last query built by fetchData. attachListener reads this field when it runs, so a delayed
     * attach uses whatever query is stored at that moment.
     */
    private Query query = null;
    /**
     * Sorts the adapter and hides the pagination spinner. It is posted with a 100 ms delay and
     * removed before each repost, so a burst of added children triggers a single sort once the
     * burst settles.
     */
    private Runnable childAddedRunnable;
    /**
     * handler carries childAddedRunnable. uiThreadHandler carries the delayed listener attach and
     * the empty-state check, and only its callbacks are dropped in onDestroy.
     */
    private Handler handler;
    private Handler uiThreadHandler;
    /**
     * Set by attachListener and cleared in fetchCommonDataForFollowFollowing for a child that has
     * a previous sibling; while it is true, the scroll listener requests no further page.
     */
    private boolean loading;
    private boolean lastPage;
    /**
     * Number of newest posts fetched per query through limitToLast.
     */
    private final int PAGE_SIZE = 50;
    /**
     * Set after starting StartNewForumActivity or the detail activity and cleared in onResume, so
     * repeated taps before the screen returns launch only one activity.
     */
    private boolean activityLaunched = false;
    private ChildEventListener childEventListener;
    /**
     * Maps each attached listener to the query it was added on, because removal must go through
     * that same query; onDestroy walks this map and then clears it.
     */
    private final Map<ChildEventListener, Query> attachedListeners = new HashMap<>();
    /**
     * Pagination cursor: the updatedOn of the first post accepted after a page's first child
     * arrives. Children arrive in ascending updatedOn order, so this is the oldest accepted post
     * in the page, and the next fetchData ends its query at this value.
     */
    private Long lastUpdatedDate;
    /**
     * Null until getHeader decides. Scroll handling and setHeightOfWebBanner treat null as no
     * header.
     */
    private Boolean shouldShowHeader;


    /**
     * Following filter. It is checked before isCreatedByMe in onChildAdded and passesFilter, and
     * showFilterSpinner keeps at most one of the two flags true.
     */
    private boolean isFiltered = false;
    private boolean isCreatedByMe = false;
    public static boolean scrollToTop;
    private FragmentContainerView headerWebView;

    /**
     * Copy of the adapter list taken on the first search. Later searches filter this copy, and a
     * blank fetchData restores it.
     */
    private List<ForumQuestionModel> originalList;

    private boolean listenerAttached = false;

    public ForumFragment() {
        // Required empty public constructor
    }

    @Override
    public String getFragmentName() {
        return "ForumFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.verbose("time_taking_process", "ForumFragment onCreateView Start");
        try {

            rootView = inflater.inflate(R.layout.fragment_forum, container, false);
            // Both handlers are created here, before initViews, because initViews reaches
            // fetchData, which posts to uiThreadHandler at once. Created on the main thread, they
            // run their callbacks there.
            handler = new Handler();
            uiThreadHandler = new Handler();
            childAddedRunnable = new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        AppLog.error(TAG, "sort inside onCreate");
                        adapter.sortByDate();
                        AppLog.error(TAG, "hideProgress");
                        // fetchData shows paginationProgressBar only for follow-up pages, so this
                        // hides it once that page has been sorted.
                        paginationProgressBar.setVisibility(View.GONE);
                    } else {
                        AppLog.error(TAG, "adapter is null");
                    }
                }
            };

            initViews();


            // The listener is added after initViews because forumRecyclerView and mLayoutManager
            // are only assigned there.
            forumRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Example: 8 children visible, first visible position 42 and 50 items in total
                    // give 8 + 42 >= 50, so the next page is requested below.
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    mLayoutManager.findLastVisibleItemPosition();


                    // Once the first item is no longer fully visible, the header slides up by its
                    // own height over 300 ms and is then hidden; it slides back when item 0 is
                    // fully visible again. None of this runs unless getHeader enabled the header.
                    if (shouldShowHeader != null && shouldShowHeader) {
                        if (mLayoutManager.findFirstCompletelyVisibleItemPosition() != 0 && headerWebView.getVisibility() == View.VISIBLE) {
                            headerWebView.animate().translationY(-1 * headerWebView.getHeight()).setDuration(300)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            headerWebView.setVisibility(View.GONE);

                                        }
                                    });
                        } else if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            headerWebView.setVisibility(View.VISIBLE);
                            headerWebView.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    headerWebView.setVisibility(View.VISIBLE);

                                }
                            });
                        }
                    }


                    // The non-negative position check keeps NO_POSITION (-1) from counting as a
                    // reached end.
                    if (!isLoading() && !isLastPage()) {
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                && firstVisibleItemPosition >= 0) {
                            loadMoreItems();
                        }
                    }
                }
            });
            AppLog.verbose("time_taking_process", "ForumFragment onCreateView End");

        } catch (Exception e) {
            AppLog.logException(e);
        }
        // rootView stays null if inflation throws, because the exception is only logged.
        return rootView;
    }

    /**
     * Anchor for the filter popup; fetchCommonDataForFollowFollowing makes it visible once the
     * adapter holds a post.
     */
    private LinearLayout mFilterSpinner;
    public TextView mSelectedFilterText;

    private void initViews() {
        try {
            headerWebView = rootView.findViewById(R.id.forum_header_web_view);

            paginationProgressBar = rootView.findViewById(R.id.paginationProgressBar);
            progressBar = rootView.findViewById(R.id.progressBar);
            emptyView = rootView.findViewById(R.id.emptyState);
            emptyView.setVisibility(View.GONE);
            mFilterSpinner = rootView.findViewById(R.id.filterSpinner);
            mSelectedFilterText = rootView.findViewById(R.id.tvFilterText);


            ((TextView) emptyView.findViewById(R.id.textView4)).setText("No Discussions Yet");

            ((TextView) emptyView.findViewById(R.id.textView5)).setText(R.string.you_dont_have_any_conversation_yet);


            // Opens the Created by Me / All / Following popup handled in showFilterSpinner.
            mFilterSpinner.setOnClickListener(this::showFilterSpinner);

            TextView textView = emptyView.findViewById(R.id.startChatTextView);
            textView.setText("START DISCUSSIONS");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new-post screen opens only while Firebase chat is signed in and nothing
                    // has been launched since the last onResume. If either check fails, the chat
                    // auth error is shown, including on a second tap before returning.
                    if (FirebaseChatManager.getInstance(getActivity()).isFirebaseSignedIn() && !activityLaunched) {
                        HashMap<String, String> map = new HashMap<>();
                        DoorUtilities.getInstance().logEventWithExtras("Chat", "CreateFirstForum", map);

                        DoorUtilities.getInstance().logEventSimple("forum_createpost");
                        Intent i = new Intent(getActivity(), StartNewForumActivity.class);
                        startActivity(i);
                        activityLaunched = true;
                    } else {
                        DoorUtilities.getInstance().showChatAuthError(getActivity());
                    }
                }
            });
            forumRecyclerView = rootView.findViewById(R.id.forumRecyclerView);
            // The adapter gets this fragment and the list field. It must exist before
            // getLocalData, which notifies it.
            adapter = new ForumRecyclerAdapter(this, list, getActivity());

            // Delete and report from a row each go through a confirmation dialog that re-checks
            // the row position.
            adapter.setListener(new ForumRecyclerAdapter.ForumActionListener() {
                @Override
                public void onDelete(ForumQuestionModel model, int position) {
                    openDeleteConfirmationDialog(model, position);
                }

                @Override
                public void onReport(ForumQuestionModel model, int position) {
                    openReportConfirmationDialog(model, position);
                }
            });


            // Fragment.setArguments throws IllegalStateException once the fragment's state is
            // saved, so that case is only logged.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "Please wait...");
                progressDialogFragment.setArguments(bundle);
            } catch (IllegalStateException e) {
                AppLog.logException(e);
            }
            mLayoutManager = new LinearLayoutManager(getActivity());
            forumRecyclerView.setLayoutManager(mLayoutManager);
            forumRecyclerView.setItemAnimator(new DefaultItemAnimator());
            forumRecyclerView.setAdapter(adapter);


            AppLog.verbose("time_taking_process", "ForumFragment onViewCreated End 1");
            // Cached rows are shown first, and getLocalData then starts the Firebase fetch when
            // signed in.
            getLocalData();
            AppLog.verbose("time_taking_process", "ForumFragment onViewCreated End");

            AppLog.verbose("processing_time_noti", "Forum OnCreate End");

            proceedDeeplinking();


            // The banner needs both flags: the web banner feature, off by default, and forum ads,
            // on by default.
            if (DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.FORUM_WEBVIEW_BANNER_FEATURE.name(), false) && DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.FORUM_ADS.name(), true)) {
                getHeader();

            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * Next page: with lastUpdatedDate set, fetchData builds a query ending at that cursor.
     */
    private void loadMoreItems() {
        fetchData(null);
    }

    /**
     * On confirm, checks that the row at position still holds a post with the same Firebase key,
     * compared ignoring case, because the list may have been re-sorted or changed while the dialog
     * was open. A mismatch, a non-post row or an out-of-range position only shows a retry toast.
     */
    private void openDeleteConfirmationDialog(ForumQuestionModel forumQuestionModel, int position) {
        new AlertDialog.Builder(getActivity())
                .setMessage("Are you sure you want to delete this post for everyone?")
                .setPositiveButton("Yes"
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (position >= 0 && adapter.getList().size() - 1 >= position) {
                                        if (adapter.getList().get(position) instanceof ForumQuestionModel) {
                                            if (((ForumQuestionModel) adapter.getList().get(position)).getFirebaseKey().equalsIgnoreCase(forumQuestionModel.getFirebaseKey())) {
                                                // Writes a DELETED status to Firebase and to the
                                                // local model, then redraws that row; the row stays
                                                // in the list.
                                                updateStatusOfForum(forumQuestionModel, "DELETED");
                                                adapter.notifyItemChangedFor(forumQuestionModel);
                                            } else {
                                                Toast.makeText(DoorAppController.getInstance2(), "Could not delete. Please try again", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(DoorAppController.getInstance2(), "Could not delete. Please try again", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(DoorAppController.getInstance2(), "Could not delete. Please try again", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }
                            }
                        })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Uses the same position and key re-check as the delete dialog. On a match, ApiClient files
     * the abuse report with this fragment's child fragment manager.
     */
    private void openReportConfirmationDialog(ForumQuestionModel model, int position) {
        new AlertDialog.Builder(getActivity())
                .setMessage("Are you sure you want to report this post as abuse?")
                .setPositiveButton("Yes"
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (position >= 0 && adapter.getList().size() - 1 >= position) {
                                        if (adapter.getList().get(position) instanceof ForumQuestionModel) {
                                            if (((ForumQuestionModel) adapter.getList().get(position)).getFirebaseKey().equalsIgnoreCase(model.getFirebaseKey())) {
                                                ApiClient client = new ApiClient();
                                                client.reportForumAbuse(model, getContext(), getChildFragmentManager());
                                            } else {
                                                Toast.makeText(DoorAppController.getInstance2(), "Could not report. Please try again", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(DoorAppController.getInstance2(), "Could not report. Please try again", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(DoorAppController.getInstance2(), "Could not report. Please try again", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }
                            }
                        })
                .setNegativeButton("No", null)
                .show();
    }


    /**
     * Without a network connection this only shows a toast and returns. When the session holds a
     * token, it logs the open event, starts ForumDetailOrReplyActivity with no extras and sets
     * activityLaunched.
     */
    private void proceedDeeplinking() {
        try {
            if (!DoorUtilities.getInstance().hasNetworkConnection(getActivity())) {
                DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), getActivity());
                return;
            }
            AppSession appSession = AppSession.INSTANCE;
            if (!TextUtils.isEmpty(appSession.getToken()) && !TextUtils.isEmpty(appSession.getToken())) {
                DoorUtilities.getInstance().logEventSimple("notification_forumreply_open");


                Intent i = new Intent(getActivity(), ForumDetailOrReplyActivity.class);
                getActivity().startActivity(i);
                activityLaunched = true;
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        AppLog.error(TAG, "resume");
        // Clearing the flag re-enables the empty-state launch button after returning from a
        // launched screen; notifyDataSetChanged redraws rows from the current adapter list.
        activityLaunched = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        DoorUtilities.hideKeyboard(requireActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.error("time_taking_process", "Forum OnPuase start");
        // Caching on every pause keeps the next getLocalData close to what was last on screen.
        cacheVisibleData();
        AppLog.error("time_taking_process", "Forum OnPuase End");
    }


    public boolean isLoading() {
        return loading;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    /**
     * Runs the adapter's filter on the text. When the filtered result has items, the list is shown
     * and the empty view hidden; an empty result leaves visibility as it was.
     */
    public void afterTextChange(String text) {
        if (adapter != null && adapter.getFilter() != null) {
            adapter.getFilter().filter(text, count -> {
                if (adapter == null || adapter.getItemCount() == 0) {
                    AppLog.error(TAG, "adapter is null or size is zero");
                } else {
                    AppLog.error(TAG, "adapter have items");
                    emptyView.setVisibility(View.GONE);
                    forumRecyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Rebuilds the list from every cached ForumQuestionModel row, copying the stored createdDate
     * and updatedDate back into createdOn and updatedOn, which the change handler reads. If rows
     * exist, the spinner is hidden. If none exist, the spinner shows and the empty view stays
     * hidden until Firebase data or the 4-second check in fetchData settles it.
     */
    private void getLocalData() {
        AppLog.error("time_taking_process", "Total:" + SugarRecord.count(ForumQuestionModel.class));

        // Clearing first makes repeated calls replace the cached rows rather than append them.
        list.clear();
        Iterator<ForumQuestionModel> forumQuestionModels = SugarRecord.findAll(ForumQuestionModel.class);
        AppLog.error("time_taking_process", "fetch success");
        while (forumQuestionModels.hasNext()) {
            ForumQuestionModel forumQuestionModel = forumQuestionModels.next();
            if (forumQuestionModel.getCreatedDate() != null) {
                forumQuestionModel.setCreatedOn(forumQuestionModel.getCreatedDate());
            }
            if (forumQuestionModel.getUpdatedDate() != null) {
                forumQuestionModel.setUpdatedOn(forumQuestionModel.getUpdatedDate());
            }
            list.add(forumQuestionModel);
        }
        AppLog.error("local_forum_db", "iterate done");
        AppLog.verbose("local_forum_db", "list Total:" + list.size());
        if (list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();

        // Without a Firebase sign-in, only cached rows are shown and no query is attached.
        if (FirebaseChatManager.getInstance(getActivity()).isFirebaseSignedIn()) {
            fetchData(null);
        }
    }

    /**
     * The adapter list is copied on the calling thread, so the background write works on a fixed
     * copy. In the background, when the copy is non-empty, all cached rows are deleted and at most
     * the first 30 are saved in one transaction; an empty or missing list leaves the cache
     * untouched. Example: 45 posts shown give 30 saved rows.
     */
    public void cacheVisibleData() {
        final ArrayList snapshot = (adapter != null && adapter.getList() != null) ? new ArrayList(adapter.getList()) : null;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (snapshot != null && snapshot.size() > 0) {
                    ArrayList listToCache = snapshot;
                    for (int i = 0; i < listToCache.size(); i++) {
                        ForumQuestionModel forumQuestionModel = (ForumQuestionModel) listToCache.get(i);
                    }
                    DoorUtilities.getInstance().logEventWithExtras("forum", "delete_forum_started", new HashMap<>());
                    // Old rows are removed before the save, so the cache holds only the latest
                    // copy rather than a merge with earlier sessions.
                    AppLog.verbose("local_forum_db", "Delete before saved:" + SugarRecord.deleteAll(ForumQuestionModel.class));

                    DoorUtilities.getInstance().logEventWithExtras("forum", "delete_forum_success", new HashMap<>());

                    if (listToCache.size() > 30) {
                        // Copied into a new list so that saveInTx works on its own list rather
                        // than on a view into the larger list.
                        listToCache = new ArrayList(listToCache.subList(0, 30));
                    }
                    SugarRecord.saveInTx(listToCache);
                    DoorUtilities.getInstance().logEventWithExtras("forum", "save_forum_success", new HashMap<>());


                    AppLog.verbose("local_forum_db", "saved:" + SugarRecord.count(ForumQuestionModel.class));
                }
            }
        });
    }

    /**
     * Writes "true" under following/<auth user id> of the post at chat/<userKey or society
     * id>/forum/<forumKey>, using updateChildren so other followers' entries stay. A null
     * forumKey, or isChecked false, returns without writing, so this only ever adds a follow. A
     * failed write shows a generic error toast.
     */
    public void changeFollowStatus(boolean isChecked, String userKey, String
            forumKey) {
        if (forumKey == null) {
            return;
        }
        if (isChecked == false) {
            return;
        }
        DatabaseReference ref = null;
        if (userKey != null) {
            // A null userKey falls back to the current society id from DoorUtilities.
            ref = FirebaseDatabase.getInstance().getReference().child("chat/" + userKey);
        } else {
            ref = FirebaseDatabase.getInstance().getReference().child("chat/" + DoorUtilities.getInstance().getSocietyId(getActivity()));
        }
        ref = ref.child("forum").child(forumKey).child("following");
        Map<String, Object> map = new HashMap<>();
        if (isChecked == true) {
            map.put(DoorUtilities.getInstance().getAuthUserId(getActivity()), "true");
        } else {
            map.put(DoorUtilities.getInstance().getAuthUserId(getActivity()), "false");
        }
        ref.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                try {
                    if (task.isSuccessful()) {
                        AppLog.error(TAG, "follower updated successfully");
                    } else {
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), getActivity());
                        AppLog.error(TAG, "follower failed to update");
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });
    }

    /**
     * Turns one post snapshot into a ForumQuestionModel and adds or replaces it in the adapter; it
     * is called for added children and for changed children not yet in the list. It converts the
     * reaction map to a list, collects replies and sets replyCount, derives the dates, applies the
     * status rule, updates empty-state views and schedules the debounced sort. s is the previous
     * sibling key, and null marks the page's first child.
     */
    public void fetchCommonDataForFollowFollowing(DataSnapshot postSnapshot, String s) {
        final ForumQuestionModel post = postSnapshot.getValue(ForumQuestionModel.class);
        if (post != null && post.getUserId() != null) {

            ForumUtils.mergeQuestionReactions(post);
            HashMap<String, Reaction> reactions = post.getReaction();
            List<Reaction> reactionList = (reactions != null) ? new ArrayList<>(reactions.values()) : null;
            post.setReactionList(reactionList);

            // Each reply child gets its key set and is appended, and replyCount becomes the number
            // collected. Example: three reply children give replyCount 3.
            if (postSnapshot.hasChild("reply")) {
                for (DataSnapshot reply : postSnapshot.child("reply").getChildren()) {
                    ForumReplyModel forumReplyModel = reply.getValue(ForumReplyModel.class);
                    forumReplyModel.setFirebaseKey(reply.getKey());
                    post.addToReplyModel(forumReplyModel);
                }
                post.setReplyCount((long) post.getReplyModel().size());
            }
            // createdOn and updatedOn are generic objects; concatenating with "" and parsing turns
            // a numeric timestamp into a Long. A non-numeric value, including a null updatedOn
            // that becomes "null", throws NumberFormatException, which is ignored and skips the
            // rest of this block.
            try {
                if (post.getCreatedOn() != null && post.getCreatedOn() instanceof Object) {
                    post.setCreatedDate(Long.parseLong("" + post.getCreatedOn()));
                    post.setUpdatedDate(Long.parseLong("" + post.getUpdatedOn()));

                }
                if (post.getUpdatedOn() != null && post.getUpdatedOn() instanceof Object) {
                    try {
                        // A failed cast is logged and keeps the updatedDate parsed above. The
                        // first post accepted after a page reset becomes the pagination cursor.
                        Long updatedDate = (Long) post.getUpdatedOn();
                        if (lastUpdatedDate == null) {
                            lastUpdatedDate = updatedDate;
                            AppLog.error(TAG, lastUpdatedDate + " last updated date");
                        }
                        post.setUpdatedDate(updatedDate);
                    } catch (ClassCastException e) {
                        AppLog.logException(e);
                    }
                }
            } catch (NumberFormatException nfe) {
                //ignore
            } catch (Exception e) {
                AppLog.logException(e);
            }
            // The key comes from the snapshot, and the later delete and report checks compare
            // against it.
            post.setFirebaseKey(postSnapshot.getKey());

            if (post.getFirebaseKey().equalsIgnoreCase("-LSxEJhvm4kW2NwHoFxo")) {
                AppLog.error(TAG, TAG);
            }

            // With a non-null moderator lookup, the status JSON decides visibility: ACTIVE and
            // DELETED posts are shown to everyone, and other statuses only to moderators or the
            // post's author. Such a post also needs a title, an updatedDate and a non-empty status
            // value. A post with no status string is added directly, and a parse failure drops the
            // post silently. Example: DELETED_UNAPPROVED, as written by updateStatusOfForum, shows
            // only to moderators and the author.
            String status = "";
            if (DoorUtilities.getInstance().isForumModerator(DoorAppController.getInstance2()) != null) {
                try {
                    if (!TextUtils.isEmpty(post.getStatus())) {
                        JSONObject statusObject = new JSONObject(post.getStatus());
                        status = statusObject.optString("status");
                        if (adapter != null && post.getTitle() != null && post.getUpdatedDate() != null && !status.equals("")) {
                            if ("ACTIVE".equals(status) || "DELETED".equals(status)) {
                                adapter.replaceOrAddItem(handler, post);
                            } else if (DoorUtilities.getInstance().isForumModerator(DoorAppController.getInstance2()) || DoorUtilities.getInstance().getAuthUserId(getContext()).equals(post.getUserId())) {
                                adapter.replaceOrAddItem(handler, post);
                            }
                        }
                    } else {
                        adapter.replaceOrAddItem(handler, post);
                    }
                } catch (Exception e) {
                }
            } else {
                // When the moderator lookup returns null, the post is added with no status check.
                adapter.replaceOrAddItem(handler, post);
            }
            // Any post in the adapter shows the list and the filter button; an empty adapter shows
            // the empty view and hides the banner header.
            if (adapter.getItemCount() > 0) {
                emptyView.setVisibility(View.GONE);
                forumRecyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                mFilterSpinner.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                headerWebView.setVisibility(View.GONE);
                forumRecyclerView.setVisibility(View.GONE);
            }
            // Only a child with a previous sibling reposts the sort and clears loading; the first
            // child just cancels any pending sort. Example: a page of 50 children runs the sort
            // once, 100 ms after the 50th arrives.
            if (handler != null) {
                handler.removeCallbacks(childAddedRunnable);
                if (s != null) {
                    handler.postDelayed(childAddedRunnable, 100);
                    loading = false;
                }

            } else {
                handler = new Handler();
                handler.postDelayed(childAddedRunnable, 100);
            }
        }
    }

    /**
     * Blank input builds the paged query: the 50 newest posts by updatedOn or, once
     * lastUpdatedDate is set, the 50 at or below that cursor, with the pagination spinner shown.
     * Non-blank input filters locally by title instead.
     */
    public void fetchData(String searchQuery) {
        if (searchQuery == null || searchQuery.trim().length() == 0) {
            query = FirebaseDatabase.getInstance().getReference().child("chat/" + DoorUtilities.getInstance().getSocietyId(getActivity())).child("forum").orderByChild("updatedOn").limitToLast(PAGE_SIZE);

            // Example: a page with updatedOn 101 to 150 sets the cursor to 101, so endAt(101) with
            // limitToLast(50) returns 52 to 101, and the boundary post arrives again.
            if (lastUpdatedDate != null) {
                query = query.endAt(lastUpdatedDate);
                paginationProgressBar.setVisibility(View.VISIBLE);
                AppLog.error(TAG, "showProgress");
            }

            // While a search copy exists, a blank call restores it into the adapter and returns
            // before any listener is attached; this also applies to scroll-triggered pages and
            // filter changes.
            if (originalList != null && originalList.size() > 0) {
                adapter.getList().clear();
                adapter.getList().addAll(originalList);
                adapter.notifyDataSetChanged();
                return;
            }
            AppSession appSession = AppSession.INSTANCE;
            // came_from_push is true when any of the token, auth key or user phone in AppSession
            // is non-empty, and then the attach waits 3.5 s. listenerAttached is set only on the
            // immediate path.
            boolean came_from_push = !(TextUtils.isEmpty(appSession.getToken()) && TextUtils.isEmpty(appSession.getAuthKey()) && TextUtils.isEmpty(appSession.getUserPhone()));
            if (came_from_push == false) {
                listenerAttached = true;
                attachListener();
            } else {
                AppLog.error(TAG, "came from push notification so don't attach listener immediately, else other listeners will get slow");
                uiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        attachListener();

                    }
                }, 3500);
            }
            // After 4 s, an adapter that is still empty shows the empty view and hides the banner
            // and the list; onDestroy cancels this check if the view goes away first.
            uiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && adapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        headerWebView.setVisibility(View.GONE);
                        forumRecyclerView.setVisibility(View.GONE);
                    }

                }
            }, 4000);
        } else {
            // This branch stores a title-prefix query but filters in memory and returns without
            // attaching a listener.
            query = FirebaseDatabase.getInstance().getReference().child("chat/" + DoorUtilities.getInstance().getSocietyId(getActivity())).child("forum")
                    .orderByChild("title")
                    .startAt(searchQuery)
                    .endAt(searchQuery + "\uf8ff");
            // originalList is captured only on the first search, so every later search filters
            // that same copy. Matching is a case-insensitive substring test on the title; for
            // example, "meet" matches "Society Meeting".
            if (originalList == null) {
                originalList = new ArrayList<>();
                originalList.addAll(adapter.getList());
            }
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
            List<ForumQuestionModel> filteredList = new ArrayList<>();
            for (ForumQuestionModel model :
                    originalList) {

                if (model.getTitle().toLowerCase().contains(searchQuery.toLowerCase())) {
                    filteredList.add(model);
                }
            }
            adapter.getList().clear();
            adapter.getList().addAll(filteredList);
            adapter.notifyDataSetChanged();
            return;
        }
    }

    /**
     * Sets loading before attaching so scrolling cannot request another page meanwhile. keepSynced
     * keeps this query's data in Firebase's local cache. onDestroy removes every listener attached
     * here.
     */
    private void attachListener() {
        try {
            if (query != null) {
                loading = true;
                query.keepSynced(true);
                childEventListener = query.addChildEventListener(
                        new ChildEventListener() {
                            @Override
                            public void onChildAdded(DataSnapshot postSnapshot, String s) {
                                // A null previous key marks the first child of a new result, so
                                // the cursor is cleared and the next accepted post sets it again.
                                if (s == null) {
                                    AppLog.error("time_taking_process", "Forum firebase data fetching started");
                                    lastUpdatedDate = null;
                                }
                                try {
                                    if (postSnapshot.getValue() != null) {
                                        // Filtered modes skip children that fail their rule:
                                        // Following requires following/<user id> to read "true",
                                        // and Created by Me requires userId to equal the signed-in
                                        // id. A missing field throws here, and the exception is
                                        // logged.
                                        if (isFiltered) {
                                            if (postSnapshot.hasChild("following")
                                                    && postSnapshot.child("following").hasChild(DoorUtilities.getInstance().getAuthUserId(getActivity()))
                                                    && postSnapshot.child("following").child(DoorUtilities.getInstance().getAuthUserId(getActivity())).getValue().toString().equalsIgnoreCase("true")) {
                                                fetchCommonDataForFollowFollowing(postSnapshot, s);
                                            }
                                        } else if (isCreatedByMe) {
                                            if (postSnapshot.child("userId").getValue().toString().equalsIgnoreCase(DoorUtilities.getInstance().getAuthUserId(getActivity()))) {
                                                fetchCommonDataForFollowFollowing(postSnapshot, s);
                                            }
                                        } else {
                                            fetchCommonDataForFollowFollowing(postSnapshot, s);
                                        }
                                    }
                                } catch (Exception e) {
                                    AppLog.error(TAG, "ignore this exception: need to figure out the rootcause");
                                    AppLog.logException(e);
                                }
                            }

                            @Override
                            public void onChildChanged(DataSnapshot postSnapshot, String previousChildKey) {
                                AppLog.error(TAG, "onChildChanged");
                                try {
                                    AppLog.verbose("", "Data changed:::" + postSnapshot.getChildrenCount() + ", data:" + postSnapshot.toString());
                                    final ForumQuestionModel post = postSnapshot.getValue(ForumQuestionModel.class);
                                    if (post != null) {
                                        if (list.contains(post) == false && passesFilter(postSnapshot)) {
                                            fetchCommonDataForFollowFollowing(postSnapshot, previousChildKey);
                                        }

                                        ForumUtils.mergeQuestionReactions(post);
                                        HashMap<String, Reaction> reactions = post.getReaction();
                                        List<Reaction> reactionList = (reactions != null) ? new ArrayList<>(reactions.values()) : null;
                                        post.setReactionList(reactionList);
                                    }
                                    Log.e(TAG, "onChildChanged: " + post);
                                    if (postSnapshot.hasChild("reply")) {
                                        for (DataSnapshot reply : postSnapshot.child("reply").getChildren()) {
                                            ForumReplyModel forumReplyModel = reply.getValue(ForumReplyModel.class);
                                            forumReplyModel.setFirebaseKey(reply.getKey());
                                            post.addToReplyModel(forumReplyModel);
                                        }
                                        post.setReplyCount((long) post.getReplyModel().size());
                                    }
                                    try {
                                        if (post.getCreatedOn() != null && post.getCreatedOn() instanceof Object) {
                                            post.setCreatedDate(Long.parseLong("" + post.getCreatedOn()));
                                            post.setUpdatedDate(Long.parseLong("" + post.getUpdatedOn()));

                                        }
                                        if (post.getUpdatedOn() != null && post.getUpdatedOn() instanceof Object) {
                                            try {
                                                Long updatedDate = (Long) post.getUpdatedOn();
                                                if (lastUpdatedDate == null) {
                                                    lastUpdatedDate = updatedDate;
                                                    AppLog.error(TAG, lastUpdatedDate + " last updated date");
                                                }
                                                post.setUpdatedDate(updatedDate);
                                            } catch (ClassCastException e) {
                                                AppLog.logException(e);
                                            }
                                        }
                                    } catch (NumberFormatException nfe) {
                                        //ignore
                                    } catch (Exception e) {
                                        AppLog.logException(e);
                                    }
                                    post.setFirebaseKey(postSnapshot.getKey());

                                    try {
                                        // The author's contact card is looked up in the local
                                        // UserContact table by FIREBASE_ID equal to the post's
                                        // userId, and the first match is attached.
                                        List<UserContact> cardList = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", post.getUserId());
                                        if (cardList != null && cardList.size() > 0) {
                                            post.setUserContact(cardList.get(0));
                                        }
                                    } catch (Exception e) {
                                        AppLog.error(TAG, "jordan 3333333");
                                        AppLog.logException(e);
                                    }
                                    // If updatedOn is unchanged, the new copy goes back to its old
                                    // index; if it differs, the post moves to index 0. sortByDate
                                    // then orders the whole list. Example: old 500 and new 600
                                    // differ, so the post is moved to the top before the sort.
                                    if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                                        int index = adapter.getList().indexOf(post);
                                        AppLog.verbose("forum_new_created", "on Changed index:" + index);
                                        // A post missing from the adapter list (index -1) is not
                                        // inserted here.
                                        if (index >= 0) {
                                            Long oldUpdatedOn = (Long) ((ForumQuestionModel) adapter.getList().get(index)).getUpdatedOn();
                                            Long newUpdatedOn = (Long) post.getUpdatedOn();
                                            adapter.getList().remove(index);
                                            if (oldUpdatedOn != null && newUpdatedOn != null
                                                    && String.valueOf(oldUpdatedOn).equalsIgnoreCase(String.valueOf(newUpdatedOn))) {
                                                adapter.getList().add(index, post);
                                            } else {
                                                adapter.getList().add(0, post);
                                            }
                                            AppLog.error(TAG, "sort onChildChanged");
                                            adapter.sortByDate();

                                            adapter.notifyDataSetChanged();
                                        }
                                        mLayoutManager.findFirstCompletelyVisibleItemPosition();

                                    }
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }
                            }

                            @Override
                            public void onChildRemoved(DataSnapshot dataSnapshot) {
                                AppLog.error(TAG, "onChildRemoved");
                            }

                            @Override
                            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                                AppLog.error(TAG, "onChildMoved");
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled query is logged as an exception; its listener stays
                                // in attachedListeners until onDestroy.
                                AppLog.error(TAG, "onCancelled");
                                AppLog.logException(new Exception(databaseError.getMessage()));
                            }
                        }
                );
                // Recorded so onDestroy can detach it from its own query.
                attachedListeners.put(childEventListener, query);
            }
        } catch (Exception e) {
            Log.e(TAG, "attachListener: " + e.getMessage() + " " + e.getStackTrace()[0].getLineNumber());
        }
    }


    /**
     * Null-safe form of the checks in onChildAdded. Following mode needs following/<auth user id>
     * to read "true" in any case, Created by Me needs userId to match the auth user id ignoring
     * case, and with neither flag set every post passes.
     */
    private boolean passesFilter(DataSnapshot postSnapshot) {
        String authUserId = DoorUtilities.getInstance().getAuthUserId(getActivity());
        if (isFiltered) {
            Object following = postSnapshot.child("following").child(authUserId).getValue();
            return following != null && following.toString().equalsIgnoreCase("true");
        } else if (isCreatedByMe) {
            Object userId = postSnapshot.child("userId").getValue();
            return userId != null && userId.toString().equalsIgnoreCase(authUserId);
        }
        return true;
    }

    /**
     * Choosing an item resets the cursor, clears the adapter and fetches again from the newest
     * page with the chosen flags. Titles are compared with the English texts "Following" and
     * "Created by Me", so a title with other text falls to the All branch.
     */
    private void showFilterSpinner(View view) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.setGravity(Gravity.END);
        popup.getMenu().add(R.string.forum_created_by_me);
        popup.getMenu().add(getString(R.string.all));
        popup.getMenu().add(R.string.forum_following);
        popup.setOnMenuItemClickListener(menuItem -> {
            // The main spinner stays until fetchCommonDataForFollowFollowing hides it on the first
            // accepted post.
            progressBar.setVisibility(View.VISIBLE);
            DoorUtilities.getInstance().logEventSimple("forum_filter_open");
            mSelectedFilterText.setText("View : " + menuItem.getTitle().toString());
            if (menuItem.getTitle().toString().equalsIgnoreCase("Following")) {
                lastUpdatedDate = null;
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                isFiltered = true;
                isCreatedByMe = false;
                DoorUtilities.getInstance().logEventSimple("forum_filter_following");
                fetchData(null);
            } else if (menuItem.getTitle().toString().equalsIgnoreCase("Created by Me")) {
                lastUpdatedDate = null;
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                isCreatedByMe = true;
                isFiltered = false;
                DoorUtilities.getInstance().logEventSimple("forum_filter_createdbyme");
                fetchData(null);

            } else {
                lastUpdatedDate = null;
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                isFiltered = false;
                isCreatedByMe = false;
                DoorUtilities.getInstance().logEventSimple("forum_filter_all");
                fetchData(null);
            }
            return true;
        });
        popup.show();
    }

    /**
     * Drops pending uiThreadHandler callbacks, the delayed attach and the empty-state check, so
     * they cannot touch views after destroy. It then detaches every recorded listener from its own
     * query and empties the map.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.verbose("processing_time_noti", "Forum OnDestroy");

        try {
            if (uiThreadHandler != null) {
                uiThreadHandler.removeCallbacksAndMessages(null);
            }
            for (Map.Entry<ChildEventListener, Query> entry : attachedListeners.entrySet()) {
                entry.getValue().removeEventListener(entry.getKey());
            }
            attachedListeners.clear();
            DoorUtilities.getInstance().getResourceTracker().release();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * The isVisible check avoids dismissing a dialog that is not on screen.
     */
    public void hideProgress() {
        if (progressDialogFragment != null && progressDialogFragment.isVisible()) {
            progressDialogFragment.dismiss();
        }
    }

    public void showProgress() {

        if (progressDialogFragment != null) {
            // Shown through the parent fragment manager under TAG.
            progressDialogFragment.show(getParentFragmentManager(), TAG);
        }
    }

    /**
     * When both the request code and the result code are 1001 and a model extra is present, the
     * returned post is marked deleted the same way as in the delete dialog. Any other request code
     * goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                if (resultCode == 1001 && data != null) {
                    ForumQuestionModel model = data.getParcelableExtra("model");
                    updateStatusOfForum(model, "DELETED");
                    adapter.notifyItemChangedFor(model);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    /**
     * Builds a status JSON with status, deletedBy, deleteByName and the time in milliseconds,
     * writes it as a string to the post's status node and stores the same string on the model. If
     * the current status is anything but ACTIVE, _UNAPPROVED is appended, giving for example
     * DELETED_UNAPPROVED.
     */
    private void updateStatusOfForum(ForumQuestionModel forumQuestionModel, String deleted) {
        try {
            if (!TextUtils.isEmpty(forumQuestionModel.getStatus())) {
                JSONObject obj = new JSONObject(forumQuestionModel.getStatus());
                String status = obj.optString("status");
                if (!status.equalsIgnoreCase("ACTIVE")) {
                    deleted += "_UNAPPROVED";
                }
            }
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference()
                    .child("chat/" + DoorUtilities.getInstance().getSocietyId(getActivity()))
                    .child("forum")
                    .child(forumQuestionModel.getFirebaseKey())
                    .child("status");

            JSONObject obj = new JSONObject();
            obj.put("status", deleted);
            obj.put("deletedBy", DoorUtilities.getInstance().getAuthUserId(getContext()));
            obj.put("deleteByName", DoorUtilities.getInstance().getUserName(getContext()));
            obj.put("time", System.currentTimeMillis());
            reference.setValue(obj.toString());
            forumQuestionModel.setStatus(obj.toString());
            // The analytics event tells apart the post's author deleting it from anyone else doing
            // so.
            if (forumQuestionModel.getUserId().equalsIgnoreCase(DoorUtilities.getInstance().getAuthUserId(getContext()))) {
                DoorUtilities.getInstance().logEvent("Chat", "PostDeleted-Creator");
            } else {
                DoorUtilities.getInstance().logEvent("Chat", "PostDeleted-Admin");

            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    /**
     * EventBus registration lasts from onStart to onStop, so onMessageEvent fires only while the
     * fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            EventBus.getDefault().register(this);

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Delivered on the main thread. Only a Response with status 2456 triggers a redraw, and only
     * while the fragment is attached to an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Response message) {
        try {
            if (message != null) {
                if (message.getSts() == 2456 && adapter != null && getActivity() != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        try {
            EventBus.getDefault().unregister(this);

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Clears the stored forumNotificationBadge flag and posts a Response with status 2023 for
     * other EventBus subscribers; nothing happens while detached.
     */
    private void resetForumNotificationBadge() {
        if (getActivity() == null) {
            return;
        }
        PrefsManager.getInstance().saveValue(getActivity(), "forumNotificationBadge", Boolean.FALSE);
        Response response = new Response();
        response.setSts(2023);
        EventBus.getDefault().post(response);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        AppLog.verbose("time_taking_process", "Forum:" + isVisibleToUser);
        // Each time this page becomes visible to the user, the badge is reset.
        if (isVisibleToUser == true) {
            resetForumNotificationBadge();
        }
    }


    @Override
    public void toggleVisibilityOfWebBanner(String shouldShow) {
        if (headerWebView != null) {
            // Changes the view on the UI thread through UiThreadUtil. The header shows only when
            // shouldShow is "true" in any case and shouldShowHeader is true.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    headerWebView.setVisibility((shouldShow.equalsIgnoreCase("true")) && shouldShowHeader ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Ad-free, ad-restricted or ad-blocked users get shouldShowHeader false, and no banner is set
     * up. Otherwise the forum hybrid data decides. When it asks for a header, the container is
     * sized from its height and a HybridWebFragment for its URL replaces the container's content;
     * every other case hides the header.
     */
    private void getHeader() {
        if (DoorUtilities.getInstance().isAdFreeUser() || DoorUtilities.isAdRestricted(DoorUtilities.getInstance().getAdProfile()) || DoorUtilities.isAdBlocked()) {
            shouldShowHeader = false;
            return;
        }
        HeaderFooterDynamicData data = DoorUtilities.getInstance().getHeaderFooterDynamicData();
        if (data != null) {
            HeaderFooterFirebaseModel hybridData = data.getForumHybridData();
            if (hybridData != null) {
                FragmentManager fm = getChildFragmentManager();
                shouldShowHeader = hybridData.getShouldShowOnHeader();
                if (hybridData.getShouldShowOnHeader()) {
                    HashMap<String, String> map = new HashMap<>();
                    DoorUtilities.getInstance().logEventWithExtras("Forum_WebBanner", "header_shown", map);
                    headerWebView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = headerWebView.getLayoutParams();
                    float density = getResources().getDisplayMetrics().density;
                    // Converts dp to pixels and truncates; a height of 90 at density 2.75 gives
                    // 247.
                    int webViewHeight = (int) (hybridData.getHeaderHeight() * density);
                    params.height = webViewHeight;
                    HybridWebFragment hybridWebFragment = HybridWebFragment.getInstance(hybridData.getHeaderURL());
                    hybridWebFragment.settoggleVisibilityOfWebBanner(this::toggleVisibilityOfWebBanner);
                    hybridWebFragment.setSetHeightOfWebBanner(this);
                    fm.beginTransaction().replace(headerWebView.getId(), hybridWebFragment).commit();
                } else {
                    headerWebView.setVisibility(View.GONE);
                }
            } else {
                headerWebView.setVisibility(View.GONE);
            }
        } else {
            headerWebView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHeightOfWebBanner(int height) {
        // The reported height is in dp and is converted with the screen density; for example, 100
        // at density 3.0 gives 300 px. Reports are ignored unless the header is enabled, and the
        // params are applied on the UI thread.
        if (headerWebView != null && shouldShowHeader != null && shouldShowHeader) {
            float density = getResources().getDisplayMetrics().density;
            int webViewHeight = (int) (height * density);
            ViewGroup.LayoutParams params = headerWebView.getLayoutParams();
            params.height = webViewHeight;
            UiThreadUtil.runOnUiThread(() -> headerWebView.setLayoutParams(params));
        }
    }
}
