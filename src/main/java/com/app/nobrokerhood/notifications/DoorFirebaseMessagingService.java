/*
 * Turns incoming Firebase Cloud Messaging payloads into Android notifications, full-screen
 * approval prompts, EventBus events and background chat syncs. onMessageReceived first hands every
 * payload to CometUtils and then routes it. Food orders and payloads that MoEPushHelper claims
 * leave early, pushes for a logged-out user are dropped, and the rest are acknowledged, matched
 * against the stored channel config and dispatched on the "messageType" key to a notify or show
 * method. Those methods share state set during routing: the instance fields channelId,
 * channelName, channelDescription and groupNotificationId, the static imageUrl, and the static
 * notificationManager, which each of them reassigns before use. Most paths end in showWithImage
 * and publishNotification, which post under a tag and then repost the group summary, while the
 * CTA, approval and food-order paths call notify directly. onNewToken stores a refreshed token and
 * registers it with the app's push services.
 */
package com.app.nobrokerhood.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ChatActivity;
import com.app.nobrokerhood.activities.DoorSplashScreen;
import com.app.nobrokerhood.activities.FamilySosActivity;
import com.app.nobrokerhood.activities.ForumDetailOrReplyActivity;
import com.app.nobrokerhood.activities.NotificationActivityForApproval;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.foodorder.FoodOrderApprovalActivity;
import com.app.nobrokerhood.foodorder.FoodOrderNotificationReceiver;
import com.app.nobrokerhood.models.ApprovalNotificationModel;
import com.app.nobrokerhood.models.ChatModel;
import com.app.nobrokerhood.models.ExploreChatNotificationModel;
import com.app.nobrokerhood.models.FoodOrder;
import com.app.nobrokerhood.models.MyEvent;
import com.app.nobrokerhood.models.NotificationChannelConfig;
import com.app.nobrokerhood.models.NotificationChannelMap;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.User;
import com.app.nobrokerhood.services.ChatSyncForegroundService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taltefen.utils.CometUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.api.ApiClient;
import com.moengage.pushbase.MoEPushHelper;
import app.core.ApprovalRingtonePlayer;
import core.ApprovalScreenHolder;
import org.greenrobot.eventbus.EventBus;
import com.moengage.pushbase.MoEPushHelper;
import mention.MentionFormatter;
import parser.FoodOrderParser;
import prefs.PrefsManager;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.EngagementSetup;
import app.util.CallRingtoneWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Exactly 23 characters, the longest log tag that older Android releases accept.
     */
    private static final String TAG = "DoorFirebaseMessagingSe";
    /**
     * Android reads this as alternating off and on durations in milliseconds, starting with a
     * delay: wait 1000, buzz 1000, wait 1000, buzz 1000, wait 1000. That gives two one-second
     * buzzes across five seconds, with no repeat. notifyCheckin and afterFetchingImage pass it to
     * setVibrate.
     */
    public static final long[] vibrationPattern = {1000, 1000, 1000, 1000, 1000};
    /**
     * Static, so it lives as long as the process and collects chat lines across separate pushes.
     * notifyChatMessage appends each shown message, rebuilds one thread's MessagingStyle from the
     * entries that share its threadId, and trims the list to the ten newest entries.
     */
    public static List<ChatModel> chatMessages = new ArrayList<>();
    /**
     * Also static and process-wide. notifyForumMessage appends one entry per forum push and reads
     * only the list's size, to set isMultipleForumMessage on the tap intent.
     */
    public static List<ChatModel> forumMessages = new ArrayList<>();

    /**
     * Shared by every notify and show method, and each of them reassigns it from its own context
     * before calling createChannel. This matters because createChannel skips channel creation
     * while the field is null, and publishNotification posts through it.
     */
    static NotificationManager notificationManager;
    /**
     * Id of the newest approval notification, set by showApprovalNotification. A
     * REMOVE_NOTI_SCREEN push cancels that id when it is non-zero, and 0 means no approval has
     * been shown in this process.
     */
    static int currentNotificationId = 0;
    String uniqueCode;
    /**
     * Channel image URL from the stored channel config. It is used as the large-icon URL whenever
     * a method hands DoorFirebaseMessagingService.imageUrl to showWithImage. Several locals and
     * parameters named imageUrl shadow it and feed the big-picture style instead. When the config
     * has no entry for the channel, it keeps the value from an earlier push, or null, which
     * selects the bundled icon.
     */
    private static String imageUrl;
    /**
     * Defaults used when a payload names no channel or the channel is missing from the stored
     * config. onMessageReceived overwrites these instance fields per push, and the service
     * instance carries them into the later pushes it handles.
     */
    public String channelId = "NOBROKER_1";
    public String channelName = "HomeHub";
    public String channelDescription = "HomeHub";

    /**
     * Id of the group summary that publishNotification reposts after every child notification. It
     * comes from the channel config's group id and stays 0 until a configured channel supplies
     * one.
     */
    private int groupNotificationId = 0;

    /**
     * Runs for every data message, and all routing happens here. The outer try turns any
     * exception, such as a missing required key, into an on_message_received_exception_2 event.
     * Every branch ends in return, so at most one notification path runs per push.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        try {
            Map<String, String> payloadData = remoteMessage.getData();
            AppLog.debug(TAG, " payload is : \n " + remoteMessage.getData());
            // Every payload, including food orders and pushes for a logged-out user, goes to
            // CometUtils before any routing decision.
            CometUtils.Companion.getInstance().handlePushMessageReceived(this, remoteMessage.getData());
            String messageType = payloadData.get("messageType");
            // Food orders are handled before the login check, the acknowledgement and the channel
            // lookup, so they use whatever channel fields the instance already holds. The branch
            // always returns. With no uiData, no parsed order or no stored user, nothing is shown.
            if ((messageType != null && messageType.equals("food-order"))) {
                String uiData = payloadData.get("uiData");
                AppLog.debug(TAG, uiData);
                if (uiData != null) {
                    String title = remoteMessage.getData().get("title");
                    String bigMessage = remoteMessage.getData().get("bigMessage");
                    // A uiData string that is not valid JSON throws JSONException here, which the
                    // outer catch logs.
                    FoodOrder order = FoodOrderParser.parse(new JSONObject(uiData));
                    User user = DoorUtilities.getInstance().getStoredUser(this);
                    if (order != null && user != null) {
                        showFoodOrderNotification(this, order, title, bigMessage);
                    }
                }
                return;
            }

            // Payloads that MoEPushHelper recognises as its own are handed to it only when they
            // lack a notificationSource key. A payload carrying that key falls through to the
            // app's own messageType routing below.
            if (MoEPushHelper.getInstance()
                    .isFromMoEngagePlatform(payloadData) && !payloadData.containsKey("notificationSource")) {
                MoEPushHelper.getInstance()
                        .handlePushPayload(getApplicationContext(), payloadData);
                AppLog.error("sam", "onMessageReceived: handled from moengage if");

                // A MoEPushHelper payload also refreshes the device token and is logged under its
                // own event name before returning.
                DoorUtilities.getInstance()
                        .updateDeviceToken();
                DoorUtilities.getInstance()
                        .logEventWithContext(this, "PushNotificationMoengage", payloadData);
                return;
            }
            AppLog.debug("chat_notification", "received ID:  chat message : " + remoteMessage);
            AppLog.verbose("chat_notification", "messageType::" + remoteMessage.getData()
                    .get("messageType"));
            Log.e(TAG, "onMessageReceived: remoteMessage " + remoteMessage);
            AppLog.debug(TAG, remoteMessage.getNotification() != null ? "notification available" : "notification NOT available");
            AppLog.debug(TAG, "received ID: " + remoteMessage.getMessageId());
            AppLog.debug(TAG, "received Type: " + remoteMessage.getMessageType());
            AppLog.debug(TAG, "received data: " + remoteMessage.getData());
            Log.v("notification_check", "TransactionDetails..." + remoteMessage.getData());
            // Both the generic event and one named after the FCM message type are logged before
            // the login check, so pushes for a logged-out user are counted too.
            DoorUtilities.getInstance()
                    .logEventWithContext(this, "PushNotification", payloadData);
            DoorUtilities.getInstance()
                    .logEventWithContext(this, remoteMessage.getMessageType(), payloadData);
            // An empty stored email means no user is signed in, so the push is logged and dropped.
            // Every branch below may therefore assume a signed-in user.
            String email = PrefsManager.getInstance()
                    .getString(this, "user_email", "");
            if (email.length() == 0) {
                DoorUtilities.getInstance()
                        .logEventWithContext(this, "notification_received_logout_user", null);
                return;
            }

            // The receipt report has its own try, so a failed report cannot stop the notification
            // from being built. The replace removes every "0:" in the message id, not only a
            // leading one; for example "0:abc" becomes "abc".
            try {
                if (remoteMessage.getMessageId() != null && remoteMessage.getMessageId()
                        .length() > 0) {
                    acknowledgePush(remoteMessage.getMessageId()
                            .replace("0:", ""));
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
            // The resolved id goes into the instance field because createChannel and every builder
            // below read channelId rather than taking it from the payload.
            channelId = remoteMessage.getData()
                            .containsKey("channelId") ? remoteMessage.getData()
                            .get("channelId").toString() : "NOBROKER_1";

            // The channel config is a NotificationChannelMap stored in preferences and keyed by
            // channel id. Each entry supplies a name, description, image URL and group id.
            NotificationChannelMap notificationChannelMap = DoorUtilities.getPrefObject(
                    getApplicationContext(), "notification_channel_config",
                    "default_notification_channel",
                    NotificationChannelMap.class);
            // Only a channel id present in the config overwrites the name, description, image URL
            // and group id. Otherwise those fields keep their previous values, which are the field
            // defaults unless an earlier push on this instance changed them.
            if (!TextUtils.isEmpty(channelId) && notificationChannelMap.getNotificationChannelMap()
                    .containsKey(channelId)) {
                channelName = notificationChannelMap.getNotificationChannelMap()
                        .get(channelId)
                        .getChannelName();
                channelDescription = notificationChannelMap.getNotificationChannelMap()
                        .get(channelId)
                        .getChannelDescription();
                imageUrl = notificationChannelMap.getNotificationChannelMap()
                        .get(channelId)
                        .getChannelImageUrl();
                groupNotificationId = notificationChannelMap.getNotificationChannelMap()
                        .get(channelId)
                        .getChannelGroupId();
            }

            // Some payloads nest their real content as a JSON string under "data". Gson turns it
            // into a map whose numbers arrive as Double and whose nested objects arrive as maps,
            // which is why later code converts values with toString or Double.parseDouble.
            Map<String, Object> dataJSON = null;
            if (remoteMessage.getData()
                    .containsKey("data")) {
                Gson gson = new Gson();
                dataJSON = gson.fromJson(remoteMessage.getData()
                        .get("data"), new TypeToken<HashMap<String, Object>>() {
                }.getType());
                AppLog.error(TAG, TAG);
            }
            // Stays empty when there is no nested payload, so the GENERAL and BUTTON checks below
            // match either the top-level or the nested messageType.
            String dataMessageType = "";
            if (dataJSON != null && dataJSON.containsKey("messageType")) {
                dataMessageType = dataJSON.get("messageType")
                        .toString();
            }
            // GENERAL is the main informational path. notifyGeneral shows it with an optional icon
            // from uiData and a tap target built from the deep link and the optional id fields
            // read below.
            if ("GENERAL".equalsIgnoreCase(remoteMessage.getData()
                    .get("messageType")) || "GENERAL".equalsIgnoreCase(dataMessageType)) {
                AppLog.debug(TAG, "received ID: messageType GENERAL");
                DoorUtilities.getInstance()
                        .logEventWithContext(this, "notification_received_general", null);
                // A non-empty nested payload replaces the top-level data entirely instead of being
                // merged with it, so all keys must come from one level.
                HashMap<Object, Object> finalMap = new HashMap<>();
                if (dataJSON != null && dataJSON.size() > 0) {
                    finalMap.putAll(dataJSON);
                } else {
                    finalMap.putAll(remoteMessage.getData());
                }
                // This second report uses the payload's own pushId, which is separate from the FCM
                // message id reported above. Nothing is sent when pushId is absent.
                acknowledgePushFromMap(finalMap);
                String title = "";
                String bigMessage = "";
                String smallMessage = "";
                String deepLink = "";
                String eventName = "";
                String uiData = "";
                String societyId = "";
                String apartmentId = "";
                String imageUrl = "";
                String uiDataSosId = null;
                String uiDataTicketId = null;
                String hybridUrl = "";
                String intermediateScreenData = "";
                String noticeId = "";
                String pollId = "";
                String[] intermediateActivities = null;
                boolean openHome = false;
                // Subscribers get a GENERAL event as soon as the push is recognised, even if
                // building the notification fails later.
                EventBus.getDefault().post(new MyEvent("GENERAL"));
                // title, bigMessage and smallMessage are required keys: a missing one makes
                // toString throw, and the outer catch drops the push. An empty title falls back to
                // the app name.
                title = finalMap.get("title")
                        .toString();
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.app_name);
                }
                bigMessage = finalMap.get("bigMessage")
                        .toString();
                smallMessage = finalMap.get("smallMessage")
                        .toString();

                // An empty noticeId becomes null, because afterFetchingImage only checks for null
                // and would otherwise put an empty noticeId extra on the tap intent.
                noticeId = finalMap.containsKey("noticeId") ? finalMap.get("noticeId")
                        .toString() : null;
                noticeId = noticeId != null && noticeId.length() > 0 ? noticeId : null;

                // The optional keys read as null when absent, and afterFetchingImage adds each one
                // to the tap intent only when it is present.
                deepLink = finalMap.containsKey("deepLink") ? finalMap.get("deepLink")
                        .toString() : null;
                eventName = finalMap.containsKey("eventName") ? finalMap.get("eventName")
                        .toString() : null;
                uiDataSosId = finalMap.containsKey("sosId") ? finalMap.get("sosId")
                        .toString() : null;
                societyId = finalMap.containsKey("societyId") ? finalMap.get("societyId")
                        .toString() : null;
                apartmentId = finalMap.containsKey("apartmentId") ? finalMap.get("apartmentId")
                        .toString() : null;
                pollId = finalMap.containsKey("pollId") ? finalMap.get("pollId")
                        .toString() : null;
                hybridUrl = finalMap.containsKey("hybridUrl") ? finalMap.get("hybridUrl")
                        .toString() : null;
                if (societyId != null && apartmentId != null) {
                    Log.d(TAG, "onMessageReceived: " + societyId + ":" + apartmentId);
                }
                uiDataTicketId = finalMap.containsKey("ticketId") ? finalMap.get("ticketId")
                        .toString() : null;
                Log.v("notification_check", "Normal..." + uiDataTicketId);
                uiData = finalMap.containsKey("uiData") ? finalMap.get("uiData")
                        .toString() : null;
                imageUrl = finalMap.containsKey("imageUrl") ? finalMap.get("imageUrl")
                        .toString() : null;
                // intermediateActivities may be a JSON array string or a single value. A value
                // such as ["A","B"] parses to a two-element array, while A alone becomes a
                // one-element array. Any string containing "[" is treated as an array.
                if (finalMap.containsKey("intermediateActivities") && finalMap.get("intermediateActivities") != null) {
                    if (finalMap.get("intermediateActivities")
                            .toString()
                            .contains("[")) {
                        Gson gson = new Gson();
                        intermediateActivities = gson.fromJson(finalMap.get(
                                "intermediateActivities")
                                .toString(), new TypeToken<String[]>() {
                        }.getType());
                    } else
                        intermediateActivities = new String[]{finalMap.get("intermediateActivities")
                                .toString()};
                }
                if (finalMap.containsKey("intermediateScreenData") && finalMap.get("intermediateScreenData") != null) {
                    intermediateScreenData = finalMap.get("intermediateScreenData")
                            .toString();
                }

                // openHome is true only when the value's string form is exactly "true". That
                // covers both the string "true" and a JSON boolean from the nested payload.
                if (finalMap.containsKey("openHome") && finalMap.get("openHome") != null && finalMap.get("openHome")
                        .toString()
                        .equals("true"))
                    openHome = true;
                // A GENERAL push whose uiData mentions ENTRY_APPROVED silences any approval
                // ringtone still playing. The match is a plain substring test on the raw uiData
                // string.
                if (uiData != null && uiData.contains("ENTRY_APPROVED")) {
                    stopRingtone();
                }
                // messageType is read from finalMap, so with a nested payload it is the nested
                // value. notifyGeneral receives a fresh time-based notification id and the
                // application context.
                notifyGeneral(DoorAppController.getInstance2()
                                .getApplicationContext(), DoorFirebaseMessagingService.generateNotificationId(), title,
                        bigMessage, smallMessage, deepLink, finalMap.get("messageType")
                                .toString(), eventName,
                        remoteMessage.getMessageId(), uiDataSosId, uiDataTicketId, uiData, societyId, apartmentId, imageUrl, pollId, hybridUrl, noticeId,
                        intermediateActivities, intermediateScreenData, openHome);
                return;
            } else if ("GenericCTANotification".equalsIgnoreCase(remoteMessage.getData()
                    .get("messageType"))) {
                DoorUtilities.getInstance()
                        .logEventSimple("cust_noti_received");
                String title = "";
                String bigMessage = "";
                String smallMessage = "";
                String deepLink = "";
                String eventName = "";
                String societyId = "";
                String apartmentId = "";
                String intermediateScreenData = "";
                String[] intermediateActivities = null;
                boolean openHome = false;
                Context context = DoorAppController.getInstance2()
                        .getApplicationContext();

                HashMap<Object, Object> finalMap = new HashMap<>();

                finalMap.putAll(remoteMessage.getData());

                acknowledgePushFromMap(finalMap);
                EventBus.getDefault().post(new MyEvent("GENERAL"));
                title = finalMap.get("title")
                        .toString();
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.app_name);
                }
                bigMessage = finalMap.get("bigMessage")
                        .toString();
                smallMessage = finalMap.get("smallMessage")
                        .toString();
                deepLink = finalMap.containsKey("deepLink") ? finalMap.get("deepLink")
                        .toString() : null;
                eventName = finalMap.containsKey("eventName") ? finalMap.get("eventName")
                        .toString() : null;
                societyId = finalMap.containsKey("societyId") ? finalMap.get("societyId")
                        .toString() : null;
                apartmentId = finalMap.containsKey("apartmentId") ? finalMap.get("apartmentId")
                        .toString() : null;

                if (finalMap.containsKey("intermediateActivities") && finalMap.get("intermediateActivities") != null) {
                    if (finalMap.get("intermediateActivities")
                            .toString()
                            .contains("[")) {
                        Gson gson = new Gson();
                        intermediateActivities = gson.fromJson(finalMap.get(
                                "intermediateActivities")
                                .toString(), new TypeToken<String[]>() {
                        }.getType());
                    } else
                        intermediateActivities = new String[]{finalMap.get("intermediateActivities")
                                .toString()};
                }
                if (finalMap.containsKey("intermediateScreenData") && finalMap.get("intermediateScreenData") != null) {
                    intermediateScreenData = finalMap.get("intermediateScreenData")
                            .toString();
                }

                if (finalMap.containsKey("openHome") && finalMap.get("openHome") != null && finalMap.get("openHome")
                        .toString()
                        .equals("true"))
                    openHome = true;

                // Button 1
                String button1Title = "";
                Map<String, String> buttonTwoParams = null;
                HashMap<Object, Object> buttonOneParams = null;
                Gson gson = new Gson();
                // button1 and button2 are JSON object strings, and Gson returns null for an absent
                // key, which leaves that button out. When button1 is present its params key is
                // required, because toString on a missing value throws. button2's params is read
                // only if present.
                HashMap<Object, Object> buttonOne = gson.fromJson(
                        remoteMessage.getData()
                                .get("button1"), new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                if (buttonOne != null) {
                    if (buttonOne.containsKey("title"))
                        button1Title = buttonOne.get("title")
                                .toString();
                    buttonOneParams = gson.fromJson(buttonOne.get(
                                    "params")
                            .toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());

                }
                // Button 2
                String button2Title = "";
                HashMap<Object, Object> buttonTwo = gson.fromJson(
                        remoteMessage.getData()
                                .get("button2"), new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                if (buttonTwo != null) {
                    if (buttonTwo.containsKey("title"))
                        button2Title = buttonTwo.get("title")
                                .toString();
                    if (buttonTwo.containsKey("params"))
                        buttonTwoParams = gson.fromJson(buttonTwo.get(
                                        "params")
                                .toString(), new TypeToken<HashMap<String, Object>>() {
                        }.getType());

                }

                // Recomputed the same way as before routing, so it matches the channel whose name
                // and description were resolved from the config.
                channelId = remoteMessage.getData()
                                .containsKey("channelId") ? remoteMessage.getData()
                                .get("channelId")
                                .toString() : "NOBROKER_1";
                notificationManager =
                        (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                // One id serves as the notification id, as the notification_id extra of both
                // button intents, and as the dismiss intent's request code, so the receiver can
                // act on this exact notification.
                int ctaNotificationId = generateNotificationId();
                // The CTA channel is created silent, and the builder also sets no sound.
                // createChannel applies this only the first time the channel id is created.
                createChannel(channelId, channelName, channelDescription, true);
                // Both buttons use the same action and receiver and differ only in
                // action_button_name and their request codes. The whole button map is attached as
                // a serializable extra.
                Intent intentButtonOne = new Intent(context, NotificationActionReceiver.class);
                intentButtonOne.setAction("action_generic_cta");
                intentButtonOne.putExtra("action_button_name", "action_button_1");
                intentButtonOne.putExtra("action_body", buttonOne);
                intentButtonOne.putExtra("notification_id", ctaNotificationId);
                intentButtonOne.getSerializableExtra("action_body");
                PendingIntent pendingIntentButtonOne;
                // The request codes are fixed at 0 and 1 for every CTA notification.
                // FLAG_UPDATE_CURRENT makes the newest CTA's button bodies replace those of any
                // earlier one still showing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Apps targeting Android 12 must declare FLAG_MUTABLE or FLAG_IMMUTABLE on
                    // every PendingIntent, which is why each PendingIntent in this class is built
                    // in a version branch.
                    pendingIntentButtonOne =
                            PendingIntent.getBroadcast(this, 0,
                                    intentButtonOne, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntentButtonOne =
                            PendingIntent.getBroadcast(this, 0,
                                    intentButtonOne, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                Intent intentButtonTwo = new Intent(context, NotificationActionReceiver.class);
                intentButtonTwo.setAction("action_generic_cta");
                intentButtonTwo.putExtra("action_button_name", "action_button_2");
                intentButtonTwo.putExtra("action_body", buttonTwo);
                intentButtonTwo.putExtra("notification_id", ctaNotificationId);
                PendingIntent pendingIntentButtonTwo;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntentButtonTwo =
                            PendingIntent.getBroadcast(this, 1,
                                    intentButtonTwo, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntentButtonTwo =
                            PendingIntent.getBroadcast(this, 1,
                                    intentButtonTwo, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // PRIORITY_HIGH governs heads-up display before Android 8, where channels do not
                // exist. From Android 8 on, the channel's IMPORTANCE_HIGH set by createChannel
                // takes that role.
                NotificationCompat.Builder notificationBuilder;
                Notification notification;
                notificationBuilder =
                        new NotificationCompat.Builder(context,
                                channelId).setColor(ContextCompat.getColor(context, R.color.colorAccent))
                                .setSmallIcon(R.drawable.notification_small)
                                .setBadgeIconType(R.drawable.badge_icon)
                                .setContentTitle(title)
                                .setTicker(title)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.stayeasy_small))
                                .setSound(null)
                                .setChannelId(channelId)
                                .setGroup(channelName)
                                .setCategory(Notification.CATEGORY_CALL)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setContentText(bigMessage)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setAutoCancel(true);
                int id = ctaNotificationId;
                // The dismiss broadcast carries the top-level messageType and eventName, so
                // dismissals of CTA notifications are reported like the others.
                notificationBuilder.setDeleteIntent(createDismissIntent(id, context, messageType, eventName, uniqueCode));

                // A button is added only when its JSON was present and its title is non-empty.
                // With neither, the notification shows plain text.
                if (buttonOne != null)
                    if (!button1Title.isEmpty())
                        notificationBuilder.addAction(R.drawable.ic_send, button1Title, pendingIntentButtonOne);
                if (buttonTwo != null)
                    if (!button2Title.isEmpty())
                        notificationBuilder.addAction(R.drawable.ic_send, button2Title, pendingIntentButtonTwo);
                // Without a deep link no content intent is set, so tapping the notification opens
                // nothing. The cust_noti_opened event is logged here while the notification is
                // built, not when the user taps it.
                if (!TextUtils.isEmpty(deepLink)) {
                    DoorUtilities.getInstance()
                            .logEventSimple("cust_noti_opened");
                    Intent mIntent = new Intent(context, DoorSplashScreen.class);
                    // The data URI carries the current time in milliseconds so that each tap
                    // intent differs under Intent.filterEquals. Without it, PendingIntents for
                    // different pushes could match and be treated as one.
                    mIntent.setData(Uri.parse("content://" + Calendar.getInstance()
                            .getTimeInMillis()));
                    mIntent.putExtra("messageType", messageType);
                    mIntent.putExtra("uniqueCode", uniqueCode);
                    mIntent.putExtra("deeplink", deepLink);
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
                    putIntermediateActivities(mIntent, intermediateActivities);
                    taskStackBuilder.addNextIntent(mIntent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // The request code is a fresh time-based id rather than ctaNotificationId.
                        // FLAG_CANCEL_CURRENT cancels any older matching PendingIntent and
                        // replaces it.
                        notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(DoorFirebaseMessagingService.generateNotificationId(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE));
                    } else {
                        notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(DoorFirebaseMessagingService.generateNotificationId(), PendingIntent.FLAG_CANCEL_CURRENT));
                    }
                }
                notification = notificationBuilder.build();
                notificationBuilder.setAutoCancel(true);
                // Posted directly under ctaNotificationId with no tag, bypassing showWithImage, so
                // no group summary is reposted for CTA notifications.
                notificationManager.notify(id, notification);
                return;
            } else if (MessageType.REMOVE_NOTI_SCREEN.name()
                    .equalsIgnoreCase(remoteMessage.getData()
                            .get("messageType"))) {
                AppLog.debug(TAG, "received ID: messageType CHECKIN_OUT");
                PrefsManager.getInstance()
                        .remove(DoorAppController.getInstance2(), "approvalNotificationData");
                ApprovalScreenHolder approvalScreenHolder = ApprovalScreenHolder.INSTANCE;
                if (approvalScreenHolder.getActiveScreen() != null) {
                    approvalScreenHolder.getActiveScreen().close();
                }
                stopRingtone();

                if (DoorFirebaseMessagingService.currentNotificationId != 0)
                    DoorFirebaseMessagingService.clearNotification(DoorAppController.getInstance2()
                            .getApplicationContext(), "", DoorFirebaseMessagingService.currentNotificationId);
                return;
            } else if ("CHECKIN_OUT".equalsIgnoreCase(remoteMessage.getData()
                    .get("messageType"))) {
                AppLog.debug(TAG, "received ID: messageType CHECKIN_OUT");
                EventBus.getDefault().post(new MyEvent("CHECKIN_OUT"));
                String title = remoteMessage.getData()
                        .get("title");
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.app_name);
                }
                String bigMessage = remoteMessage.getData()
                        .get("bigMessage");
                String smallMessage = remoteMessage.getData()
                        .get("smallMessage");
                String deepLink = remoteMessage.getData()
                        .get("deepLink");
                String eventName = remoteMessage.getData()
                        .get("eventName");
                String imageUrl = remoteMessage.getData()
                        .get("imageUrl");
                notifyCheckin(DoorAppController.getInstance2()
                                .getApplicationContext(), DoorFirebaseMessagingService.generateNotificationId(), title,
                        bigMessage, smallMessage, deepLink, remoteMessage.getData()
                                .get("messageType"), eventName, remoteMessage.getMessageId(), imageUrl);
                return;
            } else if ("BUTTON".equalsIgnoreCase(remoteMessage.getData()
                    .get("messageType")) || "BUTTON".equalsIgnoreCase(dataMessageType)) {
                ((DoorAppController) getApplicationContext()).connectivityReady = false;
                HashMap<Object, Object> finalMap = new HashMap<>();
                if (dataJSON != null && dataJSON.size() > 0) {
                    finalMap.putAll(dataJSON);
                } else
                    finalMap.putAll(remoteMessage.getData());

                acknowledgePushFromMap(finalMap);
                DoorUtilities.getInstance()
                        .logEventWithContext(this, "notification_received_button", null);
                AppLog.debug(TAG, "received ID: messageType CHECKIN_OUT");
                AppLog.error(TAG, "keySet :: " + remoteMessage.getData()
                        .keySet()
                        .toArray()
                        .toString());
                // profile is an optional JSON string that is saved with the approval and passed on
                // to the approval screen.
                String profileAndVisitJson = finalMap.containsKey("profile") ? finalMap.get("profile")
                        .toString() : null;
                String title = null;
                String bigMessage = null;
                String smallMessage = null;
                String deepLink = null;
                title = finalMap.containsKey("title") ? finalMap.get("title")
                        .toString() : null;
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.app_name);
                }
                bigMessage = finalMap.containsKey("bigMessage") ? finalMap.get("bigMessage")
                        .toString() : null;
                smallMessage = finalMap.containsKey("smallMessage") ? finalMap.get("smallMessage")
                        .toString() : null;
                deepLink = finalMap.containsKey("deepLink") ? finalMap.get("deepLink")
                        .toString() : null;
                String eventName = finalMap.containsKey("eventName") ? finalMap.get("eventName")
                        .toString() : null;
                String uiData = finalMap.containsKey("uiData") ? finalMap.get("uiData")
                        .toString() : null;
                // uiData is required here, because it is parsed as JSON for the visitor health
                // fields. A missing or malformed value throws into the outer catch, and no prompt
                // appears.
                JSONObject iji = new JSONObject(uiData);
                String temp = iji.optString("visitorTemperature");
                String mask = iji.optString("isVisitorWearMask");
                String isEntryFromGateVistor = iji.optString("visitorHealthValue");
                // The tracking id prefers the payload's pushId, then uiData's identifier, then an
                // empty string.
                String trackIdentifier = finalMap.containsKey("pushId") ? finalMap.get("pushId")
                        .toString() : iji.has("identifier") ? iji.optString("identifier") : "";
                // Courier collection defaults to enabled when uiData has no manage_courier key.
                // org.json's getBoolean also accepts the strings "true" and "false".
                Boolean manageCourier = iji.has("manage_courier") ? iji.getBoolean("manage_courier") : true;
                // Stale requests are dropped. initiatedDate is in epoch milliseconds and is parsed
                // through Double, so a Gson Double printed as 1.7E12 also works. Example: sent at
                // 1000000 and received at 1150000 gives diff 150000 ms and sec 150, which exceeds
                // the default approval_ttl of 120 seconds, so the push is logged and discarded.
                // The send time is stored before the check either way. A push without
                // initiatedDate is never aged out, and a sender clock ahead of the phone gives a
                // negative age, which always passes.
                if (finalMap.containsKey("initiatedDate")) {
                    long diff = System.currentTimeMillis() - (long) Double.parseDouble(String.valueOf(finalMap.get(
                            "initiatedDate")));
                    PrefsManager.getInstance()
                            .putString(DoorAppController.getInstance2()
                                            .getApplicationContext(),
                                    "approvalNotificationReceivedTime", finalMap.get("initiatedDate")
                                            .toString());
                    AppLog.error(TAG, diff + " time difference");
                    int sec = (int) (diff / 1000);
                    AppLog.error(TAG, "seconds of notification : " + sec);
                    int time = PrefsManager.getInstance()
                            .getInt(DoorAppController.getInstance2()
                                            .getApplicationContext(),
                                    "approval_ttl", 120);
                    AppLog.error(TAG, "approval_ttl : " + time);
                    if (sec > time) {
                        HashMap<String, String> eMap = new HashMap<>();
                        eMap.put("second", sec + "");
                        eMap.put("approval_ttl", time + "");
                        DoorUtilities.getInstance()
                                .logEventWithContext(this, "notification_time_difference", eMap);
                        DoorUtilities.getInstance()
                                .logEventWithContext(this, "notification_time_over", null);
                        return;
                    }
                } else {
                    AppLog.error(TAG, "initiatedDate not found");
                }
                // The signed-in check is repeated before showing. The unbraced if guards only the
                // try, and the branch returns either way.
                String email2 = PrefsManager.getInstance()
                        .getString(DoorAppController.getInstance2()
                                .getApplicationContext(), "user_email", "");
                if (email2 != null && !email2.equalsIgnoreCase("")
                )
                    try {
                        // button1 and button2 must both be present. A missing key throws
                        // NullPointerException, which escapes this catch and reaches the outer
                        // one. Malformed JSON throws JSONException, which is logged here as
                        // approval_notification_exception_1. Boolean.FALSE keeps the approve and
                        // deny controls visible.
                        showApprovalNotification(DoorAppController.getInstance2()
                                        .getApplicationContext(),
                                DoorFirebaseMessagingService.generateNotificationId(),
                                title,
                                bigMessage,
                                smallMessage,
                                deepLink,
                                finalMap.get("messageType")
                                        .toString(),
                                eventName,
                                remoteMessage.getMessageId(),
                                new JSONObject(finalMap.get("button1")
                                        .toString()),
                                new JSONObject(finalMap.get("button2").toString()),
                                finalMap.containsKey("identifier") ? finalMap.get("identifier").toString() : null,
                                finalMap.containsKey("profileId") ? finalMap.get("profileId").toString() : null,
                                profileAndVisitJson,
                                trackIdentifier,
                                mask,
                                temp,
                                isEntryFromGateVistor, manageCourier, uiData, Boolean.FALSE);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                        DoorUtilities.getInstance()
                                .logEventWithContext(this, "approval_notification_exception_1", null);
                    }
                return;
            } else if ("AUTO_APPROVED".equalsIgnoreCase(remoteMessage.getData()
                    .get("messageType"))) {
                ((DoorAppController) getApplicationContext()).connectivityReady = false;
                HashMap<Object, Object> finalMap = new HashMap<>();
                if (dataJSON != null && dataJSON.size() > 0) {
                    finalMap.putAll(dataJSON);
                } else
                    finalMap.putAll(remoteMessage.getData());
                acknowledgePushFromMap(finalMap);
                DoorUtilities.getInstance()
                        .logEventWithContext(this, "notification_received_auto_approved", null);
                String profileAndVisitJson = finalMap.containsKey("profile") ? finalMap.get("profile")
                        .toString() : null;
                String title = null;
                String bigMessage = null;
                String smallMessage = null;
                String deepLink = null;
                String eventName = null;
                title = finalMap.containsKey("title") ? finalMap.get("title")
                        .toString() : null;
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.app_name);
                }
                bigMessage = finalMap.containsKey("bigMessage") ? finalMap.get("bigMessage")
                        .toString() : null;
                smallMessage = finalMap.containsKey("smallMessage") ? finalMap.get("smallMessage")
                        .toString() : null;
                deepLink = finalMap.containsKey("deepLink") ? finalMap.get("deepLink")
                        .toString() : null;
                eventName = finalMap.containsKey("eventName") ? finalMap.get("eventName")
                        .toString() : null;
                // This true value is the only difference in what reaches showApprovalNotification
                // compared with the BUTTON branch.
                Boolean hideButtons = true;
                String uiData = finalMap.containsKey("uiData") ? finalMap.get("uiData")
                        .toString() : null;
                JSONObject iji = new JSONObject(uiData);
                String temp = iji.optString("visitorTemperature");
                String mask = iji.optString("isVisitorWearMask");
                String isEntryFromGateVistor = iji.optString("visitorHealthValue");

                String trackIdentifier = finalMap.containsKey("pushId") ? finalMap.get("pushId")
                        .toString() : iji.has("identifier") ? iji.optString("identifier") : "";
                Boolean manageCourier = iji.has("manage_courier") ? iji.getBoolean("manage_courier") : true;
                if (finalMap.containsKey("initiatedDate")) {
                    long diff = System.currentTimeMillis() - (long) Double.parseDouble(String.valueOf(finalMap.get(
                            "initiatedDate")));
                    PrefsManager.getInstance()
                            .putString(DoorAppController.getInstance2()
                                            .getApplicationContext(),
                                    "approvalNotificationReceivedTime", finalMap.get("initiatedDate")
                                            .toString());
                    AppLog.error(TAG, diff + " time difference");
                    int sec = (int) (diff / 1000);
                    AppLog.error(TAG, "seconds of notification : " + sec);
                    int time = PrefsManager.getInstance()
                            .getInt(DoorAppController.getInstance2()
                                            .getApplicationContext(),
                                    "approval_ttl", 120);
                    AppLog.error(TAG, "approval_ttl : " + time);
                    if (sec > time) {
                        HashMap<String, String> eMap = new HashMap<>();
                        eMap.put("second", sec + "");
                        eMap.put("approval_ttl", time + "");
                        DoorUtilities.getInstance()
                                .logEventWithContext(this, "notification_time_difference", eMap);
                        DoorUtilities.getInstance()
                                .logEventWithContext(this, "notification_time_over", null);
                        return;
                    }
                } else {
                    AppLog.error(TAG, "initiatedDate not found");
                }
                String email2 = PrefsManager.getInstance()
                        .getString(DoorAppController.getInstance2()
                                .getApplicationContext(), "user_email", "");
                if (email2 != null && !email2.equalsIgnoreCase("")
                )
                    try {
                        showApprovalNotification(DoorAppController.getInstance2()
                                        .getApplicationContext(),
                                DoorFirebaseMessagingService.generateNotificationId(),
                                title,
                                bigMessage,
                                smallMessage,
                                deepLink,
                                finalMap.get("messageType")
                                        .toString(),
                                eventName,
                                remoteMessage.getMessageId(),
                                new JSONObject(finalMap.get("button1")
                                        .toString()),
                                new JSONObject(finalMap.get("button2").toString()),
                                finalMap.containsKey("identifier") ? finalMap.get("identifier").toString() : null,
                                finalMap.containsKey("profileId") ? finalMap.get("profileId").toString() : null,
                                profileAndVisitJson,
                                trackIdentifier,
                                mask,
                                temp,
                                isEntryFromGateVistor, manageCourier, uiData, hideButtons);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                        DoorUtilities.getInstance()
                                .logEventWithContext(this, "approval_notification_exception_1", null);
                    }
                return;
            }
            else if ("NEW_CHAT".equalsIgnoreCase(remoteMessage.getData()
                    .get("messageType"))) {
                AppLog.debug(TAG, "received ID: messageType GENERAL");
                EventBus.getDefault().post(new MyEvent("CHAT"));
                String title = remoteMessage.getData()
                        .get("title");
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.app_name);
                }
                String bigMessage = remoteMessage.getData()
                        .get("bigMessage");
                String smallMessage = remoteMessage.getData()
                        .get("smallMessage");
                String threadId = remoteMessage.getData()
                        .get("threadId");
                String societyId = remoteMessage.getData()
                        .get("societyId");
                PrefsManager.getInstance()
                        .putBoolean(DoorAppController.getInstance2()
                                .getApplicationContext(), "chatNotificationBadge", Boolean.TRUE);
                Response chatNotBadgeIntent = new Response();
                chatNotBadgeIntent.setSts(2023);
                EventBus.getDefault().post(chatNotBadgeIntent);
                // notifyChatMessage returns without showing anything while ChatActivity is active.
                // The badge flag, the event and the sync service still run in that case.
                notifyChatMessage(this, DoorFirebaseMessagingService.generateNotificationId(), title,
                        bigMessage, smallMessage, remoteMessage.getMessageId(), societyId, threadId);
                startChatSyncService(societyId, threadId, "NEW_CHAT");
                return;
            } else if ("FORUM_REPLY".equalsIgnoreCase(remoteMessage.getData()
                    .get("messageType")) || "FORUM_CREATION".equalsIgnoreCase(remoteMessage.getData()
                    .get("messageType")) || "FORUM_LIKE".equalsIgnoreCase(remoteMessage.getData()
                    .get("messageType")) || "FORUM_REPLY_LIKE".equalsIgnoreCase(
                    remoteMessage.getData()
                            .get("messageType"))) {
                if ("FORUM_CREATION".equalsIgnoreCase(remoteMessage.getData()
                        .get("messageType"))) {
                    DoorUtilities.getInstance()
                            .logEventSimple("notification_forum_created");
                }
                boolean isLike = false;
                if ("FORUM_LIKE".equalsIgnoreCase(remoteMessage.getData()
                        .get("messageType")) || "FORUM_REPLY_LIKE".equalsIgnoreCase(
                        remoteMessage.getData()
                                .get("messageType"))) {
                    isLike = true;
                }
                DoorUtilities.getInstance()
                        .logEventWithContext(this, "notification_forumlike_receive", null);
                EventBus.getDefault().post(new MyEvent("FORUM_REPLY"));
                DoorUtilities.getInstance()
                        .logEventWithContext(this, "notification_forumreply_receive", null);
                String title = remoteMessage.getData()
                        .get("title");
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.app_name);
                }
                String bigMessage = remoteMessage.getData()
                        .get("bigMessage");
                String smallMessage = remoteMessage.getData()
                        .get("smallMessage");
                String forumId = remoteMessage.getData()
                        .get("forumId");
                String replyId = remoteMessage.getData()
                        .get("replyId");
                String societyId = remoteMessage.getData()
                        .get("societyId");
                String imageUrl = remoteMessage.getData()
                        .get("imageUrl");
                // Sets the forum badge flag and posts status 2023, just as the chat branch does
                // for chats.
                PrefsManager.getInstance()
                        .putBoolean(DoorAppController.getInstance2()
                                .getApplicationContext(), "forumNotificationBadge", Boolean.TRUE);
                Response forumNotBadgeIntent = new Response();
                forumNotBadgeIntent.setSts(2023);
                EventBus.getDefault().post(forumNotBadgeIntent);
                notifyForumMessage(this, DoorFirebaseMessagingService.generateNotificationId(), title,
                        bigMessage, smallMessage, remoteMessage.getMessageId(), societyId, forumId, replyId, imageUrl, isLike);
                // The sync is keyed by forumId and falls back to replyId when the payload has no
                // forumId.
                startChatSyncService(societyId, TextUtils.isEmpty(forumId) ? replyId : forumId, "FORUM_REPLY");
                return;
            } else if (MessageType.SILENT_REFRESH_TOKEN.name()
                    .equalsIgnoreCase(remoteMessage.getData()
                            .get("messageType"))) {
                DoorUtilities.getInstance()
                        .loginUser(DoorAppController.getInstance2(), null, false, null);
                return;
            } else {
                AppLog.error(TAG, "notification in - else - condition");
                if (!TextUtils.isEmpty(remoteMessage.getData()
                        .get("messageType"))) {
                    String title = remoteMessage.getData()
                            .get("title");
                    String bigMessage = remoteMessage.getData()
                            .get("bigMessage");
                    String eventName = remoteMessage.getData()
                            .get("eventName");
                    String deeplink = remoteMessage.getData()
                            .get("deepLink");
                    String imageUrl = remoteMessage.getData()
                            .get("imageUrl");
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(bigMessage) && !TextUtils.isEmpty(deeplink)) {
                        notifyGeneralMessage(DoorAppController.getInstance2()
                                        .getApplicationContext(), DoorFirebaseMessagingService.generateNotificationId(), title,
                                bigMessage,
                                deeplink,
                                remoteMessage.getData()
                                        .get("messageType"),
                                eventName,
                                remoteMessage.getMessageId(), imageUrl);
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("messageType", remoteMessage.getData()
                                .get("messageType"));
                    }
                } else {

                    AppLog.info(TAG, "Unknown notification");
                }
            }

        } catch (Exception e) {
            AppLog.logException(e);
            DoorUtilities.getInstance()
                    .logEventWithContext(this, "on_message_received_exception_2", null);
        }
    }

    /**
     * Called when FCM issues a new registration token. The token is stored in preferences and
     * forwarded to CometUtils on Android 6 and later. It is then registered with the app's push
     * service, logged, and passed to EngagementSetup.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        AppLog.error(TAG, "fcm token received");

        PrefsManager.getInstance()
                .putString(DoorAppController.getInstance2()
                        .getApplicationContext(), "fcm_token", s);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CometUtils.Companion.getInstance().pushFcmToCometchat();
        }
        DoorUtilities.getInstance()
                .registerPushService();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", s);
        DoorUtilities.getInstance()
                .logEventWithContext(this, "PushOnNewToken", hashMap);
        new EngagementSetup().registerPushToken(getApplicationContext());
    }

    /**
     * Reports the push as RECEIVED through ApiClient. Callers strip the "0:" part before calling.
     */
    private void acknowledgePush(String pushId) {
        new ApiClient().trackNotificationStatus(pushId, "RECEIVED");
    }

    /**
     * Reports the payload's own pushId, when present, with every "0:" removed, the same way
     * onMessageReceived treats the FCM message id.
     */
    private void acknowledgePushFromMap(HashMap<Object, Object> map) {
        if (map != null && map.containsKey("pushId")) acknowledgePush(map.get("pushId")
                .toString()
                .replace("0:", ""));
    }

    /**
     * Payload messageType values are compared against these names with equalsIgnoreCase, so
     * "remove_noti_screen" matches REMOVE_NOTI_SCREEN.
     */
    enum MessageType {
        VOIP_NOTIFICATION, VOIP_DICONNECT_NOTIFICATION, REMOVE_NOTI_SCREEN, SILENT_REFRESH_TOKEN
    }

    /**
     * Dismiss intent for notifications that are not tied to a chat thread.
     */
    protected PendingIntent createDismissIntent(int notificationId, Context context, String messageType, String eventName, String uniqueCode) {
        return createDismissPendingIntent(notificationId, context, messageType, eventName, uniqueCode, null);
    }

    /**
     * Builds the broadcast sent to NotificationDismissBroadcastReceiver when the user swipes the
     * notification away. The notification id is the request code, so each notification gets its
     * own PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras if an id is reused. threadId
     * is added only when non-empty, so only chat dismissals carry it.
     */
    protected PendingIntent createDismissPendingIntent(int notificationId, Context context, String messageType, String eventName, String uniqueCode, String threadId) {
        Intent intent = new Intent(context, NotificationDismissBroadcastReceiver.class);
        intent.putExtra("messageType", messageType);
        intent.putExtra("uniqueCode", uniqueCode);
        if (!TextUtils.isEmpty(threadId)) {
            intent.putExtra("threadId", threadId);
        }
        intent.putExtra("NotificationId", notificationId);
        intent.setAction("notification_cancelled");
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification.Builder builder = new Notification.Builder(this);
        builder.setDeleteIntent(pendingIntent);
        return pendingIntent;
    }

    /**
     * Shows a check-in or check-out notice with the default notification sound, the vibration
     * pattern, and a red light blinking three seconds on and three off. Tapping opens
     * DoorSplashScreen with the deep link, and a Call Him button broadcasts OPEN_DIALER. The
     * expanded style may download imageUrl synchronously, while the large icon comes from the
     * channel image.
     */
    public void notifyCheckin(Context context, int ID, String title, String bigMessage,
                              String smallMessage, String deepLink, String messageType, String eventName, String uniqueCode, String imageUrl) {
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AppLog.debug(TAG, "received ID: notifyAboutCheckinCheckOut deepLink " + deepLink);
        notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Created with sound, unlike the approval and CTA channels.
        createChannel(channelId, channelName, channelDescription, false);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context,
                        channelId).setColor(ContextCompat.getColor(context, R.color.colorAccent))
                        .setSmallIcon(R.drawable.notification_small)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.stayeasy_small))
                        .setContentTitle(title)
                        .setTicker(title)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setAutoCancel(true)
                        .setChannelId(channelId)
                        .setGroup(channelName)
                        .setSound(notificationSound)
                        .setVibrate(vibrationPattern)
                        .setLights(Color.RED, 3000, 3000)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setContentText(bigMessage);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        // The time-stamped data URI keeps this tap intent distinct from earlier ones. The request
        // code is the notification id, and FLAG_CANCEL_CURRENT replaces any matching
        // PendingIntent.
        Intent intent = new Intent(context, DoorSplashScreen.class);
        intent.setData(Uri.parse("content://" + Calendar.getInstance()
                .getTimeInMillis()));
        intent.putExtra("messageType", messageType);
        intent.putExtra("uniqueCode", uniqueCode);
        intent.putExtra("deeplink", deepLink);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(ID, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE));
        } else {
            notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(ID, PendingIntent.FLAG_CANCEL_CURRENT));
        }

        // The call button's broadcast uses the notification id as its request code and is
        // immutable on Android 12 and later. Its phone extra is a fixed value, not one taken from
        // the payload.
        Intent broadcastCallIntent = new Intent();
        broadcastCallIntent.setAction("OPEN_DIALER");
        broadcastCallIntent.setPackage(context.getPackageName());
        broadcastCallIntent.putExtra("phone", "5550100199");
        broadcastCallIntent.putExtra("notificationID", ID);
        broadcastCallIntent.putExtra("messageType", messageType);
        broadcastCallIntent.putExtra("uniqueCode", uniqueCode);
        broadcastCallIntent.putExtra("notificationTAG", android.R.attr.tag);
        broadcastCallIntent.putExtra("eventCategory", messageType + "-" + eventName);
        PendingIntent pendingIntentCall;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentCall = PendingIntent.getBroadcast(context, ID, broadcastCallIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntentCall = PendingIntent.getBroadcast(context, ID, broadcastCallIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // This broadcast carries an action and this app's package but no component, so it reaches
        // whichever of the app's receivers is registered for "OPEN_DIALER".
        notificationBuilder.addAction(R.mipmap.ic_launcher_round, "Call Him", pendingIntentCall);

        // buildNotificationStyle blocks while it downloads imageUrl, so this must run off the main
        // thread, which holds on the onMessageReceived path.
        notificationBuilder.setStyle(buildNotificationStyle(bigMessage, title, imageUrl, false));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDeleteIntent(createDismissIntent(ID, context, messageType, eventName, uniqueCode));
        // Posted with tag checkin. The system identifies the notification by this tag and the id
        // together for later updates or cancels.
        showWithImage(notificationBuilder, ID, DoorFirebaseMessagingService.imageUrl, 152, "checkin", null);
    }

    /**
     * Shows a GENERAL push. The only work here is choosing the large icon. If uiData holds a
     * notification-icon URL it is fetched, and every outcome (an icon, no icon, bad JSON or a
     * failed load) ends in afterFetchingImage, which builds and posts the notification.
     */
    public void notifyGeneral(Context context, int ID, String title, String bigMessage, String smallMessage,
                              String deepLink, String messageType, String eventName, String uniqueCode, String sosId,
                              String ticketId, String uiData, String societyId, String apartmentId, String imageUrl,
                              String pollId, String hybridUrl, String noticeId, String[] intermediateActivities,
                              String intermediateScreenData, boolean openHome) {
        AppLog.error(TAG, "received ID: notifyAboutCheckinCheckOut deepLink " + deepLink);
        notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // The general channel is created with sound, matching the sound that afterFetchingImage
        // sets on the builder.
        createChannel(channelId, channelName, channelDescription, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannels() != null
                && notificationManager.getNotificationChannels().size() > 0) {
            notificationManager.getNotificationChannels().get(0).setVibrationPattern(vibrationPattern);
            notificationManager.getNotificationChannels().get(0).setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.getNotificationChannels().get(0).setImportance(NotificationManager.IMPORTANCE_HIGH);
            notificationManager.getNotificationChannels().get(0).enableVibration(true);
        }
        if (uiData != null) {
            try {
                JSONObject uiDataJson = new JSONObject(uiData);
                if (uiDataJson.has("notification-icon")) {
                    AppLog.error(TAG, "started fetching image");
                    String iconUrl = uiDataJson.getString("notification-icon");
                    // This Glide load of a 60x60 icon is synchronous and blocks until the bitmap
                    // arrives. Glide's get() must not run on the main thread, and
                    // FirebaseMessagingService delivers onMessageReceived on a background thread.
                    // If the load or the uiData parse fails, the catch below logs it and shows the
                    // notification with the bundled icon.
                    Bitmap icon = Glide.with(context).asBitmap().load(iconUrl).submit(60, 60).get();
                    if (icon != null) {
                        afterFetchingImage(context, ID, title, bigMessage, smallMessage, deepLink, messageType, eventName,
                                uniqueCode, sosId, ticketId, icon, societyId, apartmentId, imageUrl, pollId, hybridUrl,
                                noticeId, intermediateActivities);
                    } else {
                        afterFetchingImage(context, ID, title, bigMessage, smallMessage, deepLink, messageType, eventName,
                                uniqueCode, sosId, ticketId, null, societyId, apartmentId, imageUrl, pollId, hybridUrl,
                                noticeId, intermediateActivities);
                    }
                } else {
                    AppLog.error(TAG, "type gate or notification-icon is null");
                    afterFetchingImage(context, ID, title, bigMessage, smallMessage, deepLink, messageType, eventName,
                            uniqueCode, sosId, ticketId, null, societyId, apartmentId, imageUrl, pollId, hybridUrl,
                            noticeId, intermediateActivities);
                }
            } catch (Exception e) {
                AppLog.logException(e);
                afterFetchingImage(context, ID, title, bigMessage, smallMessage, deepLink, messageType, eventName,
                        uniqueCode, sosId, ticketId, null, societyId, apartmentId, imageUrl, pollId, hybridUrl,
                        noticeId, intermediateActivities);
            }
        } else {
            AppLog.error(TAG, "ui data is null");
            afterFetchingImage(context, ID, title, bigMessage, smallMessage, deepLink, messageType, eventName,
                    uniqueCode, sosId, ticketId, null, societyId, apartmentId, imageUrl, pollId, hybridUrl,
                    noticeId, intermediateActivities);
        }
    }

    /**
     * Adds a chat message to the shared list and shows or updates one notification per thread. The
     * notification stacks the thread's recent messages with MessagingStyle and offers an inline
     * reply. Resources and the notification manager come from the application context, not from
     * the context parameter.
     */
    private void notifyChatMessage(DoorFirebaseMessagingService context, int ID, String title, String message1, String smallMessage,
                                   String messageId, String societyId, String threadId) {

        AppLog.debug("chat_notification", "received ID: notifyAboutCheckinCheckOut deepLink chat message : " + message1 + ",threadId:" + threadId);
        // While the chat screen is open, the push is neither queued nor shown, so it will not
        // appear in later stacked notifications either.
        if (ChatActivity.isActive) {
            return;
        }
        if (DoorFirebaseMessagingService.chatMessages == null) {
            DoorFirebaseMessagingService.chatMessages = new ArrayList<>();
        }

        String displayMessage = message1;

        // Mentions are reformatted and their ids replaced with display text before storing. An
        // empty message is stored as it arrived.
        if (!TextUtils.isEmpty(message1)) {
            String mentionsWithWhitespaces = MentionFormatter.format(message1);
            SpannableStringBuilder message = new SpannableStringBuilder(mentionsWithWhitespaces);
            displayMessage = DoorUtilities.getInstance().replaceMentionIds(message);
        }

        try {
            // The sender title is shortened and capitalised for display. A title over 10
            // characters keeps its first 9, so "apartment block" becomes "apartment" and then
            // "Apartment", with the first character upper-cased only when it is a letter. A title
            // of 2 to 10 characters is kept whole with its first character upper-cased. A single
            // character is kept as is.
            String msgTitle = title;
            if (title.length() > 10) {
                msgTitle = title.substring(0, 9);
                if (Character.isAlphabetic(msgTitle.charAt(0))) {
                    msgTitle = msgTitle.substring(0, 1).toUpperCase() + msgTitle.substring(1, msgTitle.length());
                }
            } else {
                if (title.length() > 1) {
                    msgTitle = title.substring(0, 1).toUpperCase() + title.substring(1, title.length());

                }
            }
            // msgTitle is empty only when title itself is empty. The caller prevents that by
            // substituting the app name, so the first branch is the one taken.
            if (!TextUtils.isEmpty(msgTitle))
                DoorFirebaseMessagingService.chatMessages.add(new ChatModel(displayMessage, threadId, msgTitle, ID));
            else if (title.length() > 8 && Character.isAlphabetic(title.charAt(0))) {
                msgTitle = title.substring(0, 1).toUpperCase() + title.substring(1, title.length());
                DoorFirebaseMessagingService.chatMessages.add(new ChatModel(displayMessage, threadId, msgTitle, ID));
            } else {
                DoorFirebaseMessagingService.chatMessages.add(new ChatModel(displayMessage, threadId, title, ID));
            }

            String email = PrefsManager.getInstance()
                    .getString(DoorAppController.getInstance2()
                            .getApplicationContext(), "user_email", "");

            // The message is queued before this check, so without a signed-in user it is stored
            // but nothing is shown.
            if (email != null && !email.equalsIgnoreCase("")) {

                // Every queued entry of this thread, compared case-insensitively, is added to the
                // style, and the first such entry's notification id is copied onto the rest. For
                // example, messages for one thread arriving with ids 500 and 900 both end up with
                // 500, so the second push updates the existing notification instead of adding
                // another. A null threadId matches nothing, and the new id is used. Each line is
                // stamped with the current time, not its arrival time.
                NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle("Me");
                int tempId = 0;
                for (ChatModel chatMsg : DoorFirebaseMessagingService.chatMessages) {
                    if (chatMsg.getThreadId() != null && chatMsg.getThreadId()
                            .equalsIgnoreCase(threadId)) {
                        if (tempId == 0)
                            tempId = chatMsg.getNotificationId();
                        else
                            chatMsg.setNotificationId(tempId);
                        messagingStyle.addMessage(new NotificationCompat.MessagingStyle.Message(DoorUtilities.buildSpannableText(chatMsg.getText()), System.currentTimeMillis(), chatMsg.getName()));
                    }

                }
                notificationManager =
                        (NotificationManager) DoorAppController.getInstance2()
                                .getApplicationContext()
                                .getSystemService(NOTIFICATION_SERVICE);
                createChannel(channelId, channelName, channelDescription, false);

                // The reply PendingIntent is keyed by the thread's notification id. It must be
                // mutable on Android 12 and later because the system writes the typed reply into
                // it through RemoteInput. Chat and forum reply intents both carry keyintenthelp
                // 101.
                PendingIntent piReply = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    piReply = PendingIntent.getBroadcast(
                            DoorAppController.getInstance2()
                                    .getApplicationContext(), tempId != 0 ? tempId : ID,
                            new Intent(DoorAppController.getInstance2()
                                    .getApplicationContext(), NotificationActionReceiver.class)
                                    .putExtra("keyintenthelp", 101)
                                    .putExtra("notificationId", tempId != 0 ? tempId : ID)
                                    .putExtra("chatThreadId", threadId)
                                    .putExtra("societyId", societyId),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {
                    piReply = PendingIntent.getBroadcast(
                            DoorAppController.getInstance2()
                                    .getApplicationContext(), tempId != 0 ? tempId : ID,
                            new Intent(DoorAppController.getInstance2()
                                    .getApplicationContext(), NotificationActionReceiver.class)
                                    .putExtra("keyintenthelp", 101)
                                    .putExtra("notificationId", tempId != 0 ? tempId : ID)
                                    .putExtra("chatThreadId", threadId)
                                    .putExtra("societyId", societyId),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // The typed text is stored under the key ChatReply; forum replies use
                // NotificationReply instead.
                RemoteInput ri = new RemoteInput.Builder("ChatReply").setLabel(getString(R.string.enter_reply))
                        .build();

                //Create action for the notification
                NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.ic_send,
                        getString(R.string.reply_now), piReply).addRemoteInput(ri)
                        .build();

                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(DoorAppController.getInstance2()
                                .getApplicationContext(),
                                channelId).setColor(ContextCompat.getColor(DoorAppController.getInstance2()
                                        .getApplicationContext(), R.color.colorAccent))
                                .setSmallIcon(R.drawable.notification_small)
                                .setLargeIcon(BitmapFactory.decodeResource(
                                        DoorAppController.getInstance2()
                                                .getApplicationContext()
                                                .getResources(), R.drawable.stayeasy_small))
                                .setContentTitle("You have a new message")
                                .setTicker("You have a new message")
                                .addAction(action)
                                .setGroup(channelName)
                                .setChannelId(channelId)
                                .setContentText(DoorUtilities.buildSpannableText(displayMessage));
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

                Intent intent = new Intent(DoorAppController.getInstance2()
                        .getApplicationContext(), DoorSplashScreen.class);
                AppLog.verbose("chat_notification", "chatlistsize:" + DoorFirebaseMessagingService.chatMessages.size());
                // isMultipleMessage counts every queued message from any thread, not just this
                // one.
                if (DoorFirebaseMessagingService.chatMessages.size() > 1) {
                    intent.putExtra("isMultipleMessage", true);
                } else {
                    intent.putExtra("isMultipleMessage", false);
                }
                intent.putExtra("chatSocietyId", societyId);
                intent.putExtra("chatThreadId", threadId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("uniqueCode", "" + DoorFirebaseMessagingService.this.uniqueCode);
                PendingIntent pIntent = null;
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(DoorAppController.getInstance2()
                        .getApplicationContext());
                taskStackBuilder.addNextIntent(intent);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The tap PendingIntent uses the new push's id, not the thread id shared
                    // above, together with FLAG_CANCEL_CURRENT.
                    pIntent = taskStackBuilder.getPendingIntent(ID,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {
                    pIntent = taskStackBuilder.getPendingIntent(ID,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                }

                notificationBuilder.setContentIntent(pIntent);

                // Keep only the latest ten chat messages
                if (DoorFirebaseMessagingService.chatMessages.size() > 10) {
                    List<ChatModel> result = DoorFirebaseMessagingService.chatMessages;
                    DoorFirebaseMessagingService.chatMessages = new ArrayList<>(result.subList(
                            result.size() - 10, DoorFirebaseMessagingService.chatMessages.size()));
                }
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle("You have a new message");
                notificationBuilder.setStyle(messagingStyle);
                notificationBuilder.setAutoCancel(true);
                // The chat dismiss broadcast carries messageType CHAT and the thread id.
                notificationBuilder.setDeleteIntent(createDismissPendingIntent(
                        ID, DoorAppController.getInstance2()
                                .getApplicationContext(), "CHAT", "chat_message", uniqueCode, threadId));
                AppLog.verbose("chat_notification", "new notification: chat:" + DoorFirebaseMessagingService.chatMessages.size());
                AppLog.error(TAG, tempId != 0 ? tempId + "" : ID + "");
                // Posting under tag chat_tag with the thread's shared id replaces that thread's
                // earlier notification, because the system identifies a notification by tag and id
                // together.
                showWithImage(notificationBuilder, tempId != 0 ? tempId : ID, DoorFirebaseMessagingService.imageUrl, 153, "chat_tag", null);

            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Shows a forum post, reply or like. It mirrors notifyChatMessage but keeps one notification
     * per push and adds the reply action only for non-like pushes. When the post-delete feature is
     * on, it watches the forum's status in Firebase Realtime Database so the notification can be
     * rewritten if the post is deleted.
     */
    private void notifyForumMessage(DoorFirebaseMessagingService context, int notificationId, String title, String message1, String smallMessage,
                                    String messageId, String societyId, String forumId, String replyId, String imageUrl, boolean isLike) {

        AppLog.debug(TAG, "received ID: notifyAboutCheckinCheckOut deepLink chat message : " + message1);
        // Nothing is queued or shown while the forum detail screen is resumed.
        if (ForumDetailOrReplyActivity.isResumed) {
            return;
        }
        String email = PrefsManager.getInstance()
                .getString(DoorAppController.getInstance2()
                        .getApplicationContext(), "user_email", "");

        if (email != null && !email.equalsIgnoreCase("")) {

            if (DoorFirebaseMessagingService.forumMessages == null) {
                DoorFirebaseMessagingService.forumMessages = new ArrayList<>();
            }

            String displayMessage = message1;

            if (!TextUtils.isEmpty(message1)) {
                String mentionsWithWhitespaces = MentionFormatter.format(message1);
                SpannableStringBuilder message = new SpannableStringBuilder(mentionsWithWhitespaces);
                displayMessage = DoorUtilities.getInstance().replaceMentionIds(message);
            }
            // Stored with a null name and keyed by forumId. Only the list's size is read below.
            DoorFirebaseMessagingService.forumMessages.add(new ChatModel(displayMessage, forumId, null, notificationId));

            notificationManager =
                    (NotificationManager) DoorAppController.getInstance2()
                            .getApplicationContext()
                            .getSystemService(NOTIFICATION_SERVICE);
            createChannel(channelId, channelName, channelDescription, false);

            PendingIntent piReply = null;
            NotificationCompat.Action action = null;
            // Likes get no reply action, so piReply and action stay null for them.
            if (!isLike) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    piReply = PendingIntent.getBroadcast(
                            DoorAppController.getInstance2()
                                    .getApplicationContext(), notificationId,
                            new Intent(DoorAppController.getInstance2()
                                    .getApplicationContext(), NotificationActionReceiver.class)
                                    .putExtra("keyintenthelp", 101).putExtra("notificationId", notificationId)
                                    .putExtra("societyId", societyId)
                                    .putExtra("forumId", forumId)
                                    .putExtra("replyId", replyId),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {
                    piReply = PendingIntent.getBroadcast(
                            DoorAppController.getInstance2()
                                    .getApplicationContext(), notificationId,
                            new Intent(DoorAppController.getInstance2()
                                    .getApplicationContext(), NotificationActionReceiver.class)
                                    .putExtra("keyintenthelp", 101).putExtra("notificationId", notificationId)
                                    .putExtra("societyId", societyId)
                                    .putExtra("forumId", forumId)
                                    .putExtra("replyId", replyId),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Forum replies are stored under the key NotificationReply.
                RemoteInput ri = new RemoteInput.Builder("NotificationReply").setLabel(getString(R.string.enter_reply))
                        .build();

                //Create action for the notification
                action = new NotificationCompat.Action.Builder(R.drawable.ic_send,
                        getString(R.string.reply_now), piReply).addRemoteInput(ri)
                        .build();
            }

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(DoorAppController.getInstance2()
                            .getApplicationContext(),
                            channelId).setColor(ContextCompat.getColor(DoorAppController.getInstance2()
                                    .getApplicationContext(), R.color.colorAccent))
                            .setSmallIcon(R.drawable.notification_small)
                            .setLargeIcon(BitmapFactory.decodeResource(
                                    DoorAppController.getInstance2()
                                            .getApplicationContext()
                                            .getResources(), R.drawable.stayeasy_small))
                            .setContentTitle(title)
                            .setTicker(title)
                            .setGroup(channelName)
                            .setChannelId(channelId)
                            .setContentText(DoorUtilities.buildSpannableText(displayMessage));
            if (action != null && !isLike) {
                notificationBuilder.addAction(action);
            }
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

            Intent intent = new Intent(DoorAppController.getInstance2()
                    .getApplicationContext(), DoorSplashScreen.class);
            AppLog.verbose("chat_notification", "forumList:" + DoorFirebaseMessagingService.forumMessages.size());
            // isMultipleForumMessage is true from the second forum push onward in this process,
            // because this class never trims the list.
            if (DoorFirebaseMessagingService.forumMessages.size() > 1) {
                intent.putExtra("isMultipleForumMessage", true);
            } else {
                intent.putExtra("isMultipleForumMessage", false);
            }
            // Logged while the notification is built, not when it is opened.
            DoorUtilities.getInstance()
                    .logEventWithContext(DoorFirebaseMessagingService.this, "notification_forumlike_open", null);
            intent.putExtra("chatSocietyId", societyId);
            intent.putExtra("chatForumId", forumId);

            intent.putExtra("chatReplyId", replyId);
            intent.putExtra("isForumOrReplyLike", isLike);
            intent.putExtra("uniqueCode", "" + uniqueCode);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pIntent = null;
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(DoorAppController.getInstance2()
                    .getApplicationContext());
            taskStackBuilder.addNextIntent(intent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pIntent = taskStackBuilder.getPendingIntent(notificationId,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                pIntent = taskStackBuilder.getPendingIntent(notificationId,
                        PendingIntent.FLAG_CANCEL_CURRENT);
            }

            notificationBuilder.setContentIntent(pIntent);

            // The forum text goes through buildSpannableText for both the summary and the big
            // text, and an image URL switches the notification to the big-picture style.
            notificationBuilder.setStyle(buildNotificationStyle(displayMessage, title, imageUrl, true));
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setDeleteIntent(createDismissIntent(
                    notificationId, DoorAppController.getInstance2()
                            .getApplicationContext(), "CHAT", "chat_message", uniqueCode));
            AppLog.verbose("chat_notification", "new notification::" + DoorFirebaseMessagingService.chatMessages.size());
            // Posted under tag forum_tag with this push's own id, so each forum push gets its own
            // notification.
            showWithImage(notificationBuilder, notificationId, DoorFirebaseMessagingService.imageUrl, 154, "forum_tag", null);
            // A second, plainer builder is prepared for the deletion case. ForumStatusListener
            // reposts it under the same id and tag, replacing the original with a notice that the
            // forum is gone.
            if (DoorUtilities.getChatConfiguration().isEnablePostDeleteFeature()) {
                NotificationCompat.Builder notificationBuilder1 =
                        new NotificationCompat.Builder(DoorAppController.getInstance2()
                                .getApplicationContext(),
                                channelId).setColor(ContextCompat.getColor(DoorAppController.getInstance2()
                                        .getApplicationContext(), R.color.colorAccent))
                                .setSmallIcon(R.drawable.notification_small)
                                .setLargeIcon(BitmapFactory.decodeResource(
                                        DoorAppController.getInstance2()
                                                .getApplicationContext()
                                                .getResources(), R.drawable.stayeasy_small))
                                .setContentTitle(title)
                                .setTicker(title)
                                .setChannelId(channelId)
                                .setContentText(DoorUtilities.buildSpannableText(displayMessage));
                DatabaseReference commentRefs = FirebaseDatabase.getInstance()
                        .getReference()
                        .child("chat/" + societyId)
                        .child("forum")
                        .child(forumId)
                        .child("status");
                // addValueEventListener fires once with the current value and then again on every
                // change, so a forum already deleted when the push arrives is rewritten at once.
                // The listener stays registered until it sees DELETE.
                commentRefs.addValueEventListener(new ForumStatusListener(notificationId, notificationBuilder1, commentRefs));
            }
        }
    }

    /**
     * Builds the allow broadcast for the standard action buttons. It targets
     * NotificationActionReceiver explicitly with action allow and uses the notification id as
     * request code. It carries the visit id and an eventCategory of messageType-eventName. On
     * Android 12 and later only FLAG_MUTABLE is set, so an existing matching PendingIntent keeps
     * its earlier extras; older versions use FLAG_UPDATE_CURRENT.
     */
    private PendingIntent createAllowIntent(Context context, int uniqueId, String messageType, String eventName, String visitId, NotificationCompat.Builder notificationBuilder) {
        AppLog.error("alex", "allowButton notiId -- " + uniqueId);
        Intent broadcastAllowIntent = new Intent();
        broadcastAllowIntent.setClass(DoorAppController.getInstance2()
                .getApplicationContext(), NotificationActionReceiver.class);
        broadcastAllowIntent.setAction("allow");

        broadcastAllowIntent.putExtra("id", "123");
        broadcastAllowIntent.putExtra("notificationID", uniqueId);
        broadcastAllowIntent.putExtra("messageType", messageType);
        broadcastAllowIntent.putExtra("uniqueCode", uniqueCode);
        broadcastAllowIntent.putExtra("notificationTAG", "" + uniqueId);
        broadcastAllowIntent.putExtra("visitId", visitId);
        broadcastAllowIntent.putExtra("eventCategory", messageType + "-" + eventName);
        PendingIntent pendingIntentAllow = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentAllow = PendingIntent.getBroadcast(context, uniqueId, broadcastAllowIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntentAllow = PendingIntent.getBroadcast(context, uniqueId, broadcastAllowIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntentAllow;
    }

    /**
     * Deny counterpart of createAllowIntent, with the same request code. The different action
     * keeps the two PendingIntents separate under Intent.filterEquals.
     */
    private PendingIntent createDenyIntent(Context context, int uniqueId, String messageType, String eventName, String visitId) {
        AppLog.error("alex", "denyButton");
        Intent broadcastDenyIntent = new Intent();
        broadcastDenyIntent.setClass(DoorAppController.getInstance2()
                .getApplicationContext(), NotificationActionReceiver.class);
        broadcastDenyIntent.setAction("deny");
        broadcastDenyIntent.putExtra("id", "123");
        broadcastDenyIntent.putExtra("notificationID", uniqueId);
        broadcastDenyIntent.putExtra("messageType", messageType);
        broadcastDenyIntent.putExtra("uniqueCode", uniqueCode);
        broadcastDenyIntent.putExtra("notificationTAG", android.R.attr.tag);
        broadcastDenyIntent.putExtra("visitId", visitId);
        broadcastDenyIntent.putExtra("eventCategory", messageType + "-" + eventName);
        PendingIntent pendingIntentDeny;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentDeny = PendingIntent.getBroadcast(context, uniqueId, broadcastDenyIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntentDeny = PendingIntent.getBroadcast(context, uniqueId, broadcastDenyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntentDeny;
    }

    /**
     * This broadcast has no component and is delivered by its action within this app's package.
     */
    private PendingIntent createCallIntent(Context context, int uniqueId, String messageType, String eventName) {
        // Carries no visit id and no phone extra. Like the others, it uses the notification id as
        // its request code.
        Intent broadcastCallIntent = new Intent();
        broadcastCallIntent.setAction("OPEN_DIALER");
        broadcastCallIntent.setPackage(context.getPackageName());
        broadcastCallIntent.putExtra("notificationID", uniqueId);
        broadcastCallIntent.putExtra("messageType", messageType);
        broadcastCallIntent.putExtra("uniqueCode", uniqueCode);
        broadcastCallIntent.putExtra("notificationTAG", android.R.attr.tag);
        broadcastCallIntent.putExtra("eventCategory", messageType + "-" + eventName);
        PendingIntent pendingIntentCall;
        // Unlike the allow and deny intents, this one is immutable on Android 12 and later and
        // refreshes its extras on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentCall = PendingIntent.getBroadcast(context, uniqueId, broadcastCallIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntentCall = PendingIntent.getBroadcast(context, uniqueId, broadcastCallIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntentCall;
    }

    /**
     * Fallback for message types with no dedicated branch. Compared with the GENERAL path it has
     * no subtext, no sound or vibration beyond DEFAULT_ALL, and a route extra of
     * messageType-eventName. showWithImage takes its large icon from the channel image or the
     * bundled drawable.
     */
    public void notifyGeneralMessage(Context context, int ID, String title, String bigMessage,
                                     String deepLink, String messageType, String eventName, String uniqueCode, String imageUrl) {
        AppLog.verbose("chat_notification", "general message");
        notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        createChannel(channelId, channelName, channelDescription, false);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId).setColor(ContextCompat.getColor(context, R.color.colorAccent))
                        .setSmallIcon(R.drawable.notification_small)
                        .setContentTitle(title)
                        .setTicker(title)
                        .setGroup(channelName)
                        .setContentText(bigMessage);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

        Intent intent = new Intent(context, DoorSplashScreen.class);
        intent.setData(Uri.parse("content://" + Calendar.getInstance()
                .getTimeInMillis()));
        intent.putExtra("messageType", messageType);
        intent.putExtra("uniqueCode", uniqueCode);
        intent.putExtra("deeplink", deepLink);
        intent.putExtra("route", messageType + "-" + eventName);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // Passing null adds no intermediateActivities extra.
        putIntermediateActivities(intent, null);
        taskStackBuilder.addNextIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(ID, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE));
        } else {
            notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(ID, PendingIntent.FLAG_CANCEL_CURRENT));
        }

        notificationBuilder.setStyle(buildNotificationStyle(bigMessage, title, imageUrl, false));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDeleteIntent(createDismissIntent(ID, context, messageType, eventName, uniqueCode));
        showWithImage(notificationBuilder, ID, DoorFirebaseMessagingService.imageUrl, 150, "tag_GENERIC", null);
    }

    /**
     * Derives an id from the clock by keeping the low 32 bits of the millisecond time; for example
     * 1700000000000 ms becomes -807049216. Ids can be negative and repeat after about 49.7 days.
     * Two calls in the same millisecond return the same id.
     */
    public static int generateNotificationId() {
        long time = new Date().getTime();
        AppLog.info(TAG, "generated notification ID " + time);
        return (int) time;
    }

    /**
     * Called from the REMOVE_NOTI_SCREEN and ENTRY_APPROVED paths and from the approval timer. Any
     * exception from the player is logged and swallowed.
     */
    public static void stopRingtone() {
        try {
            ApprovalRingtonePlayer.getInstance()
                    .stopRingtone("DoorFirebaseMessagingService stopRingtone");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Cancels a notification posted without a tag, which is how approval notifications are posted.
     * The notificationTag argument serves only as the log tag. Below Android 12 it also broadcasts
     * ACTION_CLOSE_SYSTEM_DIALOGS to collapse the shade. From Android 12 the platform refuses that
     * broadcast from most apps, so it is skipped there.
     */
    public static void clearNotification(Context context, String notificationTag, int id) {
        AppLog.error(notificationTag, "clearNotification ID: " + id);
        NotificationManager notifManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.cancel(id);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Intent it =
                    new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);
        }
    }

    /**
     * Starts ChatSyncForegroundService with the society id, the thread id and the chat type. On
     * Android 8 and later ContextCompat uses startForegroundService, which obliges the started
     * service to call startForeground shortly after it starts.
     */
    public void startChatSync(String parentId, String contextId, String category) {

        Intent serviceIntent = new Intent(DoorAppController.getInstance2()
                .getApplicationContext(),
                ChatSyncForegroundService.class);
        serviceIntent.putExtra("inputExtra", "Checking for new messages");
        serviceIntent.putExtra("societyId", parentId);
        serviceIntent.putExtra("threadId", contextId);
        serviceIntent.putExtra("chatType", category);
        ContextCompat.startForegroundService(DoorAppController.getInstance2()
                .getApplicationContext(), serviceIntent);
    }

    private void startChatSyncService(String societyId, String threadId, String chatType) {
        startChatSync(societyId, threadId, chatType);
    }

    /**
     * Creates or updates a high-importance channel on Android 8 and later, skipped while the name
     * is empty or no manager is set. For an existing channel id the platform updates only the name
     * and description. The silent flag and the importance therefore take effect only when the id
     * is first created, so a channel first made with sound stays audible when a later call asks
     * for silence.
     */
    private void createChannel(String channelId, String channelName, String channelDescription, Boolean silent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelName.isEmpty() && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            if (silent) {
                channel.setSound(null, null);
            }
            channel.setDescription(channelDescription);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Chooses the expanded style. A non-empty image URL other than the literal string "null" gives
     * a BigPictureStyle whose bitmap is downloaded synchronously, blocking the caller. A failed
     * download still returns the picture style, just without a picture. Otherwise a BigTextStyle
     * shows the full message. The spannable flag routes the text through buildSpannableText.
     */
    private NotificationCompat.Style buildNotificationStyle(String message, String title, String imageUrl, boolean spannable) {
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equalsIgnoreCase("null")) {
            Bitmap bitmap;
            try {
                bitmap = Glide.with(DoorAppController.getInstance2().getApplicationContext())
                        .asBitmap()
                        .load(imageUrl)
                        .submit()
                        .get();
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            if (spannable) {
                bigPictureStyle.setSummaryText(DoorUtilities.buildSpannableText(message));
            } else {
                bigPictureStyle.setSummaryText(message);
            }
            bigPictureStyle.setBigContentTitle(title);
            if (bitmap != null) {
                bigPictureStyle.bigPicture(bitmap);
            }
            return bigPictureStyle;
        }
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        if (spannable) {
            bigTextStyle.setSummaryText(DoorUtilities.buildSpannableText(message));
            bigTextStyle.bigText(DoorUtilities.buildSpannableText(message));
        } else {
            bigTextStyle.setSummaryText(message);
            bigTextStyle.bigText(message);
        }
        return bigTextStyle;
    }

    /**
     * Posts or replaces the summary that bundles this channel's notifications. It uses channelName
     * as the group key, the same one the children use, and groupNotificationId as its id with no
     * tag, so repeated calls update a single summary.
     */
    private void showGroupSummary(int groupId, NotificationManager manager) {
        manager.notify(groupId,
                new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setContentTitle(channelDescription)
                        .setContentText(channelDescription)
                        .setColor(ContextCompat.getColor(DoorAppController.getInstance2().getApplicationContext(), R.color.colorAccent))
                        .setSmallIcon(R.drawable.notification_small)
                        .setStyle(new NotificationCompat.InboxStyle().addLine(channelDescription))
                        .setGroup(channelName)
                        .setAutoCancel(true)
                        .setGroupSummary(true)
                        .build());
    }

    /**
     * Sets the large icon and posts. A supplied bitmap posts at once, and a null URL uses the
     * bundled drawable and posts at once. Otherwise Glide loads the URL asynchronously and posts
     * from its callback, falling back to the bundled drawable on failure. In that case the
     * notification appears after this method has returned.
     */
    private void showWithImage(NotificationCompat.Builder notificationBuilder, int notificationId, String largeIconUrl,
                               int notificationType, String tag, Bitmap largeIcon) {
        if (largeIcon != null) {
            notificationBuilder.setLargeIcon(largeIcon);
            publishNotification(notificationBuilder, notificationId, notificationType, tag);
            return;
        }
        if (largeIconUrl == null) {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    R.drawable.stayeasy_small));
            publishNotification(notificationBuilder, notificationId, notificationType, tag);
        } else {
            // The callbacks post the captured builder, id and tag. notificationManager and
            // groupNotificationId are read when the callback runs.
            Glide.with(getApplicationContext()).asBitmap().load(largeIconUrl).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    notificationBuilder.setLargeIcon(resource);
                    publishNotification(notificationBuilder, notificationId, notificationType, tag);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    AppLog.error(TAG, "onLoadFailed: large notification image loading failed");
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext()
                            .getResources(), R.drawable.stayeasy_small));
                    publishNotification(notificationBuilder, notificationId, notificationType, tag);
                }
            });
        }
    }

    /**
     * Builds the notification, hides the platform right_icon view in each layout present, posts it
     * under the tag and id, and then reposts the group summary.
     */
    private void publishNotification(NotificationCompat.Builder notificationBuilder, int notificationId, int notificationType, String tag) {
        Notification notification = notificationBuilder.build();
        // Hide the system right icon in every notification layout
        int identifier = getApplicationContext().getResources()
                .getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
        // getIdentifier returns 0 when the platform has no right_icon id, and then no layout is
        // touched. The collapsed layout is changed only when a content intent is set.
        if (identifier != 0) {
            if (notification.contentIntent != null) {
                RemoteViews contentView = notification.contentView;
                if (contentView != null) {
                    contentView.setViewVisibility(identifier, View.INVISIBLE);
                }
            }
            RemoteViews headsUpContentView = notification.headsUpContentView;
            if (headsUpContentView != null) {
                headsUpContentView.setViewVisibility(identifier, View.INVISIBLE);
            }
            RemoteViews bigContentView = notification.bigContentView;
            if (bigContentView != null) {
                bigContentView.setViewVisibility(identifier, View.INVISIBLE);
            }
        }
        notificationManager.notify(tag, notificationId, notification);
        showGroupSummary(groupNotificationId, notificationManager);
    }

    /**
     * Shows a visitor approval prompt. It schedules the ringtone to stop after 30 seconds and
     * records the id for REMOVE_NOTI_SCREEN. It builds approve and deny controls in custom
     * layouts, saves the request for the approval screen, and launches
     * NotificationActivityForApproval directly. It adds standard action buttons on Android 12 and
     * earlier, starts the approval alert according to the ringer mode, and finally posts the
     * notification without a tag.
     */
    private void showApprovalNotification(Context context, int notificationId, String title, String bigMessage,
                                          String smallMessage, String deepLink, String messageType, String eventName,
                                          String uniqueCode, JSONObject buttonOne, JSONObject buttonTwo, String visitId,
                                          String profileId, String profileAndVisitJson, String trackIdentifier,
                                          String isVisitorWearMask, String visitorTemperature, String visitorHealthValue,
                                          Boolean isCollectCourierEnabled, String uiData, Boolean hideActions) {
        // Each call starts its own Timer thread. After 30000 ms the task stops the ringtone and
        // cancels the timer, so the thread ends.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                DoorFirebaseMessagingService.stopRingtone();
                timer.cancel();
            }
        }, 30000L);
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        DoorFirebaseMessagingService.currentNotificationId = notificationId;
        // The approval channel is created silent, and the sound comes from ApprovalRingtonePlayer
        // further down.
        createChannel(channelId, channelName, channelDescription, Boolean.TRUE);
        // This intent serves as the full-screen intent, the direct launch and the content intent.
        // CLEAR_TASK clears any existing task the activity would join before starting it. The
        // time-stamped data URI keeps each approval's intent distinct even though the full-screen
        // PendingIntent uses request code 0.
        Intent intent = new Intent(DoorAppController.getInstance2().getApplicationContext(), NotificationActivityForApproval.class);
        intent.setData(Uri.parse("content://" + Calendar.getInstance().getTimeInMillis()));
        intent.putExtra("messageType", messageType);
        intent.putExtra("uniqueCode", uniqueCode);
        intent.putExtra("visitId", visitId);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("profileAndVisitJson", profileAndVisitJson);
        intent.putExtra("isVisitorWearMask", isVisitorWearMask);
        intent.putExtra("visitorTemperature", visitorTemperature);
        intent.putExtra("visitorHealthValue", visitorHealthValue);
        intent.putExtra("identifier", trackIdentifier);
        intent.putExtra("deeplink", deepLink);
        intent.putExtra("isCollectCourierEnabled", isCollectCourierEnabled);
        intent.putExtra("uiData", uiData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int sdkInt = Build.VERSION.SDK_INT;
        PendingIntent fullScreenIntent = sdkInt >= Build.VERSION_CODES.S
                ? PendingIntent.getActivity(DoorAppController.getInstance2().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                : PendingIntent.getActivity(DoorAppController.getInstance2().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.approval_notification_layout);
        expandedView.setTextViewText(2131364800, title);
        expandedView.setTextViewText(R.id.descriptionTextView, bigMessage);
        RemoteViews collapsedView = new RemoteViews(context.getPackageName(), R.layout.approval_notification_layout_collapsed);
        collapsedView.setTextViewText(2131364800, title);
        // hideActions hides the whole action row in both layouts; otherwise deny and allow
        // broadcasts are attached to it.
        if (hideActions) {
            expandedView.setViewVisibility(R.id.linearLayoutOther, View.GONE);
            collapsedView.setViewVisibility(R.id.linearLayoutOther, View.GONE);
        } else {
            Intent denyIntent = new Intent(context, NotificationActionReceiver.class);
            denyIntent.setAction("deny");
            denyIntent.putExtra("id", "123");
            denyIntent.putExtra("notificationID", notificationId);
            denyIntent.putExtra("messageType", messageType);
            denyIntent.putExtra("uniqueCode", uniqueCode);
            denyIntent.putExtra("notificationTAG", "" + uniqueCode);
            denyIntent.putExtra("visitId", visitId);
            denyIntent.putExtra("eventCategory", messageType + "-" + eventName);
            PendingIntent denyPendingIntent;
            if (sdkInt >= Build.VERSION_CODES.S) {
                // Deny and allow here use fixed request code 0 and no data URI. With
                // FLAG_UPDATE_CURRENT, the newest approval's extras therefore replace those of any
                // earlier approval notification still showing.
                denyPendingIntent = PendingIntent.getBroadcast(context, 0, denyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                denyPendingIntent = PendingIntent.getBroadcast(context, 0, denyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            expandedView.setOnClickPendingIntent(R.id.linearLayoutDeny, denyPendingIntent);
            collapsedView.setOnClickPendingIntent(R.id.linearLayoutDeny, denyPendingIntent);
            Intent allowIntent = new Intent(context, NotificationActionReceiver.class);
            allowIntent.setAction("allow");
            allowIntent.putExtra("id", "123");
            allowIntent.putExtra("notificationID", notificationId);
            allowIntent.putExtra("messageType", messageType);
            allowIntent.putExtra("uniqueCode", uniqueCode);
            allowIntent.putExtra("notificationTAG", "" + uniqueCode);
            allowIntent.putExtra("visitId", visitId);
            allowIntent.putExtra("eventCategory", messageType + "-" + eventName);
            PendingIntent allowPendingIntent;
            if (sdkInt >= Build.VERSION_CODES.S) {
                allowPendingIntent = PendingIntent.getBroadcast(context, 0, allowIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                allowPendingIntent = PendingIntent.getBroadcast(context, 0, allowIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            expandedView.setOnClickPendingIntent(R.id.linearLayoutApprove, allowPendingIntent);
            collapsedView.setOnClickPendingIntent(R.id.linearLayoutApprove, allowPendingIntent);
        }
        // Only actionable approvals with profile data are saved, under the same preference key
        // that REMOVE_NOTI_SCREEN removes.
        if (!hideActions && profileAndVisitJson != null) {
            ApprovalNotificationModel model = new ApprovalNotificationModel();
            model.setProfileId(visitId);
            model.setTrackIdentifier(trackIdentifier);
            model.setNotificationId(notificationId);
            model.setProfileAndVisitJson(profileAndVisitJson);
            PrefsManager.getInstance().putObject(this, "approvalNotificationData", model);
        }
        // The builder sets no sound and CATEGORY_CALL. Its DEFAULT_ALL is narrowed to lights and
        // vibration further down, before the build.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setSmallIcon(R.drawable.notification_small)
                .setBadgeIconType(R.drawable.badge_icon)
                .setContentTitle(title)
                .setTicker(title)
                .setSound(null)
                .setChannelId(channelId)
                .setGroup(channelName)
                .setCategory(Notification.CATEGORY_CALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentText(bigMessage)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setDeleteIntent(createDismissIntent(notificationId, context, messageType, eventName, uniqueCode));
        // Every version branch also calls startActivity directly. From Android 10, background
        // activity starts are restricted, and the full-screen intent set in this branch is the
        // route the system allows for showing the screen over other apps. Android 6 and earlier
        // get a BigTextStyle instead of the custom views.
        if (sdkInt >= Build.VERSION_CODES.Q) {
            notificationBuilder.setFullScreenIntent(fullScreenIntent, true);
            if (!hideActions) {
                notificationBuilder.setCustomContentView(collapsedView);
            }
            notificationBuilder.setCustomBigContentView(expandedView);
            notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(intent);
        } else if (sdkInt <= Build.VERSION_CODES.M) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(bigMessage);
            notificationBuilder.setStyle(bigTextStyle);
            startActivity(intent);
        } else {
            if (!hideActions) {
                notificationBuilder.setCustomContentView(collapsedView);
            }
            notificationBuilder.setCustomBigContentView(expandedView);
            notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(intent);
        }
        // Tapping the notification opens the same approval intent, keyed by notificationId.
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addNextIntent(intent);
        PendingIntent contentIntent = sdkInt >= Build.VERSION_CODES.S
                ? taskStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE)
                : taskStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_CANCEL_CURRENT);
        // Replaces the earlier DEFAULT_ALL, so the system adds no default sound.
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        notificationBuilder.setContentIntent(contentIntent);
        Notification notification = notificationBuilder.build();
        // On Android 12 and earlier, the button JSON also produces standard action buttons:
        // button2's first, then button1's. Each is added only when show is "true" and the title is
        // allow, deny or call in any case. For example, {"show":"true","title":"Allow"} adds an
        // Allow action through createAllowIntent. These depend only on the JSON, not on
        // hideActions, and the notification is rebuilt to include them.
        if (sdkInt <= Build.VERSION_CODES.S) {
            if (buttonTwo != null && buttonTwo.optString("show").equalsIgnoreCase("true")) {
                if (buttonTwo.optString("title").equalsIgnoreCase("allow")) {
                    notificationBuilder.addAction(R.drawable.ic_done_black_24dp, "" + buttonTwo.optString("title"),
                            createAllowIntent(context, notificationId, messageType, eventName, visitId, notificationBuilder));
                }
                if (buttonTwo.optString("title").equalsIgnoreCase("deny")) {
                    notificationBuilder.addAction(R.drawable.ic_close_black_24dp, "" + buttonTwo.optString("title"),
                            createDenyIntent(context, notificationId, messageType, eventName, visitId));
                }
                if (buttonTwo.optString("title").equalsIgnoreCase("call")) {
                    notificationBuilder.addAction(R.drawable.ic_family_call, "" + buttonTwo.optString("title"),
                            createCallIntent(context, notificationId, messageType, eventName));
                }
            }
            if (buttonOne != null && buttonOne.optString("show").equalsIgnoreCase("true")) {
                if (buttonOne.optString("title").equalsIgnoreCase("allow")) {
                    notificationBuilder.addAction(R.drawable.ic_done_black_24dp, "" + buttonOne.optString("title"),
                            createAllowIntent(context, notificationId, messageType, eventName, visitId, notificationBuilder));
                }
                if (buttonOne.optString("title").equalsIgnoreCase("deny")) {
                    notificationBuilder.addAction(R.drawable.ic_close_black_24dp, "" + buttonOne.optString("title"),
                            createDenyIntent(context, notificationId, messageType, eventName, visitId));
                }
                if (buttonOne.optString("title").equalsIgnoreCase("call")) {
                    notificationBuilder.addAction(R.drawable.ic_family_call, "" + buttonOne.optString("title"),
                            createCallIntent(context, notificationId, messageType, eventName));
                }
            }
            notification = notificationBuilder.build();
        }
        // Hide the system right icon in every notification layout
        int identifier = context.getResources()
                .getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
        if (identifier != 0) {
            if (notification.contentIntent != null) {
                RemoteViews contentView = notification.contentView;
                if (contentView != null) {
                    contentView.setViewVisibility(identifier, View.INVISIBLE);
                }
            }
            RemoteViews headsUpContentView = notification.headsUpContentView;
            if (headsUpContentView != null) {
                headsUpContentView.setViewVisibility(identifier, View.INVISIBLE);
            }
            RemoteViews bigContentView = notification.bigContentView;
            if (bigContentView != null) {
                bigContentView.setViewVisibility(identifier, View.INVISIBLE);
            }
        }
        // prepareApprovalAlert runs before the ringer-mode choice. Silent and vibrate modes start
        // only the approval alert. Normal mode also plays the ringtone unless a call is active,
        // app notifications are disabled, or the channel's importance is NONE. Those blocked
        // normal-mode cases, and any other ringer mode, are logged as APPROVAL_RING_FAILED along
        // with the audio state.
        DoorUtilities.getInstance().prepareApprovalAlert();
        AudioManager audioManager = (AudioManager) DoorAppController.getInstance2().getApplicationContext()
                .getSystemService(AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            AppLog.info("MyApp", "Silent mode");
            DoorUtilities.getInstance().logEventWithContext(this, "APPROVAL_RING_SILENT", null);
            DoorUtilities.getInstance().startApprovalAlert();
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            AppLog.info("MyApp", "Vibrate mode");
            DoorUtilities.getInstance().startApprovalAlert();
            DoorUtilities.getInstance().logEventWithContext(this, "APPROVAL_RING_VIBRATE", null);
        } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            AppLog.info("MyApp", "Normal mode");
            DoorUtilities.getInstance().startApprovalAlert();
            DoorUtilities.getInstance().logEventWithContext(this, "APPROVAL_RING_NORMAL", null);
            boolean channelDisabled;
            NotificationChannel channel;
            // The channel check runs only on Android 8 and later, and only when DoorUtilities
            // finds the channel. Importance NONE means the channel is blocked.
            if (sdkInt >= Build.VERSION_CODES.O && notification.getChannelId() != null
                    && (channel = DoorUtilities.getNotificationChannel(notification.getChannelId())) != null
                    && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                DoorUtilities.getInstance().logEventWithContext(this, "notification_disabled", null);
                channelDisabled = true;
            } else {
                channelDisabled = false;
            }
            if (audioManager.getMode() != AudioManager.MODE_IN_CALL
                    && !DoorUtilities.getInstance().isNotificationDisabled(DoorAppController.getInstance2())
                    && !channelDisabled) {
                ApprovalRingtonePlayer.getInstance().playRingtone();
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("ringerMode", "" + audioManager.getRingerMode());
                map.put("mode", "" + audioManager.getMode());
                map.put("ringVolume", "" + audioManager.getStreamVolume(AudioManager.STREAM_RING));
                map.put("mediaVolume", "" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                map.put("notificationDisabled", "" + DoorUtilities.getInstance().isNotificationDisabled(DoorAppController.getInstance2()));
                DoorUtilities.getInstance().logEventWithContext(this, "APPROVAL_RING_FAILED", map);
            }
        } else {
            DoorUtilities.getInstance().startApprovalAlert();
            HashMap<String, String> map = new HashMap<>();
            map.put("ringerMode", "" + audioManager.getRingerMode());
            map.put("mode", "" + audioManager.getMode());
            DoorUtilities.getInstance().logEventWithContext(this, "APPROVAL_RING_FAILED", map);
        }
        // Posted without a tag, so clearNotification, which cancels by id alone, can remove it.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Shows a food-order prompt with accept and reject controls. Every PendingIntent and the
     * notification id use the order id's hashCode, so a second push for the same order replaces
     * the first; an id of "abc", for instance, gives 96354. On Android 8 and later the system
     * removes the notification after 60 seconds. The activity is launched directly, as for
     * approvals.
     */
    private void showFoodOrderNotification(Context context, FoodOrder order, String title, String bigMessage) {
        int requestCode = order.getBody().getId().hashCode();
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Created silent, like the approval channel. The ring comes from CallRingtoneWrapper
        // further down.
        createChannel(channelId, channelName, channelDescription, Boolean.TRUE);
        Intent intent = new Intent(DoorAppController.getInstance2().getApplicationContext(), FoodOrderApprovalActivity.class);
        intent.putExtra("food.order.extra", order);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int sdkInt = Build.VERSION.SDK_INT;
        PendingIntent fullScreenIntent = sdkInt >= Build.VERSION_CODES.S
                ? PendingIntent.getActivity(DoorAppController.getInstance2().getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                : PendingIntent.getActivity(DoorAppController.getInstance2().getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // One layout serves as both the collapsed and the expanded view.
        RemoteViews orderView = new RemoteViews(context.getPackageName(), R.layout.approval_notification_layout);
        orderView.setTextViewText(2131364800, title);
        orderView.setTextViewText(R.id.descriptionTextView, bigMessage);
        // Reject, accept and cancel share the request code but differ in action, so each keeps its
        // own PendingIntent.
        Intent rejectIntent = new Intent(context, FoodOrderNotificationReceiver.class);
        rejectIntent.setAction("android.action.food.reject");
        rejectIntent.putExtra("android.extra.food.order", order);
        orderView.setOnClickPendingIntent(R.id.linearLayoutDeny,
                sdkInt >= Build.VERSION_CODES.S
                        ? PendingIntent.getBroadcast(context, requestCode, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                        : PendingIntent.getBroadcast(context, requestCode, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent acceptIntent = new Intent(context, FoodOrderNotificationReceiver.class);
        acceptIntent.setAction("android.action.food.accept");
        acceptIntent.putExtra("android.extra.food.order", order);
        orderView.setOnClickPendingIntent(R.id.linearLayoutApprove,
                sdkInt >= Build.VERSION_CODES.S
                        ? PendingIntent.getBroadcast(context, requestCode, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                        : PendingIntent.getBroadcast(context, requestCode, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent cancelIntent = new Intent(context, FoodOrderNotificationReceiver.class);
        cancelIntent.setAction("android.action.notification.cancel");
        cancelIntent.putExtra("android.extra.food.order", order);
        PendingIntent cancelPendingIntent = sdkInt >= Build.VERSION_CODES.S
                ? PendingIntent.getBroadcast(context, requestCode, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                : PendingIntent.getBroadcast(context, requestCode, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setSmallIcon(R.drawable.notification_small)
                .setBadgeIconType(R.drawable.badge_icon)
                .setContentTitle(title)
                .setTicker(title)
                .setSound(null)
                .setChannelId(channelId)
                .setGroup(channelName)
                .setTimeoutAfter(60000L)
                .setCategory(Notification.CATEGORY_CALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentText(bigMessage)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setDeleteIntent(cancelPendingIntent);
        // As with approvals, every branch launches the activity directly. Android 6 and earlier
        // use a BigTextStyle here and get standard Accept and Reject buttons further down instead
        // of the custom layout.
        if (sdkInt >= Build.VERSION_CODES.Q) {
            notificationBuilder.setFullScreenIntent(fullScreenIntent, true);
            notificationBuilder.setCustomContentView(orderView);
            notificationBuilder.setCustomBigContentView(orderView);
            notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(intent);
        } else if (sdkInt <= Build.VERSION_CODES.M) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(bigMessage);
            notificationBuilder.setStyle(bigTextStyle);
            startActivity(intent);
        } else {
            notificationBuilder.setCustomContentView(orderView);
            notificationBuilder.setCustomBigContentView(orderView);
            notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(intent);
        }
        TaskStackBuilder.create(context).addNextIntent(intent);
        PendingIntent contentIntent = sdkInt >= Build.VERSION_CODES.S
                ? PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                : PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Narrows the defaults to lights and vibration, so the system adds no sound.
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        notificationBuilder.setContentIntent(contentIntent);
        Notification notification = notificationBuilder.build();
        Intent acceptActionIntent = new Intent();
        acceptActionIntent.setClass(DoorAppController.getInstance2().getApplicationContext(), FoodOrderNotificationReceiver.class);
        acceptActionIntent.setAction("android.action.food.accept");
        acceptActionIntent.putExtra("android.extra.food.order", order);
        PendingIntent acceptPendingIntent = sdkInt >= Build.VERSION_CODES.S
                ? PendingIntent.getBroadcast(context, requestCode, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                : PendingIntent.getBroadcast(context, requestCode, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent rejectActionIntent = new Intent();
        rejectActionIntent.setClass(DoorAppController.getInstance2().getApplicationContext(), FoodOrderNotificationReceiver.class);
        rejectActionIntent.setAction("android.action.food.reject");
        rejectActionIntent.putExtra("android.extra.food.order", order);
        PendingIntent rejectPendingIntent = sdkInt >= Build.VERSION_CODES.S
                ? PendingIntent.getBroadcast(context, requestCode, rejectActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                : PendingIntent.getBroadcast(context, requestCode, rejectActionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Standard buttons are added only on Android 6 and earlier, where the custom layout is not
        // used, and the notification is rebuilt to include them.
        if (sdkInt <= Build.VERSION_CODES.M) {
            notificationBuilder.addAction(R.drawable.ic_done_black_24dp, "Accept", acceptPendingIntent);
            notificationBuilder.addAction(R.drawable.ic_close_black_24dp, "Reject", rejectPendingIntent);
            notification = notificationBuilder.build();
        }
        // Hide the system right icon in every notification layout
        int identifier = context.getResources()
                .getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
        if (identifier != 0) {
            if (notification.contentIntent != null) {
                RemoteViews contentView = notification.contentView;
                if (contentView != null) {
                    contentView.setViewVisibility(identifier, View.INVISIBLE);
                }
            }
            RemoteViews headsUpContentView = notification.headsUpContentView;
            if (headsUpContentView != null) {
                headsUpContentView.setViewVisibility(identifier, View.INVISIBLE);
            }
            RemoteViews bigContentView = notification.bigContentView;
            if (bigContentView != null) {
                bigContentView.setViewVisibility(identifier, View.INVISIBLE);
            }
        }
        // Only a normal ringer mode outside a call plays the ring, through CallRingtoneWrapper.
        // Silent and vibrate modes only log, and unlike approvals, startApprovalAlert is not
        // called.
        DoorUtilities.getInstance().prepareApprovalAlert();
        AudioManager audioManager = (AudioManager) DoorAppController.getInstance2().getApplicationContext()
                .getSystemService(AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            AppLog.info("MyApp", "Silent mode");
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            AppLog.info("MyApp", "Vibrate mode");
        } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            AppLog.info("MyApp", "Normal mode");
            if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                CallRingtoneWrapper.getInstance().play();
            }
        }
        AppLog.error(TAG, "notification id : " + requestCode);
        // Posted without a tag under the order's hash id.
        notificationManager.notify(requestCode, notification);
    }

    /**
     * Adds an inline reply for deep links that contain the chat host string checked here. The
     * link's contextId and userId query parameters fill the model, each null when missing; a link
     * ending ?contextId=c1&userId=u9 gives context c1 and sender u9. The broadcast uses action
     * ExploreChatReply, keyintenthelp 1546 and the notification id as request code. The typed text
     * is stored under the key ExploreChatReply.
     */
    private void addExploreChatReplyAction(NotificationCompat.Builder notificationBuilder, int notificationId, String deepLink) {
        if (!TextUtils.isEmpty(deepLink) && deepLink.contains("chat.example")) {
            ExploreChatNotificationModel model = new ExploreChatNotificationModel();
            Uri uri = Uri.parse(deepLink);
            model.setContextId(uri.getQueryParameter("contextId"));
            model.setSenderId(uri.getQueryParameter("userId"));
            PendingIntent piReply = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.getBroadcast(DoorAppController.getInstance2().getApplicationContext(), notificationId,
                    new Intent(DoorAppController.getInstance2().getApplicationContext(), NotificationActionReceiver.class)
                            .putExtra("keyintenthelp", 1546).putExtra("notificationId", notificationId).putExtra("model", model)
                            .setAction("ExploreChatReply"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                    : PendingIntent.getBroadcast(DoorAppController.getInstance2().getApplicationContext(), notificationId,
                    new Intent(DoorAppController.getInstance2().getApplicationContext(), NotificationActionReceiver.class)
                            .putExtra("keyintenthelp", 1546).putExtra("notificationId", notificationId).putExtra("model", model)
                            .setAction("ExploreChatReply"), PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteInput ri = new RemoteInput.Builder("ExploreChatReply").setLabel(getString(R.string.enter_reply)).build();
            notificationBuilder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_send,
                    getString(R.string.reply_now), piReply).addRemoteInput(ri).build());
        }
    }

    /**
     * With a null array no extra is added, so the receiving screen finds the extra absent rather
     * than null.
     */
    private void putIntermediateActivities(Intent intent, String[] intermediateActivities) {
        if (intermediateActivities == null) {
            return;
        }
        intent.putExtra("intermediateActivities", intermediateActivities);
    }

    /**
     * Builds and posts the GENERAL notification once the icon is settled. It sets the sound,
     * vibration, red light and optional subtext. The tap intent to DoorSplashScreen carries each
     * optional id only when present. It then picks the expanded style, adds the explore-chat reply
     * when the deep link qualifies, posts under tag General, and finally handles SOS deep links.
     */
    private void afterFetchingImage(Context context, int notificationId, String title, String bigMessage, String smallMessage,
                                    String deepLink, String messageType, String eventName, String uniqueCode, String sosId,
                                    String ticketId, Bitmap icon, String societyId, String apartmentId, String imageUrl,
                                    String pollId, String hybridUrl, String noticeId, String[] intermediateActivities) {
        AppLog.error(TAG, "afterFetchingImage is called");
        Bitmap largeIcon;
        // largeIcon is non-null whenever the bundled drawable decodes to a bitmap, and
        // showWithImage then posts at once without loading the channel image URL.
        if (icon == null) {
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.stayeasy_small);
        } else {
            largeIcon = icon;
        }
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setSmallIcon(R.drawable.notification_small)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setTicker(title)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setChannelId(channelId)
                .setGroup(channelName)
                .setSound(notificationSound)
                .setVibrate(vibrationPattern)
                .setLights(Color.RED, 3000, 3000)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentText(bigMessage);
        if (smallMessage != null && !smallMessage.isEmpty()) {
            notificationBuilder.setSubText(smallMessage);
        }
        Log.v("notification_check", "ticket click");
        Intent intent = new Intent(context, DoorSplashScreen.class);
        intent.setData(Uri.parse("content://" + Calendar.getInstance().getTimeInMillis()));
        intent.putExtra("messageType", messageType);
        intent.putExtra("uniqueCode", uniqueCode);
        intent.putExtra("deeplink", deepLink);
        if (sosId != null) {
            intent.putExtra("sosId", sosId);
        }
        if (societyId != null) {
            intent.putExtra("societyId", societyId);
        }
        if (noticeId != null) {
            intent.putExtra("noticeId", noticeId);
        }
        if (apartmentId != null) {
            intent.putExtra("apartmentId", apartmentId);
        }
        // A non-empty ticket id is also saved under prefTicketId, overwriting any earlier one.
        if (ticketId != null && ticketId.length() > 0) {
            intent.putExtra("ticketId", ticketId);
            PrefsManager.getInstance().putString(context, "prefTicketId", ticketId);
        }
        if (!TextUtils.isEmpty(pollId)) {
            intent.putExtra("pollId", pollId);
        }
        if (!TextUtils.isEmpty(hybridUrl)) {
            intent.putExtra("hybridUrl", hybridUrl);
        }
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        putIntermediateActivities(intent, intermediateActivities);
        taskStackBuilder.addNextIntent(intent);
        // The tap PendingIntent is keyed by the notification id with FLAG_CANCEL_CURRENT, and the
        // time-stamped data URI keeps each push's intent distinct.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE));
        } else {
            notificationBuilder.setContentIntent(taskStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_CANCEL_CURRENT));
        }
        // imageUrl here is the payload's image for the expanded picture, separate from the channel
        // image used as the large icon elsewhere.
        notificationBuilder.setStyle(buildNotificationStyle(bigMessage, title, imageUrl, false));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDeleteIntent(createDismissIntent(notificationId, context, messageType, eventName, uniqueCode));
        addExploreChatReplyAction(notificationBuilder, notificationId, deepLink);
        showWithImage(notificationBuilder, notificationId, DoorFirebaseMessagingService.imageUrl, 151, "General", largeIcon);
        // After showWithImage returns, an SOS request also opens FamilySosActivity straight away
        // in a cleared task. An SOS cancel instead posts a Response with status 2022 carrying the
        // sos id. Both deep-link matches ignore case.
        if (deepLink != null && deepLink.equalsIgnoreCase("sos/requested")) {
            Intent sosIntent = new Intent(DoorAppController.getInstance2().getApplicationContext(), FamilySosActivity.class);
            sosIntent.putExtra("sosId", sosId);
            sosIntent.putExtra("trackId", "" + uniqueCode);
            sosIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(sosIntent);
        }
        if (deepLink != null && deepLink.equalsIgnoreCase("sos/cancelled")) {
            Response response = new Response();
            response.setSts(2022);
            response.setMsg(sosId);
            EventBus.getDefault().post(response);
        }
    }

    /**
     * Watches one forum's status node on behalf of one notification. It is an inner class so it
     * can call the enclosing service's showWithImage, which keeps the service instance reachable
     * while the listener stays registered.
     */
    private class ForumStatusListener implements ValueEventListener {
        private final int notificationId;
        private final NotificationCompat.Builder notificationBuilder;
        /**
         * Kept so the listener can detach itself from the node it watches.
         */
        private final DatabaseReference statusRef;

        ForumStatusListener(int notificationId, NotificationCompat.Builder notificationBuilder, DatabaseReference statusRef) {
            this.notificationId = notificationId;
            this.notificationBuilder = notificationBuilder;
            this.statusRef = statusRef;
        }

        /**
         * Acts only when the value is a map whose action is DELETE in any case. The prepared
         * builder gets replacement text and a plain BigTextStyle and is posted under the same id
         * and tag, forum_tag, as the original. The listener then removes itself, so it fires no
         * more. Any other value leaves both the notification and the listener unchanged.
         */
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            Object value = dataSnapshot.getValue();
            if (value instanceof Map) {
                Map<?, ?> result = (Map<?, ?>) value;
                if (result.containsKey("action") && result.get("action") != null) {
                    String status = result.get("action").toString();
                    if (status.equalsIgnoreCase("DELETE")) {
                        notificationBuilder.setContentText(DoorUtilities.buildSpannableText("This forum is no longer available"));
                        AppLog.error(TAG, "delete from firebase:" + notificationId);
                        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle());
                        showWithImage(notificationBuilder, notificationId, DoorFirebaseMessagingService.imageUrl, 155, "forum_tag", null);
                        statusRef.removeEventListener(this);
                    }
                }
            }
        }

        /**
         * No handling here; a cancelled listen leaves the notification as it was posted.
         */
        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    }

}
