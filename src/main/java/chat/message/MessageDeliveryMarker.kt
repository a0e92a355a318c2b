/*
 * Declares marking a list of messages as delivered.
 */
package chat.message

interface MessageDeliveryMarker {
    fun markMessagesDelivered(messageList: List<MessageEntity>)
}
