/*
 * Callback that receives a Verified result, or notice of cancellation.
 */
package app.core

import com.app.nobrokerhood.models.Verified

interface VerifiedCallback {
    fun onVerified(verified: Verified)
    fun onCancelled()
}
