/*
 * Acts as a watchdog for an outgoing call. CometRingingActivity schedules this task once a second
 * with a shared tick counter. The task stops quietly once the activity's call-time text reads
 * ENDED. Otherwise, once the count passes 15, it cancels itself, tells the user the other party
 * seems offline, logs a disconnect and publishes a cancelled CallEndEvent.
 */
package com.taltefen.activities

import voip.CallConstants
import voip.ChatEvent
import events.CallEndEvent
import events.EventBus
import app.util.DoorUtilities
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class PingTimerTask(private val ticks: Ref.IntRef, private val activity: CometRingingActivity) : TimerTask() {

    companion object {
        private fun notifyOffline(activity: CometRingingActivity) {
            // Skips the toast once the activity has been destroyed.
            if (CometRingingActivity.isActiveCall(activity)) {
                DoorUtilities.getInstance().showToast(CometRingingActivity.getUserName(activity) + " seems to be offline. Call disconnected", activity)
            }
        }
    }

    override fun run() {
        // The first run happens at 0 ms, so the count reaches 16, the first value over 15, on the
        // run at about 15 seconds.
        ticks.element++
        if (activity.getCallTimeText() == CallConstants.ENDED) {
            this.cancel()
            return
        }
        // runs once a second, so give up after more than 15 seconds
        if (activity.getCallTimeText() != CallConstants.ENDED && ticks.element > 15) {
            this.cancel()
            // run executes on the Timer's thread, so the toast is posted to the UI thread. The log
            // and the end event are sent from the timer thread directly.
            activity.runOnUiThread {
                notifyOffline(activity)
            }
            val map = DoorUtilities.getInstance().eventParams
            map.put("reason", "Ping not received from Opponent")
            DoorUtilities.getInstance().logEventWithParams(ChatEvent.Companion.callDisconnected(), map)
            EventBus.publish(CallEndEvent("cancelled"))
        }
    }
}
