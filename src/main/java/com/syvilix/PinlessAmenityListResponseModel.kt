/*
 * Data holder pairing sts and msg with a list of PinlessAmenityModel entries.
 */
package com.syvilix

data class PinlessAmenityListResponseModel(
    val sts: Int,
    val msg: String,
    val data: List<PinlessAmenityModel>
)
