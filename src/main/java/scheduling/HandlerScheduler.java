package scheduling;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * A {@link Scheduler} which uses a Handler for execution.
 */
final class HandlerScheduler extends Scheduler {

    private final Handler handler;

    HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override public Scheduler.Worker createWorker() {
        return new HandlerWorker(handler);
    }

    /**
     * Posts with no token, so these runnables can only be cancelled one at a time through the
     * returned handle.
     */
    @Override public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        run = RxJavaPlugins.onSchedule(run);

        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        // TimeUnit.toMillis truncates, so a delay under one millisecond runs with no delay. For
        // example, 900 microseconds becomes 0.
        handler.postDelayed(scheduled, unit.toMillis(delay));

        return scheduled;
    }

    private static final class HandlerWorker extends Scheduler.Worker {
        private final Handler handler;

        private volatile boolean disposed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            // A disposed worker schedules nothing.
            if (disposed) {
                return Disposables.disposed();
            }

            run = RxJavaPlugins.onSchedule(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            // A Message is used instead of postDelayed so that obj can carry the worker as a
            // token.
            Message message = Message.obtain(handler, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                handler.removeCallbacks(scheduled);
                return Disposables.disposed();
            }

            return scheduled;
        }

        /**
         * The flag is set before removal so that a concurrent schedule() sees it on its re-check and
         * removes anything it posted after this removal.
         */
        @Override public void dispose() {
            disposed = true;
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @Override public boolean isDisposed() {
            return disposed;
        }
    }

    /**
     * The handle for one task. dispose() removes only this runnable from the handler, and it has
     * no effect once the runnable has started.
     */
    private static final class ScheduledRunnable implements Runnable, Disposable {
        private final Handler handler;
        private final Runnable runnable;

        private volatile boolean disposed; // Tracked solely for isDisposed().

        ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override public void dispose() {
            disposed = true;
            handler.removeCallbacks(this);
        }

        @Override public boolean isDisposed() {
            return disposed;
        }

        /**
         * Anything thrown by the task goes to RxJavaPlugins.onError instead of reaching the
         * handler's Looper.
         */
        @Override public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                RxJavaPlugins.onError(t);
            }
        }
    }
}
