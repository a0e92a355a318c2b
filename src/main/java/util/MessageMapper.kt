package util

import chat.message.MessageEntity
import chat.model.MessageStatus
import chat.model.MessageType
import com.cometchat.pro.constants.CometChatConstants
import com.cometchat.pro.models.BaseMessage
import com.cometchat.pro.models.TextMessage
import com.selrezo.chatSdk.util.SessionManager

/**
 * Turns the chat service's messages into rows of the local chat database.
 */
object MessageMapper {

    /**
     * Keeps the order of the list. A one-to-one message is stored in the other side's room, a
     * group message in the group's room. Own messages are SENT, DELIVERED or SEEN as the service
     * reports them; others' messages are RECEIVED until read. Times become milliseconds.
     */
    fun toLocalMessages(messages: List<BaseMessage>): List<MessageEntity> {
        val myId = SessionManager.currentUser().userId
        return messages.map { toLocalMessage(it, myId) }
    }

    fun toLocalMessage(message: BaseMessage, myId: String): MessageEntity {
        val senderId = message.sender?.uid ?: ""
        val isMine = senderId.equals(myId, ignoreCase = true)
        val isUser = CometChatConstants.RECEIVER_TYPE_USER.equals(message.receiverType, ignoreCase = true)
        val roomId = if (isUser && !isMine) senderId else message.receiverUid
        val status = when {
            message.readAt > 0 -> MessageStatus.SEEN
            !isMine -> MessageStatus.RECEIVED
            message.deliveredAt > 0 -> MessageStatus.DELIVERED
            else -> MessageStatus.SENT
        }
        return MessageEntity(
            messageId = message.id,
            localRoomId = roomId,
            senderId = senderId,
            receiverId = message.receiverUid,
            messageData = (message as? TextMessage)?.text ?: "",
            messageType = if (CometChatConstants.MESSAGE_TYPE_TEXT == message.type) MessageType.TEXT else MessageType.UNKNOWN,
            sentTimestamp = message.sentAt * 1000L,
            deliveredTimestamp = message.deliveredAt * 1000L,
            deliveryStatus = status,
            isSync = true
        )
    }
}
