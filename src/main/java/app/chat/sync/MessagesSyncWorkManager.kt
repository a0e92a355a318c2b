/*
 * Pulls text messages for each locally stored conversation from the chat SDK and writes them to
 * the local message store. The public entry point runs on the IO dispatcher and builds a
 * 50-message request for each conversation, keyed by user or group id. It then launches a
 * coroutine per conversation that pages forward from the stored message id, or backward when none
 * is stored. Each page is mapped, inserted and passed to the delivery marker before the next page
 * is requested, and the entry point waits for all of these coroutines before returning.
 */
package app.chat.sync

import app.database.ChatRoomDbHelper
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.core.MessagesRequest
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.BaseMessage
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import chat.message.ChatMessageDbHelper
import chat.message.MessageDeliveryMarker
import chat.model.ConversationType
import com.selrezo.chatSdk.util.SessionManager
import util.MessageMapper

/**
 * Syncs the messages of every stored conversation into the local database,
 * running one independent paging loop per conversation.
 */
class MessagesSyncWorkManager(
    private val chatRoomDbHelper: ChatRoomDbHelper,
    private val chatMessageDbHelper: ChatMessageDbHelper,
    private val chatMessageRemoteHelper: MessageDeliveryMarker,
) {

    /**
     * Any exception thrown while conversations are read, requests are built or jobs are joined is
     * caught by runCatching and returned as a failed Result instead of propagating.
     */
    suspend fun execute(): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            fetchMessagesForConversations().getOrThrow()
        }
    }

    /**
     * Launches one independent paging loop per conversation: forward from the last known
     * message when there is one, otherwise backwards.
     */
    private suspend fun fetchMessagesForConversations(): Result<Unit> {
        // A separate scope lets the per-conversation loops run concurrently, and the caller still
        // waits for them through the job list joined below.
        val messagesFetchCoroutineScope = CoroutineScope(Dispatchers.IO)
        val jobList = mutableListOf<Job>()

        // One builder and one job are created per conversation. With no stored conversations the
        // job list stays empty and success is returned at once.
        chatRoomDbHelper.getConversations().forEach { conversation ->
            val builder = MessagesRequest.MessagesRequestBuilder()
                .setLimit(50)
                .setTypes(listOf("text"))

            // Individual conversations are addressed by UID and group ones by GUID. The stored
            // message id lookup is the same in both branches.
            val messageId =
                if (conversation.conversationType == ConversationType.INDIVIDUAL) {
                    builder.setUID(conversation.id)
                    chatMessageDbHelper.getMessageId(conversation.id)
                } else {
                    builder.setGUID(conversation.id)
                    chatMessageDbHelper.getMessageId(conversation.id)
                }

            // A positive id means messages are already stored, so fetching continues forward from
            // that id. Zero or a negative value leaves the request without an anchor, and it pages
            // backwards instead.
            if (messageId > 0) {
                builder.setMessageId(messageId)
                jobList += messagesFetchCoroutineScope.launch {
                    fetchNextMessages(
                        messagesRequest = builder.build(),
                        conversationId = conversation.id,
                        messageId = messageId,
                    )
                }
            } else {
                jobList += messagesFetchCoroutineScope.launch {
                    fetchPreviousMessages(
                        messagesRequest = builder.build(),
                        conversationId = conversation.id,
                        messageId = messageId,
                    )
                }
            }
        }

        // Suspends until every launched loop has finished. The Result each loop produces is not
        // collected here.
        jobList.joinAll()
        return Result.success(Unit)
    }

    /**
     * Recursively keeps fetching next pages until a page comes back smaller than the limit.
     */
    private suspend fun fetchNextMessages(
        messagesRequest: MessagesRequest,
        conversationId: String,
        messageId: Int,
    ): Result<Unit> = suspendCoroutine { continuation ->
        messagesRequest.fetchNext(object : CometChat.CallbackListener<List<BaseMessage>>() {
            override fun onSuccess(list: List<BaseMessage>?) {
                // The SDK callback is not a coroutine, so the suspending save and the recursive
                // fetch run in a new IO coroutine.
                CoroutineScope(Dispatchers.IO).launch {
                    if (!list.isNullOrEmpty()) {
                        saveMessageInDbAndUpdateStatus(list)
                        // A full page of exactly 50 means more may follow. Pages of 50, 50 and 12
                        // give three fetches, while an exact multiple of 50 ends only when the
                        // next call returns an empty list.
                        if (list.size != 50) {
                            // end of a conversation page-list
                            continuation.resume(Result.success(Unit))
                        } else {
                            // The same request object is passed back in. This continuation resumes
                            // only after the deeper call finishes, so the Result of the last page
                            // travels back up the chain.
                            continuation.resume(
                                fetchNextMessages(
                                    messagesRequest = messagesRequest,
                                    conversationId = conversationId,
                                    messageId = messageId,
                                )
                            )
                        }
                    } else {
                        continuation.resume(Result.success(Unit))
                    }
                }
            }

            // An SDK error ends this loop with a failed Result, and pages saved before it stay in
            // the database.
            override fun onError(e: CometChatException) {
                e.printStackTrace()
                continuation.resume(Result.failure(e))
            }
        })
    }

    /**
     * Recursively keeps fetching previous pages until a page comes back smaller than the limit.
     */
    private suspend fun fetchPreviousMessages(
        messagesRequest: MessagesRequest,
        conversationId: String,
        messageId: Int,
    ): Result<Unit> = suspendCoroutine { continuation ->
        messagesRequest.fetchPrevious(object : CometChat.CallbackListener<List<BaseMessage>>() {
            // Mirrors the forward callback but walks to older pages. Saving, the 50-item stop rule
            // and the recursion work the same way.
            override fun onSuccess(list: List<BaseMessage>?) {
                CoroutineScope(Dispatchers.IO).launch {
                    if (!list.isNullOrEmpty()) {
                        saveMessageInDbAndUpdateStatus(list)
                        if (list.size != 50) {
                            // end of a conversation page-list
                            continuation.resume(Result.success(Unit))
                        } else {
                            continuation.resume(
                                fetchPreviousMessages(
                                    messagesRequest = messagesRequest,
                                    conversationId = conversationId,
                                    messageId = messageId,
                                )
                            )
                        }
                    } else {
                        continuation.resume(Result.success(Unit))
                    }
                }
            }

            override fun onError(e: CometChatException) {
                e.printStackTrace()
                continuation.resume(Result.failure(e))
            }
        })
    }

    /**
     * Maps SDK messages to local entities, stores them, then hands them to the
     * remote helper.
     */
    private suspend fun saveMessageInDbAndUpdateStatus(list: List<BaseMessage>) {
        // Both fetch paths already skip empty pages, so this only matters for other callers.
        if (list.isEmpty()) {
            return
        }

        val localMessages = MessageMapper.toLocalMessages(list)
        // Insertion comes before delivery marking, so an exception from the insert skips marking
        // for that page.
        chatMessageDbHelper.insertMessages(localMessages)
        chatMessageRemoteHelper.markMessagesDelivered(localMessages)
    }
}
