package app.userlist

import androidx.paging.Pager
import androidx.paging.PagingConfig
import app.database.ChatRoomDbHelper
import app.database.ChatRoomEntity
import chat.user.UserRecord
import com.cometchat.pro.models.User
import javax.inject.Provider

internal class UserListRepository(
    private val userListPagingDataSource: Provider<UserListPagingSource>,
    private val pagingConfig: PagingConfig,
    private val localDbManger: ChatRoomDbHelper
) {

    /**
     * Looks up a cached entry by tag through the local database helper.
     */
    suspend fun fetchCachedEntry(tag: String) = localDbManger.getEntry(tag)

    /**
     * Builds a Pager with the injected config. Each source the factory returns is a new one from
     * userListPagingDataSource, with its own users request.
     */
    fun getPagingData(tag: String,): Pager<Int, User> {
        return Pager(
            config = pagingConfig,
            pagingSourceFactory = {
                val response = userListPagingDataSource.get()
                System.out.println("FollowRepository.getFollows $response")
                response
            }
        )
    }

    /**
     * Writes go through the local database helper and suspend until it returns.
     */
    suspend fun insertRecord(record: UserRecord) = localDbManger.insertUser(record)

    suspend fun insertEntry(entry: ChatRoomEntity) = localDbManger.insertRoom(entry)
}
