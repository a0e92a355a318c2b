/*
 * Extends Response with a HashMap of CarouselItemResponse values keyed by String.
 */
package com.app.nobrokerhood.models

class CarouselApiData(var data: HashMap<String, CarouselItemResponse>) : Response()
