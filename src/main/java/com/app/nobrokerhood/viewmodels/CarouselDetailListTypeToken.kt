/*
 * Captures a single nullable CarouselItemDetail type, not a list, for Gson.
 */
package com.app.nobrokerhood.viewmodels

import com.app.nobrokerhood.models.CarouselItemDetail
import com.google.gson.reflect.TypeToken

class CarouselDetailListTypeToken :
    TypeToken<CarouselItemDetail?>() {
}
