package com.app.nobrokerhood.newnobrokerhood.meterrefresh.data.model

/**
 * The state of a meter recharge as the vendor reports it: the token number once the recharge
 * is done (empty until then or when it failed, with errorDetails saying why), the bill type
 * name and the voucher of the payment.
 */
data class RechargeStatus(
    val tokenNumber: String?,
    val displayName: String?,
    val voucherId: String?,
    val errorDetails: ErrorDetails?
) {
    data class ErrorDetails(val title: String?, val message: String?)
}
