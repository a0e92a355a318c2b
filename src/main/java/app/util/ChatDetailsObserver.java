/*
 * Final subscriber of the thread-matching chain built in ThreadSubscriptionConsumer, and it
 * receives its result on the main thread. On the first result it disposes the shared subscriptions
 * and removes the child listener, so later thread snapshots stop feeding the chain. A thread that
 * carries a user contact opens the chat directly. Otherwise it reads the other user's entry under
 * the chat node once and hands it to ChatUserDataListener.
 */
package app.util;

import android.util.Log;

import com.app.nobrokerhood.models.ThreadDetails;
import com.google.firebase.database.FirebaseDatabase;
import io.reactivex.Observer;

class ChatDetailsObserver implements Observer<ThreadDetails> {
    final ThreadSubscriptionConsumer subscriptionConsumer;

    ChatDetailsObserver(ThreadSubscriptionConsumer subscriptionConsumer) {
        this.subscriptionConsumer = subscriptionConsumer;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable paramDisposable) {
        Log.e("DoorUtilities", "onSubscribe: ");
    }

    @Override
    public void onNext(ThreadDetails threadDetails) {
        AppLog.error("SUNNY", "onNext");
        subscriptionConsumer.appUtils.subscriptions.dispose();
        com.google.firebase.database.ChildEventListener paramValueEventListener = subscriptionConsumer.listener;
        subscriptionConsumer.reference.removeEventListener(paramValueEventListener);
        // MatchUserFilter yields a ThreadDetails without a contact when no thread matched.
        if (threadDetails.getUserContact() == null) {
            String chatUrl = "chat/";
            String chatId = subscriptionConsumer.chatId;
            chatUrl =  chatUrl + chatId;
            String userUrl = "/users/";
            chatUrl =  chatUrl + userUrl;
            String otherUserId = subscriptionConsumer.otherUserId;
            chatUrl =  chatUrl + otherUserId;
            // For chatId c1 and otherUserId u2 the path read is chat/c1/users/u2.
            FirebaseDatabase.getInstance().getReference().child(chatUrl)
                    .addListenerForSingleValueEvent(new ChatUserDataListener(this));
        } else {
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
