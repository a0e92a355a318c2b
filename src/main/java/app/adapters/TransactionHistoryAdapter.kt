/*
 * Lists club transaction history entries in a RecyclerView, showing each entry's transaction
 * number, amount, payment status and creation time. addTransactions appends a page and refreshes
 * the whole list. onBindViewHolder looks up each view by id on every bind and colours the status
 * text through StatusColorResolver, or restores the colour captured by TransactionViewHolder when
 * no status code is present. Any exception during a bind is logged, and the row keeps whatever was
 * set before the failure.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.ClubTransactionHistoryResponse
import app.util.AppLog
import app.util.CurrencyFormatter
import app.util.StatusColorResolver
import java.text.SimpleDateFormat
import java.util.Date

class TransactionHistoryAdapter() :
    RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder>() {

    private val transactions = mutableListOf<ClubTransactionHistoryResponse.History>()
    /**
     * Produces the day, abbreviated month and year, then a 12-hour time with an AM/PM marker,
     * separated by a bar.
     */
    private val dateFormatPattern = "dd MMM, yyyy | hh:mm a"

    fun addTransactions(data: List<ClubTransactionHistoryResponse.History>) {
        transactions.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transaction_history, parent, false)
        return TransactionViewHolder(view)
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        // The whole bind is guarded, so bad data in one entry logs an error instead of crashing
        // the list; fields after the failing step keep the values of the row this holder showed
        // before.
        try {
            val history = transactions[position]

            holder.itemView.findViewById<TextView>(R.id.tv_receipt_number).text = history.transaction.transactionNumber

            holder.itemView.findViewById<TextView>(R.id.tv_transaction_value)
                .text = CurrencyFormatter.formatAmount(history.amount,true)


            val tvViewReceipt =  holder.itemView.findViewById<TextView>(R.id.tv_view_receipt)
            val canViewReceipt = history.transaction.isCanViewReceipt
            tvViewReceipt.visibility = View.GONE


            val status = history.transaction.paymentStatus
            holder.itemView.findViewById<TextView>(R.id.tv_invoice_status)
                .text = status?.value ?: ""

            // A new formatter is built on every bind with the device's default locale, so month
            // names and the AM/PM marker follow the device language.
            val formatter = SimpleDateFormat(
                dateFormatPattern
            )
            // createdOn is read as epoch milliseconds and shown in the device's time zone.
            val formattedDateTime: String =
                formatter.format(Date(history.createdOn.toLong()))
            holder.itemView.findViewById<TextView>(R.id.tv_transaction_date).text = formattedDateTime

            // Without a status code the row goes back to the layout's colour.
            if(status?.enumValue != null) {
                holder.itemView.findViewById<TextView>(R.id.tv_invoice_status).setTextColor(
                    StatusColorResolver.getStatusColor(DoorAppController.getInstance(), status.enumValue)
                )
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_invoice_status).setTextColor(holder.defaultStatusColors)
            }


        } catch (ex: Exception) {
            AppLog.logException(ex)
        }
    }

    override fun getItemCount(): Int = transactions.size

    /**
     * Captures the layout's original status colours once, when the holder is created and before
     * any bind recolours the view, so the reset branch can restore them on recycled rows.
     */
    class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val defaultStatusColors = itemView.findViewById<TextView>(R.id.tv_invoice_status).textColors
    }
}
