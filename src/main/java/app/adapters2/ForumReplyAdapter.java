/*
 * Binds each forum reply in a list to a row view, showing the sender, time, text or attached
 * media, any quoted earlier reply, emoji reactions and a per-row overflow menu. Binding runs
 * through onBindViewHolder, which resolves the sender from the local contact table and chooses a
 * layout by message type. It then settles chat, delete and report options in a fixed order,
 * because later steps read visibility set by earlier ones. Reaction taps share adapter fields
 * (replyKey, selectedPosition, selectedHolder) between the like button, the emoji picker callback
 * and the Firebase write. Voice replies share one MediaPlayer and one playingHolder, so only one
 * row plays at a time.
 */
package app.adapters2;

import com.google.android.gms.tasks.OnFailureListener;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forum2.ForumUtils;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.FirebaseChatManager;
import app.util.MediaUtils;

import app.callback.ChatLaunchCallback;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.activities.ChatActivity;
import com.app.nobrokerhood.activities.ForumDetailOrReplyActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.ReactionsDialogueFragment;
import com.app.nobrokerhood.fragments.ViewPagerActivity;
import com.app.nobrokerhood.models.ChatConfiguration;
import com.app.nobrokerhood.models.ConfigureKey;
import com.app.nobrokerhood.models.Emoji;
import com.app.nobrokerhood.models.ForumQuestionModel;
import com.app.nobrokerhood.models.ForumReplyModel;
import com.app.nobrokerhood.models.Reaction;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.UserContact;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.PrefsManager;

import org.apache.commons.text.StringEscapeUtils;
import com.bumptech.glide.request.RequestOptions;

/**
 * RecyclerView adapter over ForumReplyModel items that also serves as the EmojiAdapter click
 * listener, so emoji taps inside any row's picker come back to onEmojiClick here.
 */
public class ForumReplyAdapter extends RecyclerView.Adapter<ForumReplyAdapter.ReplyViewHolder> implements EmojiAdapter.OnEmojiClickListener {
    /**
     * Backing list, held by reference: the constructor keeps the caller's list, and getReplies
     * hands the same list back.
     */
    private List<ForumReplyModel> replies = new ArrayList<>();
    private BaseActivity5 hostActivity;
    /**
     * selectedHolder is the row whose reaction picker was last opened or which is being briefly
     * highlighted; playingHolder is the row whose audio controls follow the shared MediaPlayer,
     * and it is null when nothing is playing.
     */
    private ReplyViewHolder selectedHolder, playingHolder = null;
    private ProgressDialog progressDialog;
    /**
     * Firebase key of the reply being reacted to. The like button sets it on tap, and
     * updateCommentReaction reads it later, including from the emoji picker callback.
     */
    private String replyKey;
    private ForumActionListener actionListener;
    /**
     * Holds the static map API key used to build location previews; the constructor replaces the
     * resource default with the stored configuration when one exists.
     */
    private ConfigureKey configureKey;
    private String currentUserId = "";
    private ForumDetailOrReplyActivity forumActivity;

    /**
     * Position of the row whose like button was tapped last; dismissSuggestion clears the picker
     * flag at this index after an emoji is chosen.
     */
    private int selectedPosition;
    /**
     * Fetched once when the adapter is created and used for like visibility and the past-resident
     * label; the comment-delete and direct-chat switches call getChatConfiguration() on every bind
     * instead.
     */
    private ChatConfiguration chatConfiguration = DoorUtilities.getChatConfiguration();
    private String forumId;
    /**
     * mediaPlayer, progressHandler and progressRunnable are created together in playAudio and set
     * back to null together in stopAudio, so a null mediaPlayer means no playback is in progress.
     */
    private MediaPlayer mediaPlayer;
    private Handler progressHandler = null;
    private Runnable progressRunnable = null;

    /**
     * The host must be a ForumDetailOrReplyActivity, because the constructor casts it and many
     * click handlers call methods of that activity. forumId is compared with "DELETED" on every
     * bind to lock the rows.
     */
    public ForumReplyAdapter(List<ForumReplyModel> replies, BaseActivity5 mainActivity, String forumId) {
        this.replies = replies;
        this.hostActivity = mainActivity;
        this.forumId = forumId;
        progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setMessage("Please wait...");
        // Id of the signed-in user. It decides whether a row is the viewer's own, which hides
        // chat, enables Delete and shows the "You deleted" wording.
        currentUserId = DoorUtilities.getInstance().getAuthUserId(mainActivity);
        configureKey = new ConfigureKey();
        // The default config carries only the map key from resources; it is serialized to JSON as
        // the fallback value, so getObject returns it when nothing is stored under
        // "configuration_key".
        configureKey.setMapStaticApiKey(mainActivity.getString(R.string.static_map_key));
        forumActivity = (ForumDetailOrReplyActivity) mainActivity;
        configureKey = PrefsManager.getInstance().getObject(mainActivity, "configuration_key",
                new Gson().toJson(configureKey), ConfigureKey.class);
    }

    /**
     * Menu item id 1 is what the holder's menu listener maps to a delete callback; the ids here
     * and in addChatAndReportMenuItems must stay in step with that switch.
     */
    private void addDeleteMenuItem(PopupMenu menu) {
        menu.getMenu().add(0, 1, 0, "Delete");
    }

    /**
     * Ids 2 and 3 map to private chat and report in the holder's menu listener; the order
     * arguments place them after Delete when all three are present.
     */
    private void addChatAndReportMenuItems(PopupMenu menu) {
        menu.getMenu().add(0, 2, 1, "Chat Privately");
        menu.getMenu().add(0, 3, 2, "Report");
    }

    /**
     * Recomputes the chat icon after binding: hidden when direct chat is turned off, when the
     * reply is the viewer's own, or when the sender is marked "Past Resident". When the reply has
     * no contact or no contact name, the visibility set earlier in the bind is left unchanged.
     */
    private void updateChatVisibility(ForumReplyModel reply, Context context, ReplyViewHolder holder) {
        if (!DoorUtilities.getChatConfiguration().isEnableDirectChatFeature()) {
            holder.initChatImageView.setVisibility(View.GONE);
        } else {
            if (currentUserId.equals(reply.getSenderId())) {
                holder.initChatImageView.setVisibility(View.GONE);
            } else {
                if (reply.getUserContact() != null && reply.getUserContact().getName() != null) {
                    if (!TextUtils.isEmpty(reply.getUserContact().getFlats())) {
                        if ("Past Resident".equalsIgnoreCase(reply.getUserContact().getFlats())) {
                            holder.initChatImageView.setVisibility(View.GONE);
                        } else {
                            holder.initChatImageView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.initChatImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the position has no laid-out view yet, for example while a smooth scroll
     * is still moving toward it; highlightReplyAt handles that case.
     */
    private ReplyViewHolder getViewHolderAt(int position) {
        return ((ReplyViewHolder) ((ForumDetailOrReplyActivity) hostActivity).getReplyRecyclerView().findViewHolderForAdapterPosition(position));
    }

    /**
     * Sets up the reaction area of one row: the tap target that opens the reaction list dialog,
     * the emoji picker, the summary of distinct emojis already added, the like icon, and whether
     * the picker is open.
     */
    private void bindReactions(ReplyViewHolder holder, ForumReplyModel reply) {
        Log.e("ForumReplyAdapter", "handleReplyReactions reactionList : " + reply.getReactionList());

        holder.addedReactionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of being captured at bind, so the
                // dialog shows the reply now in that row even if items moved since binding.
                ForumReplyModel forumReply = replies.get(holder.getAdapterPosition());
                String replyId = forumReply.getFirebaseKey();
                ForumDetailOrReplyActivity activity = (ForumDetailOrReplyActivity) hostActivity;
                // The society id is passed as chatId, matching the chat/<societyId> root that
                // updateCommentReaction writes under.
                String chatID = DoorUtilities.getInstance().getSocietyId(hostActivity);
                String forumId = activity.getForumKey();
                ReactionsDialogueFragment rdf = new ReactionsDialogueFragment();
                Bundle bundle = new Bundle();
                bundle.putString("replyId", replyId);
                bundle.putString("chatId", chatID);
                bundle.putString("forumId", forumId);
                // The cast needs the model's reaction list to be a Serializable implementation
                // such as ArrayList, or the bundle call fails at runtime.
                bundle.putSerializable("forumReactions", (Serializable) forumReply.getReactionList());
                rdf.setArguments(bundle);
                rdf.show(hostActivity.getSupportFragmentManager(), "ReactionsDialogue");
            }
        });

        // Fills the picker row with every reaction type, using this adapter as the listener, so a
        // choice arrives in onEmojiClick.
        ForumUtils.setEmojisForReply(ForumUtils.getReactionTypes(), 0, holder.emojisRecyclerView, R.layout.item_frequently_used_emoji, false, false, this);

        List<Reaction> reactionList = reply.getReactionList();
        // The added-reactions summary appears only when the model has a reaction list and its show
        // flag is set; otherwise the whole summary view is hidden.
        if (reactionList != null && reply.isShowAddedEmojis()) {
            holder.addedReactionView.setVisibility(View.VISIBLE);
            List<String> reactionItems = new ArrayList<>();
            // Collapses reactions to distinct emoji codes in first-seen order, while the total
            // passed on is the full count. For example, three reactions where two share an emoji
            // give two emoji entries and a count of 3.
            for (Reaction reaction : reactionList) {
                if (!reactionItems.contains(reaction.getEmojiUnicode())) {
                    reactionItems.add(reaction.getEmojiUnicode());
                }
            }

            ForumUtils.setEmojisForReply(reactionItems, reactionList.size(), holder.addedEmojisRecyclerView, R.layout.item_added_emoji, true, false, this);
        } else {
            holder.addedReactionView.setVisibility(View.GONE);
        }

        // The viewer's own reaction type picks the like icon through getReactionIcon; with no
        // reaction the disabled like icon is shown.
        String actionState = reply.getMyReaction();

        if (actionState != null) {
            holder.likeIconView.setImageResource(DoorUtilities.getReactionIcon(actionState));
        } else {
            holder.likeIconView.setImageResource(R.drawable.ic_like_disable);
        }

        // Picker visibility comes from the model flag rather than from the view, so a recycled
        // holder cannot carry an open picker over to another reply.
        holder.reactionView.setVisibility(reply.isShowSuggestion() ? View.VISIBLE : View.GONE);

    }

    /**
     * Clears the picker flag for the row whose like button was tapped last, then rebinds it so
     * bindReactions hides the picker.
     */
    private void dismissSuggestion() {
        replies.get(selectedPosition).setShowSuggestion(false);
        notifyItemChanged(selectedPosition);
    }

    /**
     * Briefly highlights a target row in light grey and returns it to white after 1200 ms. Any
     * earlier highlighted row is reset first, so only one row stays grey.
     */
    private void highlightReplyAt(int position) {
        if (selectedHolder != null && selectedHolder.replyLayout != null) {
            selectedHolder.replyLayout.setBackgroundColor(hostActivity.getResources().getColor(com.app.nobrokerhood.R.color.white));
        }

        selectedHolder = getViewHolderAt(position);
        if (selectedHolder != null) {
            selectedHolder.replyLayout.setBackgroundColor(hostActivity.getResources().getColor(R.color.light_grey));
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedHolder = getViewHolderAt(position);
                    if (selectedHolder != null) {
                        selectedHolder.replyLayout.setBackgroundColor(hostActivity.getResources().getColor(R.color.light_grey));
                    } else {
                        AppLog.error("ForumReplyAdapter", "holder is still null");
                    }
                }
            }, 600);
        }

        // This reset runs at 1200 ms, after the 600 ms retry, and acts on whatever selectedHolder
        // is by then, so the retried row is cleared as well.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedHolder != null && selectedHolder.replyLayout != null) {
                    selectedHolder.replyLayout.setBackgroundColor(hostActivity.getResources().getColor(com.app.nobrokerhood.R.color.white));
                }
            }
        }, 1200);
    }

    private static void logReactionError(Exception e) {
        Log.e("ForumReplyAdapter", "setReaction error: " + e.getMessage());
    }

    /**
     * Records an analytics event built from the reaction type; for example, "LIKE" gives
     * "comment_reaction_LIKE_add".
     */
    private static void logReactionSuccess(final String emoji, final Void aVoid) {
        Log.d("ForumReplyAdapter", "setReaction success: reaction added ");
        DoorUtilities.getInstance().logEventSimple("comment_reaction_" + emoji + "_add");
    }

    /**
     * Opens or closes the picker for a row and remembers it as selectedHolder and its key as
     * replyKey for the coming emoji choice. showSuggestionOnly then sets the model flags so a
     * rebind keeps this row open and closes all others.
     */
    private void toggleReactionView(ReplyViewHolder holder, int position) {
        DoorUtilities.getInstance().logEventSimple("open_comment_reaction_suggestion");
        holder.reactionView.setVisibility(holder.reactionView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        selectedHolder = holder;
        replyKey = replies.get(position).getFirebaseKey();
        showSuggestionOnly(position);
    }

    private void showToast(ForumDetailOrReplyActivity activity, String string) {
        Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds or removes the viewer's reaction on the reply named by replyKey; isR true means remove.
     * The write goes to chat/<societyId>/forum/<forumKey>/reply/<replyKey>/reaction/<userId>, one
     * entry per user, so a new reaction replaces the user's previous one.
     */
    private void updateCommentReaction(final String photoUrl, final String emoji, final String userName, boolean isR) {
        Log.e("ForumReplyAdapter", "updateCommentReaction: " + isR);
        // replyKey is set only by the like button, so an emoji choice made before any like tap
        // stops here with a toast.
        if (replyKey == null) {
            showToast(forumActivity, "reply id is empty");
            return;
        }

        // A LIKE also goes through ForumUtils.updateForumReplyLike with the same add or remove
        // flag, on top of the reaction entry written below.
        if ("LIKE".equals(emoji)) {
            ForumUtils.updateForumReplyLike(isR, DoorUtilities.getInstance().getSocietyId(hostActivity), forumActivity.getForumKey(), replyKey, currentUserId);
        }
        DatabaseReference fbReference = FirebaseDatabase.getInstance().getReference().child("chat/" + DoorUtilities.getInstance().getSocietyId(hostActivity))
                .child("forum/" + forumActivity.getForumKey())
                .child("reply/" + replyKey)
                .child("reaction").child(currentUserId);

        Log.e("ForumReplyAdapter", "updateCommentReaction: reactionReferencePath " + fbReference.getRef());

        // Removal deletes the user's whole reaction node; the emoji argument is used only to name
        // the analytics event, such as "comment_reaction_LIKE_remove".
        if (isR) {
            fbReference.removeValue()
                    .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.e("ForumReplyAdapter", "onSuccess: comment reaction removed ");
                            DoorUtilities.getInstance().logEventSimple("comment_reaction_" + emoji + "_remove");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e("ForumReplyAdapter", "onFailure: comment reaction failed to removed " + e.getMessage());
                        }
                    });
        } else {
            // The stored Reaction carries the user's photo URL, reaction type, display name, 0 and
            // the user id. Both listeners only log, so a failed write leaves the list as it was
            // until the next data update.
            Reaction reactionPrevious = new Reaction(photoUrl, emoji, userName, 0, currentUserId);
            Log.d("ForumReplyAdapter", "updateCommentReaction  path: " + fbReference.getRef());
            fbReference.setValue(reactionPrevious)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            logReactionError(e);
                        }
                    })
                    .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            logReactionSuccess(emoji, aVoid);
                        }
                    });
        }
    }

    /**
     * Keeps at most one open picker by setting the flag on the given index and clearing it
     * elsewhere. Only rows whose flag actually changes are notified; for example, moving from row
     * 2 to row 5 rebinds just those two rows.
     */
    private void showSuggestionOnly(int position) {
        for (int i = 0; i < replies.size(); i++) {
            if (position == i) {
                replies.get(i).setShowSuggestion(true);
                notifyItemChanged(i);
            } else {
                if (replies.get(i).isShowSuggestion()) {
                    replies.get(i).setShowSuggestion(false);
                    notifyItemChanged(i);
                }
            }
        }
    }

    public List<ForumReplyModel> getReplies() {
        return replies;
    }

    /**
     * indexOf relies on the model's equals; a reply not in the list gives -1 and nothing is
     * refreshed.
     */
    public void refreshReply(ForumReplyModel forumReplyModel) {
        int position = replies.indexOf(forumReplyModel);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(final ReplyViewHolder holder, final int position) {
        try {
            Log.e("ForumReplyAdapter", "onBindViewHolder: ");
            // The menu is emptied first because a recycled holder keeps items added for its
            // previous reply; items are added back further down for this reply only.
            holder.popupMenu.getMenu().clear();
            if(replies.get(position)==null){
                return;
            }

            ForumReplyModel reply = replies.get(position);
            if (reply.getSenderName() != null) {
                holder.senderNameTextView.setText(reply.getSenderName());
            } else {
                holder.senderNameTextView.setText("--");
            }
            // The text view is shown by default and hidden later only by media types that have no
            // text (video, contact, document, audio).
            holder.replyText.setVisibility(View.VISIBLE);
            if (reply.getReplyText() != null) {

                // Stored text may hold Java-style escapes; unescapeJava turns a stored backslash
                // followed by n into a real line break. If unescaping throws, the raw text is
                // shown instead.
                String unescapedMessage;
                try {
                    unescapedMessage = StringEscapeUtils.unescapeJava(reply.getReplyText());
                } catch (Exception e) {
                    unescapedMessage = reply.getReplyText();
                }
                holder.replyText.setText(unescapedMessage);
                // Linkify.ALL makes web addresses, email addresses and phone numbers in the text
                // tappable before the shared text styles are applied.
                Linkify.addLinks(holder.replyText, Linkify.ALL);
                DoorUtilities.applyTextStyles(holder.replyText);
            } else {
                holder.replyText.setText("--");
            }
            holder.likeReplyLayout.setVisibility(chatConfiguration.isEnableLike() ? View.VISIBLE : View.GONE);

            // createdOn is cast to Long, so any other stored type throws here and the outer catch
            // ends the bind for this row.
            if (reply.getCreatedOn() != null) {
                // A reply is marked unread when the activity has a non-zero last-seen time and the
                // reply is newer. For example, last seen 1000 and createdOn 1500 gives the unread
                // colour; a last-seen value of 0 never marks anything unread.
                if (hostActivity != null && hostActivity instanceof ForumDetailOrReplyActivity &&
                        ((ForumDetailOrReplyActivity) hostActivity).getLastSeenTimestamp() != 0L &&
                        (Long) reply.getCreatedOn() > ((ForumDetailOrReplyActivity) hostActivity).getLastSeenTimestamp()) {
                    holder.itemView.setBackgroundColor(hostActivity.getResources().getColor(R.color.color_unread_forum));
                } else {
                    holder.itemView.setBackgroundColor(hostActivity.getResources().getColor(com.app.nobrokerhood.R.color.white));
                    // Among replies that are not unread, the highlight flag on the model also
                    // gives the unread colour; the others get white.
                    if (reply.isHighlightReply()) {
                        holder.itemView.setBackgroundColor(hostActivity.getResources().getColor(R.color.color_unread_forum));
                    } else {
                        holder.itemView.setBackgroundColor(hostActivity.getResources().getColor(com.app.nobrokerhood.R.color.white));
                    }
                }

                holder.timeTextView.setText(DoorUtilities.getInstance().formatMessageTime(DoorAppController.getInstance(), (Long) reply.getCreatedOn()));
            } else {
                holder.timeTextView.setText("--");
            }

            try {
                // Sender details are looked up in the local SugarRecord table by Firebase id, and
                // the first match is stored on the model, so later binds of the same reply skip
                // the query.
                if (reply.getUserContact() == null) {
                    try {
                        List<UserContact> contacts = com.orm.SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", reply.getSenderId());
                        if (contacts != null && contacts.size() > 0) {
                            reply.setUserContact(contacts.get(0));
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }

                }


                // A contact whose flats value is "Past Resident" is shown with the configured
                // past-user label and no flat or chat icon. Other contacts with a flat show their
                // real name and flat, and replies with no contact or no flat hide the flat line.
                if (reply.getUserContact() != null && !TextUtils.isEmpty(reply.getUserContact().getFlats())) {
                    if ("Past Resident".equalsIgnoreCase(reply.getUserContact().getFlats())) {
                        holder.senderNameTextView.setText(chatConfiguration.getPastUserText());
                        holder.flatsTextView.setVisibility(View.GONE);
                        holder.dotView.setVisibility(View.GONE);
                        holder.initChatImageView.setVisibility(View.GONE);
                    } else {
                        holder.senderNameTextView.setText(reply.getUserContact().getName());
                        holder.flatsTextView.setText(reply.getUserContact().getFlats());
                        holder.flatsTextView.setVisibility(View.VISIBLE);
                        holder.dotView.setVisibility(View.VISIBLE);
                        holder.initChatImageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.flatsTextView.setVisibility(View.GONE);
                    holder.dotView.setVisibility(View.GONE);
                    holder.initChatImageView.setVisibility(View.VISIBLE);
                }
                // In commercial societies the flat line shows the contact's designation instead,
                // or is hidden when there is no designation.
                if (DoorUtilities.isCommercialSociety()) {
                    if (reply.getUserContact() != null && !TextUtils.isEmpty(reply.getUserContact().getDesignation())) {
                        holder.flatsTextView.setVisibility(View.VISIBLE);
                        holder.flatsTextView.setText(reply.getUserContact().getDesignation());

                    } else
                        holder.flatsTextView.setVisibility(View.GONE);
                }

                // With a picture URL the avatar loads circle-cropped and a tap opens the zoomed
                // picture. Without one, the placeholder loads and the click listener is replaced
                // with an empty one, so a recycled row does not open the previous reply's picture.
                if (reply.getUserContact() != null && reply.getUserContact().getPictureURL() != null) {
                    com.bumptech.glide.Glide.with(DoorAppController.getInstance().getApplicationContext()).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder))
                            .load(reply.getUserContact().getPictureURL())
                            .apply(RequestOptions.circleCropTransform())
                            .into(holder.profileImageView);

                    holder.profileImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DoorUtilities.getInstance().showProfileImageZoom(holder.commentImageView.getContext(), reply.getUserContact().getPictureURL());
                        }
                    });
                } else {
                    com.bumptech.glide.Glide.with(DoorAppController.getInstance().getApplicationContext()).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder))
                            .load(R.drawable.ic_services_profile_placeholder)
                            .apply(RequestOptions.circleCropTransform())
                            .into(holder.profileImageView);
                    holder.profileImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }


                // Both image views are hidden first; a single imageUrl takes priority, and the
                // image list is used only when imageUrl is null or empty.
                holder.commentImageView.setVisibility(View.GONE);
                holder.imageRecyclerView.setVisibility(View.GONE);
                if (reply.getImageUrl() != null && reply.getImageUrl().length() > 0) {
                    holder.commentImageView.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(DoorAppController.getInstance().getApplicationContext()).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.loading_image_icon)
                                    .fitCenter())
                            .load(reply.getImageUrl())
                            .into(holder.commentImageView);

                    holder.commentImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DoorUtilities.getInstance().showProfileImageZoom(hostActivity, reply.getImageUrl());
                        }
                    });
                } else if (reply.getImageUrlList() != null && reply.getImageUrlList().length() > 0) {
                    holder.imageRecyclerView.setVisibility(View.VISIBLE);
                    // imageUrlList holds a JSON array of URL strings; Gson parses it into a List,
                    // which the gallery adapter shows as a horizontal strip.
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> imagesList = gson.fromJson(reply.getImageUrlList(), type);
                    ImageGalleryAdapter adapter = new ImageGalleryAdapter(imagesList);
                    holder.imageRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
                    holder.imageRecyclerView.setNestedScrollingEnabled(true);
                    holder.imageRecyclerView.setAdapter(adapter);
                    holder.imageRecyclerView.getAdapter().notifyDataSetChanged();
                }

                //Chat Init
                if (reply.getSenderId().equals(currentUserId)) {
                    holder.initChatImageView.setVisibility(View.GONE);
                } else {
                    holder.initChatImageView.setVisibility(View.VISIBLE);
                    holder.initChatImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String userID = currentUserId;
                            String societyID = DoorUtilities.getInstance().getSocietyId(hostActivity);

                            DoorUtilities doorUtilities = DoorUtilities.getInstance();
                            // openChat resolves the chat thread for the viewer and the sender and
                            // calls back: launchChat opens ChatActivity with the thread details,
                            // and the loader callbacks show or hide the shared progress dialog.
                            doorUtilities.openChat(userID, societyID, hostActivity, reply.getSenderId(), new ChatLaunchCallback() {
                                @Override
                                public void launchChat(ThreadDetails threadDetails, Context context) {
                                    // Without a network connection or a Firebase sign-in no chat
                                    // screen is opened; only the missing-network case shows a
                                    // toast.
                                    if (!DoorUtilities.getInstance().hasNetworkConnection(context)) {
                                        DoorUtilities.getInstance().showToast(context.getString(R.string.internet_not_available), context);
                                        return;
                                    }

                                    if (!FirebaseChatManager.getInstance(context).isFirebaseSignedIn()) {
                                        return;
                                    }
                                    Intent chatIntent = new Intent(context, ChatActivity.class);
                                    if (threadDetails != null)
                                        chatIntent.putExtra("user_details", threadDetails);
                                    context.startActivity(chatIntent);
                                }

                                @Override
                                public void showLoader() {
                                    if (progressDialog != null && !progressDialog.isShowing()) {
                                        progressDialog.show();
                                    }
                                }

                                @Override
                                public void hideLoader() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    });
                }
                // First tap on like opens the picker; when the viewer has already reacted, the
                // same tap removes that reaction instead. replyKey and selectedPosition are stored
                // here for updateCommentReaction and dismissSuggestion.
                holder.likeLayout.setOnClickListener(v -> {
                    replyKey = reply.getFirebaseKey();
                    Log.e("ForumReplyAdapter", "onClick fKey: " + reply.getFirebaseKey());
                    selectedPosition = position;
                    boolean alreadyReactedOnComment = reply.getMyReaction() != null;

                    Log.e("ForumReplyAdapter", " alreadyReactedOnComment: " + alreadyReactedOnComment + " " + reply.getReplyText() + " " + reply.getMyReaction());

                    if (!alreadyReactedOnComment) {
                        DoorUtilities.getInstance().logEventSimple("forum_detail_likecomment");
                        toggleReactionView(holder, position);
                    } else {
                        replyKey = reply.getFirebaseKey();
                        updateCommentReaction("", reply.getMyReaction(), "", true);
                    }
                });

                // Tapping the rest of the row closes its picker view directly without changing the
                // model flag, so a later rebind can reopen it if the flag is still set.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.reactionView.setVisibility(View.GONE);
                    }
                });

                // Runs after the chat-icon block so updateChatVisibility gets the final say before
                // the menu step reads the icon's visibility.
                bindReactions(holder, reply);
                updateChatVisibility(reply, hostActivity, holder);

                holder.highlightView.setVisibility(View.INVISIBLE);
                // A quoted earlier reply is shown only when it has a message type; its card, left
                // highlight bar and click-to-jump are set here.
                if (reply.getReplyOf() != null && reply.getReplyOf().getMessageType() != null) {

                    holder.highlightView.setVisibility(View.VISIBLE);

                    holder.replyCardView.setVisibility(View.VISIBLE);


                    holder.replyCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppLog.error("ForumReplyAdapter", "clicked");

                            // Scans the list for the quoted reply by Firebase key, ignoring case,
                            // and scrolls to and highlights each match. There is no early exit, so
                            // with repeated keys the last match is the one left highlighted.
                            if (reply.getReplyOf().getFirebaseKey() != null && replies != null && replies.size() > 0) {

                                int i = 0;
                                for (Object item : replies) {
                                    if (item instanceof ForumReplyModel) {
                                        ForumReplyModel message = (ForumReplyModel) item;
                                        if (message != null && message.getFirebaseKey() != null && message.getFirebaseKey().equalsIgnoreCase(reply.getReplyOf().getFirebaseKey())) {
                                            AppLog.error("ForumReplyAdapter", "item found to scroll " + i);
                                            if (hostActivity != null && hostActivity instanceof ForumDetailOrReplyActivity) {
                                                ((ForumDetailOrReplyActivity) hostActivity).getReplyRecyclerView().smoothScrollToPosition(i);
                                                highlightReplyAt(i);
                                                AppLog.error("ForumReplyAdapter", "ForumReplyAdapter");
                                            }
                                        }
                                    }
                                    i++;
                                }
                            }
                        }
                    });
                    // The thumbnail is shown by default and hidden only for a text quote that has
                    // text; each media type loads its own icon and label.
                    holder.replyThumbnailView.setVisibility(View.VISIBLE);

                    if (reply.getReplyOf().getMessageType() == 0) {
                        if (reply.getReplyOf().getReplyText() != null) {

                            String unescapedMessage = StringEscapeUtils.unescapeJava(reply.getReplyOf().getReplyText());
                            holder.replyOfTextView.setText(unescapedMessage);
                            Linkify.addLinks(holder.replyOfTextView, Linkify.ALL);
                            DoorUtilities.applyTextStyles(holder.replyOfTextView);
                            holder.replyThumbnailView.setVisibility(View.GONE);
                        } else {
                            holder.replyOfTextView.setText("--");
                        }
                    } else if (reply.getReplyOf().getMessageType() == 2) {
                        com.bumptech.glide.Glide.with(hostActivity)
                                .load(R.drawable.image_placeholder)
                                .into(holder.replyThumbnailView);
                        holder.replyOfTextView.setText("Image File");
                    } else if (reply.getReplyOf().getMessageType() == 4) {
                        com.bumptech.glide.Glide.with(hostActivity)
                                .load(R.drawable.ic_play_grey)
                                .into(holder.replyThumbnailView);
                        holder.replyOfTextView.setText("Video File");
                    } else if (reply.getReplyOf().getMessageType() == 7) {
                        com.bumptech.glide.Glide.with(hostActivity)
                                .load(R.drawable.ic_services_profile_placeholder)
                                .into(holder.replyThumbnailView);
                        holder.replyOfTextView.setText("Gif File");
                    } else if (reply.getReplyOf().getMessageType() == 8) {
                        com.bumptech.glide.Glide.with(hostActivity)
                                .load(R.drawable.ic_contact_24dp)
                                .into(holder.replyThumbnailView);
                        holder.replyOfTextView.setText("Contact");
                    } else if (reply.getReplyOf().getMessageType() == 9) {
                        com.bumptech.glide.Glide.with(hostActivity)
                                .load(R.drawable.ic_file_black_24dp)
                                .into(holder.replyThumbnailView);
                        holder.replyOfTextView.setText("Document");
                    } else if (reply.getReplyOf().getMessageType() == 10) {
                        com.bumptech.glide.Glide.with(hostActivity)
                                .load(R.drawable.ic_location_on_black_24dp)
                                .into(holder.replyThumbnailView);
                        holder.replyOfTextView.setText("Location");
                    } else if (reply.getReplyOf().getMessageType() == 11) {
                        com.bumptech.glide.Glide.with(hostActivity)
                                .load(R.drawable.ic_audio_black_24dp)
                                .into(holder.replyThumbnailView);
                        holder.replyOfTextView.setText("Voice");
                    }

                    // The quoted sender's contact is looked up and cached on the quoted model just
                    // as the main sender's is.
                    if (reply.getReplyOf().getSenderId() != null && reply.getReplyOf().getUserContact() == null) {
                        try {
                            List<UserContact> contacts = com.orm.SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", reply.getReplyOf().getSenderId());
                            if (contacts != null && contacts.size() > 0) {
                                reply.getReplyOf().setUserContact(contacts.get(0));
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }

                    // The quoted sender label is "name | flats" when both are present, just the
                    // name when only that is present, and "--" otherwise.
                    if (reply.getReplyOf().getUserContact() != null) {
                        String replyOfSenderName = "--";
                        if (!TextUtils.isEmpty(reply.getReplyOf().getUserContact().getName()) &&
                                !TextUtils.isEmpty(reply.getReplyOf().getUserContact().getFlats())) {

                            replyOfSenderName = reply.getReplyOf().getUserContact().getName() + " | " + reply.getReplyOf().getUserContact().getFlats();

                        } else if (!TextUtils.isEmpty(reply.getReplyOf().getUserContact().getName())) {
                            replyOfSenderName = reply.getReplyOf().getUserContact().getName();

                        }
                        holder.replyOfSenderView.setText(replyOfSenderName);
                    } else {
                        holder.replyOfSenderView.setText("--");
                    }

                } else {
                    holder.replyCardView.setVisibility(View.GONE);
                }

                // Tapping reply hides the activity's reply layout and passes this holder and its
                // current adapter position to onReplyBound.
                holder.replyTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (hostActivity instanceof ForumDetailOrReplyActivity) {
                            ((ForumDetailOrReplyActivity) hostActivity).getReplyLayout().setVisibility(View.GONE);
                            AppLog.error("ForumReplyAdapter", "clicked position : " + position);
                            ((ForumDetailOrReplyActivity) hostActivity).onReplyBound(holder, 6, holder.getAdapterPosition());
                        }
                    }
                });

                // All media layouts are hidden before the type switch, so a recycled row never
                // shows media left from its previous reply.
                holder.videoLayout.setVisibility(View.GONE);
                holder.mapLayout.setVisibility(View.GONE);
                holder.contactLayout.setVisibility(View.GONE);
                holder.documentLayout.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.GONE);

                // Each media type reads its details from the reply's JSON payload. JSON errors are
                // caught inside most branches and logged, which leaves that part of the row as set
                // so far.
                if (reply.getMessageType() != null) {

                    if (reply.getMessageType() == 4) {

                        holder.replyText.setVisibility(View.GONE);
                        // optString returns an empty string when "video-url" is absent, and the
                        // click handler then does nothing.
                        String videoUrl = new JSONObject(reply.getJSON()).optString("video-url");

                        holder.commentImageView.setVisibility(View.GONE);
                        holder.videoLayout.setVisibility(View.VISIBLE);
                        holder.mapLayout.setVisibility(View.GONE);
                        holder.contactLayout.setVisibility(View.GONE);
                        holder.documentLayout.setVisibility(View.GONE);

                        com.bumptech.glide.Glide.with(DoorAppController.getInstance().getApplicationContext())
                                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.loading_image_icon)
                                        .fitCenter())
                                .load(videoUrl)
                                .into(holder.commentVideoView);

                        holder.videoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    AppLog.error("parsing_chat_messages", "Video Available:" + position);

                                    if (!TextUtils.isEmpty(videoUrl)) {

                                        AppLog.error("parsing_chat_messages", "Video Available:" + videoUrl);
                                        DoorUtilities.openVideoFromActivity(hostActivity, videoUrl);
                                    }

                                } catch (Exception e) {

                                    AppLog.logException(e);
                                }
                            }
                        });

                    } else if (reply.getMessageType() == 7) {
                        holder.videoLayout.setVisibility(View.GONE);
                        holder.mapLayout.setVisibility(View.GONE);
                        holder.contactLayout.setVisibility(View.GONE);
                        holder.documentLayout.setVisibility(View.GONE);

                        holder.commentImageView.setVisibility(View.GONE);
                        // A GIF reply reuses the image strip with a single item built from the
                        // "gif-url" field.
                        holder.imageRecyclerView.setVisibility(View.VISIBLE);

                        try {
                            String gifUrlString = new JSONObject(reply.getJSON()).optString("gif-url");
                            List<String> imagesList = new ArrayList<>();
                            imagesList.add(gifUrlString);
                            ImageGalleryAdapter adapter = new ImageGalleryAdapter(imagesList);
                            holder.imageRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
                            holder.imageRecyclerView.setNestedScrollingEnabled(true);
                            holder.imageRecyclerView.setAdapter(adapter);
                            holder.imageRecyclerView.getAdapter().notifyDataSetChanged();
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }


                    } else if (reply.getMessageType() == 8) {

                        try {
                            holder.replyText.setVisibility(View.GONE);
                            holder.commentImageView.setVisibility(View.GONE);
                            holder.videoLayout.setVisibility(View.GONE);
                            holder.mapLayout.setVisibility(View.GONE);
                            holder.contactLayout.setVisibility(View.VISIBLE);
                            holder.documentLayout.setVisibility(View.GONE);

                            JSONObject contactObject = new JSONObject(reply.getJSON());
                            String contactName = contactObject.optString("contactName");
                            holder.contactNameView.setText(contactName);

                            // The add-to-contacts label appears only on contacts shared by someone
                            // else; for the viewer's own contact it is hidden.
                            if (!TextUtils.isEmpty(reply.getSenderId())) {
                                if (!reply.getSenderId().equalsIgnoreCase(currentUserId)) {
                                    holder.addToContactsView.setVisibility(View.VISIBLE);
                                } else {
                                    holder.addToContactsView.setVisibility(View.GONE);
                                }
                            }

                            // On someone else's contact, a tap opens the system insert-contact
                            // screen with the name and number filled in; on the viewer's own, it
                            // shows a dialog with "name: number".
                            holder.contactLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(reply.getJSON());

                                        String contactNames = jsonObject.optString("contactName", "");
                                        String contactNumber = jsonObject.optString("contactNumber", "");

                                        if (!TextUtils.isEmpty(reply.getSenderId()) && !reply.getSenderId().equalsIgnoreCase(currentUserId)) {

                                            String finalContactName = contactNames;
                                            String finalContactNumber = contactNumber;
                                            Intent intent = new Intent(Intent.ACTION_INSERT);
                                            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                            intent.putExtra(ContactsContract.Intents.Insert.NAME, finalContactName);
                                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, finalContactNumber);

                                            hostActivity.startActivity(intent);
                                        } else {
                                            contactNames = contactNames + ": " + contactNumber;
                                            DoorUtilities.getInstance().showDialog(hostActivity, "CONTACT", contactNames, "OK", null);
                                        }
                                    } catch (Exception e) {
                                        AppLog.logException(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    } else if (reply.getMessageType() == 9) {
                        try {
                            holder.replyText.setVisibility(View.GONE);
                            holder.commentImageView.setVisibility(View.GONE);
                            holder.videoLayout.setVisibility(View.GONE);
                            holder.mapLayout.setVisibility(View.GONE);
                            holder.contactLayout.setVisibility(View.GONE);
                            holder.documentLayout.setVisibility(View.VISIBLE);

                            JSONObject documentObject = new JSONObject(reply.getJSON());

                            String docName = documentObject.optString("docName");
                            // optLong gives 0 when "docSize" is absent; the label joins docType
                            // and the formatted size with a comma.
                            Long docSize = documentObject.optLong("docSize");
                            String docType = documentObject.optString("docType");
                            holder.docNameView.setText(docName);
                            String docTypeSize = MediaUtils.formatFileSize(docSize);
                            holder.docTypeSizeView.setText(docType + ", " + docTypeSize);

                            holder.documentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(reply.getJSON());

                                        // Only the last path segment of docName is kept, so
                                        // "a/b/report.pdf" is saved as "report.pdf".
                                        // isVisibleToUser is set to true before this download,
                                        // while the audio path sets it to false.
                                        String docName = new File(jsonObject.optString("docName", "")).getName();
                                        String docType = jsonObject.optString("docType", "");
                                        String docUrl = jsonObject.optString("docUrl", "");

                                        ((ForumDetailOrReplyActivity) hostActivity).isVisibleToUser = true;
                                        ((ForumDetailOrReplyActivity) hostActivity).downloadFile(docUrl, docName);

                                    } catch (Exception e) {
                                        AppLog.logException(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    } else if (reply.getMessageType() == 10) {

                        holder.videoLayout.setVisibility(View.GONE);
                        holder.commentImageView.setVisibility(View.GONE);
                        holder.contactLayout.setVisibility(View.GONE);
                        holder.documentLayout.setVisibility(View.GONE);
                        holder.mapLayout.setVisibility(View.VISIBLE);

                        try {
                            JSONObject locationObject = new JSONObject(reply.getJSON());
                            final Double lat = locationObject.optDouble("lat");
                            final Double lon = locationObject.optDouble("lon");

                            // The static map preview is centred on the stored coordinates at zoom
                            // 16 and 600x500 pixels. optDouble gives NaN for an absent key, and
                            // that text then goes into the URL.
                            String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?" +
                                    "center=" + lat + "," + lon + "&zoom=16&size=600x500&maptype=roadmap&key=" + configureKey.getMapStaticApiKey();

                            DoorUtilities.loadImageAsync(mapUrl, holder.mapImageView);

                            holder.mapLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(reply.getJSON());
                                        final Double lat = jsonObject.optDouble("lat");
                                        final Double lon = jsonObject.optDouble("lon");
                                        // Locale.ENGLISH keeps a dot as decimal separator; for
                                        // example lat 12.9 and lon 77.6 give
                                        // q=loc:12.900000,77.600000.
                                        String uriBegin = String.format(Locale.ENGLISH,
                                                "http://maps.google.com/maps?q=loc:%f,%f", lat, lon);
                                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBegin));
                                        hostActivity.startActivity(mapIntent);
                                    } catch (Exception e) {
                                        AppLog.logException(e);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (reply.getMessageType() == 11) {

                        try {
                            holder.replyText.setVisibility(View.GONE);
                            holder.audioLayout.setVisibility(View.VISIBLE);

                            JSONObject audioObject = new JSONObject(reply.getJSON());
                            // The stored duration text is shown as is until playback starts and
                            // replaces it with the formatted player position.
                            String audioFileDuration = audioObject.optString("audioFileDuration");
                            holder.audioDurationView.setText(audioFileDuration);

                            // Each tap first asks the activity to download the file by its bare
                            // name. With storage permission, a tap on the row that is playing
                            // stops it; a tap on any other row stops the current player, makes
                            // this row playingHolder and starts playback.
                            holder.audioPlayStopView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(reply.getJSON());

                                        String audioName = new File(jsonObject.optString("audioFileName", "")).getName();
                                        String audioUrl = jsonObject.optString("audioUrl", "");

                                        ((ForumDetailOrReplyActivity) hostActivity).isVisibleToUser = false;
                                        ((ForumDetailOrReplyActivity) hostActivity).downloadFile(audioUrl, audioName);

                                        if (!DoorUtilities.getInstance().lacksStoragePermission(holder.audioPlayStopView.getContext())) {
                                            if (playingHolder != null && playingHolder == holder) {
                                                stopAudio();
                                            } else {
                                                stopAudio();
                                                playingHolder = holder;
                                                playAudio(audioUrl, audioName);
                                            }

                                        }

                                    } catch (Exception e) {
                                        AppLog.logException(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }

                    } else if (reply.getMessageType() == 2) {

                        try {

                            JSONObject imageObject = new JSONObject(reply.getJSON());

                            final String imageUrl = imageObject.optString("image-url");
                            holder.commentImageView.setVisibility(View.VISIBLE);
                            com.bumptech.glide.Glide.with(DoorAppController.getInstance().getApplicationContext())
                                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.loading_image_icon)
                                            .fitCenter())
                                    .load(imageUrl)
                                    .centerCrop()
                                    .into(holder.commentImageView);
                            holder.commentImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DoorUtilities.getInstance().showProfileImageZoom(hostActivity, imageUrl);
                                }
                            });
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }

                    } else if (reply.getMessageType() == 4) {
                        try {

                            holder.replyText.setVisibility(View.GONE);
                            String videoUrl = new JSONObject(reply.getJSON()).optString("video-url");

                            holder.commentImageView.setVisibility(View.GONE);
                            holder.videoLayout.setVisibility(View.VISIBLE);
                            holder.mapLayout.setVisibility(View.GONE);
                            holder.contactLayout.setVisibility(View.GONE);
                            holder.documentLayout.setVisibility(View.GONE);

                            com.bumptech.glide.Glide.with(DoorAppController.getInstance().getApplicationContext())
                                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.loading_image_icon)
                                            .centerCrop())
                                    .load(videoUrl)
                                    .into(holder.commentVideoView);

                            holder.videoLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (!TextUtils.isEmpty(videoUrl)) {
                                            DoorUtilities.openVideoFromActivity(hostActivity, videoUrl);
                                        }

                                    } catch (Exception e) {
                                        AppLog.logException(e);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    } else {

                        holder.videoLayout.setVisibility(View.GONE);
                        holder.commentImageView.setVisibility(View.GONE);
                        holder.mapLayout.setVisibility(View.GONE);
                        holder.documentLayout.setVisibility(View.GONE);
                        holder.contactLayout.setVisibility(View.GONE);
                        AppLog.error("parsing_chat_messages", "============Hide VIewssssssssssssssssssss===========");
                    }
                }

                // When comment deletion is disabled no Delete item is added and the deletion
                // status is not shown.
                if (!DoorUtilities.getChatConfiguration().isEnableCommentDeleteFeature()) {
                    holder.menuView.setVisibility(View.GONE);
                    holder.deletedView.setVisibility(View.GONE);
                } else {
                    String replyStatus = "";
                    String deletedBy = "";
                    String deletedByName = "";
                    // The status field holds a JSON object describing a deletion
                    if (!TextUtils.isEmpty(reply.getStatus())) {
                        try {
                            JSONObject jsonObject = new JSONObject(reply.getStatus());
                            replyStatus = jsonObject.optString("status");
                            deletedBy = jsonObject.optString("deletedBy");
                            deletedByName = jsonObject.optString("deletedByName");
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                    // The label depends on who deleted the comment. For example, sender "u2",
                    // deletedBy "u2" and viewer "u1" give "Creator deleted this comment"; a
                    // deletedBy matching neither gives the admin wording.
                    if ("DELETED".equalsIgnoreCase(replyStatus)) {
                        if (currentUserId.equalsIgnoreCase(deletedBy)) {
                            holder.statusMessage = "You deleted this comment";
                        } else if (reply.getSenderId().equalsIgnoreCase(deletedBy)) {
                            holder.statusMessage = "Creator deleted this comment";
                        } else {
                            holder.statusMessage = "Admin deleted this comment";
                        }

                        holder.replyLayout.setVisibility(View.GONE);
                        holder.deletedView.setVisibility(View.VISIBLE);
                        holder.commentImageView.setVisibility(View.GONE);
                        holder.imageRecyclerView.setVisibility(View.GONE);
                        holder.deletedMessageView.setText(holder.statusMessage);

                    } else {

                        holder.replyLayout.setVisibility(View.VISIBLE);
                        holder.deletedView.setVisibility(View.GONE);
                        // The sender always gets Delete; others get it only when admin deletion is
                        // enabled and the stored user is an admin of the selected society.
                        if (currentUserId.equalsIgnoreCase(reply.getSenderId())) {
                            addDeleteMenuItem(holder.popupMenu);
                        } else if (DoorUtilities.getChatConfiguration().isEnableDeleteButtonForAdmins() &&
                                DoorUtilities.getInstance().getStoredUser(hostActivity).isAdminOfSelectedSociety()) {
                            addDeleteMenuItem(holder.popupMenu);
                        }
                    }
                    holder.deletedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DoorUtilities.getInstance().showToast(holder.statusMessage, hostActivity);
                        }
                    });
                }

                // A visible chat icon is turned into the Chat Privately and Report menu items and
                // then hidden, so chat is offered only through the menu; replies hidden from chat
                // get no Report item either.
                if (holder.initChatImageView.getVisibility() == View.VISIBLE) {
                    addChatAndReportMenuItems(holder.popupMenu);
                    holder.initChatImageView.setVisibility(View.GONE);
                }

                // The menu icon is shown only when some item was added during this bind.
                if (holder.popupMenu.getMenu().hasVisibleItems()) {
                    holder.menuView.setVisibility(View.VISIBLE);
                } else {
                    holder.menuView.setVisibility(View.GONE);
                }


                // When the whole forum is marked deleted, reply, like and the menu are turned off
                // for every row, overriding the earlier steps.
                if ("DELETED".equalsIgnoreCase(forumId)) {
                    holder.replyTextView.setVisibility(View.GONE);
                    holder.likeLayout.setOnClickListener(null);
                    holder.menuView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                AppLog.logException(e);
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }


    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.forum_reply_item, parent, false);
        return new ReplyViewHolder(view);
    }

    public void setActionListener(ForumActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Plays one voice file for playingHolder, which the caller must set first because the loading
     * bar is shown before preparation. A copy already in the app's external Downloads folder is
     * used through the FileProvider authority "<package>.provider", otherwise the remote URL is
     * streamed.
     */
    public void playAudio(String path, String docName) {
        try {
            File downloadsDir = hostActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadsDir, docName);
            // The canonical-path check keeps the local copy inside the Downloads folder; a name
            // such as "../a.mp3" resolves outside it, so the remote URL is used instead.
            Uri uri = Uri.parse(file.exists() && isInsideFolder(downloadsDir, file) ?
                    FileProvider.getUriForFile(hostActivity, DoorAppController.getInstance().getPackageName() + ".provider", file).toString()
                    : path);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(hostActivity.getApplicationContext(), uri);
            // Preparation runs in the background; playback, the seek bar maximum and the progress
            // loop start only in onPrepared.
            mediaPlayer.prepareAsync();

            progressHandler = new Handler();
            // While playing, the runnable reposts itself without delay to keep moving the seek bar
            // and time. Once playback stops it resets the bar to 0 and shows the total duration.
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        playingHolder.audioSeekBar.setProgress(currentPosition);
                        playingHolder.audioDurationView.setText(MediaUtils.formatDuration(currentPosition));
                        progressHandler.post(this);
                    } else {
                        playingHolder.audioSeekBar.setProgress(0);
                        playingHolder.audioDurationView.setText(MediaUtils.formatDuration(mediaPlayer.getDuration()));
                    }
                }
            };

            // Returning false from onError makes MediaPlayer also call the completion listener,
            // which calls stopAudio again and finds nothing left to release.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopAudio();
                    DoorUtilities.getInstance().showToast("Error playing file. Please try again", DoorAppController.getInstance());
                    return false;
                }
            });

            playingHolder.audioLoadingBar.setVisibility(View.VISIBLE);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playingHolder.audioSeekBar.setMax(mp.getDuration());
                    playingHolder.audioDurationView.setText(MediaUtils.formatDuration(mp.getDuration()));
                    playingHolder.audioLoadingBar.setVisibility(View.INVISIBLE);
                    playingHolder.audioPlayStopView.setImageResource(R.drawable.ic_stop_black_24dp);
                    mediaPlayer.start();
                    progressHandler.post(progressRunnable);
                }
            });

            // Only drags by the user seek the player, so progress updates made by the runnable do
            // not seek and loop back.
            playingHolder.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mediaPlayer != null && fromUser) {
                        mediaPlayer.seekTo(progress);
                        playingHolder.audioDurationView.setText(MediaUtils.formatDuration(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopAudio();
                }
            });

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Appending the separator stops a sibling with a longer name passing as inside; for example
     * "/data/Downloads2/x" does not start with "/data/Downloads/". A null base resolves to the
     * process's working directory.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = (base != null ? base : new File("")).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Cleans up in a fixed order: the progress callbacks are removed first so the runnable cannot
     * touch the row afterwards, then the row's controls are reset, then the player is stopped,
     * reset and released. Nulling every field afterwards makes repeated calls no-ops.
     */
    public void stopAudio() {
        try {
            if (mediaPlayer != null) {
                progressHandler.removeCallbacksAndMessages(null);

                playingHolder.audioSeekBar.setProgress(0);
                playingHolder.audioSeekBar.setOnSeekBarChangeListener(null);
                playingHolder.audioLoadingBar.setVisibility(View.INVISIBLE);
                playingHolder.audioDurationView.setText(MediaUtils.formatDuration(mediaPlayer.getDuration()));
                playingHolder.audioPlayStopView.setImageResource(R.drawable.ic_play_grey);

                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                progressHandler = null;
                progressRunnable = null;
                playingHolder = null;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        return replies != null ? replies.size() : 0;
    }

    @Override
    public void onEmojiClick(Emoji emoji, boolean isOnClickEvent, boolean isFrequentlyUsed) {
        Log.e("ForumReplyAdapter", "onItemEmojiClick: " + emoji);
        ForumDetailOrReplyActivity activity = (ForumDetailOrReplyActivity) hostActivity;
        DoorUtilities doorUtilities = DoorUtilities.getInstance();

        String currentUserName = doorUtilities.getUserName(hostActivity);

        String currentUserPhotoUrl = doorUtilities.getProfilePhotoUrl(hostActivity);

        if (!isFrequentlyUsed) {
            updateCommentReaction(currentUserPhotoUrl, emoji.getEmojiType(), currentUserName, false);
            dismissSuggestion();
        }
        if (selectedHolder != null) {
            selectedHolder.reactionView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Holds the views of one reply row plus its popup menu and the status text. The menu and its
     * item handler are made once per holder, while binding decides which items it holds.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        public TextView replyText, replyCountTextView, timeTextView, senderNameTextView, flatsTextView;
        public ImageView profileImageView, commentImageView, commentVideoView, initChatImageView, likeIconView,
                reactionLikeView, reactionHeartView, reactionLaughView, reactionSadView, reactionThanksView,
                audioPlayStopView, replyThumbnailView, responseDotView, likeForumView, forumImageView, menuView;
        public View dotView, highlightView, reactionView, addedReactionView, deletedView;
        public TextView likeTextView, likeReplyTextView, contactNameView, addToContactsView, docNameView,
                docTypeSizeView, audioNameView, audioSizeView, replyOfTextView, replyOfSenderView, audioDurationView,
                replyTextView, descriptionTextView, deletedMessageView;
        public LinearLayout likeLayout, likeReplyLayout, commentLayout, likeForumLayout, descriptionLayout;
        public RelativeLayout videoLayout, mapLayout, contactLayout, documentLayout, audioLayout, addedReactionLayout;
        public ImageView mapImageView;
        public LinearLayout shareLayout, replyLayout;
        public CardView replyCardView;
        private SeekBar audioSeekBar;
        private ProgressBar audioLoadingBar;
        public PopupMenu popupMenu;
        public RecyclerView imageRecyclerView, emojisRecyclerView, addedEmojisRecyclerView;
        /**
         * Deletion label for the reply last bound into this holder; the deleted view's tap shows
         * it as a toast.
         */
        public String statusMessage;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            replyText = (TextView) itemView.findViewById(R.id.replyText);
            replyCountTextView = (TextView) itemView.findViewById(R.id.replyCountTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            senderNameTextView = (TextView) itemView.findViewById(R.id.name_TextView);
            profileImageView = (ImageView) itemView.findViewById(R.id.imageViewUser);
            commentImageView = (ImageView) itemView.findViewById(R.id.commentImageView);
            commentVideoView = (ImageView) itemView.findViewById(R.id.commentVideoView);
            imageRecyclerView = (RecyclerView) itemView.findViewById(R.id.forumImageRecyclerView);
            flatsTextView = (TextView) itemView.findViewById(R.id.flats_TextView);
            initChatImageView = (ImageView) itemView.findViewById(R.id.imageViewInitChat);
            dotView = itemView.findViewById(R.id.viewDot);

            likeTextView = (TextView) itemView.findViewById(R.id.tvLikeText);
            likeIconView = (ImageView) itemView.findViewById(R.id.ivLike);

            reactionLikeView = (ImageView) itemView.findViewById(R.id.iv1Like);
            reactionHeartView = (ImageView) itemView.findViewById(R.id.iv1Heart);
            reactionLaughView = (ImageView) itemView.findViewById(R.id.iv1Laugh);
            reactionSadView = (ImageView) itemView.findViewById(R.id.iv1Sad);
            reactionThanksView = (ImageView) itemView.findViewById(R.id.iv1Thanks);
            likeReplyTextView = (TextView) itemView.findViewById(R.id.tvLikeReply);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.llLike);
            likeReplyLayout = (LinearLayout) itemView.findViewById(R.id.llLikeReply);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.videoRelativeLayout);
            mapLayout = (RelativeLayout) itemView.findViewById(R.id.mapRelativeLayout);
            contactLayout = (RelativeLayout) itemView.findViewById(R.id.rlContact);
            documentLayout = (RelativeLayout) itemView.findViewById(R.id.rlDoc);
            contactNameView = (TextView) itemView.findViewById(R.id.tvContactName);
            addToContactsView = (TextView) itemView.findViewById(R.id.tvAddToContacts);
            docNameView = (TextView) itemView.findViewById(R.id.tvDocName);
            docTypeSizeView = (TextView) itemView.findViewById(R.id.tvDocTypeAndSize);
            mapImageView = (ImageView) itemView.findViewById(R.id.imgMap);
            audioLayout = (RelativeLayout) itemView.findViewById(R.id.rlAudio);
            audioNameView = (TextView) itemView.findViewById(R.id.tvAudioName);
            audioSizeView = (TextView) itemView.findViewById(R.id.tvAudioSize);

            replyOfTextView = (TextView) itemView.findViewById(R.id.replyOfTextView);
            addedReactionLayout = (RelativeLayout) itemView.findViewById(R.id.rlViewAddedReaction);
            replyOfSenderView = (TextView) itemView.findViewById(R.id.replyOfSenderName);
            audioSeekBar = (SeekBar) itemView.findViewById(R.id.sbAudio);
            audioPlayStopView = (ImageView) itemView.findViewById(R.id.ivAudioPlayStop);
            audioDurationView = (TextView) itemView.findViewById(R.id.tvAudioDuration);
            audioLoadingBar = (ProgressBar) itemView.findViewById(R.id.pbAudioLoading);
            replyTextView = (TextView) itemView.findViewById(R.id.replyTextView);
            replyCardView = (CardView) itemView.findViewById(R.id.replyCardView);
            replyThumbnailView = (ImageView) itemView.findViewById(R.id.replyThumbnailImageView);
            highlightView = itemView.findViewById(R.id.leftHighlightViewSecond);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.llReply);

            descriptionTextView = (TextView) itemView.findViewById(R.id.descriptionTextView);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.llForumShare);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.llForumComment);
            likeForumLayout = (LinearLayout) itemView.findViewById(R.id.llLikeForum);
            responseDotView = (ImageView) itemView.findViewById(R.id.ivResponseDot);
            likeForumView = (ImageView) itemView.findViewById(R.id.ivLikeForum);
            forumImageView = (ImageView) itemView.findViewById(R.id.forumImageView);
            descriptionLayout = (LinearLayout) itemView.findViewById(R.id.descriptionLinearLayout);
            deletedMessageView = (TextView) itemView.findViewById(R.id.tvDeletedMessage);
            deletedView = itemView.findViewById(R.id.deletedView);

            reactionView = itemView.findViewById(R.id.viewReaction);
            addedReactionView = itemView.findViewById(R.id.viewAddedReaction);

            emojisRecyclerView = itemView.findViewById(R.id.rvEmojis);
            addedEmojisRecyclerView = itemView.findViewById(R.id.rvAddedEmojis);

            menuView = itemView.findViewById(R.id.imgMenu);
            // The menu is anchored to the menu icon and shown from its click listener; its items
            // are cleared and added again on each bind.
            popupMenu = new PopupMenu(hostActivity, menuView);

            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DoorUtilities.getInstance().logEventSimple("forum_detail_more");
                    popupMenu.show();
                }
            });

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Ids 1, 2 and 3 are those set by addDeleteMenuItem and
                    // addChatAndReportMenuItems. Delete and report look up the model at the
                    // current adapter position and go to the action listener, and nothing happens
                    // when no listener is set.
                    int id = menuItem.getItemId();
                    switch (id) {
                        case 1:
                            if (actionListener != null) {
                                Object model = replies.get(getAdapterPosition());
                                if (model instanceof ForumQuestionModel) {

                                    actionListener.onQuestionDelete((ForumQuestionModel) model);
                                } else if (model instanceof ForumReplyModel) {

                                    actionListener.onReplyDelete((ForumReplyModel) model);
                                }
                            }
                            return true;
                        case 2:
                            // performClick runs the chat listener set during binding even though
                            // the icon itself was hidden when it was moved into the menu.
                            initChatImageView.performClick();
                            DoorUtilities.getInstance().logEventSimple("forum_detail_chatprivatelyok");
                            return true;
                        case 3:
                            if (actionListener != null) {
                                Object model = replies.get(getAdapterPosition());
                                if (model instanceof ForumQuestionModel) {

                                    actionListener.onQuestionReport((ForumQuestionModel) model);
                                } else if (model instanceof ForumReplyModel) {

                                    actionListener.onReplyReport((ForumReplyModel) model);
                                }
                            }
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }
    }

    /**
     * Horizontal strip of image thumbnails for multi-image and GIF replies; tapping a thumbnail
     * opens the full-screen pager at that index.
     */
    class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ImageViewHolder> {
        private List<String> imageUrls;

        public ImageGalleryAdapter(List<String> images) {
            this.imageUrls = images;
        }


        @Override
        public int getItemCount() {
            return imageUrls != null ? imageUrls.size() : 0;
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, int position) {
            String img = imageUrls.get(position);
            holder.badgeView.setVisibility(View.GONE);
            // Each URL is trimmed before loading; thumbnail(0.1f) first shows a copy at 10 percent
            // size, then the centre-cropped full image, with an error image if loading fails.
            com.bumptech.glide.Glide.with(holder.thumbnailView.getContext()).applyDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.loading_image_icon)
                            .error(R.drawable.error_image))
                    .load(img.trim())
                    .thumbnail(0.1f)
                    .apply(new RequestOptions()
                            .centerCrop())
                    .into(holder.thumbnailView);

            holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The cast expects an ArrayList; the list comes either from Gson, which builds
                    // an ArrayList for a List type, or from the GIF branch, which creates one
                    // directly.
                    ViewPagerActivity.startActivityIntent(hostActivity, (ArrayList<String>) imageUrls, position);
                }
            });

        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout params of the item's root come from the
            // RecyclerView's defaults, not from the XML.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.square_image_item, null);
            ImageViewHolder holder = new ImageViewHolder(v);
            return holder;
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            protected ImageView thumbnailView;
            protected ImageView badgeView;


            public ImageViewHolder(View itemView) {
                super(itemView);
                this.thumbnailView = (ImageView) itemView.findViewById(R.id.squareImageView);
                this.badgeView = (ImageView) itemView.findViewById(R.id.badgeView);

            }

        }

    }

    /**
     * Callbacks for the Delete and Report menu items; the menu handler calls the question or reply
     * variant depending on the model's runtime type.
     */
    public interface ForumActionListener {
        void onQuestionDelete(ForumQuestionModel question);

        void onReplyDelete(ForumReplyModel question);

        void onQuestionReport(ForumQuestionModel question);

        void onReplyReport(ForumReplyModel question);
    }

}
