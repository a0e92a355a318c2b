/*
 * Negative-button handler for the confirmation shown by TimerChatDataListener. Pressing No does
 * nothing further, so no thread is created.
 */
package app.util;

import android.content.DialogInterface;

class TimerCancelListener implements DialogInterface.OnClickListener {
    final TimerChatDataListener timerChatDataListener;

    TimerCancelListener(TimerChatDataListener chatDataListener) {
        timerChatDataListener = chatDataListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
