/*
 * Callback that receives a chosen rebate and its redumption key, either possibly null.
 */
package app.adapters2

import com.app.nobrokerhood.models.Invoice

interface RebateListener {
    fun onRebateSelected(rebateData: Invoice.RebateData?, redumptionKey: String?)
}
