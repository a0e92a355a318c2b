package voip

import android.telephony.PhoneStateListener
import events.CallEndEvent
import events.EventBus

/**
 * The phone-state listener of a ringing call (before Android 12): when the phone's radio is
 * switched off, the ringing call is cancelled. One instance, so the same listener is set and
 * cleared.
 */
object TelephonyListenerFactory {
    private var listener: PhoneStateListener? = null

    @Synchronized
    fun getInstance(): PhoneStateListener =
        listener ?: RadioOffListener { EventBus.publish(CallEndEvent("cancelled")) }.also { listener = it }
}
