/*
 * Binds a list of forum posts into a RecyclerView, picking one of four row layouts from each
 * post's moderation status and the viewer's role, and wires each full row's follow, share,
 * reaction, direct-chat, likes and overflow-menu actions. getItemViewType decides the type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder either fills a full post
 * inline or hands pending and rejected posts to bindCreatorUnapproved or bindAdminUnapproved.
 * Several fields carry state from a tap to its later result: currentHolder and shareImageUrl link
 * shareForum to onCallBack, while lastReactionHolder and reactionPostKey link a like tap to
 * onEmojiClick. Search runs through ForumFilter over allItems, a snapshot taken in getFilter, and
 * swaps the matches into items.
 */
package app.adapters2;

import com.google.android.gms.tasks.Task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ChatActivity;
import com.app.nobrokerhood.activities.ForumDetailOrReplyActivity;
import com.app.nobrokerhood.activities.HomeActivity;
import com.app.nobrokerhood.activities.LikesActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.ForumFragment;
import com.app.nobrokerhood.fragments.ReactionsDialogueFragment;
import com.app.nobrokerhood.fragments.ViewPagerActivity;
import com.app.nobrokerhood.models.ChatConfiguration;
import com.app.nobrokerhood.models.Emoji;
import com.app.nobrokerhood.models.ForumQuestionModel;
import com.app.nobrokerhood.models.Reaction;
import com.app.nobrokerhood.models.ShortUrlResponse;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.UserContact;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.api.ApiClient;
import app.callback.ChatLaunchCallback;
import app.core.AppSession;
import app.forum2.ForumUtils;
import prefs.PrefsManager;
import java.net.URLEncoder;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.FirebaseChatManager;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filterable supplies the search filter, ApiClient.Callback receives the shortened share link, and
 * OnEmojiClickListener receives picks from the reaction pickers that handleForumReactions fills
 * with this adapter as the listener.
 */
public class ForumRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, ApiClient.Callback, EmojiAdapter.OnEmojiClickListener {
    private final String TAG = "ForumRecyclerAdapter";
    /**
     * Captured once when the adapter is created; the like and share visibility in onBindViewHolder
     * come from this value, while the delete, menu and direct-chat checks call
     * DoorUtilities.getChatConfiguration() again on every bind.
     */
    private final ChatConfiguration chatConfiguration = DoorUtilities.getChatConfiguration();
    private ForumFragment fragment;
    /**
     * The rows currently shown. Entries are held as plain objects, and most code casts each one to
     * ForumQuestionModel, so every entry is expected to be a post; publishResults replaces the
     * whole list.
     */
    private ArrayList items = new ArrayList();
    /**
     * Unfiltered snapshot that ForumFilter searches; getFilter refreshes it only from a list at
     * least as large, so a narrowed search result never replaces it.
     */
    private ArrayList<ForumQuestionModel> allItems = new ArrayList<>();
    private Filter filter;
    /**
     * Row that started the latest share or follow; onCallBack restores its share button and hides
     * its spinner when the short link arrives.
     */
    private ForumHolder currentHolder;
    /**
     * Image sent with the share text; an empty value makes onCallBack share plain text only.
     * shareForum resets it before each share.
     */
    private String shareImageUrl = "";
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Adapter positions marked approved or rejected; bindAdminUnapproved reads them to swap the
     * action buttons for a result banner. A position not present reads as false.
     */
    private SparseBooleanArray approvedPositions = new SparseBooleanArray();
    private SparseBooleanArray rejectedPositions = new SparseBooleanArray();
    /**
     * Firebase key of the post whose like button was tapped last; onEmojiClick sends the chosen
     * emoji against this key and follows that post.
     */
    private String reactionPostKey;
    /**
     * Whether the current user already had a reaction on the post at the moment of the last like
     * tap.
     */
    private boolean reactionAdded;
    /**
     * currentUserId, userKey, userPhone and userSociety are read once in the constructor and
     * passed to ForumUtils.updateForumReaction; userPhone is filled from getProfilePhotoUrl.
     */
    private String currentUserId;
    private String userKey;
    private String userPhone;
    private String userSociety;
    // Listener interface for delete/report actions
    public interface ForumActionListener {
        void onDelete(ForumQuestionModel item, int position);

        void onReport(ForumQuestionModel item, int position);
    }

    private ForumActionListener listener;

    /**
     * With no listener set, the Delete and Report menu items still consume the click but do
     * nothing.
     */
    public void setListener(ForumActionListener newListener) {
        this.listener = newListener;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public Filter getFilter() {
        try {
            if (filter == null) {
                filter = new ForumFilter();
            }

            if (getList() != null && getList().size() >= allItems.size()) {
                allItems = getList();
            }
            return filter;
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return null;
    }

    /**
     * Resolved in the constructor: the session id when it is non-empty, otherwise the society id
     * stored for the activity.
     */
    private String societyId;

    /**
     * items keeps the caller's list object itself, so later changes the caller makes to that list
     * show up here once a notify call runs. Stable ids pair with getItemId. The progress dialog is
     * created only when the fragment is attached to an activity; otherwise it stays null, and the
     * chat loader callbacks check for null before using it.
     */
    public ForumRecyclerAdapter(ForumFragment fragment, ArrayList chatList, Activity activity) {
        this.fragment = fragment;
        this.items = chatList;
        this.activity = activity;
        setHasStableIds(true);
        if (fragment != null && fragment.getActivity() != null) {
            progressDialog = new ProgressDialog(fragment.getActivity());
            progressDialog.setMessage("Please wait...");
        }
        currentUserId = DoorUtilities.getInstance().getAuthUserId(activity);
        userKey = DoorUtilities.getInstance().getUserName(activity);
        userPhone = DoorUtilities.getInstance().getProfilePhotoUrl(activity);
        userSociety = DoorUtilities.getInstance().getSocietyId(activity);
        if (TextUtils.isEmpty(AppSession.INSTANCE.getSessionId()))
            societyId = DoorUtilities.getInstance().getSocietyId(activity);
        else societyId = AppSession.INSTANCE.getSessionId();
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing instead of failing.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        Object item = items.get(position);
        if (item instanceof ForumQuestionModel && ((ForumQuestionModel) item).getFirebaseKey() != null) {
            return ((ForumQuestionModel) item).getFirebaseKey().hashCode();
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (DoorUtilities.getInstance().isForumModerator(DoorAppController.getInstance()) != null) {
            ForumQuestionModel item = (ForumQuestionModel) items.get(position);
            String status = "";
            if (!TextUtils.isEmpty(item.getStatus())) {
                // The status is a JSON string whose "status" field names the state; malformed JSON
                // leaves the status empty, which falls through to a full post. Example:
                // {"status":"PENDING"} viewed by the author who is not a moderator gives type 3.
                try {
                    status = new JSONObject(item.getStatus()).optString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = "";
                }
            }
            // PENDING and REJECTED follow the same rules: moderator first, then the author, then
            // everyone else.
            if ("PENDING".equals(status)) {
                if (Boolean.TRUE.equals(DoorUtilities.getInstance().isForumModerator(DoorAppController.getInstance()))) {
                    return 2;
                } else if (DoorUtilities.getInstance().getAuthUserId(fragment.getContext()).equals(item.getUserId())) {
                    return 3;
                } else {
                    return 4;
                }
            } else if ("REJECTED".equals(status)) {
                if (Boolean.TRUE.equals(DoorUtilities.getInstance().isForumModerator(DoorAppController.getInstance()))) {
                    return 2;
                } else if (DoorUtilities.getInstance().getAuthUserId(fragment.getContext()).equals(item.getUserId())) {
                    return 3;
                } else {
                    return 4;
                }
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    public ArrayList getList() {
        return items;
    }

    /**
     * Sorts the shown list in place. The IllegalArgumentException that Collections.sort raises
     * when the comparator is inconsistent is only logged, and the list is redrawn in either case.
     */
    public void sortByDate() {
        try {
            Collections.sort(items, new ForumQuestionModel.DateComparator());

        } catch (IllegalArgumentException ex) {
            AppLog.logException(ex);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            try {

                // Hidden rows are set GONE and also given zero width and height so they leave no
                // gap in the list.
                if (viewHolder instanceof EmptyHolder) {
                    viewHolder.itemView.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
                    params.height = 0;
                    params.width = 0;
                    viewHolder.itemView.setLayoutParams(params);
                } else if (viewHolder instanceof CreatorUnapprovedHolder) {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    ForumQuestionModel item = (ForumQuestionModel) items.get(position);
                    // The contact is looked up from the local table before binding so the card can
                    // show the flat and photo.
                    loadUserContact(item);
                    bindCreatorUnapproved((CreatorUnapprovedHolder) viewHolder, item);

                } else if (viewHolder instanceof AdminUnapprovedHolder) {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    ForumQuestionModel item = (ForumQuestionModel) items.get(position);
                    loadUserContact(item);
                    bindAdminUnapproved((AdminUnapprovedHolder) viewHolder, item, position);

                } else if (viewHolder instanceof ForumHolder) {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    ForumHolder holder = (ForumHolder) viewHolder;
                    if (items.get(position) instanceof ForumQuestionModel) {
                        ForumQuestionModel questionModel = (ForumQuestionModel) items.get(position);
                        Log.e(TAG, "onBindViewHolder:  reactionList :" + questionModel.getReactionList() + " descp :" + questionModel.getDescription() + " key :" + questionModel.getFirebaseKey());
                        // Reactions are bound first; this also sets the like icon and text, and
                        // whether the reaction picker is open, from the post's state.
                        handleForumReactions(holder, questionModel.getReactionList(), position);

                        // following maps user ids to the strings "true" or "false"; only "true",
                        // compared case-insensitively, shows the Following style. setFollowStatus
                        // writes "false" on unfollow, so such a key counts as not following.
                        HashMap map = (HashMap<String, String>) questionModel.getFollowing();
                        if (map != null && map.size() > 0 && map.containsKey(currentUserId) && ((String) map.get(currentUserId)).equalsIgnoreCase("true")) {
                            holder.followText.setText(fragment.getResources().getString(R.string.forum_following));
                            holder.followText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_done_black_12dp, 0, 0, 0);
                            holder.followText.setTextColor(fragment.getResources().getColor(R.color.color_0cb88f));
                            holder.followText.setBackground(fragment.getResources().getDrawable(R.drawable.text_color_stroke_line_filled));
                        } else {
                            setFollowStyle(holder);
                        }
                        // The popup from this holder's previous bind is closed before setupMenu
                        // replaces it, so a menu left open on a recycled row does not stay on
                        // screen.
                        if (holder.overflowMenu != null)
                            holder.overflowMenu.dismiss();
                        // Report is offered only on other users' posts; a null user id throws here
                        // and is caught by the outer handler.
                        holder.setupMenu(questionModel, !questionModel.getUserId().equalsIgnoreCase(currentUserId));

                        if (holder.titleText != null && questionModel.getTitle() != null) {
                            holder.titleText.setText(questionModel.getTitle());
                        } else {

                            holder.titleText.setText("");

                        }
                        loadUserContact(questionModel);

                        // Like and share buttons are shown or hidden per the chat configuration
                        // captured at construction.
                        holder.likeLayout.setVisibility(chatConfiguration.isEnableLike() ? View.VISIBLE : View.GONE);
                        holder.shareLayout.setVisibility(chatConfiguration.isEnableShare() ? View.VISIBLE : View.GONE);
                        if (questionModel.getUserContact() != null) {
                            if (questionModel.getUserContact().getName() != null) {
                                // Capitalises only the first character, e.g. "ravi" becomes
                                // "Ravi"; an empty name is left as it is.
                                String name = questionModel.getUserContact().getName();
                                if (!name.isEmpty())
                                    name = name.substring(0, 1).toUpperCase().concat(name.substring(1));
                                // A flats value of "Past Resident" replaces the name with the
                                // configured past-user text and hides the flat, dot and chat
                                // button.
                                if (!TextUtils.isEmpty(questionModel.getUserContact().getFlats()) && "Past Resident".equalsIgnoreCase(questionModel.getUserContact().getFlats())) {
                                    holder.nameText.setText(chatConfiguration.getPastUserText());
                                    holder.designationText.setVisibility(View.GONE);
                                    holder.dotView.setVisibility(View.GONE);
                                    holder.initChatImage.setVisibility(View.GONE);
                                } else if (!TextUtils.isEmpty(questionModel.getUserContact().getFlats())) {
                                    holder.nameText.setText(name);
                                    holder.designationText.setText(questionModel.getUserContact().getFlats());
                                    holder.designationText.setVisibility(View.VISIBLE);
                                    holder.dotView.setVisibility(View.VISIBLE);
                                    holder.initChatImage.setVisibility(View.VISIBLE);
                                } else {
                                    holder.designationText.setVisibility(View.GONE);
                                    holder.dotView.setVisibility(View.GONE);
                                    holder.nameText.setText(name);
                                    holder.initChatImage.setVisibility(View.VISIBLE);
                                }

                            }
                            // A known picture loads circle-cropped and zooms on tap; otherwise the
                            // placeholder loads instead.
                            if (questionModel.getUserContact().getPictureURL() != null) {
                                Glide.with(DoorAppController.getInstance().getApplicationContext())
                                        .applyDefaultRequestOptions(new RequestOptions()
                                                .placeholder(R.drawable.ic_services_profile_placeholder)
                                                .error(R.drawable.ic_services_profile_placeholder))
                                        .load(questionModel.getUserContact().getPictureURL())
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.1f)
                                        .into(holder.profileImage);
                                holder.profileImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DoorUtilities.getInstance().showProfileImageZoom(fragment.getContext(),
                                                questionModel.getUserContact().getPictureURL());
                                    }
                                });
                            } else {
                                Glide.with(DoorAppController.getInstance().getApplicationContext())
                                        .applyDefaultRequestOptions(new RequestOptions()
                                                .placeholder(R.drawable.ic_services_profile_placeholder)
                                                .error(R.drawable.ic_services_profile_placeholder))
                                        .load(R.drawable.ic_services_profile_placeholder)
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.1f)
                                        .into(holder.profileImage);
                                // The empty listener replaces any zoom listener left by a recycled
                                // row, so tapping the placeholder does nothing.
                                holder.profileImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            }
                        } else {
                            // Without a contact, the name falls back to the post's own user name
                            // and the flat text is cleared.
                            if (questionModel.getUserName() != null && questionModel.getUserName().length() > 0) {
                                holder.nameText.setText(questionModel.getUserName());
                            } else {
                                holder.nameText.setText("");
                            }
                            holder.designationText.setText("");
                            Glide.with(DoorAppController.getInstance().getApplicationContext())
                                    .applyDefaultRequestOptions(new RequestOptions()
                                            .placeholder(R.drawable.ic_services_profile_placeholder)
                                            .error(R.drawable.ic_services_profile_placeholder))
                                    .load(R.drawable.ic_services_profile_placeholder)
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.1f)
                                    .into(holder.profileImage);

                        }

                        // The relative time comes from updatedOn; a missing value or any failure
                        // while formatting leaves the field blank.
                        if (questionModel.getUpdatedOn() != null) {
                            try {
                                if (questionModel.getUpdatedOn() != null) {
                                    holder.timeText.setText(DoorUtilities.getInstance()
                                            .formatRelativeTime(DoorAppController.getInstance(), (long) questionModel.getUpdatedOn()));
                                } else {
                                    holder.timeText.setText("");
                                }
                            } catch (Exception e) {
                                holder.timeText.setText("");
                            }
                        } else {
                            holder.timeText.setText("");
                        }

                        // Listeners are set again on every bind because holders are recycled; each
                        // one captures this bind's post.
                        holder.followText.setOnClickListener(v -> onFollowClicked(holder, questionModel, v));
                        holder.postLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openForumDetail(questionModel);
                                // Opening the detail also starts a contact prefetch when this post
                                // had no contact yet.
                                if (questionModel.getUserContact() == null) {
                                    FirebaseChatManager.getInstance(DoorAppController.getInstance()).prefetchContacts();
                                }
                            }
                        });

                        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DoorUtilities.getInstance().logEventSimple("forum_comment");
                                openForumDetail(questionModel);
                                if (questionModel.getUserContact() == null) {
                                    FirebaseChatManager.getInstance(DoorAppController.getInstance()).prefetchContacts();
                                }
                            }
                        });

                        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareForum(holder, questionModel);
                            }
                        });

                        // Both image views are hidden first so a recycled row does not keep an old
                        // image; a single imageUrl wins over imageUrlList.
                        holder.postImage.setVisibility(View.GONE);
                        holder.imageList.setVisibility(View.GONE);
                        if (questionModel.getImageUrl() != null) {
                            holder.postImage.setVisibility(View.VISIBLE);
                            Glide.with(holder.postImage.getContext()).
                                    applyDefaultRequestOptions(new RequestOptions()
                                            .placeholder(R.drawable.loading_image_icon)
                                            .error(R.drawable.error_image))
                                    .load(questionModel.getImageUrl())
                                    .thumbnail(0.1f)
                                    .apply(new RequestOptions().centerCrop())
                                    .into(holder.postImage);
                        } else if (questionModel.getImageUrlList() != null) {
                            holder.imageList.setVisibility(View.VISIBLE);
                            // imageUrlList is a JSON array string parsed with Gson. Example:
                            // ["a.jpg","b_vid.mp4"] gives a two-item horizontal strip whose second
                            // item shows the video icon.
                            List<String> imageList = new Gson().fromJson(questionModel.getImageUrlList(),
                                    new TypeToken<List<String>>() {
                                    }.getType());
                            ImageStripAdapter adapter = new ImageStripAdapter(imageList);
                            holder.imageList.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false));
                            holder.imageList.setNestedScrollingEnabled(true);
                            holder.imageList.setAdapter(adapter);
                            holder.imageList.getAdapter().notifyDataSetChanged();
                            AppLog.error(TAG, "ForumRecyclerAdapter");
                        } else {
                            // Clearing the view cancels any pending Glide load, so an image from
                            // the row's earlier post does not arrive late.
                            Glide.with(fragment).clear(holder.postImage);
                            holder.postImage.setVisibility(View.GONE);

                        }
                        // Null or 0 shows "0 Response", 1 shows "1 Response", and 5 shows "5
                        // Responses".
                        if (questionModel.getReplyCount() == null || questionModel.getReplyCount() == 0) {
                            holder.replyCountText.setText("0 Response");
                        } else {
                            holder.replyCountText.setText(questionModel.getReplyCount() + (questionModel.getReplyCount() > 1 ? " Responses" : " Response"));
                        }
                        // The like count is the number of keys in the likes map, worded through
                        // the noOfLikes plurals resource; with no likes the count and its dot are
                        // hidden.
                        HashMap map1 = (HashMap<String, String>) questionModel.getLikes();
                        if (map1 != null && map1.size() > 0) {
                            int count = map1.size();
                            holder.likeCountText.setText(activity.getResources().getQuantityString(R.plurals.noOfLikes, count, count));
                            holder.likeCountText.setVisibility(View.VISIBLE);
                            holder.responseDot.setVisibility(View.VISIBLE);
                        } else {
                            holder.likeCountText.setVisibility(View.GONE);
                            holder.responseDot.setVisibility(View.GONE);
                        }

                        // Chat is hidden on the viewer's own posts; updateDirectChatVisibility
                        // below can still change this.
                        if (questionModel.getUserId().equals(DoorUtilities.getInstance().getAuthUserId(fragment.getActivity()))) {
                            holder.initChatImage.setVisibility(View.GONE);
                        } else {
                            holder.initChatImage.setVisibility(View.VISIBLE);
                            holder.initChatImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The user and society ids are read when the button is tapped,
                                    // not at bind time.
                                    String userKey = DoorUtilities.getInstance().getAuthUserId(fragment.getActivity());
                                    String societyId = DoorUtilities.getInstance().getSocietyId(fragment.getActivity());
                                    // openChat drives this callback: the loader methods toggle the
                                    // progress dialog, and launchChat opens ChatActivity.
                                    ChatLaunchCallback callback = new ChatLaunchCallback() {
                                        @Override
                                        public void showLoader() {
                                            if (progressDialog != null && !progressDialog.isShowing())
                                                progressDialog.show();

                                        }

                                        @Override
                                        public void hideLoader() {
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }

                                        @Override
                                        public void launchChat(ThreadDetails response, Context context) {
                                            // launchChat stops with a toast when offline and stops
                                            // silently when the chat backend is not signed in;
                                            // thread details are attached only when present.
                                            if (!DoorUtilities.getInstance().hasNetworkConnection(context)) {
                                                DoorUtilities.getInstance().showToast(context.getString(R.string.internet_not_available), context);
                                                return;
                                            }
                                            if (!FirebaseChatManager.getInstance(context).isFirebaseSignedIn())
                                                return;

                                            Intent i = new Intent(context, ChatActivity.class);
                                            if (response != null) {
                                                i.putExtra("user_details", response);
                                            }
                                            context.startActivity(i);
                                        }
                                    };
                                    DoorUtilities.getInstance().openChat(userKey, societyId, fragment.getActivity(),
                                            questionModel.getUserId(), callback);
                                }
                            });

                        }

                        // When the user already has a reaction, the tap sends that same reaction
                        // with the flag true; otherwise it opens the reaction picker on this row
                        // and shows the dismiss background.
                        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // These fields tell onEmojiClick, which fires later from the
                                // picker, which row and post the chosen emoji belongs to.
                                lastReactionHolder = holder;
                                List<Reaction> reactions = questionModel.getReactionList();
                                reactionPostKey = questionModel.getFirebaseKey();
                                Log.e(TAG, "onClick: " + reactions);
                                if (reactions != null) {

                                    String myReaction = findMyReaction(reactions);
                                    Log.e(TAG, "onClick: myReaction " + myReaction);
                                    if (myReaction != null) {
                                        reactionAdded = true;
                                    } else {
                                        reactionAdded = false;
                                    }
                                    if (myReaction != null) {
                                        ForumUtils.updateForumReaction(userKey, userPhone, myReaction, true, userSociety, reactionPostKey, currentUserId);

                                    } else {
                                        showReactionSuggestion(holder, position);
                                        holder.reactionBackground.setVisibility(View.VISIBLE);

                                    }
                                } else {
                                    reactionAdded = false;
                                    showReactionSuggestion(holder, position);
                                    holder.reactionBackground.setVisibility(View.VISIBLE);

                                }
                                DoorUtilities.getInstance().logEventSimple("forum_reaction_suggestion");


                            }
                        });
                        // Logs "forum_like" and then follows the same steps: records the row and
                        // post key, re-sends an existing reaction, or opens the picker when the
                        // user has none.
                        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DoorUtilities.getInstance().logEventSimple("forum_like");
                                lastReactionHolder = holder;
                                List<Reaction> reactions = questionModel.getReactionList();
                                reactionPostKey = questionModel.getFirebaseKey();
                                Log.e(TAG, "onClick: " + reactions);
                                if (reactions != null) {

                                    String myReaction = findMyReaction(reactions);
                                    Log.e(TAG, "onClick: myReaction " + myReaction);
                                    if (myReaction != null) {
                                        reactionAdded = true;
                                    } else {
                                        reactionAdded = false;
                                    }
                                    if (myReaction != null) {
                                        ForumUtils.updateForumReaction(userKey, userPhone, myReaction, true, userSociety, reactionPostKey, currentUserId);

                                    } else {
                                        showReactionSuggestion(holder, position);
                                        holder.reactionBackground.setVisibility(View.VISIBLE);

                                    }
                                } else {
                                    reactionAdded = false;
                                    showReactionSuggestion(holder, position);
                                    holder.reactionBackground.setVisibility(View.VISIBLE);

                                }

                            }
                        });


                        holder.likeCountText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The post is read again from the bound position at tap time,
                                    // and its likes map goes to LikesActivity together with the
                                    // title.
                                    ForumQuestionModel forumPost = (ForumQuestionModel) items.get(position);
                                    if (forumPost != null) {
                                        HashMap likesMap = (HashMap<String, String>) forumPost.getLikes();

                                        Intent intent = new Intent(activity, LikesActivity.class);
                                        intent.putExtra("displayTitle", forumPost.getTitle());
                                        intent.putExtra("LikesMap", likesMap);
                                        activity.startActivity(intent);

                                    }
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }
                            }
                        });
                        // Runs after the earlier chat-button settings and decides the button's
                        // visibility.
                        updateDirectChatVisibility(questionModel, fragment.getContext(), holder.initChatImage);
                        // With the delete feature on, the status JSON can mark a deleted post and
                        // carries the deleter's id in deletedBy, the deleter's name, and the
                        // deletion time as a string.
                        if (DoorUtilities.getChatConfiguration().isEnablePostDeleteFeature()) {
                            String status = "";
                            String deletedBy = "";
                            String deletedByName = "";
                            String time = "";

                            if (!TextUtils.isEmpty(questionModel.getStatus())) {
                                JSONObject json = new JSONObject(questionModel.getStatus());
                                status = json.optString("status");
                                deletedBy = json.optString("deletedBy");
                                // The deleter's name is accepted under either key spelling, with
                                // "deleteByName" checked first.
                                if (json.has("deleteByName")) {

                                    deletedByName = json.optString("deleteByName");

                                } else if (json.has("deletedByName")) {

                                    deletedByName = json.optString("deletedByName");

                                }
                                time = json.optString("time");
                            }

                            // DELETED and DELETED_UNAPPROVED are shown the same way.
                            if ("DELETED".equalsIgnoreCase(status) || "DELETED_UNAPPROVED".equalsIgnoreCase(status)) {
                                boolean creatorDelete = false;
                                boolean adminDelete = false;
                                // When the viewer is the deleter, the label is "You deleted this
                                // post", and creatorDelete is set when that viewer is an admin who
                                // deleted someone else's post. A deleter who is the poster gives
                                // the creator label; any other deleter sets adminDelete.
                                if (DoorUtilities.getInstance().getAuthUserId(fragment.getContext()).equalsIgnoreCase(deletedBy)) {
                                    holder.deletedLabel = "You deleted this post";
                                    if (!questionModel.getUserId().equalsIgnoreCase(deletedBy)
                                            && PrefsManager.getInstance()
                                            .getBoolean(fragment.getContext(), "is_admin", false)) {
                                        creatorDelete = true;
                                    }

                                } else if (questionModel.getUserId().equalsIgnoreCase(deletedBy)) {
                                    holder.deletedLabel = "Creator deleted this post";
                                } else {
                                    adminDelete = true;
                                    holder.deletedLabel = "Admin deleted this post";
                                }

                                // Admins see a deleted post's content on a tinted background with
                                // who deleted it, when VIEW_DELETED_FORUM is enabled (it defaults
                                // to true) and either flag is set; everyone else sees only the
                                // collapsed deleted placeholder.
                                if (DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.VIEW_DELETED_FORUM.name(), true)
                                        && PrefsManager.getInstance()
                                        .getBoolean(fragment.getContext(), "is_admin", false)
                                        && (creatorDelete || adminDelete)) {

                                    if (adminDelete) {
                                        if (!TextUtils.isEmpty(deletedByName) && !TextUtils.isEmpty(time)) {
                                            // time is epoch milliseconds held as text; with a name
                                            // and a time the label reads "By <name> (Admin)"
                                            // followed by a second line in the pattern "hh:mm a |
                                            // dd/MM/yyyy". A non-numeric time makes parseLong
                                            // throw, which the outer handler catches.
                                            holder.deletedLabel = "By " + deletedByName + " (Admin)\n" + DateFormat.format("hh:mm a | dd/MM/yyyy", Long.parseLong(time));
                                        } else if (!TextUtils.isEmpty(deletedByName)) {
                                            holder.deletedLabel = "By " + deletedByName + " (Admin)";
                                        } else {
                                            holder.deletedLabel = "By Admin";
                                        }
                                    }
                                    if (creatorDelete) {
                                        if (!TextUtils.isEmpty(time)) {
                                            holder.deletedLabel = "By you\n" + DateFormat.format("hh:mm a | dd/MM/yyyy", Long.parseLong(time));
                                        } else {
                                            holder.deletedLabel = "By you";
                                        }
                                    }
                                    holder.deletedInfoText.setVisibility(View.VISIBLE);
                                    holder.deletedInfoText.setText(holder.deletedLabel);
                                    holder.deletedNoticeText.setVisibility(View.VISIBLE);
                                    holder.deletedView.setVisibility(View.GONE);
                                    holder.postLayout.setVisibility(View.VISIBLE);
                                    holder.postLayout.setBackgroundColor(ContextCompat.getColor(fragment.getContext(), R.color.bg_forum_deleted));
                                    holder.followText.setVisibility(View.GONE);
                                    holder.menuButton.setVisibility(View.GONE);
                                    // The action listeners are removed so a deleted post shown to
                                    // admins cannot be liked, commented on or shared.
                                    holder.likeLayout.setOnClickListener(null);
                                    holder.commentLayout.setOnClickListener(null);
                                    holder.shareLayout.setOnClickListener(null);
                                    holder.likeCountText.setOnClickListener(null);
                                    holder.likeIcon.setOnClickListener(null);
                                } else {
                                    // Collapsed placeholder: the post body, images, follow and
                                    // menu are hidden and only the deleted label shows.
                                    holder.postLayout.setVisibility(View.GONE);
                                    holder.followText.setVisibility(View.GONE);
                                    holder.deletedView.setVisibility(View.VISIBLE);
                                    holder.menuButton.setVisibility(View.GONE);
                                    holder.postImage.setVisibility(View.GONE);
                                    holder.imageList.setVisibility(View.GONE);
                                    holder.deletedText.setText(holder.deletedLabel);
                                }
                            } else {
                                // A post that is not deleted restores every view the deleted
                                // branches may have hidden, because the holder may have been bound
                                // to a deleted post before.
                                holder.postLayout.setVisibility(View.VISIBLE);
                                holder.postLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                holder.followText.setVisibility(View.VISIBLE);
                                holder.deletedView.setVisibility(View.GONE);
                                holder.deletedInfoText.setVisibility(View.GONE);
                                holder.deletedNoticeText.setVisibility(View.GONE);
                                holder.menuButton.setVisibility(View.VISIBLE);
                            }
                            // Tapping the placeholder repeats the label as a toast; deletedLabel
                            // lives on the holder, so the toast shows the label from this bind.
                            holder.deletedView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DoorUtilities.getInstance().showToast(holder.deletedLabel, fragment.getContext());
                                }
                            });
                        } else {
                            // The menu built by setupMenu decides whether the menu button shows.
                            PopupMenu popup = holder.overflowMenu;
                            if (popup.getMenu().size() == 0) {
                                holder.menuButton.setVisibility(View.GONE);
                            } else {
                                holder.menuButton.setVisibility(View.VISIBLE);
                            }
                            holder.deletedView.setVisibility(View.GONE);
                        }
                        // In commercial societies the designation replaces the flat text set
                        // earlier, and it is hidden when there is none.
                        if (DoorUtilities.isCommercialSociety()) {
                            if (questionModel.getUserContact() != null && !TextUtils.isEmpty(questionModel.getUserContact().getDesignation())) {
                                holder.designationText.setVisibility(View.VISIBLE);
                                holder.designationText.setText(questionModel.getUserContact().getDesignation());
                            } else {
                                holder.designationText.setVisibility(View.GONE);

                            }

                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
                Log.e(TAG, "onBindViewHolder: " + e.getMessage());
            }

        }

    }

    /**
     * Reads status, rejectionReason and approvedOrRejectedOn from the status JSON; a missing time
     * reads as 0. A rejected post shows the reason and time, any other status shows the pending
     * banner, and tapping the card opens the detail screen.
     */
    private void bindCreatorUnapproved(CreatorUnapprovedHolder holder, ForumQuestionModel model) {
        String status = "";
        Long time = 0L;
        String text = "";
        if (!TextUtils.isEmpty(model.getStatus())) {
            JSONObject json = null;
            try {
                json = new JSONObject(model.getStatus());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            status = json.optString("status");
            text = json.optString("rejectionReason");
            time = json.optLong("approvedOrRejectedOn");
        }
        if (model.getImageUrlList() != null) {
            holder.imagesView.setVisibility(View.VISIBLE);
            List<String> imageList = new Gson().fromJson(model.getImageUrlList(), new TypeToken<List<String>>() {
            }.getType());
            ImageStripAdapter adapter = new ImageStripAdapter(imageList);
            holder.imagesView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false));
            holder.imagesView.setNestedScrollingEnabled(true);
            holder.imagesView.setAdapter(adapter);
            holder.imagesView.getAdapter().notifyDataSetChanged();
        } else {
            holder.imagesView.setVisibility(View.GONE);
        }
        holder.userNameText.setText(model.getUserName());
        holder.titleText.setText(model.getTitle());
        if (model.getUpdatedOn() != null) {
            holder.timeText.setText(DoorUtilities.getInstance()
                    .formatRelativeTime(DoorAppController.getInstance(), (long) model.getUpdatedOn()));
        } else {
            holder.timeText.setText("");
        }
        if (model.getUserContact() != null) {
            holder.flatText.setText(model.getUserContact().getFlatOrDesignation());
            if (model.getUserContact().getPictureURL() != null) {
                Glide.with(DoorAppController.getInstance().getApplicationContext())
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.drawable.ic_services_profile_placeholder)
                                .error(R.drawable.ic_services_profile_placeholder))
                        .load(model.getUserContact().getPictureURL())
                        .apply(RequestOptions.circleCropTransform())
                        .thumbnail(0.1f)
                        .into(holder.profileImage);
            }
        }
        // Only the exact uppercase "REJECTED" switches to the rejected layout.
        if ("REJECTED".equals(status)) {
            holder.pendingLayout.setVisibility(View.GONE);
            holder.rejectedLayout.setVisibility(View.VISIBLE);
            holder.rejectedTimeText.setText(String.format("at %s", formatTime(time)));
            holder.rejectedInfoText.setText(text);
        } else {
            holder.rejectedLayout.setVisibility(View.GONE);
            holder.pendingLayout.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(v -> onCreatorCardClicked(model, v));

    }

    /**
     * Maps a reaction name to its icon; "LIKE" and any other name fall back to ic_like. A null
     * argument would throw, so callers pass only non-null reactions.
     */
    private int reactionDrawable(String reaction) {
        switch (reaction) {
            case "SAD":
                return R.drawable.ic_sad;

            case "LOL":
                return R.drawable.ic_laugh;

            case "ANGRY":
                return R.drawable.ic_angry;

            case "LOVE":
                return R.drawable.ic_love;

            case "THANKS":
                return R.drawable.ic_thanks;
        }
        return R.drawable.ic_like;
    }

    /**
     * Resets the button to the Follow look; onFollowClicked compares this text to decide between
     * following and unfollowing.
     */
    private void setFollowStyle(ForumHolder holder) {
        holder.followText.setText(fragment.getResources().getString(R.string.forum_follow));
        holder.followText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.plus_vector_forum, 0, 0, 0);
        holder.followText.setTextColor(fragment.getResources().getColor(R.color.text_color));
        holder.followText.setBackground(fragment.getResources().getDrawable(R.drawable.text_color_stroke_line));
    }

    /**
     * Formats epoch milliseconds with a 12-hour clock and am/pm marker, using the pattern "hh:mm
     * a, dd MMM yyyy".
     */
    private String formatTime(Long unformattedResendTime) {
        return DateFormat.format("hh:mm a, dd MMM yyyy", unformattedResendTime).toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 4) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.forum_item, parent, false);
            return new EmptyHolder(itemView);
        } else if (viewType == 3) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.creator_unapproved_item, parent, false);
            return new CreatorUnapprovedHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.forum_item, parent, false);
            return new ForumHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.admin_unapproved_item, parent, false);
            return new AdminUnapprovedHolder(itemView);
        } else {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.forum_item, parent, false);
            return new ForumHolder(itemView);
        }
    }

    /**
     * Holder for rows that must stay hidden; it looks up no views.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views of the moderator's card for a pending or rejected post; the follow button is hidden
     * when the holder is created.
     */
    class AdminUnapprovedHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView timeText;
        public ImageView profileImage;
        public TextView followText;
        public TextView userNameText;
        public TextView flatText;
        public Button approveButton, rejectButton;
        public LinearLayoutCompat buttonsLayout;
        public RecyclerView imagesView;
        public LinearLayoutCompat approvedLayout;
        public LinearLayoutCompat rejectLayout;
        public LottieAnimationView approveAnimation, rejectAnimation;
        public LinearLayoutCompat rejectedTimeLayout;
        public TextView rejectedTimeText;
        public TextView rejectedReasonText;
        public LinearLayoutCompat pendingLayout;

        public AdminUnapprovedHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.tvForumText);
            profileImage = (ImageView) v.findViewById(R.id.circular_profile_imageview);
            userNameText = (TextView) v.findViewById(R.id.tv_forum_name);
            flatText = (TextView) v.findViewById(R.id.tv_flat);
            followText = (TextView) v.findViewById(R.id.txt_forum_follow);
            followText.setVisibility(View.GONE);
            profileImage = (ImageView) v.findViewById(R.id.circular_profile_imageview);
            timeText = (TextView) v.findViewById(R.id.timeTextView);
            approveButton = (Button) v.findViewById(R.id.btnApprove);
            rejectButton = (Button) v.findViewById(R.id.btnReject);
            buttonsLayout = (LinearLayoutCompat) v.findViewById(R.id.llButtons);
            approvedLayout = (LinearLayoutCompat) v.findViewById(R.id.llApproved);
            rejectLayout = (LinearLayoutCompat) v.findViewById(R.id.llReject);
            approveAnimation = (LottieAnimationView) v.findViewById(R.id.lav_approve);
            rejectAnimation = (LottieAnimationView) v.findViewById(R.id.lav_reject);

            rejectedTimeLayout = (LinearLayoutCompat) v.findViewById(R.id.llRejectedTime);
            rejectedTimeText = (TextView) v.findViewById(R.id.tvRejectedTime);
            rejectedReasonText = (TextView) v.findViewById(R.id.tvRejectedReason);
            pendingLayout = (LinearLayoutCompat) v.findViewById(R.id.llPending);
            imagesView = (RecyclerView) v.findViewById(R.id.forumImageRecyclerView);
        }
    }

    /**
     * Fills the moderator's card by status: REJECTED shows the rejection time and reason, PENDING
     * shows the pending banner, and both hide the action buttons. Any other status skips the fill
     * and only applies the position flags and the card click.
     */
    private void bindAdminUnapproved(AdminUnapprovedHolder holder, ForumQuestionModel model, int position) {
        String status = "";
        String reason = "";
        Long time = 0L;
        if (!TextUtils.isEmpty(model.getStatus())) {
            JSONObject json = null;
            try {
                json = new JSONObject(model.getStatus());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            status = json.optString("status");
            reason = json.optString("rejectionReason");
            time = json.optLong("approvedOrRejectedOn");
        }
        if ("REJECTED".equals(status)) {
            if (model.getImageUrlList() != null) {
                holder.imagesView.setVisibility(View.VISIBLE);
                List<String> imageList = new Gson().fromJson(model.getImageUrlList(), new TypeToken<List<String>>() {
                }.getType());
                ImageStripAdapter adapter = new ImageStripAdapter(imageList);
                holder.imagesView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false));
                holder.imagesView.setNestedScrollingEnabled(true);
                holder.imagesView.setAdapter(adapter);
                holder.imagesView.getAdapter().notifyDataSetChanged();
            } else {
                holder.imagesView.setVisibility(View.GONE);
            }
            holder.pendingLayout.setVisibility(View.GONE);
            holder.buttonsLayout.setVisibility(View.GONE);
            holder.approvedLayout.setVisibility(View.GONE);
            holder.rejectLayout.setVisibility(View.GONE);
            holder.rejectedTimeLayout.setVisibility(View.VISIBLE);
            holder.userNameText.setText(model.getUserName());
            holder.titleText.setText(model.getTitle());
            if (model.getUpdatedOn() != null) {
                holder.timeText.setText(DoorUtilities.getInstance()
                        .formatRelativeTime(DoorAppController.getInstance(), (long) model.getUpdatedOn()));
            }
            holder.rejectedTimeText.setText(String.format("at %s", formatTime(time)));
            holder.rejectedReasonText.setText(reason);
            if (model.getUserContact() != null) {
                holder.flatText.setText(model.getUserContact().getFlatOrDesignation());
                if (model.getUserContact().getPictureURL() != null) {
                    Glide.with(DoorAppController.getInstance().getApplicationContext())
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.ic_services_profile_placeholder)
                                    .error(R.drawable.ic_services_profile_placeholder))
                            .load(model.getUserContact().getPictureURL())
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.1f)
                            .into(holder.profileImage);
                }
            }
        } else if ("PENDING".equals(status)) {
            if (model.getImageUrlList() != null) {
                holder.imagesView.setVisibility(View.VISIBLE);
                List<String> imageList = new Gson().fromJson(model.getImageUrlList(), new TypeToken<List<String>>() {
                }.getType());
                ImageStripAdapter adapter = new ImageStripAdapter(imageList);
                holder.imagesView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false));
                holder.imagesView.setNestedScrollingEnabled(true);
                holder.imagesView.setAdapter(adapter);
                holder.imagesView.getAdapter().notifyDataSetChanged();
            } else {
                holder.imagesView.setVisibility(View.GONE);
            }
            holder.pendingLayout.setVisibility(View.VISIBLE);
            holder.buttonsLayout.setVisibility(View.GONE);
            holder.approvedLayout.setVisibility(View.GONE);
            holder.rejectLayout.setVisibility(View.GONE);
            holder.rejectedTimeLayout.setVisibility(View.GONE);
            holder.userNameText.setText(model.getUserName());
            holder.titleText.setText(model.getTitle());
            if (model.getUpdatedOn() != null) {
                holder.timeText.setText(DoorUtilities.getInstance()
                        .formatRelativeTime(DoorAppController.getInstance(), (long) model.getUpdatedOn()));
            }
            if (model.getUserContact() != null) {
                holder.flatText.setText(model.getUserContact().getFlatOrDesignation());
                if (model.getUserContact().getPictureURL() != null) {
                    Glide.with(DoorAppController.getInstance().getApplicationContext())
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.ic_services_profile_placeholder)
                                    .error(R.drawable.ic_services_profile_placeholder))
                            .load(model.getUserContact().getPictureURL())
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.1f)
                            .into(holder.profileImage);
                }
            }
        }
        // SparseBooleanArray.get returns false for a position never stored, so unmarked rows keep
        // the layout set above.
        if (approvedPositions.get(position)) {
            holder.buttonsLayout.setVisibility(View.GONE);
            holder.approvedLayout.setVisibility(View.VISIBLE);
        } else if (rejectedPositions.get(position)) {
            holder.buttonsLayout.setVisibility(View.GONE);
            holder.rejectLayout.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(v -> onCardClicked(model, v));
    }

    /**
     * Views of the author's own card for a pending or rejected post; the follow button is hidden
     * when the holder is created.
     */
    class CreatorUnapprovedHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView timeText;
        public ImageView profileImage;
        public TextView followText;
        public TextView userNameText;
        public TextView flatText;

        public LinearLayoutCompat pendingLayout;
        public LinearLayoutCompat rejectedLayout;
        public TextView rejectedTimeText;
        public TextView rejectedInfoText;
        public RecyclerView imagesView;

        public CreatorUnapprovedHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.tvForumText);
            profileImage = (ImageView) v.findViewById(R.id.circular_profile_imageview);
            userNameText = (TextView) v.findViewById(R.id.tv_forum_name);
            flatText = (TextView) v.findViewById(R.id.tv_flat);
            followText = (TextView) v.findViewById(R.id.txt_forum_follow);
            followText.setVisibility(View.GONE);
            profileImage = (ImageView) v.findViewById(R.id.circular_profile_imageview);
            timeText = (TextView) v.findViewById(R.id.timeTextView);
            pendingLayout = (LinearLayoutCompat) v.findViewById(R.id.llPending);
            rejectedLayout = (LinearLayoutCompat) v.findViewById(R.id.llRejected);
            rejectedInfoText = (TextView) v.findViewById(R.id.tvRejectedInfo);
            rejectedTimeText = (TextView) v.findViewById(R.id.tvRejectedTime);
            imagesView = (RecyclerView) v.findViewById(R.id.forumImageRecyclerView);
        }
    }

    /**
     * Moderator and author cards both open the same detail screen for their post.
     */
    private void onCardClicked(ForumQuestionModel dataModel, View v) {
        openForumDetail(dataModel);
    }

    private void onCreatorCardClicked(ForumQuestionModel dataModel, View v) {
        openForumDetail(dataModel);
    }

    /**
     * Stops with a toast when offline. A Follow label follows straight away; any other label first
     * asks for confirmation through a one-item Unfollow popup. The label itself is not changed
     * here.
     */
    private void onFollowClicked(ForumHolder holder, ForumQuestionModel dataModel, View v) {
        if (!DoorUtilities.getInstance().hasNetworkConnection(fragment.getActivity())) {
            DoorUtilities.getInstance().showToast(fragment.getString(R.string.internet_not_available), fragment.getActivity());
            return;
        }
        if (holder.followText.getText().toString().trim().equalsIgnoreCase(fragment.getString(R.string.forum_follow))) {
            DoorUtilities.getInstance().logEventSimple("forum_follow");
            setFollowStatus(holder, true, dataModel);
        } else {
            PopupMenu popup = new PopupMenu(activity, v);
            popup.getMenu().add(activity.getResources().getString(R.string.forum_unfollow));
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    DoorUtilities.getInstance().logEventSimple("forum_unfollow");
                    setFollowStatus(holder, false, dataModel);
                    return true;
                }
            });
            popup.show();
        }
    }

    /**
     * The fragment's progress indicator is hidden on every path, and a failed write also shows a
     * generic error toast.
     */
    private void onFollowResult(Task task) {
        try {
            if (task.isSuccessful()) {
                fragment.hideProgress();
            } else {
                DoorUtilities.getInstance().showToast(fragment.getResources().getString(R.string.something_went_wrong), fragment.getActivity());
                fragment.hideProgress();

            }
        } catch (Exception e) {
            fragment.hideProgress();
            AppLog.logException(e);
        }
    }

    @Override
    public void onEmojiClick(Emoji emoji, boolean selected, boolean isAdded) {
        ForumUtils.updateForumReaction(userKey, userPhone, emoji.getEmojiType(), false, userSociety, reactionPostKey, currentUserId);
        if (lastReactionHolder != null) {
            lastReactionHolder.reactionBackground.performClick();
        }
        DoorUtilities.getInstance().logEventSimple("forum_like");

        fragment.changeFollowStatus(true, DoorUtilities.getInstance().getSocietyId(fragment.getActivity()), reactionPostKey);
        hideAllSuggestions();

    }


    /**
     * Horizontal strip of post images; a URL containing "_vid" is treated as a video.
     */
    class ImageStripAdapter extends RecyclerView.Adapter<ImageStripAdapter.ImageHolder> {
        private List<String> urlList;

        public ImageStripAdapter(List<String> urlList) {
            this.urlList = urlList;
        }

        @Override
        public int getItemCount() {
            return (urlList != null) ? urlList.size() : 0;
        }

        public class ImageHolder extends RecyclerView.ViewHolder {
            protected ImageView thumbnailImage;
            protected ImageView placeholderImage;
            protected ImageView videoIcon;


            public ImageHolder(View view) {
                super(view);
                thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail);
                placeholderImage = (ImageView) view.findViewById(R.id.placeHolderImage);
                videoIcon = (ImageView) view.findViewById(R.id.imgVideo);


            }


        }

        @Override
        public void onBindViewHolder(final ImageHolder holder, final int position) {
            final String url = urlList.get(position);
            // The substring may appear anywhere in the URL, e.g. ".../clip_vid.mp4" shows the play
            // icon.
            if (url != null && url.trim().contains("_vid")) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }
            // The strip's own placeholder view is hidden because Glide shows its loading image in
            // the thumbnail itself.
            holder.placeholderImage.setVisibility(View.GONE);
            Glide.with(holder.thumbnailImage.getContext()).
                    applyDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.loading_image_icon)
                            .error(R.drawable.error_image))
                    .load(url.trim())
                    .thumbnail(0.1f)
                    .apply(new RequestOptions().centerCrop())
                    .into(holder.thumbnailImage);

            //Set OnClickListener to the thumbnail image
            holder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Videos open in the video player, while images open the full-screen pager at
                    // this index with the whole list.
                    if (url.trim().contains("_vid")) {

                        //Execute Open video
                        try {
                            if (!TextUtils.isEmpty(url)) {
                                DoorUtilities.openVideoFromContext(activity, url);
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }

                    } else {
                        //Execute Preview Image Screen
                        ViewPagerActivity.startActivityIntent(activity, (ArrayList<String>) urlList, position);
                    }
                }
            });


        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_image_item, null);
            return new ImageStripAdapter.ImageHolder(view);
        }
    }


    @Override
    public void onCallBack(Object response, String tag) {
        if (response != null) {
            ShortUrlResponse shortUrlResponse = (ShortUrlResponse) response;
            String text = shortUrlResponse.getData().getMessage();
            if (TextUtils.isEmpty(shareImageUrl)) {
                DoorUtilities.getInstance().shareText(text, fragment.getActivity());
            } else {
                DoorUtilities.getInstance().loadImage(text, shareImageUrl, fragment.getActivity());
            }
            currentHolder.shareProgress.setVisibility(View.GONE);
            currentHolder.shareLayout.setVisibility(View.VISIBLE);
        } else {
            DoorUtilities.getInstance().showToast("Failed to share, Please try again after some time", fragment.getActivity());
            currentHolder.shareProgress.setVisibility(View.GONE);
            currentHolder.shareLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The link is built from the post's firebase key, or from the session token when the post has
     * none; with neither, it returns before any request and the share button stays as it was. The
     * share image is the single image URL or else the first URL in the list, e.g.
     * ["a.jpg","b.jpg"] shares a.jpg. An empty list "[]" makes get(0) throw, which is logged, and
     * no request is made.
     */
    private void shareForum(ForumHolder holder, ForumQuestionModel questionModel) {
        DoorUtilities.getInstance().logEventSimple("forum_share");
        try {
            currentHolder = holder;
            shareImageUrl = "";
            String societyId = (!TextUtils.isEmpty(AppSession.INSTANCE.getSessionId()) ? AppSession.INSTANCE.getSessionId() : DoorUtilities.getInstance().getSocietyId(fragment.getActivity()));
            String unique;
            if (questionModel != null && questionModel.getFirebaseKey() != null) {
                unique = questionModel.getFirebaseKey();
            } else {
                if (!TextUtils.isEmpty(AppSession.INSTANCE.getToken())) {
                    unique = AppSession.INSTANCE.getToken();
                } else return;

            }
            if (questionModel.getImageUrl() != null) {
                shareImageUrl = questionModel.getImageUrl();
            } else if (questionModel.getImageUrlList() != null) {
                List<String> urlList = new Gson().fromJson(questionModel.getImageUrlList(), new TypeToken<List<String>>() {
                }.getType());
                shareImageUrl = urlList.get(0);
            }
            // The title is URL-encoded with the platform default charset before being sent to the
            // link request.
            String shareTitle = URLEncoder.encode(questionModel.getTitle());
            new ApiClient(fragment.getActivity(), this, "ShortenUrl").createForumShortUrl(unique, societyId, shareTitle, "app");
            // The spinner replaces the share button until onCallBack swaps them back.
            holder.shareProgress.setVisibility(View.VISIBLE);
            holder.shareLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Row whose like button was tapped last; onEmojiClick clicks its dismiss background to close
     * the picker.
     */
    private ForumHolder lastReactionHolder;


    /**
     * The six reaction names offered in the picker, in display order; they match the names
     * reactionDrawable knows.
     */
    private List<String> defaultReactions() {
        List<String> emojiList = new LinkedList<>();
        emojiList.add("LIKE");
        emojiList.add("LOVE");
        emojiList.add("LOL");
        emojiList.add("SAD");
        emojiList.add("ANGRY");
        emojiList.add("THANKS");
        return emojiList;
    }


    /**
     * deletedLabel is per-holder state that the bind sets and that the deleted placeholder's tap
     * toast reads back.
     */
    class ForumHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView timeText;
        public TextView nameText;
        public TextView designationText;
        public TextView replyCountText;
        public ImageView profileImage;
        public ImageView postImage, likeIcon, menuButton;
        public RecyclerView imageList;
        public RecyclerView emojiList;
        public RecyclerView addedEmojiList;
        public View dotView;
        public ImageView initChatImage;
        public View deletedView;
        public LinearLayout postLayout;
        public TextView deletedText;
        public String deletedLabel;
        public TextView followText;
        public LinearLayout likeLayout, commentLayout, shareLayout;
        public TextView likeCountText, likeText;
        public ImageView responseDot;
        public ProgressBar shareProgress;
        public PopupMenu overflowMenu;
        public TextView deletedInfoText;
        public TextView deletedNoticeText;
        public View reactionsView;
        public View addedReactionView;
        public RelativeLayout addedReactionLayout;
        public RelativeLayout reactionBackground;

        public ForumHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.tv_forum_title);
            replyCountText = (TextView) v.findViewById(R.id.replyCountTextView);
            timeText = (TextView) v.findViewById(R.id.timeTextView);
            nameText = (TextView) v.findViewById(R.id.tv_forum_name);
            profileImage = (ImageView) v.findViewById(R.id.circular_profile_imageview);
            postImage = (ImageView) v.findViewById(R.id.forumImageView);
            designationText = (TextView) v.findViewById(R.id.tv_flat);
            imageList = (RecyclerView) v.findViewById(R.id.forumImageRecyclerView);
            addedEmojiList = (RecyclerView) v.findViewById(R.id.rvAddedEmojis);
            emojiList = (RecyclerView) v.findViewById(R.id.rvEmojis);
            initChatImage = (ImageView) v.findViewById(R.id.imageViewInitChat);
            dotView = v.findViewById(R.id.viewDot);
            followText = (TextView) v.findViewById(R.id.txt_forum_follow);
            likeIcon = (ImageView) v.findViewById(R.id.ivLikeForum);
            likeCountText = (TextView) v.findViewById(R.id.tvLikeForum);
            likeLayout = (LinearLayout) v.findViewById(R.id.llLikeForum);
            likeText = (TextView) v.findViewById(R.id.tvLikeText);
            responseDot = (ImageView) v.findViewById(R.id.ivResponseDot);
            commentLayout = (LinearLayout) v.findViewById(R.id.llForumComment);
            shareProgress = (ProgressBar) v.findViewById(R.id.shareProgressBar);
            shareLayout = (LinearLayout) v.findViewById(R.id.llForumShare);
            deletedText = (TextView) v.findViewById(R.id.tvDeletedMessage);
            postLayout = (LinearLayout) v.findViewById(R.id.llPostLayout);
            deletedView = v.findViewById(R.id.deletedView);
            reactionsView = v.findViewById(R.id.viewReaction);
            addedReactionView = v.findViewById(R.id.viewAddedReaction);
            addedReactionLayout = (RelativeLayout) v.findViewById(R.id.rlViewAddedReaction);
            reactionBackground = (RelativeLayout) v.findViewById(R.id.rlBg);
            menuButton = (ImageView) v.findViewById(R.id.imgMenu);
            deletedInfoText = (TextView) v.findViewById(R.id.txt_deleted_info);
            deletedNoticeText = (TextView) v.findViewById(R.id.txt_deleted);
        }

        /**
         * Builds a new popup on every bind. Delete is added for the viewer's own posts, or for
         * admins when admin delete is enabled, and only while the delete feature is on; Report is
         * added when requested. The menu button is hidden when the popup has no items.
         */
        public void setupMenu(ForumQuestionModel question, boolean showReportOption) {
            overflowMenu = new PopupMenu(fragment.getContext(), menuButton);
            if (DoorUtilities.getChatConfiguration().isEnablePostDeleteFeature()) {
                if (DoorUtilities.getInstance().getAuthUserId(fragment.getContext())
                        .equalsIgnoreCase(question.getUserId())) {
                    overflowMenu.getMenu().add("Delete");
                } else if (DoorUtilities.getChatConfiguration().isEnableDeleteButtonForAdmins()
                        && DoorUtilities.getInstance().getStoredUser(fragment.getContext()).isAdminOfSelectedSociety()) {
                    overflowMenu.getMenu().add("Delete");
                }
            }
            if (showReportOption) {
                overflowMenu.getMenu().add("Report");
            }
            if (overflowMenu.getMenu().size() == 0) {
                menuButton.setVisibility(View.GONE);
            } else {
                menuButton.setVisibility(View.VISIBLE);
            }

            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    overflowMenu.show();
                }
            });
            overflowMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Items are matched by their titles, so these strings must match the ones
                    // added above.
                    if ("Delete".equalsIgnoreCase(item.getTitle().toString())) {
                        if (listener != null) {
                            int pos = getAbsoluteAdapterPosition();
                            // A holder no longer tied to a row reports -1, so the click is refused
                            // instead of reading a wrong index.
                            if (pos < 0) return false;
                            Object obj = items.get(getAbsoluteAdapterPosition());
                            if (obj instanceof ForumQuestionModel) {
                                listener.onDelete((ForumQuestionModel) obj, pos);
                            }
                        }

                        return true;
                    }
                    if ("Report".equalsIgnoreCase(item.getTitle().toString())) {
                        if (listener != null) {
                            int pos = getAbsoluteAdapterPosition();
                            if (pos < 0) return false;
                            Object obj = items.get(getAbsoluteAdapterPosition());
                            if (obj instanceof ForumQuestionModel) {
                                listener.onReport((ForumQuestionModel) obj, pos);
                            }
                        }

                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Writes the current user's follow flag as "true" or "false" under
     * chat/<society>/forum/<post>/following and shows the fragment's progress until onFollowResult
     * hides it. Any exception hides the progress at once.
     */
    private void setFollowStatus(ForumHolder holder, boolean followed, ForumQuestionModel questionModel) {
        try {
            currentHolder = holder;
            fragment.showProgress();
            String societyId = DoorUtilities.getInstance().getSocietyId(fragment.getActivity());
            String apartmentId = AppSession.INSTANCE.getToken();
            DatabaseReference reference;
            if (!societyId.isEmpty()) {
                reference = FirebaseDatabase.getInstance().getReference().child("chat/" + societyId);
            } else {
                reference = FirebaseDatabase.getInstance().getReference().child("chat/" + DoorUtilities.getInstance().getSocietyId(fragment.getActivity()));

            }
            DatabaseReference forumReference;
            // The post's own firebase key is the forum node key; the session token is used only
            // when the post has no key.
            if (questionModel.getFirebaseKey() == null && apartmentId != null && !apartmentId.trim().isEmpty()) {
                forumReference = reference.child("forum").child(apartmentId).child("following");

            } else {
                forumReference = reference.child("forum").child(questionModel.getFirebaseKey()).child("following");

            }
            // The map holds only the current user's key, and updateChildren merges it, so other
            // users' follow entries are left untouched.
            Map<String, Object> following = new HashMap<>();
            if (followed) {
                following.put(DoorUtilities.getInstance().getAuthUserId(fragment.getActivity()), "true");
            } else {
                following.put(DoorUtilities.getInstance().getAuthUserId(fragment.getActivity()), "false");
            }
            forumReference.updateChildren(following).addOnCompleteListener(task -> onFollowResult(task));
        } catch (Exception e) {
            fragment.hideProgress();
            AppLog.logException(e);
        }
    }

    /**
     * Opens the picker on one row and closes it everywhere else, notifying only rows whose state
     * changes plus the chosen row. Example: picker open on row 2 and a tap on row 5 notifies rows
     * 5 and 2 only.
     */
    private void showSuggestionOnly(int position) {
        for (int i = 0; i < items.size(); i++) {
            if (position == i) {
                ((ForumQuestionModel) items.get(i)).setShowSuggestion(true);
                notifyItemChanged(i);
            } else {

                ForumQuestionModel item = (ForumQuestionModel) items.get(i);

                if (item.isShowSuggestion()) {
                    item.setShowSuggestion(false);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Clears every post's picker flag and refreshes only rows that had it set.
     */
    private void hideAllSuggestions() {
        for (int i = 0; i < items.size(); i++) {
            ForumQuestionModel item = (ForumQuestionModel) items.get(i);
            if (item.isShowSuggestion()) {
                item.setShowSuggestion(false);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * The picker is shown on the holder at once, and the model flag then keeps it open through the
     * rebind that notifyItemChanged triggers.
     */
    private void showReactionSuggestion(ForumHolder holder, int position) {

        holder.reactionsView.setVisibility(View.VISIBLE);

        showSuggestionOnly(position);
    }

    /**
     * Returns the value from getEmojiUnicode of the first reaction made by the current user, or
     * null when there is none; that value is the key reactionDrawable maps to an icon.
     */
    private String findMyReaction(List<Reaction> reactionList) {
        for (Reaction reaction : reactionList) {
            if (currentUserId.equals(reaction.getUserId())) {
                return reaction.getEmojiUnicode();
            }
        }
        return null;
    }

    /**
     * Fills the picker with the default reactions, collects every reaction's value into the strip
     * list with duplicates kept, and sets the like icon and text from the viewer's own reaction,
     * or the disabled icon and "Like" when there is none. The picker's visibility follows the
     * post's picker flag.
     */
    private void handleForumReactions(ForumHolder holder, List<Reaction> reactionList, int position) {
        try {
            List<String> availableEmojis = new ArrayList<>();
            ForumUtils.setEmojisForForum(defaultReactions(), 2, holder.emojiList, R.layout.item_frequently_used_emoji, false, true, this);
            String myReaction = null;
            if (reactionList != null) {
                for (Reaction frequentlyUsed : reactionList) {
                    availableEmojis.add(frequentlyUsed.getEmojiUnicode());
                }
                myReaction = findMyReaction(reactionList);
            }
            if (myReaction != null) {
                holder.likeIcon.setImageResource(reactionDrawable(myReaction));
                holder.likeText.setText(DoorUtilities.capitalize2(myReaction.toLowerCase()));
            } else {
                holder.likeIcon.setImageResource(R.drawable.ic_like_disable);
                holder.likeText.setText("Like");
            }
            ForumQuestionModel questionModel = (ForumQuestionModel) items.get(position);
            holder.reactionBackground.setVisibility(questionModel.isShowSuggestion() ? View.VISIBLE : View.GONE);
            holder.reactionsView.setVisibility(questionModel.isShowSuggestion() ? View.VISIBLE : View.GONE);

            // The strip is hidden when the list is null or when its only reaction is the viewer's
            // own. Example: one reaction by another user shows the strip; an empty non-null list
            // counts as not empty and shows an empty strip.
            boolean emptyReaction = reactionList == null || ((reactionList.size() == 1 && reactionList.get(0).getUserId().equals(currentUserId)));

            setReactionVisibility(holder, !emptyReaction);
            ForumUtils.setEmojisForForum(availableEmojis, availableEmojis.size(), holder.addedEmojiList, R.layout.item_added_emoji, true, emptyReaction, this);
            holder.reactionBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // INVISIBLE keeps the picker's space during dismissal. The model flag is
                    // cleared so a rebind keeps the picker closed.
                    questionModel.setShowSuggestion(false);
                    if (holder.reactionsView.getVisibility() == View.VISIBLE) {
                        holder.reactionsView.setVisibility(View.INVISIBLE);
                    }
                    holder.reactionBackground.setVisibility(View.GONE);

                }
            });
            holder.addedReactionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post is read at the holder's position at tap time. The cast requires the
                    // adapter's activity to be a HomeActivity.
                    ForumQuestionModel questionModel = (ForumQuestionModel) items.get(holder.getAdapterPosition());
                    ReactionsDialogueFragment fragment = new ReactionsDialogueFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("forumReactions", (Serializable) questionModel.getReactionList());
                    fragment.setArguments(bundle);
                    fragment.show(((HomeActivity) activity).getSupportFragmentManager(), "ReactionsDialogue");

                }
            });

        } catch (Exception e) {
            Log.e(TAG, "handleForumReactions: " + e.getMessage());
        }
    }

    /**
     * Shows or hides the reaction strip and its container view together.
     */
    public void setReactionVisibility(ForumHolder holder, boolean hasReaction) {
        Log.e(TAG, "handleForumReactionsVisibility: " + lastReactionHolder + " " + hasReaction);
        holder.addedReactionView.setVisibility(hasReaction ? View.VISIBLE : View.GONE);
        holder.addedEmojiList.setVisibility(hasReaction ? View.VISIBLE : View.GONE);


    }

    /**
     * Refreshes the row of the given item if it is in the list.
     *
     * @param updatedItem The updated ForumQuestionModel
     */
    public void notifyItemChangedFor(ForumQuestionModel updatedItem) {
        // Looks the post up with equals, so a model that is not equal to the stored one refreshes
        // nothing.
        int index = items.indexOf(updatedItem);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * Removes the last entry whose firebase key matches, ignoring case, and appends the updated
     * post at the end of the list. Example: [A(k1), B(k2)] with B'(k2) becomes [A, B']. It makes
     * no notify or sort call, and an entry with a null key throws, which is caught and printed.
     */
    public void replaceOrAddItem(Handler uiHandler, ForumQuestionModel updatedItem) {
        try {
            boolean isItemPresent = false;
            Object presentItem = null;
            for (Object item : items) {
                if (item != null && item instanceof ForumQuestionModel) {
                    if (((ForumQuestionModel) item).getFirebaseKey().equalsIgnoreCase(updatedItem.getFirebaseKey())) {
                        isItemPresent = true;
                        presentItem = item;
                    }
                }
            }
            if (isItemPresent && presentItem != null) items.remove(presentItem);
            AppLog.error(TAG, "sorting started");
            {
                if (!items.contains(updatedItem)) {
                    try {
                        AppLog.error(TAG, "crashing after this");
                        items.add(updatedItem);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stops with a toast when offline. The post is handed over through AppSession rather than
     * intent extras, and the fragment starts the activity so the result with request code 1001
     * returns to the fragment.
     */
    public void openForumDetail(ForumQuestionModel forumQuestion) {
        if (!DoorUtilities.getInstance().hasNetworkConnection(fragment.getContext())) {
            DoorUtilities.getInstance().showToast(fragment.getString(R.string.internet_not_available), fragment.getContext());
            return;
        }
        Intent i = new Intent(fragment.getActivity(), ForumDetailOrReplyActivity.class);
        AppSession.INSTANCE.setForumQuestion(forumQuestion);
        fragment.startActivityForResult(i, 1001);

    }

    /**
     * Does nothing when the post already has a contact; otherwise it queries the local UserContact
     * table by FIREBASE_ID and keeps the first match on the post, so later binds skip the query. A
     * miss is only logged.
     */
    private void loadUserContact(ForumQuestionModel item) {
        if (item.getUserContact() != null)
            return;
        try {
            if (item.getUserId() != null) {
                List<UserContact> userList = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", item.getUserId());
                if (userList != null && userList.size() > 0)
                    item.setUserContact(userList.get(0));
                else
                    AppLog.error(TAG, "userId not found :" + item.getUserId());
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Hides chat when the feature is off or the post is the viewer's own. With a named contact it
     * shows chat unless the flats value is "Past Resident". Without a named contact it leaves the
     * visibility set earlier in the bind.
     */
    private void updateDirectChatVisibility(ForumQuestionModel questionModel, Context context, ImageView initChatImage) {
        if (!DoorUtilities.getChatConfiguration().isEnableDirectChatFeature()) {
            initChatImage.setVisibility(View.GONE);
            return;
        } else if (DoorUtilities.getInstance().getAuthUserId(context).equals(questionModel.getUserId())) {
            initChatImage.setVisibility(View.GONE);
            return;
        } else if (questionModel.getUserContact() != null && questionModel.getUserContact().getName() != null) {
            if (!TextUtils.isEmpty(questionModel.getUserContact().getFlats())
                    && "Past Resident".equalsIgnoreCase(questionModel.getUserContact().getFlats())) {
                initChatImage.setVisibility(View.GONE);
            } else {
                initChatImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Matches the query against contact name, user name, title and description, in that order; the
     * first field that matches adds the post once.
     */
    private class ForumFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // An empty or null query returns the snapshot list itself, not a copy.
            if (charSequence == null || charSequence.length() == 0) {
                results.values = allItems;
                results.count = allItems.size();
            } else {
                ArrayList filteredList = new ArrayList();
                for (Object item : allItems) {
                    if (item instanceof ForumFragment) {
                        ForumQuestionModel farmFragment = (ForumQuestionModel) item;
                        if (farmFragment.getTitle().toLowerCase().equalsIgnoreCase("xyxg"))
                            AppLog.error("TAG", "TAG");
                    }
                    // Both sides are lowercased and trimmed, e.g. the query " Gym " matches the
                    // title "New gym timings".
                    if ((item instanceof ForumQuestionModel) && ((ForumQuestionModel) item).getUserContact() != null
                            && ((ForumQuestionModel) item).getUserContact().getName() != null
                            && ((ForumQuestionModel) item).getUserContact().getName().toLowerCase().trim().contains(charSequence.toString().toLowerCase().trim())) {
                        filteredList.add(item);
                    } else if (((ForumQuestionModel) item).getUserName() != null
                            && ((ForumQuestionModel) item).getUserName().toLowerCase().trim().contains(charSequence.toString().toLowerCase().trim())) {
                        filteredList.add(item);
                    } else if (((ForumQuestionModel) item).getTitle() != null
                            && ((ForumQuestionModel) item).getTitle().toLowerCase().trim().contains(charSequence.toString().toLowerCase().trim())) {
                        filteredList.add(item);
                    } else if (((ForumQuestionModel) item).getDescription() != null
                            && ((ForumQuestionModel) item).getDescription().toLowerCase().trim().contains(charSequence.toString().toLowerCase().trim())) {
                        filteredList.add(item);
                    }

                }

                results.values = filteredList;
                results.count = filteredList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The shown list becomes the result list, so after an empty query items and allItems
            // are the same list object.
            items = (ArrayList) filterResults.values;
            notifyDataSetChanged();

        }
    }
}
