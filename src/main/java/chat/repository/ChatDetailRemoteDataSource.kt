package chat.repository

import android.util.Log
import app.database.ChatRoomEntity
import chat.message.MessageEntity
import chat.model.ConversationType
import chat.user.UserRecord
import com.cometchat.pro.constants.CometChatConstants
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.core.MessagesRequest
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.BaseMessage
import com.cometchat.pro.models.TextMessage
import com.selrezo.chatSdk.util.SessionManager
import util.MessageMapper

/**
 * The chat detail's side of the chat service: sends messages, sends delivery and read receipts,
 * fetches a room's history and, once refreshed, stores the messages that arrive. Results go back
 * through the repository into the local store.
 */
class ChatDetailRemoteDataSource {
    private var repository: ChatDetailRepositoryContract? = null
    private var localDataSource: ChatDetailLocalDataSource? = null

    fun setRepository(repository: ChatDetailRepositoryContract) {
        this.repository = repository
    }

    fun setLocalDataSource(localDataSource: ChatDetailLocalDataSource) {
        this.localDataSource = localDataSource
    }

    private fun receiverType(type: ConversationType) =
        if (type == ConversationType.GROUP) CometChatConstants.RECEIVER_TYPE_GROUP else CometChatConstants.RECEIVER_TYPE_USER

    private fun isMine(message: MessageEntity) =
        message.senderId.equals(SessionManager.currentUser().userId, ignoreCase = true)

    /** A received message addressed to someone other than me was sent to a group. */
    private fun receiptTarget(message: MessageEntity): Pair<String, String> =
        if (message.receiverId.equals(SessionManager.currentUser().userId, ignoreCase = true))
            message.senderId to CometChatConstants.RECEIVER_TYPE_USER
        else message.receiverId to CometChatConstants.RECEIVER_TYPE_GROUP

    /** Delivery receipts for the others' stored messages. */
    fun markMessagesDelivered(messages: MutableList<MessageEntity>) {
        messages.filter { it.messageId != null && !isMine(it) }.forEach {
            val (target, type) = receiptTarget(it)
            CometChat.markAsDelivered(it.messageId!!, target, type, it.senderId,
                LoggingCallback("markAsDelivered ${it.messageId}"))
        }
    }

    /** Read receipts for the others' messages. */
    fun markMessagesSeen(messages: MutableList<MessageEntity?>?) {
        messages.orEmpty().filterNotNull().filter { it.messageId != null && !isMine(it) }.forEach {
            val (target, type) = receiptTarget(it)
            CometChat.markAsRead(it.messageId!!, target, type, it.senderId,
                LoggingCallback("markAsRead ${it.messageId}"))
        }
    }

    /**
     * Sends a stored message; once the service accepts it, the local row is marked sent and the
     * room takes the receiver as its conversation.
     */
    fun sendTextMessage(roomType: ConversationType, message: MessageEntity) {
        send(roomType, message, message.messageData)
    }

    /** Media travel as their uploaded address, or the local one before the upload. */
    fun sendMediaMessage(roomType: ConversationType, message: MessageEntity) {
        send(roomType, message, message.mediaRemoteUrl.ifEmpty { message.mediaLocalUrl.ifEmpty { message.messageData } })
    }

    private fun send(roomType: ConversationType, message: MessageEntity, text: String) {
        val textMessage = TextMessage(message.receiverId, text, receiverType(roomType))
        CometChat.sendMessage(textMessage, object : CometChat.CallbackListener<TextMessage>() {
            override fun onSuccess(sent: TextMessage) {
                repository?.updateLocalMessage(message, message.messageId ?: 0, message.receiverId)
            }

            override fun onError(e: CometChatException) {
                Log.e(TAG, "send: ${e.message}")
            }
        })
    }

    /** Starts storing the messages that arrive from now on; a second call replaces the first. */
    fun refresh() {
        CometChat.addMessageListener(LISTENER_ID, object : CometChat.MessageListener() {
            override fun onTextMessageReceived(message: TextMessage) {
                val local = MessageMapper.toLocalMessage(message, SessionManager.currentUser().userId)
                val isGroup = CometChatConstants.RECEIVER_TYPE_GROUP.equals(message.receiverType, ignoreCase = true)
                val room = ChatRoomEntity(
                    id = local.localRoomId,
                    conversationType = if (isGroup) ConversationType.GROUP else ConversationType.INDIVIDUAL,
                    conversationId = local.localRoomId,
                    lastMessageId = message.id,
                    updatedAt = local.sentTimestamp
                )
                val sender = message.sender?.let { UserRecord(it.uid, it.name ?: "", it.avatar ?: "") }
                repository?.saveRoomAndMessage(room, sender, local)
            }
        })
    }

    /** The room's newest messages, a page of 50. */
    fun fetchMessagesByReceiver(receiverId: String, receiverType: ConversationType) {
        request(receiverId, receiverType).build().fetchPrevious(PageCallback(receiverId, receiverType))
    }

    /** The room's messages after the given message id, a page of 50. */
    fun fetchMessagesByRoomId(receiverId: String, roomId: Int, receiverType: ConversationType) {
        request(receiverId, receiverType).setMessageId(roomId).build().fetchNext(PageCallback(receiverId, receiverType))
    }

    private fun request(receiverId: String, receiverType: ConversationType): MessagesRequest.MessagesRequestBuilder {
        val builder = MessagesRequest.MessagesRequestBuilder().setLimit(PAGE_SIZE)
        return if (receiverType == ConversationType.GROUP) builder.setGUID(receiverId) else builder.setUID(receiverId)
    }

    fun dispose() {
        CometChat.removeMessageListener(LISTENER_ID)
    }

    private inner class PageCallback(
        private val receiverId: String,
        private val receiverType: ConversationType
    ) : CometChat.CallbackListener<List<BaseMessage>>() {
        override fun onSuccess(result: List<BaseMessage>?) {
            val messages = MessageMapper.toLocalMessages(result.orEmpty())
            val room = ChatRoomEntity(
                id = receiverId,
                conversationType = receiverType,
                conversationId = receiverId,
                lastMessageId = messages.lastOrNull()?.messageId ?: 0,
                updatedAt = messages.lastOrNull()?.sentTimestamp ?: 0L
            )
            repository?.saveAllMessages(room, messages.toMutableList<MessageEntity?>())
        }

        override fun onError(e: CometChatException) {
            Log.e(TAG, "fetch $receiverId: ${e.message}")
        }
    }

    private class LoggingCallback(private val what: String) : CometChat.CallbackListener<Void>() {
        override fun onSuccess(result: Void?) {
            Log.d(TAG, what)
        }

        override fun onError(e: CometChatException) {
            Log.e(TAG, "$what: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "ChatRemote"
        private const val LISTENER_ID = "ChatDetailRemoteDataSource"
        const val PAGE_SIZE = 50
    }
}
