/*
 * Callback interface whose implementer is asked to reload its content.
 */
package app.core

interface ReloadListener {
    fun reload()
}
