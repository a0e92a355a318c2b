/*
 * Lists recipient options as radio buttons where at most one can be chosen. Selection lives in
 * each item's isSelected flag. A check on any row calls selectItem, which rewrites every flag and
 * rebinds all rows.
 */
package app.adapters2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.util.AppLog
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.AdminRecipientOptionItem

class AdminRecipientAdapter(
    private val context: Context,
    val items: List<AdminRecipientOptionItem>,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        try {
            val item = items[i]
            holder.itemView.findViewById<RadioButton>(R.id.rb_select).text = item.title
            // The listener is detached before isChecked is set. Otherwise restoring a recycled
            // view's state would fire the previous row's listener and select the wrong item.
            holder.itemView.findViewById<RadioButton>(R.id.rb_select).setOnCheckedChangeListener(null)
            holder.itemView.findViewById<RadioButton>(R.id.rb_select).isChecked =
                item.isSelected
            holder.itemView.findViewById<RadioButton>(R.id.rb_select)
                .setOnCheckedChangeListener { _, isChecked ->
                    val pos = holder.adapterPosition
                    // Only checks are acted on; uncheck events change nothing.
                    if (isChecked && pos != RecyclerView.NO_POSITION) {
                        selectItem(pos)
                    }
                }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(
            R.layout.item_post_notice_option_selection, viewGroup, false
        )
        return AdminRecipientViewHolder(inflate)
    }

    internal inner class AdminRecipientViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Sets isSelected true only at position and false everywhere else. For example, position 2 in
     * four items leaves items 0, 1 and 3 false. A position outside the list leaves nothing
     * selected.
     */
    fun selectItem(position: Int) {
        for ((index, item) in items.withIndex()) {
            item.isSelected = index == position
        }
        notifyDataSetChanged()
    }
}
