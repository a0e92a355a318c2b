/*
 * Wraps a MaxSize value with non-null msg, sts and timeZone fields.
 */
package com.app.nobrokerhood.models

data class BookingMaxCapacity(
    val data: MaxSize,
    val msg: String,
    val sts: Int,
    val timeZone: String
)
