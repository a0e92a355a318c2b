/*
 * Fetches a forum nudge response from the forum API and returns only its data part.
 */
package app.forum

import com.app.nobrokerhood.newnobrokerhood.forum.data.model.ForumNudgeRequestModel
import com.app.nobrokerhood.newnobrokerhood.forum.data.model.ForumNudgeResponseModel
import app.api.ForumApi

class ForumRepository constructor(private val forumApi: ForumApi) {
    /**
     * There is no try/catch, so any exception thrown by the suspending API call reaches the
     * caller.
     */
    suspend fun getForumNudgeUrl(nudgeRequest: ForumNudgeRequestModel): ForumNudgeResponseModel =
        forumApi.getForumNudgeUrl(nudgeRequest).data
}
