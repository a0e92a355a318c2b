package com.app.nobrokerhood.models

/**
 * How a meter bill is made: an existing bill (billDetails.url), or the AB codes the resident
 * reads off the meter: last month's (oldAbCodeDetails) and the latest (latestAbCodeDetails),
 * with the texts that ask for them.
 */
data class CheckAbConfigResponseData(
    val billDetails: BillDetails?,
    val oldAbCodeDetails: LatestAbCodeDetails?,
    val latestAbCodeDetails: LatestAbCodeDetails?,
    val oldAbCodeMsg: String?,
    val latestAbCodeMsg: String?
) {
    data class BillDetails(val url: String?)
}
