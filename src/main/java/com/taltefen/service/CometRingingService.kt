/*
 * Runs the ringing phase of a CometChat voice call as a foreground service, for both incoming and
 * outgoing calls. The companion `currentCall` must be set before the service starts, because
 * `onCreate` reads it once. `onCreate` then registers a telephony listener, arms a 45-second
 * auto-stop and works out the call direction and caller details. It also subscribes to bus events
 * and shows the ringtone or audio setup, the notification and the ringing activity. Answer, reject
 * and status events from the `EventBus` drive accept/reject calls to CometChat and end with
 * `stopSelf`, after which `onDestroy` undoes every registration.
 */
package com.taltefen.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.cometchat.pro.core.Call
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.User
import com.taltefen.activities.CometRingingActivity
import com.taltefen.broadcast_receivers.VoipNotificationAction
import com.taltefen.utils.CometUtils
import events.AnswerCallEvent
import events.CallEndEvent
import events.CallServiceEvent
import events.EventBus
import events.FlatSpinnerAdapter
import events.RefreshNotificationEvent
import events.RingingStateEvent
import events.ServiceStopEvent
import org.json.JSONObject
import app.util.AppLog
import app.util.CallRingtoneWrapper
import app.util.DoorUtilities
import audio.AudioModeController
import audio.AudioRouteManager
import voip.CallConstants
import voip.ChatEvent
import voip.TelephonyListenerFactory
import voip.UserAuthChecker
import observer.SettingsContentObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CometRingingService : Service() {

    /**
     * Assigned only inside the two show*Notification methods, so reading it before either has run
     * throws an uninitialized-property exception.
     */
    lateinit var notificationManager: NotificationManager

    /**
     * Set first in `onCreate` by comparing the receiver uid with the signed-in user, then possibly
     * overwritten by the "callType" extra in `onStartCommand`. It chooses ringtone versus audio
     * routing, which notification ID to clear, and which metadata keys name the other party.
     */
    private var isIncomingCall = false
    private var displayName = ""
    private var apartment = ""
    private var avatarUrl = ""

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    private var contentObserver: SettingsContentObserver? = null
    private var telephonyManager: TelephonyManager? = null

    private var callController: AudioRouteManager? = null
    private var ringtoneUri: Uri? = null
    /**
     * Only ever reset to false, inside `setCommunicatingState`.
     */
    private var hasPendingState = false
    /**
     * Kept so `onDestroy` can cancel the pending 45-second `stopSelf` when the service ends
     * earlier.
     */
    private var autoStopJob: Job? = null

    companion object {
        /**
         * Shared static slot for the call being rung. If it is null when the service is created,
         * nothing is registered, no foreground notification is posted and only a debug line is
         * logged.
         */
        var currentCall: Call? = null
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * The order matters here. The direction must be resolved before `populateCallerInfo`,
     * `notifyInitiatorTransient` and `startCallFlow`, since each branches on `isIncomingCall`. The
     * event subscriptions are made before the activity is launched so that events it publishes are
     * caught.
     */
    override fun onCreate() {
        super.onCreate()
        val call = currentCall
        if (call != null) {
            registerTelephonyListener()
            startAutoStopTimer()
            resolveIsIncoming()
            populateCallerInfo()
            notifyInitiatorTransient()
            subscribeToEvents()
            startCallFlow()
        } else {
            AppLog.debug("Ringing service", "call object is empty")
        }
    }

    /**
     * All cleanup runs inside one try block, so an exception at any step skips every later step.
     * For example, if clearing the notification throws, the bus disposables and the observers stay
     * registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            // Cancelled first so the timer cannot call `stopSelf` again while teardown is under
            // way.
            autoStopJob?.cancel()
            // On incoming calls `callController` is never created. The `!!` inside then throws and
            // is swallowed by that method's own empty catch, so teardown continues.
            setCommunicatingState(true)
            CallRingtoneWrapper.getInstance().stop()
            // Clears the same ID that `startForeground` used in `showIncomingNotification` or
            // `showOutgoingNotification`.
            if (isIncomingCall) {
                CometUtils.getMyCometUtils().clearNotification(this, CallConstants.NOTIFICATION_ID_INCOMING)
            } else {
                CometUtils.getMyCometUtils().clearNotification(this, CallConstants.NOTIFICATION_ID_OUTGOING)
            }
            EventBus.publish(ServiceStopEvent(true))
            unregisterTelephonyListener()
            disposables.dispose()
            //Unregister Settings Observers
            contentObserver?.let {
                val contentResolver = DoorAppController.getInstance().applicationContext.contentResolver
                contentResolver.unregisterContentObserver(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs after `onCreate` for each start request. The notification and activity have already
     * been shown by then, so a "callType" extra here only changes later behaviour: the refreshed
     * notification, rejection handling and which notification ID `onDestroy` clears. The caller
     * fields are recomputed for the possibly changed direction.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.hasExtra("callType")) {
            val callTypeStr = intent.getStringExtra("callType")
            isIncomingCall = callTypeStr == CallConstants.CallType.INCOMING.name
        }
        populateCallerInfo()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * The event's contents are ignored. Each `RingingStateEvent` relaunches the ringing activity
     * with the details already stored on the service.
     */
    private fun showCallActivity(service: CometRingingService, event: RingingStateEvent) {
        try {
            CometRingingActivity.startRingingActivity(service, currentCall!!, service.isIncomingCall, service.displayName, service.apartment, service.avatarUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun logShowActivityError(e: Throwable) {
        e.printStackTrace()
    }

    private fun rejectCall(service: CometRingingService, event: CallEndEvent) {
        try {
            val call = currentCall
            // The status carried by the `CallEndEvent` is passed through as the rejection status.
            // The service stops only when CometChat answers, so it stays alive until the callback
            // arrives.
            CometChat.rejectCall(call!!.getSessionId(), event.getStatus(), object : CometChat.CallbackListener<Call?>() {
                override fun onSuccess(call: Call?) {
                    AppLog.debug("CometChat", "call rejected" + call.toString())
                    // Only the outgoing side reports a successful rejection to analytics; the
                    // incoming branch is intentionally empty.
                    if (service.isIncomingCall) {
                    } else {
                        DoorUtilities.getInstance().sendWithHeaders(ChatEvent.rejectSucceededEvent())
                    }
                    // Both the success and the error callback stop the service, so a failed
                    // rejection still ends the ringing.
                    service.stopSelf()
                }

                override fun onError(e: CometChatException) {
                    Log.d("CometChat", "call rejected exception $e")
                    val params = DoorUtilities.getInstance().eventParams
                    params["reason"] = e.message.toString()
                    DoorUtilities.getInstance().logEventWithParams(ChatEvent.rejectFailedEvent(), params)
                    service.stopSelf()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun logRejectError(e: Throwable) {
        e.printStackTrace()
    }

    /**
     * Does not stop this service itself. On success it hands the call to `OngoingCallService`, and
     * does nothing when `currentCall` is null.
     */
    private fun acceptCall(service: CometRingingService, event: CallServiceEvent) {
        try {
            if (currentCall != null) {
                CometChat.acceptCall(currentCall!!.getSessionId(), object : CometChat.CallbackListener<Call>() {
                    override fun onSuccess(call: Call) {
                        // If audio is already in communication mode, another call is active; it is
                        // ended through telecom before the ongoing-call service starts.
                        if (CometUtils.isAudioInCommunicationMode()) {
                            CometUtils.endCallViaTelecom()
                        }
                        Log.d("OutgoingCallService", call.toString())
                        // Both static flags are reset before the ongoing service starts, so it
                        // begins from a not-connected, not-reconnecting state.
                        OngoingCallService.IS_CALL_CONNECTED = false
                        OngoingCallService.bIsReconnectCalled = false
                        CometUtils.getMyCometUtils().startOngoingCallService(service)
                        DoorUtilities.getInstance().sendWithHeaders(ChatEvent.acceptSucceededEvent())
                    }

                    override fun onError(e: CometChatException) {
                        Log.e("OutgoingCallService", "onErrorAccept: " + e.message + " " + e.code)
                        val params = DoorUtilities.getInstance().eventParams
                        if (e.message != null) {
                            params["reason"] = e.message
                        }
                        DoorUtilities.getInstance().logEventWithParams(ChatEvent.acceptFailedEvent(), params)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun logAcceptError(e: Throwable) {
        e.printStackTrace()
    }

    /**
     * Only `STATUS_RINGING` has an effect. On incoming calls `callController` is null, so the safe
     * call makes this a no-op.
     */
    private fun onCallStatusChanged(service: CometRingingService, event: FlatSpinnerAdapter?) {
        if (event != null && event.getStatus() == CallConstants.STATUS_RINGING) {
            service.callController?.applyMode(AudioModeController.AudioMode2.RINGING)
        }
    }

    private fun logStatusError(e: Throwable) {
        e.printStackTrace()
    }

    /**
     * Fields are only ever overwritten, never cleared. If the metadata lacks a key, the earlier
     * value (initially empty) remains. The metadata name wins over the SDK user name only when it
     * is non-empty: an `INITIATOR_NAME` of "" leaves `displayName` as `initiator.name`.
     */
    private fun populateCallerInfo() {
        if (currentCall != null) {
            val initiator: User = currentCall?.getCallInitiator() as User
            val receiver: User = currentCall?.getCallReceiver() as User
            val metaData: JSONObject? = currentCall?.getMetadata()
            // Incoming calls describe the initiator using the SOURCE_* keys; outgoing calls
            // describe the receiver using the DESTINATION_* keys.
            if (isIncomingCall) {
                displayName = initiator.name
                if (metaData != null && metaData.has(CallConstants.SOURCE_APARTMENT)) apartment = metaData.getString(CallConstants.SOURCE_APARTMENT)
                if (metaData != null && metaData.has(CallConstants.SOURCE_AVATAR)) avatarUrl = metaData.getString(CallConstants.SOURCE_AVATAR)
                if (metaData != null && metaData.has(CallConstants.INITIATOR_NAME)) {
                    val initiatorName: String? = metaData.getString(CallConstants.INITIATOR_NAME)
                    if (initiatorName != null && initiatorName.isNotEmpty()) {
                        displayName = metaData.getString(CallConstants.INITIATOR_NAME)
                    }
                }
            } else {
                displayName = receiver.name
                if (metaData != null && metaData.has(CallConstants.DESTINATION_APARTMENT)) apartment = metaData.getString(CallConstants.DESTINATION_APARTMENT)
                if (metaData != null && metaData.has(CallConstants.DESTINATION_AVATAR)) avatarUrl = metaData.getString(CallConstants.DESTINATION_AVATAR)
                if (metaData != null && metaData.has(CallConstants.RECEIVER_NAME)) {
                    val receiverName: String = metaData.getString(CallConstants.RECEIVER_NAME)
                    if (receiverName.isNotEmpty()) {
                        displayName = metaData.getString(CallConstants.RECEIVER_NAME)
                    }
                }
            }
        }
    }

    /**
     * Fetches the manager again and removes the same singleton that `registerTelephonyListener`
     * added. It uses the same API-level split, so on API 31+ the `TelephonyCallback` is
     * unregistered, and below that `LISTEN_NONE` detaches the `PhoneStateListener`.
     */
    private fun unregisterTelephonyListener() {
        telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyManager?.unregisterTelephonyCallback(UserAuthChecker.getInstance())
        } else {
            telephonyManager?.listen(TelephonyListenerFactory.getInstance(), PhoneStateListener.LISTEN_NONE)
        }
    }

    /**
     * Only the callee sends this transient message; it goes to whoever started the call.
     */
    private fun notifyInitiatorTransient() {
        val call = currentCall
        if (isIncomingCall && call != null) {
            CometUtils.getMyCometUtils().sendTransientMessageToInitiator(call)
        }
    }

    /**
     * Incoming calls get the settings observer, the ringtone and a high-priority full-screen
     * notification. Outgoing calls get audio focus, communication mode and a low-priority
     * notification. Both paths then open the ringing activity.
     */
    private fun startCallFlow() {
        try {
            if (isIncomingCall) {
                registerSettingsObserver()
                CallRingtoneWrapper.getInstance().play()
                showIncomingNotification()
            } else {
                initCallController()
                setInCommunication()
                showOutgoingNotification()
            }

            // Any exception in the branch above skips this launch as well, since both share the
            // try block.
            CometRingingActivity.startRingingActivity(this, currentCall!!, isIncomingCall, displayName, apartment, avatarUrl)
        } catch (e: Exception) {
            AppLog.debug("Ringing service", "Exception while starting service " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Requires `initCallController` to have run first; `startCallFlow` keeps that order for
     * outgoing calls.
     */
    private fun setInCommunication() {
        callController!!.applyMode(AudioModeController.AudioMode2.IN_COMMUNICATION)
    }

    // Stops the service if the call is still ringing after the timeout
    private fun startAutoStopTimer() {
        // The scope is not tied to the service lifecycle, so the `cancel` in `onDestroy` is what
        // prevents a late `stopSelf`.
        autoStopJob = CoroutineScope(Dispatchers.Main).launch {
            // 45000 ms is 45 seconds of ringing, after which the service stops whatever the call
            // state.
            delay(45000L)
            try {
                stopSelf()
            } catch (e: Exception) {
                AppLog.debug("RingingService", "exception " + e.message)
            }
        }
    }

    private fun setCommunicatingState(communicatingMode: Boolean) {

        try {
            // `communicatingMode` is forwarded to `release`, and `onDestroy` always passes true.
            // `hasPendingState` becomes false only when `release` returns normally.
            callController!!.release(communicatingMode)
            hasPendingState = false
        } catch (exception: java.lang.Exception) {
        }
    }

    private fun registerSettingsObserver() {
        // `Handler()` binds to the looper of the calling thread, which is the main thread here,
        // since this runs from `onCreate`.
        contentObserver = SettingsContentObserver(this, Handler())
        val contentResolver = applicationContext.contentResolver
        // Watches all of `Settings.System` including descendant URIs. It is removed in `onDestroy`
        // through the application context's resolver.
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, contentObserver!!)
    }

    /**
     * Uses the API-31+ `TelephonyCallback` on the main executor, or the older `PhoneStateListener`
     * for service-state changes. The singletons must match those in `unregisterTelephonyListener`.
     */
    private fun registerTelephonyListener() {
        try {
            telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                telephonyManager?.registerTelephonyCallback(mainExecutor, UserAuthChecker.getInstance())
            } else {
                telephonyManager?.listen(TelephonyListenerFactory.getInstance(), PhoneStateListener.LISTEN_SERVICE_STATE)
            }
        } catch (e: Exception) {
            AppLog.error("OutgoingCallService", "TelephoneLister attachment failed")
            e.printStackTrace()
        }
    }

    private fun resolveIsIncoming() {
        val receiver: User = currentCall?.getCallReceiver() as User
        // The call counts as incoming exactly when this device's user is the receiver. Otherwise
        // the user is taken to be the initiator.
        isIncomingCall = receiver.uid == DoorUtilities.getInstance().getUserId2(this)
    }


    /**
     * Posts or replaces the foreground notification under `NOTIFICATION_ID_INCOMING`.
     * `RefreshNotificationEvent` calls this again, so the accept/end-and-accept label is
     * re-evaluated against the current audio mode. The full-screen intent is a broadcast to
     * `VoipNotificationAction` rather than an activity.
     */
    @SuppressLint("LaunchActivityFromNotification")
    private fun showIncomingNotification() {
        notificationManager = applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(2)
        //Create Intent to be performed
        val piNotificationAction = PendingIntent.getBroadcast(applicationContext, 889, buildActionIntent("IncomingCallIntent"), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        //Create Custom View for notification
        val expandedView = RemoteViews(packageName, R.layout.incoming_custom_notification_expanded)
        // `apartment` may be empty, giving a title such as "Asha - " when no apartment metadata
        // exists.
        expandedView.setTextViewText(R.id.titleTextView, "$displayName - $apartment")
        expandedView.setTextViewText(R.id.descriptionTextView, "Incoming audio call")

        //Set onClick for deny button
        val piDenyAction = PendingIntent.getBroadcast(this, 0, buildActionIntent("Decline"), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // Decline and Answer share request code 0 but differ in intent action, so Android keeps
        // them as two separate PendingIntents.
        expandedView.setOnClickPendingIntent(R.id.linearLayoutDeny, piDenyAction)

        //Toogle visibility of endAndAcceptText if there's an active call
        if (CometUtils.isAudioInCommunicationMode()) {
            // Swaps the accept label for end-and-accept while another call holds communication
            // audio, matching `acceptCall`, which ends that call first.
            expandedView.setViewVisibility(R.id.acceptText, View.GONE)
            expandedView.setViewVisibility(R.id.endAndAcceptText, View.VISIBLE)
            // Only ever set to true here; nothing in this service resets it.
            CometUtils.getMyCometUtils().isEndCallUiShown().set(true)
        }

        //Set onClick for approve button
        val piApproveAction = PendingIntent.getBroadcast(this, 0, buildActionIntent("Answer"), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        expandedView.setOnClickPendingIntent(R.id.linearLayoutApprove, piApproveAction)

        //Create Notification Object
        val notificationBuilder = NotificationCompat.Builder(this, "2").setOngoing(true).setSmallIcon(R.drawable.notification_small).setColor(resources.getColor(R.color.colorAccent)).setContentTitle("$displayName - $apartment").setContentText("Incoming audio call").setPriority(NotificationCompat.PRIORITY_HIGH).setFullScreenIntent(piNotificationAction, true).setCategory(NotificationCompat.CATEGORY_CALL)
        // Android 7 through 9 and Android 10+ both use the custom layout. Only Android 6 and older
        // fall back to a plain big-text style without the deny/approve buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            notificationBuilder.setCustomContentView(expandedView)
            notificationBuilder.setCustomBigContentView(expandedView)
            notificationBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.setBigContentTitle("$displayName - $apartment")
            bigTextStyle.setSummaryText("Incoming audio call")
            notificationBuilder.setStyle(bigTextStyle)
        } else {
            notificationBuilder.setCustomContentView(expandedView)
            notificationBuilder.setCustomBigContentView(expandedView)
            notificationBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        }
        // Calling `startForeground` again with the same ID replaces the existing notification
        // instead of adding a second one.
        startForeground(CallConstants.NOTIFICATION_ID_INCOMING, notificationBuilder.build())
    }

    /**
     * Unlike the incoming variant, this uses a content intent and a standard "End call" action
     * instead of a custom layout, at low priority.
     */
    @SuppressLint("LaunchActivityFromNotification")
    private fun showOutgoingNotification() {
        notificationManager = applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(2)
        //Create Intent to be performed
        val piNotificationAction = PendingIntent.getBroadcast(applicationContext, 889, buildActionIntent("Outgoing"), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // The dismiss action is delivered to `VoipNotificationAction` with action "DismissCall";
        // the handling of that action is done there.
        val piDismissAction = PendingIntent.getBroadcast(applicationContext, 0, buildActionIntent("DismissCall"), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        //Create Notification Object
        val notification: Notification = NotificationCompat.Builder(this, "2")
            .setOngoing(true)
            .setSmallIcon(R.drawable.notification_small)
            .setColor(resources.getColor(R.color.colorAccent))
            .setContentTitle("Outgoing call with $displayName")
            .setContentText(CallConstants.OUTGOING_CALL_TEXT)
            .addAction(com.app.nobrokerhood.R.drawable.callingcomponent_icons_icon_hangup, "End call", piDismissAction)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentIntent(piNotificationAction)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .build()
        // Posted under `NOTIFICATION_ID_OUTGOING`, the ID that `onDestroy` clears when
        // `isIncomingCall` is false.
        startForeground(CallConstants.NOTIFICATION_ID_OUTGOING, notification)
    }

    /**
     * Builds an explicit broadcast to `VoipNotificationAction`, so the action string alone tells
     * the receiver which button was pressed.
     */
    private fun buildActionIntent(action: String): Intent {
        return Intent(DoorAppController.getInstance().applicationContext, VoipNotificationAction::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.action = action
        }
    }

    /**
     * Runs its body only once per service instance: a second call leaves the existing
     * `AudioRouteManager` and its audio focus as they are.
     */
    private fun initCallController() {
        if (callController == null) {
            callController = AudioRouteManager(DoorAppController.getInstance().applicationContext)
            callController?.requestFocus()
            ringtoneUri = Uri.parse("android.resource://${DoorAppController.getInstance().applicationContext.packageName}/${R.raw.incomingcall}")
        }
    }

    /**
     * Each stream subscribes on the IO scheduler but delivers on the main thread, so the handlers
     * can touch service state, notifications and activities. Every subscription goes into
     * `disposables`, which `onDestroy` disposes.
     */
    private fun subscribeToEvents() {
        disposables.add(
            EventBus.listen(AnswerCallEvent::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { stopServiceOnEvent(this, it) },
                    ::logEventError
                )
        )
        disposables.add(
            EventBus.listen(RingingStateEvent::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { showCallActivity(this, it) },
                    ::logShowActivityError
                )
        )
        disposables.add(
            EventBus.listen(CallEndEvent::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { rejectCall(this, it) },
                    ::logRejectError
                )
        )
        disposables.add(
            EventBus.listen(CallServiceEvent::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { acceptCall(this, it) },
                    ::logAcceptError
                )
        )
        disposables.add(
            EventBus.listen(FlatSpinnerAdapter::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { onCallStatusChanged(this, it) },
                    ::logStatusError
                )
        )
        // This subscription has no error consumer, unlike the five above.
        disposables.add(
            EventBus.listen(RefreshNotificationEvent::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { refreshIncomingNotification(this, it) }
        )
    }

    /**
     * An `AnswerCallEvent` only ends the ringing service; cleanup then continues in `onDestroy`.
     */
    private fun stopServiceOnEvent(service: CometRingingService, event: AnswerCallEvent) {
        AppLog.debug("RingingService", "destroy the service")
        service.stopSelf()
    }

    private fun logEventError(e: Throwable) {
        e.printStackTrace()
    }

    /**
     * Rebuilds the incoming-style notification whatever the call direction, using the caller
     * fields current at that moment.
     */
    private fun refreshIncomingNotification(service: CometRingingService, event: RefreshNotificationEvent) {
        service.showIncomingNotification()
    }
}
