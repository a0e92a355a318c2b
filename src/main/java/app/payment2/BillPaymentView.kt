/*
 * Contract for a bill-payment screen that shows payment options or an error for a bill, holds the
 * amount, and takes a PaymentModeListener.
 */
package app.payment2

import com.app.nobrokerhood.models.BillType

interface BillPaymentView {
    fun showPaymentOptions(billId: String, billDate: String)
    fun showError(billId: String?, gst: String?)
    fun onBack()
    var amount: Double
    fun setBillType(billType: BillType?)
    fun setListener(listener: PaymentModeListener)
    fun onSubmit()
    fun clearForm()
}
