package com.taltefen.broadcast_receivers

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.taltefen.activities.CometRingingActivity
import com.taltefen.service.CometRingingService
import events.AnswerCallEvent
import events.CallEndEvent
import events.CallServiceEvent
import events.EndOngoingCallEvent
import events.EventBus
import events.OngoingCallStateEvent
import events.RingingStateEvent

/**
 * The actions of the call notifications: open the ringing or ongoing call screen, answer or
 * decline a ringing call, withdraw an own call, and hang up an ongoing one.
 */
class VoipNotificationAction : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            "IncomingCallIntent", "Outgoing" -> EventBus.publish(RingingStateEvent())
            "Answer" -> answer(context)
            "Decline" -> EventBus.publish(CallEndEvent("rejected"))
            "DismissCall" -> EventBus.publish(CallEndEvent("cancelled"))
            "Ongoing" -> EventBus.publish(OngoingCallStateEvent())
            "EndOngoingCall" -> EventBus.publish(EndOngoingCallEvent("ended from the notification"))
        }
    }

    /**
     * Answering needs the microphone; without it the ringing screen opens, where the user is asked.
     */
    private fun answer(context: Context) {
        val call = CometRingingService.currentCall ?: return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            EventBus.publish(RingingStateEvent())
            return
        }
        CometRingingActivity.setActiveCall(call)
        EventBus.publish(CallServiceEvent(call))
        EventBus.publish(AnswerCallEvent(call))
    }
}
