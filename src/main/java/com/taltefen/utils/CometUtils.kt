package com.taltefen.utils

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.telecom.TelecomManager
import androidx.core.content.ContextCompat
import app.util.ApiRequest
import app.util.ApiUrls
import app.util.AppLog
import app.util.DoorUtilities
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.Response
import com.cometchat.pro.constants.CometChatConstants
import com.cometchat.pro.core.AppSettings
import com.cometchat.pro.core.Call
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.TransientMessage
import com.cometchat.pro.models.User
import com.taltefen.service.CometRingingService
import com.taltefen.service.OngoingCallService
import events.AnswerCallEvent
import events.CallStatusEvent
import events.CallTimeEvent
import events.EndOngoingCallEvent
import events.EventBus
import events.FlatSpinnerAdapter
import events.PingEvent
import events.RefreshNotificationEvent
import network.ResponseListener
import org.json.JSONObject
import prefs.PrefsManager
import voip.CallConstants
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app's side of voice calls with the chat service: signs the user in to it, places calls,
 * hears incoming ones and their outcome, starts the ringing and ongoing call services, and sends
 * the small messages the two sides of a call exchange (ringing, keep-alive, back online).
 */
class CometUtils private constructor() {

    private val endCallUiShown = AtomicBoolean(false)

    /** Whether the incoming call notification shows "end and accept" because another call holds the audio. */
    fun isEndCallUiShown(): AtomicBoolean = endCallUiShown

    private fun context(): Context = DoorAppController.getInstance().applicationContext

    /**
     * Calls receiverUid as callerUid. The call carries who calls and whom (names, flats,
     * pictures, the callee's kind) in its metadata; once the chat service has it, the ringing
     * service starts for this outgoing call.
     */
    fun callFromCometChat(
        receiverName: String?,
        callerUid: String?,
        receiverUid: String?,
        receiverPlace: String?,
        receiverPhoto: String?,
        callerType: String?
    ) {
        val context = context()
        if (callerUid.isNullOrEmpty() || receiverUid.isNullOrEmpty()) {
            DoorUtilities.getInstance().showToast("This call cannot be placed", context)
            return
        }
        val myName = DoorUtilities.getInstance().getUserName(context) ?: ""
        signIn(callerUid, myName) {
            val call = Call(receiverUid, CometChatConstants.RECEIVER_TYPE_USER, CometChatConstants.CALL_TYPE_AUDIO)
            val metadata = JSONObject()
            metadata.put(CallConstants.INITIATOR_NAME, myName)
            metadata.put(CallConstants.SOURCE_APARTMENT, DoorUtilities.getInstance().getApartmentName() ?: "")
            metadata.put(CallConstants.SOURCE_AVATAR, DoorUtilities.getInstance().getCurrentPerson(context)?.profilePic ?: "")
            metadata.put(CallConstants.RECEIVER_NAME, receiverName ?: "")
            metadata.put(CallConstants.DESTINATION_APARTMENT, receiverPlace ?: "")
            metadata.put(CallConstants.DESTINATION_AVATAR, receiverPhoto ?: "")
            metadata.put(CallConstants.CALL_TYPE, callerType ?: "RESIDENT")
            call.metadata = metadata
            CometChat.initiateCall(call, object : CometChat.CallbackListener<Call>() {
                override fun onSuccess(initiated: Call) {
                    listenToTransientMessages()
                    startRingingService(context, initiated, CallConstants.CallType.OUTGOING)
                }

                override fun onError(e: CometChatException) {
                    AppLog.error(TAG, "initiateCall: " + e.message)
                    DoorUtilities.getInstance().showToast(e.message ?: "The call could not be placed", context)
                }
            })
        }
    }

    /**
     * Signs uid in to the chat service (creating the chat user on first use), starts hearing
     * calls for it and then runs onReady. An already signed-in uid goes straight on.
     */
    fun signIn(uid: String, name: String, onReady: () -> Unit) {
        val loggedIn = CometChat.getLoggedInUser()
        if (loggedIn != null && loggedIn.uid == uid) {
            listenForCalls()
            onReady()
            return
        }
        val context = context()
        val settings = AppSettings.AppSettingsBuilder()
            .subscribePresenceForAllUsers()
            .setRegion(REGION)
            .autoEstablishSocketConnection(true)
            .build()
        CometChat.init(context, context.packageName, settings, object : CometChat.CallbackListener<String>() {
            override fun onSuccess(result: String?) {
                CometChat.login(uid, context.packageName, object : CometChat.CallbackListener<User>() {
                    override fun onSuccess(user: User?) {
                        listenForCalls()
                        onReady()
                    }

                    override fun onError(e: CometChatException) {
                        if (e.code == "ERR_UID_NOT_FOUND") {
                            CometChat.createUser(User(uid, name), context.packageName, object : CometChat.CallbackListener<User>() {
                                override fun onSuccess(user: User?) {
                                    signIn(uid, name, onReady)
                                }

                                override fun onError(e: CometChatException) {
                                    AppLog.error(TAG, "createUser: " + e.message)
                                }
                            })
                        } else {
                            AppLog.error(TAG, "login: " + e.message)
                            DoorUtilities.getInstance().showToast(e.message ?: "Could not connect for calls", context)
                        }
                    }
                })
            }

            override fun onError(e: CometChatException) {
                AppLog.error(TAG, "init: " + e.message)
            }
        })
    }

    /**
     * Hears the signed-in user's calls: an incoming one starts the ringing service; an answer to
     * an own call moves to the ongoing call; a refusal or withdrawal ends the ringing.
     */
    fun listenForCalls() {
        CometChat.addCallListener(LISTENER_ID, object : CometChat.CallListener() {
            override fun onIncomingCallReceived(call: Call) {
                if (CometChat.getActiveCall() != null && CometChat.getActiveCall().sessionId != call.sessionId) {
                    CometChat.rejectCall(call.sessionId, CometChatConstants.CALL_STATUS_BUSY, LoggingCallback("busy"))
                    return
                }
                startRingingService(context(), call, CallConstants.CallType.INCOMING)
            }

            override fun onOutgoingCallAccepted(call: Call) {
                EventBus.publish(AnswerCallEvent(call))
                EventBus.publish(CallStatusEvent(CallConstants.CONNECTED, false, 1000L))
                OngoingCallService.IS_CALL_CONNECTED = false
                OngoingCallService.bIsReconnectCalled = false
                startOngoingCallService(context())
            }

            override fun onOutgoingCallRejected(call: Call) {
                endRinging(call.callStatus)
            }

            override fun onIncomingCallCancelled(call: Call) {
                endRinging(call.callStatus)
            }

            override fun onCallEndedMessageReceived(call: Call) {
                EventBus.publish(EndOngoingCallEvent(null))
            }
        })
    }

    private fun endRinging(status: String?) {
        EventBus.publish(CallTimeEvent(CallConstants.ENDED))
        EventBus.publish(CallStatusEvent(status ?: CallConstants.ENDED, true, 0L))
        val context = context()
        context.stopService(Intent(context, CometRingingService::class.java))
    }

    private fun startRingingService(context: Context, call: Call, type: CallConstants.CallType) {
        CometRingingService.currentCall = call
        val intent = Intent(context, CometRingingService::class.java)
        intent.putExtra("callType", type.name)
        ContextCompat.startForegroundService(context, intent)
    }

    fun startOngoingCallService(context: Context) {
        ContextCompat.startForegroundService(context, Intent(context, OngoingCallService::class.java))
    }

    fun isMyServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION")
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
    }

    fun clearNotification(context: Context, id: Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
    }

    /**
     * The incoming call notification is built again when the other call that made it show "end
     * and accept" is over.
     */
    fun checkAndUpdateIncomingCallNotification() {
        if (endCallUiShown.get() && !isAudioInCommunicationMode()) {
            endCallUiShown.set(false)
            EventBus.publish(RefreshNotificationEvent())
        }
    }

    /** The uid of the other side of the call. */
    fun getOppositeUserUid(call: Call?): String? {
        if (call == null) return null
        val me = CometChat.getLoggedInUser()?.uid
        val initiator = (call.callInitiator as? User)?.uid
        val receiver = (call.callReceiver as? User)?.uid
        return if (initiator == me) receiver else initiator
    }

    /** Tells the caller that this device rings. */
    fun sendTransientMessageToInitiator(call: Call) {
        val initiator = (call.callInitiator as? User)?.uid ?: return
        val data = JSONObject()
        data.put(CallConstants.STATUS_RINGING, true)
        data.put(CallConstants.SESSION_ID, call.sessionId)
        sendTransientMsg(initiator, data)
    }

    /** The keep-alive of an ongoing call. */
    fun pingOppositeUser(call: Call, receiverUid: String?) {
        if (receiverUid == null) return
        val data = JSONObject()
        data.put(CallConstants.PING, true)
        data.put(CallConstants.SESSION_ID, call.sessionId)
        sendTransientMsg(receiverUid, data)
    }

    fun sendTransientMsg(userId: String, data: JSONObject) {
        CometChat.sendTransientMessage(TransientMessage(userId, CometChatConstants.RECEIVER_TYPE_USER, data))
    }

    /**
     * Hears what the other side of a call sends: its device ringing, its keep-alive, and its
     * coming back online (with its call clock).
     */
    fun listenToTransientMessages() {
        CometChat.addMessageListener(TRANSIENT_LISTENER_ID, object : CometChat.MessageListener() {
            override fun onTransientMessageReceived(message: TransientMessage) {
                val data = message.data ?: return
                when {
                    data.optBoolean(CallConstants.PING) -> EventBus.publish(PingEvent())
                    data.optBoolean(CallConstants.STATUS_RINGING) -> {
                        EventBus.publish(FlatSpinnerAdapter(CallConstants.STATUS_RINGING))
                        EventBus.publish(CallTimeEvent(CallConstants.RINGING))
                    }
                    data.optBoolean(CallConstants.BACK_TO_ONLINE) -> {
                        EventBus.publish(PingEvent())
                        EventBus.publish(CallStatusEvent(CallConstants.CONNECTED, false, 1500L))
                    }
                }
            }
        })
    }

    /**
     * A push for a call: the user's calls are heard again (so a ringing call reaches the ringing
     * service), and a call the push reports as over ends the ringing.
     */
    fun handlePushMessageReceived(context: Context, data: Map<String, String>?) {
        val message = data?.get("message") ?: return
        try {
            val json = JSONObject(message)
            if (CometChatConstants.CATEGORY_CALL != json.optString("category")) return
            if (CometChat.getLoggedInUser() != null) listenForCalls()
            when (json.optJSONObject("data")?.optString("action") ?: json.optString("status")) {
                CometChatConstants.CALL_STATUS_CANCELLED,
                CometChatConstants.CALL_STATUS_REJECTED,
                CometChatConstants.CALL_STATUS_BUSY,
                CometChatConstants.CALL_STATUS_ENDED -> endRinging(json.optString("status"))
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /** Gives the chat service the device's push token for the signed-in user. */
    fun pushFcmToCometchat() {
        if (CometChat.getLoggedInUser() == null) return
        val token = PrefsManager.getInstance().getString(context(), "fcm_token", "")
        if (token.isNullOrEmpty()) return
        CometChat.registerTokenForPushNotification(token, LoggingCallback("push token"))
    }

    /**
     * Sends a diagnostic record (a category, a kind and its data) to the server's log store.
     */
    fun startLogToCloudFunction(category: String, subCategory: String, data: JSONObject) {
        val body = JSONObject()
        body.put("category", category)
        body.put("subCategory", subCategory)
        body.put("data", data)
        body.put("time", System.currentTimeMillis())
        val request = ApiRequest(ApiUrls.baseUrl + CLOUD_LOG_PATH, HashMap<String, String>(), Request.Method.POST,
            object : ResponseListener<Response> {
                override fun onSuccess(response: Response?) {
                }

                override fun onError(error: VolleyError?) {
                    AppLog.error(TAG, "cloud log: " + error?.message)
                }
            }, Response::class.java)
        request.setShowErrors(false)
        request.postJson(body)
    }

    private class LoggingCallback<T>(private val what: String) : CometChat.CallbackListener<T>() {
        override fun onSuccess(result: T) {
            AppLog.debug(TAG, "$what done")
        }

        override fun onError(e: CometChatException) {
            AppLog.error(TAG, "$what: " + e.message)
        }
    }

    companion object {
        private const val TAG = "CometUtils"
        private const val LISTENER_ID = "DoorAppController"
        private const val TRANSIENT_LISTENER_ID = "DoorAppControllerTransientListener"
        private const val REGION = "in"
        private const val CLOUD_LOG_PATH = "api/v1/secured/voip/log"

        private val sharedInstance: CometUtils by lazy { CometUtils() }

        fun getInstance(): CometUtils = sharedInstance

        fun getMyCometUtils(): CometUtils = sharedInstance

        private fun audioManager(): AudioManager =
            DoorAppController.getInstance().applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        /** Whether the phone's audio is held by a call (this app's or another app's). */
        fun isAudioInCommunicationMode(): Boolean {
            val mode = audioManager().mode
            return mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_IN_CALL
        }

        /** Whether a chat call is active or the audio is held by a call, so no new call can start. */
        fun isCallActiveOrInAudioMode(context: Context): Boolean =
            CometChat.getActiveCall() != null || isAudioInCommunicationMode()

        fun hasAnswerPhoneCallsPermission(): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                ContextCompat.checkSelfPermission(DoorAppController.getInstance().applicationContext,
                    Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED

        /**
         * Ends the phone's own ongoing call through the telecom service, where that is allowed;
         * false when it is not.
         */
        @Suppress("DEPRECATION")
        fun endCallViaTelecom(): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !hasAnswerPhoneCallsPermission()) return false
            val telecom = DoorAppController.getInstance().applicationContext
                .getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            return try {
                telecom.endCall()
            } catch (e: SecurityException) {
                false
            }
        }
    }
}
