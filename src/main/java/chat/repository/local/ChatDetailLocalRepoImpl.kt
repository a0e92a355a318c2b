/*
 * Exposes chat messages, rooms, users and groups stored in AppDatabase by delegating each call to
 * the message, conversation or user DAO. Reads return LiveData or Flow for observers, come from
 * suspend functions, or run directly on the caller's thread. Most writes are fire-and-forget: they
 * launch a coroutine on a shared IO scope and return before the database changes. Writes inside
 * one coroutine run in order, but separate calls launch independent coroutines, so their
 * completion order is not fixed.
 */
package chat.repository.local

import androidx.lifecycle.LiveData
import chat.group.GroupRecord
import chat.message.MessageEntity as ChatMessage
import chat.model.ConversationType
import chat.model.MessageStatus
import chat.model.MessageType
import chat.repository.ChatDetailLocalDataSource
import app.database.ChatRoomEntity as ChatRoomsTable
import chat.user.UserRecord
import chat.util.MessageFactory
import com.selrezo.chatSdk.data.local.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class ChatDetailLocalRepoImpl(private val appDatabase: AppDatabase) : ChatDetailLocalDataSource {
    private val tag = "JaneDoe"
    /**
     * Every coroutine launched here is a child of this Job, so cancelling it stops all pending
     * writes.
     */
    private val job = Job()
    // Scoped coroutine
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * The userId is passed where getMessagesForRoom passes a localRoomId, so both methods use the
     * same DAO query.
     */
    override fun getMessagesForUser(
        userId: String,
        deliveryStatus: MessageStatus
    ): LiveData<List<ChatMessage>> {
        return appDatabase.chatMessageDao().observeMessagesByStatus(userId, deliveryStatus)
    }

    override fun observeAllMessages(): LiveData<List<ChatMessage>> {
        return appDatabase.chatMessageDao().getAllMessages()
    }

    override fun markMessagesSeenUpTo(
        userId: String,
        timestamp: Long,
        localRoomId: String
    ) {
        // The DAO is called once per source status, so messages that are RECEIVED or DELIVERED
        // both end up SEEN for this room, user and timestamp.
        appDatabase.chatMessageDao().updateStatusesWithTime(MessageStatus.RECEIVED , MessageStatus.SEEN,localRoomId,userId,timestamp)
        appDatabase.chatMessageDao().updateStatusesWithTime(MessageStatus.DELIVERED , MessageStatus.SEEN,localRoomId,userId,timestamp)
    }

    override suspend fun markMessagesReceived(
        senderId: String,
        roomId: String
    ) {
        // Uses the same two-step pattern as markMessagesSeenUpTo: RECEIVED and then DELIVERED
        // messages for this sender and room are moved to SEEN.
        appDatabase.chatMessageDao().updateRoomStatuses(MessageStatus.RECEIVED , MessageStatus.SEEN,senderId,roomId)
        appDatabase.chatMessageDao().updateRoomStatuses(MessageStatus.DELIVERED , MessageStatus.SEEN,senderId,roomId)
    }

    override fun sendMessage(
        receiverId: String,
        localRoomId: String,
        data: String,
        messageType: MessageType
    ) {
        // The lock covers only scheduling the coroutine; the insert itself runs later on the IO
        // dispatcher, after this method has returned.
        synchronized(this) {
            scope.launch{
                // MessageFactory builds the row from the room, receiver, payload and type before
                // it is stored.
                val localMessage = MessageFactory.createMessage(localRoomId,receiverId,data,messageType)
                appDatabase.chatMessageDao().insertMessage(localMessage)
            }
        }
    }

    override fun markMessageSent(messageTable: ChatMessage, rowId: Int, conversationId: String) {
        synchronized(this){
            scope.launch {
                // The room is marked sent first, then the message row found by rowId gets SENT and
                // the message's sentTimestamp.
                appDatabase.conversationDao().markRoomSent(messageTable.localRoomId,conversationId)
                appDatabase.chatMessageDao().updateDeliveryStatus(messageTable.sentTimestamp,MessageStatus.SENT,rowId)
            }
        }

    }

    override fun markMessageSeen(msgId: Int,senderId :String) {
        synchronized(this){
            scope.launch {
                appDatabase.chatMessageDao().updateStatusAndRemoteUrl(msgId,MessageStatus.SEEN,senderId)
            }
        }
    }

    override fun markMessageDelivered(msgId: Int) {
        synchronized(this) {
            scope.launch {
                appDatabase.chatMessageDao().updateStatusById(msgId,MessageStatus.DELIVERED)
            }
        }
    }

    override fun deleteMessageById(id: Int) {
        synchronized(this) {
            scope.launch {
                appDatabase.chatMessageDao().deleteMessageById(id)
            }
        }
    }

    override fun updateNonSyncedMessages() {
        synchronized(this) {
            scope.launch {
                appDatabase.chatMessageDao().clearMessages()
            }
        }
    }

    /**
     * Suspends until all listed ids are set to DELIVERED in a single DAO call.
     */
    override suspend fun markIdsDelivered(ids: List<Long>) {
        appDatabase.chatMessageDao().updateStatusByIds(ids,MessageStatus.DELIVERED)
    }

    override suspend fun getChatRoomById(userId: String): UserRecord? {
        return appDatabase.userDao().getUserById(userId)
    }

    override fun observeGroupMembers(groupId: String): Flow<List<UserRecord>> {
        return appDatabase.userDao().observeGroupMembers(groupId)
    }

    override fun getMessagesForRoom(
        localRoomId: String,
        userId: String,
        deliveryStatus: MessageStatus
    ): LiveData<List<ChatMessage>> {
        return appDatabase.chatMessageDao().observeMessagesByStatus(localRoomId,deliveryStatus)
    }

    /**
     * Runs synchronously on the caller's thread, unlike the launched writes.
     */
    override fun getUnreadCount(receiverId:String) : Int {
        return appDatabase.conversationDao().countMessagesInRoom(receiverId)
    }

    override fun observeRoomMessages(localRoomId: String): Flow<List<ChatMessage>> {
        return appDatabase.chatMessageDao().getMessagesFlow(localRoomId)
    }

    override suspend fun getSyncInfo(
        groupRowId: String
    ): GroupRecord? {
        return appDatabase.conversationDao().getGroupById(groupRowId)
    }

    override fun insertMessage(
        chatRoomsTable: ChatRoomsTable,
        user: UserRecord?,
        message: ChatMessage
    ) {
        synchronized(this) {
            scope.launch{
                appDatabase.conversationDao().insertChatRoom(chatRoomsTable)
                // The message takes the room's id so its row points at the room inserted just
                // above.
                message.localRoomId = chatRoomsTable.id
                // A null user skips the user insert; the room and the message are still written.
                user?.let {
                    appDatabase.userDao().insertUser(it)
                }
                appDatabase.chatMessageDao().insertMessage(message)
            }
        }
    }

    override fun insertMessages(
        chatRoomsTable: ChatRoomsTable,
        messages: List<ChatMessage>
    ) {
        synchronized(this){
            scope.launch {
                // Expects a non-empty list whose last element has a non-null messageId; for three
                // messages, the id of messages[2] becomes the room's last message id.
                val lastMessageId = messages[messages.size - 1].messageId
                var localRoomId = chatRoomsTable.id
                // Room and message room ids are only written when the room has a local id
                if (localRoomId.isNotEmpty()) {
                    appDatabase.conversationDao().insertChatRoom(chatRoomsTable)
                    for (i in messages) {
                        i.localRoomId = localRoomId;
                    }
                }
                // When the room id is empty, the room is not inserted and each message keeps its
                // own localRoomId.
                appDatabase.chatMessageDao().insertMessages(messages);
                // This runs even when localRoomId is empty, with that empty id passed to the DAO.
                appDatabase.conversationDao().updateLastMessageId(localRoomId, lastMessageId!!);
            }
            // Wake threads waiting on this repository
            (this as java.lang.Object).notifyAll()
        }
    }

    override fun getRoomSummary(localRoomId: String): ConversationType {
        return appDatabase.conversationDao().getRoomSummary(localRoomId);
    }
}
