/*
 * Wraps the bill-payment and meter-code HTTP endpoints as RxJava Singles, imported here under the
 * Ledger aliases, so each call yields one parsed response or one error. Every public method builds
 * a URL and a parameter map, picks a request method, and hands all three to its own
 * SingleOnSubscribe class. Creating the Single sends nothing. Each subscription builds a new
 * ApiRequest with that endpoint's response class and calls initiateCall, so subscribing twice
 * sends two requests. A nested listener then passes the success or non-null error to the emitter,
 * unless the subscriber has already disposed.
 */
package app.billpayment

import android.net.Uri
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.CheckAbConfigResponse
import com.app.nobrokerhood.models.ChecksumResponse
import com.app.nobrokerhood.models.GenerateBillResponse
import com.app.nobrokerhood.models.PaymentGatewayListResponse
import com.app.nobrokerhood.models.PaytmPaymentStatusUpdateResponse
import com.app.nobrokerhood.models.PrepaidBillsResponse
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.app.nobrokerhood.models.TransactionDetailsResponse
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse
import com.app.nobrokerhood.models.VerifyLatestAbCodeResponse
import com.app.nobrokerhood.models.VerifyOldAbCodeResponse
import app.util.ApiUrls
import app.util.ApiRequest
import app.util.DoorUtilities
import network.ResponseListener
import io.reactivex.SingleEmitter as LedgerEmitter
import io.reactivex.Single as LedgerObservable
import io.reactivex.SingleOnSubscribe as LedgerOnSubscribe

/**
 * Every public method returns a cold Single, so callers must subscribe before any request leaves
 * the device. Disposing only stops delivery in the listeners shown here; nothing in this class
 * cancels an ApiRequest that is already running.
 */
class PaymentApi : ApiClient() {

    /**
     * POSTs the current meter codes to the payment-verify endpoint. The body is parsed as
     * VerifyOldAbCodeResponse, the same model verifyOldAbCode uses, so both callers read the
     * result the same way.
     */
    fun verifyAbCodePayment(
        apartmentId: String,
        societyId: String,
        abCode: String,
        dgAbCode: String?,
        billType: String,
        comKey: String
    ): LedgerObservable<VerifyOldAbCodeResponse> {
        // The params are a LinkedHashMap, so keys go out in the order they are put. The key names
        // are the wire names and must stay spelled exactly as shown.
        return LedgerObservable.create(
            VerifyAbCodePaymentObservable<VerifyOldAbCodeResponse>(
                url = ApiUrls.meterVerifyPaymentUrl,
                params = LinkedHashMap<String, String>().apply {
                    put("nb_society_id", societyId)
                    put("apartmentId", apartmentId)
                    put("abc_code", abCode)
                    // A null dgAbCode is sent as an empty value, not left out, so the dg_abc_code
                    // key is always present. For example, dgAbCode = null gives dg_abc_code mapped
                    // to "".
                    put("dg_abc_code",  dgAbCode ?: "")
                    put("bill_type", billType )
                    put("com_key", comKey )
                },
                method = RequestType.PostMethod
            )
        )
    }

    /**
     * Check AB config request
     * 
     * @param apartmentId apartment id
     * @param societyId society id
     * @param billConfigId bill config id
     * @param billType bill type
     * @return LedgerObservable<CheckAbConfigResponse>
     */
    fun checkAbConfig(
        apartmentId: String,
        societyId: String,
        billConfigId: String,
        billType: String,
    ): LedgerObservable<CheckAbConfigResponse> {
        // All four arguments are non-null and are passed through unchanged. The result is parsed
        // as CheckAbConfigResponse.
        return LedgerObservable.create(
            CheckAbConfigObservable<CheckAbConfigResponse>(
                url = ApiUrls.meterCheckConfigUrl,
                params = LinkedHashMap<String, String>().apply {
                    put("nb_society_id", societyId)
                    put("apartmentId", apartmentId)
                    // The wire key is bill_cnfg_id, not the parameter name billConfigId. Renaming
                    // the key changes the request the server receives.
                    put("bill_cnfg_id", billConfigId)
                    put("bill_type", billType )
                },
                method = RequestType.PostMethod
            )
        )
    }

    /**
     * Generate bill
     * 
     * @param apartmentId apartment id
     * @param societyId society id
     * @param abCode ab code
     * @param dgAbCode dg ab code
     * @param oldAbCode old ab code
     * @param oldDgAbCode old dg ab code
     * @param billType bill type
     * @param comKey com key
     */
    fun generateBill(
        apartmentId: String,
        societyId: String,
        abCode: String,
        dgAbCode: String?,
        oldAbCode: String?,
        oldDgAbCode: String?,
        billType: String ,
        comKey: String,
    ): LedgerObservable<GenerateBillResponse> {
        // Sends the new codes together with the previous pair. Null optional codes become empty
        // strings, so all eight keys are always sent, plus one derived flag.
        return LedgerObservable.create(
            GenerateBillObservable<GenerateBillResponse>(
                url = ApiUrls.meterGenerateBillUrl,
                params = LinkedHashMap<String, String>().apply {
                    put("nb_society_id", societyId)
                    put("apartmentId", apartmentId)
                    put("abc_code",  abCode)
                    put("dg_abc_code",  dgAbCode ?: "")
                    put("old_abc_code",  oldAbCode ?: "")
                    put("old_dg_abc_code",  oldDgAbCode ?: "")
                    // The flag depends only on oldAbCode. For example, null or "" gives "0" and
                    // "1234" gives "1". A non-empty oldDgAbCode with an empty oldAbCode still
                    // sends "0".
                    put("old_abc_check", if(oldAbCode.isNullOrEmpty()) "0" else "1")
                    put("bill_type",  billType )
                    put("com_key",  comKey )
                },
                method = RequestType.PostMethod
            )
        )
    }

    /**
     * Get prepaid bills request
     * 
     * @param apartmentId apartment id
     * @param societyId society id
     * @return LedgerObservable<PrepaidBillsResponse>
     */
    fun getPrepaidBills(
        apartmentId: String,
        societyId: String,
    ): LedgerObservable<PrepaidBillsResponse> {
        // A POST with just the two identifiers, parsed as PrepaidBillsResponse.
        return LedgerObservable.create(
            PrepaidBillsObservable<PrepaidBillsResponse>(
                url = ApiUrls.prepaidBillsUrl,
                params = LinkedHashMap<String, String>().apply {
                    // This endpoint uses society_id and apartment_id. The meter calls above use
                    // nb_society_id and apartmentId, so the maps cannot be shared between them.
                    put("society_id", societyId)
                    put("apartment_id", apartmentId)
                },
                method = RequestType.PostMethod
            )
        )
    }

    /**
     * Get Hdfc payment status request
     * 
     * @param orderId order id
     * @param societyId society id
     * @return LedgerObservable<PaytmPaymentStatusUpdateResponse>
     */
    fun getHdfcPaymentStatus(
       orderId: String,
       societyId: String,
    ): LedgerObservable<PaytmPaymentStatusUpdateResponse>  {
        // A GET that carries everything in the path, which is why params is null. The template
        // receives societyId first and orderId second, so its placeholders must expect that order.
        // buildUrl is given an empty map, so this call adds no extra parameters. The result uses
        // the same payment-status model as the two status-update POSTs below.
        return LedgerObservable.create(
            HdfcPaymentStatusObservable<PaytmPaymentStatusUpdateResponse>(
                url = DoorUtilities.buildUrl(
                    String.format(ApiUrls.paymentStatusUrl, societyId, orderId), LinkedHashMap()),
                params = null,
                method = RequestType.GetMethod
            )
        )
    }

    /**
     * Get maintenance transaction details request
     * 
     * @param transactionId transaction id
     * @param societyId society id
     * @return LedgerObservable<TransactionDetailsResponse>
     */
    fun getMaintenanceTransactionDetails(
        transactionId: String?,
        societyId: String?,
    ): LedgerObservable<TransactionDetailsResponse>  {
        // Same pattern as the status lookup, but both arguments are nullable and go into
        // String.format as they are, with no default applied.
        return LedgerObservable.create(
            MaintenanceTransactionObservable<TransactionDetailsResponse>(
                url = DoorUtilities.buildUrl(
                    String.format(ApiUrls.transactionDetailsUrl, societyId, transactionId), LinkedHashMap()),
                params = null,
                method = RequestType.GetMethod
            )
        )
    }

    /**
     * A GET whose values are all placed in the URL by buildUrl, so the observable receives params
     * = null. rechargeType and utilityType are fixed as PREPAID and ELECTRICITY_METER, so this
     * method only covers prepaid electricity recharges.
     */
    fun getPaytmChecksum(
        apartmentId: String,
        societyId: String,
        identifier: String,
        rechargeAmount: String,
        utilityServiceProvider: String,
        billHeadType: String?
    ): LedgerObservable<ChecksumResponse>
    {
        return LedgerObservable.create(
            PaytmChecksumObservable<ChecksumResponse>(
                 url = DoorUtilities.buildUrl(ApiUrls.paytmRechargeChecksumUrl, LinkedHashMap<String, String>().apply
                 {
                     put("apartmentId", apartmentId)
                     put("societyId", societyId)
                     put("identifier", identifier)
                     put("rechargeAmount", rechargeAmount)
                     put("rechargeType", "PREPAID")
                     put("utilityServiceProvider", utilityServiceProvider)
                     put("utilityType", "ELECTRICITY_METER")
                     // A null billHeadType leaves the key out entirely, unlike the meter calls,
                     // which send "". For example, null produces six entries and "MAINT" produces
                     // seven.
                     billHeadType?.let { put("billHeadType", it) }
                 }),
                params = null,
                method = RequestType.GetMethod
            )
        )
    }

    /**
     * Builds the same seven-key set as the checksum request, with the same fixed PREPAID and
     * ELECTRICITY_METER values. It sends them as a POST body instead of in the URL.
     */
    fun initiateUpiPayment(    apartmentId: String,
                               societyId: String,
                            identifier: String,
                            rechargeAmount: String,
                            utilityServiceProvider: String,
                            billHeadType: String?): LedgerObservable<UpiPaymentInitiateResponse>
    {
        return LedgerObservable.create(
            UpiPaymentInitiateObservable<UpiPaymentInitiateResponse>(
                    url = ApiUrls.upiInitiateRechargeUrl,
                params = LinkedHashMap<String, String>().apply {
                    put("apartmentId", apartmentId)
                    put("societyId", societyId)
                    put("identifier", identifier)
                    put("rechargeAmount", rechargeAmount)
                    put("rechargeType", "PREPAID")
                    put("utilityServiceProvider", utilityServiceProvider)
                    put("utilityType", "ELECTRICITY_METER")
                    // The key is present only when billHeadType is non-null, so the map has six or
                    // seven entries.
                    billHeadType?.let { put("billHeadType", it) }
                },
                method = RequestType.PostMethod
            )
        )
    }

    /**
     * A GET that puts societyId in the path and the other values in the query string, with
     * isAppSupportNBPay always "true".
     */
    fun getPaymentGatewayList(
        societyId: String,
        identifier: String,
        transactionAmount: String
    ): LedgerObservable<PaymentGatewayListResponse>
    {
        // Uri.Builder percent-encodes each path segment and query value. For example, societyId
        // "S1", identifier "X" and transactionAmount "250" give
        // base/S1?identifier=X&isAppSupportNBPay=true&transactionAmount=250.
        val builder = Uri.parse(ApiUrls.paymentGatewaySocietyV3Url).buildUpon()
        builder.appendPath(societyId)
        builder.appendQueryParameter("identifier", identifier)
        builder.appendQueryParameter("isAppSupportNBPay", "true")
        builder.appendQueryParameter("transactionAmount", transactionAmount)

        return LedgerObservable.create(
                PaymentGatewayListObservable<PaymentGatewayListResponse>(
                    url = DoorUtilities.buildUrl(builder.toString(), LinkedHashMap()),
                    params = null,
                    method = RequestType.GetMethod
                )
            )

    }

    /**
     * Picks the endpoint first and then POSTs the same seven-key recharge body used by the other
     * initiate calls. The result is parsed as RazorPayInitiateResponse.
     */
    fun initiateRazorPayPayment(    apartmentId: String,
                               societyId: String,
                               identifier: String,
                               rechargeAmount: String,
                               utilityServiceProvider: String,
                               initiateApi: String,
                                isHdfc: Boolean,
                               billHeadType: String?): LedgerObservable<RazorPayInitiateResponse>
    {
        // A non-blank initiate path from the server overrides the default endpoints
        var url = if(!initiateApi.isBlank() && initiateApi.isNotEmpty()){
            // The server-supplied path is joined to baseUrl as it is, with no separator added or
            // removed. For example, baseUrl ending in "/" plus "pay/init" gives base/pay/init, so
            // the path must match how baseUrl ends.
            ApiUrls.baseUrl + initiateApi
        } else {
              // Reached only when initiateApi is blank. The boolean flag then chooses between the
              // two built-in recharge URLs.
              if(isHdfc) ApiUrls.razorPayHdfcRechargeUrl else  ApiUrls.razorPayRechargeUrl
        }

        return LedgerObservable.create(
            RazorPayInitiateObservable<RazorPayInitiateResponse>(
                url = url,
                params = LinkedHashMap<String, String>().apply {
                    put("apartmentId", apartmentId)
                    put("societyId", societyId)
                    put("identifier", identifier)
                    put("rechargeAmount", rechargeAmount)
                    put("rechargeType", "PREPAID")
                    put("utilityServiceProvider", utilityServiceProvider)
                    put("utilityType", "ELECTRICITY_METER")
                    // A null billHeadType is left out, the same as in the other recharge initiate
                    // calls.
                    billHeadType?.let { put("billHeadType", it) }
                },
                method = RequestType.PostMethod
            )
        )
    }


    /**
     * Reports a gateway transaction result back to the server. All eight values are non-null and
     * are sent as given, with no defaulting or validation.
     */
    fun updatePaytmPaymentStatus(
    orderId: String,
    paytmTxnId: String,
    paymentStatus: String,
    responseCode: String,
    responseMsg: String,
    gatewayName: String,
    bankTxnId: String,
    bankName: String
): LedgerObservable<PaytmPaymentStatusUpdateResponse>  {
        return LedgerObservable.create(
            PaytmStatusUpdateObservable<PaytmPaymentStatusUpdateResponse>(
                url = ApiUrls.paytmResponseUrl,
                params = LinkedHashMap<String, String>().apply {
                    put("orderId", orderId)
                    // The wire key is payTmTxnId, which differs in case from the parameter name.
                    // The key must keep this exact spelling.
                    put("payTmTxnId", paytmTxnId)
                    put("paymentStatus", paymentStatus)
                    put("responseCode", responseCode)
                    put("responseMsg", responseMsg)
                    put("gatewayName", gatewayName)
                    put("bankTxnId", bankTxnId)
                    put("bankName", bankName)
                },
                method = RequestType.PostMethod
            )
        )
    }

    /**
     * Records a UPI app's result. Every argument is nullable, and each null is sent as "", so all
     * four keys are always present. The result reuses the shared payment-status model.
     */
    fun getUpiPaymentStatus(txnId: String?, txnRef: String?, status: String?, responseCode: String?): LedgerObservable<PaytmPaymentStatusUpdateResponse>
    {
        return LedgerObservable.create(
            UpiPaymentStatusObservable<PaytmPaymentStatusUpdateResponse>(
                url = ApiUrls.upiRecordPaymentStatusUrl,
                params = LinkedHashMap<String, String>().apply {
                    put("txnId", txnId ?: "")
                    put("txnRef", txnRef ?: "")
                    // This key is "Status" with a capital S, unlike the other keys in this map.
                    put("Status", status ?: "")
                    put("responseCode", responseCode ?: "")
                },
                method = RequestType.PostMethod
            )
        )
    }

    /**
     * Sends the same codes as generateBill but without old_abc_check, and parses the result as
     * VerifyLatestAbCodeResponse. Null optional codes become "", so all eight keys are always
     * sent.
     */
    fun verifyLatestAbCode(
        apartmentId: String,
        societyId: String,
        abCode: String,
        dgAbCode: String?,
        oldAbCode: String?,
        oldDgAbCode: String?,
        billType: String,
        comKey: String
    ): LedgerObservable<VerifyLatestAbCodeResponse> {
        return LedgerObservable.create(
            VerifyLatestAbCodeObservable<VerifyLatestAbCodeResponse>(
                url = ApiUrls.meterVerifyLatestCodeUrl,
                params = LinkedHashMap<String, String>().apply {
                    put("nb_society_id", societyId)
                    put("apartmentId", apartmentId)
                    put("abc_code", abCode)
                    put("dg_abc_code", dgAbCode ?: "")
                    put("old_abc_code", oldAbCode ?: "")
                    put("old_dg_abc_code", oldDgAbCode ?: "")
                    put("bill_type", billType)
                    put("com_key", comKey)
                },
                method = RequestType.PostMethod
            )
        )
    }

    /**
     * Uses the same six keys as verifyAbCodePayment but posts to the old-code verify URL. Both
     * methods return VerifyOldAbCodeResponse.
     */
    fun verifyOldAbCode(
        apartmentId: String,
        societyId: String,
        abCode: String,
        dgAbCode: String?,
        billType: String,
        comKey: String
    ): LedgerObservable<VerifyOldAbCodeResponse> {
        // As in the other meter calls, a null dgAbCode is sent as an empty value.
        return LedgerObservable.create(
            VerifyOldAbCodeObservable<VerifyOldAbCodeResponse>(
                url = ApiUrls.meterVerifyOldCodeUrl,
                params = LinkedHashMap<String, String>().apply {
                    put("nb_society_id", societyId)
                    put("apartmentId", apartmentId)
                    put("abc_code", abCode)
                    put("dg_abc_code", dgAbCode ?: "")
                    put("bill_type", billType)
                    put("com_key", comKey)
                },
                method = RequestType.PostMethod
            )
        )
    }

    /**
     * Holds one request's url, params and method until a subscriber arrives. It always parses into
     * VerifyOldAbCodeResponse. T is chosen by the caller and the Class<T> cast is unchecked, so T
     * must match that model; a mismatch only shows up where the emitted value is read.
     */
    class VerifyAbCodePaymentObservable<T>(
        private val url: String,
        private val params: Map<String, String>,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        /**
         * RxJava calls this once per subscriber. initiateCall starts the request, and the listener
         * completes the emitter later, so this method returns without producing a value itself.
         */
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                VerifyAbCodePaymentListener(emitter),
                VerifyOldAbCodeResponse::class.java as Class<T>
            ).initiateCall()
        }

        /**
         * A nested class, not an inner one, so it holds only the emitter and no reference to the
         * enclosing PaymentApi.
         */
        class VerifyAbCodePaymentListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            /**
             * Only a non-null VolleyError is forwarded to the subscriber.
             */
            override fun onError(error: VolleyError?) {
                // With an RxJava 2 create emitter, onError after disposal is sent to the global
                // error handler. Checking isDisposed first keeps a late failure out of that
                // handler.
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            /**
             * Delivers the one parsed response. After disposal the response is dropped.
             */
            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }

    /**
     * Same flow as the verify-payment wrapper, but parses into CheckAbConfigResponse. Its params
     * map is non-null because its only caller always builds one.
     */
    class CheckAbConfigObservable<T>(
        private val url: String,
        private val params: Map<String, String>,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        /**
         * Each call creates a new ApiRequest. Nothing is cached between subscriptions.
         */
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                CheckAbConfigListener(emitter),
                CheckAbConfigResponse::class.java as Class<T>
            ).initiateCall()
        }

        /**
         * Passes one outcome to the emitter. It is the same disposal-guarded forwarding as every
         * other listener here.
         */
        class CheckAbConfigListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            override fun onError(error: VolleyError?) {
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }

    /**
     * Parses the bill-generation reply as GenerateBillResponse. The url, params and method are
     * fixed at construction and reused for every subscriber.
     */
    class GenerateBillObservable<T>(
        private val url: String,
        private val params: Map<String, String>,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                GenerateBillListener(emitter),
                GenerateBillResponse::class.java as Class<T>
            ).initiateCall()
        }

        /**
         * Forwards at most one terminal event per request to the emitter it was given.
         */
        class GenerateBillListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            override fun onError(error: VolleyError?) {
                // The disposal check is what keeps an error from a screen that has already closed
                // out of RxJava's global handler.
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }

    /**
     * Wrapper for the prepaid-bills POST, typed to PrepaidBillsResponse.
     */
    class PrepaidBillsObservable<T>(
        private val url: String,
        private val params: Map<String, String>,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                PrepaidBillsListener(emitter),
                PrepaidBillsResponse::class.java as Class<T>
            ).initiateCall()
        }

        /**
         * Disposal-guarded forwarding, as in every other listener in this class.
         */
        class PrepaidBillsListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            override fun onError(error: VolleyError?) {
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }

    /**
     * params is nullable here because its caller sends a GET with all data in the URL and passes
     * null. The response model is the shared payment-status one.
     */
    class HdfcPaymentStatusObservable<T>(
        private val url: String,
        private val params: Map<String, String>?,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        /**
         * params is passed straight to ApiRequest even when it is null.
         */
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                HdfcPaymentStatusListener(emitter),
                PaytmPaymentStatusUpdateResponse::class.java as Class<T>
            ).initiateCall()
        }

        class HdfcPaymentStatusListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            override fun onError(error: VolleyError?) {
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }

    /**
     * Parses the transaction lookup into TransactionDetailsResponse. Its caller passes null
     * params, as with the other GET wrappers.
     */
    class MaintenanceTransactionObservable<T>(
        private val url: String,
        private val params: Map<String, String>?,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                MaintenanceTransactionListener(emitter),
                TransactionDetailsResponse::class.java as Class<T>
            ).initiateCall()
        }

        /**
         * The emitter is released only through onSuccess or onError. A null error triggers
         * neither.
         */
        class MaintenanceTransactionListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            override fun onError(error: VolleyError?) {
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }

    /**
     * The URL already holds the full query string that buildUrl assembled, so params arrives as
     * null. The reply is parsed as ChecksumResponse.
     */
    class PaytmChecksumObservable<T>(
        private val url: String,
        private val params: Map<String, String>?,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                PaytmChecksumListener(emitter),
                ChecksumResponse::class.java as Class<T>
            ).initiateCall()
        }

        /**
         * Forwards the checksum reply or the Volley failure to the subscriber.
         */
        class PaytmChecksumListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            override fun onError(error: VolleyError?) {
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }

    /**
     * params is declared nullable, but its only caller always passes the recharge map. The reply
     * is parsed as UpiPaymentInitiateResponse.
     */
    class UpiPaymentInitiateObservable<T>(
        private val url: String,
        private val params: Map<String, String>?,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                UpiPaymentInitiateListener(emitter),
                UpiPaymentInitiateResponse::class.java as Class<T>
            ).initiateCall()
        }

        /**
         * Same disposal-guarded forwarding as the other listeners.
         */
        class UpiPaymentInitiateListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            override fun onError(error: VolleyError?) {
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }

    /**
     * The URL comes from the Uri builder with path and query already encoded, and params is null.
     * The reply is parsed as PaymentGatewayListResponse.
     */
    class PaymentGatewayListObservable<T>(
        private val url: String,
        private val params: Map<String, String>?,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                PaymentGatewayListListener(emitter),
                PaymentGatewayListResponse::class.java as Class<T>
            ).initiateCall()
        }

        /**
         * Forwards the gateway list, or the error, at most once.
         */
        class PaymentGatewayListListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            override fun onError(error: VolleyError?) {
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }

    /**
     * The url is whichever endpoint initiateRazorPayPayment chose, either the server override or
     * one of the two defaults. This class does not see which one it was.
     */
    class RazorPayInitiateObservable<T>(
        private val url: String,
        private val params: Map<String, String>?,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                RazorPayInitiateListener(emitter),
                RazorPayInitiateResponse::class.java as Class<T>
            ).initiateCall()
        }

        /**
         * Delivers the initiate reply unless the subscriber has already disposed.
         */
        class RazorPayInitiateListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            override fun onError(error: VolleyError?) {
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }

    /**
     * Posts the eight-key gateway result and parses the acknowledgement with the shared
     * payment-status model.
     */
    class PaytmStatusUpdateObservable<T>(
        private val url: String,
        private val params: Map<String, String>,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                PaytmStatusUpdateListener(emitter),
                PaytmPaymentStatusUpdateResponse::class.java as Class<T>
            ).initiateCall()
        }

        /**
         * A success emitted here ends the Single. No later event from this request reaches the
         * subscriber.
         */
        class PaytmStatusUpdateListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            override fun onError(error: VolleyError?) {
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }

    /**
     * Uses the same response model as the status-update wrapper, so callers can handle both
     * replies with one code path.
     */
    class UpiPaymentStatusObservable<T>(
        private val url: String,
        private val params: Map<String, String>,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                UpiPaymentStatusListener(emitter),
                PaytmPaymentStatusUpdateResponse::class.java as Class<T>
            ).initiateCall()
        }

        /**
         * Forwards the recording result. Errors are passed on only when non-null.
         */
        class UpiPaymentStatusListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            override fun onError(error: VolleyError?) {
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }

    /**
     * Parses the latest-code check into VerifyLatestAbCodeResponse. It is typed separately from
     * the old-code wrappers because the model differs.
     */
    class VerifyLatestAbCodeObservable<T>(
        private val url: String,
        private val params: Map<String, String>,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                VerifyLatestAbCodeListener(emitter),
                VerifyLatestAbCodeResponse::class.java as Class<T>
            ).initiateCall()
        }

        /**
         * Disposal-guarded forwarding of the latest-code reply.
         */
        class VerifyLatestAbCodeListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            override fun onError(error: VolleyError?) {
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }

    /**
     * Backs verifyOldAbCode and shares its response class with the verify-payment wrapper above.
     * Only the URL differs between their requests.
     */
    class VerifyOldAbCodeObservable<T>(
        private val url: String,
        private val params: Map<String, String>,
        private val method: RequestType
    ) : LedgerOnSubscribe<T> {
        override fun subscribe(emitter: LedgerEmitter<T>) {
            ApiRequest(
                url,
                params,
                method.code,
                VerifyOldAbCodeListener(emitter),
                VerifyOldAbCodeResponse::class.java as Class<T>
            ).initiateCall()
        }

        /**
         * The last listener here, and identical in logic to the others. A change to error handling
         * must be repeated in every listener.
         */
        class VerifyOldAbCodeListener<T>(private val emitter: LedgerEmitter<T>) : ResponseListener<T> {
            override fun onError(error: VolleyError?) {
                if(error != null && !emitter.isDisposed()){
                    emitter.onError(error)
                 }
            }

            /**
             * Emits the verified-code response once, and only while the subscriber is still
             * attached.
             */
            override fun onSuccess(response: T) {
                if(!emitter.isDisposed()){
                    emitter.onSuccess(response)
                 }
            }
        }
    }
}
