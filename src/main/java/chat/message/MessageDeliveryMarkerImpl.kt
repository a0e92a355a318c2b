package chat.message

import android.util.Log
import chat.model.MessageStatus
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import com.selrezo.chatSdk.util.SessionManager

internal class MessageDeliveryMarkerImpl : MessageDeliveryMarker {
    /**
     * Mark the messages inside the list as Delivered if they are not marked as Read
     * @param messageList list of messages to be checked
     */
    override fun markMessagesDelivered(messageList: List<MessageEntity>) {
        // Messages already SEEN get no delivered receipt.
        messageList
                .filter { it.deliveryStatus != MessageStatus.SEEN }
                .forEach {
                    markSingleDelivered(it)
                }
    }

    private fun markSingleDelivered(message: MessageEntity) {
        val loggedInUserId = SessionManager.currentUser().userId
        // Messages sent by the logged-in user are skipped. Sender ids are compared ignoring case.
        if (message.senderId.equals(loggedInUserId, ignoreCase = true)) return
        // A message addressed to me is one-to-one, so the receipt goes to the sender as "user";
        // any other receiver is the group it was sent to. messageId must be non-null here.
        val toMe = message.receiverId.equals(loggedInUserId, ignoreCase = true)
        CometChat.markAsDelivered(message.messageId!!, if (toMe) message.senderId else message.receiverId,
                if (toMe) "user" else "group", message.senderId, DeliveryCallback(message))
    }

    /**
     * The outcome is only logged. Failures are not retried and no local status is changed.
     */
    internal class DeliveryCallback(private val message: MessageEntity) : CometChat.CallbackListener<Void>() {

        override fun onSuccess(aVoid: Void?) {
            Log.d("CHAT_TAG", "markDel : ${message.messageId}")
        }

        override fun onError(e: CometChatException) {
            e.printStackTrace()
        }

    }
}
