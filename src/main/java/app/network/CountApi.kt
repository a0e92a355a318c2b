/*
 * Declares a Retrofit call that fetches counts for an assignee.
 */
package app.network

import com.app.nobrokerhood.models.HomeItemsTagResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface CountApi {
    /**
     * All three IDs are sent as query parameters; the suspend call returns the parsed response or
     * throws.
     */
    @GET("api/v1/secured/tns/findCountByAssigneeId")
    suspend fun countByAssigneeId(@Query("societyId") societyId: String, @Query("apartmentId") apartmentId: String, @Query("userId")userId:String): HomeItemsTagResponse

}
