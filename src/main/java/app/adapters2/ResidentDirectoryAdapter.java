/*
 * Shows a scrollable list of residents and lets the user block, unblock, call or chat with each
 * one. Each row is filled from a ResidentModel. Whether its call, chat and options buttons show
 * depends on two id lists read from preferences, the model's own blocked flag and feature flags
 * read when the adapter is built. Block and unblock POST to the server, then reload both id lists
 * and redraw. The chat button asks the server for the resident's chat id, then opens a cached
 * thread or writes a new one to the Firebase Realtime Database. The call button starts a CometChat
 * call after the audio permission check and a confirmation.
 */
package app.adapters2;

import com.android.volley.Request;
import com.google.android.gms.tasks.Task;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import voip.ChatEvent;
import network.ResponseListener;
import prefs.PrefsManager;
import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.ChatField;
import app.util.DoorUtilities;
import app.util.LocalDataCache;

import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ChatActivity;
import com.app.nobrokerhood.activities.ResidentDirectoryActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.FirebaseID;
import com.app.nobrokerhood.models.ResidentModel;
import com.app.nobrokerhood.models.ResidentWrapper;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.UserContact;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettings;
import com.bumptech.glide.Glide;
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

/**
 * All state lives in instance fields that the main thread reads and writes. Row binding, dialog
 * callbacks and network callbacks share the id lists, the thread maps and selectedResident. The
 * item type is a raw List, so each element is cast to ResidentModel only when its row is bound.
 */
public class ResidentDirectoryAdapter extends RecyclerView.Adapter<ResidentDirectoryAdapter.ResidentViewHolder> {

    /**
     * Raw list owned by the caller. addResidents appends to this same object, while setResidents
     * swaps the reference. Neither of them refreshes the view.
     */
    private List residents;
    /**
     * Read once, when the adapter is built. Any row whose person id matches it, ignoring case,
     * hides its call, chat and options buttons, so the user never sees actions on their own entry.
     */
    String currentUserId = DoorUtilities.getInstance().getUserId2(DoorAppController.getInstance2());
    /**
     * Read once at construction. The call column appears only when this flag and
     * personToPersonCallingEnabled are both true.
     */
    private boolean callEnabled = DoorUtilities.isP2PCallingEnabled2();
    /**
     * Replaced as a whole, never merged, from the JSON stored under p2pBlockedByMeUrl. A row whose
     * person id is in this list shows the blocked label and an options menu that only offers
     * unblock. It stays an empty list while that preference is empty.
     */
    private List<String> pendingUserIds = new ArrayList<>();
    /**
     * Replaced as a whole from the JSON stored under p2pBlockedMeUrl. A row whose person id is in
     * this list loses its call and message buttons, with no blocked label and no menu shown by
     * that column.
     */
    private List<String> acceptedUserIds = new ArrayList<>();
    /**
     * Keyed by the trimmed firebase id of each thread's contact and filled by loadThreadsFromDb
     * and createChatThread. The chat button looks up the server-returned id here first.
     */
    private HashMap<String, ThreadDetails> threadDetailsByUserId = new HashMap<>();
    /**
     * Local UserContact records keyed by their trimmed firebase id. Only loadThreadsFromDb fills
     * this map. It is checked after threadDetailsByUserId, so that a resident with no thread yet
     * can still be offered a new chat.
     */
    private HashMap<String, UserContact> contactsByFirebaseId = new HashMap<>();
    /**
     * Every thread loaded from the database plus each thread created here. After a new thread is
     * created, this whole list is written back to the database. Each call of loadThreadsFromDb
     * appends to it and does not clear it first.
     */
    private ArrayList<ThreadDetails> threadDetailsList = new ArrayList<>();
    /**
     * Set by showProgress just before a chat thread is created. dismissProgress closes it and sets
     * it back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Used as the context for dialogs, Glide, intents and permission requests. Its fragment
     * manager also hosts the wait dialogs of the network requests.
     */
    public ResidentDirectoryActivity activity;
    /**
     * Read once at construction. The default true applies when the feature has no stored value.
     */
    boolean chatEnabled = DoorUtilities.isFeatureEnabled(SocietyFeatureEnum.CHAT_FEATURE.name(), true);

    /**
     * Read only in the constructor. Later binds use the personToPersonCallingEnabled flag taken
     * from it.
     */
    private NotificationSettings notificationSettings;

    /**
     * The flag is first taken from the settings passed in. loadLocalData then runs and overrides
     * it when the cached user data has the same key. For example, passed true and cached false
     * gives false. When neither source has the key, the flag keeps its default of false.
     */
    public ResidentDirectoryAdapter(List residents, ResidentDirectoryActivity activity, NotificationSettings notificationSettings) {

        this.residents = residents;
        this.activity = activity;
        this.notificationSettings = notificationSettings;
        if (notificationSettings != null && notificationSettings.getNotificationSettings().containsKey("personToPersonCalling")) {
            personToPersonCallingEnabled = (boolean) notificationSettings.getNotificationSettings().get("personToPersonCalling");
        }

        // Fills both id lists before the first bind, so block states are right from the first
        // frame.
        loadLocalData();

    }

    /**
     * On sts 1 the row is marked blocked and redrawn at once, a toast is shown, and both id lists
     * are then reloaded from two resident fetches. On any other sts, only a non-empty server
     * message is shown and the model is left unchanged. A network error is only logged.
     */
    private void blockResident(String societyId, String sourcePersonId, String destPersonId, ResidentModel residentModel) {

        ResponseListener responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {

                if (response != null) {
                    if (response.getSts() == 1) {
                        // Setting the model flag first sends the row into the blocked branch at
                        // once, before the refreshed id lists come back.
                        residentModel.setBlocked(new Boolean(true));
                        notifyDataSetChanged();
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            // The server message is preferred. The fixed text is used only when
                            // that message is empty.
                            DoorUtilities.getInstance().showGreenToast(response.getMsg(), DoorAppController.getInstance2());
                        } else {
                            DoorUtilities.getInstance().showGreenToast("User has been blocked", DoorAppController.getInstance2());
                        }

                        // These locals shadow the method's parameters and are read again from the
                        // app-wide utilities for the refresh calls.
                        String userId = DoorUtilities.getInstance().getUserId2(DoorAppController.getInstance2());
                        String societyId = DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance2());
                        // When the fetch completes, the callback reads both lists again from
                        // preferences and redraws. A list changes only if its stored JSON is
                        // non-empty and has non-null data; otherwise the current list stays.
                        DoorUtilities.getInstance().fetchResidentData(userId, societyId, new SaveUserDataHelper() {
                            @Override
                            public void codeToExecute() {

                                // The list stored under p2pBlockedMeUrl goes to acceptedUserIds,
                                // the same mapping loadLocalData uses.
                                String blockedMeString = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedMeUrl, "");
                                if (!TextUtils.isEmpty(blockedMeString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(blockedMeString, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        acceptedUserIds = residentWrapper.getData();
                                    }
                                }


                                // The list stored under p2pBlockedByMeUrl goes to pendingUserIds.
                                String pendingString = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedByMeUrl, "");
                                if (!TextUtils.isEmpty(pendingString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(pendingString, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        pendingUserIds = residentWrapper.getData();
                                    }
                                }

                                // Redraws every row, because any resident's membership in either
                                // list may have changed.
                                notifyDataSetChanged();
                            }
                        });

                        // A second fetch with the same reload callback. Each callback redraws on
                        // its own, and this code does not fix which of the two finishes first.
                        DoorUtilities.getInstance().fetchResidentInfo(userId, societyId, new SaveUserDataHelper() {
                            @Override
                            public void codeToExecute() {

                                String blockedMeString = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedMeUrl, "");
                                if (!TextUtils.isEmpty(blockedMeString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(blockedMeString, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        acceptedUserIds = residentWrapper.getData();
                                    }
                                }


                                String pendingString = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedByMeUrl, "");
                                if (!TextUtils.isEmpty(pendingString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(pendingString, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        pendingUserIds = residentWrapper.getData();
                                    }
                                }

                                notifyDataSetChanged();
                            }
                        });
                    } else {

                        // A failure with an empty message shows nothing, so the user sees only
                        // that the wait dialog closed.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            DoorUtilities.getInstance().showToast(response.getMsg(), DoorAppController.getInstance2());
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Only logged. The model and lists stay as they were, so the row looks unchanged.
                AppLog.logException(error);
            }
        };

        // sourcePersonId is the local user's id and destPersonId is the target's person id, as
        // showBlockMenu passes them.
        Map params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("sourcePersonId", sourcePersonId);
        params.put("destPersonId", destPersonId);
        // 1 = POST
        ApiRequest<Response> request = new ApiRequest<>(ApiUrls.p2pBlockUrl, params, Request.Method.POST, responseListener, Response.class);
        // The request shows its own "Please wait..." dialog through the activity's fragment
        // manager, so no extra progress handling is needed here.
        request.executeWithDialog("Please wait...", activity.getSupportFragmentManager());
    }


    /**
     * userId receives the local user's id and caller the other resident's id, as startVoipCall
     * passes them. callerName, callerText and callerProfileImage all describe the other resident.
     * residentModel must have a non-null person, since the photo path does not check it. Returns
     * with a toast when CometUtils reports a call active or audio mode.
     */
    private void startCometCall(String userId, String caller, ResidentModel residentModel) {

        // The busy check comes first, so nothing about the resident is read while another call is
        // active.
        if (CometUtils.Companion.isCallActiveOrInAudioMode(activity)) {
            DoorUtilities.getInstance().showToast(activity.getString(R.string.another_call_is_going_on), activity);
            return;
        }

        // Each caller field falls back to an empty string when its source is missing or empty, so
        // the call API always gets non-null strings.
        String callerName = "";
        if (residentModel.getPerson() != null && residentModel.getPerson().getName() != null && !TextUtils.isEmpty(residentModel.getPerson().getName())) {
            callerName = residentModel.getPerson().getName();
        }
        String callerText = "";
        if (residentModel.getApartment() != null && !TextUtils.isEmpty(residentModel.getApartment().getName())) {
            callerText = residentModel.getApartment().getName();
        }
        String callerProfileImage = "";
        if (!TextUtils.isEmpty(residentModel.getPerson().getPhoto())) {
            callerProfileImage = residentModel.getPerson().getPhoto();
        }

        // Fixed type label that goes to CometUtils with every call started from this list.
        String callerType = "RESIDENT";
        // Arguments go in this order: the other resident's name, the local user's id, the other
        // resident's id, the apartment name, the photo and the type.
        CometUtils.Companion.getInstance().callFromCometChat(callerName, userId, caller, callerText, callerProfileImage, callerType);
    }

    /**
     * Setting the field to null makes later calls do nothing. On a successful thread creation it
     * runs twice, once from openChat and once from onComplete, and the second run is a no-op. If
     * the dialog never showed, the field is left set.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Logs a "StartChat" analytics event with empty extras and closes any progress dialog. It then
     * starts ChatActivity with the thread under the "user_details" extra.
     */
    private void openChat(ThreadDetails threadDetails) {
        DoorUtilities.getInstance().logEventWithExtras("Chat", "StartChat", new HashMap<>());
        dismissProgress();
        Intent chatIntent = new Intent(activity, ChatActivity.class);
        chatIntent.putExtra("user_details", threadDetails);
        activity.startActivity(chatIntent);
    }

    /**
     * Writes one multi-path update under chat/<societyId>, so the thread's details, first message,
     * lastMessage and memberships land in a single updateChildren call. Only on success is the
     * thread cached, stored locally and opened. On failure the progress dialog is closed with no
     * message.
     */
    private void createChatThread(UserContact user) {

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference chat = databaseReference.child("chat").child(DoorUtilities.getInstance().getSocietyId(activity));
        // push().getKey() makes a unique thread key on the device without writing anything. The
        // same key is then used in every path below.
        String firebaseKey = databaseReference.child("chat").child(DoorUtilities.getInstance().getSocietyId(activity)).child("threads").push().getKey();

        // The local user's auth id. This user becomes the thread's creator and owner, while the
        // contact passed in becomes a member.
        String secondUserId = DoorUtilities.getInstance().getAuthUserId(activity);

        Map<String, Object> chatUpdate = new HashMap<>();
        // server-side timestamp placeholder
        Map timestamp = ServerValue.TIMESTAMP;
        chatUpdate.put("threads/" + firebaseKey + "/details/creation-date", timestamp);
        chatUpdate.put("threads/" + firebaseKey + "/details/creator-entity-id", secondUserId);
        // Two type fields are written. The in-memory copy built after success sets only type_v4,
        // to the same value 2.
        chatUpdate.put("threads/" + firebaseKey + "/details/type", 0);
        chatUpdate.put("threads/" + firebaseKey + "/details/type_v4", 2);

        // Both "updated" stamps use the server timestamp, the same as the creation date.
        chatUpdate.put("threads/" + firebaseKey + "/updated/details", timestamp);
        chatUpdate.put("threads/" + firebaseKey + "/updated/users", timestamp);

        HashMap<String, Object> lastMessage = new HashMap<>();

        // A type-5 message from the local user. The JSON is built by string concatenation, which
        // works only because the text is a fixed phrase with no quotes in it.
        lastMessage.put(ChatField.DATE.value, timestamp);
        String textChatMsg = "Chat created";
        String json = "{" + "\"text\": \"" + textChatMsg + "\"}";
        lastMessage.put(ChatField.JSON.value, json);
        lastMessage.put(ChatField.PAYLOAD.value, textChatMsg);
        lastMessage.put(ChatField.TYPE.value, 5);
        lastMessage.put(ChatField.USER_FIREBASE_ID.value, secondUserId);

        // The sender's display name comes from the local contact table by firebase id. If no
        // contact row matches, USER_NAME is left out of the message.
        List<UserContact> chatUserList = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", secondUserId);
        if (chatUserList != null && chatUserList.size() > 0) {
            lastMessage.put(ChatField.USER_NAME.value, chatUserList.get(0).getName());
        }

        // The same map is stored both as lastMessage and as the first entry under messages, with
        // its own pushed key.
        chatUpdate.put("threads/" + firebaseKey + "/lastMessage", lastMessage);
        String newMessageKey = chat.child("threads/" + firebaseKey + "/messages").push().getKey();
        chatUpdate.put("threads/" + firebaseKey + "/messages/" + newMessageKey, lastMessage);

        chatUpdate.put("threads/" + firebaseKey + "/users/" + user.getFirebaseId() + "/status", "member");
        // Mirrors the membership written below, so the in-memory thread lists both users without
        // reading the database again.
        ArrayList<ThreadDetails.Users> usersList = new ArrayList<>();

        ThreadDetails.Users userChat = new ThreadDetails.Users();
        userChat.setUserId(user.getFirebaseId());
        userChat.setStatus("member");
        userChat.setCount(0L);
        usersList.add(userChat);

        ThreadDetails.Users secondUser = new ThreadDetails.Users();
        secondUser.setUserId(secondUserId);
        secondUser.setStatus("owner");
        secondUser.setCount(0L);
        usersList.add(secondUser);

        // Only the local user's index under users/ gets this thread, with the user recorded as its
        // own inviter.
        chatUpdate.put("users/" + secondUserId + "/threads/" + firebaseKey + "/invitedBy", secondUserId);
        chatUpdate.put("threads/" + firebaseKey + "/users/" + secondUserId + "/status", "owner");


        // Runs on the main thread when the write finishes. Success builds a ThreadDetails from the
        // values already known instead of reading the thread back.
        chat.updateChildren(chatUpdate).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {

                    ThreadDetails inMemoryThreadDetails = new ThreadDetails();
                    inMemoryThreadDetails.setFirebaseKey(firebaseKey);

                    ThreadDetails.Details details = new ThreadDetails.Details();
                    details.setType_v4(2L);
                    inMemoryThreadDetails.setUserContact(user);
                    inMemoryThreadDetails.setDetails(details);
                    inMemoryThreadDetails.setUsersList(usersList);

                    threadDetailsList.add(inMemoryThreadDetails);
                    // The trimmed key matches how loadThreadsFromDb indexes threads, so the next
                    // chat tap on this resident opens this thread directly.
                    threadDetailsByUserId.put(user.getFirebaseId().trim(), inMemoryThreadDetails);

                    // The table is cleared and then rewritten from threadDetailsList.
                    // createJsonString packs each entry's nested fields before saving, and
                    // loadThreadsFromDb reverses that with mapJsonStringToModel.
                    AppLog.verbose("on_pause_saved", "On Pause Deleted status::" + SugarRecord.deleteAll(ThreadDetails.class));
                    if (threadDetailsList != null && threadDetailsList.size() > 0) {

                        for (int i = 0; i < threadDetailsList.size(); i++) {
                            threadDetailsList.get(i).createJsonString();
                        }
                        AppLog.verbose("on_pause_saved", "save done===");
                        SugarRecord.saveInTx(threadDetailsList);
                    }

                    // openChat already closes the progress dialog. On success the dismiss below
                    // does nothing, and it only matters when the write failed.
                    openChat(inMemoryThreadDetails);

                }
                dismissProgress();
            }
        });
    }

    /**
     * With block true only the block item is kept; with false only the unblock item is kept. Each
     * chosen item asks for confirmation using the person's name, then calls blockResident or
     * unblockResident. Those receive the society id, the local user's id and the target person id.
     * Unknown items return false.
     */
    private void showBlockMenu(View v, boolean block, ResidentModel residentModel) {

//Creating the instance of PopupMenu
        PopupMenu popupMenu = new PopupMenu(activity, v);

//Inflating the Popup using xml file
        popupMenu.inflate(R.menu.voip_call_menu);

        if (block) {
            popupMenu.getMenu().removeItem(R.id.unBlockUserMenuItem);
        } else {
            popupMenu.getMenu().removeItem(R.id.blockUserMenuItem);
        }


//registering popup with OnMenuItemClickListener
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int itemId = item.getItemId();
                if (itemId == R.id.blockUserMenuItem) {

                    // Stored for startVoipCall. The block call itself uses residentModel directly.
                    selectedResident = residentModel;

                    // getPerson() is safe here because the bind only sets an options listener
                    // after getPerson().getId() has already been evaluated for this resident.
                    new AlertDialog.Builder(activity)
                            .setMessage("Are you sure you want to block " + residentModel.getPerson().getName() + "?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    blockResident(DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance2()), DoorUtilities.getInstance().getUserId2(DoorAppController.getInstance2()), residentModel.getPerson().getId(), residentModel);
                                }
                            })
                            .setNegativeButton("NO", null)
                            .show();

                    return true;


                } else if (itemId == R.id.unBlockUserMenuItem) {
                    // Same flow as blocking, but confirming calls unblockResident.
                    selectedResident = residentModel;

                    new AlertDialog.Builder(activity)
                            .setMessage("Are you sure you want to unblock " + residentModel.getPerson().getName() + "?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    unblockResident(DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance2()), DoorUtilities.getInstance().getUserId2(DoorAppController.getInstance2()), residentModel.getPerson().getId(), residentModel);
                                }
                            })
                            .setNegativeButton("NO", null)
                            .show();
                    return true;


                } else {
                    return false;
                }
            }
        });

//Showing the popup menu
        popupMenu.show();

    }

    /**
     * Any exception while building or showing the dialog is logged. In that case the field may
     * stay set to a dialog that is not showing, and dismissProgress will not clear it.
     */
    private void showProgress() {
        try {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }


    /**
     * Works the same way as blockResident but POSTs to p2pUnblockUrl. On success it clears the
     * model flag to null, which the bind treats as not blocked.
     */
    private void unblockResident(String societyId, String sourcePersonId, String destPersonId, ResidentModel residentModel) {


        ResponseListener responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {

                if (response != null) {
                    if (response.getSts() == 1) {

                        // The row shows call and chat again right away only if the id is not in
                        // pendingUserIds. Otherwise it keeps showing blocked until the refreshed
                        // lists arrive.
                        residentModel.setBlocked(null);
                        notifyDataSetChanged();
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            DoorUtilities.getInstance().showGreenToast(response.getMsg(), DoorAppController.getInstance2());
                        } else {
                            DoorUtilities.getInstance().showGreenToast("User has been unblocked", DoorAppController.getInstance2());
                        }

                        // Read fresh from app-wide state for the refresh, shadowing the
                        // parameters.
                        String userId = DoorUtilities.getInstance().getUserId2(DoorAppController.getInstance2());
                        String societyId = DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance2());
                        // Same list reload as after a block: each completed fetch re-reads both
                        // preferences and redraws.
                        DoorUtilities.getInstance().fetchResidentData(userId, societyId, new SaveUserDataHelper() {
                            @Override
                            public void codeToExecute() {

                                String blockedMeString = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedMeUrl, "");
                                if (!TextUtils.isEmpty(blockedMeString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(blockedMeString, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        acceptedUserIds = residentWrapper.getData();
                                    }
                                }


                                String pendingString = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedByMeUrl, "");
                                if (!TextUtils.isEmpty(pendingString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(pendingString, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        pendingUserIds = residentWrapper.getData();
                                    }
                                }

                                notifyDataSetChanged();
                            }
                        });

                        // The second refresh has the same callback. Each one redraws
                        // independently.
                        DoorUtilities.getInstance().fetchResidentInfo(userId, societyId, new SaveUserDataHelper() {
                            @Override
                            public void codeToExecute() {

                                String blockedMeString = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedMeUrl, "");
                                if (!TextUtils.isEmpty(blockedMeString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(blockedMeString, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        acceptedUserIds = residentWrapper.getData();
                                    }
                                }


                                String pendingString = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedByMeUrl, "");
                                if (!TextUtils.isEmpty(pendingString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper residentWrapper = gson.fromJson(pendingString, ResidentWrapper.class);
                                    if (residentWrapper != null && residentWrapper.getData() != null) {
                                        pendingUserIds = residentWrapper.getData();
                                    }
                                }

                                notifyDataSetChanged();
                            }
                        });

                    } else {

                        // Only a non-empty server message is shown. The model keeps its blocked
                        // state.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            DoorUtilities.getInstance().showToast(response.getMsg(), DoorAppController.getInstance2());
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Only logged, with no user-visible message.
                AppLog.logException(error);
            }
        };

        // Same parameters as the block request: society, the local user as source and the target
        // person as destination.
        Map params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("sourcePersonId", sourcePersonId);
        params.put("destPersonId", destPersonId);
        // 1 = POST
        ApiRequest<Response> request = new ApiRequest<>(ApiUrls.p2pUnblockUrl, params, Request.Method.POST, responseListener, Response.class);
        // The request's own wait dialog covers the network round trip.
        request.executeWithDialog("Please wait...", activity.getSupportFragmentManager());

    }


    /**
     * The resident whose call icon or menu was tapped last. startVoipCall reads it later from
     * inside a dialog, so a newer tap before confirming changes which resident is called.
     */
    private ResidentModel selectedResident;
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ResidentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView;
        public TextView apartmentTextView;
        public TextView occupancyTextView;
        public TextView extTextView;
        public ImageView photoImageView;
        public TextView parkingTextView;
        private LinearLayout bottomLayout;
        private View dividerView;

        public ImageView callImageView, optionsImageView, messageImageView;

        public TextView blockedTextView;

        public ResidentViewHolder(View itemView) {
            super(itemView);

            nameTextView = itemView.findViewById(R.id.nameTextView);
            apartmentTextView = itemView.findViewById(R.id.apartmentNumberTextView);
            occupancyTextView = itemView.findViewById(R.id.roleTextView);
            extTextView = itemView.findViewById(R.id.interComNumberTextView);
            photoImageView = itemView.findViewById(R.id.photoImageView);
            parkingTextView = itemView.findViewById(R.id.parkingTextView);
            bottomLayout = itemView.findViewById(R.id.layoutBottom);
            dividerView = itemView.findViewById(R.id.dividerView);

            callImageView = itemView.findViewById(R.id.callImageView);
            blockedTextView = itemView.findViewById(R.id.textViewBlocked);
            optionsImageView = itemView.findViewById(R.id.imageViewOptions);

            messageImageView = itemView.findViewById(R.id.messageImageView);
        }

    }

    /**
     * Appends into the list passed to the constructor or setResidents. The caller has to refresh
     * the view.
     */
    public void addResidents(List addedResidents) {
        this.residents.addAll(addedResidents);
    }

    /**
     * Restores each stored thread's nested fields and indexes it by its contact's trimmed firebase
     * id, where a later thread for the same id replaces an earlier one. Then it indexes all local
     * contacts the same way. Until it runs, the chat button only finds threads created in this
     * adapter and never offers to start a new one.
     */
    public void loadThreadsFromDb() {

        Iterator<ThreadDetails> threads = SugarRecord.findAll(ThreadDetails.class);

        while (threads.hasNext()) {
            ThreadDetails threadDetails = threads.next();
            threadDetails.mapJsonStringToModel();
            threadDetailsList.add(threadDetails);

            if (threadDetails.getUserContact() != null && threadDetails.getUserContact().getFirebaseId() != null) {
                // Threads whose contact or firebase id is missing stay in the list but cannot be
                // found from a row.
                threadDetailsByUserId.put(threadDetails.getUserContact().getFirebaseId().trim(), threadDetails);
            }

        }

        Iterator<UserContact> contacts = SugarRecord.findAll(UserContact.class);

        while (contacts.hasNext()) {
            UserContact contact = contacts.next();
            if (contact.getFirebaseId() != null) {
                // Trimming matches the trimmed server id that the chat button uses for lookups.
                contactsByFirebaseId.put(contact.getFirebaseId().trim(), contact);
            }

        }

    }


    /**
     * Fills the text fields with "--" fallbacks and loads the photo. It then picks one of four
     * states for the call column and repeats the same choice for the chat column. Both columns
     * write blockedTextView and optionsImageView, so the chat column has the last word on those
     * two views.
     */
    @Override
    public void onBindViewHolder(ResidentViewHolder holder, int position) {
        try {
            // The whole bind is inside one try. Any exception, including a non-ResidentModel
            // element or a null person, is printed and the call, chat and options buttons are
            // hidden. Other views not reached yet keep what a previous binding gave them.
            final ResidentModel resident = (ResidentModel) residents.get(position);
            if (resident != null) {

                if (resident.getPerson() != null && !TextUtils.isEmpty(resident.getPerson().getName())) {
                    // Upper-cases only the first character. For example, "ravi kumar" becomes
                    // "Ravi kumar", and a one-letter name "a" becomes "A" because substring(1) is
                    // empty.
                    String name = resident.getPerson().getName().substring(0, 1).toUpperCase() + resident.getPerson().getName().substring(1);
                    holder.nameTextView.setText(name);
                } else {
                    holder.nameTextView.setText("--");
                }

                if (resident.getApartment() != null && !TextUtils.isEmpty(resident.getApartment().getName())) {
                    // With a type, the name is upper-cased and the type appended, so "a-101" with
                    // OWNER shows "A-101 (OWNER)". Without a type the name is shown as stored.
                    if (resident.getType() != null) {
                        holder.apartmentTextView.setText(resident.getApartment().getName().toUpperCase() + " (" + resident.getType() + ")");
                    } else {
                        holder.apartmentTextView.setText(resident.getApartment().getName());
                    }
                } else {
                    holder.apartmentTextView.setText("--");
                }

                // In a commercial society the designation replaces whatever was just set on the
                // apartment line.
                if (DoorUtilities.isCommercialSociety()) {
                    if ((resident.getPerson() != null) && (resident.getPerson().getDesignation() != null)) {
                        holder.apartmentTextView.setText(resident.getPerson().getDesignation());
                    } else {
                        holder.apartmentTextView.setText("--");
                    }
                }

                if (holder.occupancyTextView != null) {
                    // The badge background must be a GradientDrawable for the cast to work. A
                    // missing occupancy status is coloured as "NA".
                    GradientDrawable drawable = (GradientDrawable) holder.occupancyTextView.getBackground();

                    if ((resident.getApartment() != null) && (resident.getApartment().getOccupancyStatus() != null)) {
                        holder.occupancyTextView.setText(resident.getApartment().getOccupancyStatus());
                        drawable.setColor(DoorUtilities.getRoleColor(resident.getApartment().getOccupancyStatus(), activity));
                    } else {
                        holder.occupancyTextView.setText("--");
                        drawable.setColor(DoorUtilities.getRoleColor("NA", activity));
                    }
                }


                // Shows "Ext : " followed by the value, or "Ext : --" when the apartment or
                // extension is missing or empty.
                if (resident.getApartment() != null && resident.getApartment().getExt() != null && !TextUtils.isEmpty(resident.getApartment().getExt())) {
                    holder.extTextView.setText("Ext : " + resident.getApartment().getExt());
                } else {
                    holder.extTextView.setText("Ext : --");
                }

                // After the photo, getPerson() is dereferenced without a null check.
                if (resident.getPerson() != null && resident.getPerson().getPhoto() != null) {

                    // Loads the photo circle-cropped and makes it tappable with its URL. The
                    // placeholder branch passes null and false to the same click helper.
                    Glide.with(activity)
                            .applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions())
                            .load(resident.getPerson().getPhoto()).apply(RequestOptions.circleCropTransform()).into(holder.photoImageView);
                    DoorUtilities.getInstance().setClickListenerNoIndex(resident.getPerson().getPhoto(), activity, holder.photoImageView, true);

                } else {
                    Glide.with(activity)
                            .applyDefaultRequestOptions(DoorUtilities.getInstance().getProfileImageOptions())
                            .load(R.drawable.ic_services_profile_placeholder).apply(RequestOptions.circleCropTransform()).into(holder.photoImageView);

                    DoorUtilities.getInstance().setClickListenerNoIndex(null, activity, holder.photoImageView, false);

                }

                if (resident.getParkings() != null && resident.getParkings().size() > 0) {
                    // Joins the parkings with commas after a leading space, so ["P1", "P2"] shows
                    // " P1, P2".
                    String parkingList = TextUtils.join(", ", resident.getParkings());
                    holder.parkingTextView.setText(" " + parkingList);
                } else {
                    holder.parkingTextView.setText(" --");
                }

                // The bottom strip shows when the extension is non-empty or there is at least one
                // parking. No extension and an empty parking list hide both the strip and its
                // divider.
                if ((resident.getApartment() != null && resident.getApartment().getExt() != null && !resident.getApartment().getExt().isEmpty()) || (resident.getParkings() != null && resident.getParkings().size() != 0)) {

                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.bottomLayout.setVisibility(View.VISIBLE);

                } else {
                    holder.dividerView.setVisibility(View.GONE);
                    holder.bottomLayout.setVisibility(View.GONE);
                }

                // The first match wins: own row, then an id in acceptedUserIds, then blocked, then
                // the normal call state. The later checks call getPerson().getId() without a
                // guard, so a null person jumps to the catch below.
                if (callEnabled && personToPersonCallingEnabled) {
                    if (currentUserId != null && currentUserId.length() > 0 && currentUserId.equalsIgnoreCase(resident.getPerson().getId())) {
                        holder.callImageView.setVisibility(View.GONE);
                        holder.blockedTextView.setVisibility(View.GONE);
                        holder.optionsImageView.setVisibility(View.GONE);
                    } else if (acceptedUserIds.contains(resident.getPerson().getId())) {
                        holder.callImageView.setVisibility(View.GONE);
                        holder.blockedTextView.setVisibility(View.GONE);
                        holder.optionsImageView.setVisibility(View.GONE);
                    } else if (pendingUserIds.contains(resident.getPerson().getId())
                            || (resident.getBlocked() != null && resident.getBlocked())) {
                        holder.callImageView.setVisibility(View.GONE);
                        holder.blockedTextView.setVisibility(View.VISIBLE);


                        holder.optionsImageView.setVisibility(View.VISIBLE);
                        holder.optionsImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showBlockMenu(view, false, resident);
                            }
                        });
                        // The grey badge colour is set on each bind because rows are reused.
                        GradientDrawable blockColor = (GradientDrawable) holder.blockedTextView.getBackground();
                        blockColor.setColor(holder.itemView.getContext().getResources()
                                .getColor(R.color.color_cccccc));

                    } else {
                        holder.blockedTextView.setVisibility(View.GONE);
                        holder.callImageView.setVisibility(View.VISIBLE);

                        // A tap records this resident before starting the call flow, since
                        // startVoipCall takes no argument.
                        holder.callImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectedResident = resident;
                                startVoipCall();
                            }
                        });

                        holder.optionsImageView.setVisibility(View.VISIBLE);
                        holder.optionsImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showBlockMenu(view, true, resident);
                            }
                        });

                    }
                } else {
                    // With calling turned off, all three call-column views are hidden. The chat
                    // column below may show the label and options again.
                    holder.blockedTextView.setVisibility(View.GONE);
                    holder.callImageView.setVisibility(View.GONE);
                    holder.optionsImageView.setVisibility(View.GONE);
                }


                // The same four-way choice as the call column, but for the message icon. When
                // calling is off, this column alone decides whether the blocked label and options
                // show.
                if (chatEnabled) {


                    if (currentUserId != null && currentUserId.length() > 0 && currentUserId.equalsIgnoreCase(resident.getPerson().getId())) {
                        holder.messageImageView.setVisibility(View.GONE);

                    } else if (acceptedUserIds.contains(resident.getPerson().getId())) {
                        holder.messageImageView.setVisibility(View.GONE);
                    } else if (pendingUserIds.contains(resident.getPerson().getId())
                            || (resident.getBlocked() != null && resident.getBlocked())) {
                        holder.messageImageView.setVisibility(View.GONE);
                        holder.blockedTextView.setVisibility(View.VISIBLE);


                        holder.optionsImageView.setVisibility(View.VISIBLE);
                        holder.optionsImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showBlockMenu(view, false, resident);
                            }
                        });
                        GradientDrawable blockColor = (GradientDrawable) holder.blockedTextView.getBackground();
                        blockColor.setColor(holder.itemView.getContext().getResources()
                                .getColor(R.color.color_cccccc));

                    } else {
                        holder.blockedTextView.setVisibility(View.GONE);
                        holder.messageImageView.setVisibility(View.VISIBLE);

                        holder.messageImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The resident's person id is sent to the server. The data field
                                // of the reply is used as the key into both thread and contact
                                // maps.
                                String fbid = resident.getPerson().getId();
                                try {

                                    ResponseListener<FirebaseID> responseListener = new ResponseListener<FirebaseID>() {
                                        @Override
                                        public void onSuccess(FirebaseID response) {

                                            // A reply whose sts is not 1 only logs its message, so
                                            // the tap shows nothing after the wait dialog closes.
                                            if (response.getSts() == 1) {

                                                String propertyId = response.getData();

                                                HashMap<String, ThreadDetails> tdbuid = threadDetailsByUserId;
                                                AppLog.info("Alex threadDetails", tdbuid.size() + "");
                                                ArrayList<ThreadDetails> threadDetailsList = ResidentDirectoryAdapter.this.threadDetailsList;
                                                // An existing thread opens directly. Otherwise, if a
                                                // local contact is known, a confirmation creates a
                                                // new thread. If neither is found, nothing is shown
                                                // beyond the log.
                                                ThreadDetails threadDetails = threadDetailsByUserId.getOrDefault(propertyId.trim(), null);
                                                UserContact contact = contactsByFirebaseId.getOrDefault(propertyId.trim(), null);
                                                if (threadDetails != null) {
                                                    openChat(threadDetails);

                                                } else if (contact != null) {

                                                    new AlertDialog.Builder(activity)
                                                            .setMessage("Are you sure you want to start chat?")
                                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // The progress dialog opens before the database
                                                                    // write starts and is closed from createChatThread's
                                                                    // completion callback.
                                                                    showProgress();
                                                                    createChatThread(contact);
                                                                }
                                                            })
                                                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // do nothing
                                                                }
                                                            })
                                                            .show();

                                                }

                                                AppLog.info("Alex fbid", propertyId);

                                            } else {
                                                AppLog.info("Alex fbid", response.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                            AppLog.logException(error);
                                        }
                                    };

                                    // The person id is placed into the path of the lookup URL.
                                    String url = String.format("https://www.residents.example/api/v1/firebase/fetch/user/id/%s", fbid);
                                    // 0 = GET
                                    ApiRequest<FirebaseID> apiRequest = new ApiRequest<>(url, null, Request.Method.GET, responseListener, FirebaseID.class);
                                    apiRequest.executeWithDialog("Please wait...", activity.getSupportFragmentManager());
                                } catch (Exception e) {
                                    // Only exceptions thrown while building or sending the request
                                    // are caught here. Failures in the reply go to onError.
                                    AppLog.info("Firebase id error", e.toString());
                                }
                            }
                        });

                        // In the normal chat state, options offer block, the same as the call
                        // column's normal state.
                        holder.optionsImageView.setVisibility(View.VISIBLE);
                        holder.optionsImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showBlockMenu(view, true, resident);
                            }
                        });

                    }

                } else {

                    // Only the message icon is hidden here. The blocked label and options keep
                    // whatever the call column gave them.
                    holder.messageImageView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            // Hides the three action buttons so that a failed bind never leaves stale listeners
            // from a reused row clickable.
            ex.printStackTrace();
            holder.callImageView.setVisibility(View.GONE);
            holder.messageImageView.setVisibility(View.GONE);
            holder.optionsImageView.setVisibility(View.GONE);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ResidentViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {

        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_resident, parent, false);

        // Every row uses the same layout and holder, whatever viewType is passed.
        ResidentViewHolder viewHolder = new ResidentViewHolder(itemLayoutView);
        return viewHolder;
    }

    /**
     * Swaps in a new list without copying it. Later addResidents calls append to this new list,
     * and the caller must refresh the view.
     */
    public void setResidents(List addedResidents) {
        this.residents = addedResidents;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (this.residents != null) {
            return this.residents.size();
        }

        return 0;
    }

    /**
     * Starts false. It becomes true only when the passed settings or the cached user data holds
     * this key with the value true.
     */
    private boolean personToPersonCallingEnabled;


    /**
     * Either asks for the audio permission or shows a confirmation that starts the call to
     * selectedResident. After a permission request this call stops, so the user has to tap again
     * once the activity has the result.
     */
    public void startVoipCall() {
        try {

            // true while the RECORD_AUDIO permission still has to be requested
            if (activity.hasAudioPermission(activity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The activity's permission callback receives this request code. On API levels
                    // below M, that branch does nothing.
                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1254);
                }
            } else {


                new AlertDialog.Builder(activity)
                        .setMessage("You want to call " + selectedResident.getPerson().getName() + " via ResidentHub app?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Checked again when the dialog is confirmed, since the field may
                                // have changed while the dialog was open. An empty destination id
                                // also ends it silently.
                                if (selectedResident == null) {
                                    return;
                                }
                                String destUserId = selectedResident.getPerson().getId();
                                if (TextUtils.isEmpty(destUserId)) {
                                    return;
                                }
                                String sourceUserId = DoorUtilities.getInstance().getUserId2(activity);

                                AppLog.error("ResidentDirectoryAdapte", "userId : " + sourceUserId);
                                AppLog.error("ResidentDirectoryAdapte", "caller : " + destUserId);

                                // Calls need API level M or above. Older devices get a toast
                                // instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    startCometCall(sourceUserId, destUserId, selectedResident);

                                    // Adds the receiver id and type to the active call parameters
                                    // and logs the call-initiated event right after the call is
                                    // started.
                                    HashMap<String, String> hashMap = DoorUtilities.getInstance().getActiveCallParams();
                                    hashMap.put("ReceiverUid", destUserId);
                                    hashMap.put("ReceiverType", "resident");

                                    DoorUtilities.getInstance().logEventWithParams(ChatEvent.Companion.callInitiatedEvent(), hashMap);

                                } else {
                                    DoorUtilities.getInstance().showToast(activity.getString(R.string.call_not_supported_msg), activity);
                                }

                                // Runs for both API branches once the user has confirmed.
                                DoorUtilities.hideKeyboard(activity);


                            }
                        })
                        .setNegativeButton("NO", null)
                        .show();


            }

        } catch (Exception e) {
            // Any exception, including one from building the dialog text, is only logged, and no
            // dialog appears.
            AppLog.logException(e);
        }
    }

    /**
     * Reads the cached user data and the two preference lists. Each value is replaced only when
     * its source is present; otherwise the current value stays. It does not redraw, so calling it
     * after rows are shown needs a notify from the caller.
     */
    public void loadLocalData() {


        UserDataWrapper userDataWrapper = LocalDataCache.INSTANCE.load(DoorAppController.getInstance2().getApplicationContext(), "user_data", UserDataWrapper.class);
        // The flag changes only when the cached settings contain the key. If the key is absent,
        // the value from the constructor stays.
        if ((userDataWrapper != null) && (userDataWrapper.getData() != null) && (userDataWrapper.getData().getNotifcationSettings() != null) && (userDataWrapper.getData().getNotifcationSettings().containsKey("personToPersonCalling"))) {
            personToPersonCallingEnabled = (boolean) userDataWrapper.getData().getNotifcationSettings().get("personToPersonCalling");
        }

        // The same preference mapping as the block refresh: p2pBlockedMeUrl goes to
        // acceptedUserIds.
        String blockedMeString = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedMeUrl, "");
        if (!TextUtils.isEmpty(blockedMeString)) {
            Gson gson = new Gson();
            ResidentWrapper residentWrapper = gson.fromJson(blockedMeString, ResidentWrapper.class);
            if (residentWrapper != null && residentWrapper.getData() != null) {
                acceptedUserIds = residentWrapper.getData();
            }
        }


        // p2pBlockedByMeUrl goes to pendingUserIds. Empty or dataless JSON leaves the current list
        // in place.
        String pendingBlockedByMeString = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), ApiUrls.p2pBlockedByMeUrl, "");
        if (!TextUtils.isEmpty(pendingBlockedByMeString)) {
            Gson gson = new Gson();
            ResidentWrapper residentWrapper = gson.fromJson(pendingBlockedByMeString, ResidentWrapper.class);
            if (residentWrapper != null && residentWrapper.getData() != null) {
                pendingUserIds = residentWrapper.getData();
            }
        }


    }


}
