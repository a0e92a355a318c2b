/*
 * Declares what the chat detail screens rely on: observers that return LiveData or Flow of local
 * rows, suspend lookups of a user or group, and calls that reach the chat service.
 * ChatDetailPageSource extends it with defaults that rename these calls and turn nullable lists
 * into empty ones. ChatDetailRemoteDataSource calls updateLocalMessage, saveAllMessages and
 * saveRoomAndMessage when the service answers.
 */
package chat.repository

import androidx.lifecycle.LiveData
import app.database.ChatRoomEntity
import chat.group.GroupRecord
import chat.message.MessageEntity
import chat.model.ConversationType
import chat.model.MessageStatus
import chat.model.MessageType
import chat.user.UserRecord
import kotlinx.coroutines.flow.Flow

/**
 * What the chat detail repository does with the local store and the chat service; the remote
 * source calls back into it with what the service returns.
 */
interface ChatDetailRepositoryContract {

    fun observeMessages(groupId: String): Flow<MutableList<UserRecord?>?>

    fun getMessagesByDeliveryStatus(userId: String, deliveryStatus: MessageStatus): LiveData<MutableList<MessageEntity?>?>

    fun markMessagesDelivered(messgages: MutableList<MessageEntity>)

    /**
     * The list itself may be null, and ChatDetailPageSource.getMessagesByStatus maps null to an
     * empty list.
     */
    fun observeRoomMessagesByStatus(localRoomId: String, userId: String, deliveryStatus: MessageStatus): LiveData<MutableList<MessageEntity>?>

    fun observeRoomMessagesFlow(localRoomId: String): Flow<MutableList<MessageEntity?>?>

    suspend fun getReceiverById(receiverId: String?): UserRecord?

    fun observeAllMessages(): LiveData<MutableList<MessageEntity?>?>

    fun updateLocalMessage(messageTable: MessageEntity, status: Int, conversationId: String)

    fun markSeenBySender(id: Int, senderId: String)

    fun sendMessage(receiverId: String, localRoomId: String, data: String, messageType: MessageType)

    fun saveAllMessages(chatRoomsTable: ChatRoomEntity, messageTables: MutableList<MessageEntity?>)

    fun deleteMessageById(id: Int)

    fun updateLastMessageTime(userId: String, currentTime: Long, localRoomId: String)

    suspend fun fetchChatRoom(localRoomId: String?): GroupRecord?

    fun syncMessagesWithRemote(messgages: MutableList<MessageEntity>)

    /**
     * ChatDetailPageSource.markSeen takes the user before the room, but passes them here room
     * first, as localRoomId and then myId.
     */
    suspend fun markAllSeen(messages: MutableList<MessageEntity?>?, localRoomId: String?, myId: String?)

    fun saveRoomAndMessage(chatRoomsTable: ChatRoomEntity, receiverTable: UserRecord?, messageTable: MessageEntity)

    fun refreshRemoteData()

    fun fetchRemoteMessagesFromReceiverId(receiverId: String, receiverType: ConversationType)

    fun disposeRemote()
}
