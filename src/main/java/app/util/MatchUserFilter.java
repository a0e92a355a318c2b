/*
 * Final mapping step of the chain in ThreadSubscriptionConsumer. It scans the threads kept by
 * UserThreadCollector and returns the first one whose attached contact's firebase id equals
 * otherUserId. An empty list, or no match, yields a new empty ThreadDetails, because RxJava map
 * may not emit null.
 */
package app.util;

import com.app.nobrokerhood.models.ThreadDetails;

import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Function;

class MatchUserFilter implements Function<List<ThreadDetails>, ThreadDetails> {
    final ThreadSubscriptionConsumer subscriptionConsumer;

    MatchUserFilter(ThreadSubscriptionConsumer paramThreadSubscriptionConsumer) {
        subscriptionConsumer = paramThreadSubscriptionConsumer;
    }

    @Override
    public ThreadDetails apply(List<ThreadDetails> paramList) throws Exception {
        Object localObject = paramList.iterator();
        ThreadDetails paramList2;
        ThreadDetails localDetails;
        do {
            if (!((Iterator) localObject).hasNext()) {
                AppLog.error("SUNNY", "NOT MATCH");
                return new ThreadDetails();
            }
            paramList2 = (ThreadDetails) ((Iterator) localObject).next();
        } while ((paramList2.getUserContact() == null) || (!subscriptionConsumer.otherUserId.equals(paramList2.getUserContact().getFirebaseId())));
        localDetails = paramList2;
        AppLog.error("SUNNY", "MATCH");
        return localDetails;
    }
}
