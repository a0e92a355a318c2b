package voip

import android.os.Build
import android.telephony.ServiceState
import android.telephony.TelephonyCallback
import androidx.annotation.RequiresApi
import events.EndOngoingCallEvent
import events.EventBus

/**
 * The phone-state callback of an ongoing call (Android 12 and later): when the phone's radio is
 * switched off, the call ends. One instance, so the same callback is registered and removed.
 */
@RequiresApi(Build.VERSION_CODES.S)
object TelephonyCallbacks {
    private var callback: TelephonyCallback? = null

    @Synchronized
    fun create(): TelephonyCallback =
        callback ?: RadioOffCallback { EventBus.publish(EndOngoingCallEvent("phone radio switched off")) }
            .also { callback = it }
}

/**
 * Runs onRadioOff when the phone's service state becomes powered off.
 */
@RequiresApi(Build.VERSION_CODES.S)
internal class RadioOffCallback(private val onRadioOff: () -> Unit) : TelephonyCallback(),
    TelephonyCallback.ServiceStateListener {
    override fun onServiceStateChanged(serviceState: ServiceState) {
        if (serviceState.state == ServiceState.STATE_POWER_OFF) onRadioOff()
    }
}
