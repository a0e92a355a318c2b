/*
 * Every parameter has a default, so instances can be built without arguments; status and
 * additionalData start as null.
 */
package com.app.nobrokerhood.models

class CarouselItemData(
    var id: String = "",
    var title: String = "",
    var image: String = "",
    var type: String = "",
    var bottomRight: String = "",
    var subTitle: ArrayList<String> = ArrayList(),
    var status: CarouselStatus? = null,
    var buttonText: String = "",
    var additionalData: CarouselItemModel? = null,
)
