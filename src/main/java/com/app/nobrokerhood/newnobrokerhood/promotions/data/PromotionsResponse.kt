package com.app.nobrokerhood.newnobrokerhood.promotions.data

/**
 * The promotions the server picked for a screen; the first one is shown.
 */
data class PromotionsResponse(
    val data: List<PromotionData>?
)
