package go

import fo.ChatStatus

/**
 * The outcome of a chat operation.
 */
data class ChatResult(val status: ChatStatus)
