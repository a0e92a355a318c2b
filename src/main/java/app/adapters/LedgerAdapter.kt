/*
 * Renders a ledger as one RecyclerView list holding three kinds of LedgerItem: an opening balance
 * row, transaction rows and a trailing progress row shown while loading. getItemViewType maps each
 * item to a code (0 opening balance, 1 transaction, 2 progress), and onCreateViewHolder uses that
 * code to pick the layout and holder. Callers add pages with addItems, show or hide the progress
 * row with addProgress and removeProgress, and receive the LedgerDetails of a tapped transaction
 * through the listener set with setOnItemClickListener.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.LedgerItem.OpeningBalanceItem
import app.adapters.LedgerItem.ProgressItem
import app.adapters.LedgerItem.TransactionItem
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.LedgerDetails
import app.util.CurrencyFormatter
import java.text.SimpleDateFormat
import java.util.Locale

class LedgerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = mutableListOf<LedgerItem>()
    private var onItemClick: ((LedgerDetails) -> Unit)? = null


    /**
     * Appends without notifying the view, so new rows appear only after a later
     * notifyDataSetChanged, such as the one in addProgress or removeProgress.
     */
    fun addItems(items: List<LedgerItem>) {
        this.items.addAll(items)
    }

    fun addProgress() {
        items.add(ProgressItem)
        notifyDataSetChanged()
    }

    fun removeProgress() {
        // Drops whatever item is last, relying on addProgress having appended the progress row
        // there; on an empty list removeAt throws.
        items.removeAt(items.size - 1) // remove last item
        notifyDataSetChanged()
    }
    fun setOnItemClickListener(listener: ((LedgerDetails) -> Unit)?) {
        this.onItemClick = listener
    }

    /**
     * Empties the list without notifying the view.
     */
    fun clear() {
        items.clear()
    }

    /**
     * These codes must match the branches in onCreateViewHolder; the when is exhaustive over the
     * sealed LedgerItem, so a new subtype will not compile until it is mapped here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is TransactionItem -> 1
            is ProgressItem -> 2
            is OpeningBalanceItem -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.item_opening_balance, parent, false)
                OpeningBalanceViewHolder(view)
            }

            1 -> {
                val view = inflater.inflate(R.layout.item_ladger, parent, false)
                LedgerViewHolder(view)
            }

            2 -> {
                val view = inflater.inflate(R.layout.item_list_progress, parent, false)
                ItemViewHolder(view)
            }

            else -> {
                // Any other code falls back to the transaction layout and holder.
                val view = inflater.inflate(R.layout.item_ladger, parent, false)
                LedgerViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is TransactionItem) {
            val ledgerDetails = item.ledgerDetails
            when (holder) {
                is LedgerViewHolder -> {
                    // tran_date must match yyyy-MM-dd or parse throws and the bind fails; a
                    // matching value is rewritten as day, short English month name and year.
                    val formattedDate = displayDateFormat.format(
                        isoDateFormat.parse(ledgerDetails.tran_date)
                    )
                    holder.dateView.text = formattedDate
                    holder.descriptionView.text = ledgerDetails.small_narration ?: ""
                    holder.referenceView.text = ledgerDetails.reference_no
                    holder.amountView.text = CurrencyFormatter.formatAmount(ledgerDetails.amount.toFloat(), true)
                    // dc is compared ignoring case: C or c selects one icon, and any other value,
                    // including null or empty, selects the other.
                    if (ledgerDetails.dc.equals("C", ignoreCase = true)) {
                        holder.typeIcon.setImageResource(R.drawable.ic_debit)
                    } else {
                        holder.typeIcon.setImageResource(R.drawable.ic_credit)
                    }

                    holder.itemView.setOnClickListener { view ->
                        handleItemClick(ledgerDetails, view)
                    }
                }

            }
        }

        if (item is OpeningBalanceItem) {
            val openingBalanceDetails = item.openingBalance
            when (holder) {
                is OpeningBalanceViewHolder -> {
                    // openingBalance is a String, so text that is not a number makes toFloat
                    // throw.
                    holder.amountView.text =
                        CurrencyFormatter.formatAmount(openingBalanceDetails.toFloat(), true)

                }
            }
        }


    }


    private fun handleItemClick(ledgerDetails: LedgerDetails, view: View) {

        onItemClick?.invoke(ledgerDetails)

    }

    /**
     * Both formatters are shared by every adapter instance and fixed to English, so month names do
     * not change with the device locale.
     */
    companion object DateFormats {
        val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val displayDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
    }

}
