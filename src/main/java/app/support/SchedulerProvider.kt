package app.support

import ls.h_2

/**
 * Callers get both schedulers from here instead of naming concrete ones.
 */
interface SchedulerProvider {
    fun mainThread(): h_2
    fun io(): h_2
}
