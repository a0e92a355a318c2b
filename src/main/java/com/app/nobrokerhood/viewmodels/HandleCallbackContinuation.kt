/*
 * Holds a no-argument callback and invokes it directly each time run() is called.
 */
package com.app.nobrokerhood.viewmodels

internal class HandleCallbackContinuation(
    private val callback: () -> Unit
) {

    fun run() {
        callback()
    }
}
