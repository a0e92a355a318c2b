// Stand-in for com.cometchat.pro.core.CometChat (CometChat Pro chat and calls SDKs,
// com.cometchat:pro-android-chat-sdk / calls-sdk), which no registry serves here. It works between
// the users of this run without a server: users, messages and calls are kept in memory (ChatHub),
// and what one user sends or starts reaches the listeners that the other user registered while
// logged in. Calls carry no media. Callbacks and listeners run on the main thread.
package com.cometchat.pro.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cometchat.pro.constants.CometChatConstants;
import com.cometchat.pro.exceptions.CometChatException;
import com.cometchat.pro.models.AudioMode;
import com.cometchat.pro.models.TextMessage;
import com.cometchat.pro.models.TransientMessage;
import com.cometchat.pro.models.User;

import java.util.HashMap;
import java.util.List;

public class CometChat {

    /** The result of one SDK operation. */
    public abstract static class CallbackListener<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(CometChatException e);
    }

    /** The state of this device's connection to the chat service. */
    public interface ConnectionListener {
        void onConnected();

        void onConnecting();

        void onDisconnected();

        void onFeatureThrottled();
    }

    /** Calls to and from the user who was logged in when the listener was added. */
    public abstract static class CallListener {
        public abstract void onIncomingCallReceived(Call call);

        public abstract void onOutgoingCallAccepted(Call call);

        public abstract void onOutgoingCallRejected(Call call);

        public abstract void onIncomingCallCancelled(Call call);

        /** The other side ended a call this user was in. */
        public void onCallEndedMessageReceived(Call call) {
        }
    }

    /** Messages to the user who was logged in when the listener was added. */
    public abstract static class MessageListener {
        public void onTextMessageReceived(TextMessage message) {
        }

        public void onTransientMessageReceived(TransientMessage message) {
        }
    }

    /** The call session this device joined with startCall. */
    public interface OngoingCallListener {
        void onUserJoined(User user);

        void onUserLeft(User user);

        void onError(CometChatException e);

        void onCallEnded(Call call);

        void onUserListUpdated(List<User> users);

        void onAudioModesUpdated(List<AudioMode> modes);

        void onRecordingStarted(User user);

        void onRecordingStopped(User user);

        void onUserMuted(User muted, User mutedBy);

        void onCallSwitchedToVideo(String sessionId, User initiator, User responder);
    }

    static final ChatHub HUB = new ChatHub();

    private static Handler mainHandler;

    private CometChat() {
    }

    // ---- setup and session ----

    public static void init(Context context, String appId, AppSettings settings, CallbackListener<String> listener) {
        if (appId == null || appId.isEmpty()) {
            deliverError(listener, new CometChatException("ERR_APP_ID_NOT_FOUND", "The app id is missing"));
            return;
        }
        HUB.init(appId, settings);
        deliverSuccess(listener, "Init successful");
    }

    public static void createUser(User user, String authKey, CallbackListener<User> listener) {
        try {
            deliverSuccess(listener, HUB.createUser(user));
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    public static void login(String uid, String authKey, CallbackListener<User> listener) {
        try {
            deliverSuccess(listener, HUB.login(uid));
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    public static void logout(CallbackListener<String> listener) {
        try {
            HUB.logout();
            deliverSuccess(listener, "Logout successful");
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    public static User getLoggedInUser() {
        return HUB.loggedInUser();
    }

    public static void connect() {
        HUB.connect();
    }

    public static void disconnect() {
        HUB.disconnect();
    }

    /** CometChatConstants.WS_STATE_CONNECTED, _CONNECTING or _DISCONNECTED. */
    public static String getConnectionStatus() {
        return HUB.connectionStatus();
    }

    public static void addConnectionListener(String id, ConnectionListener listener) {
        HUB.addConnectionListener(id, listener);
    }

    public static void removeConnectionListener(String id) {
        HUB.removeConnectionListener(id);
    }

    // ---- messages ----

    public static void addMessageListener(String id, MessageListener listener) {
        HUB.addMessageListener(id, listener);
    }

    public static void removeMessageListener(String id) {
        HUB.removeMessageListener(id);
    }

    public static void sendMessage(TextMessage message, CallbackListener<TextMessage> listener) {
        try {
            deliverSuccess(listener, HUB.sendMessage(message));
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    /** Delivered at once to the receiver's message listeners; not stored, no result. */
    public static void sendTransientMessage(TransientMessage message) {
        HUB.sendTransient(message);
    }

    /** Keeps the device's push token for the logged-in user. */
    public static void registerTokenForPushNotification(String token, CallbackListener<String> listener) {
        try {
            HUB.registerPushToken(token);
            deliverSuccess(listener, "Token registered");
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    public static void markAsDelivered(int messageId, String receiverId, String receiverType, String messageSender,
                                       CallbackListener<Void> listener) {
        try {
            HUB.markDelivered(messageId, false);
            deliverSuccess(listener, null);
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    public static void markAsRead(int messageId, String receiverId, String receiverType, String messageSender,
                                  CallbackListener<Void> listener) {
        try {
            HUB.markDelivered(messageId, true);
            deliverSuccess(listener, null);
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    /** The result maps each uid to "success", or "fail" for a uid with no such user. */
    public static void blockUsers(List<String> uids, CallbackListener<HashMap<String, String>> listener) {
        try {
            deliverSuccess(listener, HUB.block(uids, true));
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    public static void unblockUsers(List<String> uids, CallbackListener<HashMap<String, String>> listener) {
        try {
            deliverSuccess(listener, HUB.block(uids, false));
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    // ---- calls ----

    public static void addCallListener(String id, CallListener listener) {
        HUB.addCallListener(id, listener);
    }

    public static void removeCallListener(String id) {
        HUB.removeCallListener(id);
    }

    /** Rings the receiver: its call listeners hear onIncomingCallReceived. */
    public static void initiateCall(Call call, CallbackListener<Call> listener) {
        try {
            deliverSuccess(listener, HUB.initiateCall(call));
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    /** The receiver answers; the initiator's call listeners hear onOutgoingCallAccepted. */
    public static void acceptCall(String sessionId, CallbackListener<Call> listener) {
        try {
            deliverSuccess(listener, HUB.acceptCall(sessionId));
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    /**
     * The receiver refuses (status rejected or busy: the initiator hears onOutgoingCallRejected) or
     * the initiator withdraws (status cancelled: the receiver hears onIncomingCallCancelled).
     */
    public static void rejectCall(String sessionId, String status, CallbackListener<Call> listener) {
        try {
            deliverSuccess(listener, HUB.rejectCall(sessionId, status));
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    /** Ends the call for both users; the other side hears it as its call and session listeners. */
    public static void endCall(String sessionId, CallbackListener<Call> listener) {
        try {
            deliverSuccess(listener, HUB.endCall(sessionId));
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    /** The logged-in user's call that is ringing out or in progress, or null. */
    public static Call getActiveCall() {
        return HUB.activeCall();
    }

    /** Joins the call session named in the settings; the participants already in it hear onUserJoined. */
    public static void startCall(CallSettings settings, OngoingCallListener listener) {
        HUB.joinSession(settings, listener);
    }

    /** How many users have joined the session with startCall. */
    public static void getCallParticipantCount(String sessionId, String type, CallbackListener<Integer> listener) {
        try {
            deliverSuccess(listener, HUB.participantCount(sessionId));
        } catch (CometChatException e) {
            deliverError(listener, e);
        }
    }

    // ---- delivery on the main thread ----

    static <T> void deliverSuccess(final CallbackListener<T> listener, final T result) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    static void deliverError(final CallbackListener<?> listener, final CometChatException e) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(e);
            }
        });
    }

    static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    static boolean isUserType(String receiverType) {
        return receiverType == null || CometChatConstants.RECEIVER_TYPE_USER.equals(receiverType);
    }
}
