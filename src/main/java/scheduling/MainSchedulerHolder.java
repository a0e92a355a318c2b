/*
 * Gives out the shared main-thread scheduler, letting the RxAndroid plugin hooks replace it at
 * creation and at each lookup.
 */
package scheduling;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

/**
 * Holds the lazily created scheduler that runs work on the Android main thread.
 */
public final class MainSchedulerHolder {

    /**
     * The Holder class is only loaded when call() runs, so the Handler and HandlerScheduler are
     * created on first use.
     */
    private static final Scheduler lazyScheduler = RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() {
            return Holder.instance;
        }
    });

    public static Scheduler get() {
        // The hook is applied on every call, so a scheduler swapped in later still takes effect.
        return RxAndroidPlugins.onMainThreadScheduler(lazyScheduler);
    }
    
    private static final class Holder {
        static final Scheduler instance = new HandlerScheduler(
        			new Handler(Looper.getMainLooper()));
    }

}
