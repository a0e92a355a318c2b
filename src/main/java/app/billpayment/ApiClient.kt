/*
 * Wraps callback-based ApiRequest calls in RxJava Single values so callers get either one typed
 * response or one error. The inline reified builders capture the response class, collect
 * parameters through a map-building lambda, and pass everything to one of seven OnSubscribe
 * classes. Because Single.create runs subscribe for each subscriber, no request starts until
 * something subscribes, and every subscription starts a fresh ApiRequest. The subscriber classes
 * share the same listener bridging and differ only in what they pass and in which ApiRequest
 * method starts the call: initiateCall, executeWithParams or postJson.
 */
package app.billpayment

import app.util.ApiRequest
import app.util.DoorUtilities
import com.android.volley.Request
import com.android.volley.VolleyError
import network.ResponseListener
import io.reactivex.SingleEmitter as LedgerEmitter
import io.reactivex.Single as LedgerObservable
import io.reactivex.SingleOnSubscribe as LedgerOnSubscribe
import org.json.JSONObject

/**
 * Left open so subclasses such as LedgerApi can inherit RequestType and the builders.
 */
open class ApiClient {

    /**
     * Builds body parameters from the block and sends them as a POST with the given headers; for
     * example block { put("a", "1") } yields params {a=1}. The request type is fixed to
     * PostMethod, unlike the makeNetworkCall overload that takes headers.
     */
    inline fun <reified T> makePostRequest(
        url: String,
        additionalHeaders: Map<String, String>,
        block: (MutableMap<String, String>.() -> Unit)
    ): LedgerObservable<T> {
        // apply runs the block with the new map as receiver and returns that same map, so every
        // put inside the block becomes a parameter.
        val paramsBuilder = mutableMapOf<String, String>().apply(block)
        return LedgerObservable.create(
            PostHeadersSubscriber(
                url,
                params = paramsBuilder,
                request = RequestType.PostMethod,
                headers = additionalHeaders,
                responseClass = T::class.java
            )
        )
    }

    // The built parameters are appended to the URL as a query string.
    inline fun <reified T> makeGetRequest(
        url: String,
        block: (MutableMap<String, String>.() -> Unit) = {}
    ): LedgerObservable<T> {
        // With the default empty block, the map passed to buildUrl is empty.
        val queryString =
            DoorUtilities.buildUrl(url, mutableMapOf<String, String>().apply(block))

        // params keeps its null default because the values travel in the URL.
        return LedgerObservable.create(
            GetSubscriber(
                endPoint = queryString,
                request = RequestType.GetMethod,
                responseClass = T::class.java
            )
        )
    }

    /**
     * Same as the headers overload but without headers; PostParamsSubscriber starts the call
     * through initiateCall rather than executeWithParams.
     */
    inline fun <reified T> makePostRequest(
        url: String,
        block: (MutableMap<String, String>.() -> Unit)
    ): LedgerObservable<T> {
        val paramsBuilder = mutableMapOf<String, String>().apply(block)
        return LedgerObservable.create(
            PostParamsSubscriber(
                url,
                paramsBuilder,
                RequestType.PostMethod,
                responseClass = T::class.java
            )
        )
    }

    /**
     * Always POSTs; the subscriber keeps this same JSONObject reference and hands it to postJson
     * only when subscribed.
     */
    inline fun <reified T> makeJsonRequest(url: String, requestJson: JSONObject): LedgerObservable<T> {
        return LedgerObservable.create(
            JsonSubscriber(
                url,
                requestJson = requestJson,
                request = RequestType.PostMethod,
                responseClass = T::class.java
            )
        )
    }

    /**
     * Lets the caller choose GET or POST while sending headers; a null bodyParams reaches
     * ApiRequest unchanged.
     */
    inline fun <reified T> makeNetworkCall(
        url: String,
        additionalHeaders: Map<String, String>,
        bodyParams: Map<String, String>?,
        requestType: RequestType
    ): LedgerObservable<T> {
        return LedgerObservable.create(
            HeadersSubscriber(
                url,
                params = bodyParams,
                request = requestType,
                headers = additionalHeaders,
                responseClass = T::class.java
            )
        )
    }

    /**
     * Headerless variant; the chosen request type and the possibly null params go straight into
     * ApiRequest, started through initiateCall.
     */
    inline fun <reified T> makeNetworkCall(
        url: String,
        bodyParams: Map<String, String>?,
        requestType: RequestType
    ): LedgerObservable<T> {
        return LedgerObservable.create(
            ParamsSubscriber(
                url,
                params = bodyParams,
                request = requestType,
                responseClass = T::class.java,
            )
        )
    }

    /**
     * JSON body with a caller-chosen request type, unlike makeJsonRequest, which always uses POST.
     */
    inline fun <reified T> makeNetworkCall(
        url: String,
        requestJson: JSONObject,
        requestType: RequestType
    ): LedgerObservable<T> {
        return LedgerObservable.create(
            JsonRequestSubscriber(
                url,
                requestJson = requestJson,
                request = requestType,
                responseClass = T::class.java
            )
        )
    }

    @PublishedApi
    internal class GetSubscriber<T>(
        private val endPoint: String,
        private val params: Map<String, String>? = null,
        private val request: RequestType,
        private val responseClass: Class<T>
    ) : LedgerOnSubscribe<T> {

        /**
         * Single.create calls this once per subscriber; the request starts here and its callbacks
         * finish the Single later.
         */
        override fun subscribe(emitter: LedgerEmitter<T>) {
            val apiCall = ApiRequest(
                endPoint,
                params,
                request.getCode(),
                object : ResponseListener<Any?> {
                    override fun onSuccess(response: Any?) {
                        // After the subscriber has disposed, the result is dropped instead of
                        // emitted.
                        if (!emitter.isDisposed) {
                            // T is erased, so this cast is unchecked here; a response of another
                            // type passes through and only fails where the value is used.
                            emitter.onSuccess(response as T)
                        }
                    }

                    override fun onError(error: VolleyError?) {
                        // A null error is ignored, so in that case this listener sends no terminal
                        // signal; the disposed check keeps RxJava from routing an undeliverable
                        // error to its global plugin handler.
                        if (error != null && !emitter.isDisposed) {
                            emitter.onError(error)
                        }
                    }
                },
                responseClass
            )
            // initiateCall starts the request without extra headers; compare executeWithParams in
            // the header subscribers.
            apiCall.initiateCall()
        }
    }

    /**
     * Same bridge as GetSubscriber, used when params are passed to ApiRequest instead of being
     * built into the URL.
     */
    @PublishedApi
    internal class ParamsSubscriber<T>(
        private val endPoint: String,
        private val params: Map<String, String>? = null,
        private val request: RequestType,
        private val responseClass: Class<T>
    ) : LedgerOnSubscribe<T> {

        override fun subscribe(emitter: LedgerEmitter<T>) {
            val apiCall = ApiRequest(
                endPoint,
                params,
                request.getCode(),
                object : ResponseListener<Any?> {
                    override fun onSuccess(response: Any?) {
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(response as T)
                        }
                    }

                    override fun onError(error: VolleyError?) {
                        if (error != null && !emitter.isDisposed) {
                            emitter.onError(error)
                        }
                    }
                },
                responseClass
            )
            apiCall.initiateCall()
        }
    }

    /**
     * Behaves like ParamsSubscriber; only the headerless makePostRequest creates it.
     */
    @PublishedApi
    internal class PostParamsSubscriber<T>(
        private val endPoint: String,
        private val params: Map<String, String>? = null,
        private val request: RequestType,
        private val responseClass: Class<T>
    ) : LedgerOnSubscribe<T> {

        override fun subscribe(emitter: LedgerEmitter<T>) {
            val apiCall = ApiRequest(
                endPoint,
                params,
                request.getCode(),
                object : ResponseListener<Any?> {
                    override fun onSuccess(response: Any?) {
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(response as T)
                        }
                    }

                    override fun onError(error: VolleyError?) {
                        if (error != null && !emitter.isDisposed) {
                            emitter.onError(error)
                        }
                    }
                },
                responseClass
            )
            apiCall.initiateCall()
        }
    }

    /**
     * Starts the call with executeWithParams(headers) instead of initiateCall, so the headers are
     * supplied when the call starts, since the ApiRequest constructor takes none.
     */
    @PublishedApi
    internal class HeadersSubscriber<T>(
        private val endPoint: String,
        private val headers: Map<String, String>,
        private val params: Map<String, String>? = null,
        private val request: RequestType,
        private val responseClass: Class<T>
    ) : LedgerOnSubscribe<T> {

        override fun subscribe(emitter: LedgerEmitter<T>) {
            val apiCall = ApiRequest(
                endPoint,
                params,
                request.getCode(),
                object : ResponseListener<Any?> {
                    override fun onSuccess(response: Any?) {
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(response as T)
                        }
                    }

                    override fun onError(error: VolleyError?) {
                        if (error != null && !emitter.isDisposed) {
                            emitter.onError(error)
                        }
                    }
                },
                responseClass
            )
            apiCall.executeWithParams(headers)
        }
    }

    /**
     * Same as HeadersSubscriber; only makePostRequest with headers creates it.
     */
    @PublishedApi
    internal class PostHeadersSubscriber<T>(
        private val endPoint: String,
        private val headers: Map<String, String>,
        private val params: Map<String, String>? = null,
        private val request: RequestType,
        private val responseClass: Class<T>
    ) : LedgerOnSubscribe<T> {

        override fun subscribe(emitter: LedgerEmitter<T>) {
            val apiCall = ApiRequest(
                endPoint,
                params,
                request.getCode(),
                object : ResponseListener<Any?> {
                    override fun onSuccess(response: Any?) {
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(response as T)
                        }
                    }

                    override fun onError(error: VolleyError?) {
                        if (error != null && !emitter.isDisposed) {
                            emitter.onError(error)
                        }
                    }
                },
                responseClass
            )
            apiCall.executeWithParams(headers)
        }
    }

    /**
     * params is null because the body is the JSON object given to postJson; the request type comes
     * from the caller.
     */
    @PublishedApi
    internal class JsonRequestSubscriber<T>(
        private val endPoint: String,
        private val requestJson: JSONObject,
        private val request: RequestType,
        private val responseClass: Class<T>
    ) : LedgerOnSubscribe<T> {

        override fun subscribe(emitter: LedgerEmitter<T>) {
            val apiCall = ApiRequest(
                endPoint,
                null,
                request.getCode(),
                object : ResponseListener<Any?> {
                    override fun onSuccess(response: Any?) {
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(response as T)
                        }
                    }

                    override fun onError(error: VolleyError?) {
                        if (error != null && !emitter.isDisposed) {
                            emitter.onError(error)
                        }
                    }
                },
                responseClass
            )
            apiCall.postJson(requestJson)
        }
    }

    /**
     * Same as JsonRequestSubscriber; makeJsonRequest creates it with PostMethod.
     */
    @PublishedApi
    internal class JsonSubscriber<T>(
        private val endPoint: String,
        private val requestJson: JSONObject,
        private val request: RequestType,
        private val responseClass: Class<T>
    ) : LedgerOnSubscribe<T> {

        override fun subscribe(emitter: LedgerEmitter<T>) {
            val apiCall = ApiRequest(
                endPoint,
                null,
                request.getCode(),
                object : ResponseListener<Any?> {
                    override fun onSuccess(response: Any?) {
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(response as T)
                        }
                    }

                    override fun onError(error: VolleyError?) {
                        if (error != null && !emitter.isDisposed) {
                            emitter.onError(error)
                        }
                    }
                },
                responseClass
            )
            apiCall.postJson(requestJson)
        }
    }

    sealed class RequestType(@JvmField val code: Int) {
        object GetMethod : RequestType(Request.Method.GET)
        object PostMethod : RequestType(Request.Method.POST)

        fun getCode() = code
    }
}
