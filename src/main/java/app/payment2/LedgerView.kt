/*
 * Ledger screen contract covering loading, empty and error states, list control (refresh, paging,
 * scrolling, clearing), session expiry, and the ledger result with three parking names.
 */
package app.payment2

import com.app.nobrokerhood.models.LedgerDetails

interface LedgerView {
    fun showLedger(status: Boolean, ledgerDetails: List<LedgerDetails>, activeParkingName1: String, activeParkingName2:String, activeParkingName3:String)
    fun showLoader()
    fun hideLoader()
    fun onBackPressed()
    fun onDownload()
    fun onDone()
    fun onRefresh()
    fun onLoadMore()
    fun onRetry()
    fun showToast(message: String)
    fun showEmpty()
    fun hideEmpty()
    fun scrollToTop()
    fun clearList()
    fun showErrorView( )
    fun onSessionExpired()
}
