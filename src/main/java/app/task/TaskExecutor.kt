/*
 * Runs work on two executors. The cached pool adds threads as needed and runs tasks in parallel;
 * the single thread runs them one at a time in submission order. The Job variants call onComplete
 * on the worker thread after the runnable returns, skipping it if that throws.
 */
package app.task

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TaskExecutor {

    private val cachedExecutor: ExecutorService = Executors.newCachedThreadPool()
    private val singleExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    fun executeOnCachedPool(runnable: Runnable) {
        cachedExecutor.execute(runnable)
    }

    fun executeJob(job: Job, onComplete: (Job) -> Unit) {
        executeOnCachedPool(Runnable {
            job.getRunnable().run()
            onComplete(job)
        })
    }

    fun executeOnSinglePool(runnable: Runnable) {
        // submit keeps any exception in the discarded Future.
        singleExecutor.submit(runnable)
    }

    fun executeJobOnSinglePool(job: Job, onComplete: (Job) -> Unit) {
        executeOnSinglePool(Runnable {
            job.getRunnable().run()
            onComplete(job)
        })
    }

}
