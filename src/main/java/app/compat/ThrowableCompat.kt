/*
 * Provides overridable hooks for attaching a suppressed exception to a cause and for creating a
 * Random. addSuppressed calls Throwable's method through a handle looked up by reflection once,
 * when ThrowableMethods is first used. If the runtime has no matching method, the safe call skips
 * invoke and the call does nothing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.compat


import java.lang.reflect.Method
import kotlin.random.FallbackThreadLocalRandom
import kotlin.random.Random

open class ThrowableCompat {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createStrategy(): Random {
        return FallbackThreadLocalRandom()
    }

    // Reflective handles to Throwable's suppression methods; null when the runtime lacks them.
    private object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method?

        @JvmField
        val getSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            // Only the overload that takes exactly one Throwable parameter is accepted.
            addSuppressedMethod = throwableMethods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            getSuppressedMethod = throwableMethods.firstOrNull {
                it.name == "getSuppressed"
            }
        }
    }
}
