package app.util;

import android.app.Activity;

import com.google.firebase.database.a_2;
import com.google.firebase.database.h_2;
import com.google.firebase.database.o_2;

import app.callback.ChatLaunchCallback;
import qs.c_2;

class TimerDoneConsumer implements c_2<Long> {
    final com.google.firebase.database.o_2 reference;
    final a_2 listener;
    final AppUtils appUtils;
    final Activity activity;
    final String userId;
    final ChatLaunchCallback launchCallback;
    final String chatId;

    /**
     * The first string is the chat id and the second the other user's id, stored as userId and
     * used in the path.
     */
    TimerDoneConsumer(AppUtils paramAppUtils, o_2 paramDatabaseReference, a_2 paramValueEventListener, String paramString1, String paramString2, ChatLaunchCallback paramChatLaunchCallback, Activity paramActivity) {
        this.appUtils = paramAppUtils;
        this.reference = paramDatabaseReference;
        this.listener = paramValueEventListener;
        this.chatId = paramString1;
        this.userId = paramString2;
        this.launchCallback = paramChatLaunchCallback;
        this.activity = paramActivity;
    }

    /**
     * Any emitted value runs the same steps; unlike ChatDetailsObserver, this always reads
     * chat/chatId/users/userId and never launches the chat directly.
     */
    @Override
    public void accept(Long paramLong) throws Exception {
        AppLog.error("SUNNY", "TIMER DONE");
        appUtils.subscriptions.d();
        reference.p(this.listener);
        String chatUrl = "chat/";
        String chatId = this.chatId;
        chatUrl =  chatUrl + chatId;
        String userUrl = "/users/";
        chatUrl =  chatUrl + userUrl;
        String otherUserId = this.userId;
        chatUrl =  chatUrl + otherUserId;
        h_2.c().e().B(chatUrl)
                .d(new TimerChatDataListener(this));
    }
}
