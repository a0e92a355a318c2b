package auth

import chat.group.GroupMemberRecord
import chat.user.UserRecord
import com.cometchat.pro.models.GroupMember

/**
 * Turns a page of a group's members from the chat service into local rows: each member as a user
 * and as a membership of the group.
 */
object UserAuthChecker {

    class MemberRows(val user: UserRecord, val groupMember: GroupMemberRecord)

    fun mapGroupMembers(members: List<GroupMember>, groupId: String): List<MemberRows> =
        members.map {
            MemberRows(
                UserRecord(it.uid, it.name ?: "", it.avatar ?: ""),
                GroupMemberRecord(groupId, it.uid, it.scope ?: "")
            )
        }
}
