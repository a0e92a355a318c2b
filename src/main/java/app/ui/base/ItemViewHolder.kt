/*
 * Pushes a ListItem's data, bind-time position and listener into a row's data binding.
 */
package app.ui.base

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(
    private val binding: ViewDataBinding,
    private val listener: Bindable?
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: ListItem<*>) {
        // data binding variable ids
        val bindingVariable = 8
        binding.setVariable(bindingVariable, item.data)
        if (item.isClickable()) {
            binding.setVariable(18, adapterPosition)
            binding.setVariable(2, listener)
        }
        // Applies bindings now rather than on the next frame, so the row shows its new data before
        // layout.
        binding.executePendingBindings()
    }
}
