/*
 * Declares Room queries over t_chat_message: observable reads that emit again as rows change,
 * one-off lookups, inserts that replace clashing rows, and updates that move the delivery status
 * of one message, a list of ids, or a whole room.
 */
package chat.message

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import chat.model.ConversationType
import chat.model.MessageStatus
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatMessageDao {

    /**
     * Joins each message to its room row and matches both directions between the two users, so
     * sent and received messages list together, oldest first.
     */
    @Query("SELECT * FROM t_chat_message, t_chat_room WHERE localRoomId = utilId" +
            " AND ((senderId=:senderId AND receiverId=:receiverId) OR (senderId=:receiverId AND receiverId=:senderId)) AND roomType = :conversationType" +
            " ORDER BY sentTimestamp")
    fun observeConversation(senderId: String, receiverId: String, conversationType: ConversationType): LiveData<List<MessageEntity>>

    /**
     * Lists newest first, the reverse of observeConversation's order.
     */
    @Query("SELECT * FROM t_chat_message WHERE localRoomId = :roomId ORDER BY sentTimestamp DESC")
    fun getMessagesFlow(roomId: String): Flow<List<MessageEntity>>

    @Query("SELECT * FROM t_chat_message WHERE localRoomId = :roomId AND deliveryStatus = :status")
    fun observeMessagesByStatus(roomId: String, status: MessageStatus): LiveData<List<MessageEntity>>

    /**
     * Not suspend, so the count runs on the caller's thread; an empty room gives 0.
     */
    @Query("SELECT COUNT(*) FROM t_chat_message WHERE localRoomId = :roomId")
    fun countMessagesInRoom(roomId: String): Int

    /**
     * REPLACE removes any row with the same primary key before writing, so re-inserting a stored
     * message overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(chatMessage: MessageEntity)

    @Query("DELETE FROM t_chat_message WHERE messageId = :messageId")
    fun deleteMessageById(messageId: Int)

    @Query("DELETE FROM t_chat_message;")
    fun clearMessages()

    /**
     * Selects the row by rowId, not by messageId.
     */
    @Query("UPDATE t_chat_message SET deliveryStatus = :status where rowId = :id")
    fun updateStatusById(id: Int, status: MessageStatus)

    @Query("UPDATE t_chat_message SET mediaRemoteUrl = :remoteUrl, mediaLocalUrl = :remoteUrl,deliveryStatus = :status where rowId = :id")
    fun updateStatusAndRemoteUrl(id: Int, status: MessageStatus, remoteUrl: String)

    // db to db
    @Query("UPDATE t_chat_message SET deliveryStatus = :toStatus where deliveryStatus = :fromStatus AND sentTimestamp <= :sentTime AND localRoomId = :roomId AND receiverId = :userId")
    fun updateStatusesWithTime(fromStatus: MessageStatus, toStatus: MessageStatus, roomId: String, userId: String, sentTime: Long)

    /**
     * Sets one status on every listed id; for example, ids [3, 7] with SEEN update both rows.
     */
    @Query("UPDATE t_chat_message SET deliveryStatus = (:status) where messageId in (:messageIds)")
    fun updateStatusByIds(messageIds: List<Long>, status: MessageStatus)

    /**
     * Returns null when nothing matches; ChatMessageDbHelperImpl turns that into id 0.
     */
    @Query("SELECT * FROM t_chat_message WHERE messageId = :localId")
    fun getMessageByLocalId(localId: String): MessageEntity?

    @Query("UPDATE t_chat_message SET deliveryStatus = :toStatus where deliveryStatus = :fromStatus AND localRoomId = :roomId AND receiverId = :receiverId")
    fun updateRoomStatuses(fromStatus: MessageStatus, toStatus: MessageStatus, roomId: String, receiverId: String)

    @Query("SELECT * FROM t_chat_message")
    fun getAllMessages(): LiveData<List<MessageEntity>>

    /**
     * Writes the delivery time and the status together for one message in a single statement.
     */
    @Query("UPDATE t_chat_message SET deliveredTimestamp = :deliveredTimestamp, deliveryStatus = :status where messageId = :messageId")
    suspend fun updateDeliveryStatus(deliveredTimestamp: Long, status: MessageStatus, messageId: Int)

    /**
     * Applies the same REPLACE rule as insertMessage to each message in the list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(messages: List<MessageEntity>)
}
