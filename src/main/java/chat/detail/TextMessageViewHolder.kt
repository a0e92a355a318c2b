/*
 * Binds a text message row whose layout holds two bubbles, one for the other side and one for
 * self. bind hides one bubble and then styles the other: its notch and background drawable, top
 * margin, text and date. It also sets the sender name in groups, or the delivery status icon for
 * the user's own messages. Because holders are recycled, each branch sets visibility, margin and
 * background explicitly rather than relying on layout defaults.
 */
package chat.detail

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.selrezo.chatSdk.R
import databinding.ChatDetailItemBinding
import chat.model.ConversationType
import chat.model.MessageStatus

internal class TextMessageViewHolder(
    private val binding: ChatDetailItemBinding,
    private val conversationType: ConversationType
) : MessageViewHolder(binding) {

    /**
     * The when has no else and covers every MessageStatus, so a new status needs a mapping here
     * before this compiles. DELIVERED and RECEIVED show the same icon.
     */
    private fun getStatusIcon(status: MessageStatus): Int {
        return when (status) {
            MessageStatus.WAITING -> R.drawable.ic_sending
            MessageStatus.SENT -> R.drawable.ic_sent
            MessageStatus.DELIVERED -> R.drawable.ic_delivered
            MessageStatus.RECEIVED -> R.drawable.ic_delivered
            MessageStatus.SEEN -> R.drawable.ic_seen
        }
    }

    /**
     * Converts dp to pixels using the screen density and truncates the result. For example, at
     * density 2.75, 16 dp gives 44.0 and 6 dp gives 16.5, which is returned as 16.
     */
    private fun dpToPx(dp: Int, context: Context): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
            context.resources.displayMetrics).toInt()
    }

    override fun bind(messageItem: MessageViewData) {
        // The self bubble is hidden first, since this holder may have shown a self message before.
        if (!messageItem.isSelfMessage) {
            // other user's message (left side)
            binding.selfMessageItem
                .messageContainer
                .visibility = View.GONE
            val otherBinding = binding.nonSelfMessageItem
            // For the non-notch case, INVISIBLE rather than GONE keeps the notch view occupying
            // its space in the layout.
            val backgroundResource = if (messageItem.shouldShowNotch) {
                otherBinding.notchView
                    .visibility = View.VISIBLE
                R.drawable.left_notch_white_bg
            } else {
                otherBinding.notchView
                    .visibility = View.INVISIBLE
                R.drawable.white_background_rect
            }

            // A notched bubble gets 16 dp above it and an un-notched one 6 dp. The other three
            // margins are kept as they are.
            val topMargin = if (messageItem.shouldShowNotch) dpToPx(16, binding.root.context) else dpToPx(6, binding.root.context)
            val params = otherBinding.messageContainer.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(
                params.leftMargin,
                topMargin,
                params.rightMargin,
                params.bottomMargin
            )
            // Reassigning the params makes the view request a new layout, so the changed margin
            // takes effect.
            otherBinding.messageContainer.layoutParams = params
            otherBinding.messageBackground
                .setBackgroundResource(backgroundResource)
            otherBinding.messageContainer
                .visibility = View.VISIBLE
            otherBinding.messageText.text = messageItem.model.messageData
            otherBinding.dateText.text = messageItem.displayDate
            // The name shows only in group conversations with a non-empty name. Its text is set
            // even while it is hidden.
            val showGroupName = conversationType == ConversationType.GROUP &&
                    !messageItem.userName.isNullOrEmpty()
            otherBinding.userNameText
                .visibility = if (showGroupName) View.VISIBLE else View.GONE
            otherBinding.userNameText.text = messageItem.userName
        } else {
            binding.nonSelfMessageItem
                .messageContainer
                .visibility = View.GONE
            val selfBinding = binding.selfMessageItem
            val backgroundResource = if (messageItem.shouldShowNotch) {
                selfBinding.notchView
                    .visibility = View.VISIBLE
                R.drawable.right_notch_green_bg
            } else {
                selfBinding.notchView
                    .visibility = View.INVISIBLE
                R.drawable.green_background_rect
            }

            // Same margin rule as the other side: 16 dp with a notch, 6 dp without.
            val topMargin = if (messageItem.shouldShowNotch) dpToPx(16, binding.root.context) else dpToPx(6, binding.root.context)
            val paramsSelf = selfBinding.messageContainer.layoutParams as ViewGroup.MarginLayoutParams
            paramsSelf.setMargins(
                paramsSelf.leftMargin,
                topMargin,
                paramsSelf.rightMargin,
                paramsSelf.bottomMargin)
            selfBinding.messageContainer.layoutParams = paramsSelf

            selfBinding.messageBackground
                .setBackgroundResource(backgroundResource)
            // self bubble
            selfBinding.messageContainer
                .visibility = View.VISIBLE
            selfBinding.messageText.text = messageItem.model.messageData
            selfBinding.dateText.text = messageItem.displayDate
            // Only self bubbles show a status icon, picked from the entity's deliveryStatus.
            selfBinding.statusIcon.visibility = View.VISIBLE
            selfBinding.statusIcon.setImageResource(getStatusIcon(messageItem.model.deliveryStatus))
        }
    }


}
