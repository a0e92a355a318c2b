/*
 * Lists rebate offers for one invoice as radio-button rows, with each radio's state taken from the
 * rebate's isSelected flag. A tap on a row checks its radio. The checked-change listener, when
 * selectionListener is set, marks only that rebate as selected across the list, redraws the list
 * and reports the rebate with invoiceId. Without a selectionListener, a tap checks the radio but
 * leaves the data unchanged.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.BaseScreenshotActivity
import com.app.nobrokerhood.models.Invoice

class RebateAdapter(
    private val activity: BaseScreenshotActivity,
    private var rebates: List<Invoice.RebateData>,
    private val invoiceId: String
): RecyclerView.Adapter<RebateViewHolder>()  {

    /**
     * This is set by the owner after construction; while it is null, selection changes are not
     * recorded or reported.
     */
    var selectionListener: RebateListener? = null

    override fun getItemCount(): Int {
        return rebates.size
    }

    override fun onBindViewHolder(holder: RebateViewHolder, position: Int) {
        val rebateData = rebates[position]

        if (rebateData != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_rebate_offers).text = rebateData.uiTextMessage

            // The old listener is detached before isChecked is restored. Otherwise, setting the
            // state on a recycled holder would fire the previous row's listener with that row's
            // captured position.
            holder.itemView.findViewById<RadioButton>(R.id.rb_rebate_offers).setOnCheckedChangeListener(null)
            holder.itemView.findViewById<RadioButton>(R.id.rb_rebate_offers).isChecked = rebateData.isSelected

            // Checking the radio triggers the listener below. Tapping a row that is already
            // checked changes nothing, so no event is reported again.
            holder.itemView.setOnClickListener {
                holder.itemView.findViewById<RadioButton>(R.id.rb_rebate_offers).isChecked = true
            }
            holder.itemView.findViewById<RadioButton>(R.id.rb_rebate_offers)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked && selectionListener != null) {
                        // This clears every other rebate's flag and redraws the list, so only the
                        // tapped rebate's radio stays checked after rebinding.
                        selectRebate(rebates, position)
                        rebateData.isSelected = true
                        selectionListener!!.onRebateSelected(rebateData, invoiceId)
                    }
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RebateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rebate_list_item, parent, false)
        return RebateViewHolder(view)
    }

    // Keeps a single selection: only the rebate at selectedPosition stays selected
    private fun selectRebate(list: List<Invoice.RebateData>, selectedPosition: Int) {
        // With three rebates and selectedPosition 1, the flags become false, true, false.
        for (i in list.indices) {
            list[i].isSelected = i == selectedPosition
        }
        notifyDataSetChanged()
    }
}
