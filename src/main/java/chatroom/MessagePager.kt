/*
 * Builds the paged flow of chat rooms from the local database.
 */
package chatroom

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import chatitem.ChatRoomItem as ChatMessage
import app.database.ChatRoomDbHelper
import kotlinx.coroutines.flow.Flow

class MessagePager(
    private val localDbManger: ChatRoomDbHelper
) {
    /**
     * Pages hold 20 items, and the factory yields a new source on each invalidation.
     */
    fun messagesFlow(): Flow<PagingData<ChatMessage>> =
        Pager(
            PagingConfig(pageSize = 20),
            pagingSourceFactory = { localDbManger.getMessagesPagingSource() }
        ).flow
}
