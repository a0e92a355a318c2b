package app.support

import ls.h_2

/**
 * Each call returns whatever ns.a_2.a() or dt.a_2.b() yields; nothing is cached.
 */
class DefaultSchedulerProvider : SchedulerProvider {
    override fun mainThread(): h_2 = ns.a_2.a()
    override fun io(): h_2 = dt.a_2.b()
}
