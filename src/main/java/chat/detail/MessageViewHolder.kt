/*
 * Base for message row holders: the binding's root becomes itemView, and subclasses fill it
 * through bind.
 */
package chat.detail

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

internal abstract class MessageViewHolder(
    binding: ViewBinding
) : RecyclerView.ViewHolder(binding.root) {

     abstract fun bind(messageItem: MessageViewData)

}
