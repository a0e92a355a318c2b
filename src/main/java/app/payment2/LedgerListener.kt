/*
 * Receives a LedgerView, then hears of a submitted payment or a cancellation.
 */
package app.payment2

interface LedgerListener {
    fun setLedgerListener(ledgerView: LedgerView)
    fun onSubmitted(success: Boolean, key: String, paidAmount: String, paymentMode: String, unpaidAmount: Int, amount: Int)
    fun onCancel()
}
