/*
 * Exposes a coroutine Job as a ListenableFuture: callers supply the result through set, while the
 * job's completion cancels or fails the future.
 */
package work.future

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import kotlinx.coroutines.Job

/**
 * Listenable future bridged to [Job].
 */
class JobFuture<R> internal constructor(
    private val job: Job,
    private val future: SettableFuture<R> = SettableFuture.create()
) : ListenableFuture<R> by future {
    init {
        job.invokeOnCompletion(CancelListener())
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        future.addListener(listener, executor)
    }

    fun set(value: R) {
        future.set(value)
    }

    private inner class CancelListener : (Throwable?) -> Unit {
        override fun invoke(t: Throwable?) {
            // Normal completion requires set to have been called first, otherwise require throws
            // IllegalArgumentException.
            if (t == null) {
                require(future.isDone)
            } else if (t is CancellationException) {
                future.cancel(true)
            } else {
              // Failures record their wrapped cause when present, else the throwable itself.
              future.setException(t.cause ?: t)
            }
        }
    }
}
