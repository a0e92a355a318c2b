/*
 * Pulls the members of each given group from CometChat in pages of 50 and writes every member's
 * user and membership rows through ChatRoomDbHelper. execute walks the group ids, and
 * fetchGroupMembers turns the callback-based fetchNext into a suspend call. fetchGroupMembers
 * recurses on the same request until a short or empty page arrives.
 */
package app.chat.sync

import com.cometchat.pro.core.CometChat
import com.cometchat.pro.core.GroupMembersRequest
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.GroupMember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import auth.UserAuthChecker
import app.database.ChatRoomDbHelper

class GroupUserSyncWorkManager(private val chatRoomDbHelper: ChatRoomDbHelper) {
    /**
     * A null list is treated as empty, so the result is success.
     */
    suspend fun execute(groupIds: List<String>?): Result<Unit> = withContext(Dispatchers.IO) {
        return@withContext runCatching {
            // Every group is synced even after one fails; the first failure is reported at the end.
            val failures = groupIds.orEmpty().mapNotNull { gId->
                val gMemberReq = GroupMembersRequest.GroupMembersRequestBuilder(gId).setLimit(50).build()
                fetchGroupMembers(gId, gMemberReq).exceptionOrNull()
            }
            // runCatching turns this throw into Result.failure for the caller.
            if (failures.isNotEmpty()) throw failures[0]
        }
    }

    private suspend fun fetchGroupMembers(groupId:String, request: GroupMembersRequest): Result<Unit> {
        return suspendCoroutine { cont->
            request.fetchNext(object :CometChat.CallbackListener<List<GroupMember>>(){
                override fun onSuccess(members: List<GroupMember>?) {
                    // The callback is not a coroutine, so a new IO scope is needed for the
                    // database writes and the recursive suspend call.
                    CoroutineScope(Dispatchers.IO).launch {
                        if (members.isNullOrEmpty()) {
                            cont.resume(Result.success(Unit))
                            return@launch
                        }

                        val users=UserAuthChecker.mapGroupMembers(members, groupId)

                        users.forEach {u-> chatRoomDbHelper.insertUser(u.user);chatRoomDbHelper.insertGroupMember(u.groupMember); }

                        // a full page means more members may follow, so fetch the next page
                        if (members.size == 50) {
                            // This reuses the same request and passes the later pages' result up.
                            // For example, 120 members give pages of 50, 50 and 20. With exactly
                            // 100 members, a third fetch comes back empty and ends at the empty
                            // check.
                            cont.resume(fetchGroupMembers(groupId, request))
                            return@launch
                        }
                        cont.resume(Result.success(Unit))

                    }
                }

                override fun onError(e: CometChatException) {
                    e.printStackTrace()
                    // The error is resumed as a value rather than thrown, so execute can move on
                    // to the next group.
                    cont.resume(Result.failure(e))
                }
            })
        }
    }
}
