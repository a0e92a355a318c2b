/*
 * Runs when the Long source it consumes emits, and ignores the value itself. It disposes the
 * shared appUtils subscriptions and removes the child listener from the query, the same teardown
 * ChatDetailsObserver performs. It then reads the other user's chat entry once and passes the
 * result to TimerChatDataListener. That listener and TimerStartListener read the fields stored
 * here.
 */
package app.util;

import android.app.Activity;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import app.callback.ChatLaunchCallback;
import io.reactivex.functions.Consumer;

class TimerDoneConsumer implements Consumer<Long> {
    final com.google.firebase.database.Query reference;
    final ChildEventListener listener;
    final DoorUtilities appUtils;
    final Activity activity;
    final String userId;
    final ChatLaunchCallback launchCallback;
    final String chatId;

    TimerDoneConsumer(DoorUtilities paramAppUtils, Query paramDatabaseReference, ChildEventListener paramValueEventListener, String paramString1, String paramString2, ChatLaunchCallback paramChatLaunchCallback, Activity paramActivity) {
        this.appUtils = paramAppUtils;
        this.reference = paramDatabaseReference;
        this.listener = paramValueEventListener;
        this.chatId = paramString1;
        this.userId = paramString2;
        this.launchCallback = paramChatLaunchCallback;
        this.activity = paramActivity;
    }

    @Override
    public void accept(Long paramLong) throws Exception {
        AppLog.error("SUNNY", "TIMER DONE");
        // Teardown comes before the read, so no further snapshots feed the matching chain while
        // the dialog path runs.
        appUtils.subscriptions.dispose();
        reference.removeEventListener(this.listener);
        String chatUrl = "chat/";
        String chatId = this.chatId;
        chatUrl =  chatUrl + chatId;
        String userUrl = "/users/";
        chatUrl =  chatUrl + userUrl;
        String otherUserId = this.userId;
        chatUrl =  chatUrl + otherUserId;
        // For example, chatId c1 and userId u2 read chat/c1/users/u2.
        FirebaseDatabase.getInstance().getReference().child(chatUrl)
                .addListenerForSingleValueEvent(new TimerChatDataListener(this));
    }
}
