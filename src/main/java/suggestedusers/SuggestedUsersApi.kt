package suggestedusers

import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUsersResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface SuggestedUsersApi {

    /**
     * The people to suggest for a booking of the facility by this person of this flat.
     */
    @GET("/facility/v2/secured/resident/suggested-users")
    suspend fun getSuggestedUsers(
        @Query("facilityId") facilityId: String,
        @Query("apartmentId") apartmentId: String,
        @Query("personId") personId: String
    ): SuggestedUsersResponse
}
