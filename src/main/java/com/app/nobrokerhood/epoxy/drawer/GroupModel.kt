package com.app.nobrokerhood.epoxy.drawer

/**
 * The row of a drawer entry. viewType picks how it is drawn (header, group, multiline, footer,
 * version, webview, divider, or a plain row); id names what a tap on it does. The disable flags
 * hide the row in societies of that kind, featureType ties it to a society feature, and
 * defaultFeatureValue ("true"/"false") stands in while the society has no value for the feature.
 */
data class GroupModel(
    val modelId: String? = null,
    val id: String? = null,
    val viewType: String? = null,
    val title: String? = null,
    val subTitle: String? = null,
    val hint: String? = null,
    val hintBackgroundColor: String? = null,
    val titleColor: String? = null,
    val iconUrl: String? = null,
    val iconTint: String? = null,
    val background: String? = null,
    val webUrl: String? = null,
    val featureType: String? = null,
    val defaultFeatureValue: String? = "true",
    val isAdminRequired: Boolean? = false,
    val disableForIHood: Boolean? = false,
    val disableForClub: Boolean? = false,
    val disableForCommercial: Boolean? = false,
    var disableFeature: Boolean? = false,
    val groupIsExpanded: Boolean? = false
)
