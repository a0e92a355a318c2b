/*
 * Supplies a kotlin.random.Random backed by ThreadLocalRandom, using the suppressed visibility
 * checks to extend the library's internal base class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

class ThreadLocalRandomProvider : AbstractPlatformRandom() {
    /**
     * A getter rather than a stored value, so each access returns the calling thread's own
     * generator.
     */
    override val impl: Random get() = ThreadLocalRandom.current()
}
