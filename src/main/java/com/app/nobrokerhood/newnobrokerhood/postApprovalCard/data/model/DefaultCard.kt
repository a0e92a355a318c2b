package com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model

/**
 * The placeholder card: its image (cardMediaUrl, kept on the device for slow connections) and how
 * long, in milliseconds, a card waits for its media before showing the placeholder.
 */
data class DefaultCard(
    val cardMediaUrl: String? = null,
    val defaultWaitTime: Int? = null
)
