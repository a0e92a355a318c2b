/*
 * Response envelope for the wallet API: message, status code, optional payload and time zone.
 */
package com.app.nobrokerhood.retrofit

data class WalletData(
    val msg: String,
    val sts: Int,
    val data: WalletDataResponse?,
    val timeZone: String
)
