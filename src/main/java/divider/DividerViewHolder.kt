package divider

import chat.detail.MessageViewData
import chat.detail.MessageViewHolder
import databinding.MessageDividerItemBinding

/**
 * The date row between the days of a chat room's message list.
 */
internal class DividerViewHolder(
    private val binding: MessageDividerItemBinding
) : MessageViewHolder(binding) {

    override fun bind(messageItem: MessageViewData) {
        binding.dividerText.text = messageItem.dividerText
    }
}
