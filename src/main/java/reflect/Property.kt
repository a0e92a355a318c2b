/*
 * Callable property exposing const and lateinit flags, plus an accessor type.
 */
package reflect

public interface Property<out V> : Callable2<V> {
    public val isConst: kotlin.Boolean

    public val isLateinit: kotlin.Boolean

    public interface Accessor<out V> : Function<V>
}
