package com.syvilix

import com.google.gson.annotations.SerializedName
import com.syvilix.classresponse.JsonMemberClass

/**
 * One class of an amenity (sent under the JSON name "class") and whether the resident's
 * subscription lets him in.
 */
data class PinlessClassListItem(
    val isAllowed: Boolean,
    @SerializedName("class")
    val jsonMemberClass: JsonMemberClass?
)
