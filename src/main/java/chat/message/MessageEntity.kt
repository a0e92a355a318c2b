/*
 * Defines the Room row for one chat message: room, sender and receiver ids, payload and type,
 * timestamps, delivery status and media URLs. messageId is generated on insert, so new messages
 * are built with null and get their id from the database. equals and hashCode compare the
 * constructor fields and leave out rowId and roomType.
 */
package chat.message

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import chat.model.ConversationType
import chat.model.MessageStatus
import chat.model.MessageType
import chat.util.TimeProvider

/**
 * The composite index serves the sender and receiver pair filter used by the conversation query.
 */
@Entity(tableName = "t_chat_message",
        indices = [(Index(value = ["senderId", "receiverId"]))])
class MessageEntity(

        @PrimaryKey(autoGenerate = true)
        @NonNull
        @ColumnInfo
        val messageId: Int? = null,

        @ColumnInfo
        var localRoomId: String,

        @ColumnInfo
        val senderId: String,

        @ColumnInfo
        val receiverId: String,

        @ColumnInfo
        val messageData: String,

        @ColumnInfo
        val messageType: MessageType = MessageType.TEXT,

        @ColumnInfo
        val sentTimestamp: Long = TimeProvider.now(),

        @ColumnInfo
        val deliveredTimestamp: Long? = 0L,

        @ColumnInfo
        val deliveryStatus: MessageStatus = MessageStatus.WAITING,

        val mediaLocalUrl: String = "",
        val mediaRemoteUrl: String = "",
        val thumbUrl: String? = "",
        val isSync: Boolean = false
) {

    // Not a constructor parameter, so a new entity starts at 0; updateStatusById and
    // updateStatusAndRemoteUrl select rows by this column.
    @ColumnInfo
    var rowId: Long = 0

    // Each entity built in code carries INDIVIDUAL here, and observeConversation filters on this
    // column.
    @ColumnInfo
    val roomType = ConversationType.INDIVIDUAL

    // Prints only the constructor fields; rowId and roomType are not shown.
    override fun toString(): String {
        return "MessageTable(messageId=$messageId, localRoomId=$localRoomId, senderId=$senderId, receiverId=$receiverId, messageData=$messageData, messageType=$messageType, sentTimestamp=$sentTimestamp, deliveredTimestamp=$deliveredTimestamp, deliveryStatus=$deliveryStatus, mediaLocalUrl=$mediaLocalUrl, mediaRemoteUrl=$mediaRemoteUrl, thumbUrl=$thumbUrl, isSync=$isSync)"
    }

    // Two entities are equal when all thirteen constructor fields match, even if their rowId
    // values differ.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageEntity) return false

        if (messageId != other.messageId) return false
        if (localRoomId != other.localRoomId) return false
        if (senderId != other.senderId) return false
        if (receiverId != other.receiverId) return false
        if (messageData != other.messageData) return false
        if (messageType != other.messageType) return false
        if (sentTimestamp != other.sentTimestamp) return false
        if (deliveredTimestamp != other.deliveredTimestamp) return false
        if (deliveryStatus != other.deliveryStatus) return false
        if (mediaLocalUrl != other.mediaLocalUrl) return false
        if (mediaRemoteUrl != other.mediaRemoteUrl) return false
        if (thumbUrl != other.thumbUrl) return false
        if (isSync != other.isSync) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same fields that equals compares, with null fields counting as 0, so equal
        // entities always hash equal.
        var result = messageId?.hashCode() ?: 0
        result = 31 * result + localRoomId.hashCode()
        result = 31 * result + senderId.hashCode()
        result = 31 * result + receiverId.hashCode()
        result = 31 * result + messageData.hashCode()
        result = 31 * result + messageType.hashCode()
        result = 31 * result + sentTimestamp.hashCode()
        result = 31 * result + (deliveredTimestamp?.hashCode() ?: 0)
        result = 31 * result + deliveryStatus.hashCode()
        result = 31 * result + mediaLocalUrl.hashCode()
        result = 31 * result + mediaRemoteUrl.hashCode()
        result = 31 * result + (thumbUrl?.hashCode() ?: 0)
        result = 31 * result + (if (isSync) 1 else 0)
        return result
    }
}
