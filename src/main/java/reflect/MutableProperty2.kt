/*
 * Property read through one receiver, declared mutable but adding no members.
 */
package reflect

public interface MutableProperty2<T, V> : Property1<T, V>, Property<V>
