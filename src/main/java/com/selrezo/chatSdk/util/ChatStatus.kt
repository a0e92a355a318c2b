package com.selrezo.chatSdk.util

/**
 * Whether a chat operation succeeded.
 */
enum class ChatStatus {
    SUCCESS
}
