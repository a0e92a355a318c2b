package suggestedusers

import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUsersResponse

/**
 * Pass-through to the API. Network and parse errors from the suspend call reach the caller
 * uncaught.
 */
class SuggestedUsersRepository(private val api: SuggestedUsersApi) {

    suspend fun getSuggestedUsers(
        facilityId: String,
        apartmentId: String,
        personId: String
    ): SuggestedUsersResponse {
        return api.getSuggestedUsers(facilityId, apartmentId, personId)
    }
}
