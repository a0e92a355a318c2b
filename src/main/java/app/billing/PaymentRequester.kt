/*
 * Builds and sends the Volley requests for bill types, payment gateways and payment initiation,
 * and reports every outcome back through the PaymentGatewayView passed in. The two loaders issue
 * GET requests and pass a response's msg on when its sts is not 1, while initiatePayment posts a
 * JSON body. In all three, a null response or a VolleyError reaches the view as a null message. On
 * success the view receives the parsed data objects, or the initiate response cast to the type
 * that matches the payment mode.
 */
package app.billing

import android.text.TextUtils
import network.ResponseListener
import app.payment2.PaymentGatewayView
import app.util.ApiUrls
import app.util.ApiRequest
import app.util.DoorUtilities
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.AdvancePayGatewaysRes
import com.app.nobrokerhood.models.BillTypeRes
import com.app.nobrokerhood.models.ChecksumResponse
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse
import com.google.gson.GsonBuilder
import java.util.HashMap
import java.util.Locale
import kotlin.reflect.KClass
import org.json.JSONObject

internal class PaymentRequester(val presenter: PaymentGatewayView) {

    fun loadBillTypes(societyId: String, apartmentId: String) {
        val listener = object : ResponseListener<BillTypeRes> {
            override fun onSuccess(response: BillTypeRes?) {
                if (response == null) {
                    // A missing body or a network error reports through onPaymentSuccess with
                    // null, which BillPaymentPresenter routes to its view's onBack and then
                    // onDone.
                    presenter.onPaymentSuccess(null)
                    return
                }

                if (response.sts != 1) {
                    presenter.onPaymentSuccess(response.msg)
                }
                presenter.showBillTypes(response.data)
            }

            override fun onError(error: VolleyError) {
                presenter.onPaymentSuccess(null)
            }

        }
        // The same map fills the URL query through buildUrl and is also handed to ApiRequest as
        // its params.
        val hashMap = HashMap<String, String>()
        hashMap["societyId"] = societyId
        hashMap["apartmentId"] = apartmentId
        ApiRequest(
            DoorUtilities.buildUrl(ApiUrls.advancePaymentBillTypeUrl, hashMap),
            hashMap,
            Request.Method.GET,
            listener,
            BillTypeRes::class.java
        ).execute()
    }

    fun loadAdvancePayGateways(
        societyId: String,
        transactionAmount: String
    ) {
        val listener = object : ResponseListener<AdvancePayGatewaysRes> {
            override fun onSuccess(response: AdvancePayGatewaysRes?) {
                // A response without data is treated like a failed request and reports a null
                // message.
                if (response == null || response.data == null) {
                    presenter.onPaymentFailed(null)
                    return
                }

                if (response.getSts() != 1) {
                    presenter.onPaymentFailed(response.getMsg())
                }
                presenter.showPaymentModes(response.getData().paymentGateways)
            }

            override fun onError(error: VolleyError) {
                presenter.onPaymentFailed(null)
            }

        }
        // The society ID goes into the URL path, while these fixed flags and the amount string go
        // into the query.
        val hashMap = HashMap<String, String>()
        hashMap["identifier"] = "advance_payment"
        hashMap["isAppSupportNBPay"] = "true"
        hashMap["transactionAmount"] = transactionAmount
        ApiRequest(
            DoorUtilities.buildUrl(
                ApiUrls.paymentGatewaySocietyV3AltUrl + societyId,
                hashMap
            ), hashMap, Request.Method.GET, listener,
            AdvancePayGatewaysRes::class.java
        ).execute()
    }

    fun <T : Any> initiatePayment(
        societyId: String,
        apartmentId: String,
        amount: String,
        billType: String,
        cnfg_id: String,
        configKey: String,
        paymentMode: String,
        initiateApi: String,
        clazz: KClass<T>
    ) {
        val paramMap: MutableMap<String, String> = HashMap()
        paramMap["societyId"] = societyId
        paramMap["apartmentId"] = apartmentId
        paramMap["billType"] = billType
        paramMap["cnfg_id"] = cnfg_id
        paramMap["amount"] = amount
        paramMap["config_key"] = configKey
        val responseListener = object : ResponseListener<T> {
            override fun onError(error: VolleyError) {
                presenter.onPaymentFailed(null)
            }

            override fun onSuccess(response: T?) {
                if (response == null) {
                    presenter.onPaymentFailed(null)
                    return
                }
                // The cast follows the same mode mapping the caller used to choose clazz; if the
                // two disagree, the cast throws ClassCastException. Unrecognised modes are parsed
                // as RazorPay and reported with fallback set to true, while a real RAZORPAY mode
                // gets false.
                when (paymentMode.uppercase(Locale.ROOT)) {
                    "RAZORPAY" -> presenter.onRazorPayInitiated(response as RazorPayInitiateResponse, false)
                    "PAYTM" -> presenter.onChecksumReceived(response as ChecksumResponse)
                    "UPI" -> presenter.onUpiInitiated(response as UpiPaymentInitiateResponse)
                    else -> presenter.onRazorPayInitiated(response as RazorPayInitiateResponse, true)
                }
            }
        }

        // An empty initiateApi keeps the default UPI initiate URL; otherwise the given path is
        // appended to baseUrl.
        var url = ApiUrls.upiInitiatePaymentUrl
        if (!TextUtils.isEmpty(initiateApi)) {
            url = ApiUrls.baseUrl + initiateApi
        }
        // No params map is passed because the body carries the fields as JSON; serializeNulls
        // would keep null fields, though every value put in the map is a non-null String.
        ApiRequest(url, null, Request.Method.POST, responseListener, clazz.java)
            .postJson(JSONObject(GsonBuilder().serializeNulls().create().toJson(paramMap)))
    }
}
