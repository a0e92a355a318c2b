package com.syvilix

/**
 * Reply envelope of an amenity's classes: a status code, a message and the classes.
 */
data class PinlessClassListResponseModel(
    val sts: Int,
    val msg: String,
    val data: PinlessClass
)
