/*
 * Sits between callers and two data sources: reads and single-store writes go straight to the
 * local source, while operations that touch both stores run as coroutines on a private scope and
 * return to the caller at once. The constructor hands the remote source a reference to this
 * repository and to the local source, so remote callbacks can write locally or call back in.
 * Launched work in one method is sequential, but separate calls are not ordered against each
 * other.
 */
package chat.repository.local

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import chat.model.ConversationType
import chat.model.MessageStatus
import chat.model.MessageType
import chat.group.GroupRecord
import chat.message.MessageEntity
import chat.repository.ChatDetailLocalDataSource
import chat.repository.ChatDetailPageSource
import chat.repository.ChatDetailRemoteDataSource
import chat.repository.ChatDetailRepositoryContract
import chat.user.UserRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.database.ChatRoomEntity

class ChatDetailRepositoryImpl(
    private val remoteDataSource: ChatDetailRemoteDataSource,
    private val localDataSource: ChatDetailLocalDataSource
) :
    ChatDetailPageSource, ChatDetailRepositoryContract {
    /**
     * A SupervisorJob keeps one failed launch from cancelling the scope, so later calls can still
     * launch work.
     */
    private val job = SupervisorJob()
    /**
     * Launched blocks start on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    init {
        // This is done in init so the remote source is wired before any method can reach it.
        remoteDataSource.setRepository(this)
        remoteDataSource.setLocalDataSource(localDataSource)
    }

    override fun observeMessages(groupId: String): Flow<MutableList<UserRecord?>?> {
        return localDataSource.observeMessages(groupId)
    }

    override fun getMessagesByDeliveryStatus(
        userId: String,
        deliveryStatus: MessageStatus
    ): LiveData<MutableList<MessageEntity?>?> {
        return localDataSource.getMessagesByDeliveryStatus(userId, deliveryStatus)
    }

    override fun markMessagesDelivered(messgages: MutableList<MessageEntity>) {
        // The local rows are marked first, then the remote source is told, in that order inside
        // one coroutine, while the caller returns before either step finishes.
        scope.launch {
            val rowIds = messgages.map { it.rowId }

            localDataSource.markDelivered(rowIds)

            remoteDataSource.markMessagesDelivered(messgages)

        }
    }

    override fun observeRoomMessagesByStatus(
        localRoomId: String,
        userId: String,
        deliveryStatus: MessageStatus
    ): LiveData<MutableList<MessageEntity>?> {
        return localDataSource.observeRoomMessagesByStatus(
            localRoomId,
            userId,
            deliveryStatus
        )
    }

    override fun observeRoomMessagesFlow(localRoomId: String): Flow<MutableList<MessageEntity?>?> {
        return localDataSource.observeRoomMessagesFlow(localRoomId)
    }

    override suspend fun getReceiverById(receiverId: String?): UserRecord? {
        return localDataSource.getReceiverById(receiverId)
    }

    override fun observeAllMessages(): LiveData<MutableList<MessageEntity?>?> {
        // The transform runs on each emission and copies the list into a mutable list typed to
        // allow null entries, as the contract requires.
        return localDataSource.observeAllMessages().map { it.toMutableList<MessageEntity?>() }
    }

    override fun updateLocalMessage(messageTable: MessageEntity, status: Int, conversationId: String) {
        localDataSource.updateLocalMessage(messageTable, status, conversationId)
    }

    override fun markSeenBySender(id: Int, senderId: String) {
        localDataSource.markSeenBySender(id, senderId)
    }

    override fun sendMessage(
        receiverId: String,
        localRoomId: String,
        data: String,
        messageType: MessageType
    ) {
        scope.launch {
            localDataSource.sendMessage(
                receiverId,
                localRoomId,
                data,
                messageType
            )
        }
    }

    override fun saveAllMessages(
        chatRoomsTable: ChatRoomEntity,
        messageTables: MutableList<MessageEntity?>
    ) {
        // An empty list launches nothing, so there is neither a save nor a remote fetch.
        if (messageTables.isNotEmpty()) {
            scope.launch {
                localDataSource.saveAllMessages(chatRoomsTable, messageTables)

                // The remote fetch starts only when exactly 50 messages were saved, and it passes
                // the room's id as the receiver id; for example 50 triggers it, while 49 or 51 do
                // not.
                if (messageTables.size == 50) {
                    fetchRemoteMessagesFromReceiverId(
                        chatRoomsTable.id,
                        chatRoomsTable.conversationType
                    )
                }
            }
        }
    }

    override fun deleteMessageById(id: Int) {
        localDataSource.deleteMessageById(id)
    }

    override fun updateLastMessageTime(userId: String, currentTime: Long, localRoomId: String) {
        localDataSource.updateLastMessageTime(userId, currentTime, localRoomId)
    }

    override suspend fun fetchChatRoom(localRoomId: String?): GroupRecord? {
        return localDataSource.fetchChatRoom(localRoomId)
    }

    override fun syncMessagesWithRemote(messgages: MutableList<MessageEntity>) {
        scope.launch {
            // All local messages are cleared before any resend, so the passed list is what remains
            // to be pushed to the remote side.
            localDataSource.clearMessages()

            messgages.forEach { message ->
                val roomType = localDataSource.getRoomType(message.localRoomId)

                // Only TEXT takes the text path, and every other type is sent as media.
                if (message.messageType == MessageType.TEXT) {
                    remoteDataSource.sendTextMessage(
                        roomType,
                        message
                    )
                } else {
                    remoteDataSource.sendMediaMessage(
                        roomType,
                        message
                    )
                }
            }
        }
    }

    override suspend fun markAllSeen(
        messages: MutableList<MessageEntity?>?,
        localRoomId: String?,
        myId: String?
    ) {
        // Because this method suspends, the caller waits for the local update and then the remote
        // one.
        localDataSource.markAllSeen(localRoomId, myId)
        remoteDataSource.markMessagesSeen(messages)
    }

    override fun saveRoomAndMessage(
        chatRoomsTable: ChatRoomEntity,
        receiverTable: UserRecord?,
        messageTable: MessageEntity
    ) {
        localDataSource.saveRoomAndMessage(chatRoomsTable, receiverTable, messageTable)
    }

    override fun refreshRemoteData() {
        remoteDataSource.refresh()
    }

    override fun fetchRemoteMessagesFromReceiverId(
        receiverId: String,
        receiverType: ConversationType
    ) {
        scope.launch {
            val roomId = localDataSource.getRoomIdByReceiver(receiverId)

            // A room id of 0 takes the receiver-only path, and any other value is sent with the
            // receiver id.
            if (roomId == 0) {
                remoteDataSource.fetchMessagesByReceiver(receiverId, receiverType)
            } else {
                remoteDataSource.fetchMessagesByRoomId(receiverId, roomId, receiverType)
            }
        }
    }

    /**
     * Only the remote source is disposed, and the coroutine scope stays active.
     */
    override fun disposeRemote() {
        remoteDataSource.dispose()
    }
}
