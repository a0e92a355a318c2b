/*
 * The closed set of rows LedgerAdapter can show: a progress marker, one transaction, or an opening
 * balance.
 */
package app.adapters

import com.app.nobrokerhood.models.LedgerDetails

sealed class LedgerItem {
    object ProgressItem : LedgerItem()
    class TransactionItem(val ledgerDetails: LedgerDetails) : LedgerItem()
    class OpeningBalanceItem(val openingBalance: String) : LedgerItem()
}
