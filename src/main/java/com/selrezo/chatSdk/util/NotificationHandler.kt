package com.selrezo.chatSdk.util

import com.cometchat.pro.models.BaseMessage
import org.json.JSONObject

/**
 * Receives the chat messages that arrive by push while chat notifications are not muted.
 */
interface NotificationHandler {
    fun onNotification(baseMessage: BaseMessage, jsonObject: JSONObject)
}
