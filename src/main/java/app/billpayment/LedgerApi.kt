/*
 * Fetches one page of ledger history for an apartment between two dates as an RxJava Single of
 * ErpLedgerResponse. getLedgerHistory builds the query URL from its arguments and wraps a private
 * subscriber. When subscribed, that subscriber issues a GET through ApiRequest and bridges its
 * success and error callbacks to the Single, just as the subscribers in ApiClient do.
 */
package app.billpayment

import app.util.ApiUrls
import app.util.ApiRequest
import app.util.DoorUtilities
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.ErpLedgerResponse
import network.ResponseListener
import io.reactivex.SingleEmitter as LedgerEmitter
import io.reactivex.Single as LedgerObservable
import io.reactivex.SingleOnSubscribe as LedgerOnSubscribe

/**
 * Uses RequestType from ApiClient but its own subscriber instead of the inline builders.
 */
class LedgerApi : ApiClient() {

    fun getLedgerHistory(
        apartmentId: String,
        startDate: String,
        endDate: String,
        page: Int,
        size: Int
    ): LedgerObservable<ErpLedgerResponse> {
        val endPoint = ApiUrls.ledgerUrl
        // Query parameters are appended to the URL; the request itself carries no params.
        val urlWithParams = DoorUtilities.buildUrl(
            endPoint,
            mutableMapOf<String, String>().apply {
                put("apartmentId", apartmentId)
                put("startDate", startDate)
                put("endDate", endDate)
                // page and size go into the map as decimal strings; page 2 and size 20 become "2"
                // and "20".
                put("page", page.toString())
                put("size", size.toString())
            }
        )
        // T is inferred as ErpLedgerResponse from the return type.
        return LedgerObservable.create(
            LedgerSubscriber(
                urlWithParams,
                requestType = RequestType.GetMethod
            )
        )
    }

    private class LedgerSubscriber<T>(
        private val endPoint: String,
        private val params: Map<String, String>? = null,
        private val requestType: RequestType
    ) : LedgerOnSubscribe<T> {

        override fun subscribe(emitter: LedgerEmitter<T>) {
            val apiCall = ApiRequest(
                endPoint,
                params,
                requestType.getCode(),
                object : ResponseListener<Any?> {
                    override fun onSuccess(response: Any?) {
                        if (!emitter.isDisposed) {
                            // Unchecked cast; the class handed to ApiRequest is fixed to
                            // ErpLedgerResponse whatever T is.
                            emitter.onSuccess(response as T)
                        }
                    }

                    override fun onError(error: VolleyError?) {
                        if (error != null && !emitter.isDisposed) {
                            emitter.onError(error)
                        }
                    }
                },
                ErpLedgerResponse::class.java
            )
            apiCall.initiateCall()
        }
    }
}
