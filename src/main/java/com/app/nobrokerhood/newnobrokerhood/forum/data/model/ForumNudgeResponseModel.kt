/*
 * Repository's nudge result, published to observers as ForumViewModel's success value.
 */
package com.app.nobrokerhood.newnobrokerhood.forum.data.model

data class ForumNudgeResponseModel(
    val nudgeType: String,
    val webDeepLink: String,
    val metaData: HashMap<String, Any>
)
