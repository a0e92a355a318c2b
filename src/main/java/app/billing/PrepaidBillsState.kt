/*
 * Holds one immutable snapshot of a prepaid billing screen, pairing Boolean flags that pick which
 * views appear with the text those views display, such as readings, balance, last recharge and
 * bill details. Being a data class, it gains a generated copy, equality and toString.
 */
package app.billing

/**
 * Every flag defaults to false and every text to empty, so a no-argument instance enables no view;
 * copy(...) changes only the named fields.
 */
data class PrepaidBillsState(
    val showShowCardView: Boolean = false,
    val showShimmerView: Boolean = false,
    val showGridReadingView: Boolean = false,
    val showDGReadingView: Boolean = false,
    val dgReading: String = "",
    val gridReading: String = "",
    val showErrorView: Boolean = false,
    val showContentView: Boolean = false,
    val isLoading: Boolean = false,
    val showBalanceView: Boolean = false,
    val currentBalanceAmount: String = "",
    val showLastRechargeView: Boolean = false,
    val lastRechargeAmount: String = "",
    val lastRechargeDateTime: String = "",
    val meterTitle: String = "",
    val generateBillView: Boolean = false,
    val showDownloadBillView: Boolean = false,
    val downloadButtonLabel: String = "",
    val rechargeDisabled: Boolean = false,
    val isMeterRechargeActive: Boolean = false,
    val rechargeDisabledWarningMessage: String = "",
    val meterId: String = "",
    val customerId: String = "",
    val infoMsg: String = "",
    val billConfigId: String = "",
    val billType: String = "",
    val billUrl: String = ""
)
