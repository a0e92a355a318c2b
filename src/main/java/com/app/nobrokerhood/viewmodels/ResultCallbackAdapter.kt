/*
 * Bridges a ResponseListener callback into a suspended coroutine by resuming it with
 * Result.Success or Result.Error.
 */
package com.app.nobrokerhood.viewmodels

import com.android.volley.VolleyError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import network.ResponseListener
import guards.directory.ResultTypes

internal class ResultCallbackAdapter(
    private val continuation: Continuation<ResultTypes.Result<Any?>>
) : ResponseListener<Any?> {

    /**
     * A Continuation may be resumed only once, so a second callback on the same adapter throws
     * IllegalStateException.
     */
    override fun onError(error: VolleyError) {
        // The VolleyError becomes the cause of a new Exception.
        continuation.resume(ResultTypes.Result.Error(Exception(error)))
    }

    override fun onSuccess(data: Any?) {
        continuation.resume(ResultTypes.Result.Success(data))
    }
}
