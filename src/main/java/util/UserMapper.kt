package util

import app.database.ChatRoomEntity
import chat.model.ConversationType
import chat.user.UserRecord
import com.cometchat.pro.models.User

/**
 * Turns a user picked from the chat user list into local chat rows.
 */
object UserMapper {

    /**
     * A one-to-one room with this user, its id being the user's uid, updated now.
     */
    fun mapToEntry(uid: String): ChatRoomEntity =
        ChatRoomEntity(id = uid, conversationType = ConversationType.INDIVIDUAL, updatedAt = System.currentTimeMillis())

    fun mapToRecord(user: User): UserRecord = UserRecord(user.uid, user.name ?: "", user.avatar ?: "")
}
