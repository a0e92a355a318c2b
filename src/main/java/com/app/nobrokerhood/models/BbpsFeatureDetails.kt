package com.app.nobrokerhood.models

/**
 * The bill payment (BBPS) section of the recharge tab, from remote configuration: its title,
 * the page for all bills and the services offered.
 */
data class BbpsFeatureDetails(
    val title: String?,
    val subTitle: String?,
    val isEnabled: Boolean,
    val url: String?,
    val data: List<BbpsService>
)
