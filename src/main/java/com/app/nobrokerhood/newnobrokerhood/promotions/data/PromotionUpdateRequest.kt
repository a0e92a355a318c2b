package com.app.nobrokerhood.newnobrokerhood.promotions.data

/**
 * Reports what the user did with a promotion: status is VIEWED, CLICKED or SKIPPED.
 */
data class PromotionUpdateRequest(
    val status: String,
    val userId: String?
)
