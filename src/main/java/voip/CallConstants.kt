package voip

/**
 * Keys, statuses and texts of the voice calls: the keys of a call's metadata (who calls, from
 * which flat, with which picture), of the messages the two sides exchange during a call, and the
 * status lines the call screens show.
 */
object CallConstants {
    /** Which side of a call this device is. */
    enum class CallType { INCOMING, OUTGOING }

    // metadata of a call, set by the caller
    const val INITIATOR_NAME = "initiatorName"
    const val SOURCE_APARTMENT = "sourceApartment"
    const val SOURCE_AVATAR = "sourceAvatar"
    const val RECEIVER_NAME = "receiverName"
    const val DESTINATION_APARTMENT = "destinationApartment"
    const val DESTINATION_AVATAR = "destinationAvatar"
    const val CALL_TYPE = "callType"

    /** The call log shows the other side: the callee's place for own calls, the caller's otherwise. */
    const val APARTMENT_NAME_OUTGOING = DESTINATION_APARTMENT
    const val AVATAR_OUTGOING = DESTINATION_AVATAR
    const val APARTMENT_NAME_INCOMING = SOURCE_APARTMENT
    const val AVATAR_INCOMING = SOURCE_AVATAR

    // messages between the two sides and extras
    const val SESSION_ID = "sessionId"
    const val CALL_STATUS = "callStatus"
    const val PING = "PING"
    const val BACK_TO_ONLINE = "BACK_TO_ONLINE"
    const val STATUS_RINGING = "RINGING_AT_RECEIVER"

    // status lines
    const val CALLING = "Calling..."
    const val RINGING = "Ringing..."
    const val CONNECTED = "Connected"
    const val RE_CONNECTING = "Reconnecting..."
    const val ENDED = "Call ended"
    const val OUTGOING_CALL_TEXT = "Outgoing audio call"

    // notification ids of the ringing service
    const val NOTIFICATION_ID_INCOMING = 191
    const val NOTIFICATION_ID_OUTGOING = 192
}
