/*
 * Negative-button handler for the start-chat confirmation built by ChatUserDataListener. Pressing
 * it does nothing further, so no chat thread is created.
 */
package app.util;

import android.content.DialogInterface;

class ChatCancelListener implements android.content.DialogInterface.OnClickListener {
    final ChatUserDataListener chatUserDataListener;

    ChatCancelListener(ChatUserDataListener chatUserDataListener) {
        this.chatUserDataListener = chatUserDataListener;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
