package complaintapi

import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionRequest
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionUpdateRequest
import com.app.nobrokerhood.newnobrokerhood.promotions.data.PromotionsResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The promotions service on the secured Retrofit client: the promotions of a screen, and the
 * audit of what the user did with one.
 */
interface ComplaintApi {

    @POST
    suspend fun fetchPromotionData(@Url url: String, @Body request: PromotionRequest): PromotionsResponse

    @POST
    suspend fun persistAuditData(@Url url: String, @Body request: PromotionUpdateRequest): ResponseBody
}
