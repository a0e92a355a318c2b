package com.selrezo.chatSdk.util

import android.content.Context
import android.content.SharedPreferences
import chat.user.UserRecord
import com.cometchat.pro.core.CometChat

/**
 * The chat module's session: the signed-in chat user and the chat service's key, kept in the
 * module's own preferences file.
 */
object SessionManager {
    private const val PREFS_NAME = "nb_chat_session"
    private const val KEY_USER_ID = "chat_user_id"
    private const val KEY_USER_NAME = "chat_user_name"
    private const val KEY_API = "chat_api_key"

    private var prefs: SharedPreferences? = null

    fun initialize(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * The key under which the chat service's API key is kept.
     */
    fun preferenceKey(): String = KEY_API

    fun putString(key: String, value: String) {
        requirePrefs().edit().putString(key, value).apply()
    }

    fun saveUser(user: UserRecord) {
        requirePrefs().edit()
            .putString(KEY_USER_ID, user.userId)
            .putString(KEY_USER_NAME, user.name)
            .apply()
    }

    fun clearSession() {
        requirePrefs().edit().clear().apply()
    }

    /**
     * The saved chat user; before one is saved, the user signed in to the chat service.
     * @throws IllegalStateException when neither exists.
     */
    fun currentUser(): UserRecord {
        val saved = prefs?.getString(KEY_USER_ID, null)
        if (!saved.isNullOrEmpty()) {
            return UserRecord(saved, prefs?.getString(KEY_USER_NAME, "") ?: "")
        }
        val loggedIn = CometChat.getLoggedInUser()
            ?: throw IllegalStateException("No chat user is signed in")
        return UserRecord(loggedIn.uid, loggedIn.name ?: "", loggedIn.avatar ?: "")
    }

    private fun requirePrefs(): SharedPreferences =
        prefs ?: throw IllegalStateException("SessionManager.initialize was not called")
}
