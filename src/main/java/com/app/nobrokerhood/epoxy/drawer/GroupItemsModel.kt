package com.app.nobrokerhood.epoxy.drawer

/**
 * An item inside a collapsible drawer group. id names what a tap on it does, webUrl the page it
 * opens; the flags hide it the same way as those of its group.
 */
data class GroupItemsModel(
    val id: String? = null,
    val title: String? = null,
    val hint: String? = null,
    val iconUrl: String? = null,
    val webUrl: String? = null,
    val featureType: String? = null,
    val defaultFeatureValue: String? = "true",
    val disableForIHood: Boolean? = false,
    val disableForClub: Boolean? = false,
    var disableFeature: Boolean? = false
)
