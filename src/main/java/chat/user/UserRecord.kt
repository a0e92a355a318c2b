package chat.user

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A chat user kept in the local chat database: the other side of a one-to-one room or a member of
 * a group. The avatar is an empty string when the user has none.
 */
@Entity(tableName = "t_user")
data class UserRecord(
    @PrimaryKey
    @ColumnInfo
    val userId: String,

    @ColumnInfo
    val name: String,

    @ColumnInfo
    val avatar: String = ""
)
