package reflect

/**
 * Property read through a receiver of type T; also usable as a Function1 from T.
 */
public interface Property1<T, out V> : Property<V>, kotlin.jvm.functions.Function1<T, V> {
    /**
     * Returns the value of the property for the given receiver.
     */
    public fun get(receiver: T): V

    /**
     * Returns the getter of this property.
     */
    public val getter: reflect.Property1.Getter1<T, V>

    /**
     * Represents the getter of a property that takes a receiver.
     */
    public interface Getter1<T, out V> : Property.Accessor<V>, kotlin.jvm.functions.Function1<T, V>
}
