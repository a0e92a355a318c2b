package com.selrezo.chatSdk.util

import android.content.Context
import android.util.Log
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException

/**
 * Completes a chat sign-out: once the chat service has signed the user out, the module's session
 * and chat database are cleared, so nothing saved while the sign-out ran is kept.
 */
class ClearSessionLogoutCallback(private val context: Context) : CometChat.CallbackListener<String>() {

    override fun onSuccess(result: String?) {
        SessionManager.initialize(context)
        SessionManager.clearSession()
        context.deleteDatabase("nb_chat_database.db")
    }

    override fun onError(e: CometChatException) {
        Log.e("NbChatUtility", "logout: " + e.message)
    }
}
