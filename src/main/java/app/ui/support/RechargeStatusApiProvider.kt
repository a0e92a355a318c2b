/*
 * Builds a RechargeStatusApi implementation from the given Retrofit instance on each call.
 */
package app.ui.support

import app.rechargestatus.RechargeStatusApi
import retrofit2.Retrofit

object RechargeStatusApiProvider {
    fun createRechargeStatusApi(retrofit: Retrofit): RechargeStatusApi {
        return retrofit.create(RechargeStatusApi::class.java)
    }
}
