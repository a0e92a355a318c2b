package go

import com.selrezo.chatSdk.util.ChatStatus

/**
 * The outcome of a chat operation.
 */
data class ChatResult(val status: ChatStatus)
