package conversation

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.database.ChatRoomEntity
import chat.group.GroupRecord
import chat.model.ConversationType
import chat.model.MessageStatus
import chatitem.ChatRoomItem

/**
 * Chat rooms and groups of the local chat database.
 */
@Dao
interface ConversationDao {

    /**
     * REPLACE overwrites a stored room with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChatRoom(room: ChatRoomEntity)

    @Query("SELECT * FROM t_chat_room WHERE id = :id")
    suspend fun getRoomById(id: String): ChatRoomEntity?

    @Query("SELECT * FROM t_chat_room ORDER BY updatedAt DESC")
    suspend fun getConversations(): List<ChatRoomEntity>

    @Query("UPDATE t_chat_room SET lastMessageId = :messageId WHERE id = :roomId")
    suspend fun updateLastMessageId(roomId: String, messageId: Int)

    /**
     * Records the chat service's conversation id once a message of the room was sent.
     */
    @Query("UPDATE t_chat_room SET conversationId = :conversationId WHERE id = :roomId")
    suspend fun markRoomSent(roomId: String, conversationId: String)

    @Query("SELECT COUNT(*) FROM t_chat_message WHERE localRoomId = :roomId")
    fun countMessagesInRoom(roomId: String): Int

    @Query("SELECT conversationType FROM t_chat_room WHERE id = :roomId")
    fun getRoomSummary(roomId: String): ConversationType

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroup(group: GroupRecord)

    @Query("SELECT * FROM t_group WHERE groupId = :groupId")
    suspend fun getGroupById(groupId: String): GroupRecord?

    /**
     * One page of the room list, newest activity first. unreadStatus is the status that counts as
     * unread; defaultStatus stands in for rooms without a stored message.
     */
    @Query("SELECT r.id AS id, r.conversationType AS conversationType," +
            " u.name AS title, g.name AS subtitle, u.userId AS chatName, g.groupId AS name," +
            " u.avatar AS avatarUrl, g.avatar AS fallbackAvatarUrl," +
            " m.messageData AS lastMessage, COALESCE(m.sentTimestamp, r.updatedAt) AS timestamp," +
            " m.senderId AS senderId, COALESCE(m.deliveryStatus, :defaultStatus) AS status," +
            " (SELECT COUNT(*) FROM t_chat_message c WHERE c.localRoomId = r.id AND c.deliveryStatus = :unreadStatus) AS unreadCount" +
            " FROM t_chat_room r" +
            " LEFT JOIN t_user u ON u.userId = r.id" +
            " LEFT JOIN t_group g ON g.groupId = r.id" +
            " LEFT JOIN t_chat_message m ON m.messageId = r.lastMessageId" +
            " ORDER BY timestamp DESC LIMIT :limit OFFSET :offset")
    suspend fun getRoomItems(
        unreadStatus: MessageStatus,
        defaultStatus: MessageStatus,
        limit: Int,
        offset: Int
    ): List<ChatRoomItem>
}
