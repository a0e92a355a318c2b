package com.syvilix.classresponse

/**
 * A class held at an amenity (yoga, swimming lessons, ...): its id and name, whether it was
 * removed, its days and hours, the coach, the seats and fee, a picture and description, and the
 * facility it belongs to.
 */
data class JsonMemberClass(
    val id: String?,
    val deleted: Boolean,
    val startTime: String?,
    val endTime: String?,
    val name: String?,
    val days: String?,
    val coachName: String?,
    val capacity: Int?,
    val fee: Double?,
    val image: String?,
    val description: String?,
    val facilityId: String?
)
