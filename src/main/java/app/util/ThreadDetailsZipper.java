/*
 * Zip function for the per-snapshot observables in ThreadSubscriptionConsumer. It receives one
 * value from each source as an Object array and keeps only the ThreadDetails whose details have
 * type_v4 equal to 2. Null or empty input returns an empty list. Entries that are null, are not
 * ThreadDetails or have no details are skipped, so the result may be shorter than the input but is
 * never null.
 */
package app.util;

import com.app.nobrokerhood.models.ThreadDetails;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

class ThreadDetailsZipper implements Function<Object[], List<ThreadDetails>>
{
    final ThreadSubscriptionConsumer subscriptionConsumer;

    ThreadDetailsZipper(ThreadSubscriptionConsumer threadSubscriptionConsumer)
    {
        subscriptionConsumer = threadSubscriptionConsumer;
    }

    @Override
    public List<ThreadDetails> apply(Object[] paramArrayOfObject)
            throws Exception
    {
        AppLog.error("SUNNY", "INSIDE ZIP");
        ArrayList<ThreadDetails> localArrayList = new ArrayList();
        if ((paramArrayOfObject != null) && (paramArrayOfObject.length != 0))
        {
            int i = 0;
            while (i < paramArrayOfObject.length)
            {
                Object localObject = paramArrayOfObject[i];
                if ((localObject != null) && ((localObject instanceof ThreadDetails)))
                {
                    localObject = (ThreadDetails)localObject;
                    if ((localObject != null) && (((ThreadDetails)localObject).getDetails() != null) && (((ThreadDetails)localObject).getDetails().type_v4 == 2L)) {
                        // Surviving entries keep their source order.
                        localArrayList.add((ThreadDetails)paramArrayOfObject[i]);
                    }
                }
                i += 1;
            }
        }
        return localArrayList;
    }
}
