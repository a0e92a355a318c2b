package app.api

import com.app.nobrokerhood.newnobrokerhood.forum.data.model.ForumNudgeRequestModel
import com.app.nobrokerhood.newnobrokerhood.forum.data.model.ForumNudgeResponseWrapper
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Forum calls made through the secured Retrofit client.
 */
interface ForumApi {

    /**
     * Sends a discussion just posted (its id, title, text and society) and gets back the nudge to
     * show for it: its type, the web page to open and that page's data.
     */
    @POST("api/v1/secured/forum/nudge")
    suspend fun getForumNudgeUrl(@Body nudgeRequest: ForumNudgeRequestModel): ForumNudgeResponseWrapper
}
