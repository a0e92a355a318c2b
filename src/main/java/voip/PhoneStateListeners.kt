package voip

import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import events.EndOngoingCallEvent
import events.EventBus

/**
 * The phone-state listener of an ongoing call (before Android 12): when the phone's radio is
 * switched off, the call ends. One instance, so the same listener is set and cleared.
 */
object PhoneStateListeners {
    private var listener: PhoneStateListener? = null

    @Synchronized
    fun create(): PhoneStateListener =
        listener ?: RadioOffListener { EventBus.publish(EndOngoingCallEvent("phone radio switched off")) }
            .also { listener = it }
}

/**
 * Runs onRadioOff when the phone's service state becomes powered off.
 */
@Suppress("DEPRECATION")
internal class RadioOffListener(private val onRadioOff: () -> Unit) : PhoneStateListener() {
    override fun onServiceStateChanged(serviceState: ServiceState?) {
        if (serviceState != null && serviceState.state == ServiceState.STATE_POWER_OFF) onRadioOff()
    }
}
