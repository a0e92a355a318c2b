/*
 * Drives a bill-payment screen: it keeps the entered amount, the chosen BillType and the society
 * and apartment IDs, and sends requests through a PaymentRequester that calls back into this
 * object as its PaymentGatewayView. Each callback hides progress, then either passes data to the
 * PaymentModeListener view or hands an initiate response to InvoicePresenter to start the
 * RazorPay, Paytm or UPI flow. showError must store both IDs before onSubmit loads bill types, and
 * both IDs plus setBillType must be in place before showPaymentOptions initiates a payment. After
 * clearForm the view is null, so view calls do nothing while InvoicePresenter calls still run.
 */
package app.billing

import app.payment2.BillPaymentView
import app.payment2.InvoicePresenter
import app.payment2.PaymentGatewayView
import app.payment2.PaymentModeListener
import com.app.nobrokerhood.models.BillType
import com.app.nobrokerhood.models.ChecksumResponse
import com.app.nobrokerhood.models.PaymentGatewayListResponse
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse
import java.util.Locale
import kotlin.reflect.KClass

internal class BillPaymentPresenter(
    private val presenter: InvoicePresenter,
    private var view: PaymentModeListener?,
) : BillPaymentView, PaymentGatewayView {
    /**
     * Every assignment re-evaluates the button state, so setting amount to 0.5 after choosing a
     * bill type sends false to setRefreshing.
     */
    override var amount: Double = 0.0
        set(value) {
            field = value
            updateButtonState()
        }

    private var societyId: String? = null
    private var apartmentId: String? = null

    private var selectedBillType: BillType? = null

    private val requester = PaymentRequester(this)

    /**
     * Requires showError and setBillType to have stored non-null values first, or the !! operators
     * throw NullPointerException. The amount is sent as Double.toString, so 500 becomes "500.0".
     */
    private fun <T : Any> initiatePayment(paymentMode: String, initiateApi: String, clazz: KClass<T>) {
        requester.initiatePayment(
            societyId!!,
            apartmentId!!,
            amount.toString(),
            selectedBillType!!.billType,
            selectedBillType!!.cnfg_id,
            selectedBillType!!.config_key,
            paymentMode,
            initiateApi,
            clazz
        )

    }

    /**
     * A null or empty message calls the view's onBack instead of onError; in both cases onDone
     * follows.
     */
    private fun handleError(message: String?) {
        if (message == null || message.isEmpty()) {
            view?.onBack()
        } else {
            view?.onError(message)
        }
        view?.onDone()
    }

    private fun updateButtonState() {
        // True only when a bill type is chosen and amount is at least 1.0: 0.99 gives false, 1.0
        // gives true.
        view?.setRefreshing(selectedBillType != null && amount >= 1.0)
    }

    override fun clearForm() {
        view = null
    }

    override fun onBack() {
        view?.showProgress()
        // Loads gateways for the current amount; when no society ID is stored, nothing is
        // requested and the progress stays shown.
        societyId?.let { requester.loadAdvancePayGateways(it, "" + amount) }
    }

    override fun showPaymentModes(paymentGateways: List<PaymentGatewayListResponse.PaymentMode>) {
        view?.hideProgress()
        view?.showPaymentModes(paymentGateways)
    }

    override fun setBillType(billType: BillType?) {
        this.selectedBillType = billType
        updateButtonState()

    }

    override fun showBillTypes(data: List<BillType>) {
        view?.hideProgress()
        view?.showBillTypes(data)
    }

    override fun onUpiInitiated(response: UpiPaymentInitiateResponse) {
        view?.hideProgress()
        presenter.startUpiPayment(response, amount.toString() + "")
    }

    override fun showError(societyId: String?, apartmentId: String?) {
        this.societyId = societyId
        this.apartmentId = apartmentId
    }

    override fun onPaymentFailed(message: String?) {
        view?.hideProgress()
        handleError(message)
    }

    override fun onPaymentSuccess(message: String?) {
        view?.hideProgress()
        handleError(message)
    }

    override fun onSubmit() {
        view?.showProgress()
        val societyId = societyId
        val apartmentId = apartmentId
        if (societyId != null && apartmentId != null) {
            requester.loadBillTypes(societyId, apartmentId)
        }
    }

    override fun onRazorPayInitiated(
        response: RazorPayInitiateResponse,
        fallback: Boolean
    ) {
        view?.hideProgress()
        presenter.startRazorPayPayment(response, fallback)
    }

    override fun setListener(callback: PaymentModeListener) {
        this.view = callback
    }

    override fun showPaymentOptions(paymentMode: String, initiateApi: String) {
        view?.showProgress()
        // Locale.ROOT keeps the match independent of the device locale, so "upi" matches UPI; any
        // other mode is parsed as a RazorPay response. The class chosen here has to agree with the
        // cast PaymentRequester makes for the same mode.
        when (paymentMode.uppercase(Locale.ROOT)) {
            "RAZORPAY" -> initiatePayment(
                paymentMode,
                initiateApi,
                RazorPayInitiateResponse::class
            )

            "PAYTM" -> initiatePayment(
                paymentMode,
                initiateApi,
                ChecksumResponse::class
            )

            "UPI" -> initiatePayment(
                paymentMode,
                initiateApi,
                UpiPaymentInitiateResponse::class
            )

            else -> initiatePayment(
                paymentMode,
                initiateApi,
                RazorPayInitiateResponse::class
            )
        }
    }

    override fun onChecksumReceived(response: ChecksumResponse) {
        view?.hideProgress()
        presenter.startPaytmPayment(response)
    }
}
