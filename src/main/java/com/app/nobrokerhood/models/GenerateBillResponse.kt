package com.app.nobrokerhood.models

/**
 * A meter bill made from the AB codes: data.url is the bill to download.
 */
data class GenerateBillResponse(val sts: Int, val msg: String?, val data: Bill?) {
    data class Bill(val url: String?)
}
