/*
 * Fetches a transaction's recharge status through RechargeStatusApi and returns only the
 * response's data payload.
 */
package app.rechargestatus

import com.app.nobrokerhood.newnobrokerhood.meterrefresh.data.model.RechargeStatus

class RechargeStatusRepository(
    private val rechargeStatusApi: RechargeStatusApi,
) {

    suspend fun getRechargeStatus(
        transactionId: String?,
        apartmentId: String?,
    ): RechargeStatus? {
        // Yields null when the response carries no data. A failed request throws from the
        // suspended call instead.
        return rechargeStatusApi.fetchTransactionStatus(
            transactionId = transactionId,
            apartmentId = apartmentId,
        ).data
    }
}
