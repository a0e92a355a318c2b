/*
 * Shows the club membership of the selected apartment and runs its club payments. Creating the
 * view wires the click handlers and loads membership details with a GET request; this fragment
 * receives the reply and fills in the membership number, balance and valid-till date. A payment
 * starts through the listener from getPaymentMethodListener: startPayment asks the server for
 * order data and keeps orderId, then launches either a UPI app intent (answered in
 * onActivityResult) or the Paytm SDK (answered in its callback). Both paths post an
 * acknowledgement to the server and show a result dialog two seconds later. The public amount must
 * be set before a payment starts.
 */
package com.app.nobrokerhood.maintenance.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.fragments.SuperFragment
import com.app.nobrokerhood.models.ClubMemberResponseModel
import com.app.nobrokerhood.models.PaymentInitiatedResponse
import com.app.nobrokerhood.models.Response
import network.ResponseListener
import com.paytm.pgsdk.PaytmPaymentTransactionCallback as PaytmCallback
import app.util.ApiUrls
import app.util.ApiRequest
import app.util.CurrencyFormatter
import app.util.DoorUtilities
import app.util.PaytmLauncher

/**
 * The fragment is its own click listener and its own listener for the membership request, so
 * onSuccess and onError below belong to that request only.
 */
class ClubMaintenanceFragment : SuperFragment(), View.OnClickListener, ResponseListener<ClubMemberResponseModel> {
    private lateinit var rootView: View
    /**
     * Only showStatementRequested ever sets this, and nothing resets it; updateStatementViews
     * reads it whenever the view is built.
     */
    private var statementRequested = false
    private val logTag = "ClubMaintenanceFragment"
    /**
     * Tags the UPI intent so onActivityResult can tell its result apart from other activity
     * results.
     */
    private val requestCode = 1190
    /**
     * Stays empty until the order request succeeds; both the Paytm and UPI acknowledgements read
     * it later.
     */
    private var orderId: String = ""
    private fun startPayment(paymentMethod: PaymentMethodDialog.PaymentMethod) {
        val onResponse = object : ResponseListener<PaymentInitiatedResponse> {
            override fun onSuccess(response: PaymentInitiatedResponse?) {
                // Only sts == 1 goes on; any other reply, including null, ends silently with no
                // message.
                if (response != null && response.getSts() == 1) {
                    val orderId = response.getData().getORDER_ID()
                    // Copied into the field because the UPI result and the Paytm callback arrive
                    // later and need the same order id.
                    this@ClubMaintenanceFragment.orderId = response.getData().getORDER_ID();
                    if (paymentMethod === PaymentMethodDialog.PaymentMethod.UPI) {
                        startUpiPayment(amount.toString(), response.getData().getORDER_ID());
                    } else {
                        // Every field of the server reply goes one to one into the map handed to
                        // the Paytm transaction, under the same upper-case key.
                        val paramMap = java.util.HashMap<String, String>()
                        paramMap.put("CALLBACK_URL", response.getData().getCALLBACK_URL())
                        paramMap.put("CHANNEL_ID", response.getData().getCHANNEL_ID())
                        paramMap.put("CHECKSUMHASH", response.getData().getCHECKSUMHASH())
                        paramMap.put("CUST_ID", response.getData().getCUST_ID())
                        paramMap.put("EMAIL", response.getData().getEMAIL())
                        paramMap.put("INDUSTRY_TYPE_ID", response.getData().getINDUSTRY_TYPE_ID())
                        paramMap.put("MID", response.getData().getMID())
                        paramMap.put("MOBILE_NO", response.getData().getMOBILE_NO())
                        paramMap.put("ORDER_ID", response.getData().getORDER_ID())
                        paramMap.put("TXN_AMOUNT", response.getData().getTXN_AMOUNT())
                        paramMap.put("WEBSITE", response.getData().getWEBSITE())
                        initPaytm(paramMap)
                    }
                }
            }

            override fun onError(error: VolleyError?) {
                DoorUtilities.getInstance().showToast("Unable to initiate payment. Please try again.", activity)
            }
        }
        // The same pairs go both into the URL query string and into the request params; a Float
        // amount of 250f becomes the text "250.0".
        val params = java.util.HashMap<String?, String?>()
        params.put("amount", amount.toString())
        params.put("societyId", DoorUtilities.getInstance().getSocietyId(context))
        params.put("apartmentId", DoorUtilities.getInstance().getSelectedApartment().getId())
        val queryString: String = DoorUtilities.getInstance().urlEncodeUTF8(params)
        val paymentChecksumRequest = ApiRequest(ApiUrls.paytmPrepaidChecksumUrl + "?" + queryString, params, Request.Method.GET, onResponse, PaymentInitiatedResponse::class.java)
        paymentChecksumRequest.executeWithDialog("Initiating payment...", getFragmentManager())
    }

    /**
     * Public and read at call time: startPayment sends it, and every result dialog shows it; the
     * default is 0.
     */
    var amount = 0f
    private fun showMembership(data: ClubMemberResponseModel.Member) {
        rootView.findViewById<TextView>(R.id.memberShipIdTextView).setText(data.getMembershipNo())
        // The closing balance is converted to Float before it is formatted as currency.
        rootView.findViewById<TextView>(R.id.closingBalanceTextView).setText(CurrencyFormatter.formatAmount(data.getClosingBalance().toFloat(), true))
        val validDateString = data.getBillValidTo()
        // Keeps only the first ten characters, so the value must have at least ten or substring
        // throws.
        val date = validDateString.substring(0, 10)
        (rootView.findViewById<View>(R.id.validTillTextView) as TextView).text = "Valid Till\n$date"
    }

    private fun showPaymentHistory() {
        val historyFragment = ClubTransactionHistoryFragment()
        val fragmentManager = fragmentManager
        // Adds the history screen on top of this one, rather than replacing it, and records the
        // step on the back stack so Back returns here.
        fragmentManager?.beginTransaction()?.add(R.id.frame_maintenance_container, historyFragment)?.addToBackStack(TransactionsHistoryFragment::class.java.simpleName)?.commit()
    }

    private fun showPayNowDialog() {
        val payNowFragment = ClubPayNowDialog()
        // The dialog is shown only while a fragment manager exists, that is, while the fragment is
        // attached.
        fragmentManager?.let { payNowFragment.show(it, "ClubPayNowDialog") }
    }

    private fun showPaymentResultDelayed(success: Boolean, amount: Float) {
        // The no-argument Handler posts to the looper of the calling thread, which is the main
        // thread for these UI callbacks.
        val handler = android.os.Handler()
        // After 2000 ms it uses the activity's fragment manager; if the activity is gone by then,
        // nothing is shown.
        handler.postDelayed({
            val fragment = PaymentStatusDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("success", success)
            bundle.putFloat("amount", amount)
            fragment.setArguments(bundle)
            activity?.supportFragmentManager?.let { fragment.show(it, "PaymentSuccessFailureDialog") }
        }
                , 2000)
    }

    private fun showDatePicker() {
        val statementRequestedFragment = StatementDatePickerFragment()
        val fragmentManager = activity?.supportFragmentManager
        // Unlike showPaymentHistory, this uses the activity's support fragment manager, but it
        // adds to the same container and back stack.
        fragmentManager?.beginTransaction()?.add(R.id.frame_maintenance_container, statementRequestedFragment)?.addToBackStack("datePickerFragmnet")?.commit()
    }

    /**
     * Public entry point: it sets the flag and refreshes the two groups at once.
     */
    fun showStatementRequested() {
        statementRequested = true
        updateStatementViews()
    }

    /**
     * The two groups are always opposite: one VISIBLE, the other GONE.
     */
    private fun updateStatementViews() {
        if (statementRequested) {
            rootView.findViewById<Group>(R.id.statementRequestedGroup).visibility = View.VISIBLE
            rootView.findViewById<Group>(R.id.requestStatementGroup).visibility = View.GONE
        } else {
            rootView.findViewById<Group>(R.id.statementRequestedGroup).visibility = View.GONE
            rootView.findViewById<Group>(R.id.requestStatementGroup).visibility = View.VISIBLE
        }
    }

    fun loadClubMembership() {
        val params: MutableMap<String, String> = java.util.LinkedHashMap()
        params["societyId"] = DoorUtilities.getInstance().getSocietyId(activity)
        params["apartmentId"] = DoorUtilities.getInstance().getSelectedApartment().getId()
        val queryString = DoorUtilities.getInstance().urlEncodeUTF8(params)
        // Passes this fragment as listener, so the reply goes to onSuccess or onError below.
        val request = ApiRequest<ClubMemberResponseModel>(ApiUrls.idsMemberDetailUrl + "?" + queryString, params, Request.Method.GET, this, ClubMemberResponseModel::class.java)
        request.executeWithDialog("Loading...", getFragmentManager())
    }

    override fun onSuccess(model: ClubMemberResponseModel?) {
        if (model != null && model.getSts() == 1) {
            val data = model.getData()
            showMembership(data)
        } else {
            // A failed reply shows a toast only when it has a non-empty message; a null model
            // shows nothing.
            val errorMessage = model?.getMsg()
            if (errorMessage != null && errorMessage.length > 0) {
                DoorUtilities.getInstance().showToast(errorMessage, activity)
            }
        }
    }

    fun getPaymentMethodListener(): PaymentMethodDialog.PaymentMethodListener {
        // A lambda converted to the listener interface; the chosen method goes straight to
        // startPayment.
        return PaymentMethodDialog.PaymentMethodListener { startPayment(it) }
    }

    fun initPaytm(paramMap: Map<String, String>?) {
        val paytm = PaytmLauncher(activity)
        paytm.startTransaction(paramMap, object : PaytmCallback {
            override fun onTransactionResponse(inResponse: Bundle) {
                val status = inResponse.getString("STATUS")
                // Case-insensitive; any status other than TXN_SUCCESS counts as a failure in the
                // dialog.
                if ("TXN_SUCCESS".equals(status, true)) {
                    showPaymentResultDelayed(true, amount)
                } else {
                    showPaymentResultDelayed(false, amount)
                }
                // The acknowledgement is sent whatever the status, using the stored orderId; each
                // !! throws if the bundle lacks that key.
                sendPaymentAcknowledgement(orderId, inResponse.getString("TXNID")!!, inResponse.getString("STATUS")!!, inResponse.getString("RESPCODE")!!, inResponse.getString("RESPMSG")!!, inResponse)
            }

            // This callback, clientAuthenticationFailed and onErrorLoadingWebPage only log; the
            // user gets no result dialog from them.
            override fun networkNotAvailable() {
                Log.e(logTag, "networkNotAvailable")
            }

            override fun clientAuthenticationFailed(inErrorMessage: String) {
                Log.e(logTag, "clientAuthenticationFailed")
            }

            override fun someUIErrorOccurred(inErrorMessage: String) {
                Log.e(logTag, "someUIErrorOccurred")
                showPaymentResultDelayed(false, amount)
            }

            override fun onErrorLoadingWebPage(iniErrorCode: Int, inErrorMessage: String, inFailingUrl: String) {
                Log.e(logTag, "onErrorLoadingWebPage")
            }

            override fun onBackPressedCancelTransaction() {
                Log.e(logTag, "onBackPressedCancelTransaction")
                showPaymentResultDelayed(false, amount)
            }

            override fun onTransactionCancel(inErrorMessage: String, inResponse: Bundle) {
                Log.e(logTag, "onTransactionCancel")
                showPaymentResultDelayed(false, amount)
            }
        })
    }

    /**
     * Only logs an analytics event with the sent params, for success or failure; it has no effect
     * on the UI.
     */
    class PaymentAcknowledgeCallback(private val params: HashMap<String, String>) : ResponseListener<Response> {
        override fun onSuccess(response: Response) {
            DoorUtilities.getInstance().logEventWithParams("clubPaymentAcknowledgeSuccess", params)
        }

        override fun onError(error: VolleyError?) {
            DoorUtilities.getInstance().logEventWithParams("clubPaymentAcknowledgeFailed", params)
        }

    }

    private fun sendPaymentAcknowledgement(orderId: String, payTmTxnId: String, paymentStatus: String, responseCode: String, responseMsg: String, bundle: Bundle?) {
        val params = java.util.HashMap<String?, String?>()
        params.put("orderId", orderId)
        params.put("payTmTxnId", payTmTxnId)
        params.put("paymentStatus", paymentStatus)
        params.put("responseCode", responseCode)
        params.put("responseMsg", responseMsg)
        // Every bundle entry is added as well, read with getString; keys such as STATUS differ in
        // case from paymentStatus, so both stay in the map.
        bundle?.keySet()?.forEach { keySet -> params.put(keySet, bundle.getString(keySet)!!) }
        // The map is cast to a non-null String map so PaymentAcknowledgeCallback can use it for
        // event logging.
        val request = ApiRequest(ApiUrls.paytmResponseAltUrl, params, Request.Method.POST, PaymentAcknowledgeCallback(params as HashMap<String, String>), Response::class.java)
        request.executeWithDialog("Initiating payment...", getFragmentManager())
    }

    private fun acknowledgePayment(orderId: String, payTmTxnId: String, paymentStatus: String, responseCode: String, responseMsg: String) {
        // UPI path: there is no SDK bundle, so only the five named fields are sent.
        sendPaymentAcknowledgement(orderId, payTmTxnId, paymentStatus, responseCode, responseMsg, null)
    }

    private fun startUpiPayment(amount: String, orderId: String) {
        val builder = Uri.Builder()
        builder.scheme("upi").authority("pay").appendQueryParameter("pa", "example.pay@rbl").appendQueryParameter("pn", "1234").appendQueryParameter("mc", "0000").appendQueryParameter("tr", orderId.toString() + "").appendQueryParameter("tn", "Reference Id " + orderId).appendQueryParameter("am", amount).appendQueryParameter("cu", "INR")
        val uri = builder.build()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            // If no installed app handles the URI, this throws; the catch shows a toast and no
            // payment starts.
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
            DoorUtilities.getInstance().showToast("No UPI app is available to make this payment", activity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && data != null) {
            // The UPI app returns its result as a query string in the "response" extra
            val responseMessage = data.getStringExtra("response")
            Log.d(logTag, "onActivityResult: $responseMessage")
            // The "?" prefix makes Uri parse the text as a query, so
            // "txnId=T1&Status=SUCCESS&responseCode=R1" gives txnId T1, Status SUCCESS and
            // responseCode R1.
            val uri = Uri.parse("?$responseMessage")
            val txnId = uri.getQueryParameter("txnId")
            val txnRef = uri.getQueryParameter("txnRef")
            val status = uri.getQueryParameter("Status")
            val responseCode = uri.getQueryParameter("responseCode")
            // Without a status there is no acknowledgement and no dialog, only a toast.
            if (status == null) {
                DoorUtilities.getInstance().showToast("Status not available", context)
                return
            }
            // An acknowledgement is sent only when both the transaction id and the response code
            // came back; the message is a fixed text.
            if (responseCode != null && txnId != null) {
                acknowledgePayment(orderId, txnId, status, responseCode, "upi payment")
            }
            // SUCCESS, FAILURE or Failed are matched case-insensitively; any other status,
            // SUBMITTED included, shows no dialog.
            if (status.equals("SUCCESS", true)) {
                showPaymentResultDelayed(true, amount)
            } else if (status.equals("FAILURE", true) || status.equals("Failed", true)) {
                showPaymentResultDelayed(false, amount)
            } else if (status.equals("SUBMITTED", true)) {

            }
        }
    }

    override fun onClick(v: View?) {
        // Returns only when the view is null; each branch compares against ids looked up again
        // from rootView.
        val id = v?.id?: return
        if (id == rootView.findViewById<View>(R.id.requestStatementView).id) {
            showDatePicker()
        } else if (v.id == rootView.findViewById<View>(R.id.payNowView).id) {
            showPayNowDialog()
        } else if (v.id == rootView.findViewById<RelativeLayout>(R.id.rl_history).id) {
            showPaymentHistory()
        } else if (v.id == rootView.findViewById<View>(R.id.action_bar_view).findViewById<ImageView>(R.id.back_image_view).id) {
            (activity as MaintenanceActivity).onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is set only here, so every method that reads it must run after onCreateView.
        rootView = inflater.inflate(R.layout.fragment_club_maintenance, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.findViewById<View>(R.id.requestStatementView).setOnClickListener(this)
        rootView.findViewById<View>(R.id.payNowView).setOnClickListener(this)
        rootView.findViewById<RelativeLayout>(R.id.rl_history).setOnClickListener(this)
        rootView.findViewById<View>(R.id.action_bar_view).findViewById<TextView>(R.id.title_text_view).text = "Club Payments"
        rootView.findViewById<View>(R.id.action_bar_view).findViewById<ImageView>(R.id.back_image_view).setOnClickListener(this)
        // The membership request starts each time the view is created; the statement groups are
        // then set from the kept flag.
        loadClubMembership()
        updateStatementViews()
    }

    /**
     * Any network error while loading membership leaves the screen through the activity's back
     * handling.
     */
    override fun onError(error: VolleyError?) {
        (activity as MaintenanceActivity).onBackPressed()
    }

    override fun getFragmentName(): String {
        return "ClubMaintenanceFragment"
    }
}
