/*
 * Caches the icon, date, description, reference and amount views of one transaction row, each
 * found by id once per holder.
 */
package app.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R

class LedgerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val typeIcon = itemView.findViewById<ImageView>(R.id.iv_transaction_type)
    val dateView = itemView.findViewById<TextView>(R.id.tv_ledger_date)
    val descriptionView = itemView.findViewById<TextView>(R.id.tv_ledge_desc)
    val referenceView = itemView.findViewById<TextView>(R.id.tv_leger_ref_value)
    val amountView = itemView.findViewById<TextView>(R.id.tv_leger_amount)
}
