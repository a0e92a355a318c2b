package app.util;

import android.app.Activity;

import com.google.firebase.database.b_2;

import java.util.List;

import et.a_2;
import ls.e_2;
import qs.c_2;

/**
 * Appends each result to the list the caller passed in; that same list object is handed on, not a
 * copy.
 */
class ThreadsAccumulator implements c_2<b_2> {
    final AppUtils appUtils;
    final List threads;
    final String userId;
    final Activity activity;
    final a_2 callback;

    ThreadsAccumulator(AppUtils paramAppUtils, List paramList, String paramString, Activity paramActivity, a_2 parama_2) {
        this.appUtils = paramAppUtils;
        this.threads = paramList;
        this.userId = paramString;
        this.activity = paramActivity;
        callback = parama_2;
    }

    @Override
    public void accept(com.google.firebase.database.b_2 dataSnapshot) throws Exception {
        List list = this.threads;
        e_2 obj = ls.e_2.k(dataSnapshot);
        obj = obj.l(new SnapshotToThreadMapper(this));
        list.add(obj);
        // The callback gets the whole list each time, so N snapshots give N calls holding 1..N
        // entries.
        this.callback.d(this.threads);
    }
}
