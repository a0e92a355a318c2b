/*
 * Wallet figures and counts shown to the user, plus the redirection URL.
 */
package com.app.nobrokerhood.retrofit

data class WalletMetaData(
    val walletBalance: Long?,
    val unScratchedCardCount: Int?,
    val mysteryBoxCount: Int?,
    val walletRedirectionUrl: String
)
