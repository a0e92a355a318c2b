package app.support

import io.reactivex.Scheduler

/**
 * Each call returns whatever io.reactivex.android.schedulers.AndroidSchedulers.mainThread() or io.reactivex.schedulers.Schedulers.io() yields; nothing is cached.
 */
class DefaultSchedulerProvider : SchedulerProvider {
    override fun mainThread(): Scheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
    override fun io(): Scheduler = io.reactivex.schedulers.Schedulers.io()
}
