package com.app.nobrokerhood.models

/**
 * A bill type a flat can pay in advance (maintenance, water ...): billType and cnfg_id name it
 * in the society's accounts, config_key its billing configuration, display_name is shown.
 */
data class BillType(
    val id: String,
    val society_id: String,
    val billType: String,
    val cnfg_id: String,
    val config_key: String,
    val bill_head: String,
    val display_name: String,
    val status: String
)
