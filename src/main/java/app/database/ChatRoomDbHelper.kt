package app.database

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import chat.group.GroupMemberRecord
import chat.group.GroupRecord
import chat.model.MessageStatus
import chat.user.UserRecord
import chatitem.ChatRoomItem
import com.selrezo.chatSdk.data.local.AppDatabase

/**
 * Rooms, users and groups of the local chat database, as the chat sync and the room and user
 * lists use them.
 */
class ChatRoomDbHelper(private val appDatabase: AppDatabase) {

    suspend fun insertRoom(room: ChatRoomEntity) = appDatabase.conversationDao().insertChatRoom(room)

    suspend fun insertUser(user: UserRecord) = appDatabase.userDao().insertUser(user)

    suspend fun insertGroup(group: GroupRecord) = appDatabase.conversationDao().insertGroup(group)

    suspend fun insertGroupMember(member: GroupMemberRecord) = appDatabase.userDao().insertGroupMember(member)

    suspend fun getConversations(): List<ChatRoomEntity> = appDatabase.conversationDao().getConversations()

    /**
     * The stored room with this id, or null.
     */
    suspend fun getEntry(id: String): ChatRoomEntity? = appDatabase.conversationDao().getRoomById(id)

    /**
     * A new source over the room list each time, as paging asks for one per invalidation.
     */
    fun getMessagesPagingSource(): PagingSource<Int, ChatRoomItem> = RoomListPagingSource(appDatabase)

    /**
     * Pages the room list by offset: the key is the offset of the page's first row, or for a
     * prepend the offset of the row just after the page.
     */
    private class RoomListPagingSource(private val appDatabase: AppDatabase) : PagingSource<Int, ChatRoomItem>() {

        // As Room's own paging sources: a change to the rooms, messages, users or groups ends this
        // source, so the list loads again with the new rows.
        private val observer = object : InvalidationTracker.Observer(arrayOf("t_chat_room", "t_chat_message", "t_user", "t_group")) {
            override fun onInvalidated(tables: Set<String>) = invalidate()
        }

        init {
            registerInvalidatedCallback { appDatabase.invalidationTracker.removeObserver(observer) }
        }

        override fun getRefreshKey(state: PagingState<Int, ChatRoomItem>): Int? {
            val anchor = state.anchorPosition ?: return null
            return maxOf(0, anchor - state.config.initialLoadSize / 2)
        }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ChatRoomItem> {
            val key = params.key ?: 0
            val limit = if (params is LoadParams.Prepend) minOf(key, params.loadSize) else params.loadSize
            val offset = if (params is LoadParams.Prepend) key - limit else key
            appDatabase.invalidationTracker.addObserver(observer)
            return try {
                val rows = appDatabase.conversationDao()
                    .getRoomItems(MessageStatus.RECEIVED, MessageStatus.WAITING, limit, offset)
                LoadResult.Page(
                    data = rows,
                    prevKey = if (offset == 0) null else offset,
                    nextKey = if (rows.size < params.loadSize) null else offset + rows.size
                )
            } catch (e: Exception) {
                LoadResult.Error(e)
            }
        }
    }
}
