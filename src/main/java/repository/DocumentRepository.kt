package repository

import com.app.nobrokerhood.newnobrokerhood.document_repository.model.DocumentList
import documentapi.DocumentApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import resource.Resource

/** Reads the society's document repository, folder by folder and page by page. */
class DocumentRepository(private val documentApi: DocumentApi) {

    /**
     * Emits loading, then the entries of the page, or an error with the server's message (or the
     * failure's) when the call fails or the server refuses it.
     */
    fun getDocuments(
        societyId: String,
        searchQuery: String?,
        screen: String,
        parentId: Int,
        page: Int,
        pageSize: Int
    ): Flow<Resource<List<DocumentList>>> = flow {
        emit(Resource.loading(null))
        try {
            val response = documentApi.getDocuments(screen, societyId, searchQuery, parentId, page, pageSize)
            if (response.sts == 1) {
                emit(Resource.success(response.data))
            } else {
                emit(Resource.error(null, response.msg))
            }
        } catch (e: Exception) {
            emit(Resource.error(e, e.message ?: "Could not load the documents"))
        }
    }
}
