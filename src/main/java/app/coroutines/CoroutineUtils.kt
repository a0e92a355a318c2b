package app.coroutines

import kotlin.coroutines.intrinsics.CoroutineSingletons

public class CoroutineUtils {

  companion object {
    @JvmStatic
    public fun getCOROUTINE_SUSPENDED(): Any {
      return CoroutineSingletons.COROUTINE_SUSPENDED
    }
  }
}
