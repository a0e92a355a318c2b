package fo

/**
 * Whether a chat operation succeeded.
 */
enum class ChatStatus {
    SUCCESS
}
