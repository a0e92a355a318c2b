package app.task

/**
 * TaskExecutor never checks active and runs the runnable either way.
 */
class Job(private val tag: String, private val active: Boolean, private val runnable: Runnable) {

    /**
     * @return The task, implements Runnable
     */
    fun getRunnable(): Runnable {
        return runnable
    }

    /**
     * @return The tag of this task
     */
    fun getTag(): String {
        return tag
    }

    fun isActive(): Boolean {
        return active
    }

}
