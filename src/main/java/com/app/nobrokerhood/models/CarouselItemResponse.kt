/*
 * Pairs a total count, default 0, with an initially empty list.
 */
package com.app.nobrokerhood.models

import java.util.ArrayList

class CarouselItemResponse(
    var total: Int = 0,
    var data: ArrayList<CarouselItemData> = arrayListOf()
)
