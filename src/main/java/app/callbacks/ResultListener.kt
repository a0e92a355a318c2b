/*
 * Declares a single-method callback that hands a CallResult to whatever implements it.
 */
package app.callbacks

import app.calls.CallResult

internal interface ResultListener {
    fun onResult(result: CallResult)
}
