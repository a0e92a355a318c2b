/*
 * Callable that is a Function returning Unit, adding no members.
 */
package reflect

public interface Property0<out V> : Function<Unit>
