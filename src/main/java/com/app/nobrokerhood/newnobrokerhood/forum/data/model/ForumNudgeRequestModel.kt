/*
 * Input passed to the repository when requesting a nudge for a forum.
 */
package com.app.nobrokerhood.newnobrokerhood.forum.data.model

data class ForumNudgeRequestModel(
    val forumId: String,
    val forumTitle: String,
    val forumDesc: String,
    val societyId: String
)
