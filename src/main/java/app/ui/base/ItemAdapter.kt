/*
 * RecyclerView adapter in which each ListItem's getViewType returns a layout resource id.
 * onCreateViewHolder inflates that layout through data binding, and ItemViewHolder binds the
 * item's data and the shared listener into it. Items with different layouts can share one list if
 * each layout's binding declares the variables ItemViewHolder sets.
 */
package app.ui.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class ItemAdapter<E : ListItem<*>>(
    private val list: MutableList<E> = arrayListOf(),
    private val listener: Bindable? = null
) : RecyclerView.Adapter<ItemViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].getViewType()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, viewType, parent, false)
        return ItemViewHolder(binding, listener)
    }

    fun replaceItems(list: List<E>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

}
