/*
 * Callback interface whose implementer is asked to refresh its content.
 */
package app.core

interface RefreshListener {
    fun refresh()
}
