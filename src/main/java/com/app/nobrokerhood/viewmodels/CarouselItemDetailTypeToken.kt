/*
 * Captures the nullable CarouselItemDetail type so Gson can deserialize one item.
 */
package com.app.nobrokerhood.viewmodels

import com.app.nobrokerhood.models.CarouselItemDetail
import com.google.gson.reflect.TypeToken

class CarouselItemDetailTypeToken :
    TypeToken<CarouselItemDetail?>() {
}
