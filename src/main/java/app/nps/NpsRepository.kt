/*
 * Passes survey reads and response posts straight through to NpsApi without caching or changing
 * them. Errors from either call are not caught here and reach the calling coroutine.
 */
package app.nps

import com.app.nobrokerhood.models.Response
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPSRequest
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPSResponse
import com.google.gson.Gson

class NpsRepository(private val npsApi: NpsApi) {

    private val gson = Gson()

    suspend fun getSurveyInfo(
        societyId: String,
        apartmentId: String,
        userId: String
    ): NPSResponse {
        return npsApi.getSurveyInfo(societyId, apartmentId, userId)
    }

    suspend fun recordResponse(request: NPSRequest): Response {
        return npsApi.recordResponse(request)
    }
}
