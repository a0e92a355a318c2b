package navigation

/**
 * Opens the payment screens a deeplink can name. The invoice and receipt ids are optional: a
 * link carries at most one of them.
 */
interface DeeplinkAction {
    fun openMaintenancePayment(
        societyID: String,
        apartmentId: String,
        screen: String,
        invoiceid: String? = null,
        receiptId: String? = null
    )
}
