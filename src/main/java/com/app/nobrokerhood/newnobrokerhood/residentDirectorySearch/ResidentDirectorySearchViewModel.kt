/*
 * Loads one page of a society's resident directory off the main thread and publishes the outcome
 * through LiveData as a Resource. fetchResidentDirectory calls the repository on the IO dispatcher
 * inside viewModelScope, so the work is cancelled when the ViewModel is cleared. toResource turns
 * the Retrofit response into a success or an error, and a thrown exception becomes an error
 * instead.
 */
package com.app.nobrokerhood.newnobrokerhood.residentDirectorySearch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.nobrokerhood.models.ResidentResponse
import retrofit2.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.ResidentDirectoryRepository
import resource.Resource
import app.util.AppLog

class ResidentDirectorySearchViewModel(private val residentDirectorySearchRepo: ResidentDirectoryRepository) :
    ViewModel() {
    /**
     * postValue is used because the writes happen on a background thread. If several posts land
     * before the main thread runs, observers see only the last one.
     */
    private val _results = MutableLiveData<Resource<ResidentResponse>>()
    val results: LiveData<Resource<ResidentResponse>> = _results

    /**
     * Each call launches its own coroutine, so the results of overlapping calls can arrive in
     * either order.
     */
    fun fetchResidentDirectory(
        societyId: String,
        page: String,
        pageSize: String,
        query: String,
        isFilterCall: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response: Response<ResidentResponse> = residentDirectorySearchRepo.fetchResidentDirectory(
                    societyId,
                    page,
                    pageSize,
                    query,
                    isFilterCall
                )
                _results.postValue(toResource(response))
            } catch (ex: Exception) {
                AppLog.logException(ex)
                // An exception without a message reports the exception's string form instead.
                _results.postValue(Resource.error(null, ex.message ?: ex.toString()))
            }
        }
    }

    // e() reports success, a() holds the body, d() the status message
    private fun toResource(response: Response<ResidentResponse>?): Resource<ResidentResponse> {
        if (response != null && response.isSuccessful()) {
            val body = response.body()
            if (body != null) {
                return Resource.success(body)
            }
        }
        // When response is null, message() is skipped and the null's toString gives the text
        // "null".
        return Resource.error(null, response?.message().toString())
    }


}
