/*
 * Holds one message row's display state: the stored entity, plus a precomputed type, sender name,
 * date string, side, divider text and bubble notch flag.
 */
package chat.detail

import chat.message.MessageEntity
import chat.model.MessageType

data class MessageViewData(
    val model: MessageEntity,
    val messageType: MessageType = MessageType.UNKNOWN,
    val userName: String? = null,
    val displayDate: String? = null,
    val isSelfMessage: Boolean = false,
    val dividerText: String? = null,
    val shouldShowNotch: Boolean = false
)
