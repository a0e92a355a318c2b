/*
 * Holds the configurable texts and timing values for the pinless access flow. Gson maps each JSON
 * key named in a @SerializedName annotation onto its field. Every field is nullable and defaults
 * to null, so any key missing from the JSON leaves its field null, and readers must supply their
 * own fallback.
 */
package com.syvilix

import com.google.gson.annotations.SerializedName

data class PinlessFirebaseDynamicModel(

    @SerializedName("radarTopText")
    val radarTopText: String? = null,

    @SerializedName("scanningTimeOut")
    val scanningTimeOut: Long? = null,

    @SerializedName("showSuccessScreenTime")
    val showSuccessScreenTime: Long? = null,

    @SerializedName("validatingTimeOut")
    val validatingTimeOut: Long? = null,

    @SerializedName("classListTopText")
    val classListTopText: String? = null,

    @SerializedName("btnText")
    val btnText: String? = null,

    @SerializedName("validationText")
    val validationText: String? = null,

    @SerializedName("guardFailedText")
    val guardFailedText: String? = null,

    @SerializedName("guardGrantedText")
    val guardGrantedText: String? = null,

    @SerializedName("boxFailedText")
    val boxFailedText: String? = null,

    @SerializedName("boxGrantedText")
    val boxGrantedText: String? = null,

    @SerializedName("validationTextForGuard")
    val validationTextForGuard: String? = null,

    @SerializedName("notFoundText")
    val notFoundText: String? = null
)
