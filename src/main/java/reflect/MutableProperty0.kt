package reflect

/**
 * Represents a mutable property that has both a getter and a setter.
 */
public interface MutableProperty0<V> : Property0Getter<V>, Property<V> {
    /**
     * Returns the setter of this mutable property.
     */
    public val setter: reflect.MutableProperty0.Setter<V>

    /**
     * Represents the setter of this property.
     */
    public interface Setter<V> : Property0<V>, kotlin.jvm.functions.Function1<V, Unit>
}
