/*
 * Lists ten states for a payment and the recharge that follows it, from initiation through to
 * success or failure.
 */
package app.payment

enum class PaymentStatus {
    INITIATE,
    PENDING,
    IN_PROGRESS,
    UPI_SUBMITTED,
    PAYMENT_SUCCESS_RECHARGE_INITIATE,
    PAYMENT_SUCCESS_RECHARGE_IN_PROGRESS,
    SUCCESS,
    SUCCESS_BUT_TOKEN_NUMBER_NOT_GET_FROM_ERP,
    FAILED,
    PAYMENT_SUCCESS_RECHARGE_IN_FAILED
}
