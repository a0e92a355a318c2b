/*
 * Submits one feedback entry through the repository and publishes its progress as Resource values
 * on barcodeResponse, which the activity observes. Each call posts loading first, then either
 * success with the repository's response or an error.
 */
package com.app.nobrokerhood.trainingfeedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import resource.Resource

class TrainingFeedbackViewModel constructor(private val scanBarcodeRepository: ScanBarcodeRepository): ViewModel() {
    private val _barcodeResponse: MutableLiveData<Resource<BarcodeResponse>> = MutableLiveData<Resource<BarcodeResponse>>()
    val barcodeResponse: LiveData<Resource<BarcodeResponse>> = _barcodeResponse

    fun submitFeedback(personId: String, apartmentId: String, societyId: String, rating: Double, comment: String,
        kamId: String?, activityId: String?, validationCode: String?, emailId: String?) {
        // Runs on the IO dispatcher, so postValue is used and the observer receives the values on
        // the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            _barcodeResponse.postValue(Resource.loading(null))
            try{
                val response = scanBarcodeRepository.submitFeedback(personId, apartmentId, societyId, rating, comment,
                    kamId, activityId, validationCode, emailId)
                _barcodeResponse.postValue(Resource.success(response))
            }catch (e:Exception){
                // Any exception becomes an error with no data; a null exception message falls back
                // to "Error Occurred!".
                _barcodeResponse.postValue(Resource.error(null, e.message ?: "Error Occurred!"))
            }
        }
    }
}
