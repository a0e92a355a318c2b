/*
 * Fetches the remote conversation list page by page and stores each page locally before requesting
 * the next. execute resets the collected group IDs, then suspends until a chain of callbacks
 * finishes; each full page starts a nested fetch whose result becomes the outer result. The first
 * error, thrown or reported, ends the chain and reaches the caller through runCatching.
 */
package app.chat.sync

import com.cometchat.pro.core.CometChat
import com.cometchat.pro.core.ConversationsRequest
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.Conversation
import com.cometchat.pro.models.Group
import com.cometchat.pro.models.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.ConversationMapper
import app.database.ChatRoomDbHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * ConversationSyncWorkManager - Conversation Sync Work Manager
 * --------------------------------------------------------------
 * Copies conversations, users and groups from CometChat into the local chat database.
 *
 * Features:
 * - Pagination via recursive fetchNext
 *
 * Integration:
 * Uses CometChat ConversationsRequest API to fetch conversation and user data
 */
class ConversationSyncWorkManager(private val chatRoomDbHelper: ChatRoomDbHelper) {
    
    private val groupIds = ArrayList<String>()

    /**
     * Returns the IDs of every group conversation seen across all pages, or the first error as a
     * failure.
     */
    suspend fun execute(): Result<List<String>> = withContext(Dispatchers.IO) {
        runCatching {
            // Cleared so a repeated call does not return IDs collected by an earlier run.
            groupIds.clear()
            val conversationsRequest = ConversationsRequest.ConversationsRequestBuilder()
                .setLimit(50)
                .build()

            // Await completion before returning
            fetchAllRoomsFromRemote(conversationsRequest).getOrThrow()
            groupIds

        }
    }

    /**
     * Wraps one fetchNext call as a suspension that the callback resumes once.
     */
    private suspend fun fetchAllRoomsFromRemote(conversationsRequest: ConversationsRequest?): Result<Unit> =
        suspendCoroutine { continuation ->
            conversationsRequest?.fetchNext(FetchRoomsCallback(continuation, conversationsRequest))
        }

    private inner class FetchRoomsCallback(
        private val continuation: Continuation<Result<Unit>>,
        private val conversationsRequest: ConversationsRequest?
    ) : CometChat.CallbackListener<List<Conversation>>() {

        override fun onSuccess(conversations: List<Conversation>?) {
            // Work moves into a new IO coroutine because the database writes and the next-page
            // fetch are suspending calls.
            CoroutineScope(Dispatchers.IO).launch {
                // A null or empty page means the list is exhausted.
                if (conversations.isNullOrEmpty()) {
                    continuation.resume(Result.success(Unit))
                    return@launch
                }

                try {
                    updateLocalRoomAndUserDb(conversations)
                } catch (e: Exception) {
                    continuation.resume(Result.failure(e))
                    return@launch
                }

                // A full page of 50, matching the request limit, may have more behind it, while a
                // shorter page is the last; for example, 120 conversations load as 50, 50, then
                // 20.
                if (conversations.size == 50) {
                    val recursiveResult = fetchAllRoomsFromRemote(conversationsRequest)
                    continuation.resume(recursiveResult)
                } else {
                    continuation.resume(Result.success(Unit))
                }
            }
        }

        /**
         * A remote failure ends the whole chain, and pages already written stay in the database.
         */
        override fun onError(e: CometChatException) {
            e.printStackTrace()
            continuation.resume(Result.failure(e))
        }
    }

    private suspend fun updateLocalRoomAndUserDb(conversations: List<Conversation>) {
        conversations.forEach { conversation ->
            chatRoomDbHelper.insertRoom(ConversationMapper.toConversationRoom(conversation))
            // Conversations of type user, in any letter case, are stored as users; every other
            // type is cast to a group and its ID recorded.
            if ("user".equals(conversation.conversationType, ignoreCase = true)) {
                chatRoomDbHelper.insertUser(ConversationMapper.toUserRecord(conversation.conversationWith as User))
            } else {
                val groupRecord = ConversationMapper.toGroupRecord(conversation.conversationWith as Group)
                groupIds.add(groupRecord.groupId)
                chatRoomDbHelper.insertGroup(groupRecord)
            }
        }
    }
}
