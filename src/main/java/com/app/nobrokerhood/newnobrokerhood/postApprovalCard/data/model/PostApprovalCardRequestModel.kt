package com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model

/**
 * What the post-approval card feed is asked for: the user and society, a card tag (empty for all),
 * the page and page size, whether only active cards are wanted, and the visit the card follows
 * (visitJson, the profile-and-visit JSON of the approval push).
 */
data class PostApprovalCardRequestModel(
    val userId: String?,
    val societyId: String?,
    val cardTag: String?,
    val page: String?,
    val pageSize: String?,
    val active: String?,
    val visitJson: String?
)
