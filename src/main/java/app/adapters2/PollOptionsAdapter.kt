/*
 * Edits a list of poll options in place. Each row is an EditText whose typing writes back into the
 * shared options list, and whose trailing delete icon removes the option. The list given to the
 * constructor is the same object that getOptions and getOptionItems return, so callers read edits
 * directly from it. Removals are reported to OnActionListener with the removed position after the
 * list has already shrunk.
 */
package app.adapters2

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.PollOptionsItem

class PollOptionsAdapter(
    private var context: Context,
    map: ArrayList<PollOptionsItem>,
    onActionListener: OnActionListener
) : RecyclerView.Adapter<PollOptionsAdapter.OptionViewHolder>() {
    /**
     * The same list object the caller passed in; no copy is made.
     */
    private var options: ArrayList<PollOptionsItem>
    private var listener: OnActionListener?
    private var tag: String

    fun getOptions(): ArrayList<PollOptionsItem> {
        return options
    }

    fun getOptionItems(): ArrayList<PollOptionsItem> {
        return options
    }

    // A touch released over the trailing (delete) drawable removes the option
    private fun onOptionTouch(
        holder: OptionViewHolder,
        position: Int,
        event: MotionEvent
    ): Boolean {
        // Only a finger release is handled; every other event returns false, so the EditText keeps
        // its normal focus and cursor handling.
        if (event.action == MotionEvent.ACTION_UP) {
            if ((holder.itemView.findViewById<View>(R.id.edt_option) as EditText).compoundDrawables.get(
                    2
                ) != null
            ) {
                // A release counts as a delete tap when it lands within one drawable width of the
                // field's right edge. For example, with width 1000 and an icon 48 wide, x must be
                // at least 952.
                if (event.getX() >= (holder.itemView.findViewById<View>(R.id.edt_option) as EditText).getWidth() - (holder.itemView.findViewById<View>(
                        R.id.edt_option
                    ) as EditText)
                    .getCompoundDrawables().get(2).getBounds().width()
                ) {
                    // position is the one captured at bind time; notifyDataSetChanged rebinds
                    // every row, so each row's touch listener and watcher get fresh positions
                    // after a removal.
                    options.removeAt(position)
                    notifyDataSetChanged()
                    listener?.onOptionRemoved(position, true)
                    return true
                }
            }
        }

        return false
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        // Holders are marked not recyclable, so a row's views, with their position-bound watcher
        // and touch listener, are not handed to another position.
        holder.setIsRecyclable(false)
        val item = options[position]
        (holder.itemView.findViewById<View>(R.id.edt_option) as EditText).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_delete_black_24dp,
            0
        )
        // The item's earlier watcher is detached before setText, so it does not fire on the reset
        // text or pile up across rebinds.
        if (item.editTextChangeListener != null) {
            (holder.itemView.findViewById<View>(R.id.edt_option) as EditText).removeTextChangedListener(
                item.editTextChangeListener
            )
        }
        (holder.itemView.findViewById<View>(R.id.edt_option) as EditText).setText(
            options[position].optionType
        )
        // The new watcher writes each change into options[position].optionType, so typed text
        // survives a rebind.
        val optionTextWatcher: OptionTextWatcher = OptionTextWatcher(position)
        options[position].editTextChangeListener = optionTextWatcher
        (holder.itemView.findViewById<View>(R.id.edt_option) as EditText).addTextChangedListener(
            item.editTextChangeListener
        )
        // Options without isDelete lose the delete icon, and onOptionTouch then finds no trailing
        // drawable and never deletes them.
        if (!item.isDelete) {
            (holder.itemView.findViewById<View>(R.id.edt_option) as EditText).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
        }
        // Non-editable options are drawn at half opacity and their field is disabled.
        if (!item.isEditable) {
            holder.itemView.setAlpha(0.5f)
        }
        (holder.itemView.findViewById<View>(R.id.edt_option) as EditText).setEnabled(item.isEditable)
        (holder.itemView.findViewById<View>(R.id.edt_option) as EditText).setText(item.optionType)
        // count is rewritten to the current index on every bind, so after index 1 of three is
        // removed, the former third option gets "1".
        options[position].count = position.toString()
        (holder.itemView.findViewById<View>(R.id.edt_option) as EditText).setOnTouchListener(
            View.OnTouchListener { view: View?, motionEvent: MotionEvent ->
                this.onOptionTouch(
                    holder,
                    position,
                    motionEvent
                )
            })
    }

    inner class OptionTextWatcher(private var position: Int) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            getOptions().get(position).optionType = charSequence.toString()
        }

        override fun afterTextChanged(editable: Editable) {
        }
    }

    override fun getItemCount(): Int {
        return options.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        return OptionViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_option,
                parent,
                false
            )
        )
    }

    interface OnActionListener {
        fun onOptionRemoved(position: Int, callBackRequire: Boolean)
    }

    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        tag = "AdapterOption"
        options = map
        listener = onActionListener
    }
}
