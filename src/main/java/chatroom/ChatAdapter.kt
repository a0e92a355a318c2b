/*
 * Shows paged chat rooms in a RecyclerView. The adapter inflates one ChatItemBinding per holder,
 * and each holder fills its row from a ChatRoomItem and forwards taps to the adapter's callback.
 * DiffUtil compares items first by id and then by equality, so paging updates redraw only the rows
 * that changed. Rows are reused, so bind sets every text, visibility and click listener on each
 * call.
 */
package chatroom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.chatSdk.R
import databinding.ChatItemBinding
import chatitem.ChatRoomItem as ChatMessage
import chat.model.MessageStatus
import chat.model.ConversationType as RoomType
import time.TimeFormatter
import app.image.ImageLoader
import com.selrezo.chatSdk.util.SessionManager

class ChatAdapter(
    private val onItemClick: (String, String, String, RoomType) -> Unit,
) : PagingDataAdapter<ChatMessage, ChatAdapter.ChatViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        // getItem can return null for a placeholder, and such a row is not rebound.
        getItem(position)?.let(holder::bind)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val binding = ChatItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ChatViewHolder(binding, onItemClick)
    }

    class ChatViewHolder(
        private val binding: ChatItemBinding,
        private val onItemClick: (String, String, String, RoomType) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ChatMessage) {
            binding.nameText.text = item.title ?: item.subtitle

            val hasLastMessage = !item.lastMessage.isNullOrEmpty()
            binding.statusIcon.visibility = if (hasLastMessage) View.VISIBLE else View.GONE

            binding.messageText.text =
                if (hasLastMessage) item.lastMessage
                else binding.messageText.context.getString(R.string.waiting_message_label)

            binding.timeText.text =
                TimeFormatter.format(binding.root.context, item.timestamp)

            binding.unreadBadge.visibility =
                if (item.unreadCount > 0) View.VISIBLE else View.GONE
            // The count is written even when the badge is hidden, so a count of 0 leaves the text
            // "0" on a gone view.
            binding.unreadBadge.text = item.unreadCount.toString()

            // Only rows whose senderId matches the current user's id show a status icon, and this
            // branch decides the icon's final visibility. DELIVERED and RECEIVED share one
            // drawable.
            if (SessionManager.currentUser().userId == item.senderId) {
                binding.statusIcon.visibility = View.VISIBLE
                binding.statusIcon.setImageResource(
                    when (item.status) {
                        MessageStatus.WAITING -> R.drawable.ic_sending
                        MessageStatus.SENT -> R.drawable.ic_sent
                        MessageStatus.DELIVERED,
                        MessageStatus.RECEIVED -> R.drawable.ic_delivered

                        MessageStatus.SEEN -> R.drawable.ic_seen
                    }
                )
            } else binding.statusIcon.visibility = View.GONE

            // Uses fallbackAvatarUrl when avatarUrl is null, and passes ic_person along to the
            // loader.
            ImageLoader.load(
                binding.profileIv,
                item.avatarUrl ?: item.fallbackAvatarUrl,
                R.drawable.ic_person,
            )

            binding.root.setOnClickListener {
                onItemClick(
                    item.id,
                    (item.chatName ?: item.name)!!,
                    item.title ?: item.subtitle.orEmpty(),
                    item.conversationType,
                )
            }
        }
    }

    companion object {
        /**
         * The same id means the same room. Contents are compared with equals, so any field that
         * changed rebinds the row.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChatMessage>() {
            override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage) =
                oldItem == newItem
        }
    }
}
