/*
 * Runs the first callback in the caller's coroutine context, then switches to Dispatchers.Main and
 * runs the second only after the first returns.
 */
package com.app.nobrokerhood.viewmodels

import kotlinx.coroutines.Dispatchers

internal class HandleInBackgroundCallbackContinuation(
    private val callback: () -> Unit,
    private val onMainThread: () -> Unit
) {

    suspend fun run() {
        callback()
        kotlinx.coroutines.withContext(Dispatchers.Main) {
            onMainThread()
        }
    }
}
