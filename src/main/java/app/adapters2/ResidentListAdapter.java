/*
 * Binds a flat list of floor headers, apartment headers and residents to a RecyclerView, picking a
 * layout from each item's class and a rounded background from the item after it. Resident rows
 * show call, message and options controls according to feature flags and two id lists read from
 * preferences. The options popup leads through MenuClickListener and the confirm listeners to
 * blockResident or unblockResident, which post to the server, reload those lists and redraw. Calls
 * go through CometChat, and message taps fetch the resident's Firebase id, then open a cached
 * thread or create one in Firebase and store it with SugarRecord.
 */
package app.adapters2;

import com.android.volley.Request;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import voip.ChatEvent;
import interfaces.ListItem;
import network.ResponseListener;
import prefs.PrefsManager;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.ChatField;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ChatActivity;
import com.app.nobrokerhood.activities.ResidentByBlockActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.FirebaseID;
import com.app.nobrokerhood.models.ResidentByBlockApartmentHeader;
import com.app.nobrokerhood.models.ResidentByBlockApartmentResident;
import com.app.nobrokerhood.models.ResidentByBlockHeader;
import com.app.nobrokerhood.models.ResidentWrapper;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.UserContact;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettings;
import com.bumptech.glide.Glide;
import com.cometchat.pro.core.CometChat;
import com.cometchat.pro.exceptions.CometChatException;
import com.taltefen.utils.CometUtils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.bumptech.glide.request.RequestOptions;

public class ResidentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String tag = ResidentListAdapter.class.getName();
    /**
     * Hosting screen; it is the context for dialogs, popups, Glide and permission requests, and
     * its fragment manager is passed to the server requests.
     */
    ResidentByBlockActivity activity;
    /**
     * Mixed rows of ResidentByBlockHeader, ResidentByBlockApartmentHeader and
     * ResidentByBlockApartmentResident; the list passed in is kept as is, not copied, so addItems
     * grows the caller's list too.
     */
    private List<ListItem> items;
    /**
     * Resident whose block or unblock dialog was last opened; written by MenuClickListener.
     */
    ResidentByBlockApartmentResident pendingResident;
    /**
     * Read once when the adapter is built; together with personCallingEnabled it gates the call
     * and options controls in resident rows.
     */
    private boolean voipEnabled = DoorUtilities.isVoipEnabled();
    /**
     * False until set from cached user data in loadSettings or from the settings passed to the
     * constructor; the constructor's settings win when both hold the key.
     */
    private boolean personCallingEnabled;
    /**
     * Set by showProgress before a chat thread is created and cleared by dismissProgress once the
     * chat opens or creation fails.
     */
    private ProgressDialog progressDialog;
    /**
     * Resident ids loaded from the p2pBlockedByMeUrl preference; a listed resident gets the grey
     * blocked label and an options menu offering unblock.
     */
    private List<String> blockedUserIds = new ArrayList<>();
    /**
     * Resident ids loaded from the p2pBlockedMeUrl preference; a listed resident gets no call or
     * message icon and no blocked label, and this check runs before the blockedUserIds one.
     */
    private List<String> blockingUserIds = new ArrayList<>();
    /**
     * Captured at construction; the row whose id matches it, ignoring case, gets no call, options
     * or message controls.
     */
    String currentUserId = DoorUtilities.getInstance().getUserId2(DoorAppController.getInstance2());
    /**
     * Chat threads keyed by the other user's trimmed Firebase id, filled by loadFromDatabase and
     * createChatThread; a hit lets a message tap open the chat directly.
     */
    private HashMap<String, ThreadDetails> threadsByFirebaseId = new HashMap<>();
    /**
     * Contacts keyed by trimmed Firebase id and filled only in loadFromDatabase; a new thread can
     * be offered only for a contact found here.
     */
    private HashMap<String, UserContact> contactsByFirebaseId = new HashMap<>();
    /**
     * Read once at construction; when false every message icon is hidden.
     */
    boolean chatFeatureEnabled = DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.CHAT_FEATURE.name(),true);
    /**
     * Resident whose call icon was tapped last; callResident and startCometChatCall read it, so it
     * must be set before either runs.
     */
    private ResidentByBlockApartmentResident selectedResident;
    /**
     * Every thread known locally; after a thread is created, this whole list replaces the stored
     * ThreadDetails rows.
     */
    private ArrayList<ThreadDetails> threadList = new ArrayList<>();
    private NotificationSettings settings;

    /**
     * Holds the floor label row; binding hides rootLayout when the floor number is missing.
     */
    public class FloorHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView floorNumberTextView;
        private RelativeLayout rootLayout;

        public FloorHeaderViewHolder(View itemView) {
            super(itemView);
            floorNumberTextView = itemView.findViewById(R.id.textFloorNumber);
            rootLayout = itemView.findViewById(R.id.rv_main_item);
        }
    }

    /**
     * Holds the flat name, extension and parking views; binding hides the extension and both
     * parking views together when a flat has neither value.
     */
    public class ApartmentHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView flatNumberTextView;
        private TextView extTextView;
        private TextView parkingNumberTextView;
        private TextView parkingLabelTextView;
        private RelativeLayout rootLayout;

        public ApartmentHeaderViewHolder(View itemView) {
            super(itemView);
            this.flatNumberTextView = itemView.findViewById(R.id.flatNumberTextView);
            this.extTextView = itemView.findViewById(R.id.textExt);
            this.parkingNumberTextView = itemView.findViewById(R.id.textParkingNumber);
            this.parkingLabelTextView = itemView.findViewById(R.id.textParking);
            this.rootLayout = itemView.findViewById(R.id.rlRoot);
        }
    }

    /**
     * Holds one resident row; which of the call, options, message and blocked views show is
     * decided on every bind in onBindViewHolder.
     */
    public class ResidentViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView userTypeTextView;
        ImageView profileImageView;
        private RelativeLayout rootLayout;
        ImageView callImageView;
        TextView blockedTextView;
        ImageView optionsImageView;
        ImageView messageImageView;

        public ResidentViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.residentNameTextView);
            userTypeTextView = itemView.findViewById(R.id.apartmentUserTypeTextView);
            profileImageView = itemView.findViewById(R.id.residentImageView);
            rootLayout = itemView.findViewById(R.id.rlRoot);
            callImageView = itemView.findViewById(R.id.callImageView);
            blockedTextView = itemView.findViewById(R.id.textViewBlocked);
            optionsImageView = itemView.findViewById(R.id.imageViewOptions);
            messageImageView = itemView.findViewById(R.id.messageImageView);
        }
    }

    /**
     * Used for view type 0 in commercial societies; onBindViewHolder has no branch for it, so it
     * stays as inflated.
     */
    public class BlankViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;

        public BlankViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rv_main_item);
        }
    }

    /**
     * loadSettings runs before the settings check, so a personToPersonCalling value in the given
     * settings overrides the one from cached user data; with null settings or no key, the cached
     * value, or false, remains.
     */
    public ResidentListAdapter(List<ListItem> itemList, ResidentByBlockActivity activity, NotificationSettings settings) {
        this.items = itemList;
        this.activity = activity;
        loadSettings();
        this.settings = settings;
        if (settings != null && settings.getNotificationSettings().containsKey("personToPersonCalling")) {
            personCallingEnabled = (Boolean) settings.getNotificationSettings().get("personToPersonCalling");
        }
    }

    /**
     * Blocks the resident in CometChat as a one-element list; the outcome is only logged and sent
     * as an analytics event, and no list or row in the adapter changes.
     */
    final void blockCometChatUser(final String guid, final String residentName) {
        List<String> blockedUser = new ArrayList<>();
        blockedUser.add(guid);
        CometChat.blockUsers(blockedUser, new CometChat.CallbackListener<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> hashMap) {
                AppLog.debug("cometchat", residentName + " blocked from cometchat");
                DoorUtilities.getInstance().logEventSimple(ChatEvent.Companion.blockSuccess());
            }
            @Override
            public void onError(CometChatException e) {
                AppLog.debug("cometchat", residentName + " blocking in cometchat error");
                DoorUtilities.getInstance().logEventSimple(ChatEvent.Companion.blockError());
            }
        });
    }

    /**
     * Posts a block request for destPersonId on behalf of sourcePersonId. A null response is
     * ignored, a status other than 1 only toasts a non-empty server message, and network errors
     * are only logged.
     */
    final void blockResident(String societyId, String sourcePersonId, String destPersonId, ResidentByBlockApartmentResident resident) {
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response != null) {
                    if (response.getSts() == 1) {
                        // Marking the resident blocked locally makes the row show as blocked at
                        // once, before the refreshed id lists below arrive.
                        resident.setBlocked(new Boolean(true));
                        notifyDataSetChanged();
                        // Prefers the server's message for the green toast and falls back to a
                        // fixed text when it is empty.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            DoorUtilities.getInstance().showGreenToast(response.getMsg(), DoorAppController.getInstance2());
                        } else {
                            DoorUtilities.getInstance().showGreenToast("User has been blocked", DoorAppController.getInstance2());
                        }
                        // Reads the current user and society again for the refresh calls; inside
                        // this callback this societyId hides the method's parameter.
                        String userId = DoorUtilities.getInstance().getUserId2(DoorAppController.getInstance2());
                        String societyId = DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance2());
                        // Both fetches end in the same callback: reread the two id lists from
                        // preferences and redraw.
                        DoorUtilities.getInstance().fetchResidentData(userId, societyId, new SaveUserDataHelper() {
                            @Override
                            public void codeToExecute() {
                                // An empty preference, or JSON whose data is null, leaves
                                // blockingUserIds as it was; otherwise the parsed list replaces
                                // it.
                                String blockedMeUserIds = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedMeUrl, "");
                                if (!TextUtils.isEmpty(blockedMeUserIds)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(blockedMeUserIds, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        blockingUserIds = residentWrapper.getData();
                                    }
                                }
                                // Same rule for blockedUserIds, read from the p2pBlockedByMeUrl
                                // preference.
                                String blockedByMeUserIds = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedByMeUrl, "");
                                if (!TextUtils.isEmpty(blockedByMeUserIds)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(blockedByMeUserIds, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        blockedUserIds = residentWrapper.getData();
                                    }
                                }
                                // Redraws every row, since either list can change any resident's
                                // controls.
                                notifyDataSetChanged();
                            }
                        });
                        DoorUtilities.getInstance().fetchResidentInfo(userId, societyId, new SaveUserDataHelper() {
                            @Override
                            public void codeToExecute() {
                                String blockedMeUserIds = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedMeUrl, "");
                                if (!TextUtils.isEmpty(blockedMeUserIds)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(blockedMeUserIds, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        blockingUserIds = residentWrapper.getData();
                                    }
                                }
                                String blockedByMeUserIds = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedByMeUrl, "");
                                if (!TextUtils.isEmpty(blockedByMeUserIds)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(blockedByMeUserIds, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        blockedUserIds = residentWrapper.getData();
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Any other status leaves the resident unchanged; only a non-empty server
                        // message is shown.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            DoorUtilities.getInstance().showToast(response.getMsg(), DoorAppController.getInstance2());
                        }
                    }
                }
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
                // Network failures only reach the log; no toast appears and the row stays as it
                // was.
                AppLog.logException(error);
            }
        };

        // The same three ids are sent by unblockResident, which differs only in endpoint and in
        // how it marks the resident.
        Map<String, String> params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("sourcePersonId", sourcePersonId);
        params.put("destPersonId", destPersonId);

        new ApiRequest<>(ApiUrls.p2pBlockUrl, params, Request.Method.POST, responseListener, Response.class).executeWithDialog("Please wait...", activity.getSupportFragmentManager());
    }

    /**
     * Shows a toast instead of calling while CometUtils reports a call active or audio mode on.
     * Otherwise photo, name and flat each default to an empty string when selectedResident or the
     * checked field is missing, and the call is placed with the caller and receiver ids and the
     * RESIDENT type.
     */
    private void startCometChatCall(String callerUid, String receiverUid) {
        if (CometUtils.Companion.isCallActiveOrInAudioMode(activity)) {

            DoorUtilities.getInstance().showToast(activity.getString(R.string.another_call_is_going_on), activity);

        } else {
            String photo = "";
            if (selectedResident != null && !TextUtils.isEmpty(selectedResident.getApartmentName())) {
                photo = selectedResident.getPhoto();
            }
            String residentName = "";
            if (selectedResident != null && !TextUtils.isEmpty(selectedResident.getName())) {
                residentName = selectedResident.getName();
            }
            String flatName = "";
            if (selectedResident != null && !TextUtils.isEmpty(selectedResident.getApartmentName())) {
                flatName = selectedResident.getApartmentName();
            }

            CometUtils.Companion.getMyCometUtils().callFromCometChat(residentName, callerUid, receiverUid,
                    flatName, photo, "RESIDENT");
        }
    }

    /**
     * Does nothing when no dialog is showing; nulling the field makes a later showProgress build a
     * fresh dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Logs a StartChat event, closes any creation progress dialog, and launches ChatActivity with
     * the thread as the user_details extra; used for cached and newly created threads alike.
     */
    private void openChat(ThreadDetails threadDetails) {
        DoorUtilities.getInstance().logEventWithExtras("Chat", "StartChat", new HashMap<String, String>());
        dismissProgress();
        Intent chatIntent = new Intent(activity, ChatActivity.class);
        chatIntent.putExtra("user_details", threadDetails);
        activity.startActivity(chatIntent);
    }

    /**
     * Creates a two-member thread under chat/<societyId> with one multi-path updateChildren call,
     * so the details, first message, membership and owner's invite record are written together or
     * not at all.
     */
    private void createChatThread(UserContact contact) {
        DatabaseReference mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // Every path placed in childUpdates is relative to this node.
        final DatabaseReference threads = mFirebaseDatabaseReference.child("chat")
                .child(DoorUtilities.getInstance().getSocietyId(activity));

        // Used only to get the new thread's push key.
        DatabaseReference mChatReference = mFirebaseDatabaseReference.child("chat")
                .child(DoorUtilities.getInstance().getSocietyId(activity)).child("threads");

        // push().getKey() produces a unique, time-ordered key on the device without a server round
        // trip.
        String threadKey = mChatReference.push().getKey();
        String userId = DoorUtilities.getInstance().getAuthUserId(activity);

        Map<String, Object> childUpdates = new HashMap<>();

        // ServerValue.TIMESTAMP makes the server write its own time for the creation and update
        // stamps.
        childUpdates.put("threads/" + threadKey + "/details/creation-date", ServerValue.TIMESTAMP);
        childUpdates.put("threads/" + threadKey + "/details/creator-entity-id", userId);
        childUpdates.put("threads/" + threadKey + "/details/type", 0);
        childUpdates.put("threads/" + threadKey + "/details/type_v4", 2);
        childUpdates.put("threads/" + threadKey + "/updated/details", ServerValue.TIMESTAMP);
        childUpdates.put("threads/" + threadKey + "/updated/users", ServerValue.TIMESTAMP);

        HashMap<String, Object> valueMap = new HashMap<>();
        // The seed "Chat created" message is stored both as lastMessage and as the first entry
        // under messages.
        valueMap.put(ChatField.DATE.value, ServerValue.TIMESTAMP);
        String jsonMsg = "{\"text\": \"" + "Chat created" + "\"}";
        valueMap.put(ChatField.JSON.value, jsonMsg);
        valueMap.put(ChatField.PAYLOAD.value, "Chat created");
        valueMap.put(ChatField.TYPE.value, 5);
        valueMap.put(ChatField.USER_FIREBASE_ID.value, userId);
        // The sender name is added only when a locally stored UserContact matches the current
        // user's Firebase id; otherwise the message is written without it.
        List<UserContact> userContactsList = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", userId);

        if (userContactsList != null && userContactsList.size() > 0) {
            valueMap.put(ChatField.USER_NAME.value, (userContactsList.get(0).getName()));
        }

        childUpdates.put("threads/" + threadKey + "/lastMessage", valueMap);
        // A second push key, under this thread's messages path, names the first message.
        childUpdates.put("threads/" + threadKey + "/messages/" + threads.child("threads/" + threadKey + "/messages").push().getKey(), valueMap);

        // The other user joins as member and the current user as owner; the local usersList
        // mirrors these statuses with counts of 0.
        childUpdates.put("threads/" + threadKey + "/users/" + contact.getFirebaseId() + "/status", "member");

        ArrayList<ThreadDetails.Users> usersList = new ArrayList<>();
        ThreadDetails.Users user = new ThreadDetails.Users();
        user.setUserId(contact.getFirebaseId());
        user.setStatus("member");
        user.setCount(0L);
        usersList.add(user);

        ThreadDetails.Users me = new ThreadDetails.Users();
        me.setUserId(userId);
        me.setStatus("owner");
        me.setCount(0L);
        usersList.add(me);

        // Also records the thread under the current user's own threads, with invitedBy set to that
        // same user.
        childUpdates.put("users/" + userId + "/threads/" + threadKey + "/invitedBy", userId);
        childUpdates.put("threads/" + threadKey + "/users/" + userId + "/status", "owner");

        // The listener receives success or failure for the whole batch.
        threads.updateChildren(childUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // On success the thread is cached locally with only its key, contact, type_v4 of 2
                // and users, matching the values just written.
                if (task.isSuccessful()) {
                    final ThreadDetails details = new ThreadDetails();
                    details.setFirebaseKey(threadKey);
                    ThreadDetails.Details threadDetails = new ThreadDetails.Details();
                    threadDetails.setType_v4(2L);

                    details.setUserContact(contact);
                    details.setDetails(threadDetails);
                    details.setUsersList(usersList);
                    // Keyed by the trimmed Firebase id, so a later message tap for the same
                    // contact opens this thread instead of creating another.
                    threadsByFirebaseId.put(details.getUserContact().getFirebaseId().trim(), details);
                    threadList.add(details);

                    // Deletes every stored ThreadDetails row, then saves the whole threadList in
                    // one transaction, so the table ends up matching memory.
                    AppLog.verbose("on_pause_saved", "On Pause Deleted status::" + SugarRecord.deleteAll(ThreadDetails.class));

                    if (threadList != null && threadList.size() > 0) {
                        for (int i = 0; i < threadList.size(); i++) {
                            ThreadDetails threadDetails1 = threadList.get(i);
                            // createJsonString runs on each thread before saving; loadFromDatabase
                            // reverses it with mapJsonStringToModel.
                            threadDetails1.createJsonString();
                        }
                        AppLog.verbose("on_pause_saved", "save done===");
                        SugarRecord.saveInTx(threadList);
                    }
                    // openChat also closes the progress dialog opened by showProgress.
                    openChat(details);
                } else {
                    // On failure the progress dialog is closed and a retry toast shown; nothing is
                    // cached or saved.
                    dismissProgress();
                    DoorUtilities.getInstance().showToast("Unable to start chat. Please try again.", activity);
                }
            }
        });
    }

    /**
     * Inflates the call menu and keeps only one of its two items: isBlocked true removes unblock
     * and leaves block, false removes block and leaves unblock. Example: a resident in
     * blockedUserIds is passed false, so the menu offers unblock.
     */
    private void showResidentOptions(View view, boolean isBlocked, ResidentByBlockApartmentResident resident) {
        PopupMenu popup = new PopupMenu(activity, view);
        popup.inflate(R.menu.voip_call_menu);
        if (isBlocked) {
            popup.getMenu().removeItem(R.id.unBlockUserMenuItem);
        } else {
            popup.getMenu().removeItem(R.id.blockUserMenuItem);
        }

        // A new listener for each popup carries the adapter and this resident into the confirm
        // dialogs.
        popup.setOnMenuItemClickListener(new MenuClickListener(this, resident));

        popup.show();
    }

    /**
     * Failures creating or showing the dialog are logged, not thrown, so createChatThread still
     * runs after it.
     */
    private void showProgress() {
        try {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Same shape as blockCometChatUser but calls unblockUsers; the error message is appended to
     * the failure log line.
     */
    final void unblockCometChatUser(final String guid, final String residentName) {
        List<String> blockedUser = new ArrayList<>();
        blockedUser.add(guid);
        CometChat.unblockUsers(blockedUser, new CometChat.CallbackListener<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> hashMap) {
                AppLog.debug("cometchat", residentName + " unblock success");
                DoorUtilities.getInstance().logEventSimple(ChatEvent.Companion.unblockSuccess());
            }

            @Override
            public void onError(CometChatException e) {
                AppLog.debug("cometchat", residentName + " unblock failed" + e.getMessage());
                DoorUtilities.getInstance().logEventSimple(ChatEvent.Companion.unblockError());
            }
        });
    }

    /**
     * Same request and refresh flow as blockResident, posting to the unblock endpoint.
     */
    final void unblockResident(String societyId, String sourcePersonId, String destPersonId, ResidentByBlockApartmentResident resident) {
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response != null) {
                    if (response.getSts() == 1) {
                        // Clearing the flag to null removes the local blocked mark; while
                        // blockedUserIds still holds the id, the row keeps showing as blocked.
                        resident.setBlocked(null);
                        notifyDataSetChanged();
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            DoorUtilities.getInstance().showGreenToast(response.getMsg(), DoorAppController.getInstance2());
                        } else {
                            DoorUtilities.getInstance().showGreenToast("User has been unblocked", DoorAppController.getInstance2());
                        }
                        String userId = DoorUtilities.getInstance().getUserId2(DoorAppController.getInstance2());
                        String societyId = DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance2());
                        // Reloads both id lists after each fetch, as in blockResident.
                        DoorUtilities.getInstance().fetchResidentData(userId, societyId, new SaveUserDataHelper() {
                            @Override
                            public void codeToExecute() {
                                String blockedMeUserIds = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedMeUrl, "");
                                if (!TextUtils.isEmpty(blockedMeUserIds)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(blockedMeUserIds, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        blockingUserIds = residentWrapper.getData();
                                    }
                                }
                                String blockedByMeUserIds = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedByMeUrl, "");
                                if (!TextUtils.isEmpty(blockedByMeUserIds)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(blockedByMeUserIds, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        blockedUserIds = residentWrapper.getData();
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        });
                        DoorUtilities.getInstance().fetchResidentInfo(userId, societyId, new SaveUserDataHelper() {
                            @Override
                            public void codeToExecute() {
                                String blockedMeUserIds = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedMeUrl, "");
                                if (!TextUtils.isEmpty(blockedMeUserIds)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(blockedMeUserIds, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        blockingUserIds = residentWrapper.getData();
                                    }
                                }
                                String blockedByMeUserIds = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedByMeUrl, "");
                                if (!TextUtils.isEmpty(blockedByMeUserIds)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(blockedByMeUserIds, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        blockedUserIds = residentWrapper.getData();
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Any other status leaves the resident unchanged and toasts only a
                        // non-empty message.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            DoorUtilities.getInstance().showToast(response.getMsg(), DoorAppController.getInstance2());
                        }
                    }
                }
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
                AppLog.logException(error);
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("sourcePersonId", sourcePersonId);
        params.put("destPersonId", destPersonId);

        new ApiRequest<>(ApiUrls.p2pUnblockUrl, params, Request.Method.POST, responseListener, Response.class).executeWithDialog("Please wait...", activity.getSupportFragmentManager());
    }

    /**
     * Appends without notifying, so the caller must trigger a redraw; because items is the list
     * given to the constructor or setItems, that list grows too.
     */
    public void addItems(List items) {
        this.items.addAll(items);
    }

    /**
     * A negative index returns null; an index at or past the size goes to List.get, which throws
     * IndexOutOfBoundsException.
     */
    public ListItem getItem(int i) {
        if (i >= 0) {
            return items.get(i);
        }
        return null;
    }

    /**
     * Rebuilds the chat lookups from SugarRecord: each stored thread is restored from its JSON
     * string, added to threadList and keyed by its contact's trimmed Firebase id when one exists.
     * Contacts without a Firebase id are skipped, and this is the only place contactsByFirebaseId
     * is filled.
     */
    public void loadFromDatabase() {
        Iterator<ThreadDetails> threadList1 = SugarRecord.findAll(ThreadDetails.class);
        while (threadList1.hasNext()) {
            ThreadDetails threadDetails1 = threadList1.next();
            threadDetails1.mapJsonStringToModel();
            threadList.add(threadDetails1);
            if (threadDetails1.getUserContact() != null && threadDetails1.getUserContact().getFirebaseId() != null) {
                threadsByFirebaseId.put(threadDetails1.getUserContact().getFirebaseId().trim(), threadDetails1);
            }
        }

        Iterator<UserContact> userContactList = SugarRecord.findAll(UserContact.class);
        while (userContactList.hasNext()) {
            UserContact userContact = userContactList.next();
            if (userContact.getFirebaseId() != null) {
                contactsByFirebaseId.put(userContact.getFirebaseId().trim(), userContact);
            }
        }
    }

    /**
     * Requires selectedResident to be set. With record-audio permission denied it requests the
     * permission on API 23 or later, and does nothing on older versions, then returns without
     * calling, so the user must tap again. Otherwise a confirmation dialog names the resident.
     */
    public void callResident() {
        if (activity.isRecordAudioDenied()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1254);
            }
            return;
        }

        new AlertDialog.Builder(activity)
                .setMessage("You want to call " + selectedResident.getName() + " via Gatehouse app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // This id is passed as the receiver to startCometChatCall; an empty id
                        // makes YES do nothing.
                        String caller = selectedResident.getId();
                        if (!TextUtils.isEmpty(caller)) {
                            if (!DoorUtilities.getInstance().hasNetworkConnection(activity)) {
                                DoorUtilities.getInstance().showToast(activity.getResources().getString(R.string.internet_not_available), activity);
                            } else {
                                String userId = DoorUtilities.getInstance().getUserId2(activity);
                                AppLog.debug(tag, "userId : " + userId);
                                AppLog.debug(tag, "caller : " + caller);
                                // Below API 23, or without a logged-in CometChat user, calling is
                                // unsupported and only a toast shows.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || CometChat.getLoggedInUser() == null) {
                                    DoorUtilities.getInstance().showToast(activity.getString(R.string.call_not_supported_msg), activity);
                                } else {
                                    startCometChatCall(userId, caller);
                                    // The analytics event carries the params from
                                    // getActiveCallParams plus the receiver id and the "resident"
                                    // type.
                                    HashMap<String, String> params = DoorUtilities.getInstance().getActiveCallParams();
                                    params.put("ReceiverUid", caller);
                                    params.put("ReceiverType", "resident");
                                    DoorUtilities.getInstance().logEventWithParams(ChatEvent.Companion.callInitiatedEvent(), params);
                                }
                            }
                        }
                    }
                })
                .setNegativeButton("NO", null).show();
    }

    /**
     * Loads the calling flag from cached user_data, then each blocked list from its preference; a
     * missing key, an empty string or null data leaves the current value. Example: a
     * p2pBlockedMeUrl value whose data is null leaves blockingUserIds as the empty list it starts
     * as.
     */
    public void loadSettings() {
        UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(DoorAppController.getInstance2().getApplicationContext(),
                "user_data", UserDataWrapper.class);
        if (userDataWrapper != null && userDataWrapper.getData() != null
                && userDataWrapper.getData().getNotifcationSettings() != null
                && userDataWrapper.getData().getNotifcationSettings().containsKey("personToPersonCalling")) {
            personCallingEnabled = (Boolean) userDataWrapper.getData().getNotifcationSettings().get("personToPersonCalling");
        }
        String blockedMeUserIds = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedMeUrl, "");
        if (!TextUtils.isEmpty(blockedMeUserIds)) {
            Gson gson = new Gson();
            ResidentWrapper residentWrapper = gson.fromJson(blockedMeUserIds, ResidentWrapper.class);
            if (residentWrapper != null && residentWrapper.getData() != null) {
                blockingUserIds = residentWrapper.getData();
            }
        }

        String blockedByMeUserIds = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedByMeUrl, "");
        if (!TextUtils.isEmpty(blockedByMeUserIds)) {
            Gson gson = new Gson();
            ResidentWrapper residentWrapper = gson.fromJson(blockedByMeUserIds, ResidentWrapper.class);
            if (residentWrapper != null && residentWrapper.getData() != null) {
                blockedUserIds = residentWrapper.getData();
            }
        }
    }

    /**
     * Replaces the backing list without notifying; the caller must redraw.
     */
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Maps item classes to view types: 0 floor header, 1 apartment header, 2 resident. Any other
     * class falls back to 0 and gets a floor header or blank holder but no binding, since
     * onBindViewHolder checks both item and holder types.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof ResidentByBlockHeader) {
            return 0;
        } else if (items.get(position) instanceof ResidentByBlockApartmentHeader) {
            return 1;
        } else if (items.get(position) instanceof ResidentByBlockApartmentResident) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null item skips binding entirely.
        ListItem listItem = items.get(position);
        if (listItem != null) {
            ListItem nextListItem = null;
            // The next item, null for the last row, decides the rounded corners of residents and
            // apartment headers.
            if (position < items.size() - 1) {
                nextListItem = items.get(position + 1);
            }

            // Both the item type and the holder type must match, so a blank holder is never bound.
            if (listItem instanceof ResidentByBlockHeader && holder instanceof FloorHeaderViewHolder) {
                ResidentByBlockHeader floorItem = (ResidentByBlockHeader) listItem;
                // An empty floor number, or the text NULL in any case, collapses the header row;
                // otherwise it shows "FLOOR " plus the number, e.g. "FLOOR 3".
                if (TextUtils.isEmpty(floorItem.getFloorNumber()) || floorItem.getFloorNumber().equalsIgnoreCase("NULL")) {
                    ((FloorHeaderViewHolder) holder).rootLayout.setVisibility(View.GONE);
                } else {
                    ((FloorHeaderViewHolder) holder).rootLayout.setVisibility(View.VISIBLE);
                    ((FloorHeaderViewHolder) holder).floorNumberTextView.setText("FLOOR " + floorItem.getFloorNumber());
                }
            } else if (listItem instanceof ResidentByBlockApartmentResident && holder instanceof ResidentViewHolder) {
                ResidentByBlockApartmentResident resident = (ResidentByBlockApartmentResident) listItem;
                ((ResidentViewHolder)holder).nameTextView.setText(resident.getName());
                // With a photo, the circular image is passed with the photo and true to the click
                // helper; without one the placeholder is drawn and the helper gets null and false.
                if (resident.photo != null) {
                    Glide.with(activity).applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions()).load(resident.photo).apply(RequestOptions.circleCropTransform())
                            .into(((ResidentViewHolder)holder).profileImageView);
                    DoorUtilities.getInstance().setClickListenerNoIndex(resident.photo, activity, ((ResidentViewHolder)holder).profileImageView, true);
                } else {
                    Glide.with(activity).applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions()).load(R.drawable.ic_services_profile_placeholder)
                            .apply(RequestOptions.circleCropTransform()).into(((ResidentViewHolder)holder).profileImageView);
                    DoorUtilities.getInstance().setClickListenerNoIndex(null, activity, ((ResidentViewHolder)holder).profileImageView, false);
                }
                // The type label shows only when the type is non-empty.
                if (!TextUtils.isEmpty(resident.getType())) {
                    ((ResidentViewHolder)holder).userTypeTextView.setVisibility(View.VISIBLE);
                    ((ResidentViewHolder)holder).userTypeTextView.setText(resident.getType());
                } else {
                    ((ResidentViewHolder)holder).userTypeTextView.setVisibility(View.GONE);
                }
                // In commercial societies the designation replaces the type, so a null designation
                // hides the label even when a type exists.
                if (DoorUtilities.isCommercialSociety()) {
                    if (resident.getDesignation() != null) {
                        ((ResidentViewHolder)holder).userTypeTextView.setVisibility(View.VISIBLE);
                        ((ResidentViewHolder)holder).userTypeTextView.setText(resident.getDesignation());
                    } else {
                        ((ResidentViewHolder)holder).userTypeTextView.setVisibility(View.GONE);
                    }
                }


                // The last resident before a header or the list end gets the lower-rounded
                // background, and a resident followed by another resident gets plain white, so a
                // flat's rows read as one card.
                if (!(nextListItem instanceof ResidentByBlockApartmentResident)) {
                    ((ResidentViewHolder)holder).rootLayout.setBackgroundResource(R.drawable.bg_lower_corner_white);
                } else {
                    ((ResidentViewHolder)holder).rootLayout.setBackgroundResource(com.app.nobrokerhood.R.color.white);
                }

                // Call controls need both VoIP and person-to-person calling. Branch order matters:
                // self first, then residents in blockingUserIds, then residents blocked by list or
                // flag, then the callable case. Example: an id in both lists takes the second
                // branch, hiding the call icon and the blocked label.
                if (voipEnabled && personCallingEnabled) {
                    if (currentUserId != null && currentUserId.length() > 0 && currentUserId.equalsIgnoreCase(resident.getId())) {
                        ((ResidentViewHolder)holder).callImageView.setVisibility(View.GONE);
                        ((ResidentViewHolder)holder).optionsImageView.setVisibility(View.GONE);
                        ((ResidentViewHolder)holder).blockedTextView.setVisibility(View.GONE);
                    } else if (blockingUserIds.contains(resident.getId())) {
                        ((ResidentViewHolder)holder).callImageView.setVisibility(View.GONE);
                        ((ResidentViewHolder)holder).optionsImageView.setVisibility(View.VISIBLE);
                        ((ResidentViewHolder)holder).blockedTextView.setVisibility(View.GONE);
                        ((ResidentViewHolder)holder).optionsImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passes true, offering block, unless the resident is also in
                                // blockedUserIds or flagged blocked, in which case unblock is
                                // offered.
                                showResidentOptions(view, !(blockedUserIds.contains(resident.getId()) || (resident.getBlocked() != null && resident.getBlocked())), resident);
                            }
                        });
                    } else if (blockedUserIds.contains(resident.getId()) || (resident.getBlocked() != null && resident.getBlocked())) {
                        ((ResidentViewHolder)holder).callImageView.setVisibility(View.GONE);
                        ((ResidentViewHolder)holder).optionsImageView.setVisibility(View.VISIBLE);
                        ((ResidentViewHolder)holder).blockedTextView.setVisibility(View.VISIBLE);
                        // The cast needs the label's background to be a GradientDrawable; its fill
                        // is set to the grey colour on every bind.
                        GradientDrawable gd = (GradientDrawable) ((ResidentViewHolder)holder).blockedTextView.getBackground();
                        gd.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_cccccc));
                        ((ResidentViewHolder)holder).optionsImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showResidentOptions(view, false, resident);
                            }
                        });
                    } else {
                        ((ResidentViewHolder)holder).blockedTextView.setVisibility(View.GONE);
                        ((ResidentViewHolder)holder).callImageView.setVisibility(View.VISIBLE);
                        ((ResidentViewHolder)holder).callImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stores the tapped resident first, because callResident reads
                                // selectedResident.
                                selectedResident = resident;
                                callResident();
                            }
                        });
                        ((ResidentViewHolder)holder).optionsImageView.setVisibility(View.VISIBLE);
                        ((ResidentViewHolder)holder).optionsImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // true leaves the block item in the popup.
                                showResidentOptions(view, true, resident);
                            }
                        });
                    }
                } else {
                    ((ResidentViewHolder) holder).callImageView.setVisibility(View.GONE);
                    ((ResidentViewHolder) holder).optionsImageView.setVisibility(View.GONE);
                    ((ResidentViewHolder) holder).blockedTextView.setVisibility(View.GONE);
                }

                // Runs after the call section, so for residents shown as blocked it makes options
                // and the label visible even when calling is off, and in the last case it shows
                // options offering block. The self and blockingUserIds branches only hide the
                // message icon and keep what the call section chose.
                if (chatFeatureEnabled) {
                    if (currentUserId != null && currentUserId.length() > 0 && currentUserId.equalsIgnoreCase(resident.getId())) {
                        ((ResidentViewHolder) holder).messageImageView.setVisibility(View.GONE);
                    } else if (blockingUserIds.contains(resident.getId())) {
                        ((ResidentViewHolder) holder).messageImageView.setVisibility(View.GONE);
                    } else if (blockedUserIds.contains(resident.getId()) || (resident.getBlocked() != null && resident.getBlocked())) {
                        ((ResidentViewHolder) holder).messageImageView.setVisibility(View.GONE);
                        ((ResidentViewHolder) holder).optionsImageView.setVisibility(View.VISIBLE);
                        ((ResidentViewHolder) holder).blockedTextView.setVisibility(View.VISIBLE);
                        GradientDrawable gd = (GradientDrawable) ((ResidentViewHolder) holder).blockedTextView.getBackground();
                        gd.setColor(holder.itemView.getContext().getResources().getColor(R.color.color_cccccc));
                        ((ResidentViewHolder) holder).optionsImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showResidentOptions(view, false, resident);
                            }
                        });
                    } else {
                        ((ResidentViewHolder) holder).blockedTextView.setVisibility(View.GONE);
                        ((ResidentViewHolder) holder).messageImageView.setVisibility(View.VISIBLE);
                        ((ResidentViewHolder) holder).messageImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Asks the server for the resident's Firebase id, then opens a
                                // cached thread, or offers to create one when the contact is
                                // known, and otherwise only logs.
                                String guid = resident.getId();
                                AppLog.info("Alex tguid ", guid);
                                DoorUtilities.getInstance().showKeyboard(activity);
                                try {
                                    ResponseListener<FirebaseID> listener = new ResponseListener<FirebaseID>() {
                                        @Override
                                        public void onSuccess(FirebaseID data) {
                                            if (data.getSts() == 1) {
                                                String fbid = data.getData();
                                                AppLog.info("Alex threadDetails", "" + threadsByFirebaseId.size());
                                                // Both lookups trim the id to match keys that were
                                                // stored trimmed.
                                                ThreadDetails threadDetails = threadsByFirebaseId.getOrDefault(fbid.trim(), null);
                                                UserContact theContact = contactsByFirebaseId.getOrDefault(fbid.trim(), null);
                                                if (threadDetails != null) {
                                                    openChat(threadDetails);
                                                } else {
                                                    // Without a cached thread or a known contact, the
                                                    // tap ends here with no message to the user.
                                                    if (theContact != null) {
                                                        new AlertDialog.Builder(activity)
                                                                .setMessage("Are you sure you want to start chat?")
                                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                                        // showProgress runs first, so its dialog is closed
                                                                        // by openChat or by createChatThread's failure path.
                                                                        showProgress();
                                                                        createChatThread(theContact);
                                                                    }
                                                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                            }
                                                        }).show();
                                                    }
                                                }
                                                AppLog.info("Alex fbid", fbid);
                                            } else {
                                                // Any other status is only logged.
                                                AppLog.info("Alex fbid", data.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onError(com.android.volley.VolleyError error) {
                                            AppLog.logException(error);
                                        }
                                    };

                                    // The resident id is formatted into the lookup path; the GET
                                    // sends no parameters.
                                    String restEndPoint = String.format("https://www.gatehouse.example/api/v1/firebase/fetch/user/id/%s", guid);
                                    new ApiRequest<>(restEndPoint, null, Request.Method.GET, listener, FirebaseID.class).executeWithDialog("Please wait...", activity.getSupportFragmentManager());
                                } catch (Exception e) {
                                    // Catches exceptions thrown while building or starting the
                                    // request; failures of the response itself arrive in onError
                                    // instead.
                                    AppLog.info("Firebase id error", e.toString());
                                }
                            }
                        });
                        ((ResidentViewHolder) holder).optionsImageView.setVisibility(View.VISIBLE);
                        ((ResidentViewHolder) holder).optionsImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showResidentOptions(view, true, resident);
                            }
                        });
                    }
                } else {
                    ((ResidentViewHolder) holder).messageImageView.setVisibility(View.GONE);
                }
            } else if (listItem instanceof ResidentByBlockApartmentHeader && holder instanceof ApartmentHeaderViewHolder) {
                ResidentByBlockApartmentHeader apartmentHeader = (ResidentByBlockApartmentHeader) listItem;
                ((ApartmentHeaderViewHolder)holder).flatNumberTextView.setText(apartmentHeader.getName());
                // Parking entries are joined with ", ", e.g. ["P1","P2"] shows " P1, P2"; a null
                // or empty list shows " --".
                if (apartmentHeader.getParking() != null && apartmentHeader.getParking().size() != 0) {
                    String output = TextUtils.join(", ", apartmentHeader.getParking());
                    ((ApartmentHeaderViewHolder)holder).parkingNumberTextView.setText(" " + output);
                } else {
                    ((ApartmentHeaderViewHolder)holder).parkingNumberTextView.setText(" --");
                }
                // A null or empty extension shows "Ext : -- ".
                if (apartmentHeader.getExt() != null && !apartmentHeader.getExt().isEmpty()) {
                    ((ApartmentHeaderViewHolder)holder).extTextView.setText("Ext : " + apartmentHeader.getExt());
                } else {
                    ((ApartmentHeaderViewHolder)holder).extTextView.setText("Ext : -- ");
                }
                // A flat followed by a header, or at the list end, has no residents below and gets
                // full rounded corners; one followed by residents gets only the upper corners, and
                // the last resident draws the lower ones.
                if (nextListItem == null || (nextListItem instanceof ResidentByBlockApartmentHeader) || (nextListItem instanceof ResidentByBlockHeader)) {
                    ((ApartmentHeaderViewHolder)holder).rootLayout.setBackgroundResource(R.drawable.bg_corner_white);
                } else if (nextListItem instanceof ResidentByBlockApartmentResident) {
                    ((ApartmentHeaderViewHolder)holder).rootLayout.setBackgroundResource(R.drawable.bg_upper_corner_white);
                }

                // The extension and both parking views show together when either field has data
                // and hide together when both are empty, which also hides the dash placeholders
                // set above.
                if ((apartmentHeader.getExt() != null && !apartmentHeader.getExt().isEmpty()) || (apartmentHeader.getParking() != null && apartmentHeader.getParking().size() != 0)) {
                    ((ApartmentHeaderViewHolder)holder).extTextView.setVisibility(View.VISIBLE);
                    ((ApartmentHeaderViewHolder)holder).parkingNumberTextView.setVisibility(View.VISIBLE);
                    ((ApartmentHeaderViewHolder)holder).parkingLabelTextView.setVisibility(View.VISIBLE);
                } else {
                    ((ApartmentHeaderViewHolder)holder).extTextView.setVisibility(View.GONE);
                    ((ApartmentHeaderViewHolder)holder).parkingNumberTextView.setVisibility(View.GONE);
                    ((ApartmentHeaderViewHolder)holder).parkingLabelTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates a blank layout in commercial societies instead of a floor header.
        switch (viewType) {
            case 0:
                if (DoorUtilities.isCommercialSociety()) {
                    View blankView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resident_by_block_blank, parent, false);
                    return new BlankViewHolder(blankView);
                }
                View floorHeaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resident_by_block_header, parent, false);
                return new FloorHeaderViewHolder(floorHeaderView);
            case 1:
                View flatHeaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apartment_header, parent, false);
                return new ApartmentHeaderViewHolder(flatHeaderView);
            case 2:
                View residentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apartment_resident, parent, false);
                return new ResidentViewHolder(residentView);
            // getItemViewType only returns 0, 1 or 2, so it never leads here.
            default:
                return null;
        }
    }
}
