package app.util;

import android.util.Log;

import com.app.nobrokerhood.models.ThreadDetails;
import com.google.firebase.database.h_2;

import ls.g_2;

/**
 * Last step of ThreadSubscriptionConsumer's chain; only d acts, the other callbacks just log.
 */
class ChatDetailsObserver implements g_2<ThreadDetails> {
    final ThreadSubscriptionConsumer subscriptionConsumer;

    ChatDetailsObserver(ThreadSubscriptionConsumer subscriptionConsumer) {
        this.subscriptionConsumer = subscriptionConsumer;
    }

    @Override
    public void a(os.b_2 paramDisposable) {
        Log.e("DoorUtilities", "onSubscribe: ");
    }

    @Override
    public void d(ThreadDetails threadDetails) {
        AppLog.error("SUNNY", "onNext");
        // These two calls run on every result, before either branch.
        subscriptionConsumer.appUtils.subscriptions.d();
        com.google.firebase.database.a_2 paramValueEventListener = subscriptionConsumer.listener;
        subscriptionConsumer.reference.p(paramValueEventListener);
        // With no contact, the user is read from chat/chatId/users/otherUserId, e.g.
        // "chat/c1/users/u2", and ChatUserDataListener decides on a prompt.
        if (threadDetails.getUserContact() == null) {
            String chatUrl = "chat/";
            String chatId = subscriptionConsumer.chatId;
            chatUrl =  chatUrl + chatId;
            String userUrl = "/users/";
            chatUrl =  chatUrl + userUrl;
            String otherUserId = subscriptionConsumer.otherUserId;
            chatUrl =  chatUrl + otherUserId;
            h_2.c().e().B(chatUrl)
                    .d(new ChatUserDataListener(this));
        } else {
            // With a contact, the chat launches directly without a prompt.
            subscriptionConsumer.launchCallback.hideLoader();
            subscriptionConsumer.launchCallback.launchChat(threadDetails, subscriptionConsumer.activity);
        }
    }

    @Override
    public void onComplete() {
        Log.e("DoorUtilities", "onComplete: ");
    }

    @Override
    public void onError(Throwable paramThrowable) {
        Log.e("DoorUtilities", "onError: ");
    }
}
