/*
 * Envelope pairing nudge data with a status code, message and time zone.
 */
package com.app.nobrokerhood.newnobrokerhood.forum.data.model

data class ForumNudgeResponseWrapper(
    val data: ForumNudgeResponseModel,
    val msg: String,
    val sts: Int,
    val timeZone: String,
)
