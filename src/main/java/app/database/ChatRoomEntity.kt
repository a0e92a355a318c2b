package app.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import chat.model.ConversationType

/**
 * A chat room in the local chat database. Its id is the other side's id: the user's uid for a
 * one-to-one room, the group's guid for a group, so the room and its receiver share one id.
 * conversationId is the chat service's id of the conversation, empty until the service names it;
 * lastMessageId is the id of the newest stored message, 0 while none is stored.
 */
@Entity(tableName = "t_chat_room")
data class ChatRoomEntity(
    @PrimaryKey
    @ColumnInfo
    val id: String,

    @ColumnInfo
    val conversationType: ConversationType,

    @ColumnInfo
    val conversationId: String = "",

    @ColumnInfo
    val lastMessageId: Int = 0,

    @ColumnInfo
    val updatedAt: Long = 0L
)
