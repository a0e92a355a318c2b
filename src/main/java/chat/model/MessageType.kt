package chat.model

/**
 * Kind of a chat message; DIVIDER is a date row the detail list puts between messages and
 * UNKNOWN is any kind the list does not draw specially.
 */
enum class MessageType {
    TEXT,
    IMAGE,
    AUDIO,
    VIDEO,
    FILE,
    GIF,
    DIVIDER,
    UNKNOWN
}
