package chat.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import chat.group.GroupRecord
import chat.message.MessageEntity
import chat.model.ConversationType
import chat.model.MessageStatus
import chat.user.UserRecord

/**
 * The chat repository as the chat screens' view models use it, in their own words.
 */
interface ChatDetailPageSource : ChatDetailRepositoryContract {

    /** Messages of one room in one delivery state. */
    fun getMessagesByStatus(roomId: String, userId: String, status: MessageStatus): LiveData<List<MessageEntity>> =
        observeRoomMessagesByStatus(roomId, userId, status).map { it.orEmpty() }

    suspend fun getGroup(id: String): GroupRecord? = fetchChatRoom(id)

    suspend fun getUser(id: String): UserRecord? = getReceiverById(id)

    /** Fetches the room's messages from the chat service into the local store. */
    fun syncMessages(receiverId: String, type: ConversationType) = fetchRemoteMessagesFromReceiverId(receiverId, type)

    suspend fun markSeen(messages: List<MessageEntity>, userId: String, roomId: String) =
        markAllSeen(messages.toMutableList<MessageEntity?>(), roomId, userId)

    fun updateMessageStatus(userId: String, timestamp: Long, roomId: String) =
        updateLastMessageTime(userId, timestamp, roomId)

    /** Every stored message. */
    fun chatList(): LiveData<List<MessageEntity>> = observeAllMessages().map { it.orEmpty().filterNotNull() }

    /** The messages addressed to this user in this delivery state. */
    fun receivedMessagesFor(userId: String, status: MessageStatus): LiveData<List<MessageEntity>> =
        getMessagesByDeliveryStatus(userId, status).map { it.orEmpty().filterNotNull() }

    fun refresh() = refreshRemoteData()

    /** Marks the messages delivered here and tells their senders. */
    fun save(messages: List<MessageEntity>) = markMessagesDelivered(messages.toMutableList())

    fun markDelivered(messages: List<MessageEntity>) = markMessagesDelivered(messages.toMutableList())

    /** Stops listening to the chat service. */
    fun clear() = disposeRemote()
}
