package documentapi

import com.app.nobrokerhood.newnobrokerhood.document_repository.model.DocumentResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The society's document repository on the server.
 */
interface DocumentApi {
    /**
     * One page of the entries of a folder (parentId 0 is the top of the repository), as the given
     * screen of the repository shows them, optionally narrowed to titles containing search.
     */
    @GET("api/v1/secured/document-repository/{screen}")
    suspend fun getDocuments(
        @Path("screen") screen: String,
        @Query("societyId") societyId: String,
        @Query("search") search: String?,
        @Query("parentId") parentId: Int,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): DocumentResponse
}
