package scheduling;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import ls.h_2;
import os.c_2;

/**
 * A {@link h_2} which uses a Handler for execution.
 */
final class HandlerScheduler extends h_2 {

    private final Handler handler;

    HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override public h_2.b_2 a() {
        return new HandlerWorker(handler);
    }

    /**
     * Posts with no token, so these runnables can only be cancelled one at a time through the
     * returned handle.
     */
    @Override public os.b_2 c(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        run = ct.a_2.q(run);

        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        // TimeUnit.toMillis truncates, so a delay under one millisecond runs with no delay. For
        // example, 900 microseconds becomes 0.
        handler.postDelayed(scheduled, unit.toMillis(delay));

        return scheduled;
    }

    private static final class HandlerWorker extends h_2.b_2 {
        private final Handler handler;

        private volatile boolean disposed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override public os.b_2 c(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            // A disposed worker schedules nothing.
            if (disposed) {
                return c_2.a();
            }

            run = ct.a_2.q(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            // A Message is used instead of postDelayed so that obj can carry the worker as a
            // token.
            Message message = Message.obtain(handler, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                handler.removeCallbacks(scheduled);
                return c_2.a();
            }

            return scheduled;
        }

        /**
         * The flag is set before removal so that a concurrent c() sees it on its re-check and
         * removes anything it posted after this removal.
         */
        @Override public void dispose() {
            disposed = true;
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @Override public boolean k() {
            return disposed;
        }
    }

    /**
     * The handle for one task. dispose() removes only this runnable from the handler, and it has
     * no effect once the runnable has started.
     */
    private static final class ScheduledRunnable implements Runnable, os.b_2 {
        private final Handler handler;
        private final Runnable runnable;

        private volatile boolean disposed; // Tracked solely for k().

        ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override public void dispose() {
            disposed = true;
            handler.removeCallbacks(this);
        }

        @Override public boolean k() {
            return disposed;
        }

        /**
         * Anything thrown by the task goes to ct.a_2.o instead of reaching the handler's Looper.
         */
        @Override public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                ct.a_2.o(t);
            }
        }
    }
}
