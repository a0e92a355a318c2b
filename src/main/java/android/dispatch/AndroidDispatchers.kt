/*
 * Builds a main-thread coroutine dispatcher on an asynchronous Handler, reaching the async factory
 * or constructor through reflection according to the platform level.
 */
package android.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

internal object AndroidDispatchers {
  /**
   * Any exception while building the handler or dispatcher is caught, leaving this null instead of
   * failing object initialization.
   */
  @JvmField
  val main: HandlerDispatcher? = runCatching {
    (
      createHandler(Looper.getMainLooper(), true)
    ).asCoroutineDispatcher()
  }.getOrNull()

  @Volatile
  private var choreographer: Choreographer? = null

  @Suppress("DEPRECATION")
  @JvmStatic
  fun createHandler(looper: Looper, async: Boolean): Handler {
    if (async) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // From P onward the static createAsync factory is looked up and invoked reflectively.
        return Handler::class.java.getDeclaredMethod(
          "createAsync",
          Looper::class.java
        ).invoke(null, looper) as Handler
      }
      // Falls back to a plain handler when the hidden async constructor is missing
      try {
        // Below P, the constructor taking a callback and async flag is tried with async true;
        // other reflection exceptions still propagate.
        val constructor: Constructor<Handler> = Handler::class.java.getDeclaredConstructor(
          Looper::class.java,
          Handler.Callback::class.java,
          Boolean::class.javaPrimitiveType
        )
        return constructor.newInstance(looper, null, true)
      } catch (ignored: NoSuchMethodException) {
      }
    }
    return Handler(looper)
  }
}
