package com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model

/**
 * Answer of the post-approval card feed, in the server's {"sts", "msg", "data"} shape.
 */
data class PostApprovalCardResponseModel(
    val sts: Int = 0,
    val msg: String? = null,
    val data: PostApprovalCardResponse? = null
)
