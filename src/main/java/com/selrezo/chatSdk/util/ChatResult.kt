package com.selrezo.chatSdk.util

/**
 * The outcome of a chat operation.
 */
data class ChatResult(val status: ChatStatus)
