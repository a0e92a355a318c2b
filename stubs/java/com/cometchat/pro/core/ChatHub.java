// Part of the stand-in for the CometChat Pro SDKs (not served here): what a CometChat server would
// keep, held in memory for the run. Listeners belong to the user logged in when they were added
// (or, if nobody was, to whoever is logged in when an event comes), so two users of one run can
// message and call each other.
package com.cometchat.pro.core;

import com.cometchat.pro.constants.CometChatConstants;
import com.cometchat.pro.exceptions.CometChatException;
import com.cometchat.pro.models.AudioMode;
import com.cometchat.pro.models.BaseMessage;
import com.cometchat.pro.models.Conversation;
import com.cometchat.pro.models.GroupMember;
import com.cometchat.pro.models.TextMessage;
import com.cometchat.pro.models.TransientMessage;
import com.cometchat.pro.models.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class ChatHub {

    /** A listener with the user it belongs to; a null owner means the logged-in user. */
    private static final class Owned<L> {
        final String owner;
        final String id;
        final L listener;

        Owned(String owner, String id, L listener) {
            this.owner = owner;
            this.id = id;
            this.listener = listener;
        }
    }

    private String appId;
    private AppSettings settings;
    private final Map<String, User> users = new LinkedHashMap<>();
    private User loggedIn;
    private String connectionStatus = CometChatConstants.WS_STATE_DISCONNECTED;

    private final Map<String, CometChat.ConnectionListener> connectionListeners = new LinkedHashMap<>();
    private final List<Owned<CometChat.CallListener>> callListeners = new ArrayList<>();
    private final List<Owned<CometChat.MessageListener>> messageListeners = new ArrayList<>();

    private final List<BaseMessage> messages = new ArrayList<>();
    private int nextMessageId = 1;
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<String, Call> activeCalls = new HashMap<>();
    private final Map<String, Map<String, CometChat.OngoingCallListener>> sessions = new HashMap<>();
    private final Map<String, Set<String>> blocked = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();

    // ---- setup and session ----

    synchronized void init(String appId, AppSettings settings) {
        this.appId = appId;
        this.settings = settings;
    }

    synchronized User createUser(User user) throws CometChatException {
        requireInit();
        if (user.getUid() == null || user.getUid().isEmpty()) {
            throw new CometChatException("ERR_UID_NOT_FOUND", "The uid is missing");
        }
        if (users.containsKey(user.getUid())) {
            throw new CometChatException("ERR_UID_ALREADY_EXISTS", "The user with uid " + user.getUid() + " already exists");
        }
        users.put(user.getUid(), user);
        return user;
    }

    User login(String uid) throws CometChatException {
        User user;
        synchronized (this) {
            requireInit();
            user = users.get(uid);
            if (user == null) {
                throw new CometChatException("ERR_UID_NOT_FOUND", "The user with uid " + uid + " does not exist");
            }
            loggedIn = user;
        }
        if (settings == null || settings.autoEstablishSocketConnection) {
            connect();
        }
        return user;
    }

    void logout() throws CometChatException {
        synchronized (this) {
            if (loggedIn == null) {
                throw new CometChatException("ERR_NOT_LOGGED_IN", "No user is logged in");
            }
            loggedIn = null;
        }
        disconnect();
    }

    synchronized User loggedInUser() {
        return loggedIn;
    }

    void connect() {
        List<CometChat.ConnectionListener> listeners;
        synchronized (this) {
            if (loggedIn == null || CometChatConstants.WS_STATE_CONNECTED.equals(connectionStatus)) {
                return;
            }
            connectionStatus = CometChatConstants.WS_STATE_CONNECTED;
            listeners = new ArrayList<>(connectionListeners.values());
        }
        for (final CometChat.ConnectionListener l : listeners) {
            CometChat.post(new Runnable() {
                @Override
                public void run() {
                    l.onConnecting();
                    l.onConnected();
                }
            });
        }
    }

    void disconnect() {
        List<CometChat.ConnectionListener> listeners;
        synchronized (this) {
            if (CometChatConstants.WS_STATE_DISCONNECTED.equals(connectionStatus)) {
                return;
            }
            connectionStatus = CometChatConstants.WS_STATE_DISCONNECTED;
            listeners = new ArrayList<>(connectionListeners.values());
        }
        for (final CometChat.ConnectionListener l : listeners) {
            CometChat.post(new Runnable() {
                @Override
                public void run() {
                    l.onDisconnected();
                }
            });
        }
    }

    synchronized String connectionStatus() {
        return connectionStatus;
    }

    synchronized void addConnectionListener(String id, CometChat.ConnectionListener listener) {
        connectionListeners.put(id, listener);
    }

    synchronized void removeConnectionListener(String id) {
        connectionListeners.remove(id);
    }

    synchronized void addCallListener(String id, CometChat.CallListener listener) {
        removeOwned(callListeners, id);
        callListeners.add(new Owned<>(loggedIn == null ? null : loggedIn.getUid(), id, listener));
    }

    synchronized void removeCallListener(String id) {
        removeOwned(callListeners, id);
    }

    synchronized void addMessageListener(String id, CometChat.MessageListener listener) {
        removeOwned(messageListeners, id);
        messageListeners.add(new Owned<>(loggedIn == null ? null : loggedIn.getUid(), id, listener));
    }

    synchronized void removeMessageListener(String id) {
        removeOwned(messageListeners, id);
    }

    /** Removes the listener with this id that belongs to the logged-in user (or to nobody). */
    private <L> void removeOwned(List<Owned<L>> list, String id) {
        String me = loggedIn == null ? null : loggedIn.getUid();
        for (int i = list.size() - 1; i >= 0; i--) {
            Owned<L> o = list.get(i);
            if (o.id.equals(id) && (o.owner == null || o.owner.equals(me))) {
                list.remove(i);
            }
        }
    }

    /** The listeners that hear events for this user. */
    private <L> List<L> listenersOf(List<Owned<L>> list, String uid) {
        List<L> result = new ArrayList<>();
        String me = loggedIn == null ? null : loggedIn.getUid();
        for (Owned<L> o : list) {
            if (uid.equals(o.owner) || (o.owner == null && uid.equals(me))) {
                result.add(o.listener);
            }
        }
        return result;
    }

    // ---- messages ----

    TextMessage sendMessage(TextMessage message) throws CometChatException {
        final TextMessage sent = message;
        List<CometChat.MessageListener> listeners;
        synchronized (this) {
            User me = requireLogin();
            User receiver = requireUserReceiver(message.getReceiverUid(), message.getReceiverType());
            stamp(message, me, receiver);
            messages.add(message);
            listeners = isBlocked(receiver.getUid(), me.getUid())
                    ? new ArrayList<CometChat.MessageListener>()
                    : listenersOf(messageListeners, receiver.getUid());
        }
        for (final CometChat.MessageListener l : listeners) {
            CometChat.post(new Runnable() {
                @Override
                public void run() {
                    l.onTextMessageReceived(sent);
                }
            });
        }
        return message;
    }

    /** Hands the message to the receiver's message listeners; without a logged-in sender it is dropped. */
    void sendTransient(final TransientMessage message) {
        List<CometChat.MessageListener> listeners;
        synchronized (this) {
            if (loggedIn == null || message.getReceiverId() == null) {
                return;
            }
            message.setSender(loggedIn);
            listeners = listenersOf(messageListeners, message.getReceiverId());
        }
        for (final CometChat.MessageListener l : listeners) {
            CometChat.post(new Runnable() {
                @Override
                public void run() {
                    l.onTransientMessageReceived(message);
                }
            });
        }
    }

    synchronized void registerPushToken(String token) throws CometChatException {
        User me = requireLogin();
        pushTokens.put(me.getUid(), token);
    }

    synchronized void markDelivered(int messageId, boolean read) throws CometChatException {
        User me = requireLogin();
        for (BaseMessage m : messages) {
            if (m.getId() == messageId) {
                if (!me.getUid().equals(m.getReceiverUid())) {
                    throw new CometChatException("ERR_MESSAGE_NOT_FOUND", "Message " + messageId + " was not sent to " + me.getUid());
                }
                long now = nowSeconds();
                if (m.getDeliveredAt() == 0) {
                    m.setDeliveredAt(now);
                }
                if (read && m.getReadAt() == 0) {
                    m.setReadAt(now);
                }
                return;
            }
        }
        throw new CometChatException("ERR_MESSAGE_NOT_FOUND", "No message with id " + messageId);
    }

    synchronized HashMap<String, String> block(List<String> uids, boolean block) throws CometChatException {
        User me = requireLogin();
        Set<String> mine = blocked.get(me.getUid());
        if (mine == null) {
            mine = new HashSet<>();
            blocked.put(me.getUid(), mine);
        }
        HashMap<String, String> result = new HashMap<>();
        for (String uid : uids) {
            if (!users.containsKey(uid)) {
                result.put(uid, "fail");
                continue;
            }
            if (block) {
                mine.add(uid);
            } else {
                mine.remove(uid);
            }
            result.put(uid, "success");
        }
        return result;
    }

    private boolean isBlocked(String blocker, String uid) {
        Set<String> set = blocked.get(blocker);
        return set != null && set.contains(uid);
    }

    /** The logged-in user's messages: with one user, of one group, or all; in send order. */
    synchronized List<BaseMessage> messages(String uid, String guid, List<String> types, List<String> categories)
            throws CometChatException {
        User me = requireLogin();
        // Groups are not kept here, so any guid fails with ERR_GUID_NOT_FOUND, whereas the SDK
        // fetches the messages of a group the user belongs to.
        if (guid != null) {
            throw new CometChatException("ERR_GUID_NOT_FOUND", "No group with guid " + guid);
        }
        List<BaseMessage> result = new ArrayList<>();
        for (BaseMessage m : messages) {
            String sender = m.getSender().getUid();
            String receiver = m.getReceiverUid();
            boolean mineSent = me.getUid().equals(sender);
            boolean mineReceived = me.getUid().equals(receiver);
            if (!mineSent && !(mineReceived && !isBlocked(me.getUid(), sender))) {
                continue;
            }
            if (uid != null && !(mineSent ? uid.equals(receiver) : uid.equals(sender))) {
                continue;
            }
            if (types != null && !types.contains(m.getType())) {
                continue;
            }
            if (categories != null && !categories.contains(m.getCategory())) {
                continue;
            }
            result.add(m);
        }
        return result;
    }

    /** One conversation per other user, the latest message first. */
    synchronized List<Conversation> conversations(int offset, int limit) throws CometChatException {
        User me = requireLogin();
        Map<String, BaseMessage> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (BaseMessage m : messages(null, null, null, null)) {
            String peer = me.getUid().equals(m.getSender().getUid()) ? m.getReceiverUid() : m.getSender().getUid();
            last.put(peer, m);
            if (!me.getUid().equals(m.getSender().getUid()) && m.getReadAt() == 0) {
                Integer n = unread.get(peer);
                unread.put(peer, n == null ? 1 : n + 1);
            }
        }
        List<Map.Entry<String, BaseMessage>> entries = new ArrayList<>(last.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, BaseMessage>>() {
            @Override
            public int compare(Map.Entry<String, BaseMessage> a, Map.Entry<String, BaseMessage> b) {
                return Integer.compare(b.getValue().getId(), a.getValue().getId());
            }
        });
        List<Conversation> result = new ArrayList<>();
        for (int i = offset; i < entries.size() && result.size() < limit; i++) {
            String peer = entries.get(i).getKey();
            String a = me.getUid().compareTo(peer) < 0 ? me.getUid() : peer;
            String b = a.equals(peer) ? me.getUid() : peer;
            Integer n = unread.get(peer);
            result.add(new Conversation(a + "_user_" + b, CometChatConstants.RECEIVER_TYPE_USER, users.get(peer),
                    entries.get(i).getValue(), n == null ? 0 : n));
        }
        return result;
    }

    /** Users other than the logged-in one, by name, whose name or uid contains the keyword. */
    synchronized List<User> users(String keyword, int offset, int limit) {
        List<User> all = new ArrayList<>();
        String needle = keyword == null ? null : keyword.toLowerCase(Locale.ROOT);
        for (User u : users.values()) {
            if (loggedIn != null && loggedIn.getUid().equals(u.getUid())) {
                continue;
            }
            if (needle != null && !needle.isEmpty()
                    && !(u.getUid().toLowerCase(Locale.ROOT).contains(needle)
                    || (u.getName() != null && u.getName().toLowerCase(Locale.ROOT).contains(needle)))) {
                continue;
            }
            all.add(u);
        }
        Collections.sort(all, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                String na = a.getName() == null ? "" : a.getName().toLowerCase(Locale.ROOT);
                String nb = b.getName() == null ? "" : b.getName().toLowerCase(Locale.ROOT);
                int c = na.compareTo(nb);
                return c != 0 ? c : a.getUid().compareTo(b.getUid());
            }
        });
        return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
    }

    synchronized List<GroupMember> groupMembers(String guid, int offset, int limit) throws CometChatException {
        requireLogin();
        throw new CometChatException("ERR_GUID_NOT_FOUND", "No group with guid " + guid);
    }

    // ---- calls ----

    Call initiateCall(final Call call) throws CometChatException {
        List<CometChat.CallListener> listeners;
        synchronized (this) {
            User me = requireLogin();
            User receiver = requireUserReceiver(call.getReceiverUid(), call.getReceiverType());
            if (receiver.getUid().equals(me.getUid())) {
                throw new CometChatException("ERR_INVALID_RECEIVER", "A user cannot call itself");
            }
            if (activeCalls.containsKey(me.getUid())) {
                throw new CometChatException("ERR_CALL_IN_PROGRESS", "There is already a call in progress");
            }
            stamp(call, me, receiver);
            call.setSessionId("v1." + appId + "." + UUID.randomUUID());
            call.setCallInitiator(me);
            call.setCallReceiver(receiver);
            call.setCallStatus(CometChatConstants.CALL_STATUS_INITIATED);
            call.setInitiatedAt(call.getSentAt());
            messages.add(call);
            calls.put(call.getSessionId(), call);
            activeCalls.put(me.getUid(), call);
            listeners = isBlocked(receiver.getUid(), me.getUid())
                    ? new ArrayList<CometChat.CallListener>()
                    : listenersOf(callListeners, receiver.getUid());
        }
        for (final CometChat.CallListener l : listeners) {
            CometChat.post(new Runnable() {
                @Override
                public void run() {
                    l.onIncomingCallReceived(call);
                }
            });
        }
        return call;
    }

    Call acceptCall(String sessionId) throws CometChatException {
        final Call call;
        List<CometChat.CallListener> listeners;
        synchronized (this) {
            User me = requireLogin();
            call = requireCall(sessionId);
            if (!me.getUid().equals(uidOf(call.getCallReceiver()))) {
                throw new CometChatException("ERR_CALL_NOT_FOR_USER", "Only the receiver can accept this call");
            }
            if (!CometChatConstants.CALL_STATUS_INITIATED.equals(call.getCallStatus())) {
                throw new CometChatException("ERR_CALL_TERMINATED", "The call is " + call.getCallStatus());
            }
            call.setCallStatus(CometChatConstants.CALL_STATUS_ONGOING);
            activeCalls.put(me.getUid(), call);
            listeners = listenersOf(callListeners, uidOf(call.getCallInitiator()));
        }
        for (final CometChat.CallListener l : listeners) {
            CometChat.post(new Runnable() {
                @Override
                public void run() {
                    l.onOutgoingCallAccepted(call);
                }
            });
        }
        return call;
    }

    Call rejectCall(String sessionId, String status) throws CometChatException {
        final Call call;
        final boolean byReceiver;
        List<CometChat.CallListener> listeners;
        synchronized (this) {
            User me = requireLogin();
            call = requireCall(sessionId);
            byReceiver = me.getUid().equals(uidOf(call.getCallReceiver()));
            if (!byReceiver && !me.getUid().equals(uidOf(call.getCallInitiator()))) {
                throw new CometChatException("ERR_CALL_NOT_FOR_USER", "The user is not part of this call");
            }
            if (!CometChatConstants.CALL_STATUS_INITIATED.equals(call.getCallStatus())) {
                throw new CometChatException("ERR_CALL_TERMINATED", "The call is " + call.getCallStatus());
            }
            call.setCallStatus(status);
            activeCalls.remove(uidOf(call.getCallInitiator()));
            activeCalls.remove(uidOf(call.getCallReceiver()));
            listeners = listenersOf(callListeners, byReceiver ? uidOf(call.getCallInitiator()) : uidOf(call.getCallReceiver()));
        }
        for (final CometChat.CallListener l : listeners) {
            CometChat.post(new Runnable() {
                @Override
                public void run() {
                    if (byReceiver) {
                        l.onOutgoingCallRejected(call);
                    } else {
                        l.onIncomingCallCancelled(call);
                    }
                }
            });
        }
        return call;
    }

    Call endCall(String sessionId) throws CometChatException {
        final Call call;
        List<CometChat.CallListener> listeners;
        List<CometChat.OngoingCallListener> participants = new ArrayList<>();
        synchronized (this) {
            User me = requireLogin();
            call = requireCall(sessionId);
            String initiator = uidOf(call.getCallInitiator());
            String receiver = uidOf(call.getCallReceiver());
            if (!me.getUid().equals(initiator) && !me.getUid().equals(receiver)) {
                throw new CometChatException("ERR_CALL_NOT_FOR_USER", "The user is not part of this call");
            }
            if (CometChatConstants.CALL_STATUS_ENDED.equals(call.getCallStatus())) {
                throw new CometChatException("ERR_CALL_TERMINATED", "The call has already ended");
            }
            call.setCallStatus(CometChatConstants.CALL_STATUS_ENDED);
            activeCalls.remove(initiator);
            activeCalls.remove(receiver);
            listeners = listenersOf(callListeners, me.getUid().equals(initiator) ? receiver : initiator);
            Map<String, CometChat.OngoingCallListener> session = sessions.remove(sessionId);
            if (session != null) {
                for (Map.Entry<String, CometChat.OngoingCallListener> e : session.entrySet()) {
                    if (!e.getKey().equals(me.getUid())) {
                        participants.add(e.getValue());
                    }
                }
            }
        }
        for (final CometChat.CallListener l : listeners) {
            CometChat.post(new Runnable() {
                @Override
                public void run() {
                    l.onCallEndedMessageReceived(call);
                }
            });
        }
        for (final CometChat.OngoingCallListener l : participants) {
            CometChat.post(new Runnable() {
                @Override
                public void run() {
                    l.onCallEnded(call);
                }
            });
        }
        return call;
    }

    synchronized Call activeCall() {
        return loggedIn == null ? null : activeCalls.get(loggedIn.getUid());
    }

    void joinSession(final CallSettings settings, final CometChat.OngoingCallListener listener) {
        final User me;
        final List<User> present = new ArrayList<>();
        final Map<User, CometChat.OngoingCallListener> others = new LinkedHashMap<>();
        final CometChatException failure;
        synchronized (this) {
            me = loggedIn;
            Call call = settings.sessionId == null ? null : calls.get(settings.sessionId);
            if (me == null) {
                failure = new CometChatException("ERR_NOT_LOGGED_IN", "No user is logged in");
            } else if (call == null || !CometChatConstants.CALL_STATUS_ONGOING.equals(call.getCallStatus())) {
                failure = new CometChatException("ERR_SESSION_ID_INVALID", "No call in progress with session " + settings.sessionId);
            } else {
                failure = null;
                Map<String, CometChat.OngoingCallListener> session = sessions.get(settings.sessionId);
                if (session == null) {
                    session = new LinkedHashMap<>();
                    sessions.put(settings.sessionId, session);
                }
                for (Map.Entry<String, CometChat.OngoingCallListener> e : session.entrySet()) {
                    if (!e.getKey().equals(me.getUid())) {
                        others.put(users.get(e.getKey()), e.getValue());
                    }
                }
                session.put(me.getUid(), listener);
                for (String uid : session.keySet()) {
                    present.add(users.get(uid));
                }
            }
        }
        if (failure != null) {
            CometChat.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(failure);
                }
            });
            return;
        }
        CallManager.getInstance().muteAudio(settings.audioMuted);
        CallManager.getInstance().getAudioOutputModes(new CometChat.CallbackListener<List<AudioMode>>() {
            @Override
            public void onSuccess(List<AudioMode> modes) {
                listener.onAudioModesUpdated(modes);
            }

            @Override
            public void onError(CometChatException e) {
                listener.onError(e);
            }
        });
        CometChat.post(new Runnable() {
            @Override
            public void run() {
                listener.onUserListUpdated(new ArrayList<>(present));
                for (User other : others.keySet()) {
                    listener.onUserJoined(other);
                }
                for (CometChat.OngoingCallListener other : others.values()) {
                    other.onUserJoined(me);
                    other.onUserListUpdated(new ArrayList<>(present));
                }
                if (settings.recording) {
                    listener.onRecordingStarted(me);
                    for (CometChat.OngoingCallListener other : others.values()) {
                        other.onRecordingStarted(me);
                    }
                }
            }
        });
    }

    synchronized int participantCount(String sessionId) throws CometChatException {
        if (!calls.containsKey(sessionId)) {
            throw new CometChatException("ERR_SESSION_ID_INVALID", "No call with session " + sessionId);
        }
        Map<String, CometChat.OngoingCallListener> session = sessions.get(sessionId);
        return session == null ? 0 : session.size();
    }

    // ---- helpers ----

    private void requireInit() throws CometChatException {
        if (appId == null) {
            throw new CometChatException("ERR_NOT_INITIALIZED", "CometChat.init has not been called");
        }
    }

    private User requireLogin() throws CometChatException {
        if (loggedIn == null) {
            throw new CometChatException("ERR_NOT_LOGGED_IN", "No user is logged in");
        }
        return loggedIn;
    }

    private User requireUserReceiver(String uid, String receiverType) throws CometChatException {
        // A group receiver is refused with ERR_GUID_NOT_FOUND, so messages and calls can only go
        // to a user; the SDK can also send them to a group.
        if (!CometChat.isUserType(receiverType)) {
            throw new CometChatException("ERR_GUID_NOT_FOUND", "No group with guid " + uid);
        }
        User receiver = uid == null ? null : users.get(uid);
        if (receiver == null) {
            throw new CometChatException("ERR_UID_NOT_FOUND", "The user with uid " + uid + " does not exist");
        }
        return receiver;
    }

    private Call requireCall(String sessionId) throws CometChatException {
        Call call = sessionId == null ? null : calls.get(sessionId);
        if (call == null) {
            throw new CometChatException("ERR_SESSION_ID_INVALID", "No call with session " + sessionId);
        }
        return call;
    }

    private void stamp(BaseMessage message, User sender, User receiver) {
        message.setId(nextMessageId++);
        message.setSender(sender);
        message.setReceiver(receiver);
        message.setSentAt(nowSeconds());
    }

    private static String uidOf(Object entity) {
        return entity instanceof User ? ((User) entity).getUid() : null;
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
