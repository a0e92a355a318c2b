/*
 * Declares the local storage operations that the chat detail repository calls for messages, rooms,
 * users and groups. The abstract members leave every query and all threading to the implementing
 * class. The default members only wrap them: they reshape results into mutable lists with nullable
 * elements, drop null entries, skip the call when an id is null, or move a blocking read onto
 * Dispatchers.IO. Each time a LiveData or Flow source emits, the wrapper builds a new list from
 * that emission.
 */
package chat.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.database.ChatRoomEntity
import chat.group.GroupRecord
import chat.message.MessageEntity
import chat.model.ConversationType
import chat.model.MessageStatus
import chat.model.MessageType
import chat.user.UserRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * The chat detail's local store: messages, rooms, users and groups of the chat database.
 * The abstract members are the store's own operations; the others give them the names the
 * repository asks for.
 */
interface ChatDetailLocalDataSource {

    fun getMessagesForUser(userId: String, deliveryStatus: MessageStatus): LiveData<List<MessageEntity>>

    fun observeAllMessages(): LiveData<List<MessageEntity>>

    fun markMessagesSeenUpTo(userId: String, timestamp: Long, localRoomId: String)

    suspend fun markMessagesReceived(senderId: String, roomId: String)

    fun sendMessage(receiverId: String, localRoomId: String, data: String, messageType: MessageType)

    fun markMessageSent(messageTable: MessageEntity, rowId: Int, conversationId: String)

    fun markMessageSeen(msgId: Int, senderId: String)

    fun markMessageDelivered(msgId: Int)

    fun deleteMessageById(id: Int)

    fun updateNonSyncedMessages()

    suspend fun markIdsDelivered(ids: List<Long>)

    suspend fun getChatRoomById(userId: String): UserRecord?

    fun observeGroupMembers(groupId: String): Flow<List<UserRecord>>

    fun getMessagesForRoom(localRoomId: String, userId: String, deliveryStatus: MessageStatus): LiveData<List<MessageEntity>>

    fun getUnreadCount(receiverId: String): Int

    fun observeRoomMessages(localRoomId: String): Flow<List<MessageEntity>>

    suspend fun getSyncInfo(groupRowId: String): GroupRecord?

    fun insertMessage(chatRoomsTable: ChatRoomEntity, user: UserRecord?, message: MessageEntity)

    fun insertMessages(chatRoomsTable: ChatRoomEntity, messages: List<MessageEntity>)

    fun getRoomSummary(localRoomId: String): ConversationType

    /** The users of a group. */
    fun observeMessages(groupId: String): Flow<MutableList<UserRecord?>?> =
        observeGroupMembers(groupId).map { it.toMutableList<UserRecord?>() }

    /**
     * Each emission becomes a new mutable list; lifecycle's map runs this conversion on the main
     * thread, so it is kept to a plain copy.
     */
    fun getMessagesByDeliveryStatus(userId: String, deliveryStatus: MessageStatus): LiveData<MutableList<MessageEntity?>?> =
        getMessagesForUser(userId, deliveryStatus).map { it.toMutableList<MessageEntity?>() }

    suspend fun markDelivered(rowIds: List<Long>) = markIdsDelivered(rowIds)

    fun observeRoomMessagesByStatus(localRoomId: String, userId: String, deliveryStatus: MessageStatus): LiveData<MutableList<MessageEntity>?> =
        getMessagesForRoom(localRoomId, userId, deliveryStatus).map { it.toMutableList() }

    /**
     * The flow map makes the same per-emission copy in the collector's context.
     */
    fun observeRoomMessagesFlow(localRoomId: String): Flow<MutableList<MessageEntity?>?> =
        observeRoomMessages(localRoomId).map { it.toMutableList<MessageEntity?>() }

    /**
     * A null receiverId returns null without calling the store.
     */
    suspend fun getReceiverById(receiverId: String?): UserRecord? = receiverId?.let { getChatRoomById(it) }

    fun updateLocalMessage(messageTable: MessageEntity, status: Int, conversationId: String) =
        markMessageSent(messageTable, status, conversationId)

    fun markSeenBySender(id: Int, senderId: String) = markMessageSeen(id, senderId)

    /**
     * Null entries are dropped before insertion; for example, [a, null, b] is passed on as [a, b],
     * and an empty list is passed on as an empty list.
     */
    fun saveAllMessages(chatRoomsTable: ChatRoomEntity, messageTables: MutableList<MessageEntity?>) =
        insertMessages(chatRoomsTable, messageTables.filterNotNull())

    fun updateLastMessageTime(userId: String, currentTime: Long, localRoomId: String) =
        markMessagesSeenUpTo(userId, currentTime, localRoomId)

    /**
     * As with getReceiverById, a null id yields null and no lookup is made.
     */
    suspend fun fetchChatRoom(localRoomId: String?): GroupRecord? = localRoomId?.let { getSyncInfo(it) }

    fun clearMessages() = updateNonSyncedMessages()

    /** Read off the main thread, as the database refuses queries there. */
    suspend fun getRoomType(localRoomId: String): ConversationType =
        withContext(Dispatchers.IO) { getRoomSummary(localRoomId) }

    /** Messages of the room in the other side's id; 0 when nothing of it is stored. */
    suspend fun getRoomIdByReceiver(receiverId: String): Int =
        withContext(Dispatchers.IO) { getUnreadCount(receiverId) }

    /**
     * Both ids must be non-null; if either is null, the call returns without touching the store.
     */
    suspend fun markAllSeen(localRoomId: String?, myId: String?) {
        if (localRoomId != null && myId != null) markMessagesReceived(localRoomId, myId)
    }

    fun saveRoomAndMessage(chatRoomsTable: ChatRoomEntity, receiverTable: UserRecord?, messageTable: MessageEntity) =
        insertMessage(chatRoomsTable, receiverTable, messageTable)
}
