/*
 * Supplies a Glide Transition that performs no animation, as one shared instance for every
 * resource type, plus a factory that always returns that instance; CrossFadeFactory uses it for
 * memory-cache hits.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class NoTransition<R> implements Transition<R> {
    static final NoTransition<?> INSTANCE = new NoTransition<Object>();
    private static final TransitionFactory<?> NO_TRANSITION_FACTORY = new NoTransitionFactory<Object>();

    @SuppressWarnings("unchecked")
    public static <R> Transition<R> getNoTransition() {
        // The unchecked cast works for any R because the instance keeps no state and ignores its
        // argument.
        return (Transition<R>) INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public static <R> TransitionFactory<R> getNoTransitionFactory() {
        return (TransitionFactory<R>) NO_TRANSITION_FACTORY;
    }

    @Override
    public boolean transition(R current, ViewAdapter adapter) {
        // Returning false tells Glide the transition did not set the resource, so the target sets
        // it directly.
        return false;
    }

    public static class NoTransitionFactory<R> implements TransitionFactory<R> {
        @SuppressWarnings("unchecked")
        @Override
        public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
            return (Transition<R>) INSTANCE;
        }
    }
}
