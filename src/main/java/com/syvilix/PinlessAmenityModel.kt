package com.syvilix

/**
 * An amenity door with a pin-less entry box, or a guard in reach (then passcode is the guard's
 * passcode and amenityName his area). amenityIdShortCode and societyIdShortCode are the short
 * codes the door's beacon and the unlock beacon carry; macId is the door box's Bluetooth address
 * (used by the v2 boxes, isPinlessV2, which are unlocked over a GATT connection); hasClasses tells
 * that entry depends on a class subscription. An entry whose amenityName is a single space is a
 * blank cell of the radar grid.
 */
data class PinlessAmenityModel(
    val amenityId: String,
    val amenityIdShortCode: String,
    val societyIdShortCode: String,
    var amenityName: String,
    val hasClasses: Boolean,
    val macId: String,
    var amenityIcon: String?,
    var passcode: String?,
    val doorId: String
) {
    var isPinlessV2: Boolean? = null
}
