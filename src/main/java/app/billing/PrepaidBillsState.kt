package app.billing

/**
 * All properties are vals defaulting to false or empty text, so a default instance shows nothing,
 * and any change needs a new instance, for example through the data class copy().
 */
data class PrepaidBillsState(
    val showCard: Boolean = false,
    val shimmerLoading: Boolean = false,
    val showGridReading: Boolean = false,
    val showDgReading: Boolean = false,
    val dgReadingValue: String = "",
    val gridReadingValue: String = "",
    val showErrorView: Boolean = false,
    val showContentView: Boolean = false,
    val isLoading: Boolean = false,
    val showBalanceView: Boolean = false,
    val balanceAmount: String = "",
    val showLastRecharge: Boolean = false,
    val lastRechargeAmount: String = "",
    val lastRechargeDate: String = "",
    val meterTitle: String = "",
    val generateBill: Boolean = false,
    val showDownloadBill: Boolean = false,
    val downloadButtonLabel: String = "",
    val rechargeDisabled: Boolean = false,
    val meterRechargeActive: Boolean = false,
    val rechargeDisabledMsg: String = "",
    val meterId: String = "",
    val customerId: String = "",
    val infoMessage: String = "",
    val bill_config_id: String = "",
    val bill_type: String = "",
    val billUrl: String = ""
)
