package com.selrezo.chatSdk.util

import chat.user.UserRecord

/**
 * Told the outcome of a chat sign-in.
 */
interface SessionCallback {
    fun onResult(user: UserRecord, result: ChatResult)
}
