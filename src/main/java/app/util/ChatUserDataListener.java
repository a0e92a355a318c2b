package app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.app.nobrokerhood.models.UserContact;
import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.t_2;

class ChatUserDataListener implements t_2 {
    final ChatDetailsObserver chatDetailsObserver;

    ChatUserDataListener(ChatDetailsObserver chatDetailsObserver) {
        this.chatDetailsObserver = chatDetailsObserver;
    }

    @Override
    public void onCancelled(c_2 paramDatabaseError) {
    }

    @Override
    public void onDataChange(b_2 dataSnapshot) {
        // The loader is hidden first, so it goes away even when no prompt follows.
        chatDetailsObserver.subscriptionConsumer.launchCallback.hideLoader();
        AppUtils paramAppUtils = chatDetailsObserver.subscriptionConsumer.appUtils;
        Activity activity = chatDetailsObserver.subscriptionConsumer.activity;
        UserContact contact = paramAppUtils.parseUserContact(dataSnapshot, activity);
        // An empty or null contact name ends here with no prompt.
        if (TextUtils.isEmpty(contact.getName())) {
        } else {
            activity = chatDetailsObserver.subscriptionConsumer.activity;
            // No prompt on a finishing or destroyed activity, since a dialog cannot be shown
            // there.
            if ((activity != null) && (!activity.isFinishing()) && (!chatDetailsObserver.subscriptionConsumer.activity.isDestroyed())) {
                activity = chatDetailsObserver.subscriptionConsumer.activity;
                // Yes goes to ChatStartListener with this contact, no to ChatCancelListener.
                new androidx.appcompat.app.c_2.a_2(activity)
                        .i("Are you sure you want to start chat?")
                        .n(android.R.string.yes, new ChatStartListener(this, contact))
                        .j(android.R.string.no, new ChatCancelListener(this)).t();
            }
        }
    }
}
