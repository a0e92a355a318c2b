package scheduling;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import ls.h_2;
import ms.a_2;

/**
 * Holds the lazily created scheduler that runs work on the Android main thread.
 */
public final class MainSchedulerHolder {

    private static final h_2 lazyScheduler = a_2.d(new Callable<h_2>() {
        @Override
        public h_2 call() {
            return Holder.instance;
        }
    });

    public static h_2 get() {
        return a_2.e(lazyScheduler);
    }
    
    /**
     * The nested holder defers building the main-thread Handler until instance is first read, and
     * class initialization makes this happen only once.
     */
    private static final class Holder {
        static final h_2 instance = new HandlerScheduler(
        			new Handler(Looper.getMainLooper()));
    }

}
