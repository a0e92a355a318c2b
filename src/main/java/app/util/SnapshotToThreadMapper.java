/*
 * Map step that turns one database snapshot into a ThreadDetails through
 * DoorUtilities.parseThreadDetails, using the user id and activity held by ThreadsAccumulator. A
 * null parse result becomes an empty ThreadDetails, because RxJava 2 map must not emit null.
 * ThreadDetailsZipper later drops any entry whose details are null.
 */
package app.util;

import com.app.nobrokerhood.models.ThreadDetails;
import com.google.firebase.database.DataSnapshot;
import io.reactivex.functions.Function;

class SnapshotToThreadMapper implements Function<DataSnapshot, ThreadDetails> {
    final ThreadsAccumulator threadsAccumulator;

    SnapshotToThreadMapper(ThreadsAccumulator threadsAccumulator) {
        this.threadsAccumulator = threadsAccumulator;
    }

    @Override
    public ThreadDetails apply(com.google.firebase.database.DataSnapshot dataSnapshot) throws Exception {
        DoorUtilities paramAppUtils = this.threadsAccumulator.appUtils;
        ThreadDetails threadDetails = paramAppUtils.parseThreadDetails(dataSnapshot, this.threadsAccumulator.userId, this.threadsAccumulator.activity);
        if (threadDetails == null) {
            threadDetails = new ThreadDetails();
        }
        return threadDetails;
    }
}
