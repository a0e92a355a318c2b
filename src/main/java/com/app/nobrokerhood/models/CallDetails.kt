/*
 * Holds one call's type, duration text and a Long dateTime.
 */
package com.app.nobrokerhood.models

class CallDetails(var callType: String, var callDuration: String, var dateTime: Long)
