/*
 * Runs a meter-recharge payment flow. It checks the entered amount, can verify a code first, and
 * fetches the payment gateways to choose a payment mode. It then starts a Razorpay, UPI or Paytm
 * payment and confirms the result with the server before showing a receipt. Each network call
 * subscribes on the io scheduler, delivers on the main thread and is added to one
 * CompositeDisposable, which onStart clears. State shared between steps: the accepted amount
 * string shown during processing, and the payment mode chosen from the gateway list and read when
 * Razorpay is initiated. Call setRechargeView after onStart, because onStart nulls the view.
 */
package app.billing

import android.os.Bundle

import com.app.nobrokerhood.models.ChecksumResponse
import com.app.nobrokerhood.models.PaymentGatewayListResponse
import com.app.nobrokerhood.models.PaytmPaymentStatusUpdateResponse
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.app.nobrokerhood.models.TransactionDetailsResponse
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse
import com.app.nobrokerhood.models.VerifyOldAbCodeResponse

import app.billpayment.PaymentApi

import app.payment.PaymentMode

import app.payment2.RechargeListener
import app.payment2.RechargeView

import app.support.DefaultSchedulerProvider
import app.support.orDefault

import app.util.PaytmLauncher

import io.reactivex.functions.Consumer

import io.reactivex.disposables.CompositeDisposable

import analytics.AnalyticsTracker

import com.paytm.pgsdk.PaytmPaymentTransactionCallback as PaytmCallback

/**
 * Takes two kinds of input. RechargeListener calls come from the screen, and PaytmCallback calls
 * come from the Paytm SDK once handleChecksumResponse has passed this presenter to
 * PaytmLauncher.startTransaction.
 */
class RechargePaymentPresenter(private val payTmPayment: PaytmLauncher, private val trackingEvents: AnalyticsTracker) : RechargeListener,
    PaytmCallback {

    /**
     * Stays null until setRechargeView is called, so any result that arrives with no view attached
     * is dropped by the safe calls.
     */
    private var view: RechargeView? = null
    private val paymentApi = PaymentApi()
    private val schedulers = DefaultSchedulerProvider()
    private val disposables = CompositeDisposable()
    /**
     * Set to true by handlePaymentGatewaysResponse when the chosen gateway's flow mode is
     * "webview", compared without regard to case.
     */
    private var webViewMode = false
    /**
     * Holds the raw amount string that onWalletResult accepted. Every showPaymentProcessing call
     * displays it, and it stays empty until an amount passes validation.
     */
    private var rechargeAmount = ""
    /**
     * Starts as PAY_TM and is replaced by the first recognised gateway in the list.
     * onGatewayResponse reads it to build the HDFC flag, so a gateway fetch should come first.
     */
    private var paymentMode = PaymentMode.PAY_TM

    /**
     * CompositeDisposable.clear disposes the pending requests but leaves the container usable, so
     * later calls can still add to it. The view is detached as well, so setRechargeView must
     * follow.
     */
    override fun onStart() {
        view = null
        disposables.clear()
    }

    override fun setRechargeView(view: RechargeView) {
        this.view = view
    }

    /**
     * Checks run in order, and the first failure shows a message and stops. Example: amount "250"
     * with minimum "100" gives 250 % 100 = 50, so the multiple-of-100 message appears. Amount
     * "300" with minimum "100" and maximum "200" passes the multiple check but fails 300 > 200. A
     * minimum or maximum of null or zero skips that check.
     */
    override fun onWalletResult(
        amount: String,
        minimum: String?,
        maximum: String?,
        verifyAbCode: Boolean,
        societyId: String
    ) {
        if (amount.isEmpty()) {
            view?.showMessage("Please enter an amount")
            return
        }
        // Non-numeric text such as "abc" becomes 0 here and is reported by the valid-amount check
        // below.
        val rechargeAmount = amount.toIntOrNull() ?: 0
        val min = minimum?.toInt() ?: 0
        val max = maximum?.toInt() ?: 0

        if (rechargeAmount == 0) {
            view?.showMessage("Please enter valid amount")
            return
        }

        if (min != 0 && rechargeAmount % min != 0) {
            view?.showMessage("Amount needs to be a multiple of $min")
            return
        }

        if (max != 0 && rechargeAmount > max) {
            view?.showMessage("Amount cannot be greater than $max rupees")
            return
        }

        // Stores the string as typed, while the call below passes the parsed number. For "0100"
        // the field keeps "0100" and the gateways are fetched with "100".
        this.rechargeAmount = amount
        // With verification on, the gateway fetch waits until onRechargeDetails succeeds, and
        // handleVerifyAbCode starts it then.
        if (verifyAbCode) {
            trackingEvents.trackEvent("RechargeVerifyABcode")
            view?.showAbCodeVerification()
        } else {
            fetchPaymentGateways(societyId, rechargeAmount.toString())// simply fetch payment gateways
        }
    }

    /**
     * Asks the server for the HDFC payment status of this order. The reply goes to
     * handlePaymentStatusResponse, which shows the receipt when sts is 1.
     */
    override fun onInitiate(orderId: String, societyId: String) {
        view?.showPaymentProcessing(rechargeAmount)
        disposables.add(
            paymentApi.getHdfcPaymentStatus(orderId, societyId)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(Consumer {
                    handlePaymentStatusResponse(it)
                }, Consumer {
                    handlePaymentStatusError(it)
                })
        )
    }

    /**
     * The view reports a finished UPI payment. The server then checks the ids and status, and
     * handleVerifyPaymentResponse shows the receipt or the failure.
     */
    override fun onPaymentCompleted(
        orderId: String?,
        transactionId: String?,
        appTransactionId: String?,
        status: String?
    ) {
        view?.showPaymentProcessing(rechargeAmount)
        disposables.add(
            paymentApi.getUpiPaymentStatus(orderId, transactionId, appTransactionId, status)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(Consumer {
                    handleVerifyPaymentResponse(it)
                }, Consumer {
                    handleVerifyPaymentError(it)
                })
        )
    }

    /**
     * Looks up the transaction details for the given ids. A success leads to the same receipt path
     * as the other status checks.
     */
    override fun onVerify(appTransactionId: String?, commonKey: String?) {
        view?.showPaymentProcessing(rechargeAmount)
        disposables.add(
            paymentApi.getMaintenanceTransactionDetails(appTransactionId, commonKey)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(Consumer {
                    handleTransactionDetailsResponse(it)
                }, Consumer {
                    handleTransactionDetailsError(it)
                })
        )
    }

    /**
     * Asks the server for Paytm checksum data. On success that data starts the SDK transaction,
     * and its outcome returns through onTransactionResponse.
     */
    override fun onBillDetails(
        apartmentId: String,
        societyId: String,
        identifier: String,
        rechargeAmount: String,
        utilityServiceProvider: String,
        commonKey: String?
    ) {
        view?.showProgress()
        disposables.add(
            paymentApi.getPaytmChecksum(
                apartmentId, societyId, identifier,
                rechargeAmount, utilityServiceProvider, commonKey
            )
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(Consumer {
                    handleChecksumResponse(it)
                }, Consumer {
                    handleChecksumError(it)
                })
        )
    }

    override fun onRechargeDetails(
        rechargeAmount: String, apartmentId: String,
        societyId: String, abCode: String, utilityServiceProvider: String?,
        billType: String, comKey: String
    ) {
        // The parsed number only gates the request. An amount that does not parse does nothing,
        // not even a message, and the original string is what gets passed on.
        rechargeAmount.toIntOrNull()?.let {
            view?.showProgress()
            disposables.add(
                paymentApi.verifyAbCodePayment(
                    apartmentId, societyId, abCode,
                    utilityServiceProvider, billType, comKey
                )
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.mainThread())
                    .subscribe(Consumer {
                        handleVerifyAbCode(societyId, rechargeAmount, it)
                    }, Consumer {
                        handleVerifyAbCodeError(it)
                    })
            )
        }
    }

    /**
     * Starts a UPI payment. On success the view gets the amount, the transaction id and the UPI
     * id, so it can collect the payment and later call onPaymentCompleted.
     */
    override fun onReceiptReady(
        apartmentId: String, societyId: String, identifier: String,
        rechargeAmount: String, utilityServiceProvider: String, commonKey: String?
    ) {
        view?.showProgress()
        disposables.add(
            paymentApi.initiateUpiPayment(
                apartmentId, societyId, identifier,
                rechargeAmount, utilityServiceProvider, commonKey
            )
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(Consumer {
                    handleUpiResponse(rechargeAmount, it)
                }, Consumer {
                    handleUpiError(it)
                })
        )
    }

    /**
     * The HDFC flag sent to the server comes from paymentMode. Called before any gateway list has
     * been handled, it keeps the default PAY_TM and sends false.
     */
    override fun onGatewayResponse(
        apartmentId: String,
        societyId: String,
        identifier: String,
        rechargeAmount: String,
        utilityServiceProvider: String,
        initiateApi: String,
        verifyAbCode: Boolean,
        vendorCode: String?
    ) {
        view?.showProgress()
        disposables.add(
            paymentApi.initiateRazorPayPayment(
                apartmentId, societyId, identifier, rechargeAmount,
                utilityServiceProvider, initiateApi, paymentMode == PaymentMode.RAZOR_PAY_HDFC, vendorCode
            )
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(Consumer {
                    handleRazorPayResponse(verifyAbCode, it)
                }, Consumer {
                    handleRazorPayError(it)
                })
        )
    }

    /**
     * This uses the status handling shared by every response handler: sts 1 means success.
     * Otherwise the server message is shown, or the view is refreshed when there is no message.
     */
    private fun handleVerifyAbCode(
        societyId: String, amount: String,
        response: VerifyOldAbCodeResponse
    ) {
        view?.hideProgress()
        val status = response.sts
        val message = response.msg
        if (status == 1) {
            view?.onAbCodeVerified()
            // A successful verification continues with the gateway fetch that onWalletResult
            // skipped, using the amount given to onRechargeDetails.
            fetchPaymentGateways(societyId, amount)
        } else {
            message?.let {
                view?.showMessage(it)
            } ?: run {
                view?.refresh()
            }
        }
    }

    private fun handleVerifyAbCodeError(throwable: Throwable) {
        view?.hideProgress()
        view?.refresh()
    }

    /**
     * Always requests gateways for the fixed "meter_recharge" category and the given amount.
     */
    private fun fetchPaymentGateways(societyId: String, amount: String) {
        view?.showProgress()
        disposables.add(
            paymentApi.getPaymentGatewayList(societyId, "meter_recharge", amount)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(Consumer {
                    handlePaymentGatewaysResponse(amount, it)
                }, Consumer {
                    handlePaymentGatewaysError(it)
                })
        )
    }

    private fun handlePaymentGatewaysResponse(
        amount: String,
        response: PaymentGatewayListResponse
    ) {
        view?.hideProgress()
        val status = response.sts
        val message = response.msg
        if (status == 1) {
            // If data is null, sts 1 produces no view update, although the progress indicator is
            // already hidden.
            response.data?.let {
                // Takes the first gateway whose name matches one of the three known names,
                // ignoring case, so the server's list order decides. Example: [PAYTM, RAZORPAY]
                // selects PAY_TM. If nothing matches, paymentMode keeps the value it had before.
                for (paymentGateway in it.paymentGateways) {
                    if (paymentGateway.name.equals("RAZORPAY", true)) {
                        paymentMode = PaymentMode.RAZOR_PAY

                        if (paymentGateway.paymentFlowMode.equals("webview", true)) {
                            webViewMode = true
                        }
                        break
                    }
                    if (paymentGateway.name.equals("RAZORPAY_HDFC", true)) {
                        paymentMode = PaymentMode.RAZOR_PAY_HDFC

                        if (paymentGateway.paymentFlowMode.equals("webview", true)) {
                            webViewMode = true
                        }
                        break
                    }
                    if (paymentGateway.name.equals("PAYTM", true)) {
                        paymentMode = PaymentMode.PAY_TM

                        if (paymentGateway.paymentFlowMode.equals("webview", true)) {
                            webViewMode = true
                        }
                        break
                    }
                }
                // True for both Razorpay variants, so the view treats HDFC Razorpay the same as
                // plain Razorpay.
                val isRazorPay =
                    paymentMode == PaymentMode.RAZOR_PAY || paymentMode == PaymentMode.RAZOR_PAY_HDFC
                // The full gateway list and its size go to the view together with the chosen
                // mode's flag. amount must parse as a float, which holds for the numeric strings
                // built by onWalletResult.
                view?.let { view ->
                    view.showPaymentOptions(
                        amount.toFloat(), 0f, isRazorPay,
                        response.data.paymentGateways.size,
                        response.data.paymentGateways
                    )
                }
            }
        } else {
            message?.let {
                view?.showMessage(it)
            } ?: run {
                view?.refresh()
            }
        }
    }

    private fun handlePaymentGatewaysError(throwable: Throwable) {
        view?.hideProgress()
        view?.refresh()
    }

    /**
     * Handles the HDFC status reply from onInitiate. sts 1 marks success and passes the
     * transaction, recharge and receipt to the view.
     */
    private fun handlePaymentStatusResponse(response: PaytmPaymentStatusUpdateResponse) {
        view?.hidePaymentProcessing()
        val status = response.sts
        val message = response.msg
        if (status == 1) {
            view?.onPaymentSuccess()
            view?.showPaymentReceipt(response.data.transaction, response.data.recharge, response.data.receipt)
        } else {
            message?.let {
                view?.showMessage(it)
            } ?: run {
                view?.refresh()
            }
        }
    }

    /**
     * Any failed request ends the processing state and refreshes the view, without showing the
     * error.
     */
    private fun handlePaymentStatusError(throwable: Throwable) {
        view?.hidePaymentProcessing()
        view?.refresh()
    }

    /**
     * Handles the reply from onVerify, with the same outcome rules as the other status handlers.
     */
    private fun handleTransactionDetailsResponse(response: TransactionDetailsResponse) {
        view?.hidePaymentProcessing()
        val status = response.sts
        val message = response.msg
        if (status == 1) {
            view?.onPaymentSuccess()
            view?.showPaymentReceipt(response.data.transaction, response.data.recharge, response.data.receipt)
        } else {
            message?.let {
                view?.showMessage(it)
            } ?: run {
                view?.refresh()
            }
        }
    }

    private fun handleTransactionDetailsError(throwable: Throwable) {
        view?.hidePaymentProcessing()
        view?.refresh()
    }

    /**
     * A null response refreshes the view. If data is missing, or has neither a Razorpay order nor
     * an order id, nothing further happens.
     */
    private fun handleRazorPayInitiate(
        response: RazorPayInitiateResponse?,
        verifyAbCode: Boolean
    ) {
        if (response == null) {
            view?.refresh()
            return
        }
        response.data?.let { responseData ->
            if (responseData.razorPayOrder != null || responseData.orderId != null) {
                view?.onRazorPayData(
                    responseData,
                    responseData.extraFields,
                    verifyAbCode,
                    responseData.orderId
                )
            }
        }
    }

    /**
     * Called on the initiate reply. Progress is hidden first, so every later branch leaves the
     * screen without a spinner.
     */
    private fun handleRazorPayResponse(
        verifyAbCode: Boolean,
        response: RazorPayInitiateResponse
    ) {
        view?.hideProgress()
        val status = response.sts
        val message = response.msg
        if (status == 1) {
            handleRazorPayInitiate(response, verifyAbCode)
        } else {
            message?.let {
                view?.showMessage(it)
            } ?: run {
                view?.refresh()
            }
        }
    }

    private fun handleRazorPayError(throwable: Throwable) {
        view?.hideProgress()
        view?.refresh()
    }

    /**
     * Unlike the other responses, this one reads its text from the message field, not msg.
     */
    private fun handleChecksumResponse(response: ChecksumResponse) {
        view?.hideProgress()
        val status = response.sts
        val message = response.message
        if (status == 1) {
            // The SDK reports back to this presenter, and the Paytm callbacks below handle the
            // result.
            payTmPayment.startTransaction(response.data, this)
        } else {
            message?.let {
                view?.showMessage(it)
            } ?: run {
                view?.refresh()
            }
        }
    }

    private fun handleChecksumError(throwable: Throwable) {
        view?.hideProgress()
        view?.refresh()
    }

    /**
     * Handles the server's reply to the Paytm status update sent from onTransactionResponse.
     */
    private fun handleTransactionStatusResponse(response: PaytmPaymentStatusUpdateResponse) {
        view?.hidePaymentProcessing()
        val status = response.sts
        val message = response.msg
        if (status == 1) {
            view?.onPaymentSuccess()
            view?.showPaymentReceipt(response.data.transaction, response.data.recharge, response.data.receipt)
        } else {
            message?.let {
                view?.showMessage(it)
            } ?: run {
                view?.refresh()
            }
        }
    }

    private fun handleTransactionStatusError(throwable: Throwable) {
        view?.hidePaymentProcessing()
        view?.refresh()
    }

    /**
     * amount is the string given to onReceiptReady, not the rechargeAmount field.
     */
    private fun handleUpiResponse(amount: String, response: UpiPaymentInitiateResponse) {
        view?.hideProgress()
        val status = response.sts
        val message = response.msg
        if (status == 1) {
            view?.onPaymentStatus(amount, response.data.transaction.id, response.data.upiId)
        } else {
            message?.let {
                view?.showMessage(it)
            } ?: run {
                view?.refresh()
            }
        }
    }

    private fun handleUpiError(throwable: Throwable) {
        view?.hideProgress()
        view?.refresh()
    }

    /**
     * Handles the UPI confirmation reply from onPaymentCompleted.
     */
    private fun handleVerifyPaymentResponse(response: PaytmPaymentStatusUpdateResponse) {
        view?.hidePaymentProcessing()
        val status = response.sts
        val message = response.msg
        if (status == 1) {
            view?.onPaymentSuccess()
            view?.showPaymentReceipt(response.data.transaction, response.data.recharge, response.data.receipt)
        } else {
            message?.let {
                view?.showMessage(it)
            } ?: run {
                view?.refresh()
            }
        }
    }

    private fun handleVerifyPaymentError(throwable: Throwable) {
        view?.hidePaymentProcessing()
        view?.refresh()
    }

    /**
     * Each Paytm SDK failure below only shows a message. SDK texts are passed through orDefault
     * before display, and no server call or state change follows.
     */
    override fun clientAuthenticationFailed(errorMessage: String?) {
        view?.showMessage(orDefault(errorMessage))
    }

    override fun someUIErrorOccurred(inErrorMessage: String?) {
        view?.showMessage(orDefault(inErrorMessage))
    }

    override fun onErrorLoadingWebPage(iniErrorCode: Int, inErrorMessage: String?, inFailingUrl: String?) {
        view?.showMessage(orDefault(inErrorMessage))
    }

    /**
     * The user left the Paytm screen with back, so a fixed cancellation text is shown.
     */
    override fun onBackPressedCancelTransaction() {
        view?.showMessage("Transaction cancelled.")
    }

    override fun onTransactionCancel(inErrorMessage: String?, inResponse: Bundle?) {
        view?.showMessage(orDefault(inErrorMessage))
    }

    override fun networkNotAvailable() {
        view?.showMessage("Network not available")
    }

    /**
     * A null bundle is ignored, leaving no processing state shown.
     */
    override fun onTransactionResponse(inResponse: Bundle?) {
        if (inResponse == null) return

        val orderId = orDefault(inResponse.getString("ORDERID"))
        val transactionId = orDefault(inResponse.getString("TXNID"))
        val status = orDefault(inResponse.getString("STATUS"))
        val responseCode = orDefault(inResponse.getString("RESPCODE"))
        val responseMessage = orDefault(inResponse.getString("RESPMSG"))
        // These three keys use Bundle.getString with an empty-string default, so a missing key
        // gives "" even before orDefault runs.
        val gatewayName = orDefault(inResponse.getString("GATEWAYNAME", ""))
        val bankTransactionId = orDefault(inResponse.getString("BANKTXNID", ""))
        val bankName = orDefault(inResponse.getString("BANKNAME", ""))
        // Sends the SDK's outcome fields to the server to record them. The server's reply, handled
        // by handleTransactionStatusResponse, decides whether the receipt is shown.
        view?.showPaymentProcessing(rechargeAmount)
        val disposable = paymentApi.updatePaytmPaymentStatus(
            orderId, transactionId, status, responseCode,
            responseMessage, gatewayName, bankTransactionId, bankName
        )
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe(Consumer {
                handleTransactionStatusResponse(it)
            }, Consumer {
                handleTransactionStatusError(it)
            })
        // Added to the shared container, so onStart also cancels this status update while it is in
        // flight.
        disposables.add(disposable)
    }
}
