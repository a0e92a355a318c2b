package reflect

/**
 * Property read without a receiver, so it also serves wherever a Function0 returning V is
 * expected.
 */
public interface Property0Getter<out V> : Property<V>, kotlin.jvm.functions.Function0<V> {
    /**
     * Returns the value of this property.
     */
    public fun get(): V

    /**
     * The delegate of this property.
     */
    public val delegate: kotlin.Any?

    /**
     * Returns the getter of this property.
     */
    public val getter: reflect.Property0Getter.Getter0<V>

    /**
     * Represents the getter of this property.
     */
    public interface Getter0<out V> : Property.Accessor<V>, kotlin.jvm.functions.Function0<V>
}
