package app.payment

/**
 * The gateway a meter recharge is paid through, as the society's gateway list names it.
 */
enum class PaymentMode {
    PAY_TM,
    RAZOR_PAY,
    RAZOR_PAY_HDFC
}
