/*
 * Binds an image message row: exactly one of two image containers is made visible and the other
 * gone, chosen by isSelfMessage, and messageData is handed to ImageLoader for the visible image
 * view along with R.drawable.ic_person.
 */
package chat.detail

import android.view.View
import com.selrezo.chatSdk.R
import databinding.ChatImageItemBinding
import app.image.ImageLoader

internal class ImageMessageViewHolder(
    private val binding: ChatImageItemBinding
) : MessageViewHolder(binding) {

    override fun bind(messageItem: MessageViewData) {
        // Both branches set both visibilities, so a recycled row never keeps the previous side's
        // container.
        if (!messageItem.isSelfMessage) {
            binding.myImgContainer.visibility = View.VISIBLE
            binding.hisImgContainer.visibility = android.view.View.GONE
            ImageLoader.load(binding.myImgMsg,
                messageItem.model.messageData,
                R.drawable.ic_person)
        } else {
            binding.myImgContainer.visibility = android.view.View.GONE
            binding.hisImgContainer.visibility = View.VISIBLE
            ImageLoader.load(binding.hisImgMsg,
                messageItem.model.messageData,
                R.drawable.ic_person)
        }
    }


}
