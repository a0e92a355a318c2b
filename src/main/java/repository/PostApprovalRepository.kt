/*
 * Unpacks a PostApprovalCardRequestModel into the separate arguments of
 * PollApi.getPostApprovalCard and returns its response as is.
 */
package repository

import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardRequestModel
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardResponseModel
import poll.PollApi

/**
 * Fetches the post-approval cards from the server; errors reach the caller as exceptions.
 */
class PostApprovalRepository(private val pollApi: PollApi) {

    /**
     * Arguments are positional, so their order must match PollApi's parameter list; no value is
     * checked or defaulted here.
     */
    suspend fun getPostApprovalCard(request: PostApprovalCardRequestModel): PostApprovalCardResponseModel =
        pollApi.getPostApprovalCard(
            request.userId,
            request.societyId,
            request.cardTag,
            request.page,
            request.pageSize,
            request.active,
            request.visitJson
        )
}
