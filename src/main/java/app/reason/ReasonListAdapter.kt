/*
 * Shows feedback reasons as checkbox rows, plus a free-text row for an item whose reason is
 * "EditText". Checkbox changes write isChecked straight into the backing list. Typing updates
 * reasonText through a watcher added when the text row is created. getCheckedReasons reads both,
 * so it reflects whatever the user has toggled or typed so far.
 */
package app.reason

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import app.feedback.AudioFeedbackItem

class ReasonListAdapter(private val list: ArrayList<Any>) :
    RecyclerView.Adapter<ReasonListAdapter.ReasonViewHolder>() {
    /**
     * Last text typed in the free-text row; binding restores it into the EditText, and
     * getCheckedReasons adds it when not blank.
     */
    var reasonText: String = ""

    enum class ViewType {
        CHECKBOX,
        EDITTEXT
    }

    override fun getItemCount(): Int = list.size

    /**
     * Only an AudioFeedbackItem whose reason is exactly "EditText" gets the text row; the enum
     * ordinals 0 and 1 serve as view type ids.
     */
    override fun getItemViewType(position: Int): Int =
        if (list[position] is AudioFeedbackItem && (list[position] as AudioFeedbackItem).reason == "EditText"
        )
            ViewType.EDITTEXT.ordinal
        else
            ViewType.CHECKBOX.ordinal

    /**
     * Builds a fresh list: checked items in list order, then the typed text. E.g. A checked, B
     * not, reasonText " late " gives [A, AudioFeedbackItem(" late ", true)]; trimming is only for
     * the blank test.
     */
    fun getCheckedReasons(): ArrayList<AudioFeedbackItem> {
        val checkedReasons: ArrayList<AudioFeedbackItem> = arrayListOf()
        list.forEach() {
            if ((it as AudioFeedbackItem).isChecked == true) {
                checkedReasons.add(it as AudioFeedbackItem)
            }
        }
        if (reasonText.trim().isNotEmpty()) {
            checkedReasons.add(
                AudioFeedbackItem(
                    reasonText,
                    true
                )
            )
        }
        return checkedReasons
    }


    fun hasCheckedReasons(): Boolean {
        return getCheckedReasons().size != 0
    }

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        val itemToBind = list[position]
        if (getItemViewType(position) == ViewType.CHECKBOX.ordinal) {
            if (itemToBind is AudioFeedbackItem) {
                holder.itemView.findViewById<CheckBox>(R.id.checkBoxReason).text =
                    (itemToBind as AudioFeedbackItem).reason
                // Detaches the old listener before restoring isChecked, so a recycled checkbox
                // does not write this row's state into the item it showed before.
                holder.itemView.findViewById<CheckBox>(R.id.checkBoxReason).setOnCheckedChangeListener(null)
                holder.itemView.findViewById<CheckBox>(R.id.checkBoxReason).isChecked =
                    (itemToBind as AudioFeedbackItem).isChecked
                holder.itemView.findViewById<CheckBox>(R.id.checkBoxReason)
                    .setOnCheckedChangeListener { _, isChecked ->
                        (list[holder.layoutPosition] as AudioFeedbackItem).isChecked = isChecked
                    }
                // A tap anywhere on the row toggles the item at its current layout position, then
                // rebinds it so the checkbox shows the new state.
                holder.itemView.setOnClickListener {
                    (list[holder.layoutPosition] as AudioFeedbackItem).isChecked =
                        !((list[holder.layoutPosition] as AudioFeedbackItem).isChecked)
                    notifyItemChanged(holder.layoutPosition)
                }
            }
        } else {
            holder.itemView.findViewById<EditText>(R.id.editTextReason).setText(reasonText)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder =
        if (viewType == ViewType.CHECKBOX.ordinal) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.reason_list_item_layout, parent, false)
            ReasonViewHolder(view)
        } else {

            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.reason_list_item_text_layout, parent, false)

            // The watcher is added once per created view, not per bind, so recycled text rows gain
            // no extra watchers.
            view.findViewById<EditText>(R.id.editTextReason).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    reasonText = s.toString()
                }
            })

            ReasonViewHolder(view)
        }

    fun replaceItems(list: ArrayList<Any>) {
        this.list.clear()
        this.list.addAll(list)
        // Rebinds every row; reasonText is kept.
        notifyDataSetChanged()
    }

    inner class ReasonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemView: View = view
    }
}
