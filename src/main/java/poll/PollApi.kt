package poll

import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardResponseModel
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Server calls of the cards shown after a visitor is approved or denied (the DI graph builds it
 * for the post-approval view model).
 */
interface PollApi {

    /**
     * The cards for one approval. visitJson is the profile-and-visit JSON of the approval push, so
     * the server can pick cards that fit the visit.
     */
    @FormUrlEncoded
    @POST("api/v1/secured/post-approval/cards")
    suspend fun getPostApprovalCard(
        @Field("userId") userId: String?,
        @Field("societyId") societyId: String?,
        @Field("cardTag") cardTag: String?,
        @Field("page") page: String?,
        @Field("pageSize") pageSize: String?,
        @Field("active") active: String?,
        @Field("visitJson") visitJson: String?
    ): PostApprovalCardResponseModel
}
