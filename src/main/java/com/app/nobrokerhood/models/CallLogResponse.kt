/*
 * Extends Response with a mutable ArrayList of CallLogData entries.
 */
package com.app.nobrokerhood.models

class CallLogResponse(var data: ArrayList<CallLogData>) : Response()
