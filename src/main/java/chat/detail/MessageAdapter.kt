/*
 * Feeds MessageViewData items to a RecyclerView. getItemViewType maps each message type to a
 * layout id, onCreateViewHolder uses that id to pick the holder class, and onBindViewHolder hands
 * the item to that holder's bind. The conversation type given to the constructor is passed on only
 * to text holders.
 */
package chat.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.selrezo.chatSdk.R
import databinding.ChatDetailItemBinding
import databinding.ChatImageItemBinding
import databinding.MessageDividerItemBinding
import chat.model.ConversationType
import chat.model.MessageType
import divider.DividerViewHolder

internal class MessageAdapter(
    private val conversationType: ConversationType
) : ListAdapter<MessageViewData,
        MessageViewHolder>(DIFF_CALLBACK
) {

    /**
     * Layout resource ids double as view type ids. IMAGE and VIDEO share the image layout and
     * DIVIDER gets its own. Every other type, UNKNOWN included, falls to the text layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item.messageType) {
            MessageType.IMAGE     -> R.layout.chat_image_item
            MessageType.AUDIO     -> R.layout.chat_detail_item
            MessageType.VIDEO     -> R.layout.chat_image_item
            MessageType.FILE      -> R.layout.chat_detail_item
            MessageType.DIVIDER   -> R.layout.message_divider_item
            MessageType.GIF       -> R.layout.chat_detail_item
            else                  -> R.layout.chat_detail_item
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val messageItem: MessageViewData? = getItem(position)
        // A null item is skipped, leaving the holder showing whatever it last displayed.
        messageItem?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        // This must test the same ids getItemViewType returns. Any id other than the image and
        // divider layouts builds a TextMessageViewHolder.
        return if (viewType == R.layout.chat_image_item) {
            // an image bubble
            val itemBinding = ChatImageItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
            ImageMessageViewHolder(itemBinding)
        } else if (viewType == R.layout.message_divider_item) {
            val itemBinding = MessageDividerItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            DividerViewHolder(itemBinding)
        }
        else {
            // text bubble (fallback)
            val itemBinding = ChatDetailItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
            TextMessageViewHolder(itemBinding, conversationType)
        }
    }

    companion object {
        /**
         * Items are matched by messageId. A matched item is rebound only when its sentTimestamp or
         * deliveryStatus changed, so a change to any other field alone is not redrawn.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MessageViewData>() {
            override fun areContentsTheSame(
                oldItem: MessageViewData,
                newItem: MessageViewData
            ): Boolean {
                return oldItem.model.sentTimestamp == newItem.model.sentTimestamp
                    && oldItem.model.deliveryStatus == newItem.model.deliveryStatus
            }

            override fun areItemsTheSame(
                oldItem: MessageViewData,
                newItem: MessageViewData
            ): Boolean {
                return oldItem.model.messageId == newItem.model.messageId
            }
        }
    }

}
