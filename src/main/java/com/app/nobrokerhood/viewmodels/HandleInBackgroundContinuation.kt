/*
 * Wraps a callback that run() invokes synchronously on the caller's thread, with no dispatching.
 */
package com.app.nobrokerhood.viewmodels

internal class HandleInBackgroundContinuation(
    private val callback: () -> Unit
) {

    fun run() {
        callback()
    }
}
