package voip

import android.os.Build
import android.telephony.TelephonyCallback
import androidx.annotation.RequiresApi
import events.CallEndEvent
import events.EventBus

/**
 * The phone-state callback of a ringing call (Android 12 and later): when the phone's radio is
 * switched off, the ringing call is cancelled. One instance, so the same callback is registered
 * and removed.
 */
@RequiresApi(Build.VERSION_CODES.S)
object UserAuthChecker {
    private var callback: TelephonyCallback? = null

    @Synchronized
    fun getInstance(): TelephonyCallback =
        callback ?: RadioOffCallback { EventBus.publish(CallEndEvent("cancelled")) }.also { callback = it }
}
