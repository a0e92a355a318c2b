/*
 * Response holding sts, msg and a nullable data payload that callers must null-check.
 */
package com.app.nobrokerhood.models

data class CheckAbConfigResponse(val sts :Int , val msg :String , val data: CheckAbConfigResponseData?)
