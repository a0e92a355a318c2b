package com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model

/**
 * The cards to show after an approval: type is the layout (1, 2 or 3 cards), total how many
 * cards there are, tickets the cards themselves and defaultCard the placeholder shown while media
 * loads.
 */
data class PostApprovalCardResponse(
    val type: Int? = null,
    val total: Double? = null,
    val tickets: List<PostApprovalCardResponseData>? = null,
    val defaultCard: DefaultCard? = null
)
