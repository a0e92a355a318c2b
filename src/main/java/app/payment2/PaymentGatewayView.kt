/*
 * Screen contract for a gateway flow. It lists payment modes and bill types, then receives the UPI
 * or Razorpay initiation result, a checksum response, and a final success or failure message. The
 * Razorpay result also carries a separate success flag.
 */
package app.payment2

import com.app.nobrokerhood.models.BillType
import com.app.nobrokerhood.models.ChecksumResponse
import com.app.nobrokerhood.models.PaymentGatewayListResponse
import com.app.nobrokerhood.models.RazorPayInitiateResponse
import com.app.nobrokerhood.models.UpiPaymentInitiateResponse

interface PaymentGatewayView {
    fun showPaymentModes(paymentModes: List<PaymentGatewayListResponse.PaymentMode>)
    fun showBillTypes(billTypes: List<BillType>)
    fun onUpiInitiated(upiPaymentInitiateResponse: UpiPaymentInitiateResponse)
    fun onPaymentFailed(message: String?)
    fun onPaymentSuccess(message: String?)
    fun onRazorPayInitiated(razorPayInitiateResponse: RazorPayInitiateResponse, success: Boolean)
    fun onChecksumReceived(checksumResponse: ChecksumResponse)
}
