/*
 * Wallet payload with a wallet flag and optional display metadata and nudge link.
 */
package com.app.nobrokerhood.retrofit

data class WalletDataResponse(
    val hasWallet: Boolean,
    val openInSleeve: Boolean?,
    val walletMetaData: WalletMetaData?,
    val nudgeWebUrl: String?
)
