package chat.model

/**
 * Whether a chat room is with one user or with a group. Stored by name in the chat tables and
 * passed by name in fragment arguments.
 */
enum class ConversationType {
    INDIVIDUAL,
    GROUP
}
