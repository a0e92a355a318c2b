/*
 * Shows one forum post and its replies from the Firebase Realtime Database, and lets the user
 * answer with text, photos, video, GIFs, audio, documents, contacts or a location. Media goes to
 * Firebase Storage first. Once its download URL comes back, sendReply pushes a reply whose message
 * type and JSON payload describe it, and live listeners on the post, its replies, its status, its
 * followers and its typing node redraw the screen. Moderators approve or reject a pending post
 * from the header, and users can follow, react, share, report or delete where the configuration
 * allows. State is shared through instance fields such as forumQuestion, replyAdapter,
 * selectedReply and selectedImagePaths, and through the AppSession singleton, which onCreate must
 * read before it clears the session id and token.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters2.EmojiAdapter;
import app.adapters2.ForumReplyAdapter;
import app.api.ApiClient;
import app.callback.ChatLaunchCallback;
import listeners.PermissionTask;
import app.core.AppSession;
import app.databinding.ForumActivityBinding;
import app.databinding.ForumHeaderBinding;
import app.forum2.ForumUtils;
import prefs.PrefsManager;
import app.util.DoorUtilities;
import app.util.AudioRecorder;
import app.util.ChatField;
import app.util.AppLog;
import app.util.MarkdownFormatter;
import app.util.MediaUtils;
import app.util.FirebaseChatManager;
import app.util.TextStyle;
import video.compression.CompressionListener;
import video.compression.VideoCompressor;
import video.compression.VideoQuality;
import videoconfig.Configuration;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.ForumRejectionBottomSheetDialog;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.fragments.ProgressDialogFragment;
import com.app.nobrokerhood.fragments.ViewPagerActivity;
import com.app.nobrokerhood.models.ChatConfiguration;
import com.app.nobrokerhood.models.Emoji;
import com.app.nobrokerhood.models.ForumQuestionModel;
import com.app.nobrokerhood.models.ForumReplyModel;
import com.app.nobrokerhood.models.FrequentUseUserDetail;
import com.app.nobrokerhood.models.Reaction;
import com.app.nobrokerhood.models.ShortUrlResponse;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.UserContact;
import com.app.nobrokerhood.utilities.RichEditText;
import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;
import com.vanniktech.emoji.EmojiPopup;

import com.darsh.multipleimageselect.models.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.view.inputmethod.InputContentInfoCompat;
import com.bumptech.glide.request.RequestOptions;

/**
 * One activity plays several roles through its interfaces: the click handler for the views wired
 * in initViews and onCreate, the ApiClient callback that gets the shortened share link, the click
 * listener for the formatting items of the text selection menu, the four-flag permission callback
 * used by DoorUtilities, and the emoji click callback of the reaction picker.
 */
public class ForumDetailOrReplyActivity extends BaseActivity5 implements View.OnClickListener, ApiClient.Callback, MenuItem.OnMenuItemClickListener, DoorUtilities.BooleanQuadCallback, EmojiAdapter.OnEmojiClickListener {
    private static final String TAG = "ForumDetailOrReply";

    /**
     * Static, so it can be read without an instance: onResume sets it and onPause clears it.
     */
    public static boolean isResumed;
    ForumActivityBinding binding;
    private RelativeLayout cameraLayout;
    private String forumKey;
    private RelativeLayout replyLayout;
    private DatabaseReference forumRef;
    private UserContact currentUserContact;
    private DatabaseReference repliesRef;
    /**
     * Preview strip for the images picked for the next reply; setupImageList gives it a new
     * adapter over selectedImagePaths.
     */
    RecyclerView imageListRecyclerView;
    /**
     * The signed-in user's reaction on the post, or null. forumListener sets it, and the like
     * button uses it to choose between opening the picker and removing the reaction.
     */
    private String myReactionEmoji;
    private List<String> imageUrls;
    /**
     * Reactions on the post as last seen by forumListener; the added-reactions dialog opened from
     * the header shows this list.
     */
    List<Reaction> reactions;
    /**
     * Becomes true after the first completed layout of the reply list, so only that first layout
     * closes the loading dialog.
     */
    private boolean hasLayoutCompleted;
    private ValueEventListener followerListener;
    /**
     * Small loader fragment shown while a follow change is written and while a post found only by
     * the session token loads; onCreate also closes it after ten seconds.
     */
    private ProgressDialogFragment loaderFragment;
    private ValueEventListener replyListener;
    private ValueEventListener typingListener;
    /**
     * Three states: null until the follower listener finds this user's entry under following, then
     * true or false. sendReply auto-follows the post only while it is still null, so a user who
     * unfollowed is not added back by replying.
     */
    private Boolean isFollowing;
    private ValueEventListener statusListener;
    public Handler resumeHandler;
    private DatabaseReference statusRef;
    private Runnable enableReplyRunnable;
    /**
     * Status value of the post parsed by showDeletedStatus, for example DELETED; loadReplies hands
     * it to ForumReplyAdapter when its one-shot read returns.
     */
    private String replyStatus;
    /**
     * Set three seconds after onResume; markAsRead writes nothing before then, so a screen opened
     * and closed at once is not marked as read.
     */
    private boolean canMarkRead;
    /**
     * Reply the user is answering. onReplyBound sets it and shows the banner, the close button
     * clears it, and saveReply passes it to toMap and clears it after a successful write.
     */
    private ForumReplyModel selectedReply;
    ProgressDialog videoProgressDialog;
    /**
     * Blocking Please wait dialog created in onCreate; showLoader2 and the private chat callbacks
     * show and hide it.
     */
    private ProgressDialog loadingDialog;
    private EmojiPopup emojiPopup;
    private DatabaseReference typingRef;
    private Runnable hideTypingRunnable;
    private Runnable resetTypingRunnable;
    private RecyclerView replyRecyclerView;
    private ImageView profileImageView;
    private ImageView sendButton;
    private ImageView initChatImageView;
    private ImageView recordAudioButton;
    private ImageView recordingHintImageView;
    private ImageView dummyHolderImageView;
    private TextView userNameTextView;
    private TextView timeTextView;
    private TextView titleTextView2;
    private TextView replyCountTextView;
    private TextView descriptionTextView;
    private TextView titleTextView;
    private TextView flatsTextView;
    private TextView followTextView;
    private Handler typingHandler;
    private TextView replyTextView;
    private Handler resetTypingHandler;
    private TextView recordingHintText;
    private StorageReference storageRef;
    private TextView typingTextView;
    /**
     * The three pick flags record which action waits for the storage permission. Each click
     * handler sets one true and the other two false, and the permission callbacks check them in
     * the order document, audio, download.
     */
    private boolean isDocumentPick;
    private boolean isAudioPick;
    private RichEditText messageEditText;
    private boolean isFilePick;
    private ForumReplyAdapter replyAdapter;
    /**
     * Created in onCreate after initViews, because it needs the recording hint views and the
     * message box; the microphone touch handler starts and stops it.
     */
    private AudioRecorder audioRecorder;
    private LinearLayout attachmentsLayout;
    /**
     * File name remembered by downloadFile, so openDownloadedFile, which runs later after the
     * permission answer, finds or downloads the same file.
     */
    private String fileName;
    /**
     * Output Uri handed to the camera for a photo; handleCapturedImage reads this field rather
     * than the result intent to find the picture.
     */
    private Uri cameraImageUri;
    /**
     * Built in downloadFile and enqueued in openDownloadedFile only when the target file does not
     * exist yet.
     */
    private DownloadManager.Request downloadRequest;
    RelativeLayout imageLayout;
    /**
     * onCreate fills this from AppSession, or with an empty model keyed by the session token, so
     * later code reads it without a null check; forumListener may swap in the full post.
     */
    private ForumQuestionModel forumQuestion = null;
    private String currentUserId = "";
    /**
     * Download URLs of images already uploaded for the next reply. ImageUploadAdapter holds this
     * same list, so removing a thumbnail there also removes the image from the reply; saveReply
     * clears it after a successful send.
     */
    List<String> selectedImagePaths = new ArrayList<>();
    private final String uploadAdapterTag = "imageUploadAdapter";
    private boolean isPosting = false;
    private long lastSeenTimestamp = 0L;
    private String shareMessage = "";
    private DatabaseReference followingRef = null;
    private Query replyQuery = null;
    /**
     * Read once when the activity object is built; the emoji, GIF, attachment, formatting and
     * typing switches read this copy.
     */
    private final ChatConfiguration chatConfiguration = DoorUtilities.getChatConfiguration();
    /**
     * True from a typing write until scheduleTypingReset clears it 1.5 seconds later, which limits
     * typing writes to about one every 1.5 seconds while the user keeps typing.
     */
    private boolean isTypingSent = false;
    public boolean isVisibleToUser = true;
    /**
     * Evaluated in the field initializer, when the activity object is created and before onCreate
     * runs; it is passed to ForumUtils as the root for reactions.
     */
    private final String chatUserId = DoorUtilities.getInstance().getSocietyId(this);
    /**
     * Set by resolveChatRoot to the session id when one was given, otherwise to the society id;
     * sendReply and updateFollowing prefer it when choosing the database root.
     */
    String chatRoot = null;
    /**
     * When not empty, this key takes precedence over forumQuestion's key for replies, typing
     * updates and follow changes.
     */
    String pendingForumKey = null;
    /**
     * Node of the current post, set by attachReplyListener; markAsRead writes the read time
     * beneath it and does nothing while it is null.
     */
    private DatabaseReference forumNodeRef = null;
    /**
     * Progress dialog reused by sendReply, uploadFile and saveReply. Each new upload or reply
     * replaces the reference, and the completion listeners dismiss whatever dialog it holds when
     * they finish.
     */
    ProgressDialog replyDialog = null;
    MarkdownFormatter formattingHelper = new MarkdownFormatter();

    /**
     * Handler for the approve button: hides the approve and reject buttons and shows the approval
     * panel. Nothing is written here; the ACTIVE status is saved by the lavApprove animator
     * listener that renderForum attaches.
     */
    private static void hideRejectionForm(ForumHeaderBinding itemBinding, View view) {
        itemBinding.llButtons.setVisibility(View.GONE);
        itemBinding.llApproved.setVisibility(View.VISIBLE);
    }

    /**
     * Runs when the rejection sheet returns a reason. It stores the reason and time only on the
     * local model and shows the rejection panel; the reject helper on the lavReject animator reads
     * getRejectionReason later, so this must run before that write.
     */
    private void rejectForum(ForumHeaderBinding itemBinding, String rejectionReason) {
        forumQuestion.setRejectionReason(rejectionReason);
        forumQuestion.setApprovedOrRejectedOn(System.currentTimeMillis());
        itemBinding.llButtons.setVisibility(View.GONE);
        itemBinding.llReject.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the bottom sheet that asks for a rejection reason and forwards the answer to
     * rejectForum.
     */
    private void showRejectionDialog(ForumHeaderBinding itemBinding, View view) {
        ForumRejectionBottomSheetDialog forumRejectionBottomSheetDialog = new ForumRejectionBottomSheetDialog(reason -> rejectForum(itemBinding, reason));
        forumRejectionBottomSheetDialog.show(getSupportFragmentManager(), "Forum Rejection Bottom Sheet Dialog");
    }

    /**
     * Builds the post's overflow menu. With post deletion enabled, the author gets a delete entry,
     * an admin of the society gets one when admin deletion is also enabled, and anyone but the
     * author gets a message entry; the menu icon stays visible only if the popup ended up with a
     * visible item. With deletion disabled the icon is hidden, yet the popup is still shown.
     */
    private void showOverflowMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        if (DoorUtilities.getChatConfiguration().isEnablePostDeleteFeature()) {
            if (currentUserId.equalsIgnoreCase(forumQuestion.getUserId()))
                ForumUtils.addDeleteMenu(popup);
            else if (DoorUtilities.getChatConfiguration().isEnableDeleteButtonForAdmins() && DoorUtilities.getInstance().getStoredUser(this).isAdminOfSelectedSociety())
                ForumUtils.addDeleteMenu(popup);
            if (!currentUserId.equalsIgnoreCase(forumQuestion.getUserId()))
                ForumUtils.addMessageMenu(popup);
            initChatImageView.getVisibility();
            if (popup.getMenu().hasVisibleItems())
                binding.replyLayout.imgMenu.setVisibility(View.VISIBLE);
            else binding.replyLayout.imgMenu.setVisibility(View.GONE);
        } else {
            binding.replyLayout.imgMenu.setVisibility(View.GONE);
        }

        popup.show();
        popup.setOnMenuItemClickListener(this::onMenuAction);
    }

    /**
     * Routes the menu ids: 1 asks to delete the post, 2 starts a private chat by clicking the
     * init-chat view so that its onClick branch runs, and 3 asks to report. Any other id returns
     * false, leaving the event unconsumed.
     */
    private boolean onMenuAction(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                confirmDeletePost(forumQuestion);
                return true;
            case 2:
                initChatImageView.performClick();
                DoorUtilities.getInstance().logEvent("forum_detail_chatprivately");
                return true;
            case 3:
                confirmReport(forumQuestion);
                return true;
        }
        return false;
    }

    /**
     * Reads the file-system path of a media Uri from its DATA column, taking the first row. The
     * cursor is closed in finally even when the query or the column lookup throws;
     * handleCapturedImage uses the result to build a file Uri for uploadImages.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Soft delete: the reply stays in the database and in the list. updateReplyStatus writes a
     * DELETED status and the adapter redraws the row from the updated model.
     */
    private void confirmDeleteReply(ForumReplyModel model) {
        new AlertDialog
                .Builder(this)
                .setMessage("Are you sure you want to delete this comment for everyone?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        try {
                            updateReplyStatus(model, "DELETED");
                            replyAdapter.refreshReply(model);
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                })
                .setNegativeButton("No", null)
                .show();

    }

    /**
     * The post is not deleted here. The activity ends with result code 1001 and the post in the
     * model extra, so the screen that started it performs the deletion.
     */
    private void confirmDeletePost(ForumQuestionModel forum) {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to delete this post for everyone?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            Intent intent = new Intent();
                            intent.putExtra("model", forum);
                            setResult(1001, intent);
                            finish();
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                })
                .setNegativeButton("No", null)
                .show();

    }

    /**
     * Writes one reply's new status as a JSON string, not as child nodes, at
     * chat/<society>/forum/<post>/reply/<reply>/status, with who deleted it, their name and the
     * local time. The model is updated too, so refreshReply shows the change before the database
     * echo, and analytics tell the author's own deletion apart from anyone else's.
     */
    private void updateReplyStatus(ForumReplyModel reply, String status) {
        try {
            DatabaseReference replyStatusRef = FirebaseDatabase.getInstance().getReference()
                    .child("chat/" + DoorUtilities.getInstance().getSocietyId(this)).child("forum")
                    .child(forumQuestion.getFirebaseKey()).child("reply").child(reply.getFirebaseKey()).child("status");
            JSONObject statusJson = new JSONObject();
            statusJson.put("status", status);
            statusJson.put("deletedBy", currentUserId);
            statusJson.put("deleteByName", DoorUtilities.getInstance().getUserName(this));
            statusJson.put("time", System.currentTimeMillis());
            replyStatusRef.setValue(statusJson.toString());
            reply.setStatus(status);
            if (reply.getSenderId().equalsIgnoreCase(currentUserId))
                DoorUtilities.getInstance().logEvent("Chat", "CommentDeleted-Creator");
            else
                DoorUtilities.getInstance().logEvent("Chat", "CommentDeleted-Admin");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Turns the post's status JSON into the deleted banner, returning early when there is no
     * status or it is not a JSON object. The deleter's name comes from deleteByName, or from
     * deletedByName when only that key exists. The text is chosen in order: by you (with the time
     * when known), by an admin with name and time, or by an admin with name only.
     */
    private void showDeletedStatus() {
        if (forumQuestion == null || forumQuestion.getStatus() == null || !isJson(forumQuestion.getStatus()))
            return;
        JSONObject object = null;
        try {
            object = new JSONObject(forumQuestion.getStatus());
        } catch (JSONException e) {
            AppLog.logException(e);
            return;
        }
        // replyStatus is stored for any status value, not only for deleted ones.
        replyStatus = object.optString("status");
        String employeeId = object.optString("deletedBy");
        String name = "";
        if (object.has("deleteByName"))
            name = object.optString("deleteByName");
        else if (object.has("deletedByName"))
            name = object.optString("deletedByName");
        String deletedOn = object.optString("time");
        String description = "";
        // Example: deletedBy equals the signed-in id and time holds a millisecond value, so the
        // text becomes By you, a newline, then that moment formatted as hh:mm a | dd/MM/yyyy. With
        // no time it is just By you; another deleter with no name leaves the text empty.
        if (DoorUtilities.getInstance().getAuthUserId(this).equalsIgnoreCase(employeeId))
            if (!TextUtils.isEmpty(deletedOn))
                description = "By you" + '\n' + DateFormat.format("hh:mm a | dd/MM/yyyy", Long.parseLong(deletedOn));
            else description = "By you";
        else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(deletedOn))
            description = "By " + name + " (Admin)" + '\n'
                    + DateFormat.format("hh:mm a | dd/MM/yyyy", Long.parseLong(deletedOn));
        else if (!TextUtils.isEmpty(name))
            description = "By " + name + " (Admin)";
        // Both deleted states hide the actions, the menu and the reply box, so no reply can be
        // typed on a deleted post.
        if ("DELETED".equalsIgnoreCase(replyStatus) || "DELETED_UNAPPROVED".equalsIgnoreCase(replyStatus)) {
            binding.replyLayout.llForumActions.setVisibility(View.GONE);
            binding.replyLayout.imgMenu.setVisibility(View.GONE);
            binding.replyContentLayout.setVisibility(View.GONE);
            binding.replyBlockLayout.setVisibility(View.GONE);
            binding.replyLayout.deletedView.setVisibility(View.VISIBLE);
            binding.replyLayout.txtDeletedInfo.setText(description);
        } else binding.replyLayout.deletedView.setVisibility(View.GONE);
    }

    /**
     * Press-and-hold recording on the microphone button. One Handler and one start runnable are
     * created here and shared by every touch, so ACTION_UP can cancel a start that has not fired
     * yet.
     */
    private void setupAttachmentTouch() {
        try {
            Handler handler = new Handler();
            Runnable startRecordingRunnable = new Runnable() {
                @Override
                public void run() {
                    audioRecorder.startRecording();
                }
            };
            recordAudioButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            messageEditText.clearFocus();
                            if (replyAdapter != null)
                                replyAdapter.stopAudio();
                            // recording starts only after a 300ms hold
                            handler.postDelayed(startRecordingRunnable, 300);
                            break;

                        case MotionEvent.ACTION_UP:
                            // A release before 300 ms removes the pending start, so a quick tap
                            // records nothing; stopRecording is still called in that case.
                            handler.removeCallbacks(startRecordingRunnable);
                            audioRecorder.stopRecording();
                            break;
                    }
                    // Returning true consumes the whole gesture, so the button never receives a
                    // click event.
                    return true;
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Opens or closes the attachment sheet with a circular reveal centred on its bottom-right
     * corner. The radius is the diagonal from that point, hypot(right, bottom); for right 600 and
     * bottom 800 it is 1000, which covers the whole sheet.
     */
    private void toggleAttachments() {
        try {
            boolean isVisible = attachmentsLayout.getVisibility() == View.VISIBLE;
            int cx = attachmentsLayout.getRight();
            int cy = attachmentsLayout.getBottom();

            float radius = (float) Math.hypot(cx, cy);

            float startRadius = isVisible ? radius : 0f;
            float endRadius = isVisible ? 0f : radius;

            Animator anim = ViewAnimationUtils.createCircularReveal(attachmentsLayout, cx, cy, startRadius, endRadius);
            // When opening, the view must be visible before the reveal starts; when closing, it is
            // hidden only at the end of the animation so the shrinking circle stays visible.
            if (!isVisible) {
                attachmentsLayout.setVisibility(View.VISIBLE);
            } else {
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        attachmentsLayout.setVisibility(View.INVISIBLE);
                    }
                });
            }
            anim.start();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Chooses which button sits at the end of the input row. Attachments enabled: text shows send,
     * empty shows the microphone. Attachments disabled: text shows send, empty shows neither and
     * the spacer collapses. Otherwise the spacer is kept INVISIBLE so the row keeps its width.
     */
    private void updateAttachmentIcons(boolean hasMessage) {
        if (chatConfiguration.isEnableAttachments()) {
            dummyHolderImageView.setVisibility(View.INVISIBLE);
            if (hasMessage) {
                sendButton.setVisibility(View.VISIBLE);
                recordAudioButton.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.GONE);
                recordAudioButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (!hasMessage) {
                sendButton.setVisibility(View.GONE);
                recordAudioButton.setVisibility(View.GONE);
                dummyHolderImageView.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.VISIBLE);
                dummyHolderImageView.setVisibility(View.INVISIBLE);
                recordAudioButton.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Scans the reactions for the signed-in user, comparing trimmed ids without regard to case,
     * and returns the first match's emoji. An empty list or no match gives null, which callers
     * treat as not reacted.
     */
    private String getMyReaction(List<Reaction> reactions) {
        Log.e(TAG, "getMyReaction: " + currentUserId);
        for (Reaction reaction : reactions) {
            if (reaction.getUserId().trim().equalsIgnoreCase(currentUserId.trim()))
                return reaction.getEmojiUnicode();
        }
        return null;
    }

    /**
     * Live listener on the post node, attached in initForumRef. When the held model has no
     * embedded author contact it is replaced by the snapshot and redrawn; then reactions are
     * merged, and the like button and the row of added emojis follow the current reaction set.
     */
    private final ValueEventListener forumListener = new ValueEventListener() {


        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            try {
                Log.e(TAG, " forum onDataChange: " + dataSnapshot);
                ForumQuestionModel forum = dataSnapshot.getValue(ForumQuestionModel.class);
                // Only a model without an author contact is replaced, so a post passed in through
                // AppSession keeps its fields, while the reaction views below still follow this
                // snapshot.
                if (forumQuestion.getUserContact() == null) {
                    forumQuestion = forum;
                    renderForum();
                }
                // The snapshot model gets its key after rendering; when it has just become
                // forumQuestion, the key is therefore set on the held post as well.
                forum.setFirebaseKey(dataSnapshot.getKey());
                ForumUtils.mergeQuestionReactions(forum);

                if (forum.getReaction() != null) {
                    // Rebuilt on every change; this list is what the added-reactions dialog in
                    // renderForum shows.
                    reactions = new LinkedList<>(forum.getReaction().values());
                    forum.setReactionList(reactions);
                    List<String> addedEmojis = new LinkedList<>();

                    for (Reaction data : reactions) {
                        addedEmojis.add(data.getEmojiUnicode());
                    }
                    myReactionEmoji = getMyReaction(reactions);
                    // The like button shows this user's reaction icon and its name passed through
                    // DoorUtilities.capitalize. With no reaction, it shows the disabled icon and
                    // "Like".
                    binding.replyLayout.ivLikeForum.setImageResource(myReactionEmoji != null ? DoorUtilities.getReactionIcon(myReactionEmoji) : R.drawable.ic_like_disable);
                    binding.replyLayout.tvLikeText.setText(myReactionEmoji != null ? DoorUtilities.getInstance().capitalize(myReactionEmoji.toLowerCase()) : "Like");
                    Log.e(TAG, "onDataChange_mMyForumReaction: " + myReactionEmoji + " mReactions : " + reactions);
                    // The row of added emojis is hidden only when the single reaction is the
                    // user's own, because the like button already shows it. Example: your reaction
                    // alone gives a hidden row; yours plus one from someone else gives a row with
                    // both emojis.
                    if (myReactionEmoji != null && reactions.size() == 1) {
                        Log.d(TAG, "onDataChange: hide added reaction list");
                        binding.replyLayout.viewAddedReaction.getRoot().setVisibility(View.GONE);
                    } else {
                        Log.d(TAG, "onDataChange: show added reaction list");
                        binding.replyLayout.viewAddedReaction.getRoot().setVisibility(View.VISIBLE);
                        ForumUtils.setEmojisForDetail(addedEmojis, addedEmojis.size(), binding.replyLayout.viewAddedReaction.rvAddedEmojis, R.layout.item_added_emoji, true, false, ForumDetailOrReplyActivity.this);
                    }
                } else {
                    Log.d(TAG, "onDataChange: no reactions available");
                    binding.replyLayout.viewAddedReaction.getRoot().setVisibility(View.GONE);
                    binding.replyLayout.ivLikeForum.setImageResource(R.drawable.ic_like_disable);
                }
            } catch (Exception e) {
                // A failure while reading the snapshot also closes the loading dialog, so the
                // screen is not left blocked behind it.
                Log.e(TAG, "onChildAdded: " + e.getMessage());
                showLoader2(false);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Incremental updates on the same path that loadReplies reads once. Additions and changes are
     * ignored until loadReplies has created replyAdapter; moves and removals are not handled.
     */
    private final ChildEventListener replyChildListener = new ChildEventListener() {
        @Override
        public void onCancelled(DatabaseError databaseError) {
        }

        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
            Log.e(TAG, " setList onChildAdded: ");
            try {
                if (replyAdapter != null) {
                    ForumReplyModel reply = snapshot.getValue(ForumReplyModel.class);
                    reply.setFirebaseKey(snapshot.getKey());
                    if (reply.getReaction() != null) {
                        List<Reaction> reactionList = new LinkedList<>(reply.getReaction().values());
                        reply.setReactionList(reactionList);
                        reply.setMyReaction(getMyReaction(reactionList));
                    }
                    // New replies are appended at the end of the adapter's list and the page then
                    // scrolls, bringing the newest reply into view.
                    replyAdapter.getReplies().add(reply);
                    replyAdapter.notifyItemInserted(replyAdapter.getReplies().size() - 1);
                    replyAdapter.notifyItemRangeChanged(replyAdapter.getReplies().size() - 1, replyAdapter.getReplies().size());
                    binding.forumScrollView.fullScroll(130);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            Log.e(TAG, " setList onChildChanged: ");
            try {
                if (replyAdapter != null) {
                    // A changed reply replaces the row with the same key. Its reactions are
                    // merged, and the added-emoji row is turned off when the only reaction is the
                    // user's own; a key not found in the list is ignored.
                    ForumReplyModel reply = snapshot.getValue(ForumReplyModel.class);
                    reply.setFirebaseKey(snapshot.getKey());
                    ForumUtils.mergeReplyReactions(reply);
                    if (reply.getReaction() != null) {
                        List<Reaction> reactionList = new LinkedList<>(reply.getReaction().values());
                        reply.setReactionList(reactionList);
                        String myReaction = getMyReaction(reactionList);
                        reply.setMyReaction(myReaction);
                        boolean isOnlyOneOwnReaction = myReaction != null && reactionList.size() == 1;
                        Log.d(TAG, "onChildAdded: isOnlyOneOwnReaction " + isOnlyOneOwnReaction);
                        reply.setShowAddedEmojis(!isOnlyOneOwnReaction);
                    }
                    // Linear search by key that stops at the first match.
                    for (int i = 0; i < replyAdapter.getReplies().size(); i++) {
                        Object item = replyAdapter.getReplies().get(i);
                        if (item instanceof ForumReplyModel
                                && ((ForumReplyModel) item).getFirebaseKey().equals(reply.getFirebaseKey())) {
                            replyAdapter.getReplies().set(i, reply);
                            replyAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {
        }
    };

    /**
     * Value listener on the post's replies ordered by createdOn. The root is the session id when
     * present, else the society id; the post key is forumQuestion's, else the session token, and
     * with neither the method returns without listening. It must run before onCreate clears the
     * session id and token.
     */
    private void attachReplyListener() {
        AppSession instance = AppSession.INSTANCE;
        String societyKey = !TextUtils.isEmpty(instance.getSessionId()) ? instance.getSessionId() : DoorUtilities.getInstance().getSocietyId(this);
        DatabaseReference db = FirebaseDatabase.getInstance().getReference().child("chat/" + societyKey);
        if (forumQuestion != null && forumQuestion.getFirebaseKey() != null) {
            forumNodeRef = db.child("forum").child(forumQuestion.getFirebaseKey());
            replyQuery = forumNodeRef.child("reply")
                    .orderByChild("createdOn");
        } else if (!TextUtils.isEmpty(instance.getToken())) {
            forumNodeRef = db.child("forum").child(instance.getToken());
            replyQuery = forumNodeRef.child("reply")
                    .orderByChild("createdOn");
            // When the post had to be found by the session token, the loader fragment is shown
            // until the first data arrives.
            if (loaderFragment != null && !loaderFragment.isVisible())
                loaderFragment.show(getSupportFragmentManager(), "");
        } else {
            return;
        }

        replyListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // On each data change the loader closes, each reply is parsed and keyed, and
                // markReplyHighlighted runs, so a reply named in AppSession can be scrolled to
                // once the list has data.
                try {
                    if (loaderFragment != null && loaderFragment.isVisible()) loaderFragment.dismiss();
                    AppLog.error("forum_reply", "item read:" + snapshot.toString());
                    for (DataSnapshot item : snapshot.getChildren()) {
                        ForumReplyModel model = item.getValue(ForumReplyModel.class);
                        HashMap<String, Reaction> reactionMap = model.getReaction();
                        List<Reaction> reactionList = reactionMap != null ? new ArrayList<>(reactionMap.values()) : null;
                        model.setReactionList(reactionList);
                        model.setFirebaseKey(item.getKey());
                    }

                    markReplyHighlighted();
                } catch (Exception e) {
                    Log.e(TAG, "onDataChange: reactError " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                AppLog.error("jordan", "onCancelled");
            }
        };
        replyQuery.addValueEventListener(replyListener);
    }

    /**
     * Schedules resetTyping 1.5 seconds after a typing write; an earlier pending reset is removed
     * first, so only one is queued. Nothing is scheduled while the typing indicator is disabled.
     */
    private void scheduleTypingReset() {
        try {
            if (chatConfiguration != null && !chatConfiguration.isEnableForumTypingIndicator())
                return;
            if (resetTypingHandler != null && resetTypingRunnable != null)
                resetTypingHandler.removeCallbacks(resetTypingRunnable);
            resetTypingHandler = new Handler();
            resetTypingRunnable = () -> resetTyping();
            resetTypingHandler.postDelayed(resetTypingRunnable, 1500);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void resetTyping() {
        isTypingSent = false;
    }

    private void hideTypingText() {
        try {
            typingTextView.setVisibility(View.GONE);
            typingTextView.setText("");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logException(e);
        }

    }

    private void stopTypingIndicator() {
        hideTypingText();
        AppLog.error(TAG, "typing stop typing difference");
    }

    /**
     * Shows the typing text for three seconds. Each call removes the previous hide runnable and
     * posts a new one, so a stream of updates keeps the text up until three seconds after the last
     * one.
     */
    private void showTypingText(String title) {
        try {
            AppLog.info(TAG, "typing init showTypingTextForDelay " + title);
            if (chatConfiguration != null && !chatConfiguration.isEnableForumTypingIndicator())
                return;
            if (typingHandler != null && hideTypingRunnable != null)
                typingHandler.removeCallbacks(hideTypingRunnable);

            typingHandler = new Handler();
            hideTypingRunnable = () -> stopTypingIndicator();
            typingTextView.setVisibility(View.VISIBLE);
            typingTextView.setText(title);
            typingHandler.postDelayed(hideTypingRunnable, 3000);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Listens on forumTyping/<post>/typingUserDetail for the single typing record that
     * updateTypingStatus writes on other devices. The post key is forumQuestion's, or
     * pendingForumKey when that is empty; with neither, nothing is attached.
     */
    private void listenForTyping() {
        if (chatConfiguration != null && !chatConfiguration.isEnableForumTypingIndicator()) return;
        if (TextUtils.isEmpty(TextUtils.isEmpty(forumQuestion.getFirebaseKey()) ? pendingForumKey : forumQuestion.getFirebaseKey())) {
            AppLog.error(TAG, "saving crash");
            return;
        }
        typingRef = FirebaseDatabase.getInstance().getReference().child("chat/" + DoorUtilities.getInstance().getSocietyId(this))
                .child("forumTyping")
                .child(TextUtils.isEmpty(forumQuestion.getFirebaseKey()) ? pendingForumKey : forumQuestion.getFirebaseKey())
                .child("typingUserDetail");
        AppLog.info(TAG, "attachTypingListener: " + typingRef);
        if (typingListener != null) {
            typingRef.removeEventListener(typingListener);
            typingRef.addValueEventListener(null);
        }
        typingListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    if (snapshot.getValue() != null) {
                        AppLog.error(TAG, "typing callBack onDataChange " + snapshot.getValue());
                        ThreadDetails.Typing typing = snapshot.getValue(ThreadDetails.Typing.class);
                        if (typing == null) return;
                        String userId = typing.getUserId();
                        String userName = typing.getUserName();
                        long typingTimeStamp = typing.getUpdatedOn();
                        String title = TextUtils.isEmpty(userName) ? "typing..." : userName + " is typing...";
                        // Records with no user id, and records written by this user, are ignored,
                        // so nobody sees their own typing.
                        if (TextUtils.isEmpty(currentUserId) || TextUtils.isEmpty(userId))
                            return;
                        if ((userId.equalsIgnoreCase(currentUserId))) return;
                        // seconds since the typing update
                        long timeDifference = (System.currentTimeMillis() - typingTimeStamp) / 1000;
                        // Only fresh records show the text. The local clock is compared with
                        // updatedOn using integer division: 4,900 ms gives 4 and is shown, 5,000
                        // ms gives 5 and is skipped.
                        if (timeDifference < 5) {
                            AppLog.error(TAG, "typing callback onDataChange timeDifference " + timeDifference);
                            showTypingText(title);
                        } else AppLog.error(TAG, "typing callback onDataChange time difference is too much");
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };

        typingRef.addValueEventListener(typingListener);
    }

    /**
     * Starts a reply to the row at position: stores it as selectedReply and shows the banner with
     * the author as name | flats, the name alone, or -- when no name is known.
     */
    public void onReplyBound(ForumReplyAdapter.ReplyViewHolder holder, int previousPosition, int position) {
        try {
            if (holder instanceof ForumReplyAdapter.ReplyViewHolder) {
                selectedReply = replyAdapter.getReplies().get(position);
                if (selectedReply != null) {
                    String final_name = "--";
                    if (selectedReply != null && selectedReply.getUserContact() != null) {
                        if (!TextUtils.isEmpty(selectedReply.getUserContact().getName()) && !TextUtils.isEmpty(selectedReply.getUserContact().getFlats()))
                            final_name = selectedReply.getUserContact().getName() + " | " + selectedReply.getUserContact().getFlats();
                        else if (!TextUtils.isEmpty(selectedReply.getUserContact().getName()))
                            final_name = selectedReply.getUserContact().getName();

                    }
                    replyTextView.setText(" " + final_name + " ");
                    replyLayout.setVisibility(View.VISIBLE);

                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public RecyclerView getReplyRecyclerView() {
        return replyRecyclerView;
    }

    public RelativeLayout getReplyLayout() {
        return replyLayout;
    }

    /**
     * Read-only strip of the post's images and videos, filled by renderForum from the post's image
     * list. A URL containing _vid counts as a video: it gets the play icon and opens in the video
     * viewer, while other entries open the image pager at their position. The remove button is
     * hidden for every row.
     */
    class MediaThumbnailAdapter extends RecyclerView.Adapter<MediaThumbnailAdapter.MediaThumbnailViewHolder> {
        private List<String> imageUrls;

        public class MediaThumbnailViewHolder extends RecyclerView.ViewHolder {
            protected ImageView thumbnailView;
            protected ImageView removeButton;
            protected ImageView videoIcon;

            public MediaThumbnailViewHolder(View itemView) {
                super(itemView);
                thumbnailView = (ImageView) itemView.findViewById(R.id.item_photo_imageview);
                removeButton = (ImageView) itemView.findViewById(R.id.item_image_remove);
                videoIcon = (ImageView) itemView.findViewById(R.id.imgVideo);
            }
        }

        public MediaThumbnailAdapter(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public MediaThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_image_item, null);
            return new MediaThumbnailViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MediaThumbnailViewHolder holder, int position) {
            String uri = imageUrls.get(position);
            if (uri != null && uri.trim().contains("_vid"))
                holder.videoIcon.setVisibility(View.VISIBLE);
            else
                holder.videoIcon.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.GONE);

            // Glide shows a loading drawable, then a 10% thumbnail, then the full image
            // centre-cropped; a failed load shows the error drawable.
            Glide.with(holder.thumbnailView.getContext())
                    .applyDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.loading_image_icon)
                            .error(R.drawable.error_image))
                    .load(uri.trim())
                    .thumbnail(0.1f)
                    .apply(new RequestOptions().centerCrop())
                    .into(holder.thumbnailView);
            holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uri.trim().contains("_vid")) {
                        try {
                            if (!TextUtils.isEmpty(uri)) {
                                DoorUtilities.openVideoFromActivity(ForumDetailOrReplyActivity.this, uri);
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    } else
                        ViewPagerActivity.startActivityIntent(ForumDetailOrReplyActivity.this, (ArrayList<String>) imageUrls, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            if (imageUrls != null)
                return imageUrls.size();
            else return 0;
        }
    }

    private void openFileChooser() {
        openFilePicker();
    }

    /**
     * Attaches forumListener to chat/<society>/forum/<key> and shows the loading dialog. It is
     * closed by the first completed reply layout, by a failed snapshot read, or when renderForum
     * draws a rejected or pending post.
     */
    private void initForumRef() {
        forumRef = FirebaseDatabase.getInstance().getReference().child("chat/" + DoorUtilities.getInstance().getSocietyId(this)).child("forum/" + getForumKey());
        Log.e(TAG, "initForum: path " + forumRef.getRef());
        showLoader2(true);
        forumRef.addValueEventListener(forumListener);
    }

    /**
     * Resolves the post key once and caches it: the session token first, then forumQuestion's key.
     * onCreate calls it through initForumRef and loadReplies before the token is cleared, so later
     * calls and the forumKey field used for reactions keep that value.
     */
    public String getForumKey() {
        if (forumKey == null) {
            forumKey = AppSession.INSTANCE.getToken();
            if (forumKey == null || forumKey.isEmpty()) {
                forumKey = forumQuestion.getFirebaseKey();
            }
        }
        return forumKey;
    }

    /**
     * Reads the name and size of a picked audio file from its provider and its duration through
     * MediaUtils, then opens the preview dialog; nothing is uploaded until the user confirms
     * there. A null cursor shows a not-found toast.
     */
    public void sendAudio(Uri contentUri) {
        try {
            Cursor uriCursor = getContentResolver().query(contentUri, null, null, null, null);
            if (uriCursor == null) {
                DoorUtilities.getInstance().showToast(getString(R.string.file_not_found), this);
                return;
            }
            int nameIndex = uriCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = uriCursor.getColumnIndex(OpenableColumns.SIZE);
            uriCursor.moveToFirst();
            String audioFileName = uriCursor.getString(nameIndex);
            long audioFileSize = uriCursor.getLong(sizeIndex);
            uriCursor.close();
            String formattedDuration = MediaUtils.formatDuration(MediaUtils.getVideoDuration(this, contentUri.toString()));
            JSONObject audioDetails = new JSONObject();
            audioDetails.put("audioFileName", audioFileName);
            audioDetails.put("audioFileSize", audioFileSize);
            audioDetails.put("audioFileDuration", formattedDuration);
            showAudioPreview(contentUri.toString(), audioDetails);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Wraps an uploaded or remote URL into the JSON payload for its type and sends it as a reply:
     * 2 is an image, with a fixed 195 by 260 size and the same URL as thumbnail; 4 is a video; 7
     * is a GIF. An empty URL or any other type sends nothing.
     */
    public void sendMedia(String url, int type, String messageText) {

        if (!TextUtils.isEmpty(url)) {
            Map<String, Object> map = new HashMap<>();
            if (2 == type) {
                map.put("image-width", 195);
                map.put("image-height", 260);
                map.put("image-url", url);
                map.put("thumbnail-url", url);
                DoorUtilities.getInstance().logEventWithProperties("Chat", "AttachPhoto-Forum", new HashMap<>());
            } else if (4 == type) {
                map.put("video-url", url);
                DoorUtilities.getInstance().logEventWithProperties("Chat", "AttachVideo-Forum", new HashMap<>());
            } else if (7 == type) {
                map.put("gif-url", url);
                DoorUtilities.getInstance().logEventWithProperties("Chat", "AttachGif-Forum", new HashMap<>());
            } else return;
            String json = new Gson().toJson(map);
            sendReply(messageText, null, null, null, json, type);
        }
    }

    private void captureVideo() {
        captureVideoIntent();
    }

    /**
     * Chains image uploads one at a time. After each upload the first image is dropped from the
     * list and uploadImages is called with the rest; when the list is empty the preview strip is
     * shown. Example: three picked images give three uploads in a row, each with its own progress
     * dialog.
     */
    public class MultiUploadCompleteListener implements OnCompleteListener<Uri> {
        private final ProgressDialog progressDialog;
        private final StorageReference reference;
        private final ArrayList<Image> images;

        public MultiUploadCompleteListener(StorageReference reference, ProgressDialog progressDialog, ArrayList<Image> images) {
            this.reference = reference;
            this.progressDialog = progressDialog;
            this.images = images;
        }

        @Override
        public void onComplete(Task<Uri> task) {
            progressDialog.dismiss();
            // A failed upload only shows a toast; the chain still moves on to the next image.
            if (task.isSuccessful()) {
                Uri downloadUri = task.getResult();
                if (selectedImagePaths != null) selectedImagePaths.add(downloadUri.toString());
            } else {
                DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time), ForumDetailOrReplyActivity.this);
            }
            images.remove(0);
            if (images.size() > 0) {
                uploadImages(images);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                setupImageList();
            }
        }
    }

    /**
     * Second step of uploadFile: after the bytes are stored it asks for the download URL and
     * passes it to sendMedia. Videos (type 4) close the video progress dialog, other types close
     * replyDialog.
     */
    public class ReplyUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
        private final String messageText;
        private final StorageReference reference;
        private final int type;

        public ReplyUploadListener(int type, StorageReference reference, String messageText) {
            this.reference = reference;
            this.type = type;
            this.messageText = messageText;
        }

        @Override
        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
            reference.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(Task<Uri> task) {
                    if (type != 4) {
                        replyDialog.dismiss();
                    } else if (videoProgressDialog != null) {
                        videoProgressDialog.dismiss();
                    }
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        sendMedia(downloadUri.toString(), type, messageText);
                    } else {
                        DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time), ForumDetailOrReplyActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Same two steps for documents: fetch the download URL, then send() posts a type 11 reply
     * carrying docDetails. The dialog closes either way, and a failed URL lookup shows a toast.
     */
    public class DocUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {

        private final ProgressDialog dialog;
        private final StorageReference reference;
        private final JSONObject docDetails;

        public DocUploadListener(ProgressDialog dialog, StorageReference reference, JSONObject docDetails) {
            this.reference = reference;
            this.dialog = dialog;
            this.docDetails = docDetails;
        }

        @Override
        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

            reference.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(Task<Uri> task) {
                    try {
                        dialog.dismiss();
                        if (task.isSuccessful()) {
                            Uri downloadUri = task.getResult();
                            send(downloadUri.toString(), docDetails);
                        } else {
                            DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time), ForumDetailOrReplyActivity.this);
                        }
                    } catch (Exception f) {
                        AppLog.logException(f);
                    }
                }
            });
        }
    }

    /**
     * Audio counterpart of DocUploadListener; the reply also goes out as type 11, carrying the
     * name, size and duration gathered by sendAudio.
     */
    public class AudioUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {

        private final ProgressDialog dialog;
        private final StorageReference reference;
        private final JSONObject audioDetails;

        public AudioUploadListener(ProgressDialog dialog, StorageReference reference, JSONObject audioDetails) {
            this.reference = reference;
            this.dialog = dialog;
            this.audioDetails = audioDetails;
        }

        @Override
        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

            reference.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(Task<Uri> task) {
                    try {
                        dialog.dismiss();
                        if (task.isSuccessful()) {
                            Uri downloadUri = task.getResult();
                            send(downloadUri.toString(), audioDetails);
                        } else {
                            DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time), ForumDetailOrReplyActivity.this);
                        }
                    } catch (Exception f) {
                        AppLog.logException(f);
                    }
                }
            });
        }
    }

    /**
     * Editable strip of images picked for the next reply, backed by selectedImagePaths. The tag
     * titleAdapter hides the remove button, and the tag imageUploadAdapter sizes the thumbnail to
     * 200 px and the remove button to 60 px.
     */
    class ImageUploadAdapter extends RecyclerView.Adapter<ImageUploadAdapter.ImageUploadViewHolder> {

        private List<String> imageUris;
        private String adapterTag;

        public class ImageUploadViewHolder extends RecyclerView.ViewHolder {
            protected ImageView thumbnailView;
            protected ImageView removeButton;

            public ImageUploadViewHolder(View itemView) {
                super(itemView);
                thumbnailView = (ImageView) itemView.findViewById(R.id.item_photo_imageview);
                removeButton = (ImageView) itemView.findViewById(R.id.item_image_remove);
                // The holder can read adapterTag because it is an inner class of the adapter, so
                // the size rule is applied once per holder.
                if (adapterTag.equalsIgnoreCase("imageUploadAdapter")) {
                    thumbnailView.getLayoutParams().width = 200;
                    thumbnailView.getLayoutParams().height = 200;

                    removeButton.getLayoutParams().width = 60;
                    removeButton.getLayoutParams().height = 60;

                }
            }
        }

        public ImageUploadAdapter(List<String> imageUris, String adapterTag) {
            this.imageUris = imageUris;
            this.adapterTag = adapterTag;
        }

        @Override
        public ImageUploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_image_item, null);
            return new ImageUploadViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ImageUploadViewHolder holder, int position) {
            String uri = imageUris.get(position);
            if (adapterTag.equalsIgnoreCase("titleAdapter"))
                holder.removeButton.setVisibility(View.GONE);
            else
                holder.removeButton.setVisibility(View.VISIBLE);
            Glide.with(holder.thumbnailView.getContext())
                    .applyDefaultRequestOptions(new RequestOptions()
                            .placeholder(R.drawable.loading_image_icon)
                            .error(R.drawable.error_image))
                    .load(uri.trim())
                    .thumbnail(0.1f)
                    .apply(new RequestOptions().centerCrop())
                    .into(holder.thumbnailView);
            holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewPagerActivity.startActivityIntent(ForumDetailOrReplyActivity.this, (ArrayList<String>) imageUris, position);
                }
            });
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the first string equal to this URL from the shared list, dropping
                    // the image from the next reply as well; the strip hides when the list becomes
                    // empty.
                    imageUris.remove(uri);
                    notifyDataSetChanged();
                    if (imageUris == null || imageUris.size() == 0)
                        imageLayout.setVisibility(View.GONE);

                }
            });
        }

        @Override
        public int getItemCount() {
            if (imageUris != null)
                return imageUris.size();
            else return 0;
        }
    }

    /**
     * Builds a fresh adapter over selectedImagePaths on each call, so the strip matches the list
     * after a batch of uploads.
     */
    private void setupImageList() {
        ImageUploadAdapter profileImageUploadAdapter = new ImageUploadAdapter(selectedImagePaths, "imageUploadAdapter");
        imageListRecyclerView = (RecyclerView) findViewById(R.id.imageListRecyclerView);
        imageListRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageListRecyclerView.setNestedScrollingEnabled(true);
        imageListRecyclerView.setAdapter(profileImageUploadAdapter);
        imageListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    final void clearReplyInput() {
        if (messageEditText != null) {
            messageEditText.setText("");
        }
    }

    /**
     * Starts the camera for a clip of at most 25 seconds; the result comes back as request code
     * 1207. If no app can handle the intent, nothing happens.
     */
    private void captureVideoIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 25);
        intent.putExtra("EXTRA_VIDEO_QUALITY", 0);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1207);
        }
    }

    /**
     * Compresses the video at low quality into videoToSend, then uploads it as type 4. Compression
     * progress shows as secondary progress and upload progress as primary progress in uploadFile.
     * If compression is cancelled or fails, the original Uri is uploaded instead. The message text
     * is read when compression ends, just before uploadFile clears the input.
     */
    private void uploadVideo(Uri uri, File videoToSend) {
        videoProgressDialog = new ProgressDialog(this);

        VideoCompressor.start(this, uri, null, videoToSend.getPath(), null, new CompressionListener() {
            @Override
            public void onProgress(float v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoProgressDialog.setSecondaryProgress((int) v);
                    }
                });
            }

            @Override
            public void onStart() {
                videoProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                videoProgressDialog.setMessage("Uploading video...");
                videoProgressDialog.setSecondaryProgress(0);
                videoProgressDialog.setCancelable(false);
                videoProgressDialog.show();
            }

            @Override
            public void onSuccess() {
                videoProgressDialog.setProgress(0);
                // The compressed copy is uploaded from videoToSend's path; the progress bar
                // restarts at 0 for the upload.
                uploadFile(Uri.fromFile(new File(videoToSend.getPath())), 4, messageEditText.getText().toString().trim());
            }

            @Override
            public void onCancelled() {
                uploadFile(uri, 4, messageEditText.getText().toString().trim());
            }

            @Override
            public void onFailure(String failureMessage) {
                uploadFile(uri, 4, messageEditText.getText().toString().trim());
            }
        }, new Configuration(VideoQuality.LOW, null, true, null));

    }

    final void uploadImages(ArrayList<Image> images) {
        if (images != null && images.size() > 0) {
            ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage("Uploading");
            progress.show();
            final StorageReference storageFile = FirebaseStorage.getInstance().getReference().child("files/" + DoorUtilities.generateUuid() + "_image.jpg");

            storageFile
                    .putFile(Uri.fromFile(new File(images.get(0).path.replace("file://", ""))))
                    .continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(Task<UploadTask.TaskSnapshot> task)
                                throws Exception {
                            // Rethrowing makes the chained task fail, so the listener gets an
                            // unsuccessful task instead of a URL lookup for a file that was not
                            // stored.
                            if (!task.isSuccessful()) {
                                throw task.getException();
                            }
                            return storageFile.getDownloadUrl();
                        }
                    }).addOnCompleteListener(new MultiUploadCompleteListener(storageFile, progress, images));
        }
    }

    /**
     * Uploads one file under files/<random UUID> and hands it to ReplyUploadListener. The input is
     * cleared first, so callers pass the message text in. For video (type 4) replyDialog is
     * created but not shown, and progress goes to videoProgressDialog.
     */
    private void uploadFile(Uri fileUri, int type, String messageText) {
        clearReplyInput();
        if (fileUri != null) {

            replyDialog = new ProgressDialog(this);

            if (type != 4) {
                replyDialog.setMessage("Uploading...");
                replyDialog.show();
            }

            final StorageReference storageFile = storageRef.child("files/" + UUID.randomUUID().toString());

            storageFile
                    .putFile(fileUri)
                    .addOnSuccessListener(new ReplyUploadListener(type, storageFile, messageText))
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (type != 4) {
                                replyDialog.dismiss();
                            }
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percent sent; example: 2,500,000 of 10,000,000 bytes gives 25.0,
                            // which is set as 25 on the video dialog.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred())
                                    / taskSnapshot.getTotalByteCount();
                            if (type == 4)
                                videoProgressDialog.setProgress((int) progress);
                            if (type != 4) {
                                replyDialog.setMessage("Uploading...");
                            }
                        }
                    });
        }
    }

    /**
     * Stores the audio under files/Audio/<UUID> and lets AudioUploadListener send it; a failed
     * upload only closes the dialog.
     */
    private void uploadAudio(Uri uri, JSONObject audioDetails) {

        try {
            clearReplyInput();
            if (uri != null) {
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("Uploading...");
                dialog.show();
                final StorageReference storageFile = storageRef.child("files/Audio/" + UUID.randomUUID().toString());
                storageFile.putFile(uri)
                        .addOnSuccessListener(new AudioUploadListener(dialog, storageFile, audioDetails))
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                dialog.dismiss();
                            }
                        })
                        .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                taskSnapshot.getBytesTransferred();
                                taskSnapshot.getTotalByteCount();
                                dialog.setMessage("Uploading...");
                            }
                        });
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Stores the document in a folder named after its docType: PDF gives files/PDF/<UUID>, while
     * an unknown type goes to files/<UUID>. A failed upload only closes the dialog.
     */
    private void uploadDocument(Uri uri, JSONObject docDetails) {
        try {
            clearReplyInput();
            if (uri != null) {
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("Uploading...");
                dialog.show();

                String dir = "files/";
                String docType = docDetails.optString("docType", "");
                if (!TextUtils.isEmpty(docType))
                    dir = "files/" + docType + "/";

                final StorageReference storageFile = storageRef.child(dir + UUID.randomUUID().toString());
                storageFile.putFile(uri)
                        .addOnSuccessListener(new DocUploadListener(dialog, storageFile, docDetails))
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                dialog.dismiss();
                            }
                        })
                        .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                taskSnapshot.getBytesTransferred();
                                taskSnapshot.getTotalByteCount();
                                dialog.setMessage("Uploading...");
                            }
                        });


            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    /**
     * True only when the text parses as a JSON object; a JSON array or plain text gives false.
     */
    public boolean isJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    /**
     * Prepares a download into the app's external Downloads folder and asks for write permission;
     * the download itself runs in openDownloadedFile once the permission answer arrives with
     * isFilePick set. Names that resolve outside that folder are refused: ../a.pdf canonicalizes
     * into the parent folder and fails the prefix check.
     */
    public void downloadFile(String fileUrl, String fileName) {
        try {
            Uri uri = Uri.parse(fileUrl);
            File downloadsDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File target = new File(downloadsDir, fileName);
            if (!target.getCanonicalPath().startsWith(downloadsDir.getCanonicalPath() + File.separator)) {
                DoorUtilities.getInstance().showToast(getResources().getString(R.string.invalid_file), this);
                return;
            }
            this.fileName = fileName;
            downloadRequest = new DownloadManager.Request(uri);
            downloadRequest.setTitle(fileName);
            downloadRequest.allowScanningByMediaScanner();
            // The system notification is shown only while the screen is visible to the user.
            downloadRequest.setNotificationVisibility(isVisibleToUser ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED : DownloadManager.Request.VISIBILITY_HIDDEN);
            downloadRequest.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);
            isDocumentPick = false;
            isAudioPick = false;
            isFilePick = true;
            DoorUtilities.requestPermission(this, "permission_write", "android.permission.WRITE_EXTERNAL_STORAGE");
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Opens the downloaded file when it already exists, or enqueues the stored request and opens
     * the file when the download completes. Without storage permission it asks with request code
     * 2205 and returns.
     */
    private void openDownloadedFile() {
        try {
            if (DoorUtilities.getInstance().lacksStoragePermission(this)) {
                DoorUtilities.getInstance().requestStoragePermission(this, 2205);
                return;
            }
            // The extension drives the MIME lookup: report.pdf gives .pdf, then pdf once the dot
            // is removed.
            String extension = fileName.substring(fileName.lastIndexOf("."));
            AppLog.error(TAG, "fileName extension" + fileName + " " + extension);
            File downloadedFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            if (downloadedFile.exists()) {
                if (isVisibleToUser) {
                    MimeTypeMap myExtension = MimeTypeMap.getSingleton();
                    String mimetype = myExtension.getMimeTypeFromExtension(extension.replace(".", ""));
                    // The file is shared through the FileProvider authority <package>.provider
                    // with read permission granted, so the viewer app can open a file from the
                    // app's private folder.
                    Uri uri = FileProvider.getUriForFile(this, DoorAppController.getInstance().getPackageName() + ".provider", downloadedFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, mimetype);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    if (intent.resolveActivity(getPackageManager()) != null)
                        startActivity(intent);
                    else
                        DoorUtilities.getInstance().showToast("No application found to open file", this);
                }
            } else {
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                final long downloadId = downloadManager.enqueue(downloadRequest);

                if (isVisibleToUser)
                    DoorUtilities.getInstance().showMessage("Downloading", this);
                // Receiver for completed downloads. It queries by this download's id, and only a
                // successful download while the screen is visible leads to opening the file.
                registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            if (isVisibleToUser && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                                long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(downloadId);
                                Cursor cursor = downloadManager.query(query);
                                if (cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                                    String mimeType = downloadManager.getMimeTypeForDownloadedFile(completedId);
                                    String contentUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).replace("file://", "");
                                    Uri uri = FileProvider.getUriForFile(ForumDetailOrReplyActivity.this, DoorAppController.getInstance().getPackageName() + ".provider", new File(contentUri));
                                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                    intent1.setDataAndType(uri, mimeType);
                                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    if (intent1.resolveActivity(getPackageManager()) != null) {
                                        startActivity(intent1);
                                    } else {
                                        DoorUtilities.getInstance().showToast("No application found to open file", ForumDetailOrReplyActivity.this);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Classifies a picked file by MIME type. Word, PowerPoint, Excel, plain text and PDF become a
     * document with docType DOC, PPT, XLS, TEXT or PDF; images go to uploadFile as type 2 and
     * videos to uploadVideo, both returning early. Any other or missing type is sent as a document
     * with an empty docType.
     */
    private void handleDocumentResult(Uri selectedDocument) {
        try {
            AppLog.info(TAG, "onActivityResult: selectedDocument : " + selectedDocument);
            String name = null;
            String docType = "";
            Long size = 0l;
            String DOC_TYPE_DOC = "DOC";
            String DOC_TYPE_TXT = "TEXT";
            String DOC_TYPE_PPT = "PPT";
            String DOC_TYPE_XLS = "XLS";
            String DOC_TYPE_PDF = "PDF";
            Cursor cursor = getContentResolver().query(selectedDocument, null, null, null, null);
            if (cursor == null) {
                DoorUtilities.getInstance().showToast(getString(R.string.file_not_found), this);
                return;
            }
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            cursor.moveToFirst();
            name = cursor.getString(nameIndex);
            size = cursor.getLong(sizeIndex);
            cursor.close();
            String type = getContentResolver().getType(selectedDocument);

            List<String> wordDocs = Arrays.asList("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            List<String> pptDocs = Arrays.asList("application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
            List<String> excelDocs = Arrays.asList("application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

            if (!TextUtils.isEmpty(type)) {

                if (wordDocs.contains(type))
                    docType = DOC_TYPE_DOC;
                else if (pptDocs.contains(type))
                    docType = DOC_TYPE_PPT;
                else if (excelDocs.contains(type))
                    docType = DOC_TYPE_XLS;
                else if ("text/plain".equalsIgnoreCase(type))
                    docType = DOC_TYPE_TXT;
                else if ("application/pdf".equalsIgnoreCase(type))
                    docType = DOC_TYPE_PDF;
                else if (type.toLowerCase().contains("image")) {
                    uploadFile(selectedDocument, 2, messageEditText.getText().toString().trim());
                    return;
                } else if (type.toLowerCase().contains("video")) {
                    uploadVideo(selectedDocument, DoorUtilities.createMediaFile(3));
                    return;
                }

            }
            JSONObject docDetails = new JSONObject();
            docDetails.put("docName", name);
            docDetails.put("docSize", size);
            docDetails.put("docType", docType);

            uploadDocument(selectedDocument, docDetails);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Asks before reporting; a post goes to ApiClient.reportForum, a reply to reportReply, and any
     * other object does nothing.
     */
    private void confirmReport(Object object) {
        new AlertDialog
                .Builder(this)
                .setMessage("Are you sure you want to report this post as abuse?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        try {
                            if (object instanceof ForumQuestionModel) {
                                ApiClient apiClient = new ApiClient();
                                apiClient.reportForum((ForumQuestionModel) object, ForumDetailOrReplyActivity.this, getSupportFragmentManager());
                            } else if (object instanceof ForumReplyModel)
                                reportReply((ForumReplyModel) object);
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                })
                .setNegativeButton("No", null)
                .show();

    }

    private void reportReply(ForumReplyModel reply) {
        if (forumQuestion != null) {
            new ApiClient().reportReply(reply, forumQuestion, this, getSupportFragmentManager());
        }
    }

    /**
     * Writes the typing record that listenForTyping reads on other devices: server time, user id
     * and user name merged into typingUserDetail. It does nothing for empty text, while an earlier
     * write is still fresh (isTypingSent), or with the indicator disabled.
     */
    private void updateTypingStatus() {
        try {
            if (TextUtils.isEmpty(messageEditText.getText().toString().trim()))
                return;
            AppLog.info(TAG, "typing init updateTypingStatusToFirebase isTyping " + isTypingSent + " enableTypingIndicator: " + chatConfiguration.isEnableForumTypingIndicator());
            if (isTypingSent) return;
            if (!chatConfiguration.isEnableForumTypingIndicator()) return;
            isTypingSent = true;
            scheduleTypingReset();
            HashMap<String, Object> typingDetails = new HashMap<>();
            // The server timestamp is stored here, while the reading device compares it with its
            // own clock.
            typingDetails.put(ChatField.UPDATED_ON.value, ServerValue.TIMESTAMP);
            typingDetails.put(ChatField.USER_ID.value, currentUserId);
            typingDetails.put(ChatField.USER_NAME.value, DoorUtilities.getInstance().getUserName(this));
            AppLog.info(TAG, "typing  updateTypingStatusToFirebase map : " + typingDetails);
            DatabaseReference typingDbRef = FirebaseDatabase.getInstance().getReference().child(ChatField.CHAT.value + "/"
                    + DoorUtilities.getInstance().getSocietyId(this)).child("forumTyping")
                    .child(TextUtils.isEmpty(forumQuestion.getFirebaseKey()) ? pendingForumKey : forumQuestion.getFirebaseKey())
                    .child("typingUserDetail");
            AppLog.info(TAG, "typing updateTypingStatusToFirebase typingDbRef : " + typingDbRef);
            typingDbRef.updateChildren(typingDetails);

        } catch (Exception e) {
            AppLog.logException(e);
            AppLog.logException(e);
        }
    }

    /**
     * Result of the share-link request started by the share button. The shortened message is
     * shared with a picture when a thumbnail URL is found, otherwise as plain text; a null result
     * shows a failure toast. The loading dialog is hidden in both cases.
     */
    @Override
    public void onCallBack(Object callbackData, String type) {
        if (callbackData != null) {
            ShortUrlResponse shortUrlResponse = (ShortUrlResponse) callbackData;
            String message = shortUrlResponse.getData().getMessage();
            String thumbnail = "";
            if (forumQuestion.getImageUrl() != null)
                thumbnail = forumQuestion.getImageUrl();
            else if (forumQuestion.getImageUrlList() != null && imageUrls != null) {
                thumbnail = imageUrls.get(0);
            }
            if (TextUtils.isEmpty(thumbnail))
                DoorUtilities.getInstance().shareText(message, this);
            else DoorUtilities.getInstance().loadImage(message, thumbnail, this);

            if (loadingDialog != null)
                loadingDialog.hide();
        } else {
            DoorUtilities.getInstance().showToast("Failed to share, Please try again after some time", this);
            if (loadingDialog != null)
                loadingDialog.hide();
        }
    }

    /**
     * Single click handler for the views wired in initViews and onCreate, dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_text_view: {
                if (!DoorUtilities.getInstance().hasNetworkConnection(this)) {
                    DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), this);
                    return;
                }
                // A button reading Follow follows at once; any other text opens a one-item menu
                // that unfollows.
                if (followTextView.getText().toString().trim().equalsIgnoreCase("Follow")) {
                    DoorUtilities.getInstance().logEvent("forum_detail_follow");
                    setFollow(true);
                    break;
                }
                PopupMenu popup = new PopupMenu(this, view);
                popup.getMenu().add(getResources().getString(R.string.forum_unfollow));
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        DoorUtilities.getInstance().logEvent("forum_unfollow");
                        setFollow(false);
                        return true;
                    }
                });
                popup.show();
                break;
            }
            case R.id.img_back:
                finish();
                break;
            case R.id.cameraRelativeLayout:
            case R.id.chat_sdk_btn_options: {
                if (!DoorUtilities.getInstance().hasNetworkConnection(this)) {
                    DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), this);
                    return;
                }
                // With camera and storage both granted the picker opens at once. Otherwise the
                // prefs flags, stored when a permission was refused for good, choose between an
                // explanation dialog that opens the picker afterwards and a denied dialog naming
                // the camera first, then the gallery.
                boolean isCameraAllowed = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
                boolean isWriteAllowed = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
                if (isCameraAllowed && isWriteAllowed) {
                    showMediaPicker(true, true);
                    return;
                }
                boolean isCameraBlocked = PrefsManager.getInstance().getBoolean(this, "permission_camera", false);
                boolean isGalleryBlocked = PrefsManager.getInstance().getBoolean(this, "permission_gallery", false);
                if (!isCameraBlocked && !isGalleryBlocked) {
                    PermissionDialogFragment permissionDialog = new PermissionDialogFragment();
                    permissionDialog.setPermissionHelper(new PermissionTask() {
                        @Override
                        public void runTask() {
                            showMediaPicker(true, true);
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key", "permission");
                    bundle.putString("bundleTitleKey", "permission_gallery");
                    permissionDialog.setArguments(bundle);
                    permissionDialog.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                    break;
                }
                PermissionDialogFragment deniedDialog = new PermissionDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "denied");
                bundle.putString("bundleTitleKey", isCameraBlocked ? "permission_camera" : (isGalleryBlocked ? "permission_gallery" : ""));
                deniedDialog.setArguments(bundle);
                deniedDialog.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                break;
            }
            case R.id.chat_sdk_btn_chat_send_message:
                if (!DoorUtilities.getInstance().hasNetworkConnection(this)) {
                    DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), this);
                    return;
                }
                // Requires a signed-in chat session. Text is escaped with escapeJava before
                // sending, so a newline is stored as backslash n and a quote as backslash quote;
                // images without text go out with empty text. The image list itself is attached
                // inside sendReply.
                if (FirebaseChatManager.getInstance(this).isFirebaseSignedIn()) {
                    if (messageEditText.getText().toString().trim().length() > 0) {
                        DoorUtilities.getInstance().logEvent("forum_detail_postcomment");
                        sendReply(org.apache.commons.text.StringEscapeUtils.escapeJava(messageEditText.getText().toString().trim()), null, null, null, null, 0);
                        break;
                    }
                    if (selectedImagePaths != null && selectedImagePaths.size() > 0) {
                        DoorUtilities.getInstance().logEvent("forum_detail_postcomment");
                        sendReply(org.apache.commons.text.StringEscapeUtils.escapeJava(messageEditText.getText().toString().trim()), null, null, null, null, 0);
                    }
                    break;
                }
                // Without a chat sign-in, the auth error is shown instead of sending.
                DoorUtilities.getInstance().showChatAuthError(this);
                return;
            case R.id.chat_sdk_et_message_to_send:
                if (emojiPopup != null && emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
                break;
            case R.id.closeReplyImageView:
                replyLayout.setVisibility(View.GONE);
                selectedReply = null;
                break;
            case R.id.emojiRelativeLayout:
                if (emojiPopup != null && emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                    break;
                }
                emojiPopup.toggle();
                break;
            case R.id.forumImageView:
                if (forumQuestion.getImageUrl() != null && !forumQuestion.getImageUrl().isEmpty()) {
                    DoorUtilities.getInstance().showProfileImageZoom(this, forumQuestion.getImageUrl());
                }
                break;
            case R.id.imageViewInitChat:
                if (forumQuestion != null && forumQuestion.getUserContact() != null) {
                    String userId = currentUserId;
                    String societyId = DoorUtilities.getInstance().getSocietyId(this);
                    // Opens a one-to-one chat with the post's author. The callbacks tie the wait
                    // to loadingDialog, and launchChat checks the network and the chat sign-in
                    // again before starting ChatActivity.
                    DoorUtilities.getInstance().openChat(userId, societyId, this, forumQuestion.getUserContact().getFirebaseId(), new ChatLaunchCallback() {
                        @Override
                        public void hideLoader() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void launchChat(ThreadDetails details, Context context) {
                            if (!DoorUtilities.getInstance().hasNetworkConnection(context)) {
                                DoorUtilities.getInstance().showToast(context.getString(R.string.internet_not_available), context);
                                return;
                            }
                            if (!FirebaseChatManager.getInstance(context).isFirebaseSignedIn()) {
                                return;
                            }
                            Intent intent = new Intent(context, ChatActivity.class);
                            if (details != null) {
                                intent.putExtra("user_details", details);
                            }
                            context.startActivity(intent);
                        }

                        @Override
                        public void showLoader() {
                            if (loadingDialog != null && !loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                        }
                    });
                }
                break;
            // This button only opens the sheet; dispatchTouchEvent and the text watcher close it.
            case R.id.ivAttachment:
                if (attachmentsLayout.getVisibility() != View.VISIBLE) {
                    toggleAttachments();
                }
                break;
            case R.id.llAudio:
                // Audio and document picks need the storage permission first; the flags tell the
                // permission callbacks which picker to open once it is granted.
                isDocumentPick = false;
                isAudioPick = true;
                isFilePick = false;
                DoorUtilities.requestPermission(this, "permission_write", "android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            case R.id.llCamera:
                DoorUtilities.requestPermission(this, "permission_camera", "android.permission.CAMERA");
                break;
            case R.id.llContact:
                DoorUtilities.requestPermission(this, "permission_contacts", "android.permission.READ_CONTACTS");
                break;
            case R.id.llDocument:
                isDocumentPick = true;
                isAudioPick = false;
                isFilePick = false;
                DoorUtilities.requestPermission(this, "permission_write", "android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            case R.id.llForumComment:
                messageEditText.requestFocus();
                DoorUtilities.showKeyboard(this, messageEditText);
                break;
            case R.id.llForumShare: {
                DoorUtilities.getInstance().logEvent("forum_detail_share");
                AppSession instance = AppSession.INSTANCE;
                // The share link uses the session id as root when given, else the society id, and
                // the post key or else the session token; with neither key nothing is shared. The
                // answer comes back in onCallBack.
                String societyId = !TextUtils.isEmpty(instance.getSessionId()) ? instance.getSessionId() : DoorUtilities.getInstance().getSocietyId(this);
                String firebaseKey;
                if (forumQuestion != null && forumQuestion.getFirebaseKey() != null) {
                    firebaseKey = forumQuestion.getFirebaseKey();
                } else {
                    if (TextUtils.isEmpty(instance.getToken())) {
                        return;
                    }
                    firebaseKey = instance.getToken();
                }
                new ApiClient(this, this, "ShortenUrl").shortenUrl(firebaseKey, societyId, java.net.URLEncoder.encode(shareMessage), "app");
                break;
            }
            case R.id.llGallery:
                DoorUtilities.requestPermission(this, "permission_gallery", "android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            case R.id.llLocation:
                startActivityForResult(new Intent(this, MapActivity.class), 2222);
                break;
            case R.id.profile_image_view:
                if (forumQuestion != null && forumQuestion.getUserContact() != null
                        && !TextUtils.isEmpty(forumQuestion.getUserContact().getPictureURL())) {
                    DoorUtilities.getInstance().showProfileImageZoom(this, forumQuestion.getUserContact().getPictureURL().trim());
                }
                break;
            case R.id.scrollToLastImageView:
                if (replyRecyclerView != null && replyRecyclerView.getAdapter() != null) {
                    replyRecyclerView.smoothScrollToPosition(replyRecyclerView.getAdapter().getItemCount());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up and wires the screen's views. initChatImageView must already be set, which onCreate
     * does first, because it gets its click listener here. The text watcher closes the attachment
     * sheet on any edit, swaps the send, microphone and camera buttons by whether the trimmed text
     * is empty, and sends typing updates.
     */
    private void initViews() {
        LinearLayout shareLL = (LinearLayout) findViewById(R.id.llForumShare);
        shareLL.setOnClickListener(this);
        flatsTextView = (TextView) findViewById(R.id.detail_text_view);
        titleTextView = (TextView) findViewById(R.id.title_tv);
        titleTextView.setText("");
        followTextView = (TextView) findViewById(R.id.add_text_view);
        followTextView.setOnClickListener(this);
        initChatImageView.setOnClickListener(this);
        ImageView closeImageView = (ImageView) findViewById(R.id.img_back);
        closeImageView.setColorFilter(ContextCompat.getColor(this, R.color.text_color),
                android.graphics.PorterDuff.Mode.SRC_IN);
        closeImageView.setOnClickListener(this);
        profileImageView = (ImageView) findViewById(R.id.profile_image_view);
        userNameTextView = (TextView) findViewById(R.id.name_text_view);
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        titleTextView2 = (TextView) findViewById(R.id.title_text_view);
        replyCountTextView = (TextView) findViewById(R.id.replyCountTextView);
        descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        sendButton = (ImageView) findViewById(R.id.chat_sdk_btn_chat_send_message);
        sendButton.setOnClickListener(this);
        messageEditText = (RichEditText) findViewById(R.id.chat_sdk_et_message_to_send);
        replyRecyclerView = (RecyclerView) findViewById(R.id.replyRecyclerView);

        ImageView cameraOrOptionsIcon = (ImageView) findViewById(R.id.chat_sdk_btn_options);
        cameraOrOptionsIcon.setOnClickListener(this);
        imageLayout = (RelativeLayout) findViewById(R.id.imageRelativeLayout);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.rl_forum_detail_reply);
        cameraLayout = (RelativeLayout) findViewById(R.id.cameraRelativeLayout);
        RelativeLayout emojiLayutout = (RelativeLayout) findViewById(R.id.emojiRelativeLayout);
        typingTextView = (TextView) findViewById(R.id.typing_text_view);
        cameraLayout.setOnClickListener(this);
        emojiLayutout.setOnClickListener(this);
        messageEditText.setOnClickListener(this);
        LinearLayout llForumComment = (LinearLayout) findViewById(R.id.llForumComment);
        llForumComment.setOnClickListener(this);
        ImageView closeReplyImageView = (ImageView) findViewById(R.id.closeReplyImageView);
        closeReplyImageView.setOnClickListener(this);
        replyTextView = (TextView) findViewById(R.id.replyTextView);
        replyLayout = (RelativeLayout) findViewById(R.id.replyRelativeLayout);
        dummyHolderImageView = (ImageView) findViewById(R.id.ivDummyHolder);
        RelativeLayout attachmentHolderLayout = (RelativeLayout) findViewById(R.id.rlAttachments);
        ImageView attachmentsIcon = (ImageView) findViewById(R.id.ivAttachment);
        attachmentsLayout = (LinearLayout) findViewById(R.id.glAttachments);
        LinearLayout cameraLinearLayout = (LinearLayout) findViewById(R.id.llCamera);
        LinearLayout galleryLinearLayout = (LinearLayout) findViewById(R.id.llGallery);
        LinearLayout locationLinearLayout = (LinearLayout) findViewById(R.id.llLocation);
        LinearLayout documentLinearLayout = (LinearLayout) findViewById(R.id.llDocument);
        LinearLayout audioLinearLayout = (LinearLayout) findViewById(R.id.llAudio);
        LinearLayout contactLinearLayout = (LinearLayout) findViewById(R.id.llContact);
        recordAudioButton = (ImageView) findViewById(R.id.ivRecordAudio);
        recordingHintText = (TextView) findViewById(R.id.tvRecordingHint);
        recordingHintImageView = (ImageView) findViewById(R.id.ivRecordingHint);

        documentLinearLayout.setOnClickListener(this);
        audioLinearLayout.setOnClickListener(this);
        contactLinearLayout.setOnClickListener(this);
        setupAttachmentTouch();

        attachmentsIcon.setOnClickListener(this);
        cameraLinearLayout.setOnClickListener(this);
        galleryLinearLayout.setOnClickListener(this);
        locationLinearLayout.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
        messageEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (attachmentsLayout.getVisibility() == View.VISIBLE)
                    toggleAttachments();

                // The camera shortcut hides while there is text and returns when the box is empty
                // again.
                if (editable.toString().trim().length() > 0) {
                    updateAttachmentIcons(true);
                    cameraLayout.setVisibility(View.GONE);
                } else {
                    updateAttachmentIcons(false);
                    cameraLayout.setVisibility(View.VISIBLE);
                }
                updateTypingStatus();

            }
        });
        // The emoji popup is built on the root layout and types into the message box; the emoji,
        // GIF and attachment entries then follow the chat configuration.
        emojiPopup = EmojiPopup.Builder.fromRootView(root).build(messageEditText);
        if (chatConfiguration.isEnableEmoji())
            emojiLayutout.setVisibility(View.VISIBLE);
        else emojiLayutout.setVisibility(View.GONE);
        if (chatConfiguration.isEnableGif())
            setupGifCommit();
        if (chatConfiguration.isEnableAttachments())
            attachmentHolderLayout.setVisibility(View.VISIBLE);
        else attachmentHolderLayout.setVisibility(View.GONE);
        // The box starts empty, so the row starts with the microphone or with no end button.
        updateAttachmentIcons(false);

    }

    /**
     * Picks one video; the result returns as 2207, where its size is checked before upload.
     */
    private void pickVideo() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Select video"), 2207);
    }

    /**
     * Opens the album picker for at most five images; results return as 1203.
     */
    private void openAlbum() {
        Intent intent = new Intent(ForumDetailOrReplyActivity.this, AlbumSelectActivity.class);
        intent.putExtra("limit", 5);
        startActivityForResult(intent, 1203);
    }

    /**
     * Pushes the reply under a new key from push(), passing selectedReply to toMap. On success the
     * reply banner, images, text and preview strip are cleared; on failure the inputs stay so the
     * user can retry. markAsRead runs right away, without waiting for the write.
     */
    private void saveReply(DatabaseReference replyRef, ForumReplyModel forumReplyModel) {
        replyRef.push().updateChildren(forumReplyModel.toMap(selectedReply)).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (replyDialog != null && replyDialog.isShowing()) {
                    replyDialog.dismiss();
                }
                if (task.isSuccessful()) {
                    selectedReply = null;
                    if (replyLayout != null) replyLayout.setVisibility(View.GONE);
                    if (selectedImagePaths != null)
                        selectedImagePaths.clear();
                    if (messageEditText != null)
                        messageEditText.setText("");
                    if (imageLayout != null)
                        imageLayout.setVisibility(View.GONE);
                    if (replyDialog != null && replyDialog.isShowing()) {
                        replyDialog.dismiss();
                    }
                } else if (getBaseContext() != null)
                    DoorUtilities.getInstance().showToast(getString(R.string.something_went_wrong_please_try_again_in_some_time), ForumDetailOrReplyActivity.this);
            }
        });

        markAsRead();

    }

    /**
     * Shows a GIF before sending. The preview screen returns gifUrl and isContentUri under request
     * code 1994, where a content Uri is uploaded first and a web URL is sent as is.
     */
    private void openGifPreview(String gifUrlOrPath, boolean isForPost, boolean isUrlContent) {
        try {
            if (TextUtils.isEmpty(gifUrlOrPath)) return;

            Intent intent = new Intent(this, MediaPreviewActivity.class);
            intent.putExtra("mediaType", "GIF");
            intent.putExtra("gifUrl", gifUrlOrPath);
            intent.putExtra("isContentUri", isUrlContent);
            intent.putExtra("isForPosting", isForPost);
            startActivityForResult(intent, 1994);
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Confirms a picked contact before sending it as a contact reply.
     */
    public void showContactDialog(String name, String number) {
        try {
            new AlertDialog.Builder(this)
                    .setTitle("Send Contact")
                    .setCancelable(true)
                    .setMessage(name + ": " + number)
                    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendContact(name, number);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without contacts permission it requests it and returns; otherwise it opens the phone picker.
     * Both use code 111, which onActivityResult treats as a picked contact.
     */
    private void pickContact() {
        if (DoorUtilities.getInstance().lacksContactsPermission(this)) {
            DoorUtilities.getInstance().requestContactsPermission(this, 111);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 111);
    }

    /**
     * Audio pick with result code 113; storage permission is requested first with 2205 when
     * missing.
     */
    private void pickAudio() {

        if (DoorUtilities.getInstance().lacksStoragePermission(this)) {
            DoorUtilities.getInstance().requestStoragePermission(this, 2205);
            return;
        }
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 113);
    }

    private void pickDocument() {

        try {
            if (DoorUtilities.getInstance().lacksStoragePermission(this)) {
                DoorUtilities.getInstance().requestStoragePermission(this, 2205);
                return;
            }
            String[] mimeTypes = {
                    "application/msword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "application/vnd.ms-powerpoint",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                    "application/vnd.ms-excel",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                    "text/plain",
                    "application/pdf",
                    "image/jpeg",
                    "image/jpg",
                    "image/png",
                    "video/mp4"
            };

            Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
            chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
            chooseFile.setType("*/*");
            chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            chooseFile = Intent.createChooser(chooseFile, "ChooseFile");
            startActivityForResult(chooseFile, 112);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * General picker for PDF, images or videos; results return as 2208 and go to
     * handleCaptureResult.
     */
    private void openFilePicker() {
        String[] mimeTypes = {"application/pdf", "image/*", "video/*"};

        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2208);

    }

    /**
     * Shows or hides the reaction picker under the post; the analytics event is logged in both
     * cases.
     */
    private void setReactionSuggestionVisible(boolean show) {
        DoorUtilities.getInstance().logEvent("open_forum_reaction_suggestion");
        binding.replyLayout.viewReaction.getRoot().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens or closes loadingDialog; closing is skipped when it is not showing.
     */
    private void showLoader2(boolean show) {
        Log.d(TAG, "showLoader: " + show);
        if (show) {
            loadingDialog.show();
        } else if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Adds the chosen reaction for the signed-in user through ForumUtils and hides the picker. The
     * like button changes only when forumListener receives the new reaction.
     */
    @Override
    public void onEmojiClick(Emoji emoji, boolean fromSuggestion, boolean fromForumDetail) {
        DoorUtilities appManager = DoorUtilities.getInstance();
        String userName = appManager.getUserName(this);
        String profileUrl = appManager.getProfilePhotoUrl(this);
        Log.e(TAG, "onItemEmojiClick: showLoader ");
        ForumUtils.updateForumReaction(userName, profileUrl, emoji.getEmojiType(), false, chatUserId, forumKey, currentUserId);
        setReactionSuggestionVisible(false);
    }

    /**
     * Builds and saves one reply. Created and updated times use the server timestamp. The chat
     * root is the argument, else chatRoot, else the society id; the post key is the argument, else
     * pendingForumKey, else forumQuestion's key. Before the reply is written, the post's updatedOn
     * is set and the user is auto-followed when isFollowing is still null.
     */
    public void sendReply(String replyTxt, String chatRootKey, String forumFirebaseKey, final String imageUrl, final String messageJson, int messageType) {
        DoorUtilities.getInstance().logEvent("forum_detail_replytocomment");
        if (getBaseContext() != null) {
            DoorUtilities.getInstance();
            DoorUtilities.hideKeyboard(this);
            replyDialog = new ProgressDialog(this);
            replyDialog.setMessage("Replying...");
            try {
                if (replyDialog != null && !replyDialog.isShowing())
                    replyDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final ForumReplyModel forumReplyModel = new ForumReplyModel();

        Map<String, String> timestamp = ServerValue.TIMESTAMP;
        forumReplyModel.setCreatedOn(timestamp);
        forumReplyModel.setUpdatedOn(timestamp);
        forumReplyModel.setReplyText(replyTxt);
        if (!TextUtils.isEmpty(messageJson))
            forumReplyModel.setJSON(messageJson);
        forumReplyModel.setMessageType((long) messageType);

        if (currentUserContact == null) {
            // Without a contact the user id is read again and the local table searched; if no row
            // is found, the reply goes out without a sender name or picture.
            currentUserId = DoorUtilities.getInstance().getAuthUserId(DoorAppController.getInstance().getApplicationContext());
            loadCurrentUser();
        }
        if (currentUserContact != null) {
            forumReplyModel.setSenderName(currentUserContact.getName());
        }
        forumReplyModel.setSenderId(currentUserId);

        // Only plain replies (type 0) carry images: the picked URLs become a JSON array string,
        // for example two URLs give ["u1","u2"], and a non-empty imageUrl argument replaces that
        // list with a single entry.
        if (messageType == 0) {
            boolean isImagesAdded = selectedImagePaths != null && selectedImagePaths.size() > 0;
            if (isImagesAdded)
                forumReplyModel.setImageUrlList(new JSONArray(selectedImagePaths).toString());
            if (!TextUtils.isEmpty(imageUrl))
                forumReplyModel.setImageUrlList(new JSONArray().put(imageUrl).toString());
        }
        if (forumReplyModel.getReplyText() != null && forumReplyModel.getReplyText().toString().trim().length() > 0 && forumReplyModel.getImageUrl() != null)
            DoorUtilities.getInstance().logEventWithProperties("chat", "AttachPhoto-comment", new HashMap<>());
        else if (forumReplyModel.getImageUrl() != null)
            DoorUtilities.getInstance().logEventWithProperties("chat", "AttachPhoto-forum", new HashMap<>());
        else
            DoorUtilities.getInstance().logEventWithProperties("chat", "PostComment", new HashMap<>());

        if (currentUserContact != null && currentUserContact.getPictureURL() != null) {
            forumReplyModel.setSenderProfileUrl(currentUserContact.getPictureURL());
        }
        if (TextUtils.isEmpty(chatRootKey)) {
            if (!TextUtils.isEmpty(chatRoot))
                chatRootKey = chatRoot;
            else chatRootKey = DoorUtilities.getInstance().getSocietyId(this);
        }
        DatabaseReference db = FirebaseDatabase.getInstance().getReference().child("chat/" + chatRootKey);

        if (TextUtils.isEmpty(forumFirebaseKey)) {
            if (!TextUtils.isEmpty(pendingForumKey))
                forumFirebaseKey = pendingForumKey;
            else forumFirebaseKey = forumQuestion.getFirebaseKey();
        }

        final DatabaseReference replyRef = db.child("forum").child(forumFirebaseKey).child("reply");

        // The post's updatedOn gets the same server timestamp as the reply.
        db.child("forum").child(forumFirebaseKey).child("updatedOn").setValue(timestamp);
        if (isFollowing == null && currentUserId != null)
            db.child("forum").child(forumFirebaseKey).child("following").child(currentUserId).setValue("true");
        // With the check enabled, the post node is read once first: a string value whose JSON
        // status is DELETED stops the reply. A read that fails to parse, or a cancelled read,
        // still saves it.
        if (DoorUtilities.getChatConfiguration().isEnableNotificationCheckOnReply())
            db.child("forum").child(forumFirebaseKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        String forumDetailsString = dataSnapshot.getValue(String.class);
                        if (!TextUtils.isEmpty(forumDetailsString)
                                && "DELETED".equalsIgnoreCase(new JSONObject(forumDetailsString).optString("status"))) {
                            DoorUtilities.getInstance().logEvent("Chat", "RestrictedReplyOnDeletedPost");
                            return;
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    saveReply(replyRef, forumReplyModel);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    saveReply(replyRef, forumReplyModel);
                }
            });
        else saveReply(replyRef, forumReplyModel);

    }

    /**
     * Asks for camera and then storage permission before showing anything; each missing one
     * returns and is picked up by onRequestPermissionsResult. Options depend on the flags: both
     * give photo, video, library and cancel; image only gives photo and video; video only gives
     * photo and video selection; neither gives photo, library and cancel.
     */
    public void showMediaPicker(boolean isImageUploadAllowed, boolean isVideoUploadAllowed) {
        if (DoorUtilities.getInstance().needsCameraPermission(this)) {
            DoorUtilities.requestPermission(this, "android.permission.CAMERA", 1202);
            return;
        } else if (DoorUtilities.getInstance().lacksStoragePermission(this)) {
            DoorUtilities.getInstance().requestStoragePermission(this, 1203);
            return;
        }
        CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        if (isImageUploadAllowed && isVideoUploadAllowed)
            items = new CharSequence[]{"Take Photo", "Take Video", "Choose from Library", "Cancel"};
        else if (isImageUploadAllowed)
            items = new CharSequence[]{"Take Photo", "Take Video"};
        else if (isVideoUploadAllowed) {
            items = new CharSequence[]{"Select Photos", "Select Video"};
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isVideoUploadAllowed)
            builder.setTitle("Add Gallery!");
        else builder.setTitle("Add Photo!");
        final CharSequence[] finalItems = items;
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Take Photo creates the output Uri first and keeps it in cameraImageUri; without
                // a Uri the camera is not opened. The result returns as 1202.
                if (finalItems[item].equals("Take Photo")) {
                    dialog.dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraImageUri = DoorUtilities.getMediaUri(ForumDetailOrReplyActivity.this, 1);
                    if (cameraImageUri != null) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(intent, 1202);
                    }
                } else if (finalItems[item].equals("Take Video")) {
                    captureVideo();
                } else if (finalItems[item].equals("Select Photos")) {
                    openAlbum();
                } else if (finalItems[item].equals("Select Video")) {
                    pickVideo();
                } else if (finalItems[item].equals("Upload From gallery")) {
                    openFileChooser();
                } else if (finalItems[item].equals("Choose from Library")) {
                    dialog.dismiss();
                    // Same album picker as openAlbum, limited to five images and returning as
                    // 1203.
                    Intent SelectImageActivity = new Intent(ForumDetailOrReplyActivity.this, AlbumSelectActivity.class);
                    SelectImageActivity.putExtra("limit", 5);
                    startActivityForResult(SelectImageActivity, 1203);
                } else if (finalItems[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Accepts rich content committed by the keyboard, such as GIFs. A link Uri opens the preview
     * as a web URL, sent directly later; a content Uri opens it as local content, uploaded first.
     */
    private void setupGifCommit() {
        try {
            messageEditText.setKeyBoardInputCallbackListener(
                    new RichEditText.KeyBoardInputCallbackListener() {
                        @Override
                        public void onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                            try {
                                AppLog.info(TAG, "onCommitContent: " + opts);
                                if (inputContentInfo != null) {
                                    Uri contentLink = inputContentInfo.getLinkUri();
                                    Uri contentUri = inputContentInfo.getContentUri();
                                    if (contentLink != null) {
                                        openGifPreview(contentLink.toString(), true, false);
                                    } else if (contentUri != null) {
                                        openGifPreview(contentUri.toString(), true, true);
                                    }
                                }
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }
                        }
                    }
            );

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Runs once per pending highlight in AppSession. In a runnable posted to the list it finds the
     * reply whose key matches the session's reply id, scrolls to it when the list has more than
     * one row, and flashes it. The reply id is cleared after the search and the pending flag at
     * once, so later data changes do not repeat it.
     */
    private void markReplyHighlighted() {
        try {
            AppSession instance = AppSession.INSTANCE;
            if (instance.isHighlightPending()) {
                DoorUtilities.getInstance().logEvent("forum_reaction_suggestion");
                replyRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(AppSession.INSTANCE.getReplyId()) && replyAdapter != null && replyAdapter.getReplies() != null && replyAdapter.getReplies().size() > 0) {
                            for (int i = 0; i < replyAdapter.getReplies().size(); i++) {
                                if (replyAdapter.getReplies().get(i) instanceof ForumReplyModel) {
                                    ForumReplyModel replyModel = replyAdapter.getReplies().get(i);
                                    if (!TextUtils.isEmpty(replyModel.getFirebaseKey()) && AppSession.INSTANCE.getReplyId().equals(replyModel.getFirebaseKey())) {
                                        if (replyRecyclerView.getAdapter().getItemCount() > 1)
                                            replyRecyclerView.scrollToPosition(i);
                                        highlightReply(replyModel, i);
                                        break;
                                    }
                                }

                            }

                        }
                        AppSession.INSTANCE.setReplyId("");
                    }
                });
            }
            instance.setHighlightPending(false);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Marks the row highlighted, then clears the mark 1.5 seconds later; the model is passed as
     * payload so the adapter can update the row in place.
     */
    private void highlightReply(ForumReplyModel reply, int position) {
        try {
            reply.setHighlightReply(true);
            replyAdapter.notifyItemChanged(position, reply);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        reply.setHighlightReply(false);
                        replyAdapter.notifyItemChanged(position, reply);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            }, 1500);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Looks up the signed-in user in the local Sugar table by the FIREBASE_ID column and keeps the
     * first match; with no row, currentUserContact stays as it was.
     */
    private void loadCurrentUser() {
        List<UserContact> userContacts = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", currentUserId);
        if (userContacts != null && userContacts.size() > 0) {
            currentUserContact = userContacts.get(0);
        }
    }

    /**
     * Applies the formatting item chosen in the text selection menu. The text is split into
     * before, selected and after parts, and the MarkdownFormatter applies the style to the
     * selection. Monospace needs API 28 for TypefaceSpan(Typeface), so older versions skip it.
     * Every item then goes on to the default menu handling.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            if (chatConfiguration.isEnableFormatting()) {
                int selectionStart = messageEditText.getSelectionStart();
                int selectionEnd = messageEditText.getSelectionEnd();
                // Example: text hello world with selection 6 to 11 gives hello and a space, then
                // world, then an empty tail.
                SpannableStringBuilder spannableSelectedTextBuilder = new SpannableStringBuilder(messageEditText.getText().subSequence(selectionStart, selectionEnd));
                SpannableStringBuilder spnnableStringBuilderStartToselected = new SpannableStringBuilder(messageEditText.getText().subSequence(0, selectionStart));
                SpannableStringBuilder spnnableStringBuilderSelectedToEnd = new SpannableStringBuilder(messageEditText.getText().subSequence(selectionEnd, messageEditText.length()));

                if (item.getTitle().equals("Bold")) {
                    StyleSpan characterStyleSpan = new StyleSpan(Typeface.BOLD);
                    formattingHelper.setBold(true).applySpans(messageEditText, characterStyleSpan, spannableSelectedTextBuilder, spnnableStringBuilderStartToselected, spnnableStringBuilderSelectedToEnd);
                }
                if (item.getTitle().equals("Italic")) {
                    StyleSpan characterStyleSpan = new StyleSpan(Typeface.ITALIC);
                    formattingHelper.setItalic(true).applySpans(messageEditText, characterStyleSpan, spannableSelectedTextBuilder, spnnableStringBuilderStartToselected, spnnableStringBuilderSelectedToEnd);
                }
                if (item.getTitle().equals("Strikethrough")) {
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    formattingHelper.setStrikethrough(true).applySpans(messageEditText, strikethroughSpan, spannableSelectedTextBuilder, spnnableStringBuilderStartToselected, spnnableStringBuilderSelectedToEnd);
                }
                if (item.getTitle().equals("Monospace") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    TypefaceSpan typefaceSpan = new TypefaceSpan(Typeface.MONOSPACE);
                    formattingHelper.setCode(true).applySpans(messageEditText, typefaceSpan, spannableSelectedTextBuilder, spnnableStringBuilderStartToselected, spnnableStringBuilderSelectedToEnd);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return super.onMenuItemSelected(item.getItemId(), item);
    }

    /**
     * Adds Bold, Italic, Strikethrough and Monospace to the selection menu when formatting is on
     * and the box has text, then routes the first six menu items to onMenuItemClick. A menu with
     * fewer than six items throws and lands in the catch.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        try {
            if (chatConfiguration.isEnableFormatting() && !TextUtils.isEmpty(messageEditText.getText().toString().trim())) {

                Menu menu = mode.getMenu();
                // Ids Menu.FIRST+2 to +5 with order 5 to 8 place the formatting items after the
                // ones already in the menu.
                menu.add(Menu.NONE, Menu.FIRST + 2, 5, TextStyle.BOLD.label);
                menu.add(Menu.NONE, Menu.FIRST + 3, 6, TextStyle.ITALIC.label);
                menu.add(Menu.NONE, Menu.FIRST + 4, 7, TextStyle.STRIKETHROUGH.label);
                menu.add(Menu.NONE, Menu.FIRST + 5, 8, TextStyle.MONOSPACE.label);
                // remove paste and share from the selection menu
                menu.removeItem(android.R.id.paste);
                menu.removeItem(android.R.id.shareText);
                menu.getItem(0).setOnMenuItemClickListener(this);
                menu.getItem(1).setOnMenuItemClickListener(this);
                menu.getItem(2).setOnMenuItemClickListener(this);
                menu.getItem(3).setOnMenuItemClickListener(this);
                menu.getItem(4).setOnMenuItemClickListener(this);
                menu.getItem(5).setOnMenuItemClickListener(this);
            }
            super.onActionModeStarted(mode);
        } catch (Exception e) {
            AppLog.error(TAG, "menu index not found");
        }

    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
    }

    @Override
    public String getActivityName() {
        return "ForumDetailOrReplyActivity";
    }

    /**
     * Order matters here: the binding and loadingDialog exist before a listener can show the
     * loader, initChatImageView is found before initViews wires it, and the user id is read before
     * reactions are compared. Each listener is attached before the session id and token are
     * cleared, because several of them read those values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.error("processing_time_noti", "FOrum detaisl OnCreate start");
        DoorUtilities.getInstance().logEventWithProperties("Chat", "OpenForum", new HashMap<>());
        DoorUtilities.getInstance().logEvent("forum_detail_open");
        binding = (ForumActivityBinding) DataBindingUtil.setContentView(this, R.layout.activity_forum_detail_or_reply);
        ImageView scrollToLastImageView = (ImageView) findViewById(R.id.scrollToLastImageView);
        scrollToLastImageView.setOnClickListener(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "loading...");
        loaderFragment = new ProgressDialogFragment();
        loaderFragment.setArguments(bundle);

        initChatImageView = (ImageView) findViewById(R.id.imageViewInitChat);
        currentUserId = DoorUtilities.getInstance().getAuthUserId(this);
        loadCurrentUser();

        storageRef = FirebaseStorage.getInstance().getReference();
        DoorUtilities.getInstance().logEventWithProperties("chat", "chat-forum-detail", new HashMap<>());

        initViews();

        // Built after initViews, since it needs the recording hint views and the message box.
        audioRecorder = new AudioRecorder(
                this,
                recordingHintText,
                recordingHintImageView,
                messageEditText
        );
        AppSession instance = AppSession.INSTANCE;
        if (instance.getForumQuestion() != null) {
            // A deep copy is kept, so changes made on this screen do not touch the model held by
            // AppSession.
            forumQuestion = ForumQuestionModel.deepCopy(instance.getForumQuestion());
            titleTextView.setText(forumQuestion.getTitle());
        }
        // Without a post model, an empty one keyed by the session token lets forumListener fill it
        // in when the node arrives.
        if (forumQuestion == null) {
            forumQuestion = new ForumQuestionModel();
            forumQuestion.setFirebaseKey(instance.getToken());
        }
        initForumRef();
        loadReplies();
        attachReplyListener();
        setupImageList();
        loadForumStatus();
        attachFollowerListener();
        resolveChatRoot();
        listenForTyping();
        if (DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.VIEW_DELETED_FORUM.name(), true)) {
            showDeletedStatus();
        }

        AppLog.error("processing_time_noti", "FOrum detaisl OnCreate End");
        // Cleared after every lookup above; getForumKey has already cached the token.
        instance.setSessionId("");
        instance.setToken("");
        // Closes the loader fragment after ten seconds if it is still showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loaderFragment != null && loaderFragment.isVisible())
                        loaderFragment.dismiss();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }, 10000);

        DoorUtilities.getInstance().logEvent("Chat", "DeletedPostOpened");

    }

    /**
     * Chooses the database root used for replies and following: the session id when present, else
     * the society id.
     */
    private void resolveChatRoot() {
        AppLog.error(TAG, "fetching start");
        AppSession instance = AppSession.INSTANCE;
        if (TextUtils.isEmpty(instance.getSessionId())) {
            chatRoot = DoorUtilities.getInstance().getSocietyId(this);
            FirebaseDatabase.getInstance().getReference().child("chat/" + DoorUtilities.getInstance().getSocietyId(this));
        } else {
            chatRoot = instance.getSessionId();
            FirebaseDatabase.getInstance().getReference().child("chat/" + instance.getSessionId());
        }
    }

    /**
     * A post with no status is drawn once now. Otherwise the status child is watched, and each new
     * value is stored on the model and drawn again, so an approval or rejection made elsewhere
     * shows here.
     */
    private void loadForumStatus() {
        if (forumQuestion.getStatus() == null) {
            renderForum();
        } else {
            statusRef = FirebaseDatabase.getInstance().getReference()
                    .child("chat/" + FrequentUseUserDetail.INSTANCE.getSocietyId())
                    .child("forum")
                    .child(forumQuestion.getFirebaseKey())
                    .child("status");
            statusListener = new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    AppLog.logException(new Exception("database error"));
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        forumQuestion.setStatus(dataSnapshot.getValue().toString());
                        renderForum();
                    }
                }
            };
            statusRef.addValueEventListener(statusListener);
        }
    }

    /**
     * Draws the post header and picks the view state by status. It returns without drawing while
     * forumQuestion has no user id, which forumListener later supplies. ACTIVE shows actions,
     * replies and follow; REJECTED hides them and shows time and reason; PENDING hides them and,
     * for moderators, shows approve and reject. Any other status leaves visibility as it was.
     */
    private void renderForum() {
        try {
            if (forumQuestion == null || forumQuestion.getUserId() == null) return;
            titleTextView2.setText(forumQuestion.getTitle());
            descriptionTextView.setText(forumQuestion.getDescription());
            titleTextView.setText(forumQuestion.getTitle());

            // Plural text for the reply count; the count is also the format argument.
            replyCountTextView.setText(getResources().getQuantityString(R.plurals.response, forumQuestion.getReplyCount().intValue(), forumQuestion.getReplyCount()));
            // createdOn is held as Object and cast to Long here.
            timeTextView.setText(DoorUtilities.getInstance().formatMessageTime(this, ((Long) forumQuestion.getCreatedOn()).longValue()));
            if (forumQuestion.getUserContact() != null) {
                userNameTextView.setText(forumQuestion.getUserContact().getName());
                flatsTextView.setText(forumQuestion.getUserContact().getFlats());
                ForumUtils.loadProfilePicture(this, forumQuestion.getUserContact().getPictureURL(), profileImageView);

            } else {
                UserContact authorContact = null;
                List<UserContact> userContacts = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", forumQuestion.getUserId());
                if (userContacts != null && userContacts.size() > 0) {
                    authorContact = userContacts.get(0);
                }

                if (authorContact != null) {
                    userNameTextView.setText(authorContact.getName());
                    flatsTextView.setText(authorContact.getFlats());
                    ForumUtils.loadProfilePicture(this, authorContact.getPictureURL(), profileImageView);
                }
            }

            String status = "";
            JSONObject statusJson = null;
            String rejectionReason = "";
            Long approvedOrRejectedOn = 0L;
            // The status is a JSON string with status, rejectionReason and approvedOrRejectedOn;
            // an empty status keeps the defaults of empty text, blank reason and 0.
            if (!TextUtils.isEmpty(forumQuestion.getStatus())) {
                try {
                    statusJson = new JSONObject(forumQuestion.getStatus());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                status = statusJson.optString("status");
                rejectionReason = statusJson.optString("rejectionReason");
                approvedOrRejectedOn = statusJson.optLong("approvedOrRejectedOn");
            }
            ForumHeaderBinding forumDetailBinding = binding.replyLayout;

            // With no embedded contact, the author is looked up in the local UserContact table by
            // the post's user id. An author not stored there leaves these views as they are.
            if (forumQuestion.getUserContact() == null) {
                List<UserContact> userContacts1 = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", "" + forumQuestion.getUserId());
                if (userContacts1 != null && userContacts1.size() > 0) {
                    UserContact userContact1 = userContacts1.get(0);

                    forumDetailBinding.nameTextView.setText(userContact1.getName());
                    forumDetailBinding.detailTextView.setText(userContact1.getFlats());
                    ForumUtils.loadProfilePicture(this, userContact1.getPictureURL(), forumDetailBinding.profileImageView);
                }
            }

            forumDetailBinding.imgMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOverflowMenu(v);
                }
            });
            // The image list is stored as a JSON array string; Gson turns it into strings for the
            // thumbnail strip. A missing list gives null, and the strip is left as it is.
            List<String> list = (List<String>) new Gson().fromJson(forumQuestion.getImageUrlList(), new TypeToken<List<String>>() {
            }.getType());
            if (list != null) {
                forumDetailBinding.forumImageRecyclerView.setVisibility(View.VISIBLE);
                MediaThumbnailAdapter mediaThumbnailAdapter = new MediaThumbnailAdapter(list);
                forumDetailBinding.forumImageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                forumDetailBinding.forumImageRecyclerView.setNestedScrollingEnabled(true);
                forumDetailBinding.forumImageRecyclerView.setAdapter(mediaThumbnailAdapter);
                forumDetailBinding.forumImageRecyclerView.getAdapter().notifyDataSetChanged();
            }
            if ("ACTIVE".equals(status)) {
                forumDetailBinding.llButtons.setVisibility(View.GONE);
                forumDetailBinding.llApproved.setVisibility(View.GONE);
                forumDetailBinding.llForumActions.setVisibility(View.VISIBLE);
                binding.replyContentLayout.setVisibility(View.VISIBLE);
                binding.replyBlockLayout.setVisibility(View.VISIBLE);
                forumDetailBinding.llActions.setVisibility(View.VISIBLE);
                followTextView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                forumDetailBinding.viewDot.setVisibility(View.VISIBLE);
                replyRecyclerView.setVisibility(View.VISIBLE);
                forumDetailBinding.rlViewAddedReaction.setVisibility(View.VISIBLE);
                binding.replyLayout.viewAddedReaction.getRoot().setVisibility(View.VISIBLE);
                titleTextView.setText(forumQuestion.getTitle());
            }
            if ("REJECTED".equals(status)) {
                showLoader2(false);
                forumDetailBinding.llButtons.setVisibility(View.GONE);
                forumDetailBinding.llApproved.setVisibility(View.GONE);
                forumDetailBinding.llReject.setVisibility(View.GONE);
                forumDetailBinding.llRejectedTime.setVisibility(View.VISIBLE);
                forumDetailBinding.tvRejectedTime.setText(String.format("at %s", formatTime(approvedOrRejectedOn)));
                forumDetailBinding.tvRejectedReason.setText(rejectionReason);
                forumDetailBinding.llForumActions.setVisibility(View.GONE);
                forumDetailBinding.llActions.setVisibility(View.GONE);
                forumDetailBinding.viewDot.setVisibility(View.GONE);
                replyRecyclerView.setVisibility(View.GONE);
                forumDetailBinding.rlViewAddedReaction.setVisibility(View.GONE);
                binding.replyLayout.viewAddedReaction.getRoot().setVisibility(View.GONE);
                binding.replyContentLayout.setVisibility(View.GONE);
                binding.replyBlockLayout.setVisibility(View.GONE);
                followTextView.setVisibility(View.GONE);
            }
            if ("PENDING".equals(status)) {
                // Only forum moderators get the approve and reject buttons.
                if (Boolean.TRUE.equals(DoorUtilities.getInstance().isForumModerator(DoorAppController.getInstance())))
                    forumDetailBinding.llButtons.setVisibility(View.VISIBLE);
                showLoader2(false);
                binding.replyContentLayout.setVisibility(View.GONE);
                binding.replyBlockLayout.setVisibility(View.GONE);
                followTextView.setVisibility(View.GONE);
                forumDetailBinding.llActions.setVisibility(View.GONE);
                forumDetailBinding.llForumActions.setVisibility(View.GONE);
                forumDetailBinding.llApproved.setVisibility(View.GONE);
                forumDetailBinding.llReject.setVisibility(View.GONE);
                forumDetailBinding.llRejectedTime.setVisibility(View.GONE);
                forumDetailBinding.viewDot.setVisibility(View.GONE);
                replyRecyclerView.setVisibility(View.GONE);
                forumDetailBinding.rlViewAddedReaction.setVisibility(View.GONE);
                binding.replyLayout.viewAddedReaction.getRoot().setVisibility(View.GONE);

                // Approval is saved only when the approve animation ends, plus 100 ms: the status
                // becomes an ACTIVE JSON string with the device time and the approver, and the
                // header switches to the active layout.
                forumDetailBinding.lavApprove.addAnimatorListener(new Animator.AnimatorListener() {

                    private void approve(ForumHeaderBinding itemBinding) {
                        JSONObject statusJsonObject = new JSONObject();
                        try {
                            statusJsonObject.put("status", "ACTIVE");
                            statusJsonObject.put("approvedOrRejectedOn", System.currentTimeMillis());
                            statusJsonObject.put("approvedBy", DoorUtilities.getInstance().getAuthUserId(getApplicationContext()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The model holds the server timestamp placeholder, while the saved JSON
                        // carries the device time.
                        forumQuestion.setApprovedOrRejectedOn(ServerValue.TIMESTAMP);
                        FirebaseDatabase.getInstance().getReference()
                                .child("chat/" + FrequentUseUserDetail.INSTANCE.getSocietyId()).child("forum")
                                .child(forumQuestion.getFirebaseKey()).child("status").setValue(statusJsonObject.toString());
                        itemBinding.llApproved.setVisibility(View.GONE);
                        itemBinding.llForumActions.setVisibility(View.VISIBLE);
                        binding.replyContentLayout.setVisibility(View.VISIBLE);
                        itemBinding.llActions.setVisibility(View.VISIBLE);
                        followTextView.setVisibility(View.VISIBLE);

                        HashMap<String, String> payload = new HashMap<>();
                        payload.put("forumId", forumQuestion.getFirebaseKey());
                        DoorUtilities.getInstance().logEventWithParams("forum_approve", payload);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        new Handler().postDelayed(() -> {
                            approve(forumDetailBinding);
                        }, 100);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Rejection is saved when the reject animation ends, plus 100 ms, with the reason
                // stored earlier by rejectForum and the device time.
                forumDetailBinding.lavReject.addAnimatorListener(new Animator.AnimatorListener() {
                    private void reject(ForumHeaderBinding itemBinding) {
                        JSONObject statusJsonObject = new JSONObject();
                        try {
                            statusJsonObject.put("status", "REJECTED");
                            statusJsonObject.put("rejectionReason", forumQuestion.getRejectionReason());
                            statusJsonObject.put("approvedOrRejectedOn", System.currentTimeMillis());
                            statusJsonObject.put("rejectedBy", DoorUtilities.getInstance().getAuthUserId(getApplicationContext()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FirebaseDatabase.getInstance().getReference()
                                .child("chat/" + FrequentUseUserDetail.INSTANCE.getSocietyId()).child("forum")
                                .child(forumQuestion.getFirebaseKey()).child("status").setValue(statusJsonObject.toString());
                        itemBinding.llReject.setVisibility(View.GONE);
                        itemBinding.llRejectedTime.setVisibility(View.VISIBLE);

                        HashMap<String, String> payload = new HashMap<>();
                        payload.put("forumId", forumQuestion.getFirebaseKey());
                        payload.put("rejectionReason", forumQuestion.getRejectionReason());
                        DoorUtilities.getInstance().logEventWithParams("forum_reject", payload);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        new Handler().postDelayed(() -> {
                            reject(forumDetailBinding);
                        }, 100);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                // Approve only switches panels; the write waits for the lavApprove animation
                // above. Reject first asks for a reason.
                forumDetailBinding.btnApprove.setOnClickListener(view -> hideRejectionForm(forumDetailBinding, view));
                forumDetailBinding.btnReject.setOnClickListener(view -> showRejectionDialog(forumDetailBinding, view));
            }

            // Fills the reaction picker with the available reaction types.
            ForumUtils.setEmojisForDetail(ForumUtils.getReactionTypes(), 0, forumDetailBinding.viewReaction.rvEmojis, R.layout.item_frequently_used_emoji, false, false, this);
            forumDetailBinding.llLikeForum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoorUtilities.getInstance().logEvent("forum_detail_like");
                    // Without a reaction the like button toggles the picker; with one it removes
                    // that reaction and forgets it locally at once, before forumListener confirms.
                    if (myReactionEmoji == null) {
                        boolean isVisible = (binding.replyLayout.viewReaction.getRoot().getVisibility() == View.VISIBLE);
                        setReactionSuggestionVisible(!isVisible);
                        Log.d(TAG, "onClick: showForSuggestion");
                    } else {
                        Log.d(TAG, "onClick: remove forum reaction");
                        ForumUtils.updateForumReaction("", "", myReactionEmoji, true, chatUserId, forumKey, currentUserId);
                        myReactionEmoji = null;
                    }
                }
            });
            ForumUtils.setEmojisForDetail(ForumUtils.getReactionTypes(), 0, forumDetailBinding.viewReaction.rvEmojis, R.layout.item_frequently_used_emoji, false, false, this);
            forumDetailBinding.llLikeForum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myReactionEmoji == null) {
                        boolean isVisible = (binding.replyLayout.viewReaction.getRoot().getVisibility() == View.VISIBLE);
                        setReactionSuggestionVisible(!isVisible);
                        Log.d(TAG, "onClick: showForSuggestion");
                    } else {
                        Log.d(TAG, "onClick: remove forum reaction");
                        ForumUtils.updateForumReaction("", "", myReactionEmoji, true, chatUserId, forumKey, currentUserId);
                        myReactionEmoji = null;
                    }
                }
            });
            // A tap anywhere else on the header closes the reaction picker.
            forumDetailBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setReactionSuggestionVisible(false);
                }
            });

            forumDetailBinding.rlViewAddedReaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the list of reactions last seen by forumListener; nothing opens before
                    // the first reaction arrives.
                    if (reactions != null) {
                        ForumUtils.showReactionsDialog(reactions, ForumDetailOrReplyActivity.this);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setForum: " + e.getMessage());
        }
    }

    /**
     * Formats a millisecond time as hh:mm a, dd MMM yyyy in the device's time zone; renderForum
     * puts at in front of it.
     */
    private String formatTime(Long approvedOrRejectedOn) {
        return DateFormat.format("hh:mm a, dd MMM yyyy", approvedOrRejectedOn.longValue()).toString();
    }

    /**
     * Follow changes from the button go through updateFollowing with the loader shown.
     */
    private void setFollow(boolean isFollowing) {
        updateFollowing(isFollowing, true);
    }

    /**
     * Watches the post's following map. An entry for this user, matched without regard to case,
     * with true shows Following and with false shows Follow. If the button is still hidden after
     * the scan, it is drawn as Follow when isPosting is false and as Following when true. A
     * cancelled read logs and closes the screen.
     */
    private void attachFollowerListener() {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference().child("chat/" + DoorUtilities.getInstance().getSocietyId(this));
        if (forumQuestion != null && forumQuestion.getFirebaseKey() != null)
            followingRef = db.child("forum").child(forumQuestion.getFirebaseKey()).child("following");
        else if (!TextUtils.isEmpty(AppSession.INSTANCE.getToken()))
            followingRef = db.child("forum").child(AppSession.INSTANCE.getToken()).child("following");
        else return;
        followerListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot != null && dataSnapshot.exists()) {
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            if (child != null && child.getKey() != null) {
                                if ((child.getKey().equalsIgnoreCase(currentUserId)) && child.getValue().toString().equalsIgnoreCase("true")) {
                                    updateFollowButton(false);
                                    isFollowing = true;
                                } else if ((child.getKey().equalsIgnoreCase(currentUserId)) && child.getValue().toString().equalsIgnoreCase("false")) {
                                    updateFollowButton(true);
                                    isFollowing = false;
                                }
                            }
                        }
                    }
                    if (followTextView.getVisibility() != View.VISIBLE) {
                        if (isPosting)
                            updateFollowButton(false);
                        else updateFollowButton(true);

                    }
                } catch (Exception e) {
                    Log.e(TAG, "onDataChange: " + e.getMessage());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                AppLog.logException(new Exception("database error"));
                finish();
            }
        };
        followingRef.addValueEventListener(followerListener);
    }

    /**
     * toAdd true draws the Follow invitation with a plus icon; false draws Following with a check
     * mark in the accent colour. The button is hidden again unless the post's status JSON says
     * ACTIVE; a non-JSON status leaves it visible.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateFollowButton(boolean toAdd) {
        followTextView.setVisibility(View.VISIBLE);
        if (toAdd) {
            followTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.plus_vector_forum, 0, 0, 0);
        } else followTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_done_black_12dp, 0, 0, 0);
        followTextView.setText(getString(toAdd ? R.string.forum_follow : R.string.forum_following));
        followTextView.setTextColor(getResources().getColor(toAdd ? R.color.text_color : R.color.color_0cb88f));
        followTextView.setBackground(toAdd ? getResources().getDrawable(R.drawable.text_color_stroke_line) : getResources().getDrawable(R.drawable.text_color_stroke_line_filled));
        if (isJson(forumQuestion.getStatus())) {
            try {
                JSONObject jsonObject = new JSONObject(forumQuestion.getStatus());
                String statusString = jsonObject.getString("status");
                if (!"ACTIVE".equals(statusString)) {
                    followTextView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes "true" or "false" as a string under following/<user id>, which attachFollowerListener
     * reads back to redraw the button. The root is chatRoot when set, else the society id; the
     * post key is pendingForumKey when set, else forumQuestion's. With animate the loader fragment
     * covers the write.
     */
    private void updateFollowing(boolean toAdd, boolean animate) {
        DatabaseReference db;
        if (chatRoot != null)
            db = FirebaseDatabase.getInstance().getReference().child("chat/" + chatRoot);
        else
            db = FirebaseDatabase.getInstance().getReference().child("chat/" + DoorUtilities.getInstance().getSocietyId(this));
        DatabaseReference followRef;
        if (pendingForumKey != null)
            followRef = db.child("forum").child(pendingForumKey).child("following");
        else followRef = db.child("forum").child(forumQuestion.getFirebaseKey()).child("following");
        Map<String, Object> following = new HashMap<String, Object>();
        if (toAdd) {
            following.put(currentUserId, "true");
        } else following.put(currentUserId, "false");

        if (animate) {
            if (loaderFragment != null)
                loaderFragment.show(getSupportFragmentManager(), "");
        }
        followRef.updateChildren(following).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                try {
                    if (loaderFragment != null && loaderFragment.isVisible())
                        loaderFragment.dismiss();
                    if (task.isSuccessful()) {
                        AppLog.error(TAG, "follower updated successfully");
                    } else {
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), ForumDetailOrReplyActivity.this);
                        AppLog.error(TAG, "follower failed to update");
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });
    }

    /**
     * Loads the replies once to build ForumReplyAdapter and attaches replyChildListener on the
     * same path for later changes. For each reply the reactions are merged, and the user's own
     * reaction and the added-emoji flag are set in the same way as in onChildChanged.
     */
    private void loadReplies() {
        final List replyModelList = new LinkedList<>();
        repliesRef = FirebaseDatabase.getInstance().getReference().child("chat/" + DoorUtilities.getInstance().getSocietyId(this)).child("forum/" + getForumKey()).child("reply");
        Log.e(TAG, "setList: path: " + repliesRef.getRef());

        repliesRef.addChildEventListener(replyChildListener);
        repliesRef.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e(TAG, " setList onDataChange: ");
                try {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        ForumReplyModel reply = snapshot.getValue(ForumReplyModel.class);
                        reply.setFirebaseKey(snapshot.getKey());
                        ForumUtils.mergeReplyReactions(reply);

                        if (reply.getReaction() != null) {
                            List<Reaction> reactions = new LinkedList<>(reply.getReaction().values());
                            reply.setReactionList(reactions);
                            String myReaction = getMyReaction(reactions);
                            reply.setMyReaction(myReaction);
                            boolean isOnlyOneOwnReaction = myReaction != null && reactions.size() == 1;
                            reply.setShowAddedEmojis(!isOnlyOneOwnReaction);
                        }
                        replyModelList.add(reply);
                    }

                    replyAdapter = new ForumReplyAdapter(replyModelList, ForumDetailOrReplyActivity.this, replyStatus);
                    replyAdapter.setActionListener(new ForumReplyAdapter.ForumActionListener() {
                        @Override
                        public void onQuestionReport(ForumQuestionModel forum) {
                            confirmReport(forum);
                        }

                        @Override
                        public void onReplyReport(ForumReplyModel comment) {
                            confirmReport(comment);
                        }

                        @Override
                        public void onReplyDelete(ForumReplyModel comment) {
                            confirmDeleteReply(comment);
                        }

                        @Override
                        public void onQuestionDelete(ForumQuestionModel forum) {
                            confirmDeletePost(forum);
                        }
                    });
                    LinearLayoutManager linearLayoutManagerDown = new LinearLayoutManager(getApplicationContext());
                    replyRecyclerView.setLayoutManager(linearLayoutManagerDown);
                    replyRecyclerView.setAdapter(replyAdapter);

                    // The first completed layout closes the loading dialog; hasLayoutCompleted
                    // keeps later layouts from touching it.
                    replyRecyclerView.setLayoutManager(new LinearLayoutManager(ForumDetailOrReplyActivity.this, LinearLayoutManager.VERTICAL, false) {
                        @Override
                        public void onLayoutCompleted(RecyclerView.State state) {
                            super.onLayoutCompleted(state);
                            if (!hasLayoutCompleted) {
                                showLoader2(false);
                                Log.d(TAG, "onLayoutCompleted: ");
                            }
                            hasLayoutCompleted = true;
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "onChildAdded: " + e.getMessage());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Sends an uploaded document or audio file as a type 11 reply with the current text and the
     * file's metadata JSON; an empty URL sends nothing.
     */
    public void send(String url, JSONObject metaData) {
        if (url != null && !url.isEmpty()) {
            sendReply(messageEditText.getText().toString().trim(), null, null, null, metaData.toString(), 11);
            clearReplyInput();
        }
    }

    /**
     * Handles picker and camera results; anything but RESULT_OK is ignored. Codes: 1202 photo,
     * 1207 recorded video, 2208 general file, 2207 gallery video, 1203 album images, 1994 GIF
     * preview, 2222 location, 111 contact, 112 document, 113 audio.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 1202) {
                    handleCapturedImage(data);
                } else if (requestCode == 1207) {
                    uploadVideo(data.getData(), DoorUtilities.createMediaFile(3));
                } else if (requestCode == 2208) {
                    handleCaptureResult(data);
                } else if (requestCode == 2207) {
                    Uri selectedVideoUri = data.getData();
                    File videoToSend = DoorUtilities.createMediaFile(3);
                    try {
                        Cursor uriCursor = getContentResolver().query(selectedVideoUri, null, null, null, null);
                        int sizeIndex = uriCursor.getColumnIndex(OpenableColumns.SIZE);
                        uriCursor.moveToFirst();
                        // Size in whole MiB by integer division: a 0.5 MiB file gives 0 and is
                        // refused as invalid, 100.9 MiB gives 100 and passes, 101 MiB is refused
                        // as too large.
                        int videoSize = (int) (uriCursor.getLong(sizeIndex) / (1024 * 1024));
                        if (videoSize <= 0) {
                            DoorUtilities.getInstance().showToast(getResources().getString(R.string.invalid_file), this);
                            return;
                        } else if (videoSize > 100) {
                            DoorUtilities.getInstance().showToast(getResources().getString(R.string.file_too_large), this);
                            return;
                        }
                        DoorUtilities.getInstance().logEvent("forum_gallery_video");
                        uploadVideo(selectedVideoUri, videoToSend);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 1203) {
                    try {
                        ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                        for (Image value : images) {
                            // Each picked image is compressed to a new file and its path replaced
                            // before the upload chain starts.
                            value.path = new id.zelory.compressor.Compressor(this).compressToFile(new File(value.path)).getPath();
                            AppLog.error(TAG, TAG);
                        }
                        uploadImages(images);

                    } catch (Exception e) {
                        DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), this);
                    }

                    super.onActivityResult(requestCode, resultCode, data);
                } else if (requestCode == 1994) {
                    AppLog.info(TAG, "startActivityForResult inside GIF");
                    if (data != null && data.hasExtra("gifUrl")) {
                        String imageUrl = data.getStringExtra("gifUrl");
                        boolean isUri = data.getBooleanExtra("isContentUri", false);
                        // A content Uri is uploaded first as a type 7 file; a web URL is sent as
                        // is.
                        if (isUri)
                            uploadFile(Uri.parse(imageUrl), 7, "");
                        else
                            sendMedia(imageUrl, 7, "");
                    }
                } else if (requestCode == 2222) {
                    // Missing coordinates default to 0; the address becomes the reply text.
                    if (data != null && data.hasExtra("lat")) {
                        double lon = data.getDoubleExtra("long", 0d);
                        double lat = data.getDoubleExtra("lat", 0d);
                        String address = data.getStringExtra("address");
                        sendLocation(lat, lon, address);
                    }
                } else if (requestCode == 111) {
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                String contactName = cursor.getString(nameIndex);
                                String contactNumber = cursor.getString(numberIndex);
                                AppLog.info(TAG, "onActivityResult: onContactSelected : " + contactName + " " + contactNumber);
                                // The first letter of the name is upper-cased and spaces are
                                // removed from the number: alpha with 12 34 becomes Alpha with
                                // 1234. Empty name or number shows no dialog.
                                if (!TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(contactNumber))
                                    showContactDialog(contactName.substring(0, 1).toUpperCase() + contactName.substring(1), contactNumber.replaceAll(" ", ""));
                            }

                            cursor.close();
                        }
                    }

                } else if (requestCode == 112) {
                    handleDocumentResult(data.getData());
                } else if (requestCode == 113) {
                    sendAudio(data.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops audio and copies the adapter's rows into the post's reply list. The rows go into a new
     * list before clearing, so they survive even when both refer to the same list.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            isResumed = false;
            if (replyAdapter != null)
                replyAdapter.stopAudio();

            if (forumQuestion != null && forumQuestion.getReplyModel() != null) {
                List listCopy = new ArrayList<>();
                listCopy.addAll(replyAdapter.getReplies());
                forumQuestion.getReplyModel().clear();
                forumQuestion.getReplyModel().addAll(listCopy);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Removes the database listeners attached during onCreate, drops the post from AppSession and
     * marks the post read one last time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.error(TAG, "onDestroy");

        if (statusRef != null && statusListener != null)
            statusRef.removeEventListener(statusListener);
        if (followingRef != null && followerListener != null)
            followingRef.removeEventListener(followerListener);
        if (replyQuery != null && replyListener != null)
            replyQuery.removeEventListener(replyListener);
        if (typingRef != null && typingListener != null)
            typingRef.removeEventListener(typingListener);
        if (repliesRef != null)
            repliesRef.removeEventListener(replyChildListener);
        if (forumRef != null)
            forumRef.removeEventListener(forumListener);
        AppSession.INSTANCE.setForumQuestion(null);
        markAsRead();
        if (replyAdapter != null)
            replyAdapter.stopAudio();

    }

    public long getLastSeenTimestamp() {
        return lastSeenTimestamp;
    }

    /**
     * Treats the result as a video when the intent's text contains /video, otherwise as the photo
     * in cameraImageUri.
     */
    private void handleCaptureResult(Intent data) {
        if (data != null) {
            if (data.toString().contains("/video")) {
                uploadVideo(data.getData(), DoorUtilities.createMediaFile(3));
            } else {
                try {
                    handleCapturedImage(data);
                } catch (Exception e) {
                    AppLog.logException(e);
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Prepares a captured photo: takes the file name from cameraImageUri's path, looks for it in
     * the app's Pictures/Android File Upload folder, resizes it with 1200 as the size argument,
     * fixes orientation, saves it to MediaStore and uploads the saved file as a one-image batch so
     * it joins selectedImagePaths.
     */
    private void handleCapturedImage(Intent data) {
        Uri uri = cameraImageUri;
        if (uri != null) {
            String nameWithExtension = uri.getPath();
            String[] split = nameWithExtension.split("/");
            if (split.length > 0) {
                String name = split[split.length - 1];
                File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android File Upload");
                File file = new File(dir.getPath() + File.separator + name);

                Uri resizeImage = null;
                try {
                    resizeImage = DoorUtilities.resizeImage(Uri.fromFile(file), 1200, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If resizing fails, the original file is used.
                Uri tempUri = resizeImage == null ? Uri.fromFile(file) : resizeImage;

                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), tempUri);
                    Bitmap orientedBitmap = DoorUtilities.getInstance().correctImageOrientation(bitmap, file.getPath());
                    Uri savedUri = DoorUtilities.getInstance().saveImageToMediaStore(this, orientedBitmap);

                    ArrayList<Image> images = new ArrayList<>();
                    images.add(new Image(0, null, getRealPathFromUri(this, savedUri), true));
                    uploadImages(images);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            AppLog.error("jordan", "uri is null in onCapture");
        }
    }

    /**
     * Any touch-down closes an open attachment sheet before the touch is delivered as usual; the
     * sheet hides only at the end of its animation, so a tap on one of its options still reaches
     * that option.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (attachmentsLayout.getVisibility() == View.VISIBLE) {
                toggleAttachments();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Sorts each permission answer into three groups: still askable (only logged), granted (sets
     * the callback flags), or refused without rationale, which is stored in prefs so onClick can
     * show the denied dialog next time. Storage write sets both the media and the file flags. Then
     * it resumes the action that asked: media picker, video capture, contacts, or the picker
     * chosen by the pick flags.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isCallback1 = false, isCallback2 = false, isCallback3 = false, isCallback4 = false;
        for (final String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                AppLog.error("denied", permission);
            } else if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                AppLog.error("allowed", permission);
                switch (permission) {
                    case "android.permission.CAMERA":
                        isCallback1 = true;
                        break;
                    case "android.permission.WRITE_EXTERNAL_STORAGE":
                        isCallback2 = true;
                        isCallback3 = true;
                        break;
                    case "android.permission.READ_CONTACTS":
                        isCallback4 = true;
                        break;
                }
            } else {
                AppLog.error("set to never ask again", permission);
                switch (permission) {
                    case "android.permission.CAMERA":
                        PrefsManager.getInstance().putBoolean(this, "permission_camera", Boolean.TRUE);
                        break;
                    case "android.permission.WRITE_EXTERNAL_STORAGE":
                        PrefsManager.getInstance().putBoolean(this, "permission_gallery", Boolean.TRUE);
                        PrefsManager.getInstance().putBoolean(this, "permission_write", Boolean.TRUE);
                        break;
                    case "android.permission.READ_CONTACTS":
                        PrefsManager.getInstance().putBoolean(this, "permission_contacts", Boolean.TRUE);
                        break;
                }
            }
        }

        // Request 1202 needs camera and storage granted in the same answer to reopen the picker;
        // 2206 needs the same pair for video capture.
        if (requestCode == 1202 && isCallback1 && isCallback2) {
            showMediaPicker(true, true);
        } else if (isCallback1 && isCallback2 && requestCode == 2206)
            captureVideoIntent();
        // This second group is checked on its own, so one answer can both reopen the media picker
        // above and start one of these actions.
        if (requestCode == 1203 && isCallback2)
            showMediaPicker(false, true);
        else if (isCallback4)
            pickContact();
        else if (isCallback3) {
            if (isDocumentPick)
                pickDocument();
            else if (isAudioPick)
                pickAudio();
            else if (isFilePick)
                openDownloadedFile();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        resumeHandler = new Handler();

        // allows marking the forum as read once the screen has been visible for 3 seconds
        enableReplyRunnable = new Runnable() {
            @Override
            public void run() {
                canMarkRead = true;
            }
        };

        new Handler().postDelayed(enableReplyRunnable, 3000);

    }

    /**
     * Writes the server time to read/<user's firebase id> under the post node. It does nothing
     * before the three-second delay after onResume, before attachReplyListener has set
     * forumNodeRef, or without a local user contact.
     */
    private void markAsRead() {
        if (canMarkRead && forumNodeRef != null && currentUserContact != null && currentUserContact.getFirebaseId() != null) {
            HashMap<String, Object> readStatus = new HashMap<>();
            readStatus.put("lastRead", ServerValue.TIMESTAMP);
            forumNodeRef.child("read").child(currentUserContact.getFirebaseId()).updateChildren(readStatus);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (resumeHandler != null && enableReplyRunnable != null) {
            resumeHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Permission result from DoorUtilities. Camera or gallery opens the media picker with those
     * flags; otherwise contacts opens the contact picker; otherwise write access opens the picker
     * chosen by the pick flags, in the order document, audio, download.
     */
    @Override
    public void onFlagsChanged(Boolean isCameraGranted, Boolean isGalleryGranted, Boolean isContactsGranted, Boolean isWriteGranted) {
        if (isCameraGranted || isGalleryGranted) {
            showMediaPicker(isCameraGranted, isGalleryGranted);
        } else if (isContactsGranted) {
            pickContact();
        } else if (isWriteGranted) {
            if (isDocumentPick)
                pickDocument();
            else if (isAudioPick)
                pickAudio();
            else if (isFilePick)
                openDownloadedFile();
        }
    }

    /**
     * Preview dialog for a picked audio file with play or pause, a seek bar and a time label. The
     * player is prepared synchronously here and released when the dialog closes; Send uploads the
     * file with audioDetails, Cancel only closes.
     */
    private void showAudioPreview(String audioUri, JSONObject audioDetails) {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View promptView = layoutInflater.inflate(R.layout.dialog_audio_file_confirmation, null);

            View cancel = (TextView) promptView.findViewById(R.id.tvAudioCancel);
            View confirm = (TextView) promptView.findViewById(R.id.tvAudioSend);

            AppCompatSeekBar seekBar = (AppCompatSeekBar) promptView.findViewById(R.id.sb_audio);
            ImageView playStopButton = (ImageView) promptView.findViewById(R.id.ivAudioPlayStop);
            TextView audioDuration = (TextView) promptView.findViewById(R.id.tvAudioDuration);
            seekBar.setPadding(16, 0, 0, 0);

            Uri uri = Uri.parse(audioUri);
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(getApplicationContext(), uri);
            player.prepare();

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    seekBar.setMax(player.getDuration());
                    audioDuration.setText(MediaUtils.formatDuration(player.getDuration()));
                }
            });

            Handler progressHandler = new Handler();
            // While playing, the runnable posts itself again to move the seek bar and the time;
            // once playback stops it resets the bar to 0 and shows the full length.
            Runnable progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if (player != null && player.isPlaying()) {
                        int currentPosition = player.getCurrentPosition();
                        seekBar.setProgress(currentPosition);
                        audioDuration.setText(MediaUtils.formatDuration(currentPosition));
                        progressHandler.post(this);
                    } else {
                        seekBar.setProgress(0);
                        audioDuration.setText(MediaUtils.formatDuration(player.getDuration()));
                    }
                }
            };

            AlertDialog dialog = new AlertDialog.Builder(ForumDetailOrReplyActivity.this)
                    .setView(promptView)
                    .setCancelable(true)
                    .create();
            View.OnClickListener bindListener;
            playStopButton.setOnClickListener(bindListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (player.isPlaying()) {
                            progressHandler.removeCallbacksAndMessages(null);
                            player.pause();
                            playStopButton.setImageResource(R.drawable.ic_play_grey);
                        } else {
                            playStopButton.setImageResource(R.drawable.ic_stop_black_24dp);
                            player.start();
                            progressHandler.post(progressRunnable);
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user seek the player; progress set by the runnable is
                    // ignored here.
                    if (fromUser) {
                        player.seekTo(progress);
                        audioDuration.setText(MediaUtils.formatDuration(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // At the end of the track the button shows play again, and the runnable, seeing the
            // player stopped, resets the bar.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playStopButton.setImageResource(R.drawable.ic_play_grey);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadAudio(Uri.parse(audioUri), audioDetails);
                    dialog.dismiss();
                }
            });

            // Closing the dialog in any way stops the progress updates and releases the player.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressHandler.removeCallbacksAndMessages(null);
                    player.release();

                }
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Sends a contact as a type 8 reply with empty text and contactName and contactNumber in the
     * JSON; without network it only shows a toast.
     */
    public void sendContact(String name, String number) {
        try {
            if (getBaseContext() != null && !DoorUtilities.getInstance().hasNetworkConnection(this)) {
                DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), this);
                return;
            }
            JSONObject contact = new JSONObject();
            contact.put("contactName", name);
            contact.put("contactNumber", number);
            String json = contact.toString();
            DoorUtilities.getInstance().logEventWithProperties("Chat", "SendMessage-Forum", new HashMap<>());

            sendReply("", null, null, null, json, 8);
            clearReplyInput();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Sends a location as a type 10 reply: the address is the text, and lat and lon go into the
     * JSON. Example: latitude 12.5 and longitude 77.25 give a JSON object with lat 12.5 and lon
     * 77.25.
     */
    public void sendLocation(Double latitude, Double longitude, String address) {
        if (getBaseContext() != null && !DoorUtilities.getInstance().hasNetworkConnection(this)) {
            DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), this);
            return;
        }
        Map<String, Object> payload = new HashMap<>();
        payload.put("lat", latitude);
        payload.put("lon", longitude);
        String json = new Gson().toJson(payload);
        DoorUtilities.getInstance().logEventWithProperties("Chat", "SendLocation-Forum", new HashMap<>());
        sendReply(address, null, null, null, json, 10);
    }
}
