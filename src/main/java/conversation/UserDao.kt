package conversation

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import chat.group.GroupMemberRecord
import chat.user.UserRecord
import kotlinx.coroutines.flow.Flow

/**
 * Chat users and group memberships of the local chat database.
 */
@Dao
interface UserDao {

    /**
     * REPLACE overwrites a stored user with the same id, so names and avatars stay current.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: UserRecord)

    @Query("SELECT * FROM t_user WHERE userId = :userId")
    suspend fun getUserById(userId: String): UserRecord?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroupMember(member: GroupMemberRecord)

    /**
     * The users of one group; re-emits when users or memberships change.
     */
    @Query("SELECT u.* FROM t_user u INNER JOIN t_group_member gm ON gm.userId = u.userId WHERE gm.groupId = :groupId ORDER BY u.name")
    fun observeGroupMembers(groupId: String): Flow<List<UserRecord>>
}
