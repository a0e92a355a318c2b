package chat.group

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A chat group kept in the local chat database. The avatar is an empty string when the group has
 * none.
 */
@Entity(tableName = "t_group")
data class GroupRecord(
    @PrimaryKey
    @ColumnInfo
    val groupId: String,

    @ColumnInfo
    val name: String,

    @ColumnInfo
    val avatar: String = ""
)

/**
 * One user's membership of one group, with the member's scope in it (participant, moderator,
 * admin).
 */
@Entity(tableName = "t_group_member", primaryKeys = ["groupId", "userId"])
data class GroupMemberRecord(
    @ColumnInfo
    val groupId: String,

    @ColumnInfo
    val userId: String,

    @ColumnInfo
    val scope: String = ""
)
