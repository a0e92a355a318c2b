package com.app.nobrokerhood.models

/**
 * The prepaid meter of a flat (see PrepaidBillsData).
 */
data class PrepaidBillsResponse(val sts: Int, val msg: String?, val data: PrepaidBillsData)
