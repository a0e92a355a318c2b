package chat.util

import chat.message.MessageEntity
import chat.model.MessageType
import com.selrezo.chatSdk.util.SessionManager

/**
 * Builds the local row of a message the signed-in user writes: waiting to be sent, stamped now,
 * its id left for the database to assign.
 */
object MessageFactory {
    fun createMessage(localRoomId: String, receiverId: String, data: String, messageType: MessageType): MessageEntity =
        MessageEntity(
            localRoomId = localRoomId,
            senderId = SessionManager.currentUser().userId,
            receiverId = receiverId,
            messageData = data,
            messageType = messageType
        )
}
