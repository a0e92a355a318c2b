package app.util;

import android.app.Activity;

import com.app.nobrokerhood.models.ThreadDetails;
import com.google.firebase.database.a_2;
import com.google.firebase.database.o_2;

import java.util.List;

import app.callback.ChatLaunchCallback;
import ls.e_2;
import qs.c_2;

class ThreadSubscriptionConsumer implements c_2<List<e_2<ThreadDetails>>> {
    final com.google.firebase.database.o_2 reference;
    final a_2 listener;
    final AppUtils appUtils;
    final Activity activity;
    final String currentUserId;
    final ChatLaunchCallback launchCallback;
    final String otherUserId;
    final String chatId;

    /**
     * Argument order differs from field order: current user id, other user id, reference,
     * listener, then chat id.
     */
    ThreadSubscriptionConsumer(AppUtils paramAppUtils, String paramString1, String paramString2, o_2 paramDatabaseReference, a_2 paramValueEventListener, String paramString3, ChatLaunchCallback paramChatLaunchCallback, Activity paramActivity) {
        this.appUtils = paramAppUtils;
        this.currentUserId = paramString1;
        this.otherUserId = paramString2;
        this.reference = paramDatabaseReference;
        this.listener = paramValueEventListener;
        this.chatId = paramString3;
        this.launchCallback = paramChatLaunchCallback;
        this.activity = paramActivity;
    }

    @Override
    public void accept(List<ls.e_2<ThreadDetails>> paramList) throws Exception {
        AppLog.error("SUNNY", "publishSubjectDebounce accept");
        // Each list passes through ThreadDetailsZipper, UserThreadCollector and MatchUserFilter in
        // that order, and the single resulting ThreadDetails reaches ChatDetailsObserver.
        e_2.z(paramList, new ThreadDetailsZipper(this)).l(new UserThreadCollector(this)).l(new MatchUserFilter(this)).v(dt.a_2.b()).m(ns.a_2.a()).b(new ChatDetailsObserver(this));
    }
}
