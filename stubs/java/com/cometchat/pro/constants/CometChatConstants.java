// Stand-in for com.cometchat.pro.constants.CometChatConstants (CometChat Pro chat SDK, not served
// here): the receiver, message and call kinds the stand-in stores and compares.
package com.cometchat.pro.constants;

/**
 * String tags for receiver kind, message category and type, call type and status, and connection
 * state; the private constructor blocks instances.
 */
public final class CometChatConstants {

    public static final String RECEIVER_TYPE_USER = "user";
    public static final String RECEIVER_TYPE_GROUP = "group";

    public static final String CATEGORY_MESSAGE = "message";
    public static final String CATEGORY_CALL = "call";

    public static final String MESSAGE_TYPE_TEXT = "text";

    public static final String CALL_TYPE_AUDIO = "audio";
    public static final String CALL_TYPE_VIDEO = "video";

    public static final String CALL_STATUS_INITIATED = "initiated";
    public static final String CALL_STATUS_ONGOING = "ongoing";
    public static final String CALL_STATUS_REJECTED = "rejected";
    public static final String CALL_STATUS_BUSY = "busy";
    public static final String CALL_STATUS_CANCELLED = "cancelled";
    public static final String CALL_STATUS_ENDED = "ended";

    public static final String WS_STATE_CONNECTED = "connected";
    public static final String WS_STATE_CONNECTING = "connecting";
    public static final String WS_STATE_DISCONNECTED = "disconnected";

    private CometChatConstants() {
    }
}
