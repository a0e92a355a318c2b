/*
 * Exposes Kotlin's COROUTINE_SUSPENDED marker through a static method that Java code can call.
 */
package app.coroutines

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

public class CoroutineUtils {

  companion object {
    @JvmStatic
    public fun getCOROUTINE_SUSPENDED(): Any {
      return COROUTINE_SUSPENDED
    }
  }
}
