/*
 * Holds a callback that run() invokes directly on whatever thread calls it.
 */
package com.app.nobrokerhood.viewmodels

internal class ExecuteOnMainThreadContinuation(
    private val callback: () -> Unit
) {

    fun run() {
        callback()
    }
}
