package repository

import app.network.CountApi
import com.app.nobrokerhood.models.HomeItemsTagResponse

/** Fetches the badge counts of the home tiles for a flat and its user. */
class HomeOldScreenRepository(private val countApi: CountApi) {

    suspend fun getHomeItemsTag(societyId: String, apartmentId: String, userId: String): HomeItemsTagResponse =
        countApi.countByAssigneeId(societyId, apartmentId, userId)
}
