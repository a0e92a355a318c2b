package com.app.nobrokerhood.newnobrokerhood.promotions.data

/**
 * Asks for the promotions of one screen (activityName) for this user. audience maps each scope
 * level (apartment, society, city, country) to the ids the user belongs to at that level.
 */
data class PromotionRequest(
    val userId: String?,
    val userType: String,
    val isAdmin: Boolean,
    val context: String,
    val activityName: String,
    val audience: Map<String, List<String>>
)
