/*
 * Loads a page of documents from DocumentRepository and passes each Resource the flow emits to a
 * read-only LiveData. Each fetchDocuments call starts its own coroutine in viewModelScope, which
 * is cancelled when the ViewModel is cleared, and separate calls all post into the same LiveData.
 */
package com.app.nobrokerhood.newnobrokerhood.document_repository.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import resource.Resource
import com.app.nobrokerhood.newnobrokerhood.document_repository.model.DocumentList
import repository.DocumentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocumentDetailViewModel(
    private val documentRepository: DocumentRepository
) : ViewModel() {

    private var _result = MutableLiveData<Resource<List<DocumentList>>>()
    val result: LiveData<Resource<List<DocumentList>>> = _result

    fun fetchDocuments(
        societyId: String,
        userId: String?,
        method: String,
        page: Int,
        pageSize: Int,
        tenantFilter: Int
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            documentRepository.getDocuments(
                societyId,
                userId,
                method,
                page,
                pageSize,
                tenantFilter
            ).collect {
                // postValue is needed off the main thread, and if several values arrive before the
                // main thread runs, observers get only the latest.
                _result.postValue(it) // safe for LiveData
            }
        }
    }

}
