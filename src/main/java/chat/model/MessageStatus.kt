package chat.model

/**
 * Delivery state of a chat message, in the order a message moves through it: stored locally
 * (WAITING), accepted by the server (SENT), delivered to the other side (DELIVERED), arrived here
 * from the other side (RECEIVED) and read (SEEN).
 */
enum class MessageStatus {
    WAITING,
    SENT,
    DELIVERED,
    RECEIVED,
    SEEN
}
