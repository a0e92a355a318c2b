/*
 * Handles the one-time read of the other user's entry under the chat node, which
 * ChatDetailsObserver starts when no existing thread matched. It hides the loader and parses a
 * UserContact from the snapshot. When the contact has a name and the activity is still alive, it
 * asks the user to confirm starting a chat. ChatStartListener and ChatCancelListener handle the
 * two answers.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.app.nobrokerhood.models.UserContact;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
class ChatUserDataListener implements ValueEventListener {
    final ChatDetailsObserver chatDetailsObserver;

    ChatUserDataListener(ChatDetailsObserver chatDetailsObserver) {
        this.chatDetailsObserver = chatDetailsObserver;
    }

    @Override
    public void onCancelled(DatabaseError paramDatabaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        chatDetailsObserver.subscriptionConsumer.launchCallback.hideLoader();
        DoorUtilities paramAppUtils = chatDetailsObserver.subscriptionConsumer.appUtils;
        Activity activity = chatDetailsObserver.subscriptionConsumer.activity;
        UserContact contact = paramAppUtils.parseUserContact(dataSnapshot, activity);
        // A contact with an empty or null name ends the flow here with no dialog.
        if (TextUtils.isEmpty(contact.getName())) {
        } else {
            activity = chatDetailsObserver.subscriptionConsumer.activity;
            // A dialog cannot be shown on a finishing or destroyed activity, so in that case it is
            // skipped.
            if ((activity != null) && (!activity.isFinishing()) && (!chatDetailsObserver.subscriptionConsumer.activity.isDestroyed())) {
                activity = chatDetailsObserver.subscriptionConsumer.activity;
                new androidx.appcompat.app.AlertDialog.Builder(activity)
                        .setMessage("Are you sure you want to start chat?")
                        .setPositiveButton(android.R.string.yes, new ChatStartListener(this, contact))
                        .setNegativeButton(android.R.string.no, new ChatCancelListener(this)).show();
            }
        }
    }
}
