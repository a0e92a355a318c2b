/*
 * Loads users into Paging 3 pages by turning CometChat's callback-based fetchNext into a
 * suspending load. Page keys are integers that start at 0 and only move forward. The UsersRequest
 * passed in is asked for its next batch on every load. The key is used only to decide whether
 * another page follows.
 */
package app.userlist

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.core.UsersRequest
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.User
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class UserListPagingSource(
    private val pageSize: Int,
    private val userRequest: UsersRequest
):PagingSource<Int,User>() {
    /**
     * Takes the page nearest the anchor and derives the key from its nextKey, or else from its
     * prevKey; for example, a nextKey of 3 gives 4.
     */
    override fun getRefreshKey(state: PagingState<Int, User>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.nextKey?.plus(1) ?: anchorPage?.prevKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, User> {
        // A null key means the first load, so page 0.
        val page = params.key ?: 0
        // suspendCoroutine holds the load until one of the two callbacks resumes it.
        return suspendCoroutine {
            userRequest.fetchNext(object : CometChat.CallbackListener<List<User>>(){
                override fun onSuccess(users: List<User>?) {
                    // A full page means more may follow: with pageSize 30, 30 users on page 0 give
                    // nextKey 1, while 12 users give null and paging ends.
                    users?.let { u->
                        it.resume(
                            LoadResult.Page(
                                data = users,
                                prevKey = null, // Only paging forward.
                                nextKey = if (users.size == pageSize) page + 1 else null
                            )
                        )
                    }

                }

                // A failure becomes LoadResult.Error with the exception's message, or a default
                // text when there is none.
                override fun onError(e: CometChatException?) {
                    it.resume(
                        LoadResult.Error<Int, User>(Throwable(e?.message?:"Comet chat exception occurred"))
                    )
                }

            })
        }
    }
}
