package com.selrezo.chatSdk.util

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import chat.user.UserRecord
import com.cometchat.pro.core.AppSettings
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.BaseMessage
import com.cometchat.pro.models.User
import org.json.JSONException
import org.json.JSONObject

object NbChatUtility {
    private const val TAG = "CometChatUtility"
    private var notificationsMuted = false
    private var appCallback: NotificationHandler? = null

    /**
     * Initialize CometChat with the provided configuration.
     * @param context The application context.
     * @param appId The CometChat App ID.
     * @param region The region code for the CometChat service.
     * @param apiKey The API key for the CometChat service.
     * @param notificationHandler An optional notification handler callback.
     */
    fun init(
        context: Context,
        appId: String,
        region: String,
        apiKey: String,
        notificationHandler: NotificationHandler?
    ) {
        SessionManager.initialize(context)
        SessionManager.putString(SessionManager.preferenceKey(),apiKey)
        // Kept for the life of the process. Notifications go to this handler until init is called
        // again.
        appCallback = notificationHandler
        // Presence is requested for all users, and the socket is not opened automatically by init.
        val appSettings = AppSettings.AppSettingsBuilder()
            .subscribePresenceForAllUsers()
            .setRegion(region)
            .autoEstablishSocketConnection(false)
            .build()
        CometChat.init(context,appId, appSettings,object :
            CometChat.CallbackListener<String>() {
            override fun onSuccess(p0: String?) {
            }

            // Init failures are only logged, and no error reaches the caller.
            override fun onError(e: CometChatException) {
                e.printStackTrace()
                Log.e("Cometchat.Init", "onError: "+e.message)
            }

        })
    }

    /**
     * Log in a user with the provided credentials or create and log in if the user does not exist.
     * @param userId The user ID.
     * @param userName The user name.
     * @param authKey The auth key for the CometChat service.
     * @param context The application context.
     * @param onResult An optional callback, notified when the user is already logged in.
     */
    fun login(userId: String, userName: String, authKey: String,context: Context, onResult: SessionCallback?) {
        val loggedInUser = CometChat.getLoggedInUser()
        val manager = SessionManager
        val user = UserRecord(userId, userName)
        when {
            loggedInUser == null -> {
                CometChat.login(userId, authKey, object : CometChat.CallbackListener<User>() {
                    override fun onError(p0: CometChatException?) {
                        p0!!.printStackTrace()
                        // A missing account is created and then logged in, because createUser
                        // calls login again. onResult is not forwarded.
                        if (p0.code == "ERR_UID_NOT_FOUND") {
                            createUser(
                                userId, userName, authKey, context
                                , null
                            )
                        }
                    }

                    override fun onSuccess(p0: User?) {
                        // Stores the requested name, not the name on the returned User.
                        manager.saveUser(user)
                    }

                })
            }

            // When a different user is logged in, the local database and session are cleared first
            // so the previous user's data is not kept. Login is then retried, with no callback,
            // once logout succeeds.
            loggedInUser.uid != userId -> {
                context.deleteDatabase("nb_chat_database.db")
                manager.initialize(context)
                manager.clearSession()
                CometChat.logout(object : CometChat.CallbackListener<String>() {
                    override fun onSuccess(p0: String?) {
                        login(userId, userName, authKey, context
                            , null)
                    }

                    override fun onError(p0: CometChatException?) {
                    }
                })

            }

            else -> {
                manager.saveUser(UserRecord(loggedInUser.uid, loggedInUser.name))
                // Only this branch reports to onResult. The other paths finish without notifying
                // it.
                onResult?.onResult(UserRecord(loggedInUser.uid, loggedInUser.name)
                    ,ChatResult(ChatStatus.SUCCESS))
            }
        }
    }

    /**
     * Log out the currently logged-in user.
     * @param context The application context.
     */
    fun logout(context: Context) {
        context.deleteDatabase("nb_chat_database.db")
        val manager = SessionManager
        // Re-initialises SessionManager with this context before clearing, so logout does not
        // depend on init having run first.
        manager.initialize(context)
        manager.clearSession()
        CometChat.logout(ClearSessionLogoutCallback(context))
    }

    /**
     * Create a new CometChat user and log it in.
     * @param userId The user ID.
     * @param userName The user name.
     * @param authKey The auth key for the CometChat service.
     * @param context The application context.
     * @param onResult Not used.
     */
    fun createUser(userId: String, userName: String, authKey: String,context: Context,
                           onResult: SessionCallback?) {
        val user = User(userId, userName)
        CometChat.createUser(user, authKey, object : CometChat.CallbackListener<User>() {
            // Creation failures are ignored, so the login attempt ends without any result.
            override fun onError(p0: CometChatException?) {
            }

            override fun onSuccess(p0: User?) {
                login(userId, userName, authKey,context, null)
            }

        })
    }

    /**
     * Mute or unmute notifications globally.
     * @param mute `true` to mute notifications, `false` to unmute them.
     */
    fun setNotificationsMuted(mute: Boolean) {
        notificationsMuted = mute
    }

    /**
     * Forwards the notification to the registered handler unless notifications are muted.
     * @param baseMessage The CometChat base message.
     * @param jsonObject The JSON object associated with the notification.
     */
    @Keep
    @Throws(JSONException::class)
    fun handleNotificationIfRequired(
        baseMessage: BaseMessage,
        jsonObject: JSONObject
    ) {
        // Messages are dropped while muted or when no handler was passed to init.
        if (!notificationsMuted) {
            appCallback?.onNotification(baseMessage,jsonObject)

        }
    }

}
