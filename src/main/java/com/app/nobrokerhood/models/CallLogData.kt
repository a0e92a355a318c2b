/*
 * Bundles a call's area, apartment, person, society, details and callId.
 */
package com.app.nobrokerhood.models

class CallLogData(var area: Area, var apartment: Apartment, var person: Person, var callDetails: CallDetails, var society: Society, var callId: String)
