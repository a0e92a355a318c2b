/*
 * Positive-button handler for the start-chat confirmation shown by ChatUserDataListener. It walks
 * back through the listener chain to the DoorUtilities and Activity held by
 * ThreadSubscriptionConsumer. It then asks DoorUtilities to create a chat thread with the contact
 * parsed from the database snapshot.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.app.nobrokerhood.models.UserContact;

class ChatStartListener implements android.content.DialogInterface.OnClickListener {
    final ChatUserDataListener chatUserDataListener;
    final UserContact contact;

    ChatStartListener(ChatUserDataListener chatUserDataListener, UserContact contact) {
        this.chatUserDataListener = chatUserDataListener;
        this.contact = contact;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        DoorUtilities appUtils = this.chatUserDataListener.chatDetailsObserver.subscriptionConsumer.appUtils;
        Activity activity = this.chatUserDataListener.chatDetailsObserver.subscriptionConsumer.activity;
        appUtils.createChatThread(activity, this.contact);
    }
}
