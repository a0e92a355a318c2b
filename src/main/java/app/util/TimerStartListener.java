/*
 * Positive-button handler for the confirmation shown by TimerChatDataListener. It reaches the
 * DoorUtilities and Activity held by TimerDoneConsumer through the listener chain. It then calls
 * createChatThread with the contact parsed from the snapshot.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.app.nobrokerhood.models.UserContact;

class TimerStartListener implements android.content.DialogInterface.OnClickListener {
    final TimerChatDataListener timerChatDataListener;
    final UserContact contact;

    TimerStartListener(final TimerChatDataListener timerChatDataListener, UserContact contact) {
        this.timerChatDataListener = timerChatDataListener;
        this.contact = contact;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        DoorUtilities appUtils = this.timerChatDataListener.timerDoneConsumer.appUtils;
        Activity activity = this.timerChatDataListener.timerDoneConsumer.activity;
        appUtils.createChatThread(activity, this.contact);
    }
}
