/*
 * Handles taps and inline replies from the app's notifications. onReceive first checks whether the
 * intent has no action and carries RemoteInput results, which means a forum or chat reply.
 * Otherwise it switches on the action: explore-chat reply, visitor allow or deny, clear, or a
 * generic call-to-action button. Visitor decisions go to submitVisitApproval. It posts the
 * decision, logs analytics and stops the approval ringtone. After a 401 it signs in again through
 * autoLoginAndRetry and resubmits. A generic button either opens a deep link through the splash
 * screen or posts to a server API built from its payload. The context field is set at the start of
 * each onReceive. autoLoginAndRetry reads it later from a network callback.
 */
package com.app.nobrokerhood.notifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;
import androidx.core.app.TaskStackBuilder;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.activities.ChatActivity;
import com.app.nobrokerhood.activities.DoorSplashScreen;
import com.app.nobrokerhood.activities.ForumDetailOrReplyActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.ChatModel;
import com.app.nobrokerhood.models.ExploreChatNotificationModel;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SigninResponse;
import com.google.gson.Gson;

import network.ResponseListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

import app.core.ApprovalRingtonePlayer;

import org.json.JSONObject;

public class NotificationActionReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationActionReceiver";
    /**
     * Assigned at the start of onReceive; autoLoginAndRetry reads it when a 401 arrives, after
     * onReceive has returned.
     */
    Context context;

    /**
     * Posts visitId and the decision (RESIDENT from allow, DENIED from deny) as form fields to the
     * legacy visit update URL. stopRingtone runs once execute() returns, whatever the server later
     * replies.
     */
    private void submitVisitApproval(String visitId, String approval) {
        DoorUtilities.getInstance().logEventWithExtras("notification_button_push", "notification_button_push", new HashMap<>());
        AppLog.error("jordan", "loginUser visitid " + visitId + " , status " + approval);
        Map<String, String> approvalRequest = new HashMap<>();
        approvalRequest.put("visitId", visitId);
        approvalRequest.put("approval", approval);

        ResponseListener listener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // An sts of 1 marks success. Other values log nothing, and the accept or decline
                // events are logged only for the two known decision strings.
                if (response.getSts() == 1) {
                    DoorUtilities.getInstance().logEventWithParams("notification_button_success_push", new HashMap<>());
                    if (approval.equals("RESIDENT"))
                        DoorUtilities.getInstance().logEventSimple("noti_tray_accept");
                    else if (approval.equals("DENIED"))
                        DoorUtilities.getInstance().logEventSimple("noti_tray_decline");
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // networkResponse is null when no HTTP reply arrived, such as on a timeout or with
                // no connection, so it is null-checked before the status code is read.
                NetworkResponse networkResponse = volleyError.networkResponse;

                if (approval.equals("RESIDENT"))
                    DoorUtilities.getInstance().logEventSimple("noti_tray_accept_failure");
                else if (approval.equals("DENIED"))
                    DoorUtilities.getInstance().logEventSimple("noti_tray_decline_failure");

                // On a 401, autoLoginAndRetry signs in again and, on success, calls
                // submitVisitApproval again with the same visit and decision.
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    autoLoginAndRetry(visitId, approval);
                }
            }
        };
        new ApiRequest<Response>(ApiUrls.visitUpdateLegacyUrl, approvalRequest, Request.Method.POST, listener, Response.class).execute();

        stopRingtone();
    }

    /**
     * Turns a JSON object string into a flat form map and posts it to baseUrl + api. Each key is
     * copied with its string value, except a key equal to userId (ignoring case), whose value is
     * replaced by the signed-in user's id. Example: {"userId":"x","flag":"1"} becomes
     * userId=<current id>, flag=1. If parsing fails, the exception is logged and the request still
     * goes out with the keys added so far, which may be none.
     */
    private void callCustomApi(String api, String params) {
        DoorUtilities.getInstance().logEventSimple("notification_button_push_custom");
        Map<String, String> approvalRequest = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator iterator = jsonObject.keys();
            String key;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                approvalRequest.put(key, key.equalsIgnoreCase("userId") ? DoorUtilities.getInstance().getUserId3(DoorAppController.getInstance2()) : jsonObject.getString(key));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // These callbacks only log analytics events; no result goes back to the notification.
        ResponseListener listener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                DoorUtilities.getInstance().logEventSimple("cust_noti_api_call_1_success");
            }

            @Override
            public void onError(VolleyError volleyError) {
                DoorUtilities.getInstance().logEventSimple("cust_noti_api_call_2_failure");
                NetworkResponse networkResponse = volleyError.networkResponse;
            }
        };
        new ApiRequest<Response>(ApiUrls.baseUrl + api, approvalRequest, Request.Method.POST, listener, Response.class).execute();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLog.error("NotificationActionReceiver", "onReceive NotificationActionReceiver");

        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        this.context = context;
        // No action plus a "NotificationReply" remote-input result means an inline forum reply.
        // getResultsFromIntent returns null for intents without remote input, which is why the
        // null test comes before containsKey.
        if (action == null && RemoteInput.getResultsFromIntent(intent) != null && RemoteInput.getResultsFromIntent(intent).containsKey("NotificationReply")) {
            Bundle results = RemoteInput.getResultsFromIntent(intent);
            String message = results.getCharSequence("NotificationReply").toString();
            DoorUtilities.getInstance().logEventSimple("notification_forumreply_sendreply");
            // Defaults to 0 when the extra is absent, so the cancel below then targets id 0.
            int notificationId = intent.getIntExtra("notificationId", 0);
            String societyId = intent.getStringExtra("societyId");
            String forumThreadId = intent.getStringExtra("forumId");
            String replyId = intent.getStringExtra("replyId");
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Uses the "forum_tag" tag that ForumDeletionListener posts under; cancel needs both
            // tag and id to match the posted notification.
            notificationManager.cancel("forum_tag", notificationId);

            // Targets forumThreadId when it is non-empty and replyId otherwise. For example,
            // forumId "" and replyId "r1" sends the reply to "r1".
            new ForumDetailOrReplyActivity().sendReply(message, societyId, !TextUtils.isEmpty(forumThreadId) ? forumThreadId : replyId, null, null, 0);

        } else if (action == null && RemoteInput.getResultsFromIntent(intent) != null && RemoteInput.getResultsFromIntent(intent).containsKey("ChatReply")) {
            Bundle results = RemoteInput.getResultsFromIntent(intent);
            String message = results.getCharSequence("ChatReply").toString();
            int notificationId = intent.getIntExtra("notificationId", 0);
            String societyId = intent.getStringExtra("societyId");
            String chatThreadId = intent.getStringExtra("chatThreadId");
            new ChatActivity().sendTextMessage(message, societyId, chatThreadId);

            removeChatNotification(societyId, chatThreadId);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.cancel("chat_tag", notificationId);
        } else if (action!=null && action.equalsIgnoreCase("ExploreChatReply")) {
            try {
                Bundle results = RemoteInput.getResultsFromIntent(intent);
                String message = results.getCharSequence("ExploreChatReply").toString();
                ExploreChatNotificationModel exploreChatNotificationModel = intent.getParcelableExtra("model");
                exploreChatNotificationModel.setText(message);
                AppLog.error(TAG, "EXPLORE_CHAT_REPLY send clicked");

                ApiRequest<String> apiRequest = new ApiRequest<String>("https://api-chat.housing.example/chatbot-api/v1/message/send", null, Request.Method.POST, null, String.class);
                JSONObject jsonObject = new JSONObject(new Gson().toJson(exploreChatNotificationModel));

                // The request was built with null params and a null listener, so the JSON body
                // carries the data and no callback sees the result.
                apiRequest.postJson(jsonObject);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // Cancelled under the "General" tag, with the id falling back to 0 if the extra is
                // absent.
                notificationManager.cancel("General", intent.getIntExtra("notificationId", 0));
            } catch (Exception exception) {
                AppLog.logException(exception);
            }
        } else if (action != null) {
            switch (action) {
                case "allow":
                    DoorUtilities.getInstance().cancelVibration();
                    if (extras != null) {
                        String tag = extras.getString("notificationTAG");
                        int notificationID = extras.getInt("notificationID");
                        String eventCategory = extras.getString("eventCategory");
                        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast only below Android 12 (API
                        // level S), where apps can still send it to collapse the notification
                        // shade.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        }
                        // The notification is cleared before the API call, so it disappears
                        // whatever the server replies.
                        DoorFirebaseMessagingService.clearNotification(context, tag, notificationID);
                        DoorUtilities.getInstance().logEventSimple("push_allow_clicked");
                        submitVisitApproval(extras.getString("visitId"), "RESIDENT");
                    } else {
                        AppLog.error(TAG, "No extras found");
                    }
                    break;
                // Mirrors allow; only the logged event and the decision sent, DENIED, differ.
                case "deny":
                    DoorUtilities.getInstance().cancelVibration();
                    if (extras != null) {
                        String tag = extras.getString("notificationTAG");
                        int notificationID = extras.getInt("notificationID");
                        String eventCategory = extras.getString("eventCategory");
                        AppLog.debug(TAG, "do something for yes");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        }
                        DoorFirebaseMessagingService.clearNotification(context, tag, notificationID);
                        DoorUtilities.getInstance().logEventSimple("push_deny_clicked");
                        submitVisitApproval(extras.getString("visitId"), "DENIED");
                    } else {
                        AppLog.error(TAG, "No extras found");
                    }
                    break;
                // Only removes the notification and logs the dismissal; nothing is sent to the
                // server.
                case "CLEAR":
                    if (extras != null) {
                        String tag = extras.getString("notificationTAG");
                        int notificationID = extras.getInt("notificationID");
                        String eventCategory = extras.getString("eventCategory");
                        DoorFirebaseMessagingService.clearNotification(context, tag, notificationID);
                        DoorUtilities.getInstance().logEventSimple("push_dismiss");
                    } else {
                        AppLog.error(TAG, "No extras found");
                    }
                    break;
                // Generic call-to-action button. For either button, deepLink is opened when
                // openDeepLink is "true" (any case); otherwise api is called with params when both
                // keys exist. If neither holds, nothing runs, but the notification is still
                // cancelled.
                case "action_generic_cta":
                    if (extras != null) {
                        String action_button_name = extras.getString("action_button_name");
                        int notification_id = extras.getInt("notification_id");

                        if (extras.getSerializable("action_body") != null) {
                            HashMap<String, String> actionBody = (HashMap<String, String>) extras.getSerializable("action_body");

                            // Button 1 logs its deep-link event before the checks, so the event is
                            // recorded even when the API branch or nothing runs. Button 2 logs it
                            // only inside the deep-link branch.
                            if (action_button_name.equalsIgnoreCase("action_button_1")) {

                                DoorUtilities.getInstance().logEventSimple("cust_noti_deeplink_open_1");

                                if (actionBody.containsKey("openDeepLink") && actionBody.get("openDeepLink").toString().equalsIgnoreCase("true")) {

                                    openDeepLink(this.context, actionBody.get("deepLink").toString());

                                } else if (actionBody.containsKey("api") && actionBody.containsKey("params")) {
                                    DoorUtilities.getInstance().logEventSimple("cust_noti_api_call_1");
                                    callCustomApi(actionBody.get("api").toString(), actionBody.get("params").toString());
                                }

                            } else if (action_button_name.equalsIgnoreCase("action_button_2")) {
                                if (actionBody.containsKey("openDeepLink") && actionBody.get("openDeepLink").toString().equalsIgnoreCase("true")) {
                                    DoorUtilities.getInstance().logEventSimple("cust_noti_deeplink_open_2");

                                    openDeepLink(this.context, actionBody.get("deepLink").toString());

                                } else if (actionBody.containsKey("api") && actionBody.containsKey("params")) {
                                    DoorUtilities.getInstance().logEventSimple("cust_noti_api_call_2");

                                    callCustomApi(actionBody.get("api").toString(), actionBody.get("params").toString());
                                }
                            }
                        }
                        // Cancels by id with no tag, so it matches only a notification posted
                        // without a tag. The id is 0 if notification_id is missing.
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(notification_id);
                    } else {
                        AppLog.error(TAG, "No extras found");
                    }
                    break;
            }
        }
    }

    /**
     * Signs in again using the stored context. When the response sts is 1, it resubmits the same
     * decision. An sts of 0 is logged and dropped, and other sts values or errors do nothing.
     */
    private void autoLoginAndRetry(String visitId, String approval) {
        DoorUtilities.getInstance().autoLogin(context, new ResponseListener<SigninResponse>() {
            @Override
            public void onSuccess(SigninResponse response) {
                AppLog.error("morgan", "================4");
                if (response.getSts() == 1) {
                    submitVisitApproval(visitId, approval);
                } else if (response.getSts() == 0) {
                    AppLog.error("TAG", "auto login failed in battery_notification Screen");
                    return;
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
    }

    /**
     * An empty deepLink does nothing. Otherwise the splash screen is launched with the link in the
     * "deeplink" extra.
     */
    private void openDeepLink(Context context, String deepLink) {
        if (!deepLink.isEmpty()) {

            DoorUtilities.getInstance().logEventSimple("cust_noti_opened");


            Intent mainIntent = new Intent(context, DoorSplashScreen.class);
            mainIntent.setData(Uri.parse("content://" + Calendar.getInstance().getTimeInMillis()));
            mainIntent.putExtra("deeplink", deepLink);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(mainIntent);
            // NEW_TASK is needed to start an activity from a receiver's non-activity context.
            // CLEAR_TASK clears the existing task, so the splash screen starts as its root.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(mainIntent);
        }
    }

    /**
     * Static so that NotificationDismissBroadcastReceiver can call it with a null societyId; only
     * the thread id is compared, ignoring case. Removal goes through the iterator, so entries can
     * be removed during the walk. Entries with a null thread id are kept, and any exception is
     * logged.
     */
    public static void removeChatNotification(String societyId, String chatThreadId) {
        try {

            if (DoorFirebaseMessagingService.chatMessages != null && DoorFirebaseMessagingService.chatMessages.size() > 0) {
                Iterator<ChatModel> it = DoorFirebaseMessagingService.chatMessages.iterator();

                while (it.hasNext()) {
                    ChatModel chatModel = it.next();
                    if (chatModel.getThreadId() != null && chatModel.getThreadId().equalsIgnoreCase(chatThreadId)) {
                        it.remove();
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Any exception from the player is logged rather than passed on, so submitVisitApproval still
     * completes.
     */
    private void stopRingtone() {
        try {
            ApprovalRingtonePlayer.getInstance().stopRingtone("NotificationActionReceiver stopRingtone");
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

}
