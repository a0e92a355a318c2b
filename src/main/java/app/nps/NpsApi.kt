/*
 * Declares the Retrofit calls for the NPS survey. One fetches survey info, with society, apartment
 * and user ids as query parameters. The other posts a response as a JSON body. Both are suspend
 * functions, so they must be called from a coroutine. Paths begin with a slash, so Retrofit
 * resolves them against the host root.
 */
package app.nps

import com.app.nobrokerhood.models.Response
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPSRequest
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPSResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface NpsApi {

    @GET("/api/v1/secured/feedback_service/survey/getInfo")
    suspend fun getSurveyInfo(
        @Query("societyId") societyId: String,
        @Query("apartmentId") apartmentId: String,
        @Query("userId") userId: String
    ): NPSResponse

    @Headers("Content-Type: application/json")
    @POST("/api/v1/secured/feedback_service/survey/recordResponse")
    suspend fun recordResponse(@Body request: NPSRequest): Response
}
