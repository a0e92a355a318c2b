package chat.util

/**
 * The clock the chat module stamps its messages with, in milliseconds.
 */
object TimeProvider {
    fun now(): Long = System.currentTimeMillis()
}
