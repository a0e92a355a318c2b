package com.syvilix

/**
 * Whether the resident may enter an amenity now (isEntryAllowed, with subtext saying why or why
 * not) and the classes held there with the resident's access to each.
 */
data class PinlessClass(
    val isEntryAllowed: Boolean,
    val subtext: String?,
    val classList: List<PinlessClassListItem>
)
