package com.app.nobrokerhood.models

/**
 * equals, hashCode and copy use all three fields, and they are var, so changing one changes the
 * hashCode of an item already in a hashed set.
 */
data class CarouselListItem(
    var feature: String,
    var total: Int,
    var profileList: List<CarouselProfile>
)
