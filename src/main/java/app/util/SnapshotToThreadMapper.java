package app.util;

import com.app.nobrokerhood.models.ThreadDetails;
import com.google.firebase.database.b_2;

import qs.d_2;

/**
 * Turns one snapshot into a ThreadDetails using the owning accumulator's user id and activity.
 */
class SnapshotToThreadMapper implements d_2<b_2, ThreadDetails> {
    final ThreadsAccumulator threadsAccumulator;

    SnapshotToThreadMapper(ThreadsAccumulator threadsAccumulator) {
        this.threadsAccumulator = threadsAccumulator;
    }

    @Override
    public ThreadDetails apply(com.google.firebase.database.b_2 dataSnapshot) throws Exception {
        AppUtils paramAppUtils = this.threadsAccumulator.appUtils;
        ThreadDetails threadDetails = paramAppUtils.parseThreadDetails(dataSnapshot, this.threadsAccumulator.userId, this.threadsAccumulator.activity);
        // A null parse becomes an empty ThreadDetails, so this never returns null.
        if (threadDetails == null) {
            threadDetails = new ThreadDetails();
        }
        return threadDetails;
    }
}
