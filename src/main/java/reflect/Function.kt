/*
 * Callable that is also a Kotlin function, restating the suspend flag.
 */
package reflect

public interface Function<out R> : Callable2<R>, kotlin.Function<R> {
    public override val isSuspend: Boolean
}
