/*
 * Collects incoming database snapshots for the thread-matching chain. Each snapshot is wrapped in
 * a one-item observable mapped by SnapshotToThreadMapper and appended to the shared threads list.
 * The whole list, not just the new item, is then pushed to the PublishSubject, so each push
 * carries every snapshot added so far.
 */
package app.util;

import android.app.Activity;

import com.google.firebase.database.DataSnapshot;
import java.util.List;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

class ThreadsAccumulator implements Consumer<DataSnapshot> {
    final DoorUtilities appUtils;
    final List threads;
    final String userId;
    final Activity activity;
    final PublishSubject callback;

    ThreadsAccumulator(DoorUtilities paramAppUtils, List paramList, String paramString, Activity paramActivity, PublishSubject parama_2) {
        this.appUtils = paramAppUtils;
        this.threads = paramList;
        this.userId = paramString;
        this.activity = paramActivity;
        callback = parama_2;
    }

    @Override
    public void accept(com.google.firebase.database.DataSnapshot dataSnapshot) throws Exception {
        List list = this.threads;
        Observable obj = Observable.just(dataSnapshot);
        obj = obj.map(new SnapshotToThreadMapper(this));
        list.add(obj);
        this.callback.onNext(this.threads);
    }
}
