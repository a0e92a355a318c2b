/*
 * Map step between ThreadDetailsZipper and MatchUserFilter that keeps threads whose user list
 * contains otherUserId and attaches that user's locally stored contact. For each matching user it
 * runs a Sugar ORM query on UserContact by FIREBASE_ID. If any row exists, the first row becomes
 * the thread's contact and the thread is added to the result.
 */
package app.util;

import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.UserContact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Function;

class UserThreadCollector implements Function<List<ThreadDetails>, List<ThreadDetails>> {
    final ThreadSubscriptionConsumer subscriptionConsumer;

    UserThreadCollector(ThreadSubscriptionConsumer threadSubscriptionConsumer) {
        subscriptionConsumer = threadSubscriptionConsumer;
    }

    @Override
    public List<ThreadDetails> apply(List<ThreadDetails> paramList) throws Exception {
        ArrayList<ThreadDetails> localArrayList = new ArrayList();
        Iterator<ThreadDetails> paramListIterator = paramList.iterator();
        Iterator<ThreadDetails.Users> localIterator;
        Object localList;
        while (paramListIterator.hasNext()) {
            ThreadDetails localDetails = paramListIterator.next();
            // getUsersList() must not be null here. A thread that lists the same user twice is
            // added twice.
            localIterator = localDetails.getUsersList().iterator();
            while (localIterator.hasNext()) {
                ThreadDetails.Users localUsers = localIterator.next();
                // The current-user test ignores case but the other-user test is exact, so an id
                // that differs from otherUserId only in case is not matched.
                if ((localUsers != null) && (localUsers.getUserId() != null) && (!localUsers.getUserId().equalsIgnoreCase(subscriptionConsumer.currentUserId)) && (localUsers.getUserId().equals(subscriptionConsumer.otherUserId))) {
                    localList = com.orm.SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", localUsers.getUserId());
                    if ((localList != null) && (((List) localList).size() > 0)) {
                        localDetails.setUserContact((UserContact) ((List) localList).get(0));
                        localArrayList.add(localDetails);
                    }
                }
            }
        }
        return localArrayList;
    }
}
