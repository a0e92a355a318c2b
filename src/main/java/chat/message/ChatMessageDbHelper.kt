/*
 * Suspend operations to look up, count and bulk-insert stored chat messages.
 */
package chat.message

interface ChatMessageDbHelper {
    suspend fun getMessageId(localId: String): Int
    suspend fun countByRoom(roomId: String): Int
    suspend fun insertMessages(messages: List<MessageEntity>)
    suspend fun getMessage(localId: String): MessageEntity?
}
