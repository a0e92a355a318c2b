/*
 * Runs one chat thread screen on Firebase Realtime Database and Firebase Storage. onCreate loads
 * the user and thread from the session and intent, wires the views, then starts a
 * FirebaseRecyclerAdapter over the thread's messages ordered by date, along with listeners for
 * typing status and per-member unread counts. Text, contacts, locations and attachment URLs all
 * end in sendMessage, which writes the message and the thread's last-message copy in one
 * multi-path update and raises the other members' counts. Files are first uploaded to Storage
 * under a random name by uploadAndSend, uploadDocument or uploadAudio, and each of their success
 * listeners is given this activity. Pickers, permission requests and downloads share state through
 * the pending flags and the request codes in onActivityResult, so a permission grant resumes
 * whichever action set its flag. MessageViewHolder binds each row by its numeric message type and
 * drives inline audio playback through the activity's shared player fields.
 */
package com.app.nobrokerhood.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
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
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.util.Linkify;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters2.MentionsAdapter;
import org.apache.commons.text.StringEscapeUtils;
import prefs.PrefsManager;
import results.SuggestionsResult;
import app.core.AppSession;
import spans.MentionSpan;
import suggestions.SuggestionsVisibilityManager;
import listeners.PermissionTask;
import tokenization.QueryTokenReceiver;
import tokenizer.WordTokenizer;
import tokenizer.WordTokenizerConfig;
import tokens.QueryToken;
import app.util.AppLog;
import app.util.AudioRecorder;
import app.util.ChatField;
import app.util.ConnectionChecker;
import app.util.DoorUtilities;
import app.util.MarkdownFormatter;
import app.util.MediaUtils;
import app.util.SwipeCallback;
import app.util.TextStyle;
import video.compression.CompressionListener;
import video.compression.VideoCompressor;
import video.compression.VideoQuality;
import videoconfig.Configuration;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.ChatConfiguration;
import com.app.nobrokerhood.models.ChatMessagesModel;
import com.app.nobrokerhood.models.ConfigureKey;
import com.app.nobrokerhood.models.GatePassPhotoNVoiceModel;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.UserContact;
import com.app.nobrokerhood.models.UsersMentionModel;
import com.app.nobrokerhood.nameMentions.ui.MentionsEditText;
import com.app.nobrokerhood.utilities.RichEditText;
import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.firebase.ui.database.SnapshotParser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.vanniktech.emoji.EmojiPopup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.bumptech.glide.request.RequestOptions;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.view.inputmethod.InputContentInfoCompat;

public class ChatActivity extends PromotionCardActivity implements View.OnClickListener, MenuItem.OnMenuItemClickListener, SwipeCallback.SwipeListener, SuggestionsVisibilityManager, QueryTokenReceiver, DoorUtilities.BooleanQuadCallback {
    /**
     * Raw map that loadUserSession empties each time it loads the user and the thread.
     */
    private Map messageCache = new HashMap<>();
    /**
     * Starts false and becomes true through setAtBottom when a row is bound while lastPosition
     * equals the last adapter index.
     */
    private boolean isAtBottom = false;
    /**
     * getter
     * @return name of the activity
     */
    @Override
    public String getActivityName() {
        return "ChatActivity";
    }

    /**
     * Camera button beside the input. afterTextChanged hides it when text appears and shows it
     * again when the box is emptied.
     */
    private RelativeLayout cameraRelativeLayout;
    /**
     * Chooses between a visible download that opens the file when done and a silent one. Document
     * rows set it to true and audio rows set it to false. startDownload reads it for the
     * notification setting, and openDownloadedFile reads it to decide whether to open the file.
     */
    private boolean showDownloadProgress = true;
    private ConstraintLayout replyContainer;
    /**
     * Created in onCreate after initViews. The hold-to-record runnable that initViews installs
     * reads this field only when it runs, which is after a press, so the later creation order
     * still works.
     */
    private AudioRecorder voiceRecorder;
    /**
     * Realtime Database handle. loadThreadDetails, setupChatList and the block action each
     * reassign it before building their paths.
     */
    private FirebaseDatabase databaseRef;
    private FirebaseStorage storage;
    /**
     * Root of Firebase Storage. Each upload method adds a child named by a fresh random UUID, so
     * two uploads of the same file get separate objects.
     */
    private StorageReference storageRef;
    /**
     * Display name of the current user. It is written into each message and each typing update so
     * other clients can label the sender or the typist.
     */
    private String userName;
    /**
     * Message chosen by a swipe. sendMessage serialises it with Gson into the reply field of the
     * next message, and clearReply or the close button set it back to null.
     */
    private ChatMessagesModel replyMessage;
    /**
     * Output URI given to the camera intent in launchCamera. handleCameraResult reads it back
     * because a capture with EXTRA_OUTPUT writes its picture to that location.
     */
    private Uri cameraImageUri;
    /**
     * Firebase key of the thread. It comes from ThreadDetails or from the session and is part of
     * every thread path this class builds.
     */
    String threadKey;
    /** Handles displaying all messages */
    private RecyclerView chatRecyclerView;
    /**
     * Shared with the adapter observer in setupChatList, which asks it for the last fully visible
     * row when deciding whether to follow a new message.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Live adapter over the thread's messages. onCreate starts it and onDestroy stops it.
     * getItemViewType, onItemSwiped and the reply-jump click read its snapshots directly.
     */
    private FirebaseRecyclerAdapter<ChatMessagesModel, RecyclerView.ViewHolder> chatAdapter;
    /**
     * Suggestion list under the input. Its visibility is the value isDisplayingSuggestions
     * reports.
     */
    private RecyclerView mentionsRecyclerView;
    /**
     * Replaced by a fresh instance on every mention query in showSuggestions.
     */
    private MentionsAdapter mentionsAdapter;
    /**
     * Grid of attachment choices. toggleAttachments opens it with a circular reveal. Any
     * touch-down on the screen or any edit of the message text closes it.
     */
    private LinearLayout attachmentsLayout;
    private LinearLayout cameraOptionLayout;
    private LinearLayout galleryLayout;
    private LinearLayout documentLayout;
    private LinearLayout contactLayout;
    private LinearLayout audioLayout;
    private LinearLayout locationLayout;
    /**
     * Emoji button. It is hidden when the chat configuration disables emoji, and clicks on it
     * toggle emojiPopup.
     */
    private RelativeLayout emojiLayout;
    /**
     * Authenticated user's id, set by loadUserSession. It is compared case-insensitively with
     * senders and members to tell apart the user's own rows, own unread count and own typing
     * events.
     */
    private String currentUserId;
    /** Details about the current thread */
    private ThreadDetails threadDetails;
    private TextView titleTextView;
    private ImageView optionsImageView;
    private ImageView fullScreenImageView;
    private MentionsEditText messageEditText;
    private ImageView sendImageView;
    private ImageView recordAudioImageView;
    private RelativeLayout rootView;
    /**
     * These four flags record which formatting items were used. onMenuItemClick sets them and
     * nothing in this class clears them.
     */
    private boolean isBoldApplied;
    private boolean isItalicApplied;
    private boolean isStrikeApplied;
    private boolean isMonospaceApplied;
    /**
     * Menu of the current text-selection action mode. It is kept so the formatting items added in
     * onActionModeStarted can get this activity as their click listener.
     */
    private Menu actionMenu;
    /**
     * Player for the single audio row that is playing. prepareAudioPlayer creates it together with
     * audioHandler and audioProgressRunnable, and stopAudio releases all three and sets them to
     * null.
     */
    private MediaPlayer mediaPlayer;
    private Handler audioHandler;
    private Runnable audioProgressRunnable;
    /**
     * Same view as optionsImageView, since both are looked up by the same id. updateHeader
     * restyles this one button for group and for personal threads.
     */
    private ImageView overflowMenuImageView;
    /**
     * Each path that asks for write-storage permission sets exactly one of these three flags, so
     * the permission callbacks know whether to open the document picker, the audio picker or the
     * queued download.
     */
    private boolean isDocumentPending;
    private boolean isAudioPending;
    private boolean isDownloadPending;
    /**
     * startDownload builds these two and openDownloadedFile uses them later, possibly after a
     * permission round trip, so they hold the most recent request only.
     */
    private String downloadFileName;
    private DownloadManager.Request downloadRequest;
    /**
     * Row whose audio is loaded in mediaPlayer. bind sets it before prepareAudioPlayer runs, and
     * stopAudio resets that row's controls and clears it.
     */
    private MessageViewHolder audioHolder;
    /**
     * Read once when the activity object is built. The emoji, GIF, attachment, mention, typing and
     * formatting features each check one of its flags.
     */
    private ChatConfiguration chatConfiguration = DoorUtilities.getChatConfiguration();
    /**
     * Colour cache passed to every replaceMentionIdsWithNames call, so a user's mention colour is
     * shared across rows and the reply preview.
     */
    private HashMap<String, String> userColorMap = new HashMap<>();
    /**
     * Stays null when no other member matches a local contact. onQueryReceived then shows no
     * suggestions.
     */
    private UsersMentionModel.NamesMentionModelLoader mentionsLoader;
    /**
     * Set to "group" or "personal" by updateHeader and appended to the analytics event names.
     */
    private String chatType;
    /**
     * Built in initViews against the root layout and the message box. The emoji button and a tap
     * in the message box show and dismiss it.
     */
    private EmojiPopup emojiPopup;
    /**
     * Thread typing node. listenTyping attaches typingListener to it and onDestroy detaches it.
     */
    private DatabaseReference typingRef;
    /**
     * Hold the users-node query and child listener that listenUserCounts attaches. onDestroy
     * removes the listener through them.
     */
    Query typingQuery;
    ChildEventListener typingChildListener;
    private ValueEventListener typingListener;
    /**
     * Carries the static map key used by bind for location rows. onCreate first fills it from a
     * string resource, then reloads it from preferences.
     */
    private ConfigureKey configureKey;
    /**
     * Spinner that setLoading(true) shows while the list and input are hidden, until the first
     * messages arrive.
     */
    private RelativeLayout progressBarLayout;
    /**
     * Label for someone else's typing. showTypingText fills it, hideTypingText clears it, and
     * every row bind hides it.
     */
    private TextView typingTextView;
    /**
     * Each of these handlers is recreated on every schedule after its previous runnable is
     * removed. So at most one typing-reset timer and one hide timer are pending.
     */
    private Handler typingHandler, hideTypingHandler;
    private Runnable resetTypingRunnable, hideTypingRunnable;
    private View separatorView;
    private TextView typingHintTextView;
    private  ImageView recordingHintImageView;
    /**
     * onBackPressed checks this dialog and dismisses it first if it is showing.
     */
    private Dialog dialog;
    private RelativeLayout replyLayoutUnused;
    /**
     * Video upload dialog created by uploadVideo. uploadAndSend moves its progress bar for type 4
     * uploads instead of showing a dialog of its own.
     */
    ProgressDialog progressDialog;
    private TextView replyHeaderUnused;
    private TextView replyDescUnused;
    private ImageView closeReplyUnused;
    /**
     * positionStart of the latest insertion seen by the adapter observer. onBindViewHolder
     * compares it with the last index.
     */
    private int lastPosition;
    private ImageView attachmentImageView;
    private RelativeLayout fullScreenLayout;
    private ImageView backImageView;
    private ImageView headerIconImageView;
    private ImageView dummyHolderImageView;
    private RelativeLayout attachmentsContainer;
    /**
     * Most recently registered download-complete receiver. Each receiver unregisters itself once
     * its own download finishes.
     */
    BroadcastReceiver downloadReceiver;
    /**
     * Applies markdown-style spans. Its setters return the formatter, so each style's span is
     * applied in the same chain.
     */
    MarkdownFormatter formatter = new MarkdownFormatter();

    /**
     * Request code for MediaPreviewActivity. onActivityResult sends the GIF it returns, uploading
     * it first when it came from a content URI.
     */
    private static final int GIF_REQUEST_CODE = 1994;
    /**
     * Static handle to the most recently created chat screen, set in initViews.
     */
    public static Activity currentActivity;
    /**
     * Public static flag that is true between onResume and onPause.
     */
    public static boolean isActive = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.my_chat_sdk_activity_chat;
    }

    /**
     * Registers this activity as the click listener for the main controls. Also adds a text
     * watcher that switches between the send button and the camera and record buttons as text
     * appears or disappears.
     */
    private void setupListeners() {
        emojiLayout.setOnClickListener(this);
        messageEditText.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        fullScreenLayout.setOnClickListener(this);
        fullScreenImageView.setOnClickListener(this);
        sendImageView.setOnClickListener(this);
        cameraRelativeLayout.setOnClickListener(this);
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit closes the attachment grid if it is open.
                if (attachmentsLayout.getVisibility() == View.VISIBLE) {
                    toggleAttachments();
                }

                // Buttons change only when the text crosses between empty and non-empty, detected
                // through the send button's visibility. Later keystrokes leave the layout alone.
                if (editable.length() >= 1) {
                    if (sendImageView.getVisibility() == View.GONE) {
                        AppLog.verbose("user_input", "Send button visible");
                        setSendButtonState(true, false);
                        cameraRelativeLayout.setVisibility(View.GONE);

                    }
                } else if (editable.length() == 0) {
                    if (sendImageView.getVisibility() == View.VISIBLE) {
                        setSendButtonState(false, false);
                        cameraRelativeLayout.setVisibility(View.VISIBLE);

                    }
                }

                // Runs after every edit. sendTypingStatus ignores blank text and limits how often
                // it writes.
                sendTypingStatus();
            }
        });
    }

    /**
     * Builds a DownloadManager request for a file from a chat row and then asks for write-storage
     * permission. The request is enqueued later by openDownloadedFile, which the permission
     * callbacks reach while isDownloadPending is set.
     */
    private void startDownload(String url, String fileName) {
        try {
            // Keeps only the last path segment. "a/b/report.pdf" is saved as "report.pdf"; a null
            // or unusable name returns without downloading.
            fileName = localFileName(fileName);
            if (fileName == null) {
                return;
            }
            Uri uri = Uri.parse(url);
            downloadFileName = fileName;
            downloadRequest = new DownloadManager.Request(uri);
            downloadRequest.setTitle(fileName);
            downloadRequest.allowScanningByMediaScanner();
            // Documents show the notification and completion; silent audio downloads hide it.
            downloadRequest.setNotificationVisibility(showDownloadProgress ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED : DownloadManager.Request.VISIBILITY_HIDDEN);
            // Writes into this app's external Downloads folder. openDownloadedFile and
            // prepareAudioPlayer look in the same folder for an existing copy.
            downloadRequest.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);
            // Only the download flag is left set, so a storage grant resumes the download rather
            // than a picker.
            isDocumentPending = false;
            isAudioPending = false;
            isDownloadPending = true;
            // Nothing is enqueued yet. The grant or the permission dialog's callback leads to
            // openDownloadedFile, which enqueues downloadRequest.
            DoorUtilities.requestPermission(ChatActivity.this, "permission_write", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Returns the text after the last "/" or "\\", or null when there is none to use. lastIndexOf
     * gives -1 when neither is present, so "voice.m4a" is kept whole. "dir\\sub/voice.m4a" gives
     * "voice.m4a", and "dir/" leaves an empty tail and gives null.
     */
    private static String localFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        // "." and ".." name directories rather than files, so they give null, the same as an empty
        // tail.
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            return null;
        }
        return name;
    }

    /**
     * Accepts rich content such as GIFs committed by the keyboard into the message box and opens
     * it in the preview screen for posting.
     */
    private void setupGifInput() {
        try {
            messageEditText.setKeyBoardInputCallbackListener(new RichEditText.KeyBoardInputCallbackListener() {
                @Override
                public void onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                    try {
                        AppLog.info(getTAG(), "onCommitContent: " + opts);
                        // Keyboards may offer a web link, a local content URI or both.
                        if (inputContentInfo != null) {
                            Uri linkUri = inputContentInfo.getLinkUri();
                            Uri contentUri = inputContentInfo.getContentUri();
                            // A link is preferred and later sent as a URL. A content URI is
                            // flagged so onActivityResult uploads it to Storage first.
                            if (linkUri != null) {
                                openGifPreview(linkUri.toString(), true,false);
                            } else if (contentUri != null) {
                                openGifPreview(contentUri.toString(), true,true);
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
    }



    /**
     * Steps run in order because each depends on the one before. The user and thread come first,
     * then the views. Thread details need the title views. The chat list resolves chatKeyValue and
     * threadKey, and the count and typing listeners build their paths from those keys.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppLog.verbose("time_taking_process", "ChatActivity onCreateView Start");

            // Fills currentUserId, threadDetails and userName, which every later step reads.
            loadUserSession();
            initViews();
            // Needs the views from initViews, since it sets the title, header and loading state.
            loadThreadDetails();
            setupListeners();

            storage = FirebaseStorage.getInstance();
            storageRef = storage.getReference();

            // Sets chatKeyValue and threadKey. listenUserCounts and listenTyping below build their
            // paths from them, so they must run after this.
            setupChatList();

            // A FirebaseRecyclerAdapter loads nothing until startListening is called.
            chatAdapter.startListening();


            // Given the hint views and the message box looked up in initViews, so it must be
            // created after them.
            voiceRecorder = new AudioRecorder(this, typingHintTextView, recordingHintImageView, messageEditText);
            listenUserCounts();
            listenTyping();
            // Starts from the key in resources as a default object.
            configureKey = new ConfigureKey();
            configureKey.setMapStaticApiKey(getString(R.string.static_map_key));
            // Replaced by the object stored under "configuration_key". The JSON of the default
            // just built is passed as the third argument.
            configureKey = PrefsManager.getInstance().getObject(getApplicationContext(), "configuration_key", new Gson().toJson(configureKey), ConfigureKey.class);
            // Runs last because it reads threadDetails' member list.
            setupMentions();
            AppLog.verbose("time_taking_process", "ChatActivity onCreateView end");

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Looks up every view, sets the click targets, and applies chat configuration flags for emoji,
     * GIF input and attachments. It also resets the pending flags, installs the hold-to-record
     * touch handler and attaches swipe-to-reply to the message list.
     */
    private void initViews() {
        closeReplyUnused = findViewById(R.id.closeReplyImageView);
        closeReplyUnused.setOnClickListener(this);
        replyLayoutUnused = findViewById(R.id.replyRelativeLayout);
        replyHeaderUnused = findViewById(R.id.replyHeaderTextView);
        replyDescUnused = findViewById(R.id.replyDescTextView);
        rootView = findViewById(R.id.chat_sdk_root_view);
        emojiLayout = findViewById(R.id.emojiRelativeLayout);
        backImageView = findViewById(R.id.backImageView);
        // Tints the back arrow with the theme text colour.
        backImageView.setColorFilter(ContextCompat.getColor(this, R.color.text_color), PorterDuff.Mode.SRC_IN);
        headerIconImageView = findViewById(2131362425);
        headerIconImageView.setVisibility(View.GONE);
        progressBarLayout = findViewById(R.id.progressbarViewRelativeLayout);
        optionsImageView = findViewById(R.id.add_image_view);
        optionsImageView.setVisibility(View.GONE);
        titleTextView = findViewById(R.id.titleTextView);
        // Same view id as optionsImageView. The drawable set here is what personal threads show,
        // and updateHeader swaps it for the group info icon in group threads.
        overflowMenuImageView = findViewById(R.id.add_image_view);
        overflowMenuImageView.setImageDrawable(getResources().getDrawable(R.drawable.overflow_icon));
        // Logs the chat-open event with chatType as it stands at this point in onCreate.
        DoorUtilities.getInstance().logEventWithExtras("Chat", "OpenChat-" + chatType, new HashMap<>());
        separatorView = findViewById(2131361928);
        messageEditText = findViewById(R.id.userMessageEditText);
        sendImageView = findViewById(R.id.sendMessageImageView);
        cameraRelativeLayout = findViewById(R.id.cameraRelativeLayout);
        fullScreenImageView = findViewById(R.id.fullScreenImageView);
        fullScreenLayout = findViewById(R.id.fullScreenRelativeLayout);
        fullScreenLayout.setVisibility(View.GONE);
        chatRecyclerView = findViewById(R.id.list_chat);
        attachmentsContainer = findViewById(R.id.rlAttachments);
        attachmentImageView = findViewById(R.id.ivAttachment);
        attachmentsLayout = findViewById(R.id.glAttachments);
        documentLayout = findViewById(R.id.llDocument);
        audioLayout = findViewById(R.id.llAudio);
        contactLayout = findViewById(R.id.llContact);
        locationLayout = findViewById(R.id.llLocation);
        cameraOptionLayout = findViewById(R.id.llCamera);
        galleryLayout = findViewById(R.id.llGallery);
        recordAudioImageView = findViewById(R.id.ivRecordAudio);
        typingHintTextView = findViewById(R.id.tvRecordingHint);
        recordingHintImageView = findViewById(R.id.ivRecordingHint);
        replyContainer = findViewById(R.id.rlReply);
        dummyHolderImageView = findViewById(R.id.ivDummyHolder);
        mentionsRecyclerView = findViewById(R.id.rvMentions);
        attachmentImageView.setOnClickListener(this);
        documentLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        cameraOptionLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        isDocumentPending = false;
        isAudioPending = false;
        isDownloadPending = false;
        // Publishes this instance through the static field.
        currentActivity = this;
        // Safe before voiceRecorder exists, since the touch handler reads it only on a press.
        setupVoiceRecordTouch();
        typingTextView = findViewById(R.id.typing_text_view);
        chatRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keep the latest message visible when the keyboard shrinks the list
                if (bottom < oldBottom && chatAdapter != null && chatAdapter.getItemCount() != 0) {
                    // A short delay lets the shrunken list finish laying out before the scroll
                    // starts.
                    chatRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
                        }
                    }, 50L);
                }
            }
        });
        // Swiping a row calls onItemSwiped, which makes that message the reply target.
        SwipeCallback swipeCallback = new SwipeCallback(0, 8, this);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(chatRecyclerView);
        // Anchored to the root layout and bound to the message box, so chosen emoji are inserted
        // there.
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView).build(messageEditText);
        // Each flag hides or shows its control once here. The emoji popup object is built either
        // way.
        if (chatConfiguration.isEnableEmoji()) {
            emojiLayout.setVisibility(View.VISIBLE);
        } else {
            emojiLayout.setVisibility(View.GONE);
        }
        // The keyboard content callback is installed only when GIFs are enabled.
        if (chatConfiguration.isEnableGif()) {
            setupGifInput();
        }
        // Also affects setSendButtonState, which lays out the input bar differently without
        // attachments.
        if (chatConfiguration.isEnableAttachments()) {
            attachmentsContainer.setVisibility(View.VISIBLE);
        } else {
            attachmentsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a message time in milliseconds into the relative day label used for date headers.
     */
    private String formatTime(Long time) {

        return DoorUtilities.getInstance().getRelativeDay(this, time);
    }

    /**
     * Sets up "@" mentions for group-type threads. The tokenizer treats "@" as the trigger and a
     * space as the word break. Each other member whose id matches a local contact becomes a
     * suggestion with that contact's name and avatar. Members with no local contact are not
     * offered.
     */
    private void setupMentions() {
        try {
            if (chatConfiguration.isEnableMentionTagging()) {
                if (threadDetails != null && threadDetails.getDetails() != null && threadDetails.getDetails().type_v4 == 1L || threadDetails.getDetails().type_v4 == 3L) {
                    mentionsAdapter = new MentionsAdapter(ChatActivity.this, new ArrayList<>(), messageEditText, mentionsRecyclerView);
                    mentionsRecyclerView.setAdapter(mentionsAdapter);
                    messageEditText.setSuggestionsVisibilityManager(ChatActivity.this);
                    messageEditText.setQueryTokenReceiver(ChatActivity.this);
                    messageEditText.setHint(getResources().getString(R.string.hint_type_a_message));
                    messageEditText.setAvoidPrefixOnTap(true);
                    // Integer.MAX_VALUE removes any limit on how many words a query can span.
                    WordTokenizerConfig.Builder mentionBuilder = new WordTokenizerConfig.Builder()
                            .setWordBreakChars(" ")
                            .setExplicitChars("@")
                            .setMaxNumKeywords(Integer.MAX_VALUE);
                    WordTokenizer tokenizer = new WordTokenizer(mentionBuilder.build());
                    messageEditText.setTokenizer(tokenizer);
                    List<UsersMentionModel> mentionModels = new ArrayList<>();
                    if (threadDetails != null && threadDetails.getUsersList() != null) {
                        for (ThreadDetails.Users users : threadDetails.getUsersList()) {
                            String userId = users.getUserId();
                            // Skips members with no id and the current user, who should not be
                            // able to mention themselves.
                            if (!TextUtils.isEmpty(userId) && !userId.equalsIgnoreCase(currentUserId)) {
                                // Looks members up in the local contact table by Firebase id; the
                                // first match gives name and avatar.
                                List<UserContact> contacts = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", userId);
                                if (contacts != null && contacts.size() > 0) {
                                    String userName = contacts.get(0).getName();
                                    String userAvatar = contacts.get(0).getPictureURL();
                                    UsersMentionModel userModel = new
                                            UsersMentionModel(userId, userName, userAvatar);
                                    mentionModels.add(userModel);
                                }
                            }
                        }
                    }
                    // With no candidates mentionsLoader stays null, and onQueryReceived then skips
                    // suggestions.
                    if (mentionModels.size() > 0) {
                        mentionsLoader = new UsersMentionModel.NamesMentionModelLoader(mentionModels);
                    }
                }
            }
        }catch (Exception e){
            AppLog.logException(e);
        }
    }

    /**
     * Hold-to-record. Recording starts only after the finger has stayed down 300 ms. Lifting
     * earlier cancels the pending start, and lifting after it stops the recorder. The button is
     * drawn at double size while recording.
     */
    private void setupVoiceRecordTouch() {
        try {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    recordAudioImageView.setScaleX(2.0F);
                    recordAudioImageView.setScaleY(2.0F);
                    voiceRecorder.startRecording();
                }
            };

            recordAudioImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Removes focus from the message box and stops any playing chat audio
                            // before a possible recording.
                            messageEditText.clearFocus();
                            stopAudio();
                            // The 300 ms delay keeps a quick tap from starting a recording.
                            handler.postDelayed(runnable, 300);
                            break;
                        case MotionEvent.ACTION_UP:
                            recordAudioImageView.setScaleX(1.0F);
                            recordAudioImageView.setScaleY(1.0F);
                            // Removing the pending start first means a short tap never reaches
                            // startRecording. stopRecording is still called on every release.
                            handler.removeCallbacks(runnable);
                            voiceRecorder.stopRecording();
                            break;
                    }
                    // Consuming the down event is what makes this view receive the matching
                    // ACTION_UP.
                    return true;
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Throttle flag: true from a typing write until scheduleTypingReset's timer clears it 1.5 s
     * later.
     */
    private boolean isTyping = false;

    /**
     * Writes the current user's typing status to Firebase, at most once until the reset delay passes.
     */
    private void sendTypingStatus() {
        try {
            String text = messageEditText.getText().toString().trim();
            // Blank or whitespace-only text writes nothing, so emptying the box sends no typing
            // event.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            AppLog.info(getTAG(), "typing init updateTypingStatusToFirebase isTyping " + isTyping + " enableTypingIndicator: " + chatConfiguration.isEnableTypingIndicator());
            // While isTyping is true, further keystrokes write nothing. Steady typing therefore
            // produces about one write per 1.5 s.
            if (isTyping || !chatConfiguration.isEnableTypingIndicator()) {
                return;
            }
            // Set before the write so the throttle window starts now even if the write is slow or
            // fails.
            isTyping = true;
            scheduleTypingReset();
            Map<String, Object> request = new HashMap<>();
            // A server timestamp, which listenTyping on other devices compares with their own
            // clocks.
            request.put(ChatField.UPDATED_ON.value, ServerValue.TIMESTAMP);
            request.put(ChatField.USER_ID.value, currentUserId);
            request.put(ChatField.USER_NAME.value, userName);
            AppLog.info(getTAG(), "typing  updateTypingStatusToFirebase map : " + request);
            // A single typing node per thread, so each write replaces the previous typist's entry.
            String typingPath = ChatField.CHAT.value + "/" + chatKeyValue + "/" + ChatField.THREADS.value + "/" + threadKey + "/" + ChatField.DETAILS.value + "/" + ChatField.TYPING.value;
            DatabaseReference typingDbRef = FirebaseDatabase.getInstance().getReference().child(typingPath);
            AppLog.info(getTAG(), "typing updateTypingStatusToFirebase typingDbRef : " + typingDbRef);
            // Merges the three fields into the node instead of replacing it, leaving any other
            // children in place.
            typingDbRef.updateChildren(request);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Key under the chat root that groups threads. setupChatList sets it from the society id or
     * the session, and the block action resets it to the society id.
     */
    private String chatKeyValue;

    /**
     * With thread details from the intent, it takes the Firebase key, draws title and header, and
     * shows the spinner when the thread has a last message. Without details, it takes the keys
     * from the session and subscribes to the whole thread node. It then rebuilds the details and
     * member list and redraws the header on each change.
     */
    private void loadThreadDetails() {

        if (threadDetails != null) {
            // A missing or empty key leaves threadKey as it was.
            if (threadDetails.getFirebaseKey() != null && !threadDetails.getFirebaseKey().isEmpty()) {
                threadKey = threadDetails.getFirebaseKey();
            }
            updateTitle();
            updateHeader();
            // A thread with a last message waits for the first insert, where setupChatList's
            // observer calls setLoading(false). An empty thread gets no insert, so it shows the
            // list at once.
            if (threadDetails != null && threadDetails.getLastMessage() != null && threadDetails.getLastMessage().getJSON() != null) {
                setLoading(true);
            } else {
                setLoading(false);
            }

        } else {
            // The session's auth key and session id name the thread when the screen opens without
            // details.
            AppSession session = AppSession.instance;
            if (!TextUtils.isEmpty(session.getAuthKey()) && !TextUtils.isEmpty(session.getSessionId())) {
                chatKeyValue = session.getSessionId();
                threadKey = session.getAuthKey();
            }
            databaseRef = FirebaseDatabase.getInstance();
            // A value listener on the whole thread node fires again for changes anywhere beneath
            // it, including each new message, so this parse runs repeatedly.
            databaseRef.getReference().child(ChatField.CHAT.value + "/" + chatKeyValue + "/" + ChatField.THREADS.value + "/" + threadKey).addValueEventListener(new ValueEventListener() {

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    AppLog.logException(databaseError.toException());
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing thread leaves the screen as it is.
                    if (dataSnapshot == null || !dataSnapshot.exists()) {
                        return;
                    }
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (snapshot == null || snapshot.getKey() == null) continue;
                        // Details are merged field by field into the existing object.
                        if (snapshot.getKey().equalsIgnoreCase("details")) {
                            // First run with no intent details: an empty ThreadDetails is created
                            // and keyed by threadKey.
                            if (threadDetails == null) {
                                threadDetails = new ThreadDetails();
                                threadDetails.setFirebaseKey(threadKey);
                            }
                            if (threadDetails.getDetails() == null) {
                                threadDetails.setDetails(new ThreadDetails.Details());
                            }
                            // Only fields present in the snapshot are copied, so a field missing
                            // from the database keeps its earlier value.
                            if (snapshot.hasChild("pictureURL")) {
                                String picUrl = snapshot.child("pictureURL").getValue(String.class);
                                threadDetails.getDetails().setPictureURL(picUrl);
                            }
                            if (snapshot.hasChild("creation-date")) {
                                Long date = snapshot.child("creation-date").getValue(Long.class);
                                threadDetails.getDetails().setCreation_date(date);
                            }
                            if (snapshot.hasChild("groupDescription")) {
                                String groupDesc = snapshot.child("groupDescription").getValue(String.class);
                                threadDetails.getDetails().setGroupDescription(groupDesc);
                            }
                            if (snapshot.hasChild("type")) {
                                Long type = snapshot.child("type").getValue(Long.class);
                                threadDetails.getDetails().setType(type);
                            }
                            if (snapshot.hasChild("type_v4")) {
                                Long typeV4 = snapshot.child("type_v4").getValue(Long.class);
                                threadDetails.getDetails().setType_v4(typeV4);
                            }
                            if (snapshot.hasChild("name")) {
                                String name = snapshot.child("name").getValue(String.class);
                                threadDetails.getDetails().setName(name);
                            }
                        } else if (snapshot.getKey().equalsIgnoreCase("users") && snapshot.exists()) {
                            ArrayList<ThreadDetails.Users> usersList = new ArrayList<>();
                            for (DataSnapshot usersChild : snapshot.getChildren()) {
                                try {
                                    ThreadDetails.Users users = new ThreadDetails.Users();
                                    // Count defaults to 0 for an entry that has no count child.
                                    users.setCount(0L);
                                    users.setUserId(usersChild.getKey());
                                    if (usersChild.exists()) {
                                        for (DataSnapshot dt : usersChild.getChildren()) {
                                            if (dt.getKey() != null && dt.getKey().toString().equalsIgnoreCase("count")) {
                                                // Firebase returns integer values as Long, which
                                                // makes this cast hold for numeric counts.
                                                users.setCount((Long) dt.getValue());
                                            } else if (dt.getKey() != null && dt.getKey().toString().equalsIgnoreCase("status")) {
                                                users.setStatus(dt.getValue().toString());
                                            }
                                        }
                                    }
                                    // Every member other than the current user who is in local
                                    // contacts is set as the thread's contact. With several
                                    // members, the last one found wins.
                                    if (usersChild.getKey() != null && !usersChild.getKey().toString().equalsIgnoreCase(currentUserId) ) {
                                        List<UserContact> contacts = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", usersChild.getKey().toString());
                                        if (contacts != null && contacts.size() > 0)
                                            threadDetails.setUserContact(contacts.get(0));
                                    }
                                    usersList.add(users);
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }
                            }
                            // Replaces the whole list, so members removed from the database also
                            // disappear here.
                            threadDetails.setUsersList(usersList);
                        }
                    }
                    // Redraws with the merged data after every change.
                    updateTitle();
                    updateHeader();
                }
            });
        }
    }

    /**
     * Returns true for type_v4 1 or 3, the values updateHeader treats as group threads. It returns
     * false when there is no user id or no type.
     */
    private boolean isGroupThread() {
        return (!TextUtils.isEmpty(currentUserId) && threadDetails != null &&
                threadDetails.getDetails() != null &&
                threadDetails.getDetails().getType_v4() != null &&
                (threadDetails.getDetails().getType_v4() == 1 || threadDetails.getDetails().getType_v4() == 3 ));
    }

    /**
     * Run by scheduleTypingReset's timer. It lets the next keystroke write a typing event again.
     */
    private void clearTyping() {
        isTyping = false;
    }

    /**
     * Run by showTypingText's hide timer 3 s after the last typing event arrived.
     */
    private void stopTypingIndicator() {
        hideTypingText();
        AppLog.debug(getTAG(), "typing stop typing difference");
    }

    /**
     * The flag changes only from false to true; nothing in this class resets it.
     */
    private void setAtBottom() {
        if (!isAtBottom) {
            isAtBottom = true;
        }
    }

    /**
     * Finds the captured picture by the file name at the end of cameraImageUri inside this app's
     * Pictures/"Android File Upload" folder. It downsizes the file, saves an upright copy to
     * MediaStore and uploads the result as an image message. The current text in the box is sent
     * as the caption.
     */
    private void handleCameraResult(Intent data) {
        if (cameraImageUri != null) {
            AppLog.debug("jordan", "uri is not null in onCapture");
            String path = cameraImageUri.getPath();
            // Only the last path segment is used. A URI path ending "/IMG_1.jpg" looks for
            // IMG_1.jpg in that folder.
            String[] str = path.split("/");
            String fileName = "";
            if (str.length > 0) {
                fileName = str[str.length - 1];
                // The two checks below only log. The code continues even when the file is missing
                // or hidden.
                File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Android File Upload");
                File destination = new File(mediaStorageDir.getPath() + File.separator + fileName);
                if(!destination.exists()) {
                    AppLog.debug("casey", "onCaptureImageResult: something is wrong");
                }
                if (destination.isHidden()) {
                    AppLog.debug("casey", "onCaptureImageResult: File is hidden");
                }
                // If resizing throws, the upload falls back to the original file.
                Uri resizedUri = null;
                GatePassPhotoNVoiceModel model = new GatePassPhotoNVoiceModel();
                try {
                    resizedUri = DoorUtilities.resizeImage(Uri.fromFile(destination), 1200, this);
                } catch (Exception e) {
                    AppLog.logException(e);
                    e.printStackTrace();
                    resizedUri = null;
                }

                AppLog.debug("jordan", "after resize image crash");

                AppLog.verbose("jordan", "resizedUri::" + resizedUri);


                model.setFileType("image_type");
                if (resizedUri != null)
                    model.setUri(resizedUri);
                else
                    model.setUri(Uri.fromFile(destination));

                try {
                    // Decodes whichever URI is current and corrects orientation using the original
                    // capture's path. If the bitmap decodes, the copy saved in MediaStore becomes
                    // the upload source. If anything throws, the resized or original URI stays.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), model.getUri());
                    if (bitmap != null) {
                        Bitmap orientedBitmap = DoorUtilities.getInstance()
                                .correctImageOrientation(bitmap, destination.getPath());
                        Uri correctedUri = DoorUtilities.getInstance()
                                .saveImageToMediaStore(this, orientedBitmap);
                        model.setUri(correctedUri);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                    e.printStackTrace();
                }
                // Name recorded on the model from the capture file; only the URI is passed to the
                // upload.
                model.setName(destination.getName());


                // Type 2 is the image message type that sendAttachment and bind handle.
                uploadAndSend(model.getUri(), 2, messageEditText.getText().toString().trim());
                AppLog.verbose("jordan", "fileName::" + model.getName() + "URL:" + model.getUri());

            }
        } else {
            AppLog.debug("jordan", "uri is null in onCapture");
        }
    }

    /**
     * Handles a pick from openFilePicker. Data with no intent does nothing.
     */
    private void handleImageResult(Intent data) {
        if (data != null) {
            // A video is recognised by "/video" in the intent's string form. Any other picked
            // file whose type is not an image (a PDF, or a video from a documents provider) is
            // sent as a picked document is. Anything else goes down the image path.
            String mimeType = data.getData() != null ? getContentResolver().getType(data.getData()) : null;
            if (data.toString().contains("/video")) {
                Uri videoUri = data.getData();
                // Destination for the compressed copy that uploadVideo writes.
                File destinationFile = DoorUtilities.createMediaFile(3);
                destinationFile.getName().toLowerCase().endsWith("video");
                uploadVideo(videoUri, destinationFile);
            } else if (mimeType != null && !mimeType.startsWith("image/")) {
                handleDocumentResult(data.getData());
            } else {
                // Image branch: downsizes the picked image and uploads it as a type 2 message with
                // the current text as caption. Any failure is logged and nothing is sent.
                try {
                    GatePassPhotoNVoiceModel model = new GatePassPhotoNVoiceModel();
                    Uri resizedUri = DoorUtilities.resizeImage(data.getData(), 1200, this);
                    model.setUri(resizedUri);
                    model.setFileUrl(resizedUri.toString());
                    model.setFileType("image_type");
                    model.setName(data.getData().getEncodedUserInfo());
                    uploadAndSend(model.getUri(), 2, messageEditText.getText().toString().trim());

                } catch (Exception e) {
                    AppLog.logException(e);
                    e.printStackTrace();
                }
            }
        }
    }

    private void openGallery() {
        openFilePicker();
    }

    /**
     * Builds a ChatMessagesModel from one message snapshot field by field, so a missing field
     * stays unset instead of failing the whole row. The adapter's SnapshotParser calls it, so
     * parsing another user's message that has no read field also writes a read mark.
     */
    private ChatMessagesModel parseMessage(DataSnapshot dataSnapshot) {
        ChatMessagesModel chatMessagesModel = new ChatMessagesModel();
        chatMessagesModel.setMessageKey(dataSnapshot.getKey());
        AppLog.verbose("chat_message_from_fire", "Key:" + dataSnapshot.getKey());

        // DATE holds the server timestamp that the list query orders by.
        if (dataSnapshot.hasChild(ChatField.DATE.value)) {
            Long date = dataSnapshot.child(ChatField.DATE.value)
                    .getValue(Long.class);
            chatMessagesModel.setDate(date);
        }
        // JSON holds the type-specific details, and PAYLOAD holds the escaped text or caption.
        if (dataSnapshot.hasChild(ChatField.JSON.value)) {
            String json = dataSnapshot.child(ChatField.JSON.value)
                    .getValue(String.class);
            chatMessagesModel.setJSON(json);
        }
        if (dataSnapshot.hasChild(ChatField.PAYLOAD.value)) {
            String payload = dataSnapshot.child(ChatField.PAYLOAD.value)
                    .getValue(String.class);
            chatMessagesModel.setPayload(payload);
        }

        if (dataSnapshot.hasChild(ChatField.TYPE.value)) {
            Long type = dataSnapshot.child(ChatField.TYPE.value)
                    .getValue(Long.class);
            chatMessagesModel.setType(type);
        }
        // The reply is stored as a JSON string, the Gson output of replyMessage in sendMessage.
        // getString and getLong throw when payload, json, type or messageKey is missing. A reply
        // lacking any of them is dropped and only logged.
        if (dataSnapshot.hasChild(ChatField.REPLY_OF.value)) {
            try {
                ChatMessagesModel chatMessagesModelReply = new ChatMessagesModel();
                JSONObject reply_message = new JSONObject(dataSnapshot.child(ChatField.REPLY_OF.value)
                        .getValue().toString());
                // The sender id key is optional. The other fields are required for the reply to be
                // kept.
                chatMessagesModelReply.setPayload(reply_message.getString(ChatField.PAYLOAD.value));
                if (reply_message.has(ChatField.USER_FIREBASE_ID.toString().toLowerCase()))
                    chatMessagesModelReply.setUser_firebase_id(reply_message.getString(ChatField.USER_FIREBASE_ID.toString().toLowerCase()));
                chatMessagesModelReply.setJSON(reply_message.getString(ChatField.JSON.value));
                chatMessagesModelReply.setType(reply_message.getLong(ChatField.TYPE.value));
                chatMessagesModelReply.setMessageKey(reply_message.getString("messageKey"));

                chatMessagesModel.setReplyOf(chatMessagesModelReply);
            } catch (Exception e) {
                AppLog.logException(e);
            }

        }
        // Takes date and status from the read child. markRead writes its marks one level deeper,
        // under the reader's id.
        if (dataSnapshot.hasChild(ChatField.READ.value)) {
            AppLog.debug("not_set_read", "from firebase" + dataSnapshot.getKey());
            ChatMessagesModel.Read reafModel = new ChatMessagesModel.Read();
            Long date = dataSnapshot.child(ChatField.READ.value + "/" + ChatField.DATE.value).getValue(Long.class);
            reafModel.setDate(date);
            Long status = dataSnapshot.child(ChatField.READ.value + "/" + ChatField.STATUS.value).getValue(Long.class);
            reafModel.setStatus(status);
            chatMessagesModel.setRead(reafModel);

        }

        // The sender's name is looked up and the read mark written only for messages from other
        // users.
        if (dataSnapshot.hasChild(ChatField.USER_FIREBASE_ID.value)) {
            String user = dataSnapshot.child(ChatField.USER_FIREBASE_ID.value)
                    .getValue(String.class);
            chatMessagesModel.setUser_firebase_id(user);
            // Compares with currentUserId, which loadUserSession sets before the adapter starts.
            if (!currentUserId.equalsIgnoreCase(dataSnapshot.child(ChatField.USER_FIREBASE_ID.value)
                    .getValue(String.class))) {
                // If no local contact matches the sender, the sender name is skipped for this
                // parse, and a later re-parse tries again. The read mark is set either way.
                try {
                    List<UserContact> contacts = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", user);
                    if (contacts != null && contacts.size() > 0)
                        chatMessagesModel.setSenderName(contacts.get(0).getName());
                    // Messages from other users are marked as read
                    markRead(chatMessagesModel);


                } catch (Exception e) {
                    AppLog.debug(getTAG(), "jordan 4444444");
                    AppLog.logException(e);
                }

            }
        }

        AppLog.debug(getTAG(), "listener received parsed");
        return chatMessagesModel;
    }

    /**
     * Uploads a picked document. The provider's display name and size are read first, and the MIME
     * type is turned into a short label: "application/pdf" gives "PDF" and a .docx type gives
     * "DOC". Images go to uploadAndSend as type 2 and videos to uploadVideo. Everything else,
     * including an unknown type with an empty label, uploads with a JSON of docName, docSize and
     * docType.
     */
    private void handleDocumentResult(Uri selectedDocument) {
        try {
            AppLog.info(getTAG(), "onActivityResult: selectedDocument : " + selectedDocument);
            // A null cursor means the provider returned nothing for this URI, so the user sees a
            // not-found toast and nothing uploads.
            Cursor returnCursor = getContentResolver().query(selectedDocument, null, null, null, null);
            if (returnCursor == null) {
                DoorUtilities.getInstance().showToast(getString(R.string.file_not_found), this);
                return;
            }
            // DISPLAY_NAME and SIZE are the standard openable columns every document provider
            // exposes.
            final int columnNameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            final int columnSizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            // The first row describes the picked document.
            returnCursor.moveToFirst();
            String fileName = returnCursor.getString(columnNameIndex);
            long fileSize = returnCursor.getLong(columnSizeIndex);
            // Closed before uploading, since only the name and size are needed.
            returnCursor.close();
            String mimeType = getContentResolver().getType(selectedDocument);
            List<String> wordTypes = Arrays.asList("application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            List<String> pptTypes = Arrays.asList("application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
            List<String> excelTypes = Arrays.asList("application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

            String type = "";
            // A null or empty MIME type skips labelling and uploads with an empty docType.
            if (!TextUtils.isEmpty(mimeType)) {
                if (wordTypes.contains(mimeType)) {
                    type = "DOC";
                } else if (pptTypes.contains(mimeType)) {
                    type = "PPT";
                } else if (excelTypes.contains(mimeType)) {
                    type = "XLS";
                } else if ("text/plain".equalsIgnoreCase(mimeType)) {
                    type = "TEXT";
                } else if ("application/pdf".equalsIgnoreCase(mimeType)) {
                    type = "PDF";
                } else if (mimeType.toLowerCase().contains("image")) {
                    uploadAndSend(selectedDocument, 2, messageEditText.getText().toString().trim());
                    return;
                } else if (mimeType.toLowerCase().contains("video")) {
                    File destinationFile = DoorUtilities.createMediaFile(3);
                    uploadVideo(selectedDocument, destinationFile);
                    return;
                }
            }

            // These three keys are what bind reads back for type 9 rows.
            JSONObject object = new JSONObject();
            object.put("docName", fileName);
            object.put("docSize", fileSize);
            object.put("docType", type);
            uploadDocument(selectedDocument, object);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Finishes what startDownload began once storage access is available. If the file is already
     * in this app's Downloads folder it opens it at once. Otherwise it enqueues the stored request
     * and registers a receiver that opens the file when that download completes. With
     * showDownloadProgress false, as set for audio rows, nothing is opened and the file only lands
     * on disk.
     */
    private void openDownloadedFile() {
        try {
            // Without storage access it asks again with request code 2205 and returns without
            // downloading.
            if (DoorUtilities.getInstance().lacksStoragePermission(ChatActivity.this)) {
                DoorUtilities.getInstance().requestStoragePermission(ChatActivity.this,2205);
                return;
            }

            // Extension from the last dot: "report.pdf" gives ".pdf", and the dot is stripped
            // before the MIME lookup. A name with no dot throws here and the outer catch logs it.
            String extension = downloadFileName.substring(downloadFileName.lastIndexOf("."));
            AppLog.debug(getTAG(), "fileName extension " + downloadFileName + " " + extension);
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), downloadFileName);
            // An existing copy is reused, so a second tap opens it without downloading again.
            if (file.exists()) {
                if(showDownloadProgress) {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.replace(".", ""));
                    // A FileProvider content URI with a read grant lets the viewer app open a file
                    // in this app's private storage.
                    Uri photoURI = FileProvider.getUriForFile(ChatActivity.this, "com.app.nobrokerhood.provider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(photoURI, mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        DoorUtilities.getInstance().showToast("No application found to open file", ChatActivity.this);
                    }
                }

            } else {

                // Enqueues the request built by startDownload; downloadId identifies this download
                // in completion broadcasts.
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                final long downloadId = manager.enqueue(downloadRequest);

                if(showDownloadProgress) {
                    DoorUtilities.getInstance().showGreenToast("Downloading", ChatActivity.this);
                }
                // Register broadcast receiver to open the file once the download is complete
                downloadReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context ctxt, Intent intent) {
                        try {
                            // Each receiver acts once, on its own download, and then stops
                            // listening.
                            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
                            unregisterReceiver(this);
                            if(showDownloadProgress) {
                                // Also checks the broadcast action before querying the download's
                                // status.
                                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                                    DownloadManager.Query query = new DownloadManager.Query();
                                    query.setFilterById(downloadId);
                                    Cursor c = manager.query(query);
                                    // Opens the file only when the download finished successfully;
                                    // failed downloads are ignored.
                                    if (c.moveToFirst()) {
                                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

                                            // The MIME type DownloadManager recorded for the
                                            // finished file.
                                            String type = manager.getMimeTypeForDownloadedFile(id);

                                            String url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                            String path = url.replace("file://", "");

                                            Uri photoURI = FileProvider.getUriForFile(ChatActivity.this, "com.app.nobrokerhood.provider", new File(path));
                                            Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                            intent1.setDataAndType(photoURI, type);
                                            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            if (intent1.resolveActivity(getPackageManager()) != null) {
                                                startActivity(intent1);
                                            } else {
                                                DoorUtilities.getInstance().showToast("No application found to open file", ChatActivity.this);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                };
                // Download completions are broadcast system-wide, which is why the receiver above
                // filters by its own id.
                registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Keeps members' unread counts in threadDetails current, so sendMessage increments from fresh
     * values. Threads with type_v4 1 return early, matching sendMessage, which leaves their counts
     * alone. It must run after setupChatList, which resolves the keys in the path.
     */
    private void listenUserCounts() {
        if (threadDetails != null && threadDetails.getDetails() != null && threadDetails.getDetails().getType_v4() != null) {
            if (threadDetails.getDetails().getType_v4() == 1) {
                AppLog.verbose("latest_user_list", "refreshCount return this is group chat");
                return;
            }
        }
        AppLog.verbose("latest_user_list", "refreshCount");
        String refreshUserPath = ChatField.CHAT.value + "/" + chatKeyValue + "/" + ChatField.THREADS.value + "/" + threadKey + "/" + "users";

        typingQuery = FirebaseDatabase.getInstance().getReference().child(refreshUserPath);
        // Only changed entries are copied. Added entries are logged, and removed or moved ones are
        // ignored.
        typingChildListener = typingQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                AppLog.verbose("latest_user_list", "Add user_list:" + dataSnapshot.toString());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                AppLog.verbose("latest_user_list", "Changed user_list:" + dataSnapshot.toString());
                // Passes the changed member entry on to be copied into threadDetails.
                onUserCountChanged(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                databaseError.toException().printStackTrace();
            }
        });

    }

    /**
     * Copies one member's new count into threadDetails. Changes to the current user's own entry
     * are ignored, and the loop stops at the first id match.
     */
    private void updateUserCount(String key, Long count) {
        AppLog.verbose("latest_user_list", "refreshUers" + key);

        if (threadDetails != null && threadDetails.getUsersList().size() > 0) {
            for (int i = 0; i < threadDetails.getUsersList().size(); i++) {
                ThreadDetails.Users userData = threadDetails.getUsersList().get(i);
                // The current user's own count is managed by resetUnreadCount, not by listener
                // updates.
                if (!currentUserId.equalsIgnoreCase(key) && userData.getUserId().equalsIgnoreCase(key)) {
                    AppLog.verbose("latest_user_list", "count chaged for user::" + key);
                    threadDetails.getUsersList().get(i).setCount(count);

                    break;
                }
            }
        }
    }

    /**
     * Sets the current user's unread count for this thread to 0 under the society's chat node.
     * onStart and onPause call it, so the count is cleared both when the screen opens and when it
     * is left.
     */
    private void resetUnreadCount() {
        if (threadDetails != null && threadDetails.getFirebaseKey() != null) {
            if (!TextUtils.isEmpty(currentUserId)) {
                AppLog.verbose("reset_my_count", "reset_my_count call");
                // A multi-path update touches only this user's count, leaving the other members'
                // counts as they are.
                Map updatePaths = new HashMap();
                DatabaseReference backendFirebase = FirebaseDatabase.getInstance().getReference().child("chat").child(DoorUtilities.getInstance().getSocietyId(ChatActivity.this));
                updatePaths.put("threads/" + threadDetails.getFirebaseKey() + "/users/" + currentUserId + "/count", 0);
                backendFirebase.updateChildren(updatePaths).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            AppLog.verbose("reset_my_count", "reset_my_count success");
                        } else {
                            AppLog.debug("reset_my_count", "not update");
                        }
                    }
                });
            }
        }
    }

    /**
     * Arms the timer that clears isTyping. Any pending reset is cancelled first, so the flag
     * clears 1.5 s after the most recent typing write.
     */
    private void scheduleTypingReset() {
        try {
            // With the indicator off nothing is scheduled. sendTypingStatus also returns before it
            // sets isTyping.
            if (chatConfiguration != null && !chatConfiguration.isEnableTypingIndicator()) {
                return;
            }
            if (typingHandler != null && resetTypingRunnable != null) {
                typingHandler.removeCallbacks(resetTypingRunnable);
            }
            typingHandler = new Handler();
            resetTypingRunnable = () -> clearTyping();
            typingHandler.postDelayed(resetTypingRunnable, 1500);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    /**
     * Preview dialog for a picked audio file, with play/pause, seek and a duration label. Send
     * uploads it through uploadAudio with the name, size and duration JSON. Dismissing the dialog
     * in any way stops the progress loop and releases the player.
     */
    private void showAudioConfirmation(String uri, JSONObject jsonObject) {
        try {

            View dialogView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.dialog_audio_file_confirmation, null);
            TextView tvAudioCancel = dialogView.findViewById(R.id.tvAudioCancel);
            TextView tvAudioSend = dialogView.findViewById(R.id.tvAudioSend);
            AppCompatSeekBar seekBar = dialogView.findViewById(R.id.sb_audio);
            ImageView ivPlayStop = dialogView.findViewById(R.id.ivAudioPlayStop);
            TextView textView = dialogView.findViewById(R.id.tvAudioDuration);
            seekBar.setPadding(16, 0, 0, 0);
            // The same string is parsed again when sending, so the preview and the upload use one
            // URI.
            final Uri audioUri = Uri.parse(uri);
            final MediaPlayer finalMediaPlayer = new MediaPlayer();
            finalMediaPlayer.setDataSource(getApplicationContext(), audioUri);
            // Prepared synchronously here, so getDuration can be read once this returns.
            finalMediaPlayer.prepare();
            finalMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    seekBar.setMax(finalMediaPlayer.getDuration());
                    textView.setText(MediaUtils.formatDuration(finalMediaPlayer.getDuration()));
                }
            });

            // Updates the progress bar and duration text while the audio plays
            final Handler handler = new Handler();
            // Reposts itself with no delay while playing, updating the bar and time on each pass.
            // When playback pauses or ends it resets the bar to 0 and shows the full duration.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (finalMediaPlayer != null && finalMediaPlayer.isPlaying()) {
                        int currentPosition = finalMediaPlayer.getCurrentPosition();
                        seekBar.setProgress(currentPosition);
                        textView.setText(MediaUtils.formatDuration(currentPosition));
                        handler.post(this);
                    } else {
                        seekBar.setProgress(0);
                        textView.setText(MediaUtils.formatDuration(finalMediaPlayer.getDuration()));
                    }
                }
            };
            // Built before the listeners below so the Cancel and Send handlers can dismiss it.
            final AlertDialog alertDialog = new AlertDialog.Builder(ChatActivity.this)
                    .setView(dialogView)
                    .setCancelable(true)
                    .create();
            ivPlayStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Toggle play/pause
                        if (finalMediaPlayer.isPlaying()) {
                            // Removing queued callbacks stops the progress loop before pausing.
                            handler.removeCallbacksAndMessages(null);
                            finalMediaPlayer.pause();
                            ivPlayStop.setImageResource(R.drawable.ic_play_grey);
                        } else {
                            ivPlayStop.setImageResource(R.drawable.ic_stop_black_24dp);
                            finalMediaPlayer.start();
                            handler.post(runnable);
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // The flag is true only for user drags. The loop's own setProgress calls do
                    // not seek.
                    if (b) {
                        // Seek to the new position
                        finalMediaPlayer.seekTo(i);
                        // Update the duration text
                        textView.setText(MediaUtils.formatDuration(i));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            finalMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Update the play/stop button to play icon
                    ivPlayStop.setImageResource(R.drawable.ic_play_grey);
                }
            });

            tvAudioCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            tvAudioSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss that follows releases the preview player; the upload reads the
                    // file through the URI.
                    uploadAudio(Uri.parse(uri), jsonObject);
                    alertDialog.dismiss();
                }
            });

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Stop the audio player and reset the handler
                    handler.removeCallbacksAndMessages(null);
                    finalMediaPlayer.release();
                }
            });
            // A touch outside counts as a dismiss and also releases the player.
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Plain text send with no explicit session or thread key, so sendMessage falls back to the
     * society id and the thread's Firebase key.
     */
    private void sendText(String text) {
        sendTextMessage(text, null, null);
    }

    /**
     * The changed entry arrives as a map such as {count=3, ...}; only its count is copied into
     * threadDetails.
     */
    private void onUserCountChanged(DataSnapshot childSnapshot) {
        AppLog.verbose("latest_user_list", "Key:" + childSnapshot.getKey());
        HashMap<String, Object> valuesMap = (HashMap<String, Object>) childSnapshot.getValue();
        AppLog.debug("latest_user_list", "Map: " + valuesMap.toString() + "," + valuesMap.get("count"));
        if (valuesMap.containsKey("count")) {
            updateUserCount(childSnapshot.getKey(), (Long) valuesMap.get("count"));
        }
    }

    /**
     * Checks permissions, then offers capture and pick choices. Missing camera-and-storage access
     * asks with code 1205, and missing storage alone with 1206. With both flags set the list is
     * photo, video, gallery and cancel. Camera alone lists picture and video. Gallery alone opens
     * the picker with no dialog.
     */
    private void showAttachmentDialog(boolean isCamera, boolean isGallery) {
        if (DoorUtilities.getInstance().isCameraStoragePermissionMissing(ChatActivity.this)) {
            DoorUtilities.getInstance().requestCameraAndStoragePermissions(ChatActivity.this, 1205);
            return;
        }

        if (DoorUtilities.getInstance().lacksStoragePermission(ChatActivity.this)) {
            DoorUtilities.getInstance().requestStoragePermission(ChatActivity.this, 1206);
            return;
        }
        // The labels themselves are matched in the click handler, so the text of each item decides
        // its action.
        final CharSequence[] items;
        if(isCamera && isGallery) {
            items = new CharSequence[]{"Take Photo", "Take Video", "Upload from gallery", "Cancel"};
        }else if(isCamera) {
            items = new CharSequence[]{"Take Picture", "Take Video"};
        }else if(isGallery) {
            openGallery();
            return;
        }else {
            items = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
        builder.setTitle("Actions");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // "Take Photo" and "Take Picture" both open the camera; one belongs to each list
                // variant.
                if (items[item].equals("Take Photo")) {
                    openCamera();
                }

                if (items[item].equals("Take Picture")) {
                    openCamera();
                } else if (items[item].equals("Take Video")) {
                    openVideoCapture();
                } else if (items[item].equals("Upload from gallery")) {
                    openGallery();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the zoomable full-image view for an image or GIF row.
     */
    private void openImage(String mediaUrl) {
        DoorUtilities.getInstance().showProfileImageZoom(ChatActivity.this, mediaUrl);
    }

    /**
     * While loading, the list and input bar are hidden and both buttons removed. When done, they
     * return and the buttons are reset to the empty-text state.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBarLayout.setVisibility(View.VISIBLE);
            chatRecyclerView.setVisibility(View.GONE);
            replyContainer.setVisibility(View.GONE);
            // hide=true removes the send and record buttons while loading.
            setSendButtonState(false, true);
            AppLog.verbose("scroll_to_last", "progress Visible");
        } else {
            progressBarLayout.setVisibility(View.GONE);
            AppLog.verbose("scroll_to_last", "progress gone");
            chatRecyclerView.setVisibility(View.VISIBLE);
            replyContainer.setVisibility(View.VISIBLE);
            setSendButtonState(false, false);
            // Hide the input bar for a personal chat where the current user is blocked
            if (threadDetails != null && threadDetails.getDetails() != null && threadDetails.getDetails().getType_v4() != null
                    && threadDetails.getDetails().getType_v4().longValue() == 2L && threadDetails.getUserContact() != null
                    && threadDetails.getUserContact().getBlockedId() != null
                    && threadDetails.getUserContact().getBlockedId().contains(DoorUtilities.getInstance().getAuthUserId(this))) {
                replyContainer.setVisibility(View.GONE);
                setSendButtonState(false, true);
            }
        }
    }

    /**
     * Shows the typing label and restarts a 3 s hide timer. It returns at once when the typing
     * indicator is disabled.
     */
    private void showTypingText(String typingText) {
        try {
            AppLog.info(getTAG(), "typing init showTypingTextForDelay " + typingText);
            if (chatConfiguration != null && !chatConfiguration.isEnableTypingIndicator()) {
                return;
            }
            // Cancelling the previous hide is what lets each new event restart the window instead
            // of stacking timers.
            if (hideTypingHandler != null && hideTypingRunnable != null) {
                hideTypingHandler.removeCallbacks(hideTypingRunnable);
            }
            hideTypingHandler = new Handler();
            hideTypingRunnable = () -> stopTypingIndicator();
            typingTextView.setVisibility(View.VISIBLE);
            typingTextView.setText(typingText);

            // Any repeat occurrence should extend the same 3 seconds debounce window
            hideTypingHandler.postDelayed(hideTypingRunnable, 3000);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Opens MediaPreviewActivity for a GIF. The result returns to onActivityResult under
     * GIF_REQUEST_CODE with the URL and the content-URI flag. An empty URL opens nothing.
     */
    private void openGifPreview(String url, boolean isForPosting, boolean isContentUri) {
        try {
            if (TextUtils.isEmpty(url)) return;
            Intent intent = new Intent(ChatActivity.this, MediaPreviewActivity.class);
            intent.putExtra("mediaType", "GIF");
            intent.putExtra("gifUrl", url);
            intent.putExtra("isForPosting", isForPosting);
            intent.putExtra("isContentUri", isContentUri);
            startActivityForResult(intent, GIF_REQUEST_CODE);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Writes one message under chat/<sessionId>/threads/<authKey> in a single updateChildren call.
     * The call covers the new message, the thread's last-message copy and, except in type_v4 1
     * threads, every member's unread count. An empty sessionId or authKey falls back to the
     * society id and the thread's Firebase key. The numeric type chooses how bind renders the row.
     */
    final void sendMessage(String json, String payload, int type, String sessionId, String authKey) {

        // Most callers pass null here, so the society id is the usual session.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = DoorUtilities.getInstance().getSocietyId(this);
        }

        // Needs threadDetails when no key is passed.
        if (TextUtils.isEmpty(authKey)) {
            authKey = threadDetails.getFirebaseKey();
        }

        DatabaseReference backendFirebase = FirebaseDatabase.getInstance().getReference().child("chat").child(sessionId + "/threads/" + authKey);

        // push() creates a time-ordered unique key on the device, so the key exists before
        // anything is written.
        String key = backendFirebase.child("/messages").push().getKey();

        HashMap postValues = new HashMap();
        // A server timestamp, so the date the list orders by does not depend on the sender's
        // clock.
        postValues.put(ChatField.DATE.value, ServerValue.TIMESTAMP);
        postValues.put(ChatField.JSON.value, json);
        postValues.put(ChatField.PAYLOAD.value, payload);
        postValues.put(ChatField.TYPE.value, type);
        // Fills currentUserId from the app controller's auth user if it is still empty.
        if (TextUtils.isEmpty(currentUserId)) {
            currentUserId = DoorUtilities.getInstance().getAuthUserId(DoorAppController.getInstance2());
        }
        postValues.put(ChatField.USER_FIREBASE_ID.value, currentUserId);
        postValues.put(ChatField.USER_NAME.value, userName);
        // The reply target travels as a JSON string, which parseMessage reads back with
        // JSONObject.
        if (replyMessage != null) {
            Gson gson = new Gson();
            String replyFinal = gson.toJson(replyMessage);
            postValues.put(ChatField.REPLY_OF.value, replyFinal);
        }
        HashMap updatePaths = new HashMap();
        // The message and its last-message copy go into one multi-path update, so they are written
        // together.
        updatePaths.put("/" + ChatField.MESSAGES.value + "/" + key, postValues);
        updatePaths.put(ChatField.LAST_MESSAGES.value, postValues);
        // Type_v4 1 threads skip the count updates.
        if (threadDetails != null && threadDetails.getDetails() != null && threadDetails.getDetails().getType_v4() != null && threadDetails.getDetails().getType_v4() == 1) {
            AppLog.verbose("latest_user_list", "latest_user_list going ifff");

        } else {
            if (threadDetails != null) {
                AppLog.verbose("latest_user_list", "latest_user_list going else");
                // Each other member's count is raised from the copy listenUserCounts keeps
                // current. A member at 4 is written as 5 and the local copy becomes 5, so a second
                // send writes 6 without waiting for the listener.
                for (int i = 0; i < threadDetails.getUsersList().size(); i++) {
                    ThreadDetails.Users userData = threadDetails.getUsersList().get(i);
                    if (!currentUserId.equalsIgnoreCase(userData.getUserId())) {
                        updatePaths.put("/users/" + userData.getUserId() + "/count", userData.getCount() + 1L);
                        userData.setCount(userData.getCount() + 1L);
                        threadDetails.getUsersList().set(i, userData);
                    } else {
                        AppLog.verbose("current_open_thread", "my count reset:::");
                        // The sender's own count is reset to 0 in the same update.
                        updatePaths.put("/users/" + currentUserId + "/count", 0);
                    }

                }
            }
        }


        // Writes when online, or when there is no base context to check connectivity with;
        // otherwise it shows the chat auth error.
        if ((getBaseContext() != null && new ConnectionChecker(this).isOnline()) || getBaseContext() == null) {
            backendFirebase.updateChildren(updatePaths).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        AppLog.debug(getTAG(), "message sent");
                        AppLog.verbose("sendMessageMap", "send successfully");
                    } else {
                        AppLog.verbose("sendMessageMap", "not send ");
                    }
                }
            });

        } else {
            DoorUtilities.getInstance().showChatAuthError(this);
        }
    }

    /**
     * Listens to the typing node that sendTypingStatus writes. A label is shown only for another
     * user's event less than 5 s old by this device's clock, and in group threads the label names
     * the typist. Does nothing when the indicator is disabled.
     */
    private void listenTyping() {
        // Only listen if typing indicator is enabled in configuration
        if (chatConfiguration != null && !chatConfiguration.isEnableTypingIndicator()) {
            return;
        }
        // The same path sendTypingStatus writes, so both ends must agree on chatKeyValue and
        // threadKey.
        typingRef = FirebaseDatabase.getInstance().getReference().child(ChatField.CHAT.value + "/" + chatKeyValue + "/" + ChatField.THREADS.value + "/" + threadKey + "/" + ChatField.DETAILS.value + "/" + ChatField.TYPING.value);
        if (typingListener != null) {
            typingRef.removeEventListener(typingListener);
            typingRef.addValueEventListener(null);
        }
        typingListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // A thread with no typing node yet gives a null value and is ignored.
                    if(dataSnapshot.getValue() == null)
                        return;
                    AppLog.debug(getTAG(), "typing callBack onDataChange " + dataSnapshot.getValue());
                    ThreadDetails.Typing typing = dataSnapshot.getValue(ThreadDetails.Typing.class);
                    if (typing == null)
                        return;
                    String targetId = typing.getUserId();
                    String targetUserName = typing.getUserName();
                    long cacheTime = typing.getUpdatedOn();
                    // Groups show who is typing; personal chats just show "typing...".
                    boolean isGroup = isGroupThread();
                    String displayText = "typing...";
                    if (isGroup && !TextUtils.isEmpty(targetUserName)) {
                        displayText = targetUserName + " is typing...";
                    }
                    // Ignores the user's own typing and events without an id.
                    if (TextUtils.isEmpty(currentUserId) || TextUtils.isEmpty(targetId) || targetId.equalsIgnoreCase(currentUserId)) {
                        return;
                    }
                    // Age in whole seconds using integer division. An event stamped 3.9 s ago
                    // gives 3 and is shown; one 5.2 s old gives 5 and is dropped. Stale nodes left
                    // after typing stops are ignored this way.
                    long timeDifference = (System.currentTimeMillis() - cacheTime) / 1000;
                    if (timeDifference < 5) {
                        AppLog.debug(getTAG(), "typing callback onDataChange timeDifference " + timeDifference);
                        showTypingText(displayText);
                    } else {
                        AppLog.debug(getTAG(), "typing callback onDataChange time difference is too much");
                    }

                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        typingRef.addValueEventListener(typingListener);
    }

    /**
     * Used by the hide timer and by every row bind, so new rows clear a shown typing label.
     */
    private void hideTypingText() {
        try {
            typingTextView.setVisibility(View.GONE);
            typingTextView.setText("");
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Opens the system audio picker; the result returns under 113 to handleAudioResult. Without
     * storage access it asks with 2205 and returns.
     */
    private void openAudioPicker() {
        if (DoorUtilities.getInstance().lacksStoragePermission(ChatActivity.this)) {
            DoorUtilities.getInstance().requestStoragePermission(ChatActivity.this,2205);
            return;
        }
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 113);
    }

    private void openCamera() {
        launchCamera();
    }


    /**
     * Opens a chooser for the document types below; the result returns under 112 to
     * handleDocumentResult.
     */
    private void openDocumentPicker() {
        try {
            if (DoorUtilities.getInstance().lacksStoragePermission(ChatActivity.this)) {
                DoorUtilities.getInstance().requestStoragePermission(ChatActivity.this,2205);
                return;
            }
            String[] mimeTypes = {
                    "application/msword", // .doc
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",   //.docx
                    "application/vnd.ms-powerpoint",  // .ppt
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation",  // .pptx
                    "application/vnd.ms-excel", // .xls
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xlsx
                    "text/plain", // .txt
                    "application/pdf",
                    "image/jpeg",
                    "image/jpg",
                    "image/png",
                    "video/mp4",
            };
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            startActivityForResult(Intent.createChooser(intent, "ChooseFile"), 112);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void openVideoCapture() {
        recordVideo();

    }

    /**
     * Launches the camera with an output URI from getMediaUri. The result returns under 1205 to
     * handleCameraResult. If no URI can be made, no camera is opened.
     */
    private void launchCamera() {
        //create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Stored on the activity because the result intent for a capture with EXTRA_OUTPUT carries
        // no image data.
        cameraImageUri = DoorUtilities.getMediaUri(ChatActivity.this, 1);

        if (cameraImageUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intent, 1205);
        }
    }

    /**
     * Opens or closes the attachment grid with a circular reveal centred on its bottom-right
     * corner. An open grid is visible; a closed one is INVISIBLE, not GONE, so it keeps its size
     * for the next animation.
     */
    private void toggleAttachments() {
        try {
            // Treats anything not VISIBLE as closed.
            boolean visible = attachmentsLayout.getVisibility() == View.VISIBLE;

            // Define the layout and the point from which the animation starts
            Animator anim;
            // getRight and getBottom in the parent's coordinates serve as the centre. The radius
            // is their hypotenuse: for 1080 and 600 it is about 1235.5.
            int cx = attachmentsLayout.getRight(); // X-coordinate of the center
            int cy = attachmentsLayout.getBottom(); // Y-coordinate of the center

            // Define the radius of the circle
            float finalRadius = (float) Math.hypot(cx, cy);

            // Define the start and end radius for the animation
            float startRadius = visible ? finalRadius : 0;
            // Opening grows from 0 to that radius; closing shrinks back to 0.
            float endRadius = visible ? 0 : finalRadius;

            // Create the circular reveal or hide animation
            anim = ViewAnimationUtils.createCircularReveal(attachmentsLayout, cx, cy, startRadius, endRadius);

            // Opening makes the view visible before the animation starts so the reveal can be
            // seen.
            if (!visible) {
                attachmentsLayout.setVisibility(View.VISIBLE);
            } else {
                // Closing hides the view only when the shrink ends; hiding earlier would skip the
                // animation.
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        attachmentsLayout.setVisibility(View.INVISIBLE);
                    }
                });
            }

            // Start animation
            anim.start();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Marks another user's message as read, writing status 2 and a server time under read/<reader
     * id> for that message. A message whose parsed read field already exists is not written again.
     */
    private void markRead(ChatMessagesModel model) {
        if (model.getRead() == null) {
            AppLog.verbose("not_set_read", " set read KEy:" + model.getMessageKey());
            Map map = new HashMap();
            // Status 2 is the value this screen writes for a read message.
            map.put(ChatField.STATUS.value, 2);
            map.put(ChatField.DATE.value, ServerValue.TIMESTAMP);
            // Written under the reader's own auth id, so each reader gets a separate entry.
            FirebaseDatabase.getInstance().getReference().child(ChatField.CHAT.value + "/" + chatKeyValue + "/" + ChatField.THREADS.value + "/" + threadKey + "/" + ChatField.MESSAGES.value)
                    .child(model.getMessageKey()).child(ChatField.READ.value).child(DoorUtilities.getInstance().getAuthUserId(this))
                    .updateChildren(map).addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            if (task.isSuccessful()) {
                                AppLog.debug("not_set_read", "success");
                            } else {
                                AppLog.debug("not_set_read", "not update");
                            }


                        }
                    });
        } else {

            AppLog.verbose("not_set_read", "already set read KEy:" + model.getMessageKey());
        }

    }


    /**
     * Shows or hides the send and record buttons depending on whether the message has text.
     *
     * @param hasText A boolean indicating if there is any text in the message
     * @param hide    hides both buttons when true
     */
    private void setSendButtonState(boolean hasText, boolean hide) {
        if (hide) {
            // Loading and blocked states remove every button, including the placeholder.
            dummyHolderImageView.setVisibility(View.GONE);
            sendImageView.setVisibility(View.GONE);
            recordAudioImageView.setVisibility(View.GONE);
        } else {
            if (chatConfiguration.isEnableAttachments()) {
                // The placeholder is kept INVISIBLE to hold its space so the input bar does not
                // shift when the buttons swap.
                dummyHolderImageView.setVisibility(View.INVISIBLE);
                if (hasText) {
                    sendImageView.setVisibility(View.VISIBLE);
                    recordAudioImageView.setVisibility(View.GONE);
                } else {
                    sendImageView.setVisibility(View.GONE);
                    recordAudioImageView.setVisibility(View.VISIBLE);
                }
            } else {
                // Without attachments there is no record button. The input bar's margins are
                // adjusted instead: 8 dp on the right when empty, 0 when the send button shows.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) replyContainer.getLayoutParams();
                layoutParams.leftMargin = DoorUtilities.dpToPx(8);
                layoutParams.bottomMargin = DoorUtilities.dpToPx(8);
                if (!hasText) {
                    sendImageView.setVisibility(View.GONE);
                    recordAudioImageView.setVisibility(View.GONE);
                    dummyHolderImageView.setVisibility(View.GONE);
                    layoutParams.rightMargin = DoorUtilities.dpToPx(8);
                } else {
                    sendImageView.setVisibility(View.VISIBLE);
                    dummyHolderImageView.setVisibility(View.INVISIBLE);
                    recordAudioImageView.setVisibility(View.GONE);
                    layoutParams.rightMargin = DoorUtilities.dpToPx(0);
                }
                replyContainer.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Emptying the box fires afterTextChanged, which swaps back to the camera and record buttons
     * and closes an open attachment grid.
     */
    private void clearInput() {
        if (messageEditText != null) {
            messageEditText.setText("");
        }
    }

    /**
     * Group threads (type_v4 1 or 3) get a group-info button and a clickable title, both leading
     * to GroupDetailActivity. Every other thread gets the overflow menu with Block. It also sets
     * chatType for analytics.
     */
    private void updateHeader() {

        if (threadDetails != null && threadDetails.getDetails() != null && threadDetails.getDetails().getType_v4() != null && (threadDetails.getDetails().getType_v4() == 1 || threadDetails.getDetails().getType_v4() == 3)) {
            titleTextView.setOnClickListener(this);
            optionsImageView.setImageResource(R.drawable.ic_group_info);
            optionsImageView.setVisibility(View.VISIBLE);
            optionsImageView.setColorFilter(ContextCompat.getColor(this, R.color.text_color), PorterDuff.Mode.SRC_IN);
            optionsImageView.setOnClickListener(this);
            chatType = "group";
        } else {
            // Personal threads hide the info icon.
            chatType = "personal";
            optionsImageView.setVisibility(View.GONE);
            overflowMenuImageView.setVisibility(View.VISIBLE);
            overflowMenuImageView.setOnClickListener(this);
        }
    }

    /**
     * Clears the message being replied to and hides the reply preview.
     */
    final void clearReply() {
        replyMessage = null;
        // replyLayoutUnused is the reply preview panel that onItemSwiped shows.
        replyLayoutUnused.setVisibility(View.GONE);
    }

    /**
     * Group threads take the group name. For type_v4 2 the contact's name is shown with " | " and
     * the flats, such as "Name | A-101". In a commercial society that title is replaced by name
     * and designation.
     */
    private void updateTitle() {

        // Reads threadDetails and its details without null checks, so callers run it only once
        // both exist.
        if (threadDetails.getDetails().type_v4 == 1 || threadDetails.getDetails().type_v4 == 3) {
            titleTextView.setText(threadDetails.getDetails().getName());
        } else if (threadDetails.getDetails().type_v4 == 2) {
            // With no contact or an empty name, the title is left as it was.
            if (threadDetails.getUserContact() != null && !threadDetails.getUserContact().getName().isEmpty()) {
                if (!TextUtils.isEmpty(threadDetails.getUserContact().getFlats())) {
                    titleTextView.setText(threadDetails.getUserContact().getName() + " | " + threadDetails.getUserContact().getFlats());
                } else {
                    titleTextView.setText(threadDetails.getUserContact().getName());
                }
                // The commercial society branch runs after the flats branch and overwrites its
                // text.
                if (DoorUtilities.isCommercialSociety()) {
                    if (!TextUtils.isEmpty(threadDetails.getUserContact().getDesignation())) {
                        titleTextView.setText(threadDetails.getUserContact().getName() + " | " + threadDetails.getUserContact().getDesignation());
                    } else {
                        titleTextView.setText(threadDetails.getUserContact().getName());
                    }
                }
            }
        }
    }


    /**
     * Compresses a picked or recorded video at low quality into destinationFile, then uploads it
     * as a type 4 message. The compressed file is uploaded on success. On failure or cancellation
     * the original URI is uploaded, so a video is still sent. The progress dialog stored in the
     * field is shared with uploadAndSend.
     */
    private void uploadVideo(Uri videoUri, File destinationFile) {
        progressDialog=new ProgressDialog(this);
        // Low quality trades size for upload time.
        Configuration video = new Configuration(VideoQuality.LOW,
                null,
                true,
                null);
        VideoCompressor.start(this,
                videoUri,
                null,
                destinationFile.getPath(),
                null, new CompressionListener() {
                    @Override
                    public void onCancelled() {
                        // Cancellation falls back to uploading the original video.
                        uploadAndSend(videoUri, 4, messageEditText.getText().toString().trim());

                    }

                    @Override
                    public void onFailure(String message) {
                        uploadAndSend(videoUri, 4, messageEditText.getText().toString().trim());

                    }

                    @Override
                    public void onSuccess() {
                        // The primary progress is reset here because uploadAndSend drives it for
                        // type 4.
                        progressDialog.setProgress(0);
                        uploadAndSend(Uri.fromFile(new File(destinationFile.getPath())), 4, messageEditText.getText().toString().trim());
                    }

                    @Override
                    public void onProgress(float progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Compression progress arrives off the UI thread, so it is posted
                                // to the UI thread and shown as secondary progress.
                                progressDialog.setSecondaryProgress(new Float(progress).intValue());
                            }
                        });

                    }

                    @Override
                    public void onStart() {
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMessage("Uploading video...");
                        progressDialog.setSecondaryProgress(0);
                        progressDialog.setCancelable(false);

                        progressDialog.show();
                    }
                }, video);
    }


    /**
     * Uploads a picked audio file to files/Audio/<random UUID> with a dialog that closes on
     * failure. AudioUploadListener gets the storage reference and the name, size and duration JSON
     * for the message. A null URI does nothing beyond clearing the input.
     */
    private void uploadAudio(Uri filePath, JSONObject jsonObject) {

        try {
            clearInput();
            if (filePath != null) {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Uploading...");
                progressDialog.show();
                // A random UUID keeps two files with the same name from overwriting each other.
                StorageReference childRef = storageRef.child("files/Audio/" + UUID.randomUUID().toString());
                childRef.putFile(filePath)
                        .addOnSuccessListener(new AudioUploadListener(ChatActivity.this, progressDialog, childRef, jsonObject)).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                progressDialog.dismiss();
                            }
                        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                                progressDialog.setMessage("Uploading...");
                            }
                        });
            }
        }catch (Exception e) {
            AppLog.logException(e);
        }
    }


    /**
     * Opens the phone-number picker when contacts access is granted, otherwise asks for it. Both
     * the request and the picked contact use code 111.
     */
    private void pickContact() {
        if (DoorUtilities.getInstance().lacksContactsPermission(ChatActivity.this)) {
            DoorUtilities.getInstance().requestContactsPermission(ChatActivity.this,111);
            return;
        } else {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
            contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(contactPickerIntent, 111);
        }

    }




    /**
     * Uploads a document to files/Doc/<docType>/<random UUID>; for example, a PDF goes to
     * files/Doc/PDF/. An empty docType goes straight under files/Doc/. DocUploadListener gets the
     * reference and the name, size and type JSON.
     */
    private void uploadDocument(Uri filePath, JSONObject jsonObject) {

        try {
            clearInput();
            if (filePath != null) {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Uploading...");
                progressDialog.show();
                String docType = jsonObject.optString("docType", "");
                // The type label from handleDocumentResult picks the folder.
                String folderPath = "files/Doc/";
                if (!TextUtils.isEmpty(docType)) {
                    folderPath += docType + "/";
                }
                StorageReference childRef = storageRef.child(folderPath + UUID.randomUUID().toString());
                childRef.putFile(filePath)
                        .addOnSuccessListener(new DocUploadListener(ChatActivity.this, progressDialog, childRef, jsonObject)).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                progressDialog.dismiss();
                            }
                        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                                progressDialog.setMessage("Uploading...");
                            }
                        });
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    /**
     * Resolves chatKeyValue and threadKey and binds the adapter to the thread's messages ordered
     * by date, each parsed by parseMessage. It registers an observer that follows new messages and
     * ends the loading state. Rows from the current user use view type 0 and are bound with 1;
     * others use view type 1 and are bound with 2.
     */
    private void setupChatList() {
        // The society id is the default key; the session overrides it below.
        chatKeyValue = DoorUtilities.getInstance().getSocietyId(this);
        databaseRef = FirebaseDatabase.getInstance();
        AppSession session = AppSession.instance;

        // When the session carries both keys, they select a specific thread.
        if (!TextUtils.isEmpty(session.getAuthKey()) && !TextUtils.isEmpty(session.getSessionId())) {
            chatKeyValue = session.getSessionId();
            threadKey = session.getAuthKey();
        }
        // Ordered by the server timestamp each message is written with.
        Query keyQuery = databaseRef.getReference().child(ChatField.CHAT.value + "/" + chatKeyValue + "/" + ChatField.THREADS.value + "/" + threadKey + "/" + ChatField.MESSAGES.value).orderByChild(ChatField.DATE.value);
        FirebaseRecyclerOptions<ChatMessagesModel> options = new FirebaseRecyclerOptions.Builder<ChatMessagesModel>().setQuery(keyQuery, new SnapshotParser<ChatMessagesModel>() {
            @Override
            public ChatMessagesModel parseSnapshot(DataSnapshot snapshot) {
                AppLog.debug(getTAG(), "listener received");
                return parseMessage(snapshot);
            }
        }).build();

        chatAdapter = new FirebaseRecyclerAdapter<ChatMessagesModel, RecyclerView.ViewHolder>(options) {
            @Override
            public int getItemViewType(int position) {
                // Picks the layout by sender: 0 for the current user's rows, 1 for everyone else.
                ChatMessagesModel chatMessagesModel = chatAdapter.getSnapshots().get(position);
                if (currentUserId.equalsIgnoreCase(chatMessagesModel.getUser_firebase_id())) {
                    return 0;
                } else {
                    return 1;
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = null;
                RecyclerView.ViewHolder holder = null;
                switch (viewType) {
                    case 0:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_chat_sdk_row_message_me, parent, false);
                        holder = new MessageViewHolder(view);
                        break;
                    case 1:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_chat_sdk_row_message_reply, parent, false);
                        holder = new MessageViewHolder(view);
                        break;

                }
                return holder;
            }

            @Override
            protected void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, final ChatMessagesModel model) {
                try {
                    // Determine if we're looking at the latest item in the list
                    if (lastPosition == chatAdapter.getItemCount() - 1) {
                        setAtBottom();
                    }

                    // Any row bind hides the typing label.
                    hideTypingText();

                    // Both view types use MessageViewHolder with different layouts. The second
                    // bind argument tells bind which side it is on.
                    switch (holder.getItemViewType()) {
                        case 0: {
                            MessageViewHolder chatHolder = (MessageViewHolder) holder;
                            chatHolder.bind(model, position, chatHolder, 1);
                            chatHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLog.verbose("parsing_chat_messages",position+" ,myc Key==="+model.getMessageKey());
                                }
                            });
                            break;
                        }
                        case 1: {
                            MessageViewHolder chatHolder = (MessageViewHolder) holder;
                            chatHolder.bind(model, position, chatHolder, 2);
                            chatHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppLog.verbose("parsing_chat_messages",position+" ,Other Key==="+model.getMessageKey());
                                }
                            });
                            break;
                        }

                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }

            }
        };


        // Scroll to bottom when a message is sent or received.
        layoutManager = new LinearLayoutManager(this);
        chatRecyclerView.setLayoutManager(layoutManager);
        chatRecyclerView.setAdapter(chatAdapter);
        // Follows new messages to the bottom and ends the loading state on the first batch.
        chatAdapter.registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        super.onItemRangeInserted(positionStart, itemCount);
                        int friendlyMessageCount = chatAdapter.getItemCount();
                        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        AppLog.verbose("scroll_to_last", "positionStart:" + positionStart + "," + " lastVisiblePosition:" + lastVisiblePosition + ",friendlyMessageCount:" + friendlyMessageCount);
                        // If the recycler view is initially being loaded or the
                        // user is at the bottom of the list, scroll to the bottom
                        // of the list to show the newly added message.
                        if (lastVisiblePosition == -1 ||
                                (positionStart >= (friendlyMessageCount - 1))) {
                            // With 20 items, an insert at 19 satisfies positionStart >= 19 and
                            // scrolls. A change at 5 does not, unless no row is fully visible yet.
                            chatRecyclerView.scrollToPosition(positionStart);
                        }
                        // Recorded for onBindViewHolder's bottom check.
                        lastPosition = positionStart;
                        // An insert at 0 is the initial load, so the spinner is hidden and the
                        // list shown.
                        if (positionStart == 0) {
                            setLoading(false);
                        }
                        AppLog.debug("chat_list_count", " Pos:" + positionStart + ",c" + chatAdapter.getItemCount());
                    }
                });

    }

    /**
     * Uploads a file to files/<random UUID> and hands the result to MediaUploadListener with the
     * message type and caption. The input is cleared first. Types other than 4 show their own
     * dialog. Type 4 reports progress to the video dialog that uploadVideo already shows.
     */
    private void uploadAndSend(Uri filePath, int type, String text) {
        clearInput();
        if (filePath != null) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            // The video dialog is already on screen, so a second one is not shown.
            if (type != 4) {
                progressDialog.setMessage("Uploading...");
                progressDialog.show();
            }

            // A random name avoids clashes between uploads of same-named files.
            StorageReference childRef = storageRef.child("files/" + UUID.randomUUID().toString());
            childRef.putFile(filePath)
                    .addOnSuccessListener(new MediaUploadListener(ChatActivity.this, type, progressDialog, childRef, text)).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            progressDialog.dismiss();
                        }
                    }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Here updating the progress dialog of Uploading for indication to the user.
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            // Upload percent as an int: 512 of 1024 bytes gives 50.
                            if (type == 4) {
                                ChatActivity.this.progressDialog.setProgress(new Double(progress).intValue());
                            } else {
                                progressDialog.setMessage("Uploading...");
                            }
                        }
                    });
        }
    }

    /**
     * Gallery picker limited to PDFs, images and videos; the result returns under 1206 to
     * handleImageResult.
     */
    private void openFilePicker() {
        String[] mimeTypes = {"application/pdf","image/*", "video/*"};
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1206);
    }

    /**
     * Records a video of at most 30 seconds when a camera app exists; the result returns under
     * 1207.
     */
    private void recordVideo() {
        Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_DURATION_LIMIT is in seconds.
        videoCaptureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        videoCaptureIntent.putExtra("EXTRA_VIDEO_QUALITY", 0);

        if (videoCaptureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(videoCaptureIntent, 1207);
        }
    }

    /**
     * Loads the current user's id and name and the ThreadDetails passed in "user_details".
     */
    private void loadUserSession() {
        currentUserId = DoorUtilities.getInstance().getAuthUserId(ChatActivity.this);
        messageCache.clear();
        Intent intent = getIntent();
        if (intent != null) {
            // Without this extra, threadDetails stays null and loadThreadDetails builds it from
            // the database.
            if (intent.hasExtra("user_details")) {
                threadDetails = intent.getParcelableExtra("user_details");
            }
        }
        userName = DoorUtilities.getInstance().getUserName(this);
    }

    /**
     * Makes the swiped message the reply target and fills the reply preview. The header reads
     * "You" when the message has no sender name, which is the case for the user's own messages.
     * The text is the unescaped payload for type 0 and "Attachment" for everything else.
     */
    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        // Redraws the list so the swiped row returns to place.
        chatAdapter.notifyDataSetChanged();
        replyMessage = chatAdapter.getItem(position);
        replyLayoutUnused.setVisibility(View.VISIBLE);
        replyHeaderUnused.setText(replyMessage.getSenderName() == null ? "You" : replyMessage.getSenderName());

        String msgStr = "Attachment";
        // Type 0 is a text message; its payload is escaped text that unescapeJava turns back into
        // readable form.
        if (replyMessage.getType().longValue() == 0L) {
            String string = StringEscapeUtils.unescapeJava(replyMessage.getPayload());
            msgStr = string;
        }
        SpannableStringBuilder spannableMsg = new SpannableStringBuilder(msgStr);
        // Replaces mention tags with member names and writes the result into the preview's
        // description view.
        DoorUtilities.getInstance().replaceMentionIdsWithNames(spannableMsg,
                threadDetails.getUsersList(), replyDescUnused, userColorMap);
    }

    @Override
    public void displaySuggestions(boolean visible) {
        if (visible) {
            mentionsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mentionsRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isDisplayingSuggestions() {
        return mentionsRecyclerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows mention suggestions for a query. Each call builds a new adapter over the results and
     * swaps it in, and the list is shown only when there is at least one match.
     */
    public void showSuggestions(SuggestionsResult searchResult, String bucket) {
        try {
            List suggestions = searchResult.getSuggestions();
            mentionsAdapter = new MentionsAdapter(ChatActivity.this, searchResult.getSuggestions(), messageEditText, mentionsRecyclerView);
            // The second argument lets the RecyclerView reuse existing view holders across the
            // swap.
            mentionsRecyclerView.swapAdapter(mentionsAdapter, true);
            displaySuggestions(suggestions != null && suggestions.size() > 0);
        }catch (Exception e){
            AppLog.logException(e);
        }
    }

    /**
     * Called by the tokenizer on each "@" query. Returns the single bucket name the mention edit
     * text expects.
     */
    @Override
    public List<String> onQueryReceived(QueryToken token) {
        List buckets = Collections.singletonList("USER_MENTIONS");
        try {
            if (mentionsLoader != null) {
                List<UsersMentionModel> suggestions = mentionsLoader.getSuggestions(token);
                this.showSuggestions(new SuggestionsResult(token, suggestions), "USER_MENTIONS");
            }
        }catch (Exception e){
            AppLog.logException(e);
        }
        return buckets;
    }

    /**
     * Sends an attachment message whose JSON depends on the type. Type 2 images get fixed 195×260
     * dimensions and use the same URL for image and thumbnail. Type 4 carries a video URL and type
     * 7 a GIF URL. Any other type or an empty path sends nothing.
     */
    public void sendAttachment(String path, int type, String caption) {
        try {
            String whitespace = getString(R.string.whitespace);
            // A caption that ends with the whitespace resource string has every occurrence of it
            // removed and is then escaped. Other captions are passed unchanged.
            if (!TextUtils.isEmpty(caption) && caption.endsWith(whitespace) && caption.contains(whitespace)) {
                caption = caption.replace(whitespace, "");
                caption = StringEscapeUtils.escapeJava(caption);
            }
            if (!TextUtils.isEmpty(path)) {
                Map map = new HashMap();
                // Types 2, 4 and 7 match the image, video and GIF branches in bind.
                if (2 == type) {
                    map.put("image-width", 195);
                    map.put("image-height", 260);
                    map.put("image-url", path);
                    map.put("thumbnail-url", path);
                    DoorUtilities.getInstance().logEventWithExtras("Chat", "AttachPhoto-" + chatType, new HashMap());
                } else if (4 == type) {
                    map.put("video-url", path);
                    DoorUtilities.getInstance().logEventWithExtras("Chat", "AttachVideo-" + chatType, new HashMap());
                } else if (7 == type) {
                    map.put("gif-url", path);
                    DoorUtilities.getInstance().logEventWithExtras("Chat", "AttachGif-" + chatType, new HashMap());
                } else {
                    return;
                }
                // Gson turns the map into the JSON string bind parses back.
                Gson gson = new Gson();
                String json = gson.toJson(map);
                sendMessage(json, caption, type, null, null);
                // The reply target was attached by sendMessage, so it is cleared now.
                clearReply();
            }
        }catch (Exception e){
            AppLog.logException(e);
        }

    }

    /**
     * A touch-down anywhere closes an open attachment grid before any child view handles it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tapping the attachment button while the grid is open starts the hide here. The click
        // that follows sees the grid still VISIBLE and does not reopen it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (attachmentsLayout.getVisibility() == View.VISIBLE) {
                toggleAttachments();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sends a text message as type 0. The JSON is built by concatenation with a leading space
     * inside the value: "hi" becomes {"text": " hi"}. The click handler has already escaped the
     * text, which keeps quotes from breaking the JSON. The escaped text is also stored as the
     * payload, which bind unescapes.
     */
    public void sendTextMessage(String text, String senderId, String threadKey) {
        if (getBaseContext() != null && !DoorUtilities.getInstance().hasNetworkConnection(this)) {
            DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), this);
            return;
        }
        String txt = "{\"text\": \" " + text + "\"}";
        HashMap map = new HashMap();
        DoorUtilities.getInstance().logEventWithExtras("Chat", "SendMessage-" + chatType, map);
        // senderId is passed as the session key and threadKey as the thread key; null or empty
        // values fall back in sendMessage.
        sendMessage(txt, text, 0, senderId, threadKey);
        // Clearing the input also flips the buttons back through the text watcher.
        clearInput();
    }

    /**
     * Downloads the static map image on a background thread and sets it on the row's ImageView. If
     * the request fails, the view keeps whatever it showed before.
     */
    public void loadMapImage(String url, final ImageView imageView) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet(url);
                Bitmap bm = null;

                try {
                    // Runs the GET through the Firebase Performance wrapper around the HTTP
                    // client.
                    InputStream is = FirebasePerfHttpClient.execute(httpClient, request).getEntity().getContent();
                    bm = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return bm;
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                // A null bitmap from a failed request leaves the view alone.
                if (bm != null) {
                    imageView.setImageBitmap(bm);
                }
            }

        }.execute();

    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
    }

    /**
     * Adds the bold, italic, strikethrough and monospace items to the text-selection menu when
     * formatting is enabled and the box has text. Paste and share are removed, and this activity
     * becomes the click listener of the menu's first six items.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        // Adds the formatting options to the text selection menu
        try {
            // An empty box gets the standard selection menu only.
            if (chatConfiguration.isEnableFormatting() && !TextUtils.isEmpty(messageEditText.getText().toString().trim())) {
                actionMenu = mode.getMenu();
                // onMenuItemClick matches these items by their titles, the TextStyle labels.
                actionMenu.add(Menu.NONE, 3, 5, TextStyle.BOLD.label);
                actionMenu.add(Menu.NONE, 4, 6, TextStyle.ITALIC.label);
                actionMenu.add(Menu.NONE, 5, 7, TextStyle.STRIKETHROUGH.label);
                actionMenu.add(Menu.NONE, 6, 8, TextStyle.MONOSPACE.label);
                actionMenu.removeItem(android.R.id.paste);
                actionMenu.removeItem(android.R.id.shareText);
                actionMenu.getItem(0).setOnMenuItemClickListener(this);
                actionMenu.getItem(1).setOnMenuItemClickListener(this);
                actionMenu.getItem(2).setOnMenuItemClickListener(this);
                actionMenu.getItem(3).setOnMenuItemClickListener(this);
                actionMenu.getItem(4).setOnMenuItemClickListener(this);
                actionMenu.getItem(5).setOnMenuItemClickListener(this);

            }
            super.onActionModeStarted(mode);
        } catch (Exception e) {
            AppLog.debug(getTAG(), "menu index not found");
        }
    }

    /**
     * Reads a picked audio file's name, size and duration and opens the send-confirmation dialog.
     * A null cursor shows a not-found toast.
     */
    public void handleAudioResult(Uri data) {
        try {
            Cursor returnCursor = getContentResolver().query(data, null, null, null, null);
            if (returnCursor == null) {
                DoorUtilities.getInstance().showToast(getString(R.string.file_not_found), this);
                return;
            }
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            returnCursor.moveToFirst();
            String audioFileName = returnCursor.getString(nameIndex);
            long audioFileSize = returnCursor.getLong(sizeIndex);
            returnCursor.close();
            // Duration in milliseconds, formatted the same way as the player's time labels.
            long duration = MediaUtils.getVideoDuration(ChatActivity.this, data.toString());
            String formatedDuration = MediaUtils.formatDuration(duration);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("audioFileName", audioFileName);
            jsonObject.put("audioFileSize", audioFileSize);
            jsonObject.put("audioFileDuration", formatedDuration);
            showAudioConfirmation(data.toString(), jsonObject);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    /**
     * Asks before sending a picked contact; Send calls sendContact with the name and number shown.
     */
    public void showContactDialog(final String userName, final String number) {
        try {
            new AlertDialog.Builder(ChatActivity.this).setTitle("Send Contact").setCancelable(true).setMessage(userName + ": " + number).setPositiveButton("Send", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    sendContact(userName, number);
                    dialog.dismiss();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a contact as type 8 with name and number in the JSON and an empty payload. It returns
     * early with a toast when offline.
     */
    public void sendContact(String contactName, String contactNumber) {
        try {
            if (getBaseContext() != null && !DoorUtilities.getInstance().hasNetworkConnection(ChatActivity.this)) {
                DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), ChatActivity.this);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("contactName", contactName);
            jsonObject.put("contactNumber", contactNumber);
            String json = jsonObject.toString();
            HashMap map = new HashMap();
            DoorUtilities.getInstance().logEventWithExtras("Chat", "SendMessage-" + chatType, map);
            // The thread key is passed explicitly; a null session falls back to the society id.
            sendMessage(json, "", 8, null, threadKey);
            clearReply();
            clearInput();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Sends a location as type 10, with lat and lon in the JSON and the address text as payload.
     * It returns early with a toast when offline.
     */
    public void sendLocation(Double lat, Double lon, String text, String threadKey) {
        if (getBaseContext() != null && !DoorUtilities.getInstance().hasNetworkConnection(ChatActivity.this)) {
            DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), ChatActivity.this);
            return;
        }
        Map map = new HashMap();
        map.put("lat", lat);
        map.put("lon", lon);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        HashMap map1 = new HashMap();
        DoorUtilities.getInstance().logEventWithExtras("Chat", "SendLocation-" + chatType, map1);
        sendMessage(json, text, 10, null, threadKey);
    }

    /**
     * Plays a chat audio row. A copy already in this app's Downloads folder is used through a
     * FileProvider URI; otherwise the remote URL is streamed. Playback starts once preparation
     * finishes, and a progress loop then updates the row's seek bar and time. audioHolder must
     * already point at the row.
     */
    public void prepareAudioPlayer(String uri, String audioFileName) {
        try {
            // Uses the same file-name rule as startDownload, so a file saved by a silent download
            // is found here.
            String localName = localFileName(audioFileName);
            if (localName != null) {
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), localName);
                if (file.exists()) {
                    Uri photoURI = FileProvider.getUriForFile(ChatActivity.this, "com.app.nobrokerhood.provider", file);
                    uri = photoURI.toString();
                }
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(uri));
            // Asynchronous preparation keeps network buffering off the UI thread; onPrepared
            // starts playback.
            mediaPlayer.prepareAsync();
            audioHandler = new Handler();
            // Reposts itself while playing and resets the row when playback stops.
            audioProgressRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        audioHolder.audioSeekBar.setProgress(currentPosition);
                        audioHolder.audioDurationTextView.setText(MediaUtils.formatDuration(currentPosition));
                        audioHandler.post(this);
                    } else {
                        audioHolder.audioSeekBar.setProgress(0);
                        audioHolder.audioDurationTextView.setText(MediaUtils.formatDuration(mediaPlayer.getDuration()));
                    }
                }
            };
            // Any playback error tears everything down through stopAudio and tells the user.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopAudio();
                    DoorUtilities.getInstance().showToast("Error playing file. Please try again", DoorAppController.getInstance2());
                    return false;
                }
            });
            // The loading spinner is visible until onPrepared hides it.
            audioHolder.audioLoadingProgressBar.setVisibility(View.VISIBLE);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    audioHolder.audioSeekBar.setMax(mp.getDuration());
                    audioHolder.audioDurationTextView.setText(MediaUtils.formatDuration(mp.getDuration()));
                    audioHolder.audioLoadingProgressBar.setVisibility(View.INVISIBLE);
                    audioHolder.audioPlayStopImageView.setImageResource(R.drawable.ic_stop_black_24dp);
                    mediaPlayer.start();
                    audioHandler.post(audioProgressRunnable);
                }
            });
            // Only user drags seek; the loop's own progress updates do not.
            audioHolder.audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    if (mediaPlayer != null) {
                        if (b) {
                            // Seek to the new position
                            mediaPlayer.seekTo(i);
                            // Update the duration text
                            audioHolder.audioDurationTextView.setText(MediaUtils.formatDuration(i));
                        }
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
                public void onCompletion(MediaPlayer mp) {
                    stopAudio();
                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Stops playback, resets the playing row's controls and releases the player. It then clears
     * the player, handler, runnable and row fields so a new row can start cleanly. With no player,
     * nothing happens.
     */
    public void stopAudio() {
        try {
            if (mediaPlayer != null) {
                // Removing queued callbacks stops the progress loop before the player is released.
                audioHandler.removeCallbacksAndMessages(null);
                audioHolder.audioSeekBar.setProgress(0);
                audioHolder.audioSeekBar.setOnSeekBarChangeListener(null);
                audioHolder.audioLoadingProgressBar.setVisibility(View.INVISIBLE);
                audioHolder.audioDurationTextView.setText(MediaUtils.formatDuration(mediaPlayer.getDuration()));
                audioHolder.audioPlayStopImageView.setImageResource(R.drawable.ic_play_grey);
                // Stop, reset and release in that order before the reference is dropped.
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                audioHandler = null;
                audioProgressRunnable = null;
                audioHolder = null;
            }
        }catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * One holder class for both row layouts. Any view missing from a layout comes back null from
     * findViewById, which is why the reply views are checked before use.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row this holder last highlighted after a reply-jump click; it is cleared back to
         * white on the next jump.
         */
        private MessageViewHolder highlightedHolder;
        public TextView contentTextView, timeTextView, senderNameTextView, dateTextView;
        public ImageView senderImageView, videoThumbnailView, readReceiptImageView;
        private RelativeLayout videoLayout;
        public TextView generalMessageTextView;
        private LinearLayout messageLayout;
        private RelativeLayout mapLayout;
        public ImageView mapImageView;
        private RelativeLayout contactContainer;
        public TextView contactNameTextView, addToContactsTextView;
        private RelativeLayout documentContainer;
        public TextView docNameTextView, docTypeAndSizeTextView;
        private RelativeLayout audioLayout;
        public TextView audioNameTextView, audioSizeTextView;
        private SeekBar audioSeekBar;
        public ImageView audioPlayStopImageView;
        public TextView audioDurationTextView;
        private ProgressBar audioLoadingProgressBar;
        private RelativeLayout replyItemLayout;
        public TextView replyTitleTextView, replyDescTextView;
        public ImageView replyImageView;

        public MessageViewHolder(View view) {
            super(view);
            contentTextView = view.findViewById(R.id.txt_content);
            timeTextView = view.findViewById(R.id.txt_time);
            senderNameTextView = view.findViewById(R.id.senderNameTextView);
            dateTextView = view.findViewById(R.id.timeTextView);
            senderImageView = view.findViewById(R.id.userSendedImageView);
            videoLayout = view.findViewById(R.id.videoRelativeLayout);
            videoThumbnailView = view.findViewById(R.id.commentVideoView);
            readReceiptImageView = view.findViewById(R.id.readRecipientImageView);
            generalMessageTextView = view.findViewById(R.id.generalMessageTextView);
            messageLayout = view.findViewById(R.id.messageLinearLayout);
            mapLayout = view.findViewById(R.id.mapRelativeLayout);
            mapImageView = view.findViewById(R.id.imgMap);
            contactContainer = view.findViewById(R.id.rlContact);
            contactNameTextView = view.findViewById(R.id.tvContactName);
            addToContactsTextView = view.findViewById(R.id.tvAddToContacts);
            documentContainer = view.findViewById(R.id.rlDoc);
            docNameTextView = view.findViewById(R.id.tvDocName);
            docTypeAndSizeTextView = view.findViewById(R.id.tvDocTypeAndSize);
            audioLayout = view.findViewById(R.id.rlAudio);
            audioNameTextView = view.findViewById(R.id.tvAudioName);
            audioSizeTextView = view.findViewById(R.id.tvAudioSize);
            audioSeekBar = view.findViewById(R.id.sbAudio);
            audioPlayStopImageView = view.findViewById(R.id.ivAudioPlayStop);
            audioDurationTextView = view.findViewById(R.id.tvAudioDuration);
            audioLoadingProgressBar = view.findViewById(R.id.pbAudioLoading);
            replyItemLayout = view.findViewById(R.id.replyItemRelativeLayout);
            replyTitleTextView = view.findViewById(R.id.replyTitleTextView);
            replyDescTextView = view.findViewById(R.id.replyDescTextView);
            replyImageView = view.findViewById(R.id.replyImageView);
            // A tap on a row's quoted reply scrolls to the original message and highlights it
            // briefly.
            View replyView = replyItemLayout;
            if (replyView != null) {
                // Scrolls to and highlights the message this one replies to
                replyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Searches from the newest message back for the one whose key matches this
                        // row's reply key.
                        for (int i = chatAdapter.getSnapshots().size() - 1; i >= 0; i--) {
                            ChatMessagesModel model = chatAdapter.getSnapshots().get(i);
                            ChatMessagesModel current = chatAdapter.getSnapshots().get(MessageViewHolder.this.getLayoutPosition());
                            if (model != null && model.getMessageKey() != null && current != null
                                    && current.getMessageKey() != null && current.getReplyOf().getMessageKey() != null
                                    && current.getReplyOf().getMessageKey().equalsIgnoreCase(model.getMessageKey())) {
                                AppLog.debug(getTAG(), "scroll to position : " + i);
                                // Scrolls first; the target's view holder may not exist until the
                                // scroll lays it out.
                                chatRecyclerView.scrollToPosition(i);
                                MessageViewHolder.this.highlightHolder(i);
                                return;
                            }
                        }
                        AppLog.debug(getTAG(), "position : " + MessageViewHolder.this.getLayoutPosition());
                    }
                });
            }
        }

        /**
         * Null when the row at that position is not laid out.
         */
        private MessageViewHolder getHolderAt(int position) {
            return (MessageViewHolder) chatRecyclerView.findViewHolderForAdapterPosition(position);
        }

        /**
         * Tints the target row grey and restores the previously highlighted one to white. A target
         * not yet laid out is retried after 600 ms. The grey is cleared back to white 1.2 s after
         * the click.
         */
        private void highlightHolder(final int position) {
            MessageViewHolder previous = highlightedHolder;
            if (previous != null) {
                View view = previous.messageLayout;
                if (view != null) {
                    view.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                }
            }
            // The holder is looked up right away, and the delayed retry below covers a target that
            // was off screen.
            MessageViewHolder target = getHolderAt(position);
            highlightedHolder = target;
            if (target != null) {
                target.messageLayout.setBackgroundTintList(getResources().getColorStateList(R.color.light_grey));
            } else {
                // The target row may not be laid out yet, so retry after the scroll
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highlightedHolder = getHolderAt(position);
                        if (highlightedHolder != null) {
                            highlightedHolder.messageLayout.setBackgroundTintList(getResources().getColorStateList(R.color.light_grey));
                        } else {
                            AppLog.debug(getTAG(), "holder is still null");
                        }
                    }
                }, 600L);
            }
            // The clear runs 1.2 s after the click, after the 600 ms retry.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (highlightedHolder != null && highlightedHolder.messageLayout != null) {
                        highlightedHolder.messageLayout.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                    }
                }
            }, 1200L);
        }

        /**
         * Full-bleed images show the reply thumbnail without padding.
         */
        private void resetImagePadding(MessageViewHolder holder) {
            holder.replyImageView.setPadding(0, 0, 0, 0);
        }

        /**
         * Icons for contact, document, location, voice and video replies get a 10 px inset.
         */
        private void setImagePadding(MessageViewHolder holder) {
            holder.replyImageView.setPadding(10, 10, 10, 10);
        }

        /**
         * Binds one row. It shows a date header when the message falls on a different day from the
         * previous one, and a quoted reply when the message has one. It renders the text or a
         * system line, the time and read receipt, and the media for the message type. Recycled
         * holders are reset for each bind.
         */
        public void bind(final ChatMessagesModel chatMessagesModel, final int position, final MessageViewHolder holder, int viewType) {
            AppLog.verbose("parsing_chat_messages", "position"+position + ", messageType:"+chatMessagesModel.getType()+",key:"+chatMessagesModel.getMessageKey());
            long cal1 = 0;
            // The first row has no previous message, so it always shows a header.
            if (position >= 1) {
                ChatMessagesModel mp = chatAdapter.getItem(position - 1);
                cal1 = mp.getDate();
            }
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            c1.setTimeInMillis(chatMessagesModel.getDate());
            if (cal1 != 0) {
                c2.setTimeInMillis(cal1);
                AppLog.verbose("datetime_scroll_issue", "cal1: yr:"+c1.get(Calendar.YEAR)+", c2yr:"+c2.get(Calendar.YEAR)+", d1:"+c1.get(Calendar.DAY_OF_YEAR)+", d2:"+c2.get(Calendar.DAY_OF_YEAR));
                // Same year and day-of-year hide the header. Messages at 23:59 and 00:01 the next
                // day differ in day-of-year, so the second one gets a header.
                if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
                    holder.dateTextView.setVisibility(View.GONE);
                } else {
                    holder.dateTextView.setText(formatTime(chatMessagesModel.getDate()));
                    holder.dateTextView.setVisibility(View.VISIBLE);
                }
            }else{
                holder.dateTextView.setText(formatTime(chatMessagesModel.getDate()));
                holder.dateTextView.setVisibility(View.VISIBLE);
            }


            // Only layouts that include the reply block show a quoted reply.
            if (chatMessagesModel.getReplyOf() != null && holder.replyItemLayout != null) {
                holder.replyItemLayout.setVisibility(View.VISIBLE);

                // A missing sender name is filled from local contacts and stored on the model, so
                // later binds skip the lookup.
                if (chatMessagesModel.getReplyOf().getUser_firebase_id() != null && chatMessagesModel.getReplyOf().getSenderName() == null) {
                    List<UserContact> contacts = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", chatMessagesModel.getReplyOf().getUser_firebase_id());
                    if (contacts != null && contacts.size() > 0) {
                        chatMessagesModel.getReplyOf().setSenderName(contacts.get(0).getName());
                    }
                }
                if (holder.replyTitleTextView != null)
                    holder.replyTitleTextView.setText(chatMessagesModel.getReplyOf().getSenderName() != null ? chatMessagesModel.getReplyOf().getSenderName() : "");

                if (holder.replyDescTextView != null) {
                    // Padding and visibility are set for the icon cases first; the image and GIF
                    // branches remove the padding and the text branch hides the image.
                    setImagePadding(holder);
                    holder.replyImageView.setVisibility(View.VISIBLE);
                    // The reply type selects the label and icon: 8 contact, 9 document, 10
                    // location, 11 voice, 7 GIF, 4 video, 2 image and 0 text.
                    if (chatMessagesModel.getReplyOf().getType().longValue() == 8L) {
                        holder.replyDescTextView.setText("Contact");
                        Glide.with(getBaseContext()).load(R.drawable.ic_contact_24dp).into(holder.replyImageView);
                    } else if (chatMessagesModel.getReplyOf().getType().longValue() == 9L) {
                        holder.replyDescTextView.setText("Document");
                        Glide.with(getBaseContext()).load(R.drawable.ic_attach_file_black_24dp).into(holder.replyImageView);
                    } else if (chatMessagesModel.getReplyOf().getType().longValue() == 10L) {
                        holder.replyDescTextView.setText("Location");
                        Glide.with(getBaseContext()).load(R.drawable.ic_location_on_black_24dp).into(holder.replyImageView);
                    } else if (chatMessagesModel.getReplyOf().getType().longValue() == 11L) {
                        holder.replyDescTextView.setText("Voice");
                        Glide.with(getBaseContext()).load(R.drawable.ic_audio_black_24dp).into(holder.replyImageView);
                    } else if (chatMessagesModel.getReplyOf().getType().longValue() == 7L) {
                        holder.replyDescTextView.setText("Gif");
                        resetImagePadding(holder);
                    } else if (chatMessagesModel.getReplyOf().getType().longValue() == 4L) {
                        holder.replyDescTextView.setText("Video");
                        Glide.with(getBaseContext()).load(R.drawable.ic_play_grey).into(holder.replyImageView);
                    } else if (chatMessagesModel.getReplyOf().getType().longValue() == 2L) {
                        holder.replyDescTextView.setText("Image");
                        try {
                            // An image reply shows its own image-url as a centre-cropped
                            // thumbnail; a parse failure leaves the view as it was.
                            JSONObject jsonObject = new JSONObject(chatMessagesModel.getReplyOf().getJSON());
                            String mediaUrl = jsonObject.getString("image-url");
                            Glide.with(getBaseContext())
                                    .setDefaultRequestOptions(new RequestOptions()
                                            .centerCrop())
                                    .load(mediaUrl)
                                    .into(holder.replyImageView);
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                        resetImagePadding(holder);
                    } else if (chatMessagesModel.getReplyOf().getType().longValue() == 0L) {
                        // Text replies show the unescaped payload with mentions turned into names
                        // and formatting applied.
                        String string = StringEscapeUtils.unescapeJava(chatMessagesModel.getReplyOf().getPayload());
                        SpannableStringBuilder spannableMsg = new SpannableStringBuilder(string);
                        DoorUtilities.getInstance().replaceMentionIdsWithNames(spannableMsg,
                                threadDetails.getUsersList(), holder.replyDescTextView, userColorMap);
                        DoorUtilities.applyTextStyles(holder.replyDescTextView);
                        holder.replyImageView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (holder.replyItemLayout != null) {
                    holder.replyItemLayout.setVisibility(View.GONE);
                }
            }

            // Types 5 and 6 are shown as a plain system line in place of the message bubble.
            if (chatMessagesModel.getType() != null && (chatMessagesModel.getType() == 5 || chatMessagesModel.getType() == 6)) {
                AppLog.verbose("general_message","its general message===");
                holder.generalMessageTextView.setText(chatMessagesModel.getPayload());
                holder.messageLayout.setVisibility(View.GONE);
                generalMessageTextView.setVisibility(View.VISIBLE);
            } else {
                // Unescapes the payload and appends the whitespace resource string before mentions
                // and styles are applied.
                String json_payload = StringEscapeUtils.unescapeJava(chatMessagesModel.getPayload()) + getResources().getString(R.string.whitespace);
                SpannableStringBuilder spannableMsg = new SpannableStringBuilder(json_payload);
                DoorUtilities.getInstance().replaceMentionIdsWithNames(spannableMsg,
                        threadDetails.getUsersList(), holder.contentTextView, userColorMap);
                DoorUtilities.applyTextStyles(holder.contentTextView);
                // Makes links, emails, phone numbers and addresses in the message clickable.
                Linkify.addLinks(holder.contentTextView, Linkify.ALL);
                generalMessageTextView.setVisibility(View.GONE);
                holder.messageLayout.setVisibility(View.VISIBLE);
            }
            // Every media container is hidden before the type switch below shows the one this
            // message needs. A recycled holder's old content therefore does not show on the new
            // row.
            holder.contentTextView.setTextIsSelectable(true);
            holder.senderImageView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            holder.contactContainer.setVisibility(View.GONE);
            holder.documentContainer.setVisibility(View.GONE);
            holder.mapLayout.setVisibility(View.GONE);
            holder.audioLayout.setVisibility(View.GONE);

            // An empty or missing sender name leaves the view's text as it was.
            if (chatMessagesModel.getSenderName() != null && !chatMessagesModel.getSenderName().isEmpty()) {
                holder.senderNameTextView.setText(chatMessagesModel.getSenderName());
            }
            // Own messages show read receipts only in type_v4 2 personal threads. The tick is
            // green when the parsed message has a read field and grey otherwise.
            if (viewType == 1) {
                if (threadDetails.getDetails().getType_v4().longValue() == 2L) {
                    AppLog.verbose("parsing_chat_messages", "my chat");
                    // "hh:mm a" gives 12-hour time with an AM/PM marker.
                    holder.timeTextView.setText(new SimpleDateFormat("hh:mm a").format(new Date(chatMessagesModel.getDate())));
                    if (chatMessagesModel.getRead() != null) {
                        holder.readReceiptImageView.setVisibility(View.VISIBLE);
                        holder.readReceiptImageView.setColorFilter(ContextCompat.getColor(ChatActivity.this, R.color.color_21b088), PorterDuff.Mode.SRC_IN);
                    } else {
                        holder.readReceiptImageView.setVisibility(View.VISIBLE);
                        holder.readReceiptImageView.setColorFilter(ContextCompat.getColor(ChatActivity.this, R.color.color_C4C4C4), PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    holder.readReceiptImageView.setVisibility(View.GONE);
                    holder.timeTextView.setText(new SimpleDateFormat("hh:mm a").format(new Date(chatMessagesModel.getDate())));
                }
            } else if (viewType == 2) {
                AppLog.verbose("parsing_chat_messages", "other user chat");
                holder.timeTextView.setText(new SimpleDateFormat("hh:mm a").format(new Date(chatMessagesModel.getDate())));
                holder.readReceiptImageView.setVisibility(View.GONE);
            } else if (viewType == 3) {
                AppLog.verbose("parsing_chat_messages", "other user chat");
                holder.timeTextView.setText(new SimpleDateFormat("hh:mm a").format(new Date(chatMessagesModel.getDate())));
                holder.readReceiptImageView.setVisibility(View.GONE);
            }

            if (chatMessagesModel.getType() != null) {
                if (chatMessagesModel.getType().longValue() == 2L) {
                    holder.videoLayout.setVisibility(View.GONE);
                    holder.mapLayout.setVisibility(View.GONE);
                    holder.contactContainer.setVisibility(View.GONE);
                    holder.documentContainer.setVisibility(View.GONE);
                    holder.senderImageView.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jsonObject = new JSONObject(chatMessagesModel.getJSON());
                        // Image rows load thumbnail-url and open the full image on tap; an empty
                        // URL leaves the view without an image.
                        String mediaUrl = jsonObject.optString("thumbnail-url");
                        if (!TextUtils.isEmpty(mediaUrl)) {
                            AppLog.debug("parsing_chat_messages", "Image Available:" + position);
                            // Glide uses the application context, so loads are not tied to this
                            // activity's lifecycle.
                            Glide.with(DoorAppController.getInstance2().getApplicationContext())
                                    .applyDefaultRequestOptions(new RequestOptions()
                                            .placeholder(R.drawable.loading_image_icon)
                                            .error(R.drawable.error_image)
                                            .centerCrop())
                                    .load(mediaUrl)
                                    .into(holder.senderImageView);
                            holder.senderImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openImage(mediaUrl);
                                }
                            });
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                } else if (chatMessagesModel.getType().longValue() == 7L) {
                    holder.videoLayout.setVisibility(View.GONE);
                    holder.mapLayout.setVisibility(View.GONE);
                    holder.contactContainer.setVisibility(View.GONE);
                    holder.documentContainer.setVisibility(View.GONE);
                    holder.senderImageView.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jsonObject = new JSONObject(chatMessagesModel.getJSON());
                        // GIF rows load gif-url without cropping so the whole animation shows.
                        String mediaUrl = jsonObject.optString("gif-url");
                        if (!TextUtils.isEmpty(mediaUrl)) {
                            Glide.with(DoorAppController.getInstance2().getApplicationContext())
                                    .applyDefaultRequestOptions(new RequestOptions()
                                            .placeholder(R.drawable.loading_image_icon)
                                            .error(R.drawable.error_image))
                                    .load(mediaUrl)
                                    .into(holder.senderImageView);
                            holder.senderImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openImage(mediaUrl);
                                }
                            });
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }

                } else if (chatMessagesModel.getType().longValue() == 4L) {
                    try {
                        JSONObject jsonObject = new JSONObject(chatMessagesModel.getJSON());
                        // Glide loads a frame of the video URL as its thumbnail; a tap opens the
                        // video player.
                        String videoUrl = jsonObject.optString("video-url");
                        holder.senderImageView.setVisibility(View.GONE);
                        holder.mapLayout.setVisibility(View.GONE);
                        holder.contactContainer.setVisibility(View.GONE);
                        holder.documentContainer.setVisibility(View.GONE);
                        holder.videoLayout.setVisibility(View.VISIBLE);
                        Glide.with(DoorAppController.getInstance2().getApplicationContext())
                                .applyDefaultRequestOptions(new RequestOptions()
                                        .placeholder(R.drawable.loading_image_icon)
                                        .fitCenter())
                                .load(videoUrl)
                                .into(holder.videoThumbnailView);
                        holder.videoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    AppLog.debug("parsing_chat_messages", "Video Available:" + position);
                                    if (!TextUtils.isEmpty(videoUrl)) {
                                        DoorUtilities.openVideoFromActivity(ChatActivity.this, videoUrl);
                                    }
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }


                } else if (chatMessagesModel.getType().longValue() == 8L) {
                    try {
                        holder.senderImageView.setVisibility(View.GONE);
                        holder.videoLayout.setVisibility(View.GONE);
                        holder.mapLayout.setVisibility(View.GONE);
                        holder.contactContainer.setVisibility(View.VISIBLE);
                        holder.documentContainer.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(chatMessagesModel.getJSON());
                        String contactName = jsonObject.optString("contactName");
                        holder.contactNameTextView.setText(contactName);
                        // "Add to contacts" shows only on contacts sent by someone else.
                        if (!TextUtils.isEmpty(chatMessagesModel.getUser_firebase_id())) {
                            if (!chatMessagesModel.getUser_firebase_id().equalsIgnoreCase(currentUserId)) {
                                holder.addToContactsTextView.setVisibility(View.VISIBLE);
                            }else{
                                holder.addToContactsTextView.setVisibility(View.GONE);
                            }
                        }
                        holder.contactContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    JSONObject jsonObject = new JSONObject(chatMessagesModel.getJSON());
                                    String contactName = jsonObject.optString("contactName");
                                    String contactNumber = jsonObject.optString("contactNumber");
                                    // A contact from another user opens the system insert screen
                                    // with name and number filled in. The user's own contact is
                                    // shown in a dialog instead.
                                    if (!TextUtils.isEmpty(chatMessagesModel.getUser_firebase_id()) && !chatMessagesModel.getUser_firebase_id().equalsIgnoreCase(currentUserId)) {
                                        Intent contactIntent = new Intent(Intent.ACTION_INSERT);
                                        contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                                        contactIntent
                                                .putExtra(ContactsContract.Intents.Insert.NAME, contactName)
                                                .putExtra(ContactsContract.Intents.Insert.PHONE, contactNumber);

                                        startActivity(contactIntent);
                                    } else {
                                        String contact = contactName + ": " + contactNumber;
                                        DoorUtilities.getInstance().showDialog(ChatActivity.this, "CONTACT", contact, "OK", null);
                                    }

                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }

                            }
                        });
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }

                } else if (chatMessagesModel.getType().longValue() == 9L) {
                    try {
                        holder.senderImageView.setVisibility(View.GONE);
                        holder.videoLayout.setVisibility(View.GONE);
                        holder.mapLayout.setVisibility(View.GONE);
                        holder.contactContainer.setVisibility(View.GONE);
                        holder.documentContainer.setVisibility(View.VISIBLE);
                        JSONObject jsonObject = new JSONObject(chatMessagesModel.getJSON());
                        String docName = jsonObject.optString("docName");
                        long docSize = jsonObject.optLong("docSize");
                        String docType = jsonObject.optString("docType");

                        holder.docNameTextView.setText(docName);
                        // The size in bytes is formatted next to the type label, as in "PDF "
                        // followed by the formatted size.
                        String fileSize = MediaUtils.formatFileSize(docSize);
                        holder.docTypeAndSizeTextView.setText(docType + " " + fileSize);
                        holder.documentContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    JSONObject jsonObject = new JSONObject(chatMessagesModel.getJSON());
                                    String docName = jsonObject.optString("docName");
                                    String docType = jsonObject.optString("docType");
                                    String docUrl = jsonObject.optString("docUrl");
                                    // Documents download with a notification and open when done.
                                    showDownloadProgress = true;
                                    startDownload(docUrl, docName);
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                } else if (chatMessagesModel.getType().longValue() == 10L) {
                    holder.videoLayout.setVisibility(View.GONE);
                    holder.senderImageView.setVisibility(View.GONE);
                    holder.contactContainer.setVisibility(View.GONE);
                    holder.documentContainer.setVisibility(View.GONE);
                    holder.mapLayout.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jsonObject = new JSONObject(chatMessagesModel.getJSON());
                        double lat = jsonObject.optDouble("lat");
                        double lon = jsonObject.optDouble("lon");
                        // Builds the static map image URL with the stored map key, at zoom 16 and
                        // 600×500 pixels.
                        String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lon + "&zoom=16&size=600x500&maptype=roadmap&key=" + configureKey.getMapStaticApiKey();
                        loadMapImage(mapUrl, holder.mapImageView);
                        holder.mapLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // A tap opens a geo: URI, restricted to the package set on the
                                    // intent, and only if that app is installed.
                                    Uri gmmIntentUri = Uri.parse("geo:" + lat + "," + lon);
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(mapIntent);
                                    }
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (chatMessagesModel.getType().longValue() == 11L) {
                    try {
                        holder.audioLayout.setVisibility(View.VISIBLE);
                        // The row shows the duration stored when the audio was sent.
                        JSONObject jsonObject = new JSONObject(chatMessagesModel.getJSON());
                        String duration = jsonObject.optString("audioFileDuration");
                        holder.audioDurationTextView.setText(duration);
                        holder.audioPlayStopImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    JSONObject jsonObject = new JSONObject(chatMessagesModel.getJSON());
                                    String fileName = jsonObject.optString("audioFileName");
                                    String fileUrl = jsonObject.optString("audioUrl");
                                    // Every tap starts a silent download, so the file ends up on
                                    // disk for later plays. prepareAudioPlayer uses that local
                                    // copy once it exists.
                                    showDownloadProgress = false;
                                    startDownload(fileUrl, fileName);
                                    // Playback starts only when storage access is already granted.
                                    // Without it, this tap only queues the download.
                                    if (!DoorUtilities.getInstance().lacksStoragePermission(holder.audioPlayStopImageView.getContext())) {
                                        // Tapping the playing row stops it. Tapping another row
                                        // stops the current playback and starts that row.
                                        if (audioHolder != null && audioHolder == holder) {
                                            stopAudio();
                                        } else {
                                            stopAudio();
                                            audioHolder = holder;
                                            prepareAudioPlayer(fileUrl, fileName);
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
                } else {
                    holder.videoLayout.setVisibility(View.GONE);
                    holder.senderImageView.setVisibility(View.GONE);
                    holder.mapLayout.setVisibility(View.GONE);
                    AppLog.debug("parsing_chat_messages", "============Hide VIewssssssssssssssssssss===========");
                }
            }
        }

    }

    /**
     * Clears the session's thread keys so a later screen does not reopen this thread by mistake.
     * It then stops the adapter and removes the count and typing listeners.
     */
    @Override
    protected void onDestroy() {
        try {
            AppSession session = AppSession.instance;
            // Both session keys are cleared when an auth key was set.
            if(!TextUtils.isEmpty(session.getAuthKey())) {
                session.setAuthKey(null);
                session.setSessionId(null);
            }
            super.onDestroy();
            chatAdapter.stopListening();
            if (typingQuery!=null && typingChildListener!=null) {
                typingQuery.removeEventListener(typingChildListener);
            }
            if (typingRef!=null && typingListener!=null) {
                typingRef.removeEventListener(typingListener);
            }
        }catch (Exception e){
            AppLog.logException(e);
        }
    }

    /**
     * Applies the chosen style to the selected text. The text is split at the selection into
     * before, selected and after parts, which the formatter recombines with the new span. The base
     * class then handles the item as well.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            if (chatConfiguration.isEnableFormatting()) {
                // Access the editable text of the message body
                int start = messageEditText.getSelectionStart();
                int end = messageEditText.getSelectionEnd();
                // Selections with start after end cannot happen from a normal drag, so start is
                // taken as the lower bound.
                SpannableStringBuilder body = new SpannableStringBuilder(messageEditText.getText().subSequence(start, end));
                SpannableStringBuilder beforeBody = new SpannableStringBuilder(messageEditText.getText().subSequence(0, start));
                SpannableStringBuilder afterBody = new SpannableStringBuilder(messageEditText.getText().subSequence(end, messageEditText.length()));
                // Items are matched by title, the labels added in onActionModeStarted.
                if (item.getTitle().equals("Bold")) {
                    StyleSpan bs = new StyleSpan(Typeface.BOLD);
                    isBoldApplied = true;
                    formatter.setBold(true).applySpans(messageEditText, bs, body, beforeBody, afterBody);
                }

                if (item.getTitle().equals("Italic")) {
                    StyleSpan bs = new StyleSpan(Typeface.ITALIC);
                    isItalicApplied = true;
                    formatter.setItalic(true).applySpans(messageEditText, bs, body, beforeBody, afterBody);
                }

                if (item.getTitle().equals("Strikethrough")) {
                    StrikethroughSpan bs = new StrikethroughSpan();
                    isStrikeApplied = true;
                    formatter.setStrikethrough(true).applySpans(messageEditText, bs, body, beforeBody, afterBody);
                }

                // TypefaceSpan(Typeface) needs API 28, so older devices skip monospace.
                if (item.getTitle().equals("Monospace") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    TypefaceSpan bs = new TypefaceSpan(Typeface.MONOSPACE);
                    isMonospaceApplied = true;
                    formatter.setCode(true).applySpans(messageEditText, bs, body, beforeBody, afterBody);
                }
            }
        }catch (Exception e) {
            AppLog.logException(e);
        }

        return super.onMenuItemSelected(item.getItemId(), item);
    }

    /**
     * Stops any playing chat audio when the screen loses the foreground and clears the unread
     * count again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stop the audio player when the activity goes out of focus
        stopAudio();
        isActive = false;
        // Reset on leaving as well as in onStart, so messages read during the visit are not
        // counted as unread.
        resetUnreadCount();

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Sorts each requested permission into shown-rationale, granted, or denied with no rationale.
     * Denied-with-no-rationale is stored in preferences, which the camera button later reads. The
     * granted set then decides which pending action resumes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean cam_missing = false;
        boolean writeExternalStorage = false;
        boolean contactPermission = false;
        boolean isStoragePermissionAllowed = false;

        for (String permission : permissions) {
            // When the rationale can still be shown, the denial is only logged.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                //denied
                AppLog.debug("denied", permission);
            } else {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    AppLog.debug("allowed", permission);
                    switch (permission) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            isStoragePermissionAllowed = true;
                            writeExternalStorage = true;
                            break;
                        case Manifest.permission.READ_CONTACTS:
                            contactPermission = true;
                            break;
                        case Manifest.permission.CAMERA:
                            // cam_missing is set when CAMERA is granted.
                            cam_missing = true;
                            break;
                    }
                } else {
                    //set to never ask again
                    AppLog.debug("set to never ask again", permission);
                    // Stores the permission as blocked so the camera button can show its denied
                    // dialog next time.
                    switch (permission) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            PrefsManager.getInstance().putBoolean(this, "permission_gallery", Boolean.TRUE);
                            PrefsManager.getInstance().putBoolean(this, "permission_write", Boolean.TRUE);
                            break;
                        case Manifest.permission.READ_CONTACTS:
                            PrefsManager.getInstance().putBoolean(this, "permission_contacts", Boolean.TRUE);
                            break;
                        case Manifest.permission.CAMERA:
                            PrefsManager.getInstance().putBoolean(this, "permission_camera", Boolean.TRUE);
                            break;
                    }
                }
            }
        }


        // The camera and storage branches need both permissions granted in this request, and they
        // are told apart by request code.
        if (cam_missing && isStoragePermissionAllowed && requestCode == 2204) {
            launchCamera();
        } else if (cam_missing && isStoragePermissionAllowed && requestCode == 2205) {
            openFilePicker();
        } else if (cam_missing && isStoragePermissionAllowed && requestCode == 2206) {
            recordVideo();
        } else if (contactPermission) {
            pickContact();
        }else if (writeExternalStorage) {
            if (isDocumentPending) {
                openDocumentPicker();
            }else if (isAudioPending) {
                openAudioPicker();
            } else if(isDownloadPending){
                openDownloadedFile();
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;

    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.verbose("checking_flow_calls", "onStart");
        resetUnreadCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.verbose("checking_flow_calls", "onStop");
    }

    /**
     * Callback from the permission helper. Camera or gallery opens the attachment dialog, contacts
     * opens the picker, and a denial result resumes the pending storage action.
     */
    @Override
    public void onFlagsChanged(Boolean cameraFlag, Boolean galleryFlag, Boolean contactFlag, Boolean deniedFlag) {
        if (cameraFlag || galleryFlag) {
            showAttachmentDialog(cameraFlag, galleryFlag);
        } else if (contactFlag) {
            pickContact();
        } else if (deniedFlag) {
            if (isDocumentPending) {
                openDocumentPicker();
            } else if (isAudioPending) {
                openAudioPicker();
            } else if(isDownloadPending){
                openDownloadedFile();
            }
        }
    }

    /**
     * Routes clicks by view id: emoji, reply close, camera and attachments, the message box, group
     * info or the Block menu, back, each attachment type, and send.
     */
    @Override
    public void onClick(View ptView) {
        int id = ptView.getId();
        if (id == R.id.emojiRelativeLayout) {
            // Toggles the emoji popup.
            if (emojiPopup != null && emojiPopup.isShowing()) {
                emojiPopup.dismiss();
            } else {
                emojiPopup.toggle();
            }
        } else if (id == R.id.closeReplyImageView) {
            // Closing the reply drops the target and hides the preview.
            replyMessage = null;
            if (replyLayoutUnused.getVisibility() == View.VISIBLE) {
                replyMessage = null;
                replyLayoutUnused.setVisibility(View.GONE);
            }
        } else if (id == R.id.cameraRelativeLayout) {
            // Media needs a network connection, so offline taps stop here with a toast.
            if (!DoorUtilities.getInstance().hasNetworkConnection(this)) {
                DoorUtilities.getInstance().showToast(getString(R.string.internet_not_available), this);
                return;
            }
            //Internet Connection is available Go ahead...
            boolean isStorageGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean isCameraGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            // With both permissions granted, the attachment dialog opens at once.
            if (isCameraGranted && isStorageGranted) {
                showAttachmentDialog(true, true);
                return;
            }
            // These flags are stored by onRequestPermissionsResult when a permission was denied
            // with no rationale.
            boolean isMissingCameraPermission = PrefsManager.getInstance().getBoolean(ChatActivity.this, "permission_camera", false);
            boolean isMissingGalleryPermission = PrefsManager.getInstance().getBoolean(ChatActivity.this, "permission_gallery", false);
            if (isMissingCameraPermission || isMissingGalleryPermission) {
                PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "denied");
                // The dialog title names the camera when that permission is blocked, and otherwise
                // the gallery.
                bundle.putString("bundleTitleKey", isMissingCameraPermission ? "permission_camera" : (isMissingGalleryPermission ? "permission_gallery" : ""));
                permissionDialogFragment.setArguments(bundle);
                permissionDialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
            } else {
                PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                // After the permission dialog, the helper runs this task to open the attachment
                // dialog.
                permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                    @Override
                    public void runTask() {
                        showAttachmentDialog(true, true);
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key", "permission");
                bundle.putString("bundleTitleKey", "permission_gallery");
                permissionDialogFragment.setArguments(bundle);
                permissionDialogFragment.show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
            }
        } else if (id == R.id.ivAttachment) {
            // Opening the grid hides mention suggestions so the two do not overlap.
            if (isDisplayingSuggestions()) {
                displaySuggestions(false);
            }
            // Opens the grid only when it is closed; touch-down handling already closes it.
            if (attachmentsLayout.getVisibility() != View.VISIBLE) {
                toggleAttachments();
            }
        } else if (id == R.id.userMessageEditText) {
            if (emojiPopup != null && emojiPopup.isShowing()) {
                emojiPopup.dismiss();
            }
        } else if (id == R.id.add_image_view || id == R.id.titleTextView) {

            // Group threads open the group details screen under 1219. Its result can update the
            // name and members, or close this screen after leaving.
            if (threadDetails != null && threadDetails.getDetails() != null && threadDetails.getDetails().getType_v4() != null && (threadDetails.getDetails().getType_v4() == 1 || threadDetails.getDetails().getType_v4() == 3)) {
                Intent intent = new Intent(ChatActivity.this, GroupDetailActivity.class);
                intent.putExtra("bundle_key", threadDetails);
                startActivityForResult(intent, 1219);
            } else {
                // Personal threads get a menu with a single Block item.
                PopupMenu popup = new PopupMenu(ChatActivity.this, ptView);
                popup.getMenu().add("Block");
                popup.getMenu().getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String myId = DoorUtilities.getInstance().getAuthUserId(ChatActivity.this);
                        // Blocking needs the other user's contact; without it the item does
                        // nothing.
                        if (threadDetails.getUserContact() == null)
                            return false;
                        String withId = threadDetails.getUserContact().getFirebaseId();
                        chatKeyValue = DoorUtilities.getInstance().getSocietyId(ChatActivity.this);
                        databaseRef = FirebaseDatabase.getInstance();
                        DatabaseReference fDb = databaseRef.getReference().child(ChatField.CHAT.value + "/" + chatKeyValue);
                        HashMap map = new HashMap();
                        // One multi-path update writes blockedBy on the other user and blockedId
                        // on the current user. The null value deletes the thread under the
                        // society's chat node.
                        map.put(ChatField.USERS.value + "/" + withId + "/" + "blockedBy" + "/" + myId, true);
                        map.put(ChatField.USERS.value + "/" + myId + "/" + "blockedId" + "/" + withId, true);
                        // A null value in updateChildren removes that path.
                        map.put(ChatField.THREADS.value + "/" + threadKey, null);
                        final ProgressDialog progress = new ProgressDialog(ChatActivity.this);
                        progress.setMessage("Loading...");
                        progress.show();
                        // The screen closes on success; on failure it stays open with an error
                        // toast.
                        fDb.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                progress.dismiss();
                                if (task.isSuccessful()) {
                                    replyContainer.setVisibility(View.GONE);
                                    setSendButtonState(false, true);
                                    finish();
                                    DoorUtilities.getInstance().showGreenToast("User Blocked Successfully", ChatActivity.this);
                                } else {
                                    DoorUtilities.getInstance().showToast(getResources().getString(R.string.something_went_wrong), ChatActivity.this);
                                }
                            }
                        });
                        AppLog.debug(getTAG(), "my id : " + myId);
                        AppLog.debug(getTAG(), "to id : " + withId);
                        AppLog.debug(getTAG(), "clicked menu");
                        return false;
                    }
                });
                popup.show();
            }
        } else if (id == R.id.backImageView) {
            finish();
        } else if (id == R.id.llDocument) {
            // Picking documents or audio sets its own pending flag before asking for storage
            // access, so the grant knows what to open.
            isDocumentPending = true;
            isAudioPending = false;
            isDownloadPending = false;
            DoorUtilities.requestPermission(this, "permission_write", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (id == R.id.llAudio) {
            isDocumentPending = false;
            isAudioPending = true;
            isDownloadPending = false;
            DoorUtilities.requestPermission(this, "permission_write", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (id == R.id.llGallery) {
            // Gallery, camera and contacts go through the permission helper, which reports back
            // through onFlagsChanged.
            DoorUtilities.requestPermission(this, "permission_gallery", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (id == R.id.llCamera) {
            DoorUtilities.requestPermission(this, "permission_camera", Manifest.permission.CAMERA);
        } else if (id == R.id.llContact) {
            DoorUtilities.requestPermission(this, "permission_contacts", Manifest.permission.READ_CONTACTS);
        } else if (id == R.id.llLocation) {
            // The location picker returns under 2222 with lat, long and address extras.
            Intent mapI = new Intent(ChatActivity.this, MapActivity.class);
            startActivityForResult(mapI, 2222);
        } else if (id == R.id.sendMessageImageView) {
            AppLog.debug(getTAG(), "send message clicked");
            String whitespace = getString(R.string.whitespace);
            String contentValue;
            // Whitespace-only text sends nothing.
            if (!TextUtils.isEmpty(messageEditText.getText().toString().trim())) {
                // Mention chips in the box; each one is turned into a user-id tag before sending.
                List<MentionSpan> chipSpanList = messageEditText.getMentionsText().getMentionSpans();
                String currentText = messageEditText.getText() != null ? messageEditText.getText().toString().trim() : "";
                AppLog.info(getTAG(), "onClick messageText: " + currentText);
                // Replace each mention's display name with its user id tag
                for (MentionSpan chipSpanModel : chipSpanList) {
                    int spanStart = messageEditText.getText().getSpanStart(chipSpanModel);
                    int spanEnd = messageEditText.getText().getSpanEnd(chipSpanModel);
                    String currentModelText = messageEditText.getText().subSequence(spanStart, spanEnd).toString();
                    AppLog.info(getTAG(), "onClick currentText: " + spanStart + " " + spanEnd + " " + currentModelText);
                    UsersMentionModel modelData = (UsersMentionModel) chipSpanModel.getMention();
                    AppLog.info(getTAG(), "onClick modelData: " + modelData.getUserName() + " " + modelData.getUserId());
                    String textToSend = "@[userId:" + modelData.getUserId() + "]";
                    // A chip is converted only if its text still equals the user's name.
                    // String.replace swaps every occurrence of that name in the message for
                    // "@[userId:<id>]", not just the chip's span.
                    if (currentModelText.equals(modelData.getUserName())) {
                        currentText = currentText.replace(currentModelText, textToSend);
                    }
                }
                AppLog.info(getTAG(), "onClick finalText: " + currentText);
                // Removes the whitespace resource string when the text ends with it, then escapes
                // with escapeJava. A line break becomes backslash-n and a quote becomes
                // backslash-quote, which keeps the JSON in sendTextMessage valid.
                contentValue = StringEscapeUtils.escapeJava(currentText.endsWith(whitespace) ? currentText.replace(whitespace, "") : currentText);
                sendText(contentValue);
                clearReply();
            }
        }

    }

    /**
     * Back closes the picture-in-picture card first, then an open dialog, and only then leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (isPipVisible()) {
            closeCardView();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Routes results by request code: 1205 camera, 1206 gallery, 1207 recorded video, 111 contact,
     * 112 document, 113 audio, 2222 location, GIF_REQUEST_CODE for GIFs and 1219 group details.
     * Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1205) {
                handleCameraResult(data);
            } else if (requestCode == 1206) {
                handleImageResult(data);
            } else if (requestCode == 1207) {
                // A recorded video is compressed into a new media file before upload.
                Uri trimmedVideoUri = data.getData();
                uploadVideo(trimmedVideoUri, DoorUtilities.createMediaFile(3));
            } else if (requestCode == 111) {
                // Contact picked
                if (data != null && data.getData() != null) {
                    Uri pickedContactUri = data.getData();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                    // Reads the display name and number from the picked phone row.
                    Cursor cursor = getContentResolver().query(pickedContactUri, projection, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                            int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            String onContactName = cursor.getString(nameIndex);
                            String onContactNumber = cursor.getString(numberIndex);
                            AppLog.info(getTAG(), "onActivityResult: onContactSelected : " + onContactName + " " + onContactNumber);
                            if (!TextUtils.isEmpty(onContactName) && !TextUtils.isEmpty(onContactNumber)) {
                                // Capitalises the first letter of the name and removes spaces from
                                // the number: "a name" becomes "A name" and "98 76 5" becomes
                                // "98765".
                                String name = onContactName.substring(0, 1).toUpperCase() + onContactName.substring(1);
                                showContactDialog(name, onContactNumber.replaceAll(" ", ""));
                            }
                        }
                        cursor.close();
                    }
                }
            } else if (requestCode == 112) {
                // Document result
                handleDocumentResult(data.getData());
            } else if (requestCode == 113) {
                // Audio result
                handleAudioResult(data.getData());
            } else if (requestCode == 2222) {
                // Location result
                if (data != null && data.hasExtra("lat")) {
                    // Extras are "lat" and "long"; the presence check uses "lat" only.
                    double longitude = data.getDoubleExtra("long", 0);
                    double latitude = data.getDoubleExtra("lat", 0);
                    String address = data.getStringExtra("address");
                    sendLocation(latitude, longitude, address, threadKey);
                }
            } else if (requestCode == GIF_REQUEST_CODE) {
                // Gif result
                AppLog.info(getTAG(), "startActivityForResult inside GIF");
                if (data != null && data.hasExtra("gifUrl")) {
                    String url = data.getStringExtra("gifUrl");
                    boolean isContentUri = data.getBooleanExtra("isContentUri", false);
                    // A GIF from a keyboard content URI is uploaded to Storage first; a link URL
                    // is sent as is.
                    if (isContentUri) {
                        uploadAndSend(Uri.parse(url), 7, "");
                    } else {
                        sendAttachment(url, 7, "");
                    }
                }
            } else if (requestCode == 1219) {
                // Leaving the group in the details screen closes this chat.
                if (data != null && data.hasExtra("left_group") && data.getBooleanExtra("left_group", false)) {
                    finish();
                    return;
                } else {
                    if (data.hasExtra("thread_info")) {
                        ThreadDetails _threadDetails = (ThreadDetails) data.getParcelableExtra("thread_info");
                        if (_threadDetails != null && _threadDetails.getDetails() != null) {
                            // Copies the edited name, picture, description and type into the
                            // current details and updates the title.
                            threadDetails.getDetails().setName(_threadDetails.getDetails().getName());
                            threadDetails.getDetails().setPictureURL(_threadDetails.getDetails().getPictureURL());
                            threadDetails.getDetails().setGroupDescription(_threadDetails.getDetails().getGroupDescription());
                            threadDetails.getDetails().setType_v4(_threadDetails.getDetails().getType_v4());
                            if (_threadDetails.getDetails().getName() != null) {
                                titleTextView.setText(_threadDetails.getDetails().getName());
                            }

                        }
                    }
                }
                // Rebuilds the member list from the returned contacts, marking admins as OWNER and
                // others as MEMBER with counts at 0.
                if (data.hasExtra("bundleListModel")) {
                    List<UserContact> mList = data.getParcelableArrayListExtra("bundleListModel");
                    ArrayList<ThreadDetails.Users> usersList = new ArrayList<>();
                    if (mList != null && mList.size() > 0) {
                        for (UserContact userContact : mList) {
                            if (userContact != null) {
                                ThreadDetails.Users users = new ThreadDetails.Users();
                                // isAdmin equal to 1 marks the group's owner.
                                if (userContact.getIsAdmin() == 1) {
                                    users.setStatus(ChatField.OWNER.toString());
                                } else {
                                    users.setStatus(ChatField.MEMBER.toString());
                                }
                                users.setUserId(userContact.getFirebaseId());
                                users.setCount(0L);
                                usersList.add(users);
                                AppLog.verbose("updated_user_info", "User Status:" + userContact.getIsAdmin());
                            }
                        }
                    }
                    // An empty returned list keeps the existing member list.
                    if (usersList.size() > 0) {
                        threadDetails.setUsersList(usersList);
                    }
                }

            }
        }
    }
}
