/*
 * Mutable visit-status record; every field has a default, so it can be built with no arguments.
 */
package com.app.nobrokerhood.models

data class CarouselStatus (
    var visitStatus:String = "",
    var place:String?=null,
    var isInside:Boolean?=null,
    var inTime:Long?=null,
    var outTime:Long?=null,
    var expectedInTime:Long?=null
)
