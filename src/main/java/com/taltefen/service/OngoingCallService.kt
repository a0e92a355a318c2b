/*
 * Runs alongside an active CometChat voice call. On creation it takes the SDK's active call, shows
 * a foreground notification, opens the call screen and starts the call session; if no call is
 * active, it stops itself at once. Event-bus subscriptions deliver session, end, ping and UI-ready
 * events on the main thread, and these drive the retried session start, the teardown and the ping
 * clock kept in lastPingReceivedAt. One timer sends pings every fifth second and ends the call
 * after 25 seconds without a ping. A second timer writes the elapsed talk time into the shared
 * CURRENT_STATUS once two participants are counted. The SDK callbacks and the end-call paths all
 * reach stopSelf, and onDestroy releases listeners, timers and subscriptions.
 */
package com.taltefen.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.app.nobrokerhood.R
import com.cometchat.pro.core.Call
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.AudioMode
import com.cometchat.pro.models.User
import com.taltefen.activities.FeedbackDialogActivity
import com.taltefen.activities.OngoingCallActivity
import com.taltefen.broadcast_receivers.VoipNotificationAction
import com.taltefen.utils.CometUtils
import events.CallStopEvent
import events.ConnectionStateEvent
import events.EndOngoingCallEvent
import events.EventBus
import events.OngoingCallStateEvent
import events.PingEvent
import events.SessionEvent
import events.UserJoinedEvent
import events.UserListEvent
import org.json.JSONObject
import app.util.AppLog
import app.util.DoorUtilities
import voip.CallConstants
import voip.ChatEvent
import voip.PhoneStateListeners
import voip.TelephonyCallbacks
import java.util.Timer
import java.util.TimerTask

/**
 * The service is started, not bound, and is sticky. Timer tasks read and write the counters below
 * from the Timer's own thread, while event handlers touch the same fields on the main thread.
 */
class OngoingCallService : Service() {

    /**
     * Tick counter for startTimer2. It rises by one each second and is never reset here, so its
     * multiples of 5 and 25 choose the ping ticks and the timeout checks.
     */
    private var pingCount = 0
    private var nm: NotificationManager? = null
    /**
     * Set by loadCallDetails to true when the local user id equals the call receiver's uid. It
     * chooses which side's name, apartment and avatar are shown, and which uid gets the
     * back-online message.
     */
    var isOutgoing: Boolean = false
    /**
     * Passed to the call screen. It becomes true on any user-list update and false when the
     * session ends, fails, or any user leaves.
     */
    var bParticipantPresent = false
    /**
     * Stops startCallSession from starting the SDK session twice. It stays false when the call
     * activity is missing, so a later SessionEvent can retry.
     */
    private var isCallStarted = false
    /**
     * Assigned in onCreate only when an active call exists. loadCallDetails and onSessionEvent
     * read it, so they must run only after that assignment.
     */
    lateinit var call: Call
    /**
     * Elapsed-time timer created by startTimer. callTimer below is the separate ping and timeout
     * timer.
     */
    private var timer: Timer? = null
    /**
     * Elapsed talk time counted by startTimer and sent as "sec" and "min" in back-online messages.
     * Both are reset to 0 when a second participant is counted and again in onDestroy.
     */
    var seconds = 0
    var minutes = 0
    private var tm: TelephonyManager? = null

    private var callTimer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Id of the foreground notification. It is also cancelled by createNotificationIntent when no
     * call is active and passed to clearNotification in onDestroy.
     */
    private val _fgSvcId = 193
    /**
     * Filled by loadCallDetails. When the call data supplies nothing they stay empty, and the
     * notification title becomes just " - ".
     */
    private var displayName: String = ""
    private var apartmentName: String = ""
    private var avatar: String = ""
    /**
     * Starts at construction time, so the 25-second window begins with the service even before any
     * ping. Each PingEvent moves it forward.
     */
    var lastPingReceivedAt: Long = System.currentTimeMillis()
        private set

    /**
     * Holds the four event-bus subscriptions made in subscribeToEvents. It is cleared in onDestroy
     * so no handler runs on a dead service.
     */
    private val disposable = io.reactivex.disposables.CompositeDisposable()

    /**
     * Stops the service without an active call and ends the call when no ping
     * has arrived for 25 seconds.
     */
    private val activeCallStatus: Unit
        get() {
        // Reading this property performs the check. startTimer2 evaluates it only after its own
        // 25-second test has passed, and the test is repeated here against the current time.
        val call = CometChat.getActiveCall()
        if (call == null) {
            stopSelf()
        } else {
            val now = System.currentTimeMillis()
            // Example: last ping at 10 000 ms and now at 36 000 ms gives 26 000 ms, which is more
            // than 25 000, so the call is logged as ended with a reason and then ended.
            if (now - lastPingReceivedAt > 25000L) {
                val callParams = DoorUtilities.getInstance().activeCallParams
                callParams["reason"] = "Call ended, no ping received for 25 seconds"
                DoorUtilities.getInstance().logEventWithParams(
                    ChatEvent.callEnded(), callParams
                )
                endActiveCall()
            }
        }
    }

    /**
     * Every branch ends in stopSelf. It stops right away when there is no call or no network;
     * otherwise it stops only after the SDK's endCall reports success or error, so the service
     * stops even if ending fails.
     */
    private fun endActiveCall() {
        if (CometChat.getActiveCall() != null) {
            if (DoorUtilities.getInstance().hasNetworkConnection(this)) {
                CometChat.endCall(
                    CometChat.getActiveCall().sessionId,
                    object : CometChat.CallbackListener<Call?>() {
                        override fun onError(e: CometChatException) {
                            AppLog.debug(TAG, "Error in endcall " + e.message)
                            DoorUtilities.getInstance().sendWithReason(
                                ChatEvent.callEndError(),
                                e.message ?: ""
                            )
                            stopSelf()
                            e.printStackTrace()
                        }

                        override fun onSuccess(call: Call?) {
                            AppLog.debug(TAG, "Call Ended")
                            DoorUtilities.getInstance()
                                .sendWithHeaders(ChatEvent.callEnded())
                            stopSelf()
                        }
                    })
            } else {
                stopSelf()
            }
        } else {
            stopSelf()
        }
    }

    /**
     * Participants come from CometRingingService.currentCall, while metadata comes from call. A
     * null currentCall or a participant that is not a User throws on the cast, and the catch
     * leaves every display field at its previous value.
     */
    private fun loadCallDetails() {
        try {
            val receiver = CometRingingService.currentCall?.callReceiver as User
            val sender = CometRingingService.currentCall?.callInitiator as User
            val customData = call.metadata
            // When the local user is the receiver, the other party is the initiator. In that case
            // the sender's name and the SOURCE_* metadata are shown; otherwise the receiver's name
            // and the DESTINATION_* keys are used.
            isOutgoing = receiver.uid == (DoorUtilities.getInstance().getUserId2(this))
            if (isOutgoing) {
                displayName = sender.name
                if (customData != null) {
                    if (customData.has(CallConstants.SOURCE_APARTMENT)) {
                        apartmentName = customData.getString(CallConstants.SOURCE_APARTMENT)
                    }
                    if (customData.has(CallConstants.SOURCE_AVATAR)) {
                        avatar = customData.getString(CallConstants.SOURCE_AVATAR)
                    }
                    if (customData.has(CallConstants.INITIATOR_NAME)) {
                        // A non-empty name from the metadata replaces the SDK user's name, and an
                        // empty one keeps it. Apartment and avatar are taken as given, even when
                        // empty.
                        val name = customData.getString(CallConstants.INITIATOR_NAME)
                        if (name.isNotEmpty()) {
                            displayName = name
                        }
                    }
                }
            } else {
                displayName = receiver.name
                if (customData != null) {
                    if (customData.has(CallConstants.DESTINATION_APARTMENT)) {
                        apartmentName = customData.getString(CallConstants.DESTINATION_APARTMENT)
                    }
                    if (customData.has(CallConstants.DESTINATION_AVATAR)) {
                        avatar = customData.getString(CallConstants.DESTINATION_AVATAR)
                    }
                    if (customData.has(CallConstants.RECEIVER_NAME)) {
                        val name = customData.getString(CallConstants.RECEIVER_NAME)
                        if (name.isNotEmpty()) {
                            displayName = name
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "Error in initialization")
            e.printStackTrace()
        }
    }

    /**
     * Each stream is observed on the main thread, so handlers that change service state or start
     * activities run there. Each error consumer only prints the stack trace, and under RxJava
     * rules that error ends the subscription, so later events of that type are no longer handled.
     */
    private fun subscribeToEvents() {
        disposable.add(
            EventBus.listen(SessionEvent::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { sessionEvent: SessionEvent? ->
                        onSessionEvent()
                    }, { throwable: Throwable -> logSessionError(throwable) })
        )
        disposable.add(
            EventBus.listen(EndOngoingCallEvent::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { callStatusEvent: EndOngoingCallEvent? ->
                        onCallStatusChanged(
                            callStatusEvent!!
                        )
                    }, { e: Throwable -> logCallStatusError(e) })
        )
        disposable.add(
            EventBus.listen(PingEvent::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { pingEvent: PingEvent? -> onPingReceived(pingEvent!!) },
                    { e: Throwable -> logPingError(e) })
        )
        disposable.add(
            EventBus.listen(OngoingCallStateEvent::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { keepAliveEvent: OngoingCallStateEvent? -> onCallUiReady() },
                    { throwable: Throwable -> logKeepAliveError(throwable) })
        )
    }

    /**
     * Reopens the call screen for whatever call the SDK reports as active now. If there is none,
     * nothing happens.
     */
    private fun onCallUiReady() {
        showCallActivity(CometChat.getActiveCall())
    }

    private fun logKeepAliveError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * Retries the session start when the first attempt in onCreate found no call activity. Once a
     * start is attempted, later events are ignored.
     */
    private fun onSessionEvent() {
        if (!isCallStarted) {
            startCallSession(call.sessionId)
        }
    }

    private fun logSessionError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * A null reason only stops the service. A non-null reason goes through endActiveCall, which
     * ends the SDK call before stopping.
     */
    private fun onCallStatusChanged(callStatusEvent: EndOngoingCallEvent) {
        Log.d(TAG, "Call-> " + callStatusEvent.reason)
        if (callStatusEvent.reason == null) {
            stopSelf()
        } else {
            endActiveCall()
        }
    }

    private fun logCallStatusError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun onPingReceived(pingEvent: PingEvent) {
        lastPingReceivedAt = System.currentTimeMillis()
    }

    private fun logPingError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * Refreshes tm and, from API 31, unregisters the telephony callback. On older releases it sets
     * the phone-state listener to LISTEN_NONE.
     */
    private fun detachTelephonyListener() {
        val telephony = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        tm = telephony
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            tm!!.unregisterTelephonyCallback(TelephonyCallbacks.create())
        } else {
            tm!!.listen(
                PhoneStateListeners.create(),
                PhoneStateListener.LISTEN_NONE
            )
        }
    }

    /**
     * Builds a payload such as {event: true, SESSION_ID: id, sec: 5, min: 2} and sends it as a
     * transient message to userId. Any failure is only logged.
     */
    private fun updateConnectionStatus(userId: String, event: String, sessionId: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put(event, true)
            jsonObject.put(CallConstants.SESSION_ID, sessionId)
            jsonObject.put("sec", seconds)
            jsonObject.put("min", minutes)
            CometUtils.getInstance().sendTransientMsg(userId, jsonObject)
        } catch (e: Exception) {
            Log.d(TAG, "exception in updateconectionstatus " + e.message)
        }
    }

    /**
     * Cancels notification 2, then builds two broadcasts to VoipNotificationAction: one for a tap
     * (action "Ongoing", request code 888) and one for the "End call" action (action
     * "EndOngoingCall", request code 0). From API 31 a PendingIntent must state its mutability,
     * which is why FLAG_MUTABLE is added there.
     */
    @SuppressLint("LaunchActivityFromNotification")
    private fun startForegroundNotification() {
        // nm is assigned before the intents are built, because createNotificationIntent
        // dereferences nm when no call is active.
        nm = applicationContext?.getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
        nm!!.cancel(2)
        var pi: PendingIntent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getBroadcast(
                applicationContext,
                888,
                createNotificationIntent("Ongoing"),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        } else {
            pi = PendingIntent.getBroadcast(
                applicationContext,
                888,
                createNotificationIntent("Ongoing"),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        var endCall: PendingIntent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            endCall = PendingIntent.getBroadcast(
                applicationContext,
                0,
                createNotificationIntent("EndOngoingCall"),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        } else {
            endCall = PendingIntent.getBroadcast(
                applicationContext,
                0,
                createNotificationIntent("EndOngoingCall"),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        // The title uses the fields filled by loadCallDetails, so that method must run before this
        // one. The notification is marked ongoing and alerts only once.
        val notification =
            NotificationCompat.Builder(this, 2.toString() + "")
                .setOngoing(true)
                .setSmallIcon(com.app.nobrokerhood.R.drawable.notification_small)
                .setColor(resources.getColor(com.app.nobrokerhood.R.color.colorAccent))
                .setContentTitle("$displayName - $apartmentName")
                .setContentText("Ongoing voice call")
                .setContentIntent(pi)
                .addAction(
                    R.drawable.callingcomponent_icons_icon_hangup,
                    "End call",
                    endCall
                )
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pi)
                .setCategory(Notification.CATEGORY_CALL)
                .build()
        // Promotes the service to the foreground under _fgSvcId for the rest of the call.
        startForeground(_fgSvcId, notification)
    }

    @SuppressLint("LaunchActivityFromNotification")
    private fun startOngoingCall() {
        startForegroundNotification()
        showCallActivity(call)
    }

    /**
     * Passes the current display fields and bParticipantPresent to the activity. A null call is
     * ignored.
     */
    private fun showCallActivity(call: Call?) {
        if (call == null) return
        OngoingCallActivity.start(
            this,
            call,
            isOutgoing,
            displayName,
            apartmentName,
            avatar,
            bParticipantPresent
        )
    }

    /**
     * Cancelling discards any pending tick. Clearing the reference lets startTimer and later calls
     * here begin again safely.
     */
    private fun cancelTimer() {
        try {
            if (timer != null) {
                timer!!.cancel()
                timer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Queries the participant count for the session of OngoingCallActivity.activeCall; if that
     * call is null, the forced unwrap throws and is caught. Only an exact count of 2 restarts the
     * elapsed-time timer from 00 : 00 and publishes UserJoinedEvent, so counts of 1 or 3 change
     * nothing.
     */
    private fun checkParticipantCounts(sender: User?) {
        try {
            val call = OngoingCallActivity.activeCall
            CometChat.getCallParticipantCount(
                call?.sessionId!!,
                "DEFAULT",
                object : CometChat.CallbackListener<Int?>() {
                    override fun onSuccess(count: Int?) {
                        AppLog.debug(TAG, "getCallParticipantCount -> $count")
                        if (count != null) {
                            if (count == 2) {
                                cancelTimer()
                                seconds = 0
                                minutes = 0
                                startTimer()
                                EventBus.publish(UserJoinedEvent(sender))
                            }
                        }
                    }

                    override fun onError(e: CometChatException?) {
                        AppLog.debug(
                            TAG,
                            "Error while getting the users count in a call " + e?.localizedMessage
                        )
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Public because the notification code needs it. The action and the session extras are set
     * only while a call is active. Without a call it cancels the foreground notification and
     * returns an intent with no action, so the receiver gets a broadcast that carries nothing.
     */
    fun createNotificationIntent(title: String): Intent {
        val intent = Intent(applicationContext, VoipNotificationAction::class.java)
        try {
            if (CometChat.getActiveCall() != null) {
                intent.putExtra(CallConstants.SESSION_ID, CometChat.getActiveCall().sessionId)
                intent.putExtra("type", CometChat.getActiveCall().type)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = title
            } else {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                nm!!.cancel(_fgSvcId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return intent
    }

    /**
     * Needs OngoingCallActivity.instance to build the call settings. When that is missing it
     * returns with isCallStarted false. The flag is set before startCall, so a SessionEvent
     * arriving later is skipped even if the SDK then reports an error.
     */
    private fun startCallSession(sessionId: String) {
        try {
            val activity = OngoingCallActivity.instance

            if (activity == null) {
                Log.d(TAG, "activity is not ready")
                isCallStarted = false
                return
            }
            isCallStarted = true
            CometChat.startCall(
                activity.buildCallSettings(sessionId),
                object : CometChat.OngoingCallListener {
                    // Any list update marks a participant present and forwards the list to
                    // subscribers.
                    override fun onUserListUpdated(userList: MutableList<User?>?) {
                        Log.e("cometchat", "onUserListUpdated: $userList")
                        bParticipantPresent = true
                        EventBus.publish(UserListEvent(userList))
                    }

                    override fun onAudioModesUpdated(audioModes: MutableList<AudioMode>?) {
                        Log.e("cometchat", "onAudioModesUpdated: $audioModes")
                    }

                    // After logging the join, the participant count decides whether the talk-time
                    // clock starts.
                    override fun onUserJoined(user: User?) {
                        DoorUtilities.getInstance()
                            .sendWithHeaders(ChatEvent.userJoined())
                        val uid = user?.uid
                        if (uid != null)
                            Log.e("cometchat", "onUserJoined : $uid")
                        checkParticipantCounts(user)
                    }

                    // Any user leaving ends the call on this side as well, through endActiveCall.
                    override fun onUserLeft(user: User?) {
                        Log.d(TAG, "onUserLeft")
                        val uid = user?.uid
                        if (uid != null)
                            Log.e("user: ", uid)
                        bParticipantPresent = false
                        endActiveCall()
                    }

                    override fun onUserMuted(muted: User?, muting: User?) {
                        Log.d("cometchat", "onUserMuted")
                    }

                    // A start failure is reported with its message, which becomes an empty string
                    // when null. The call is then ended, which also stops the service.
                    override fun onError(error: CometChatException) {
                        DoorUtilities.getInstance().sendWithReason(
                            ChatEvent.startCallError(),
                            error.message ?: ""
                        )
                        if (error.message != null) Log.e("onstartcallError: ", error.message!!)
                        Log.d(TAG, "on error")
                        bParticipantPresent = false
                        endActiveCall()
                    }

                    // The SDK's end is reported as callEnded, and endActiveCall then stops the
                    // service, since no active call remains by that point.
                    override fun onCallEnded(call: Call?) {
                        Log.e("cometchat", "onCallEnded:...")
                        bParticipantPresent = false
                        DoorUtilities.getInstance()
                            .sendWithHeaders(ChatEvent.callEnded())
                        endActiveCall()
                    }

                    override fun onRecordingStopped(user: User?) {
                        Log.d("cometchat", "onRecordingStopped")
                    }

                    override fun onRecordingStarted(user: User?) {
                        Log.d("cometchat", "onRecordingStarted")
                    }

                    override fun onCallSwitchedToVideo(
                        arg1: String?,
                        arg2: User?,
                        arg3: User?
                    ) {
                        Log.d("cometchat", "onCallSwitchedToVideo")
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
    }

    /**
     * Detaches first so repeated attaches do not stack. From API 31 the callback runs on the main
     * executor; older releases listen only for service-state changes. A failure is reported as
     * "telephone_attach_failed" and the call continues.
     */
    private fun attachTelephonyListener() {
        detachTelephonyListener()
        try {
            val telephony = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            tm = telephony
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                tm!!.registerTelephonyCallback(mainExecutor, TelephonyCallbacks.create())
            } else {
                // Legacy
                tm!!.listen(
                    PhoneStateListeners.create(),
                    PhoneStateListener.LISTEN_SERVICE_STATE
                )
            }
        } catch (e: Exception) {
            DoorUtilities.getInstance().sendWithReason(
                "telephone_attach_failed",
                e.message ?: ""
            )
            AppLog.error(TAG, "TelephoneLister attachment failed")
            e.printStackTrace()
        }
    }

    /**
     * Handler() binds to the calling thread's looper, so it must be called on a thread that has
     * one; otherwise the construction throws and the catch skips the timer. The first tick runs at
     * once and the next ones every 1000 ms.
     */
    fun startTimer() {
        Log.d(TAG, "static timer started")
        try {
            val handler = Handler()
            cancelTimer()
            timer = Timer()
            timer!!.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    if (seconds == 60) {
                        seconds = 0
                        minutes = minutes + 1
                    }
                    seconds = seconds + 1
                    // Single digits get a leading zero. For example, seconds 7 and minutes 12 give
                    // "07" and "12", which are published as "12 : 07".
                    val _seconds =
                        if (("" + seconds).length == 1) "0$seconds" else "" + seconds
                    val _minutes =
                        if (("" + minutes).length == 1) "0$minutes" else "" + minutes
                    // Counters change on the Timer thread, while CURRENT_STATUS is written on the
                    // handler's looper thread.
                    handler.post(Runnable { this.updateStatus(_minutes, _seconds) })
                }

                private fun updateStatus(minutes: String, seconds: String) {
                    CURRENT_STATUS = "$minutes : $seconds"
                }
            }, 0, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The opposite uid is fixed when the timer starts. pingCount is post-incremented, so the first
     * tick logs 0; the ping fires when the count reaches 5, 10, and so on. The timeout test runs
     * at 25, 50, and so on, so a silence is caught between 25 and 50 seconds after the last ping.
     */
    fun startTimer2() {
        val receiverUid =
            CometUtils.getInstance().getOppositeUserUid(CometChat.getActiveCall())
        callTimer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                Log.d("AppInBackground: ", "" + pingCount++)
                if (pingCount % 5 == 0) {
                    if (CometChat.getActiveCall() != null) {
                        CometUtils.getInstance().pingOppositeUser(
                            CometChat.getActiveCall(),
                            receiverUid
                        )
                    }
                }
                if (pingCount % 25 == 0) {
                    val now = System.currentTimeMillis()
                    if (now - lastPingReceivedAt > 25000L) {
                        activeCallStatus
                    }
                }
            }
        }
        // First tick after one second, then one per second.
        callTimer!!.schedule(timerTask, 1000, 1000)
    }

    /**
     * Timer.cancel also discards timerTask, so the task needs no separate cancel.
     */
    fun stopTimer2() {
        if (callTimer != null) {

            // Cancel and release the timer
            callTimer!!.cancel()
            callTimer = null
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Order matters here. Old timers are cancelled first. call is assigned before loadCallDetails
     * and the subscriptions, whose handlers read it. The notification and activity come before
     * startCallSession, which needs the activity and otherwise waits for a SessionEvent.
     */
    override fun onCreate() {
        super.onCreate()

        cancelTimer()
        attachTelephonyListener()
        val activeCall = CometChat.getActiveCall()
        if (activeCall != null) {
            startTimer2()
            call = activeCall
            loadCallDetails()
            subscribeToEvents()
            startOngoingCall()
            CometUtils.getInstance().listenToTransientMessages()
            registerConnectionListener()
            startCallSession(call.sessionId)
        } else {
            stopSelf()
        }
    }

    /**
     * Subscriptions are cleared before the rest. All later steps share one try, so an exception in
     * one step (for example, the feedback screen) skips every step after it. The connection
     * listener is removed by the same "DoorAppController" tag it was added with.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The event subscriptions end with the service.
        disposable.clear()
        try {
            feedbackDialog()
            CometUtils.getInstance().clearNotification(this, _fgSvcId)
            CometChat.removeConnectionListener("DoorAppController")
            CometChat.removeCallListener("DoorAppController")
            stopTimer2()
            seconds = 0
            minutes = 0
            cancelTimer()
            detachTelephonyListener()
            EventBus.publish(CallStopEvent(true))
            CometChat.removeMessageListener("DoorAppControllerTransientListener")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * START_STICKY lets the system recreate the service after it is killed. onCreate then stops it
     * again if no call is active.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        return START_STICKY
    }

    /**
     * Runs only when stopService is called through this service as a Context. It stops the ping
     * timer and then delegates.
     */
    override fun stopService(name: Intent): Boolean {
        stopTimer2()
        return super.stopService(name)
    }

    /**
     * The active call, sender and receiver are captured once at registration and reused in later
     * callbacks. Casting a participant that is not a User throws, and the catch then leaves no
     * listener registered.
     */
    private fun registerConnectionListener() {
        try {
            val activeCall = CometChat.getActiveCall()
            val sender = activeCall.callInitiator as User
            val receiver = activeCall.callReceiver as User

            CometChat.addConnectionListener(
                "DoorAppController",
                object : CometChat.ConnectionListener {
                    override fun onConnected() {
                        AppLog.debug("cometchat status ", "onConnected")
                        if (CometChat.getActiveCall() != null) {
                            try {
                                CometChat.getCallParticipantCount(
                                    CometChat.getActiveCall()
                                        ?.sessionId!!,
                                    "DEFAULT",
                                    object : CometChat.CallbackListener<Int?>() {
                                        override fun onSuccess(count: Int?) {
                                            // On reconnect, two or more participants mean the call
                                            // survived. The BACK_TO_ONLINE message goes to the
                                            // receiver's uid when isOutgoing is true and to the
                                            // sender's otherwise. A null count or a count below 2
                                            // ends the call.
                                            if (count != null && count >= 2) {
                                                if (isOutgoing) {
                                                    updateConnectionStatus(
                                                        receiver.uid,
                                                        CallConstants.BACK_TO_ONLINE,
                                                        activeCall.sessionId
                                                    )
                                                } else {
                                                    updateConnectionStatus(
                                                        sender.uid,
                                                        CallConstants.BACK_TO_ONLINE,
                                                        activeCall.sessionId
                                                    )
                                                }
                                                EventBus.publish(
                                                    ConnectionStateEvent(CallConstants.CONNECTED, false, 1500L)
                                                )
                                            } else {
                                                endActiveCall()
                                            }
                                        }

                                        // A failed count query only logs, so the call neither
                                        // resumes nor ends on this path.
                                        override fun onError(e: CometChatException?) {
                                            AppLog.debug(
                                                TAG,
                                                "Error while getting the users count in a call " + e?.localizedMessage
                                            )
                                        }
                                    }
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onConnecting() {
                        AppLog.debug("cometchat status ", "onConnecting")
                        EventBus.publish(ConnectionStateEvent(CallConstants.RE_CONNECTING, true, 1500L))
                    }

                    // Disconnection is published as RE_CONNECTING with false, and a toast is
                    // shown. Both are inside a try so a failing toast cannot escape the callback.
                    override fun onDisconnected() {
                        AppLog.debug("cometchat status ", "onDisconnected")
                        try {
                            EventBus.publish(ConnectionStateEvent(CallConstants.RE_CONNECTING, false, 1500L))
                            Toast.makeText(
                                this@OngoingCallService,
                                "Internet Disconnected",
                                Toast.LENGTH_SHORT
                            ).show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFeatureThrottled() {
                        AppLog.debug("cometchat status ", "onFeatureThrottled")
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The companion flag lets only the first destroy in this process open the rating screen.
     * Nothing here resets it.
     */
    private fun feedbackDialog() {
        if (feedbackCalled) return
        feedbackCalled = true
        val dialog = FeedbackDialogActivity.createStateIntent(this, "RATING")
        startActivity(dialog)
    }

    /**
     * Shared by every instance and by other classes. CURRENT_STATUS holds the last "mm : ss" text
     * written by startTimer.
     */
    companion object {
        var CURRENT_STATUS: String = ""

        var IS_CALL_CONNECTED: Boolean = false
        var bIsReconnectCalled: Boolean = false
        var feedbackCalled: Boolean = false
        private val TAG: String = javaClass.name
    }
}
