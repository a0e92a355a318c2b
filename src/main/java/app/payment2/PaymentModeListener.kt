/*
 * Adds callbacks to LoadingView for loaded payment modes and bill types, errors, completion, going
 * back, and the refreshing state.
 */
package app.payment2

import com.app.nobrokerhood.models.BillType
import com.app.nobrokerhood.models.PaymentGatewayListResponse

interface PaymentModeListener : LoadingView {
    fun showPaymentModes(paymentModes: List<PaymentGatewayListResponse.PaymentMode>)
    fun showBillTypes(billTypes: List<BillType>)
    fun onError(errorMessage: String)
    fun onDone()
    fun onBack()
    fun setRefreshing(refreshing: Boolean)
}
