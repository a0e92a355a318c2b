/*
 * Models the categories reply: status, message and raw JSON entries.
 */
package com.app.nobrokerhood.inappreview

import com.google.gson.JsonObject

data class FeedbackCategoriesResponse(
    val sts: Int,
    val msg: String?,
    val data: JsonObject?
)
