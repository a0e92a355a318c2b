/*
 * Holds one entry shown inside a carousel card; every property is mutable and defaults to an empty
 * string, false for isActive, or null for gatePass.
 */
package com.app.nobrokerhood.models

class CarouselItemModel(
    var id: String? = "",
    var name: String = "",
    var subType: String = "",
    var company: String? = "",
    var gatePass: GatePass? = null,
    var phone: String? = "",
    var photo: String = "",
    var buttonUrl: String? = "",
    var sideButtonText: String? = "",
    var sideButtonUrl: String? = "",
    var isActive: Boolean? = false,
    var webUrl: String? = "",
    var footerText: String? = "",
)
