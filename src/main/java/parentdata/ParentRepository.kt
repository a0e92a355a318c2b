package parentdata

import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionRequest
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionUpdateRequest
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionsResponse
import app.util.AppLog
import complaintapi.ComplaintApi

/**
 * Promotions data of ParentViewModel, fetched from and reported to the server.
 */
class ParentRepository(private val api: ComplaintApi) {

    suspend fun fetchPromotionData(url: String, request: PromotionRequest): PromotionsResponse {
        return api.fetchPromotionData(url, request)
    }

    /**
     * Fire and forget: a failed report is only logged, as nobody waits for its answer.
     */
    suspend fun persistAuditData(url: String, request: PromotionUpdateRequest) {
        try {
            api.persistAuditData(url, request).close()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }
}
