/*
 * Declares a suspending Retrofit endpoint that looks up a recharge transaction's status by
 * transaction and apartment.
 */
package app.rechargestatus

import com.app.nobrokerhood.newnobrokerhood.meterrefresh.data.model.RechargeStatusResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface RechargeStatusApi {

    /**
     * Retrofit leaves out any query parameter whose argument is null.
     */
    @GET("api/v1/secured/transaction/status")
    suspend fun fetchTransactionStatus(
        @Query("transactionId") transactionId: String?,
        @Query("apartmentId") apartmentId: String?,
    ): RechargeStatusResponse
}
