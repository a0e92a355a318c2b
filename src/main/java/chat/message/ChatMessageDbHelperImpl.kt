/*
 * Implements the helper by forwarding to the message DAO; a bulk insert also records the room's
 * last message id.
 */
package chat.message

import com.selrezo.chatSdk.data.local.AppDatabase

class ChatMessageDbHelperImpl(private val appDatabase: AppDatabase) : ChatMessageDbHelper {

    override suspend fun countByRoom(roomId: String): Int = appDatabase.chatMessageDao()
        .countMessagesInRoom(roomId)

    /**
     * The list must not be empty, and its last element needs a non-null messageId; otherwise
     * reading it throws.
     */
    override suspend fun insertMessages(messages: List<MessageEntity>) {
        appDatabase.chatMessageDao()
            .insertMessages(messages)

        // The room keeps the id of the newest stored message
        val lastMessage = messages[messages.size - 1]
        appDatabase.conversationDao()
            .updateLastMessageId(lastMessage.localRoomId, lastMessage.messageId!!)
    }


    /**
     * Returns 0 when no message matches localId.
     */
    override suspend fun getMessageId(localId: String): Int = appDatabase.chatMessageDao()
        .getMessageByLocalId(localId)?.messageId ?: 0

    override suspend fun getMessage(localId: String): MessageEntity? = appDatabase.chatMessageDao()
        .getMessageByLocalId(localId)
}
