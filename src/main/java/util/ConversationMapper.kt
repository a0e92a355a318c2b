package util

import app.database.ChatRoomEntity
import chat.group.GroupRecord
import chat.model.ConversationType
import chat.user.UserRecord
import com.cometchat.pro.models.Conversation
import com.cometchat.pro.models.Group
import com.cometchat.pro.models.User

/**
 * Turns the chat service's conversations and their partners into rows of the local chat database.
 */
object ConversationMapper {

    /**
     * The room takes the partner's id (uid or guid) as its id; a conversation of any type other
     * than "user" is a group. The update time is the newest message's, in milliseconds.
     */
    fun toConversationRoom(conversation: Conversation): ChatRoomEntity {
        val with = conversation.conversationWith
        val isUser = "user".equals(conversation.conversationType, ignoreCase = true)
        val id = when (with) {
            is User -> with.uid
            is Group -> with.guid
            else -> conversation.conversationId
        }
        val lastMessage = conversation.lastMessage
        return ChatRoomEntity(
            id = id,
            conversationType = if (isUser) ConversationType.INDIVIDUAL else ConversationType.GROUP,
            conversationId = conversation.conversationId ?: "",
            lastMessageId = lastMessage?.id ?: 0,
            updatedAt = (lastMessage?.sentAt ?: 0L) * 1000L
        )
    }

    fun toUserRecord(user: User): UserRecord = UserRecord(user.uid, user.name ?: "", user.avatar ?: "")

    fun toGroupRecord(group: Group): GroupRecord = GroupRecord(group.guid, group.name ?: "")
}
