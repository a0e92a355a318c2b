package chatitem

import chat.model.ConversationType
import chat.model.MessageStatus

/**
 * One row of the chat room list: a room joined with its user or group and its newest message.
 * For a one-to-one room the user columns are set (title, chatName, avatarUrl), for a group the
 * group columns (subtitle, name, fallbackAvatarUrl); the others are null. lastMessage and senderId
 * are null while the room has no stored message; timestamp is then the room's own update time.
 * unreadCount counts the messages that arrived in the room and were not read yet.
 */
data class ChatRoomItem(
    val id: String,
    val conversationType: ConversationType,
    val title: String?,
    val subtitle: String?,
    val chatName: String?,
    val name: String?,
    val avatarUrl: String?,
    val fallbackAvatarUrl: String?,
    val lastMessage: String?,
    val timestamp: Long,
    val senderId: String?,
    val status: MessageStatus,
    val unreadCount: Int
)
