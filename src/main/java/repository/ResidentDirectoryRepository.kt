package repository

import com.app.nobrokerhood.models.ResidentResponse
import residentdirectory.ResidentDirectoryApi
import retrofit2.Response

/**
 * Searches the society's residents on the server. The call blocks, so callers run it off the main
 * thread; network errors reach the caller as exceptions.
 */
class ResidentDirectoryRepository(private val residentDirectoryApi: ResidentDirectoryApi) {

    fun fetchResidentDirectory(
        societyId: String,
        page: String,
        pageSize: String,
        query: String,
        isFilterCall: Boolean
    ): Response<ResidentResponse> =
        residentDirectoryApi.fetchResidentDirectory(societyId, page, pageSize, query, isFilterCall).execute()
}
