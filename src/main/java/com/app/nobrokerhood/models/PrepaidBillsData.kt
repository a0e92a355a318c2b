package com.app.nobrokerhood.models

/**
 * The prepaid meter of a flat: its billing settings (data) and its live reading
 * (liveMeterCheck, null when the meter can't be read).
 */
data class PrepaidBillsData(
    val data: MeterData,
    val liveMeterCheck: LiveMeterCheck?
) {
    /**
     * show_bill_type "1"/"01" shows the meter; meter_recharge_active 1 allows a recharge;
     * pay_button_status "0" disables it with pay_status_msg; amounts must be a multiple of
     * amt_multipleof and at most max_amount; show_AbCode_paymentPage 1 asks for an AB code before
     * paying; generateBill_using_AbCode 1 offers making a bill from AB codes when bill_url is empty.
     */
    data class MeterData(
        val show_bill_type: String?,
        val display_name: String?,
        val bill_cnfg_id: String?,
        val meter_type: String?,
        val meter_recharge_active: Int?,
        val pay_button_status: String?,
        val pay_status_msg: String?,
        val sc_unit_meter_no: String?,
        val sc_society_customer_id: String?,
        val bill_url: String?,
        val generateBill_using_AbCode: Int?,
        val amt_multipleof: String?,
        val max_amount: String?,
        val show_AbCode_paymentPage: Int?,
        val config_key: String?
    )

    data class LiveMeterCheck(
        val bill_type: String?,
        val com_key: String?,
        val data: LiveMeterData?
    )

    /**
     * The readings (grid and DG, with their unit in readingType), the balance and the last
     * recharge; showCurrentBalance / showLastRecharge 1 show them.
     */
    data class LiveMeterData(
        val infoMsg: String?,
        val dgReading: String?,
        val gridReading: String?,
        val readingType: String?,
        val showCurrentBalance: Int?,
        val currentBalance: String?,
        val showLastRecharge: Int?,
        val lastRecharge: String?,
        val lastRecharge_dateTime: String?
    )
}
