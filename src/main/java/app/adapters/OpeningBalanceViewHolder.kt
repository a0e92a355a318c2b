/*
 * Holds the amount view of the opening balance row, found by id once per holder.
 */
package app.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R

class OpeningBalanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val amountView = itemView.findViewById<TextView>(R.id.tv_opening_balance_amount)
}
