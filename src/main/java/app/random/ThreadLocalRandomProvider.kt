package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import ut.a_2

class ThreadLocalRandomProvider : a_2() {
    /**
     * Returns the calling thread's generator, so it must not be cached and shared with another
     * thread.
     */
    override fun c(): Random = ThreadLocalRandom.current()
}
