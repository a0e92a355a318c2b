/*
 * A base for keyed extra values; EmptyExtras answers null for every key.
 */
package app.viewmodel2

abstract class ViewModelExtras {

    interface ExtrasKey<T>

    val values = mutableMapOf<ExtrasKey<*>, Any?>()

    abstract fun <T> get(key: ExtrasKey<T>): T?

    object EmptyExtras : ViewModelExtras() {
        override fun <T> get(key: ExtrasKey<T>): T? {
            return null
        }
    }

}
