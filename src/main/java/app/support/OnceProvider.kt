/*
 * Returns its value on the first take() and null after that.
 */
package app.support

open class OnceProvider<T>(private val value: T) {
    private var consumed = false
    fun take(): T? {
        if (consumed) return null
        consumed = true
        return value
    }
}
