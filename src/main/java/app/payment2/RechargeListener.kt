/*
 * Receives a RechargeView, then hears each step of a recharge flow: start, verification,
 * initiation, the gateway response, recharge and bill details, payment completion, the receipt and
 * the wallet result. Values arrive as strings, several of them nullable, so the implementer parses
 * them and handles null.
 */
package app.payment2

interface RechargeListener {
    fun setRechargeView(rechargeView: RechargeView)
    fun onStart()
    fun onPaymentCompleted(items: String?, message: String?, message1: String?, data: String?)
    fun onReceiptReady(transaction: String, details: String, items:String, message: String, message1: String, data: String?)
    fun onWalletResult(role: String, balance: String?, message: String?, success: Boolean, message2: String )
    fun onVerify(s: String?, message: String?)
    fun onGatewayResponse(billId: String, message: String, razorPayObj: String, orderAmount: String, billName: String, billNumber: String, success: Boolean, s: String?)
    fun onInitiate(s: String, message: String )
    fun onRechargeDetails(message: String, orderId: String, mode: String, pricePerShell: String, shellPerUnit: String?, shellAvailable: String, paidAmount: String)
    fun onBillDetails(items:String, message: String, message1: String, data: String, message2: String, data1: String?)
}
