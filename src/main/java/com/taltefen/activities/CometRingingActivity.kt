/*
 * Shows the full-screen ringing UI for one voice call, either incoming (accept and reject buttons)
 * or outgoing (reject only), styled from the VoIP configuration. startRingingActivity stores the
 * Call in a companion field and passes the caller details as extras, and onCreate reads them
 * before it builds the views. The screen talks to the call machinery only through EventBus: it
 * publishes answer, service and end events from its buttons, and listens for status events (which
 * close it) and time events (which update the timer text). For outgoing calls a PingTimerTask
 * reads callTimeText once a second and ends the call if no ENDED status arrives in time.
 */
package com.taltefen.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import voip.CallConstants
import voip.ChatEvent
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.fragments.PermissionDialogFragment
import com.bumptech.glide.Glide
import com.cometchat.pro.core.Call
import com.cometchat.pro.core.CometChat
import com.taltefen.service.CometRingingService
import com.taltefen.utils.CometUtils
import events.AnswerCallEvent
import events.CallEndEvent
import events.CallServiceEvent
import events.CallStatusEvent
import events.CallTimeEvent
import events.EventBus
import app.util.AppLog
import app.util.DoorUtilities
import java.util.Timer
import kotlin.jvm.internal.Ref
import com.bumptech.glide.request.RequestOptions

class CometRingingActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var acceptButton: AppCompatImageView
    private lateinit var rejectButton: AppCompatImageView
    /**
     * Comes from the "isIncoming" extra and stays false when the extra is absent. It decides
     * whether the accept button shows, which end reason reject sends, and whether the ping timer
     * starts.
     */
    private var isIncoming = false
    private var avatarUrl: String? = null
    private var userName = ""
    private var apartmentName = ""
    /**
     * Holds only values delivered by CallTimeEvent through setCallTimeText. PingTimerTask polls it
     * from its timer thread, and displayCallStatus writes the same TextView without changing this
     * field.
     */
    private var callTimeText = ""
    /**
     * Goes false in onDestroy so that PingTimerTask, via isActiveCall, does not show its offline
     * toast on a destroyed screen.
     */
    private var isActive: Boolean = true
    private val TAG = Companion::class.java.name
    /**
     * Holds both EventBus subscriptions so that onDestroy can drop them together.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var currentInstance: CometRingingActivity? = null

        // Static so that the call stored by startRingingActivity before launch is visible to the
        // new instance. It is the payload of the answer and service events and can be null if
        // nothing set it.
        private var currentCall: Call? = null

        fun rememberCall(call: Call) {
            setActiveCall(call)
        }

        // Stores the call before the intent is built, so onCreate and the buttons can reach it.
        // The extra keys must match those read in readIntentExtras.
        fun startRingingActivity(context: Context, call: Call, isIncoming: Boolean, userName: String, apartmentName: String, avatar: String) {
            val i = android.content.Intent(context, CometRingingActivity::class.java)
            rememberCall(call)
            i.putExtra("isIncoming", isIncoming)
            i.putExtra("name", userName)
            i.putExtra("apartmentName", apartmentName)
            i.putExtra("avatar", avatar)
            // Needed because the caller may pass a non-Activity context such as a service, and
            // Android requires a new task to start an activity from one.
            i.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        }

        fun setActiveCall(call: Call?) {
            currentCall = call
        }

        fun getUserName(activity: CometRingingActivity): String {
            return activity.userName
        }

        fun isActiveCall(activity: CometRingingActivity): Boolean {
            return activity.isActive
        }

        // Any CallStatusEvent closes the screen, whatever the event carries.
        private fun onCallEvent(activity: CometRingingActivity, event: CallStatusEvent) = activity.finishCall()

        private fun onSubscribeError(throwable: Throwable) = throwable.printStackTrace()

        private fun onCallTimeEvent(activity: CometRingingActivity, event: CallTimeEvent) = activity.setCallTimeText(event.callTime)

        private fun onStatusError(throwable: Throwable) = throwable.printStackTrace()

    }

    /**
     * Each heading, name, timer and flat colour is applied only when its configuration string is
     * non-empty, so empty values keep the layout defaults.
     */
    private fun applyConfiguration() {
        val mVoipConfiguration = DoorUtilities.getVoipConfiguration()
        if (mVoipConfiguration.isShowBeta) {
            findViewById<ImageView>(R.id.betaImageView).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.betaImageView).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mVoipConfiguration.callingScreenBgColor)) {
            // Color.parseColor throws on a string it cannot parse, so a non-empty value must be a
            // valid colour such as "#RRGGBB".
            findViewById<ConstraintLayout>(R.id.cometRingingConstraintLayout).setBackgroundColor(Color.parseColor(mVoipConfiguration.callingScreenBgColor))
        }
        if (!TextUtils.isEmpty(mVoipConfiguration.callingScreenHeadingText)) {
            findViewById<TextView>(R.id.voiceCallTextView).text = mVoipConfiguration.callingScreenHeadingText
        }

        if (!TextUtils.isEmpty(mVoipConfiguration.callingScreenHeadingTextColor)) {
            findViewById<TextView>(R.id.voiceCallTextView).setTextColor(Color.parseColor(mVoipConfiguration.callingScreenHeadingTextColor))
        }

        if (!TextUtils.isEmpty(mVoipConfiguration.callingScreenUserNameTextColor)) {
            findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor(mVoipConfiguration.callingScreenUserNameTextColor))
        }

        if (!TextUtils.isEmpty(mVoipConfiguration.callingScreenCallTimerTextColor)) {
            findViewById<TextView>(R.id.textViewCallTime).setTextColor(Color.parseColor(mVoipConfiguration.callingScreenCallTimerTextColor))
        }

        if (!TextUtils.isEmpty(mVoipConfiguration.callingScreenFlatNameTextColor)) {
            findViewById<TextView>(R.id.textViewFlatName).setTextColor(Color.parseColor(mVoipConfiguration.callingScreenFlatNameTextColor))
        }
    }

    private fun bindViews() {
        acceptButton = findViewById(R.id.btnAccept)
        acceptButton.setOnClickListener(this)
        rejectButton = findViewById(R.id.btnReject)
        rejectButton.setOnClickListener(this)
        // Depends on isIncoming, apartmentName and avatarUrl already being read, which is why
        // onCreate calls readIntentExtras first.
        updateCallUi(isIncoming)
    }

    private fun isAudioPermissionMissing() = androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED

    /**
     * The handlers run on the main thread because both of them touch views or finish the activity.
     * Each subscription is added to disposables so that it ends in onDestroy.
     */
    private fun subscribeToCallEvents() {
        disposables.add(EventBus.listen(CallStatusEvent::class.java)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                onCallEvent(this, it)
            }, {
                onSubscribeError(it)
            })
        )

        disposables.add(EventBus.listen(CallTimeEvent::class.java)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                onCallTimeEvent(this, it)
            }, {
                onStatusError(it)
            })
        )
    }

    /**
     * With a URL, Glide loads a circle-cropped image, uses the placeholder while loading and on
     * error, and hides the initials. With an empty string the initials show instead.
     */
    private fun loadUserPicture(picture: String) {
        if (picture.isNotEmpty()) {
            Glide.with(this)
                .load(picture)
                .apply(RequestOptions().placeholder(R.drawable.ic_services_profile_placeholder).error(R.drawable.ic_services_profile_placeholder).circleCrop())
                .into(findViewById<AppCompatImageView>(R.id.imgUserPic))
            findViewById<TextView>(R.id.tvUser).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvUser).visibility = View.VISIBLE
            if (findViewById<AppCompatImageView>(R.id.imgUserPic) != null) {
                // INVISIBLE rather than GONE keeps the picture's space in the layout, so the
                // initials view beside it does not shift.
                findViewById<View>(R.id.imgUserPic)?.visibility = View.INVISIBLE
            }
        }
    }

    private fun updateCallUi(incomingCall: Boolean) {
        if (incomingCall) {
            acceptButton.visibility = View.VISIBLE
        } else {
            acceptButton.visibility = View.GONE
        }
        findViewById<TextView>(R.id.textViewFlatName).text = apartmentName
        // A null avatarUrl (no "avatar" extra) is treated like an empty one, so the initials show.
        loadUserPicture(avatarUrl ?: "")
        supportActionBar?.hide()
    }

    /**
     * Stores the value before the null check, so PingTimerTask sees an ENDED status even if the
     * TextView is missing.
     */
    private fun setCallTimeText(callTime: String) {
        this.callTimeText = callTime
        if (findViewById<TextView>(R.id.textViewCallTime) != null) {
            findViewById<TextView>(R.id.textViewCallTime).text = callTime
        }
    }

    fun finishCall() = finish()

    fun getCallTimeText() = callTimeText

    private fun readIntentExtras() {
        if (intent != null && intent.extras != null) {
            if (intent.hasExtra("isIncoming")) {
                isIncoming = intent.getBooleanExtra("isIncoming", false)
            }
            if (intent.hasExtra("name")) {
                userName = intent.getStringExtra("name") ?: ""
            }
            if (intent.hasExtra("apartmentName")) {
                apartmentName = intent.getStringExtra("apartmentName") ?: ""
            }
            if (intent.hasExtra("avatar")) {
                avatarUrl = intent.getStringExtra("avatar") ?: ""
            }
        }
    }

    /**
     * If the microphone request goes out, the method returns early. The phone-call permission is
     * then asked from onRequestPermissionsResult, so the two system dialogs never overlap. Below
     * API 23 there is no runtime request, so the code falls through to the API 26 check.
     */
    private fun requestRequiredPermissions() {
        if (isAudioPermissionMissing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(android.Manifest.permission.RECORD_AUDIO), 1254)
                return
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !CometUtils.hasAnswerPhoneCallsPermission()) {
            requestPermissions(arrayOf(Manifest.permission.ANSWER_PHONE_CALLS), 1200)
        }
    }

    private fun startPingTimer() {
        // The tick counter is shared with the task, which increments it once per run. The timer
        // fires at once and then every 1000 ms until the task cancels itself.
        val ticks = Ref.IntRef()
        Timer().scheduleAtFixedRate(PingTimerTask(ticks, this), 0, 1000)
    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        currentInstance = this
        // Must run before bindViews, because updateCallUi reads the extras it fills.
        readIntentExtras()
        setContentView(R.layout.activity_comet_chat_call)
        AppLog.debug(TAG, "onCreate()")
        // show over the lock screen, wake the screen and keep it on
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        bindViews()
        applyConfiguration()
        subscribeToCallEvents()
        // Only outgoing calls with a live CometChat call get the CALLING label and the ping
        // watchdog. An incoming screen waits for status events instead.
        if (!isIncoming && CometChat.getActiveCall() != null) {
            currentCall = CometChat.getActiveCall()
            displayCallStatus(CallConstants.CALLING)
            startPingTimer()
        }
        if (findViewById<TextView>(R.id.tvUser) != null) {
            // Shows the first two characters as initials, for example "Abc" becomes "Ab". Names
            // shorter than two characters leave the layout's text unchanged.
            if (userName.length >= 2) {
                findViewById<TextView>(R.id.tvUser).text = "" + userName[0] + userName[1]
            }
        }
        if (findViewById<TextView>(R.id.tvName) != null) {
            findViewById<TextView>(R.id.tvName)?.text = userName
        }
        requestRequiredPermissions()
    }

    override fun onDestroy() {
        super.onDestroy()
        isActive = false
        // Stops the event handlers, so a late CallStatusEvent or CallTimeEvent no longer reaches
        // this finished instance.
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Without the ringing service the screen has nothing to control, so it closes. When it is
        // the only activity in its task, the splash screen opens first so the user is not dropped
        // out of the app.
        if (!CometUtils.getMyCometUtils().isMyServiceRunning(this, CometRingingService::class.java)) {
            if (isTaskRoot) {
                startActivity(Intent(this, DoorSplashScreen::class.java))
                finish()
            } else {
                finish()
            }
        }
        CometUtils.getMyCometUtils().checkAndUpdateIncomingCallNotification()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnAccept -> {
                // Without the microphone the accept request is deferred to code 1054, whose grant
                // in onRequestPermissionsResult repeats the same publishing steps.
                if (isAudioPermissionMissing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(arrayOf(android.Manifest.permission.RECORD_AUDIO), 1054)
                    }
                } else {
                    if (DoorUtilities.getInstance().hasNetworkConnection(this)) {
                        EventBus.publish(CallServiceEvent(currentCall))
                    } else {
                        DoorUtilities.getInstance().showToast("Internet is not available", this)
                    }
                    // Published whether or not the network check passed. The service event is sent
                    // only when a connection exists.
                    EventBus.publish(AnswerCallEvent(currentCall))
                }
            }
            R.id.btnReject -> {
                // Only an incoming call sends the rejected chat event. An outgoing call is ended
                // as "cancelled". Both paths close the screen.
                if (isIncoming) {
                    DoorUtilities.getInstance().sendWithHeaders(ChatEvent.Companion.callRejected())
                    EventBus.publish(CallEndEvent("rejected"))
                } else {
                    EventBus.publish(CallEndEvent("cancelled"))
                }
                finishCall()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request codes: 1254 is the microphone request made at startup, 1054 the one made by the
        // accept button, 1200 the phone-call request. A 1254 result then asks for the phone-call
        // permission, and a granted 1254 returns here with nothing more to do.
        when {
            // A denied 1254 does not return here, so it falls through to the microphone branch
            // below and shows the "make call" toast or the settings dialog.
            requestCode == 1254 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !CometUtils.hasAnswerPhoneCallsPermission()) {
                    requestPermissions(arrayOf(Manifest.permission.ANSWER_PHONE_CALLS), 1200)
                }
                if (!isAudioPermissionMissing()) {
                    return
                }
            }
        }
        when {
            requestCode == 1054 && !isAudioPermissionMissing() -> {
                if (DoorUtilities.getInstance().hasNetworkConnection(this)) {
                    EventBus.publish(CallServiceEvent(currentCall))
                } else {
                    DoorUtilities.getInstance().showToast("Internet is not available", this)
                }
                EventBus.publish((AnswerCallEvent(currentCall)))
            }
            // Catches 1200 before the microphone branch, so a phone-call result never produces
            // microphone messages. It shows the dialog only when the permission is still missing
            // and Android will not show its own prompt again.
            requestCode != 1254 && requestCode != 1054 -> {
                if (requestCode == 1200 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !CometUtils.hasAnswerPhoneCallsPermission()) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ANSWER_PHONE_CALLS)) {
                        // denied with never ask again
                        val dialogFragment = PermissionDialogFragment()
                        val bundle = Bundle()
                        bundle.putString("bundle_key", "denied")
                        bundle.putString("bundleTitleKey", "permission_phone_state")
                        dialogFragment.arguments = bundle
                        dialogFragment.show(supportFragmentManager, PermissionDialogFragment::class.java.name)
                    }
                }
            }
            // Reached by a denied 1254 or 1054. The rationale flag separates an ordinary denial
            // (toast) from a permanent one (settings dialog).
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.RECORD_AUDIO)) {
                    // denied
                    if (requestCode == 1254) {
                        DoorUtilities.getInstance().showToast("Microphone permission required to make call.", this)
                    } else {
                        DoorUtilities.getInstance().showToast("Microphone permission required to accept the call.", this)
                    }
                } else {
                    // denied with never ask again
                    val dialogFragment = PermissionDialogFragment()
                    val bundle = Bundle()
                    bundle.putString("bundle_key", "denied")
                    bundle.putString("bundleTitleKey", "permission_voice")
                    dialogFragment.arguments = bundle
                    dialogFragment.show(supportFragmentManager, PermissionDialogFragment::class.java.name)
                }
            }
        }
    }

    /**
     * Shares the call-time TextView but leaves callTimeText untouched, so status labels such as
     * CALLING never affect PingTimerTask.
     */
    fun displayCallStatus(status: String) {
        if (findViewById<TextView>(R.id.textViewCallTime) != null) {
            findViewById<TextView>(R.id.textViewCallTime).text = status
        }
    }
}
