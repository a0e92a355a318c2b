package com.app.nobrokerhood.newnobrokerhood.meterrefresh.data.model

/**
 * Answer of the recharge status request (app.rechargestatus.RechargeStatusApi).
 */
data class RechargeStatusResponse(val sts: Int, val msg: String?, val data: RechargeStatus?)
