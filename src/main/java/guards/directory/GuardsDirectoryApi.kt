package guards.directory

import app.billpayment.ApiClient
import app.util.ApiEndpoints
import app.util.ApiRequest
import app.util.DoorUtilities
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.InsideGuardsDirectoryResponse
import com.app.nobrokerhood.models.OutsideGuardsDirectoryResponse
import g3.ResponseListener
import ls.i_2
import ls.j_2
import ls.l_2
import java.util.Locale

class GuardsDirectoryApi : ApiClient() {

    /**
     * Locale.ENGLISH keeps the formatted URL independent of the device locale; no extra parameters
     * are added.
     */
    fun fetchInsideGuards(societyId: String): i_2<InsideGuardsDirectoryResponse?> {
        val url = DoorUtilities.buildUrl(
            String.format(
                Locale.ENGLISH, ApiEndpoints.URL_INSIDE_GUARDS_LIST, societyId
            ), LinkedHashMap()
        )
        // The call is sent from subscribe, so each subscription issues a separate request.
        return i_2.b(InsideGuardsObservable<InsideGuardsDirectoryResponse>(url, method = RequestType.GetMethod))
    }

    /**
     * Same flow as fetchInsideGuards, using the outside-guards endpoint and response class.
     */
    fun fetchOutsideGuards(societyId: String): i_2<OutsideGuardsDirectoryResponse?> {
        val url = DoorUtilities.buildUrl(
            String.format(
                Locale.ENGLISH, ApiEndpoints.URL_OUTSIDE_GUARDS_LIST, societyId
            ), LinkedHashMap()
        )
        return i_2.b(OutsideGuardsObservable<OutsideGuardsDirectoryResponse>(url, method = RequestType.GetMethod))
    }

    class OutsideGuardsObservable<T>(
        private val url: String, private val params: Map<String, String?>? = null,
        private val method: RequestType
    ) : l_2<OutsideGuardsDirectoryResponse?> {

        override fun subscribe(emitter: j_2<OutsideGuardsDirectoryResponse?>) {
            ApiRequest(
                url, params, method.code, OutsideGuardsListener(emitter),
                OutsideGuardsDirectoryResponse::class.java
            ).initiateCall()
        }

        class OutsideGuardsListener(private val emitter: j_2<OutsideGuardsDirectoryResponse?>) :
            ResponseListener {
            override fun onError(error: VolleyError?) {
                // A null error emits nothing, and no event is sent once emitter.k() returns true.
                if (error != null && !emitter.k()) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: Any?) {
                if (!emitter.k()) {
                    // A null response passes the cast as null; a response of another type throws
                    // ClassCastException.
                    emitter.onSuccess(response as OutsideGuardsDirectoryResponse?)
                }
            }
        }

    }

    /**
     * Mirrors OutsideGuardsObservable for InsideGuardsDirectoryResponse, including the null-error
     * and emitter.k() checks.
     */
    class InsideGuardsObservable<T>(
        private val url: String, private val params: Map<String, String?>? = null,
        private val method: RequestType
    ) :
        l_2<InsideGuardsDirectoryResponse?> {
        override fun subscribe(emitter: j_2<InsideGuardsDirectoryResponse?>) {
            ApiRequest(url, params, method.code, InsideGuardsListener(emitter)
                , InsideGuardsDirectoryResponse::class.java).initiateCall()
        }

        class InsideGuardsListener(private val emitter: j_2<InsideGuardsDirectoryResponse?>) :
            ResponseListener {
            override fun onError(error: VolleyError?) {
                if (error != null && !emitter.k()) {
                    emitter.onError(error)
                }
            }

            override fun onSuccess(response: Any?) {
                if (!emitter.k()) {
                    emitter.onSuccess(response as InsideGuardsDirectoryResponse?)
                }
            }
        }
    }
}
