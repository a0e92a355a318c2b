/*
 * Holds one carousel card's data as a mutable record; name, description, imageUrl and type must be
 * passed, while later fields have defaults.
 */
package com.app.nobrokerhood.models

data class CarouselProfile (

    var name: String,
    var description: String?,
    var imageUrl: String?,
    var type: String?,
    var isInside: Boolean?=null,
    var btnText: String?=null,
    var header: String?="",
    var featureName: String?=null,
    var additionalData: CarouselItemModel?=null,
    var buttonUrl: String?=null,
    var footerText: String?=null,

)
