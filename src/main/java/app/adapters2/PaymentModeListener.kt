/*
 * Callback that receives the payment mode a user picks, possibly null.
 */
package app.adapters2

import com.app.nobrokerhood.models.PaymentGatewayListResponse

interface PaymentModeListener {
    fun onPaymentModeSelected(paymentMode: PaymentGatewayListResponse.PaymentMode?)
}
