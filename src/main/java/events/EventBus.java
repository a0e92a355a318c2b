package events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's in-process event bus: what one screen or service publishes reaches every subscriber
 * that listens for that event's class (or a superclass of it) at that moment. Events are not kept
 * for later subscribers.
 */
public final class EventBus {
    private static final Subject<Object> BUS = PublishSubject.create().toSerialized();

    private EventBus() {
    }

    public static void publish(Object event) {
        BUS.onNext(event);
    }

    public static <T> Observable<T> listen(Class<T> eventType) {
        return BUS.ofType(eventType);
    }
}
