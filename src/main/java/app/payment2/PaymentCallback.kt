/*
 * Receives each stage of a payment: start, bill and shell details, the gateway response, a
 * redirect, order creation, transaction details and errors. Amounts, statuses and dates arrive as
 * strings, so the implementer must parse them.
 */
package app.payment2

interface PaymentCallback {
    fun onPaymentDetails(
        billId: String,
        flatNumber: String,
        basename: String,
        kycStatus: String,
        shellPerUnit: String,
        maintenance: String,
        paidAmount: String,
        shellAvailable: String
    )

    fun onStarted()
    /**
     * Hands the implementer a FileViewCallback through which it can show progress and results on
     * screen.
     */
    fun setProgressView(fileViewCallback: FileViewCallback)
    fun onResponse(
        transactionId: String,
        status: String,
        shellLoaded: Boolean,
        amount: String,
        billId: String,
        paymentMode: String,
        orderId: String,
        checksumHash: String
    )

    fun onRedirect(message: String)
    fun onTransactionDetails(id: String, message: String, isSuccess: Boolean, paidAmount: String, razorpayData: String, billId: String, date: String, status: String, transId: String, receipt: String)
    fun onOrderCreated(message: String, description: String, isSuccess: Boolean, amount: String,date: String)
    fun onError(message: String?)
}
