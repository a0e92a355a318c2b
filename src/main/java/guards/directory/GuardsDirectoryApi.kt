/*
 * Wraps two GET requests for a society's guard lists, one for inside and one for outside, as
 * RxJava 2 Singles. Each fetch method formats the society id into its URL template with
 * Locale.ENGLISH and passes the result through DoorUtilities.buildUrl with an empty parameter map.
 * It then hands a matching observable to Single.create. Nothing is sent when the Single is built.
 * Each subscription starts its own ApiRequest, whose listener forwards the response or error to
 * that subscription's emitter.
 */
package guards.directory

import app.billpayment.ApiClient
import app.util.ApiUrls
import app.util.ApiRequest
import app.util.DoorUtilities
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.InsideGuardsDirectoryResponse
import com.app.nobrokerhood.models.OutsideGuardsDirectoryResponse
import network.ResponseListener
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.util.Locale

class GuardsDirectoryApi : ApiClient() {

    fun fetchInsideGuards(societyId: String): Single<InsideGuardsDirectoryResponse?> {
        val url = DoorUtilities.buildUrl(
            String.format(
                Locale.ENGLISH, ApiUrls.guardsInsideSocietyUrl, societyId
            ), LinkedHashMap()
        )
        return Single.create(InsideGuardsObservable<InsideGuardsDirectoryResponse>(url, method = RequestType.GetMethod))
    }

    fun fetchOutsideGuards(societyId: String): Single<OutsideGuardsDirectoryResponse?> {
        val url = DoorUtilities.buildUrl(
            String.format(
                Locale.ENGLISH, ApiUrls.guardsOutsideSocietyUrl, societyId
            ), LinkedHashMap()
        )
        return Single.create(OutsideGuardsObservable<OutsideGuardsDirectoryResponse>(url, method = RequestType.GetMethod))
    }

    /**
     * Adapts the callback-based ApiRequest to a Single. The fetch methods never pass params, so it
     * stays at its null default for both lists.
     */
    class OutsideGuardsObservable<T>(
        private val url: String, private val params: Map<String, String?>? = null,
        private val method: RequestType
    ) : SingleOnSubscribe<OutsideGuardsDirectoryResponse?> {

        /**
         * Runs once per subscriber, so subscribing twice to the same Single issues two separate
         * requests.
         */
        override fun subscribe(emitter: SingleEmitter<OutsideGuardsDirectoryResponse?>) {
            ApiRequest(
                url, params, method.getCode(), OutsideGuardsListener(emitter),
                OutsideGuardsDirectoryResponse::class.java
            ).initiateCall()
        }

        /**
         * Bridges ApiRequest callbacks to one emitter; only the first terminal event sent through
         * a SingleEmitter takes effect.
         */
        class OutsideGuardsListener(private val emitter: SingleEmitter<OutsideGuardsDirectoryResponse?>) :
            ResponseListener<Any?> {
            override fun onError(error: VolleyError?) {
                // A null error emits nothing, and no event is sent once emitter.isDisposed() returns true.
                if (error != null && !emitter.isDisposed()) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: Any?) {
                if (!emitter.isDisposed()) {
                    // The response arrives as Any?, so a value of another type throws
                    // ClassCastException here. In RxJava 2, passing null to onSuccess turns into a
                    // NullPointerException error, so a null response reaches subscribers as an
                    // error.
                    emitter.onSuccess(response as OutsideGuardsDirectoryResponse?)
                }
            }
        }

    }

    /**
     * Mirrors OutsideGuardsObservable for InsideGuardsDirectoryResponse, including the null-error
     * and emitter.isDisposed() checks.
     */
    class InsideGuardsObservable<T>(
        private val url: String, private val params: Map<String, String?>? = null,
        private val method: RequestType
    ) :
        SingleOnSubscribe<InsideGuardsDirectoryResponse?> {
        override fun subscribe(emitter: SingleEmitter<InsideGuardsDirectoryResponse?>) {
            ApiRequest(url, params, method.getCode(), InsideGuardsListener(emitter)
                , InsideGuardsDirectoryResponse::class.java).initiateCall()
        }

        class InsideGuardsListener(private val emitter: SingleEmitter<InsideGuardsDirectoryResponse?>) :
            ResponseListener<Any?> {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.isDisposed()) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: Any?) {
                if (!emitter.isDisposed()) {
                    // The same cast rules as the outside listener apply: a null response ends as
                    // an error, and another type throws here.
                    emitter.onSuccess(response as InsideGuardsDirectoryResponse?)
                }
            }
        }
    }
}
