/*
 * Runs NPS repository calls in viewModelScope on the IO dispatcher and publishes each one as a
 * Resource: loading first, then success with the result, or error with the exception message.
 * Survey loading and response posting use separate LiveData, so one call's state never overwrites
 * the other's. postValue is used because the work runs off the main thread.
 */
package com.app.nobrokerhood.newnobrokerhood.nps

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.nps.NpsRepository
import com.app.nobrokerhood.models.Response
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPSRequest
import com.app.nobrokerhood.newnobrokerhood.nps.data.model.NPSResponse
import resource.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NPSViewModel(private val npsRepository: NpsRepository) : ViewModel() {
    
    private val _npsResponse = MutableLiveData<Resource<NPSResponse>>()
    val npsResponse: LiveData<Resource<NPSResponse>> = _npsResponse
    
    private val _response = MutableLiveData<Resource<Response>>()
    val response: LiveData<Resource<Response>> = _response
    
    private val _loading = MutableLiveData<Boolean>()
    private val loading: LiveData<Boolean> = _loading
    
    fun getNpsData(societyId: String, apartmentId: String, userId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            _npsResponse.postValue(Resource.loading(null))
            try {
                // A null userId throws here inside the try, so it is reported as an error Resource
                // instead of crashing the coroutine.
                val response = npsRepository.getSurveyInfo(societyId, apartmentId, userId!!)
                _npsResponse.postValue(Resource.success(response))
            } catch (e: Exception) {
                _npsResponse.postValue(
                        Resource.error(
                                null, e.message ?: "Error Occurred!"
                        )
                )
            }
        }
    }
    
    fun postNPSResponse(npsRequest: NPSRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            _response.postValue(Resource.loading(null))
            try {
                val response = npsRepository.recordResponse(npsRequest)
                _response.postValue(Resource.success(response))
            } catch (e: Exception) {
                _response.postValue(
                        Resource.error(
                                null, e.message ?: "Error Occurred!"
                        )
                )
            }
        }
    }
    
    
    /**
     * Uses postValue, so it can be called from a background thread; the value is exposed only
     * through the private loading field.
     */
    fun setLoading(value: Boolean){
        _loading.postValue(value)
    }
}
