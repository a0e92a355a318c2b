/*
 * Receives the growing list of per-snapshot observables and runs the thread-matching chain over
 * them. ThreadDetailsZipper filters the zipped array, and UserThreadCollector keeps threads that
 * contain otherUserId. MatchUserFilter then reduces these to one thread, which is delivered to
 * ChatDetailsObserver. Every step reads these fields through its reference back to this object.
 */
package app.util;

import android.app.Activity;

import com.app.nobrokerhood.models.ThreadDetails;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.Query;
import java.util.List;

import app.callback.ChatLaunchCallback;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

class ThreadSubscriptionConsumer implements Consumer<List<Observable<ThreadDetails>>> {
    final com.google.firebase.database.Query reference;
    final ChildEventListener listener;
    final DoorUtilities appUtils;
    final Activity activity;
    final String currentUserId;
    final ChatLaunchCallback launchCallback;
    final String otherUserId;
    final String chatId;

    ThreadSubscriptionConsumer(DoorUtilities paramAppUtils, String paramString1, String paramString2, Query paramDatabaseReference, ChildEventListener paramValueEventListener, String paramString3, ChatLaunchCallback paramChatLaunchCallback, Activity paramActivity) {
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
    public void accept(List<Observable<ThreadDetails>> paramList) throws Exception {
        AppLog.error("SUNNY", "publishSubjectDebounce accept");
        // The chain, including the local database lookup, runs on the io scheduler, and results
        // return on the main thread for the dialog and the chat launch. An empty list makes zip
        // complete without emitting, so nothing is launched.
        Observable.zip(paramList, new ThreadDetailsZipper(this)).map(new UserThreadCollector(this)).map(new MatchUserFilter(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ChatDetailsObserver(this));
    }
}
