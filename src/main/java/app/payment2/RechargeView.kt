/*
 * Screen contract for recharging: progress and payment-processing overlays, payment options with
 * cash and shell amounts, shell balance and plans, code verification, payment status, the receipt,
 * and Razorpay data. RechargeListener.setRechargeView hands it to the listener.
 */
package app.payment2

import com.app.nobrokerhood.models.PaymentGatewayListResponse
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.app.nobrokerhood.models.Receipt
import com.app.nobrokerhood.models.RechargeDetails
import com.app.nobrokerhood.models.Transaction

interface RechargeView {
    fun showProgress()
    fun hideProgress()
    fun showPaymentOptions(
        cashAmount: Float,
        shellAmount: Float,
        success: Boolean,
        shellBalance: Int,
        plans: List<PaymentGatewayListResponse.PaymentMode>
    )
    fun onPaymentSuccess()
    fun onAbCodeVerified()
    fun showPaymentProcessing(message: String)
    fun hidePaymentProcessing()
    fun refresh()
    fun showMessage(shellLoaded: String?)
    /**
     * All three values are nullable, so a status may arrive without an order id or an amount.
     */
    fun onPaymentStatus(
        orderId: String?,
        amount: String?,
        status: String?
    )
    fun showPaymentReceipt(transaction: Transaction?, details: RechargeDetails?, receipt: Receipt?)
    fun showAbCodeVerification()
    /**
     * Both the data and the extra fields are nullable, and a success flag and message come with
     * them.
     */
    fun onRazorPayData(s: RazorPayInitiateResponse.RazorPayInitiateResponseData?, amount: RazorPayInitiateResponse.ExtraFields?, success: Boolean, message: String?)
}
