/*
 * Runs the full-screen in-call screen for an audio-only CometChat call: it shows the other party's
 * name, flat and avatar, offers hang-up, mute and loudspeaker buttons, and reflects connection and
 * status changes received as EventBus events. Launch goes through start, which stores the call and
 * passes display details as intent extras that onCreate reads before building the views. Mute and
 * speaker state are not kept in the activity but in two static flags of OngoingCallService, so the
 * service and this screen share them. A proximity sensor drives a wake lock that blanks the screen
 * near the face, and the screen closes itself, possibly reopening the splash activity, once the
 * call service stops.
 */
package com.taltefen.activities

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat

import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.bumptech.glide.Glide
import com.cometchat.pro.core.Call
import com.cometchat.pro.core.CallManager
import com.cometchat.pro.core.CallSettings
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.AudioMode
import com.cometchat.pro.models.User
import com.taltefen.service.OngoingCallService
import com.taltefen.utils.CometUtils

import app.util.AppLog
import app.util.DoorUtilities
import voip.CallConstants

import events.AudioResetEvent
import events.CallFinishEvent
import events.CallStatusEvent
import events.OnCallRejectService
import events.EventBus
import events.SetSpeakerOnRequired
import events.UserConnectedOrDisconnect

import java.util.Timer
import java.util.TimerTask
import com.bumptech.glide.request.RequestOptions

/**
 * Implements SensorEventListener so that proximity readings reach onSensorChanged once onStart has
 * registered it.
 */
@Suppress("DEPRECATION")
class OngoingCallActivity : AppCompatActivity(), SensorEventListener {

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy, so it is non-null only while a screen exists;
         * only this class can assign it.
         */
        var instance: OngoingCallActivity? = null
            private set

        /**
         * Static, so it outlives any single activity; start overwrites it before each launch.
         */
        var activeCall: Call? = null

        /**
         * Any Context can launch the screen, including one that is not an Activity.
         */
        fun start(
            context: Context,
            call: Call,
            isOutGoingCall: Boolean,
            userName: String,
            apartmentName: String,
            avatar: String,
            isAccessible: Boolean
        ) {
            val intent = Intent(context, OngoingCallActivity::class.java)
            // Stored before startActivity so it is already set when the new activity is created.
            activeCall = call
            intent.putExtra("isIncoming", isOutGoingCall)
            intent.putExtra("name", userName)
            intent.putExtra("apartmentName", apartmentName)
            intent.putExtra("avatar", avatar)
            // The isAccessible argument arrives in onCreate as the isCallConnected extra; when
            // true, the screen shows a connected status at once instead of ringing.
            intent.putExtra("isCallConnected", isAccessible)
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
            // non-Activity context such as a service.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
    /**
     * lateinit because the layout exists only after setContentView; buildCallSettings hands it to
     * the call SDK as the call view container.
     */
    private lateinit var mainView: RelativeLayout
    /**
     * Filled from the CallConstants.CALL_STATUS extra, which start does not put, so it can stay
     * null.
     */
    private var callId: String? = null
    private var imgRejectButton: AppCompatImageView? = null
    private var imgMuteButton: AppCompatImageView? = null
    private var imgLoudSpeakerButton: AppCompatImageView? = null
    private var imgProfile: AppCompatImageView? = null
    private var tvName: TextView? = null
    private var isAccessible = false
    private var sensorManager: SensorManager? = null
    private var proximitySensor: Sensor? = null
    private var timer: Timer? = null
    private var powerManager: PowerManager? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private val TAG = OngoingCallActivity::class.java.name
    /**
     * Default to empty strings so initViews can call isNotEmpty on them when an extra is missing.
     */
    private var name: String? = ""
    private var flatName: String? = ""
    private var image: String? = ""
    /**
     * Holds every EventBus subscription made in subscribeEvents so that onDestroy can dispose all
     * of them at once.
     */
    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    // PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK
    private val proximityField = 32
    /**
     * Created during construction on the main thread, so the timer task in startCallTimer uses it
     * to update the TextView on the UI thread.
     */
    private val handler = Handler()
    /**
     * Readings from -4 to 4 inclusive count as near and turn the screen off; for example 0.0 is
     * near and 5.0 is far.
     */
    private val proximityThreshold = 4
    /**
     * Stops finishToSplash from launching the splash screen twice, because both onResume and
     * onDestroy may call it.
     */
    private var splashStarted = false

    /**
     * The order matters: extras must be read before initViews uses name, image, flatName and
     * isAccessible, and the views must exist before the theme and the click listeners touch them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comet_chat_start_call)
        // These flags let the call screen appear over the lock screen, wake the display and keep
        // it on for the whole call.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        instance = this
        readIntentExtras()
        initViews()
        applyCallingScreenTheme()
        // Must run before onStart, which dereferences sensorManager with !!.
        initSystemServices()

        imgRejectButton!!.setOnClickListener { view: View? -> onRejectClicked(view) }
        imgMuteButton!!.setOnClickListener { view: View? -> onMuteClicked(view) }
        imgLoudSpeakerButton!!.setOnClickListener { view: View? -> onLoudspeakerClicked(view) }
        subscribeEvents()

        // Asks whichever subscriber listens for SetSpeakerOnRequired to turn the speaker on as the
        // call screen opens.
        EventBus.publish(SetSpeakerOnRequired(true))
    }

    /**
     * Overrides colours and texts only for the configuration fields that are non-empty, so the
     * layout defaults stay for the rest; Color.parseColor throws IllegalArgumentException on a
     * string it cannot parse.
     */
    private fun applyCallingScreenTheme() {
        val voipConfiguration = DoorUtilities.getVoipConfiguration()

        if (voipConfiguration.isShowBeta()) {
            findViewById<ImageView>(R.id.betaImageView).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.betaImageView).visibility = View.GONE
        }

        if(!TextUtils.isEmpty(voipConfiguration.callingScreenBgColor)) {
            findViewById<ConstraintLayout>(R.id.ongoingConstraintLayout).setBackgroundColor(
                Color.parseColor(
                    voipConfiguration.callingScreenBgColor
                )
            )
        }

        if(!TextUtils.isEmpty(voipConfiguration.callingScreenHeadingText)) {
            findViewById<TextView>(R.id.voiceCallTextView).text = voipConfiguration.callingScreenHeadingText
        }

        if(!TextUtils.isEmpty(voipConfiguration.callingScreenHeadingTextColor)) {
            findViewById<TextView>(R.id.voiceCallTextView).setTextColor(
                Color.parseColor(
                    voipConfiguration.callingScreenHeadingTextColor
                )
            )
        }

        // Checks tvName for null, so it relies on initViews having run first.
        if(tvName != null && !TextUtils.isEmpty(voipConfiguration.callingScreenUserNameTextColor)) {
            tvName?.setTextColor(
                Color.parseColor(
                    voipConfiguration.callingScreenUserNameTextColor
                )
            )
        }

        if(!TextUtils.isEmpty(voipConfiguration.callingScreenCallTimerTextColor)) {
            findViewById<TextView>(R.id.textViewCallTime).setTextColor(
                Color.parseColor(
                    voipConfiguration.callingScreenCallTimerTextColor
                )
            )
        }
        if(!TextUtils.isEmpty(voipConfiguration.callingScreenFlatNameTextColor)) {
            findViewById<TextView>(R.id.textViewFlatName).setTextColor(
                Color.parseColor(
                    voipConfiguration.callingScreenFlatNameTextColor
                )
            )
        }

        // One colour is applied to both button caption TextViews.
        if(!TextUtils.isEmpty(voipConfiguration.audioButtonTextColor)) {
            findViewById<TextView>(R.id.textView12).setTextColor(
                Color.parseColor(
                    voipConfiguration.audioButtonTextColor
                )
            )
            findViewById<TextView>(R.id.textView8).setTextColor(
                Color.parseColor(
                    voipConfiguration.audioButtonTextColor
                )
            )
        }

    }

    /**
     * Re-sends the current state instead of changing it: each flag is flipped, then a click flips
     * it back. For example, with mute true the flag becomes false, the click calls toggleMute, and
     * that sets it back to true, calls muteAudio(true) and redraws the muted icon.
     */
    private fun resetAudioButtons() {
        if (OngoingCallService.IS_CALL_CONNECTED) {
            OngoingCallService.IS_CALL_CONNECTED = !OngoingCallService.IS_CALL_CONNECTED
            imgMuteButton!!.performClick()
        }
        if (OngoingCallService.bIsReconnectCalled) {
            OngoingCallService.bIsReconnectCalled = !OngoingCallService.bIsReconnectCalled
            imgLoudSpeakerButton!!.performClick()
        }
    }

    /**
     * Swallows any exception and nulls the field, so later calls do nothing when no timer is
     * running.
     */
    private fun cancelCallTimer() {
        try {
            if (timer != null) {
                timer?.cancel()
                timer = null
            }
        } catch (ignored: Exception) { }
    }

    /**
     * The isHeld checks matter because Android wake locks are reference-counted by default, so a
     * second acquire would need a second release before the screen came back.
     */
    private fun updateWakeLock(keyOff: Boolean) {
        if (keyOff) {
            if (!wakeLock!!.isHeld) {
                wakeLock?.acquire()
            }
        } else {
            if (wakeLock!!.isHeld) {
                wakeLock?.release()
            }
        }
    }

    /**
     * Hides the loader and picks a status text: "Connected" for another user's uid, "<name>
     * joined" for the device's own user id, and "Ongoing call..." when no user is given but the
     * call was launched as connected.
     */
    private fun showCallConnectionStatus(user: User?) {
        try {
            if (findViewById<View?>(R.id.loaderProgressbar1) != null) {
                findViewById<View?>(R.id.loaderProgressbar1).visibility = View.GONE
            }
            if (user != null && user.uid != null) {
                // Compares against the id from DoorUtilities.getUserId2, so the joined message
                // appears when the uid equals this device's user.
                if (user.uid != (DoorUtilities.getInstance().getUserId2(this))) {
                    showStatusText("Connected", false, 1000)
                } else {
                    showStatusText(
                        (user.name ?: "User") + " joined",
                        false,
                        1500
                    )
                }
            } else if (isAccessible) {
                showStatusText("Ongoing call...", false, 1000)
            }
        } catch (e: Exception) {
            // A missing view or similar failure is only logged, leaving the current status text in
            // place.
            e.printStackTrace()
        }
    }

    /**
     * Shows a fixed text, then, unless isHiddenTimer is set, restarts the timer that replaces it
     * with OngoingCallService.CURRENT_STATUS after delay milliseconds.
     */
    private fun showStatusText(
        text: String,
        isHiddenTimer: Boolean,
        delay: Long
    ) {
        // Cancelling first stops a running timer from overwriting the new text at once.
        cancelCallTimer()
        if (findViewById<View?>(R.id.textViewCallTime) != null) {
            (findViewById<View?>(R.id.textViewCallTime) as TextView).text = text
        }
        if (!isHiddenTimer) {
            startCallTimer(delay)
        }
    }

    private fun endCall() {
        // Ending the call is left to whatever subscriber handles OnCallRejectService; the screen
        // closes right away without waiting for that.
        EventBus.publish(
            OnCallRejectService(
                CometChat.getActiveCall()
            )
        )
        finish()
    }

    /**
     * Opens the splash screen only when this activity is the task's root, so the app has a screen
     * to return to after the call screen goes.
     */
    private fun finishToSplash() {
        if (isTaskRoot && !splashStarted) {
            splashStarted = true
            startActivity(Intent(this, DoorSplashScreen::class.java))
        }
        finish()
    }

    /**
     * Extras that are absent keep the field defaults, so name, flatName and image stay empty
     * strings instead of null.
     */
    private fun readIntentExtras() {
        if (intent != null) {
            callId = intent.getStringExtra(CallConstants.CALL_STATUS)
            if (intent.getStringExtra("name") != null) name =
                intent.getStringExtra("name")
            if (intent.getStringExtra("apartmentName") != null) flatName =
                intent.getStringExtra("apartmentName")
            if (intent.getStringExtra("avatar") != null) image =
                intent.getStringExtra("avatar")
            isAccessible = intent.getBooleanExtra("isCallConnected", false)
        }
    }

    // Switches to Bluetooth output when such a device is offered
    private class AudioModeListener constructor(private val manager : CallManager) : CometChat.CallbackListener<List<AudioMode?>?>() {

        /**
         * Each mode is logged; when the SDK lists a BLUETOOTH output, the audio mode is switched
         * to it, which overrides the EARPIECE mode the caller has just set. A null list does
         * nothing.
         */
        override fun onSuccess(list: List<AudioMode?>?) {
            list?.let {
                for (audioMode in it) {
                    AppLog.debug("Tagg", "mode -> " + audioMode?.mode)
                    AppLog.debug("Tagg", "isSelected -> " + audioMode?.isSelected)
                    if (audioMode?.mode == "BLUETOOTH") {
                        this.manager.setAudioMode("BLUETOOTH")
                    }
                }
            }
        }

        /**
         * A failure to read output modes is only logged, leaving the earpiece mode in place.
         */
        override fun onError(e: CometChatException) {
            AppLog.debug("Tagg", "Audio modes e-> " + e.message)
        }
    }

    /**
     * Each tap flips the shared flag and applies the matching mode: starting from false, a tap
     * makes it true, selects SPEAKER and shows the volume-up icon in black on white.
     */
    private fun toggleLoudspeaker() {
        // OngoingCallService.bIsReconnectCalled acts as the speaker flag: true means SPEAKER, false
        // means EARPIECE.
        OngoingCallService.bIsReconnectCalled = !OngoingCallService.bIsReconnectCalled
        val callManager : CallManager = CallManager.getInstance()
        // This branch runs after the flag flips to false: earpiece is set first, then Bluetooth is
        // tried through AudioModeListener.
        if (!OngoingCallService.bIsReconnectCalled) {
            callManager.setAudioMode("EARPIECE")
            try {
                callManager.getAudioOutputModes(AudioModeListener(callManager))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            imgLoudSpeakerButton!!.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_off_black_24dp))
            imgLoudSpeakerButton!!.backgroundTintList = resources.getColorStateList(R.color.color_4d4d4d)
            ImageViewCompat.setImageTintList(
                imgLoudSpeakerButton!!,
                ColorStateList.valueOf(resources.getColor(com.app.nobrokerhood.R.color.white))
            )
        } else {
            callManager.setAudioMode("SPEAKER")
            imgLoudSpeakerButton!!.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
            imgLoudSpeakerButton!!.backgroundTintList = resources.getColorStateList(com.app.nobrokerhood.R.color.white)
            ImageViewCompat.setImageTintList(
                imgLoudSpeakerButton!!,
                ColorStateList.valueOf(resources.getColor(com.app.nobrokerhood.R.color.black))
            )
        }
    }

    /**
     * Flips the shared mute flag, passes it to muteAudio, then redraws the button: a white mic
     * icon on grey when unmuted, a black mic-off icon on white when muted.
     */
    private fun toggleMute() {
        val callManager : CallManager = CallManager.getInstance()
        // OngoingCallService.IS_CALL_CONNECTED acts as the mute flag: true means audio is muted.
        OngoingCallService.IS_CALL_CONNECTED = !OngoingCallService.IS_CALL_CONNECTED
        callManager.muteAudio(OngoingCallService.IS_CALL_CONNECTED)
        if (!OngoingCallService.IS_CALL_CONNECTED) {
            imgMuteButton!!.setImageDrawable(resources.getDrawable(R.drawable.ic_mic_black_24dp))
            imgMuteButton!!.backgroundTintList = resources.getColorStateList(R.color.color_4d4d4d)
            ImageViewCompat.setImageTintList(
                imgMuteButton!!,
                ColorStateList.valueOf(resources.getColor(com.app.nobrokerhood.R.color.white))
            )
        } else {
            imgMuteButton!!.setImageDrawable(resources.getDrawable(R.drawable.ic_mic_off_black_24dp))
            imgMuteButton!!.backgroundTintList = resources.getColorStateList(com.app.nobrokerhood.R.color.white)
            ImageViewCompat.setImageTintList(
                imgMuteButton!!,
                ColorStateList.valueOf(resources.getColor(com.app.nobrokerhood.R.color.black))
            )
        }
    }

    private fun initSystemServices() {
        powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // Uses the localClassName as the wake lock tag.
        wakeLock = powerManager!!.newWakeLock(proximityField, localClassName)
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        // getDefaultSensor returns null on devices without a proximity sensor.
        proximitySensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
    }

    /**
     * Fills the views from the fields that readIntentExtras has set, and starts with the RINGING
     * text unless the call is already marked connected.
     */
    private fun initViews() {
        mainView = findViewById(R.id.call_view)
        imgRejectButton = findViewById(R.id.imgReject)
        imgLoudSpeakerButton = findViewById(R.id.imgLoudSpeaker)
        imgMuteButton = findViewById(R.id.imgMute)
        imgProfile = findViewById(R.id.imgProfile)
        if (findViewById<View?>(R.id.textViewCallTime) != null) {
            (findViewById<View?>(R.id.textViewCallTime) as TextView).text = CallConstants.RINGING
        }
        tvName = findViewById(R.id.tvName)
        tvName!!.text = name
        // The first two characters become the initials, for example "Guard" gives "Gu"; a
        // one-character name leaves the initials view unchanged.
        if (name!!.isNotEmpty() && (name as String).length >= 2) {
            val initial = name!![0].toString() + "" + name!![1].toString()
            (findViewById<View?>(R.id.tvUser) as TextView).text = initial
        }
        if (isAccessible) {
            showCallConnectionStatus(null)
        }
        // With an avatar URL, Glide loads a circle-cropped image with the placeholder shown on
        // load and on error, and the initials view is hidden; without one, the initials show and
        // the image is hidden.
        if (image!!.isNotEmpty()) {
            Glide.with(this).load(image!!)
                .apply(
                    RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder)
                        .error(R.drawable.ic_services_profile_placeholder).circleCrop()
                ).into(imgProfile!!)
            (findViewById<View?>(R.id.tvUser) as TextView).visibility = View.GONE
        } else {
            (findViewById<View?>(R.id.tvUser) as TextView).visibility = View.VISIBLE
            // INVISIBLE keeps the image's layout space, so surrounding views do not shift.
            imgProfile?.visibility = View.INVISIBLE
        }
        (findViewById<View?>(R.id.textViewFlatName) as TextView).text = flatName
    }

    private fun onRejectClicked(view: View?) {
        endCall()
    }

    private fun onMuteClicked(view: View?) {
        toggleMute()
    }

    private fun onLoudspeakerClicked(view: View?) {
        toggleLoudspeaker()
    }

    /**
     * Each stream is subscribed on the io scheduler and observed on the Android main thread, so
     * every handler below may touch views; errors are only printed.
     */
    private fun subscribeEvents() {
        compositeDisposable.add(
            EventBus.listen(UserConnectedOrDisconnect::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ userConnectedOrDisconnect: UserConnectedOrDisconnect ->
                    AppLog.debug(
                        TAG,
                        "uid = > " + userConnectedOrDisconnect.user?.uid
                    )
                    // Both a connect and a disconnect event go to the same status display; a null
                    // user falls back to the isAccessible check there.
                    showCallConnectionStatus(userConnectedOrDisconnect.user)
                }) { obj: Throwable -> obj.printStackTrace() })
        compositeDisposable.add(
            EventBus.listen(AudioResetEvent::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ _: AudioResetEvent ->
                    resetAudioButtons()
                }) { obj: Throwable -> obj.printStackTrace() })
        compositeDisposable.add(
            EventBus.listen(CallStatusEvent::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ callStatusEvent: CallStatusEvent? -> if (callStatusEvent != null) showStatusText(callStatusEvent.text, callStatusEvent.isHiddenTimer, callStatusEvent.delay) }
                ) { obj: Throwable -> obj.printStackTrace() })
        // Closes the screen when the call ends elsewhere; onDestroy then decides whether the
        // splash screen opens.
        compositeDisposable.add(
            EventBus.listen(CallFinishEvent::class.java)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ _: CallFinishEvent ->
                    finish()
                }) { obj: Throwable -> obj.printStackTrace() })
    }

    /**
     * After startTime milliseconds, and every 500 ms after that, the text shows
     * OngoingCallService.CURRENT_STATUS. The task runs on the Timer thread, so the update is
     * posted through the handler.
     */
    fun startCallTimer(startTime: Long) {
        try {
            timer = Timer()
            timer!!.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    handler.post { findViewById<TextView>(R.id.textViewCallTime).text = "" + OngoingCallService.CURRENT_STATUS }
                }
            }, startTime, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Timer and subscriptions are stopped here so no callback reaches the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer?.cancel()
        }
        timer = null
        compositeDisposable.dispose()
        // On a configuration change such as rotation the activity is recreated, so the splash
        // screen is not opened.
        if (!isChangingConfigurations) {
            finishToSplash()
        }
        instance = null
    }

    override fun onResume() {
        super.onResume()
        // When the call service is no longer running the call has ended, so a resumed screen
        // closes itself at once.
        if (!CometUtils.getInstance()
                .isMyServiceRunning(this, OngoingCallService::class.java)
        ) {
            finishToSplash()
        }
    }

    // Turns the screen off while the phone is held close to the face
    override fun onSensorChanged(event: SensorEvent?) {
        val sensor = event?.sensor
        if (event != null && sensor != null) {
            if (sensor.type == Sensor.TYPE_PROXIMITY) {
                // values[0] is the distance reading for proximity sensors.
                val distance = event.values[0]
                val should_be_turnoff = distance >= -proximityThreshold && distance <= proximityThreshold

                // A near reading holds the proximity wake lock, which blanks the screen; a far
                // reading releases it.
                updateWakeLock(should_be_turnoff)
            }
        }
    }

    /**
     * Accuracy changes do not affect the near or far choice, so nothing happens here.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onStart() {
        super.onStart()
        // Registered only while visible, and paired with the unregister in onStop.
        sensorManager!!.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onStop() {
        super.onStop()
        sensorManager!!.unregisterListener(this)
        // Releasing here keeps the screen from staying blanked while the call screen is not
        // visible.
        updateWakeLock(false)
    }

    /**
     * Builds audio-only call settings for the given session: audio starts unmuted, video starts
     * muted, recording starts with the call, and mainView serves as the call's view.
     */
    fun buildCallSettings(sessionId : String): CallSettings {
        return CallSettings.CallSettingsBuilder(this, mainView)
            .setSessionId(sessionId)
            .startWithAudioMuted(false).setAudioOnlyCall(true).startRecordingOnCallStart(true).startWithVideoMuted(
                true
            )
            .build()
    }
}
