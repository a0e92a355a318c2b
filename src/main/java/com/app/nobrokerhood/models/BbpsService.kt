package com.app.nobrokerhood.models

/**
 * One bill payment service (electricity, water, piped gas ...): enumCategory picks its icon,
 * rank its place, tag a label such as "Coming Soon"; url is the page that pays it.
 */
data class BbpsService(
    val enumCategory: String,
    val isEnabled: Boolean,
    val name: String,
    val rank: Int,
    val tag: String,
    val url: String?
)
