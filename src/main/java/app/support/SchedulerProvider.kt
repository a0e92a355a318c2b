/*
 * Supplies the main-thread and IO schedulers through one interface.
 */
package app.support

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun mainThread(): Scheduler
    fun io(): Scheduler
}
